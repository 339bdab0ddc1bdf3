/*
 * Shows a city detail page as a list. Its header holds the city name, a picture banner, tags,
 * weather and consumption, and its entries are the city's photos, flattened from albums into one
 * list. initView builds the header and then starts two independent requests, one for the details
 * and one for the photos. Both requests run again on pull-to-refresh and on the error view's
 * retry. The shared photoList feeds both the list adapter and the album menu popup. selectedIndex
 * and itemCount keep the menu's position text in step with scrolling and with menu choices.
 */
package com.cylazo.superoffer.module.city;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.CityApi;
import com.cylazo.superoffer.app.AppConfigHolder;
import com.cylazo.superoffer.app.BaseActivity;
import com.cylazo.superoffer.model.Home;
import com.cylazo.superoffer.model.MCityInfo;
import com.cylazo.superoffer.model.MCityPhoto;
import com.cylazo.superoffer.module.city.adapter.CityInfoAdapter;
import com.cylazo.superoffer.module.city.adapter.CityMenuAdapter;
import com.cylazo.superoffer.module.city.adapter.PhotoBannerAdapter;
import com.cylazo.superoffer.module.main.ImageViewPagerActivity;
import com.cylazo.superoffer.module.university.UniversityListActivity;
import com.cylazo.superoffer.utils.EndlessScrollListener;
import com.cylazo.superoffer.view.BannerIndicator;
import com.cylazo.superoffer.view.FlowLayout;
import com.cylazo.superoffer.view.MyListView;
import com.cylazo.superoffer.view.viewpager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 城市详情
 */
@ContentView(R.layout.offer_activity_cityinfo)
public class CityInfoActivity extends BaseActivity {

    /**
     * Anchor of the album menu; the popup is placed just above it.
     */
    @ViewInject(R.id.cityinfo_menu)
    View menuView;
    @ViewInject(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.cityinfo_menu_value)
    TextView menuValueText;
    @ViewInject(R.id.cityinfo_listview)
    private ListView listView;
    @ViewInject(R.id.cityinfo_school_info)
    private View schoolInfoView;
    @ViewInject(R.id.cityinfo_loading)
    private View loadingView;
    @ViewInject(R.id.cityinfo_load_error)
    private View loadErrorView;

    private TextView cityNameText;
    private View bannerContainer;
    private AutoScrollViewPager bannerPager;
    private BannerIndicator bannerIndicator;
    private FlowLayout tagLayout;
    private TextView coldestMonthText;
    private TextView hottestMonthText;
    private TextView coldestTempText;
    private TextView hottestTempText;
    private TextView humidityText;
    private View coldestLayout;
    private View hottestLayout;
    private View humidityLayout;
    private TextView consumeText;

