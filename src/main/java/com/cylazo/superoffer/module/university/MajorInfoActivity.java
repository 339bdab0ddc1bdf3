/*
 * Shows the details of one major loaded by id and lets the user apply, chat or open related
 * majors. initView reads specialty_id, college_id and applyMode from the intent and starts
 * loadMajorInfo. Its success callback fills the views, overwrites the inherited collegeId and
 * title with the server's values, and reveals the scroll view and the apply bar. The apply button
 * later uses collegeId, specialtyId and applyMode to pick the next screen, so it depends on what
 * the last load left behind. Tapping the error view retries the load.
 */
package com.cylazo.superoffer.module.university;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.adapter.MajorListAdapter;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.SpecialtyApi;
import com.cylazo.superoffer.app.AnalyticsKt;
import com.cylazo.superoffer.model.MMajorInfo;
import com.cylazo.superoffer.module.apply.ApplyActivity;
import com.cylazo.superoffer.module.apply.MyApplicationStatusActivity;
import com.cylazo.superoffer.utils.ImageUtils;
import com.cylazo.superoffer.view.MyListView;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_activity_majorinfo)
public class MajorInfoActivity extends UniversityBaseActivity {

    @ViewInject(R.id.majorinfo_listview)
    private MyListView relatedListView;

    @ViewInject(R.id.majorinfo_scrollview)
    private ScrollView scrollView;

    @ViewInject(R.id.apply_bottom)
    private View applyBottom;

    @ViewInject(R.id.majorinfo_img)
    private ImageView majorImage;

    @ViewInject(R.id.majorinfo_msg)
    private TextView infoText;

    @ViewInject(R.id.majorinfo_name)
    private TextView majorNameText;

    @ViewInject(R.id.majorinfo_zgkc)
    private TextView coreCourseText;

    @ViewInject(R.id.majorinfo_fzfx_layout)
    private View developmentLayout;

    @ViewInject(R.id.majorinfo_zgkc_layout)
    private View coreCourseLayout;

    @ViewInject(R.id.majorinfo_fzfx)
    private TextView developmentText;

    @ViewInject(R.id.majorinfo_relate)
    private View relatedLayout;

    @ViewInject(R.id.majorinfo_loading)
    private View loadingView;

    @ViewInject(R.id.majorinfo_load_error)
    private View loadErrorView;

    /**
     * Id of the major shown. It is sent with every load and passed on as professional_id when
     * applying.
     */
    private String specialtyId;
    /**
     * 0 opens the application form and 1 the application status screen; any other value makes the
     * apply button do nothing.
     */
    private int applyMode;

