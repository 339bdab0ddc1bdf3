/*
 * Shows one college's detail page. initView reads college_id from the intent and calls
 * loadCollege, which parses the response with fastjson; only a code-0 reply that carries data
 * reaches showCollege. showCollege fills every section, wires the click handlers and stores the
 * college for later taps. Pull-to-refresh, a tap on the error view and any DividerHolder event
 * each run loadCollege again. Favorite taps are gated by the inherited isRequesting flag, which
 * addFavorite and removeFavorite set and clear. onResume stamps a time in seconds that onPause
 * reports as a college_view statistic, and onStop releases the video player.
 */
package com.cylazo.superoffer.module.university;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.adapter.UniversityGridAdapter;
import com.cylazo.superoffer.adapter.UniversityInfoImageAdapter;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.CollegeApi;
import com.cylazo.superoffer.api.CommonApi;
import com.cylazo.superoffer.app.AnalyticsKt;
import com.cylazo.superoffer.holder.DividerHolder;
import com.cylazo.superoffer.holder.FlagHolder;
import com.cylazo.superoffer.model.M;
import com.cylazo.superoffer.model.MCollegeInfo;
import com.cylazo.superoffer.module.apply.ApplyActivity;
import com.cylazo.superoffer.module.apply.MyApplicationStatusActivity;
import com.cylazo.superoffer.module.main.ImageViewPagerActivity;
import com.cylazo.superoffer.module.university.adapter.ConsultantAdapter;
import com.cylazo.superoffer.module.user.LoginActivity;
import com.cylazo.superoffer.utils.ImageUtils;
import com.cylazo.superoffer.utils.UserSession;
import com.cylazo.superoffer.videoplayer.TxVideoPlayerController;
import com.cylazo.superoffer.videoplayer.VideoPlayer;
import com.cylazo.superoffer.videoplayer.VideoPlayerManager;
import com.cylazo.superoffer.view.MyGridView;
import com.cylazo.superoffer.view.TagFlowLayout;

import java.io.Serializable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 学校详情
 */
@ContentView(R.layout.offer_activity_universityinfo)
public class UniversityInfoActivity extends UniversityBaseActivity {

    @ViewInject(R.id.universityinfo_loading)
    private View loadingView;

    @ViewInject(R.id.universityinfo_load_error)
    private View loadErrorView;

    @ViewInject(R.id.uni_item1_value)
    private TextView rankQsView;

    @ViewInject(R.id.uni_item2_value)
    private TextView rankTimesView;

    @ViewInject(R.id.uni_item3_value)
    private TextView internationalView;

    @ViewInject(R.id.proxy)
    private View proxyView;

    @ViewInject(R.id.proxyBtn)
    private View proxyButton;

    @ViewInject(R.id.universityinfo_head_address)
    private TextView headAddressView;

    @ViewInject(R.id.universityinfo_gridview)
    private MyGridView featureGrid;

    @ViewInject(R.id.universityinfo_tag)
    private TagFlowLayout tagLayout;

    @ViewInject(R.id.universityinfo_major)
    private TagFlowLayout majorTagLayout;

    @ViewInject(R.id.universityinfo_major_all)
    private TextView majorAllText;

    @ViewInject(R.id.video_player)
    private VideoPlayer videoPlayer;

    @ViewInject(R.id.universityinfo_scrollview)
    private NestedScrollView scrollView;