    /**
     * City id taken from the launching intent's "id" extra and used by every request.
     */
    private String cityId;
    private MCityInfo cityInfo;
    private MCityPhoto cityPhotos;
    private CityInfoAdapter cityAdapter;
    /**
     * Zero-based index of the photo entry at the top of the list, not counting the header. The
     * menu uses it to mark the current entry.
     */
    private int selectedIndex = 0;
    /**
     * Number of photo entries, shown after the slash in the position text.
     */
    private int itemCount = 0;
    /**
     * Flattened entries of all albums. Every successful photo load clears and refills this list,
     * and it is shared with the list and menu adapters.
     */
    List<MCityPhoto.DataBean.FListBean> photoList = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        cityId = getIntent().getStringExtra("id");
        setTitleBar(getResString(R.string.offer_title_city), 0, R.mipmap.icon_back, 0, 0);
        // The header must exist before either request starts, because both callbacks write into
        // its views and into cityAdapter.
        initHeaderView();
        // Pull-to-refresh repeats both requests. Only the details request's finish callback stops
        // the spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCityInfo(cityId);
                loadCityPhotos(cityId);
            }
        });
        loadCityInfo(cityId);
        loadCityPhotos(cityId);
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    @Event({R.id.cityinfo_menu, R.id.cityinfo_school_info, R.id.cityinfo_load_error})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.cityinfo_menu:
                showMenu();
                break;
            case R.id.cityinfo_school_info:
                // Without configured tabs, tapping the school view does nothing.
                if (AppConfigHolder.getTabs() == null) {
                    return;
                }
                // The launch extras are passed on, with the matching city search tab and a title
                // added. If several tabs match, the last one is kept because the loop does not
                // stop at the first.
                Bundle bundle = getIntent().getExtras();
                for (Home.DataBean.TabsBean tabs : AppConfigHolder.getTabs()) {
                    if ("CollegeSearch[city]".equals(tabs.field)) {
                        bundle.putSerializable("bean", tabs);
                    }
                }
                bundle.putString("title", getString(R.string.home_item_title1));
                openActivity(UniversityListActivity.class, bundle);
                break;
            // The retry reloads the city details and its photos.
            case R.id.cityinfo_load_error:
                loadingView.setVisibility(View.VISIBLE);
                loadErrorView.setVisibility(View.GONE);
                loadCityInfo(cityId);
                loadCityPhotos(cityId);
                break;
        }
    }

    /**
     * Inflates the list header once and keeps its views in fields for bindCityInfo. It also
     * installs the photo adapter and the scroll listener that updates the position text.
     */
    public void initHeaderView() {
        View headView = LayoutInflater.from(this).inflate(R.layout.offer_layout_city_head, null);
        tagLayout = headView.findViewById(R.id.cityinfo_tag_layout);
        bannerPager = headView.findViewById(R.id.convenientBanner);
        bannerIndicator = headView.findViewById(R.id.banner_indicator);
        bannerContainer = headView.findViewById(R.id.banner_container);
        coldestMonthText = headView.findViewById(R.id.cityinfo_weather_t1);
        hottestMonthText = headView.findViewById(R.id.cityinfo_weather_t2);
        coldestTempText = headView.findViewById(R.id.cityinfo_weather_v1);
        hottestTempText = headView.findViewById(R.id.cityinfo_weather_v2);
        humidityText = headView.findViewById(R.id.cityinfo_weather_v3);
        coldestLayout = headView.findViewById(R.id.cityinfo_weather_layout1);
        hottestLayout = headView.findViewById(R.id.cityinfo_weather_layout2);
        humidityLayout = headView.findViewById(R.id.cityinfo_weather_layout3);
        consumeText = headView.findViewById(R.id.cityinfo_consume);
        cityNameText = headView.findViewById(R.id.cityName);
        listView.addHeaderView(headView);
        // Starts with no items; loadCityPhotos later hands it photoList.
        cityAdapter = new CityInfoAdapter(this, null);
        listView.setAdapter(cityAdapter);
        listView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // List position 0 is the header, so nothing changes while the header is at the
                // top. With firstVisibleItem 3, for example, selectedIndex becomes 2 and the text
                // reads 3/itemCount.
                if (firstVisibleItem <= 0)
                    return;
                selectedIndex = firstVisibleItem - 1;
                menuValueText.setText(firstVisibleItem + "/" + itemCount);
            }
        });
    }

    /**
     * Fills the header from cityInfo.data, which the caller has already checked is not null. An
     * exception stops the remaining steps. The school view is still shown because it is made
     * visible after the catch.
     */
    private void bindCityInfo() {
        try {
            cityNameText.setText(cityInfo.data.name);
            if (cityInfo.data.picture != null) {
                List<String> pictures = new ArrayList<>();
                for (int i = 0; i < cityInfo.data.picture.size(); i++) {
                    pictures.add(cityInfo.data.picture.get(i));
                }
                // The same pictures as an array, captured by the banner click listener so the
                // viewer opens at the tapped index.
                final String[] values = pictures.toArray(new String[pictures.size()]);
                PhotoBannerAdapter cityBannerAdapter = new PhotoBannerAdapter(this, pictures);
                cityBannerAdapter.setListener(new PhotoBannerAdapter.OnBannerClickListener() {
                    @Override
                    public void onBannerClick(int index) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", index);
                        bundle.putStringArray("values", values);
                        openActivity(ImageViewPagerActivity.class, bundle);
                    }
                });
                bannerPager.setAdapter(cityBannerAdapter);
                bannerIndicator.setViewPager(bannerPager);
                // Pages advance every 4000 ms once auto-scroll starts.
                bannerPager.setInterval(4000);
                bannerPager.startAutoScroll();
                bannerPager.setAutoScrollDurationFactor(4);
            } else {
                // Without a picture list, the whole banner area is hidden.
                bannerContainer.setVisibility(View.GONE);
            }
            if (cityInfo.data.tags != null) {
                // Old tags are removed first so a refresh does not duplicate them. Empty tags are
                // skipped.
                tagLayout.removeAllViews();
                for (int i = 0; i < cityInfo.data.tags.size(); i++) {
                    String tag = cityInfo.data.tags.get(i);
                    if (!TextUtils.isEmpty(tag)) {
                        View tagView = LayoutInflater.from(this).inflate(R.layout.layout_city_tag, null);
                        TextView tagText = tagView.findViewById(R.id.tag);
                        tagText.setText(tag);
                        tagLayout.addView(tagView);
                    }
                }
            }
            // Each weather block is made visible only when its data is present.
            if (cityInfo.data.coldest != null) {
                coldestMonthText.setText(cityInfo.data.coldest.month);
                coldestTempText.setText(cityInfo.data.coldest.temperature);
                coldestLayout.setVisibility(View.VISIBLE);
            }
            if (cityInfo.data.hottest != null) {
                hottestMonthText.setText(cityInfo.data.hottest.month);
                hottestTempText.setText(cityInfo.data.hottest.temperature);
                hottestLayout.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(cityInfo.data.humidity)) {
                humidityText.setText(cityInfo.data.humidity);
                humidityLayout.setVisibility(View.VISIBLE);
            }
            consumeText.setText(cityInfo.data.consumption);
        } catch (Exception e) {
            e.printStackTrace();
        }
        schoolInfoView.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the album menu as a focusable popup that lists photoList with the entry at
     * selectedIndex marked. Any exception while building or showing it is printed and no popup
     * appears.
     */
    public void showMenu() {
        try {
            View view = LayoutInflater.from(CityInfoActivity.this).inflate(R.layout.offer_layout_city_menu, null);
            MyListView menulist = view.findViewById(R.id.city_menu_listview);
            menulist.setAdapter(new CityMenuAdapter(CityInfoActivity.this, photoList, selectedIndex));
            final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            menulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Menu entry n scrolls the list to position n+1 because the header takes
                        // position 0. For example, entry 0 selects list position 1 and shows
                        // 1/itemCount.
                        selectedIndex = position;
                        listView.setSelection(selectedIndex+1);
                        menuValueText.setText(String.valueOf(selectedIndex + 1) + "/" + itemCount);
                        popupWindow.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            popupWindow.setAnimationStyle(R.style.anim_menu);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // The content is measured with no size limit so its height is known before it is
            // shown. The popup's top is then set that many pixels above the menu view's top, and
            // 15 pixels higher still. For example, a 600-pixel popup over a menu at y 1800 appears
            // at y 1185.
            view.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int popView_H = view.getMeasuredHeight();
            int[] location = new int[2];
            menuView.getLocationOnScreen(location);
            int px = location[0]; //控件左上角的x位置
            int py = location[1]; //控件左上角的y位置
            int yDistance = py - popView_H;
            popupWindow.showAtLocation(menuView, Gravity.NO_GRAVITY, px, yDistance - 15);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the city details. A nonzero code shows the server message as a toast, and code 0
     * with data binds the header. A failure shows the error view. Whatever the outcome, the
     * loading view and the refresh spinner are cleared when the request finishes.
     */
    public void loadCityInfo(String cityId) {
        CityApi.INSTANCE.getCityView(cityId, new ApiResponseHandler() {
            @Override
            public void onSuccessData(String data, int statusCode) {
                LogUtil.d("城市详细:" + data);
                // fastjson maps the response text onto MCityInfo.
                cityInfo = JSON.parseObject(data, MCityInfo.class);
                if (cityInfo != null) {
                    if (cityInfo.code != 0) {
                        showToast(cityInfo.msg);
                    } else {
                        if (cityInfo.data != null) {
                            bindCityInfo();
                        }
                    }
                }
            }

            @Override
            public void handleFailure(@Nullable String data, @Nullable Integer code, @Nullable String error) {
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
     * Requests the photo albums and flattens them into photoList. In each album, the first entry
     * is labelled with the album name, entries are numbered from 1, and the last one is flagged as
     * the album's end. For example, an album with three photos gives indexes 1, 2 and 3, with
     * isEnd set only on the third. Albums with no entries add nothing.
     */
    public void loadCityPhotos(String cityId) {
        CityApi.INSTANCE.getCityPhotos(cityId, new ApiResponseHandler() {
            @Override
            public void onSuccessData(String data, int statusCode) {
                LogUtil.d("城市相册:" + data);
                cityPhotos = JSON.parseObject(data, MCityPhoto.class);
                if (cityPhotos != null) {
                    if (cityPhotos.code != 0) {
                        showToast(cityPhotos.msg);
                    } else {
                        // Cleared before refilling, so a refresh replaces the entries rather than
                        // appending to them.
                        photoList.clear();
                        // A city without albums may come with no group list.
                        if (cityPhotos.data != null) {
                            for (MCityPhoto.DataBean dataBean : cityPhotos.data) {
                                if (dataBean.f_list != null && dataBean.f_list.size() > 0) {
                                    dataBean.f_list.get(0).f_name = dataBean.f_name;
                                    for (int j = 0; j < dataBean.f_list.size(); j++) {
                                        dataBean.f_list.get(j).index = j+1;
                                        dataBean.f_list.get(j).isEnd = j == dataBean.f_list.size() - 1;
                                    }
                                    photoList.addAll(dataBean.f_list);
                                }
                            }
                        }
                        // The same list object stays shared with the menu. itemCount is read back
                        // from the adapter so the position text matches what the list shows.
                        cityAdapter.setItems(photoList);
                        itemCount = cityAdapter.getCount();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The pager is created in initHeaderView, so it exists even when no pictures were loaded.
        // Stopping auto-scroll here ends the timer before the activity goes away.
        bannerPager.stopAutoScroll();
        super.onDestroy();
    }
}