    @Event(value={R.id.apply_action, R.id.majorinfo_load_error, R.id.apply_consultation})
    private void click(View view)
    {
        Class targetClass;
        switch (view.getId())
        {
            case R.id.majorinfo_load_error:
                // Restores the loading state before retrying, since the failure path only shows
                // the error view.
                loadingView.setVisibility(View.VISIBLE);
                loadErrorView.setVisibility(View.GONE);
                loadMajorInfo();
                break;
            case R.id.apply_consultation:
                startChat();
                break;
            case R.id.apply_action:
                AnalyticsKt.logSelectContent(this, professionalId, title, "申请", "专业详情");
                // Without a college id, the tap is logged but does nothing else.
                if (!TextUtils.isEmpty(collegeId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("college_id", collegeId);
                    bundle.putString("professional_id", specialtyId);

                    switch (applyMode) {
                        case 0:
                            targetClass = ApplyActivity.class;
                            openActivity(targetClass, bundle);
                            break;
                        case 1:
                            targetClass = MyApplicationStatusActivity.class;
                            openActivity(targetClass, bundle);
                            break;
                    }
                }
                break;
        }
    }

    private void loadMajorInfo()
    {
        SpecialtyApi.INSTANCE.getSpecialtyView(specialtyId, new ApiResponseHandler() {
            @Override
            public void onSuccessData(String responseString, int code)
            {
                LogUtil.d("专业详细:" + responseString);

                MMajorInfo response = JSON.parseObject(responseString, MMajorInfo.class);

                // A null parse result or null data changes nothing on screen. A non-zero code only
                // shows the server's msg, so this callback does not make the scroll view or the
                // apply bar visible.
                if (response != null) {
                    if (response.code == 0) {
                        if (response.data != null) {
                            loadImage(ImageUtils.getFullUrl(response.data.specialty_picture), majorImage);
                            // Replaces the college id taken from the intent, so applying after a
                            // load uses the server's college_id.
                            collegeId = response.data.college_id;
                            title = response.data.specialty_name;

                            majorNameText.setText(response.data.specialty_name);

                            // These sections are shown only when their text is non-empty; this
                            // callback never hides them.
                            if (!TextUtils.isEmpty(response.data.fzfx))
                            {
                                developmentText.setText(response.data.fzfx);
                                developmentLayout.setVisibility(View.VISIBLE);
                            }

                            if (!TextUtils.isEmpty(response.data.zgkc))
                            {
                                coreCourseText.setText(response.data.zgkc);
                                coreCourseLayout.setVisibility(View.VISIBLE);
                            }

                            // Related majors reuse applyMode and the college id just set. The
                            // section is left as it was when the list is null or empty.
                            if (response.data.relate!=null && response.data.relate.size()>0)
                            {
                                relatedListView.setAdapter(new MajorListAdapter(MajorInfoActivity.this, applyMode,
                                        collegeId, response.data.relate));
                                relatedLayout.setVisibility(View.VISIBLE);
                            }

                            // Builds the summary line: the degree name, or else the project type
                            // name, then the duration, teaching language and tuition, each after a
                            // space. Duration and tuition are skipped when type is 0. For example,
                            // Master, 2 years, English and 20000 with type 1 give "Master 2 years
                            // English 20000"; with type 0 they give "Master English". With no
                            // degree or project type, the line starts with a space, as in "
                            // English".
                            StringBuilder stringBuilder = new StringBuilder();
                            if (!TextUtils.isEmpty(response.data.degree_name))
                            {
                                stringBuilder.append(response.data.degree_name);
                            } else {
                                if (!TextUtils.isEmpty(response.data.project_type_name))
                                {
                                    stringBuilder.append(response.data.project_type_name);
                                }
                            }

                            if (!TextUtils.isEmpty(response.data.duration) && response.data.type!=0)
                            {
                                stringBuilder.append(" ").append(response.data.duration);
                            }

                            if (!TextUtils.isEmpty(response.data.teach_lang))
                            {
                                stringBuilder.append(" ").append(response.data.teach_lang);
                            }

                            if (!TextUtils.isEmpty(response.data.tuition) && response.data.type!=0)
                            {
                                stringBuilder.append(" ").append(response.data.tuition);
                            }

                            if (!TextUtils.isEmpty(stringBuilder.toString()))
                            {
                                infoText.setText(stringBuilder.toString());
                                infoText.setVisibility(View.VISIBLE);
                            }

                            // Resets the scroll to the top before the filled content is shown.
                            scrollView.smoothScrollTo(0, 0);
                            scrollView.setVisibility(View.VISIBLE);
                            applyBottom.setVisibility(View.VISIBLE);
                        }
                    } else {
                        showToast(response.msg);
                    }
                }
            }

            @Override
            public void onRequestFinished()
            {
                // Hides the spinner when the request ends. The error view is handled separately,
                // in handleFailure.
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void handleFailure(@Nullable String data, @Nullable Integer status, @Nullable String error)
            {
                loadErrorView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleBar(getResString(R.string.offer_title_majorinfo), 0, R.mipmap.icon_back, 0, 0);

        specialtyId = getIntent().getStringExtra("specialty_id");
        // The inherited professionalId mirrors the specialty id for the analytics call on apply.
        professionalId = specialtyId;
        collegeId = getIntent().getStringExtra("college_id");
        applyMode = getIntent().getIntExtra("applyMode", 0);

        loadMajorInfo();
        relatedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The row's own click opens the related major with its specialty_id and college_id.
                view.performClick();
            }
        });
    }

    @Override
    protected boolean useEventBus() {
        return false;
    }
}