    @ViewInject(R.id.universityinfo_refershLayout)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.icon_right)
    private ImageView favoriteIcon;

    @ViewInject(R.id.apply_bottom)
    private View applyBottomView;

    @ViewInject(R.id.apply_action)
    private View applyActionView;

    @ViewInject(R.id.uni_item1_layout)
    private View rankQsLayout;

    @ViewInject(R.id.uni_item2_layout)
    private View rankTimesLayout;

    @ViewInject(R.id.uni_item3_layout)
    private View internationalLayout;


    @ViewInject(R.id.recyclerview)
    private RecyclerView photoList;

    @ViewInject(R.id.universityinfo_consultant)
    private RecyclerView consultantList;

    @ViewInject(R.id.universityinfo_head_img)
    private ImageView headImage;

    @ViewInject(R.id.universityinfo_head_name)
    private TextView nameText;

    @ViewInject(R.id.universityinfo_head_enname)
    private TextView enNameText;

    @ViewInject(R.id.universityinfo_head_city)
    private TextView cityText;

    /**
     * Local copy of the favorite state. It is seeded by showCollege and flipped only after a
     * favorite request succeeds, and the icon tap reads it to choose add or remove.
     */
    private boolean isFavorite = false;

    /**
     * Set only by showCollege, and read by the click handlers for applyMode, name and features.
     */
    MCollegeInfo.DataBean college;

    /**
     * Called on each successful load, so it also runs on reload. Sections that call removeAllViews
     * or reset visibility replace their old content; the others keep whatever state the previous
     * load left.
     */
    private void showCollege(final MCollegeInfo.DataBean college) {
        applyBottomView.setVisibility(View.VISIBLE);
        this.college = college;
        favoriteIcon.setVisibility(View.VISIBLE);
        isFavorite = college.isFavorite;
        if (college.isFavorite) {
            favoriteIcon.setImageResource(R.mipmap.icon_collect_pressed);
        } else {
            favoriteIcon.setImageResource(R.mipmap.icon_collect_normal);
        }
        // applyMode 2 hides the apply button. The click switch sends 0 to ApplyActivity, sends 1
        // to MyApplicationStatusActivity, and opens nothing for any other value.
        if (college.applyMode == 2) {
            applyActionView.setVisibility(View.GONE);
        }
        loadImage(ImageUtils.getFullUrl(college.badge), headImage);
        // title is inherited, and openCollegePage passes it on as college_name.
        title = college.name;
        // language is read from the device settings when the activity is created. On "zh" the
        // Chinese name goes on the first line and the English name below it; otherwise the two
        // swap places.
        if (language.equals("zh")) {
            nameText.setText(college.name);
            enNameText.setText(college.english);
        } else {
            nameText.setText(college.english);
            enNameText.setText(college.name);
        }
        headAddressView.setText(college.website);
        cityText.setText(college.province);
        // Rank rows are visible only when there is text, so a reload with an empty value hides
        // the earlier row.
        if (!TextUtils.isEmpty(college.rank_qs)) {
            rankQsView.setText(college.rank_qs);
            rankQsLayout.setVisibility(View.VISIBLE);
        } else {
            rankQsLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(college.rank_times)) {
            rankTimesView.setText(college.rank_times);
            rankTimesLayout.setVisibility(View.VISIBLE);
        } else {
            rankTimesLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(college.international)) {
            internationalView.setText(college.international);
            internationalLayout.setVisibility(View.VISIBLE);
        } else {
            internationalLayout.setVisibility(View.GONE);
        }
        // The proxy row appears only when isproxy is the string "1". Its button opens the image
        // viewer with a one-element array holding the certificate.
        if ("1".equals(college.isproxy)) {
            proxyView.setVisibility(View.VISIBLE);
            final Bundle proxyBundle = new Bundle();
            proxyBundle.putStringArray("values", new String[]{college.proxy_cert});
            proxyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openActivity(ImageViewPagerActivity.class, proxyBundle);
                }
            });
        }
        // The tag row is rebuilt only when tags are present, and removeAllViews first stops a
        // reload from doubling the tags.
        if (college.tags != null && college.tags.size() > 0) {
            tagLayout.removeAllViews();
            tagLayout.setTagResID(R.id.tagValueRight);
            for (MCollegeInfo.DataBean.TagsBean bean : college.tags) {
                View view = LayoutInflater.from(this).inflate(R.layout.layout_tag_uni, null);
                TextView textView = (TextView) view.findViewById(R.id.tagValue);
                textView.setText(bean.name);
                tagLayout.addView(view);
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoList.setLayoutManager(layoutManager);
        // A new adapter is made on each load from the album images and the album total.
        final UniversityInfoImageAdapter imageAdapter = new UniversityInfoImageAdapter(this, college.albumsPictures.images, college.albumsPictures.sum);
        imageAdapter.setOnItemClickListener(new UniversityInfoImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AnalyticsKt.logSelectContent(UniversityInfoActivity.this, college.id, college.name, "学校相册", UniversityInfoActivity.this.college.name);
                if (!TextUtils.isEmpty(collegeId)) {
                    Bundle bundle;
                    Class clazz;
                    // The first and last adapter positions open the full album page. Every other
                    // position opens the image viewer at that same position, with all URLs and
                    // labels. For example, with 5 items, taps on 0 and 4 open the album, and a tap
                    // on 2 opens the viewer with index 2.
                    if (position == 0 || position == imageAdapter.getItemCount() - 1) {
                        bundle = new Bundle();
                        bundle.putString("college_id", collegeId);
                        clazz = UniversityPhotoActivity.class;
                    } else {
                        bundle = new Bundle();
                        bundle.putInt("index", position);
                        bundle.putStringArray("values", imageAdapter.getImageUrls());
                        bundle.putStringArray("contents", imageAdapter.getLabels());
                        clazz = ImageViewPagerActivity.class;
                    }
                    openActivity(clazz, bundle);

                }
            }
        });
        photoList.setAdapter(imageAdapter);

        // The player gets the college id and name along with the media source. The controller's
        // cover image is loaded from the screenshot field.
        videoPlayer.setPlayerType(111);
        videoPlayer.setUp(college.media, null);
        videoPlayer.collegeId = collegeId;
        videoPlayer.collegeName = college.name;
        TxVideoPlayerController controller = new TxVideoPlayerController(this);
        controller.setTitle("");
        loadImage(college.screenshot, controller.getmImage());
        videoPlayer.setController(controller);

        // Shrink the video into a small window once it scrolls out of sight
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // scrollY is the new vertical scroll offset. Once it passes the player's bottom edge,
                // for example with y 200 and height 400 once it goes past 600, the video moves to
                // the small window, and it returns when the user scrolls back.
                if (scrollY > (videoPlayer.getY() + videoPlayer.getHeight())) {
                    if (!videoPlayer.isTinyWindow()) {
                        videoPlayer.enterTinyWindow();
                    }
                } else {
                    videoPlayer.exitTinyWindow();
                }
            }
        });

        // A feature tap passes the whole feature list and the tapped position.
        // UniversityItemActivity opens its tab at that index. The Serializable cast requires the
        // parsed list object to be serializable at runtime.
        featureGrid.setAdapter(new UniversityGridAdapter(this, college.features));
        featureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                AnalyticsKt.logSelectContent(UniversityInfoActivity.this, college.id, college.name, "学校特色", UniversityInfoActivity.this.college.name);
                Bundle bundle = new Bundle();
                bundle.putString("name", nameText.getText().toString());
                bundle.putInt("index", position);
                bundle.putString("college_id", collegeId);
                bundle.putSerializable("features", (Serializable) college.features);
                openActivity(UniversityItemActivity.class, bundle);
            }
        });

        // Each major tag captures its own bean, so a tap opens MajorInfoActivity with that major's
        // id, the college id and applyMode. The total count is formatted into the "all majors"
        // label.
        if (college.advantageProfessionals != null && college.advantageProfessionals.size() > 0) {
            majorTagLayout.removeAllViews();
            for (final MCollegeInfo.DataBean.TagsBean bean : college.advantageProfessionals) {
                View view = LayoutInflater.from(this).inflate(R.layout.layout_tag_major, null);
                TextView textView = (TextView) view.findViewById(R.id.tagValue);
                textView.setText(bean.name);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsKt.logSelectContent(UniversityInfoActivity.this, bean.id, bean.name, "专业", UniversityInfoActivity.this.college.name);
                        Bundle bundle = new Bundle();
                        bundle.putString("specialty_id", bean.id);
                        bundle.putString("college_id", collegeId);
                        bundle.putInt("applyMode", college.applyMode);
                        openActivity(MajorInfoActivity.class, bundle);
                    }
                });
                majorTagLayout.addView(view);
            }
            majorAllText.setText(String.format(getString(R.string.msg_major_all), college.professionalsTotal));
        }
        // Nested scrolling is turned off, so the outer NestedScrollView takes the scroll gesture.
        // With auto-measure on, the list is sized to its content inside the page.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        consultantList.setLayoutManager(manager);
        consultantList.setHasFixedSize(true);
        consultantList.setNestedScrollingEnabled(false);
        final ConsultantAdapter adapter = new ConsultantAdapter(this, college.consultants, collegeId);
        adapter.setListener(new ConsultantAdapter.OnConsultantClickListener() {
            @Override
            public void onItemClick(int position) {
                AnalyticsKt.logSelectContent(UniversityInfoActivity.this, college.id, college.name, "顾问", UniversityInfoActivity.this.college.name);
                // Chat starts only when the consultant has IM details; the consultant's details open
                // in either case.
                MCollegeInfo.DataBean.Consultant consultant = college.consultants.get(position);
                selectConsultant(consultant.id);
                if (consultant.imInfo != null) {
                    startChat(consultant.imInfo.username, consultant.imInfo.nickname, collegeId, null, null);
                }
            }
        });
        consultantList.setAdapter(adapter);
    }

    /**
     * xUtils routes taps on every listed view id to this single method.
     */
    @Event({R.id.icon_right, R.id.universityinfo_major_all, R.id.universityinfo_load_error, R.id.apply_consultation, R.id.apply_action, R.id.home,
            R.id.universityinfo_scholarship, R.id.universityinfo_requirement, R.id.universityinfo_accommodation, R.id.universityinfo_location, R.id.universityinfo_students})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.icon_right:
                // A tap made while a favorite request is still in flight is ignored. This keeps
                // add and remove requests from overlapping.
                if (isRequesting) {
                    return;
                }
                // A signed-out user is sent to login and nothing is toggled.
                if (!UserSession.isLoggedIn()) {
                    openActivity(LoginActivity.class, null);
                    return;
                }
                if (!TextUtils.isEmpty(collegeId)) {
                    if (isFavorite) {
                        removeFavorite(collegeId);
                    } else {
                        addFavorite(collegeId);
                    }
                }
                break;
            case R.id.apply_consultation:
                // Opens a chat through the inherited no-argument startChat.
                startChat();
                break;
            case R.id.universityinfo_major_all:
                AnalyticsKt.logSelectContent(this, collegeId, "专业列表", "专业", college.name);
                if (!TextUtils.isEmpty(collegeId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("college_id", collegeId);
                    bundle.putInt("applyMode", college.applyMode);
                    // The inherited imInfo is put in the bundle only when it is present.
                    if (imInfo != null) {
                        bundle.putSerializable("imInfoBean", imInfo);
                    }
                    openActivity(MajorListActivity.class, bundle);
                }
                break;

            case R.id.apply_action:
                AnalyticsKt.logSelectContent(this, collegeId, "申请", "申请", college.name);
                //申请
                if (!TextUtils.isEmpty(collegeId)) {
                    Class clazz;
                    Bundle bundle = new Bundle();
                    bundle.putString("college_id", collegeId);

                    // applyMode decides where the apply tap goes, and any value other than 0 or 1
                    // returns without opening a page.
                    switch (college.applyMode) {
                        case 0:
                            clazz = ApplyActivity.class;
                            break;
                        case 1:
                            clazz = MyApplicationStatusActivity.class;
                            break;
                        default:
                            return;
                    }
                    openActivity(clazz, bundle);
                }
                break;

            case R.id.universityinfo_scholarship:
                openCollegePage(UniScholarshipActivity.class);
                break;
            case R.id.universityinfo_requirement:
                openCollegePage(UniRequirementActivity.class);
                break;
            case R.id.universityinfo_accommodation:
                openCollegePage(UniAccommodationActivity.class);
                break;
            case R.id.universityinfo_location:
                openCollegePage(UnversityLocationActivity.class);
                break;
            case R.id.universityinfo_students:
                openCollegePage(UniversityStudentLocationActivity.class);
                break;

            // Retry shows the spinner again, hides the error view and reloads the same id.
            case R.id.universityinfo_load_error:
                loadingView.setVisibility(View.VISIBLE);
                loadErrorView.setVisibility(View.GONE);
                loadCollege(collegeId);
                break;
        }
    }

    /**
     * Opens one of the college's own pages (scholarships, requirements ...), which take its id and
     * name.
     */
    private void openCollegePage(Class<?> clazz) {
        Bundle bundle = new Bundle();
        bundle.putString("college_id", collegeId);
        bundle.putString("college_name", title);
        openActivity(clazz, bundle);
    }

    /**
     * Hides the error view before the request goes out. onRequestFinished hides the spinner and
     * stops the refresh animation on success and on failure alike. A non-zero code only shows a
     * toast and leaves the page as it was, while a failure brings back the error view.
     */
    private void loadCollege(String id) {
        loadErrorView.setVisibility(View.GONE);
        CollegeApi.INSTANCE.getCollegeView(id, new ApiResponseHandler() {
            @Override
            public void onSuccessData(String result, int code) {
                LogUtil.d("学校详情:" + result);
                MCollegeInfo data = JSON.parseObject(result, MCollegeInfo.class);
                if (data != null) {
                    if (data.code != 0) {
                        showToast(data.msg);
                    } else {
                        if (data.data != null) {
                            showCollege(data.data);
                        }
                    }
                }
            }

            @Override
            public void handleFailure(@Nullable String responseString, @Nullable Integer statusCode, @Nullable String error) {
                loadErrorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestFinished() {
                loadingView.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Sets isRequesting, and only onRequestFinished clears it. On code 0 the state and the icon
     * switch to favorite, and a FlagHolder(true) event is posted for other listeners. A non-zero
     * code shows a toast and changes nothing.
     */
    private void addFavorite(String id) {
        isRequesting = true;
        CollegeApi.INSTANCE.addFavorite(id, new ApiResponseHandler() {
            @Override
            public void onSuccessData(String result, int code) {
                LogUtil.d("收藏:" + result);
                M data = JSON.parseObject(result, M.class);
                if (data != null) {
                    if (data.code != 0) {
                        showToast(data.msg);
                    } else {
                        isFavorite = true;
                        favoriteIcon.setImageResource(R.mipmap.icon_collect_pressed);
                        postEvent(new FlagHolder(true));
                    }
                }
            }

            @Override
            public void onRequestFinished() {
                isRequesting = false;
            }
        });
    }

    /**
     * Mirror of addFavorite. On code 0 it clears the favorite, restores the normal icon and posts
     * FlagHolder(false).
     */
    private void removeFavorite(String id) {
        isRequesting = true;
        CollegeApi.INSTANCE.cancelFavorite(id, new ApiResponseHandler() {
            @Override
            public void onSuccessData(String result, int code) {
                LogUtil.d("取消收藏:" + result);
                M data = JSON.parseObject(result, M.class);
                if (data != null) {
                    if (data.code != 0) {
                        showToast(data.msg);
                    } else {
                        isFavorite = false;
                        favoriteIcon.setImageResource(R.mipmap.icon_collect_normal);
                        postEvent(new FlagHolder(false));
                    }
                }
            }

            @Override
            public void onRequestFinished() {
                isRequesting = false;
            }
        });
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        try {
            setTitleBar(getResString(R.string.title_college_detail), 0, R.mipmap.icon_back, 0, 0);
            collegeId = getIntent().getStringExtra("college_id");
            loadCollege(collegeId);

            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadCollege(collegeId);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The video manager handles back first. When it reports that it consumed the press, the
        // activity stays open.
        if (VideoPlayerManager.instance().onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Holds the time of the latest onResume in whole seconds, and onPause reports it.
     */
    String viewTimestamp = "";
    String language = UserSession.getDeviceString("LAUNAGE");

    /**
     * EventBus calls this on the main thread, and it reloads the current college whenever a
     * DividerHolder is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DividerHolder holder) {
        loadCollege(collegeId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the shared player each time the activity is no longer visible.
        VideoPlayerManager.instance().releaseVideoPlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Milliseconds are divided by 1000 with integer division, so 12345678 ms becomes "12345".
        viewTimestamp = String.valueOf(System.currentTimeMillis() / 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sent on every pause, with the id and the stamp from the last resume. The handler
        // overrides nothing, so the reply is not examined here.
        CommonApi.INSTANCE.reportStatistics("college_view", collegeId, viewTimestamp, new ApiResponseHandler() {

        });
    }

}
