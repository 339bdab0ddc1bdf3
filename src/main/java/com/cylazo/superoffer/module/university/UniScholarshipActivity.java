/*
 * Shows a college's scholarships as swipeable tabs, one page per scholarship, for a degree filter
 * chosen in a popup. initView reads "college_id", and loadCondition fetches the filters and
 * selects the first one. Its degree goes into the title, and its type and degree into degreeType
 * and degree. loadScholarship then requests the list for that pair, and on success
 * showScholarships rebuilds the fragments and titles, sets a new pager adapter, binds the tab
 * strip and reveals contentLayout. Picking another filter reloads only the scholarships; tapping
 * the error view restarts from the filters.
 */
package com.cylazo.superoffer.module.university;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.adapter.DegreeAdapter;
import com.cylazo.superoffer.adapter.ScholarshipPagerAdapter;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.CollegeApi;
import com.cylazo.superoffer.api.CommonApi;
import com.cylazo.superoffer.app.BaseActivity;
import com.cylazo.superoffer.model.MCondition;
import com.cylazo.superoffer.model.MScholarship;
import com.cylazo.superoffer.module.university.fragment.ScholarshipFragment;
import com.cylazo.superoffer.view.MySlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_activity_unischolarship)
public class UniScholarshipActivity extends BaseActivity {

    @ViewInject(R.id.topbar)
    View topBar;

    @ViewInject(android.support.v4.R.id.title)
    TextView titleView;

    @ViewInject(R.id.unischolarship_load_error)
    View errorView;

    @ViewInject(R.id.unischolarship_loading)
    View loadingView;

    @ViewInject(R.id.unischolarship_content)
    View contentLayout;

    @ViewInject(R.id.sliding_tabs)
    MySlidingTabLayout tabLayout;

    @ViewInject(R.id.unischolarship_viewpager)
    ViewPager viewPager;

    /**
     * One fragment per scholarship: entry i matches titles entry i and scholarship.data entry i.
     * It is cleared and refilled on each rebuild.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Tab labels taken from each scholarship's title.
     */
    private List<String> titles = new ArrayList<>();

    String collegeId;
    /**
     * degreeType and degree together form the filter sent to getScholarship; degree also marks the
     * current row in the popup's DegreeAdapter.
     */
    String degreeType;
    String degree;
    /**
     * The last parsed filter reply. Popup rows map to its data entries by position.
     */
    MCondition condition;
    MScholarship scholarship;

    @Event({R.id.title_layout, R.id.unischolarship_load_error})
    private void click(View v) {

        switch (v.getId()) {
            case R.id.title_layout:
                // without degree filters yet, fetch them instead of showing the picker
                if (condition == null || condition.data == null || condition.data.size() <= 0) {
                    loadCondition();
                    return;
                }
                showDegreePopup();
                break;
            case R.id.unischolarship_load_error:
                // The retry restarts from the filters, since degreeType and degree come from them.
                loadingView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                loadCondition();
                break;
        }
    }


    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        collegeId = getIntent().getStringExtra("college_id");
        loadCondition();
    }

    private void loadCondition() {
        CommonApi.INSTANCE.getScholarshipCondition(collegeId, new ApiResponseHandler() {
            @Override
            public void onSuccessData(String data, int code) {
                LogUtil.d("奖学金筛选:" + data);
                condition = JSON.parseObject(data, MCondition.class);
                if (condition == null) return;
                if (condition.code != 0) {
                    showToast(condition.msg);
                    errorView.setVisibility(View.VISIBLE);
                    // This handler has no onRequestFinished override, so it hides the loading view
                    // on each path itself.
                    loadingView.setVisibility(View.GONE);
                } else {
                    // With no filters there is nothing to request: loading stops, contentLayout
                    // stays hidden and no error is shown.
                    if (condition.data == null || condition.data.size() == 0) {
                        loadingView.setVisibility(View.GONE);
                        return;
                    }
                    // The title shows the filter's degree field, not a name field as on the
                    // requirement screen.
                    titleView.setText(condition.data.get(0).degree);
                    degreeType = condition.data.get(0).type;
                    degree = condition.data.get(0).degree;
                    loadScholarship();
                }
            }

            @Override
            public void handleFailure(@Nullable String data, @Nullable Integer code, @Nullable String msg) {
                super.handleFailure(data, code, msg);
                errorView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
        });
    }


    private void loadScholarship() {
        CollegeApi.INSTANCE.getScholarship(collegeId, degreeType, degree, new ApiResponseHandler() {
            @Override
            public void onSuccessData(String data, int code) {
                LogUtil.d("奖学金:" + data);
                scholarship = JSON.parseObject(data, MScholarship.class);

                // A null parse or a non-zero code leaves contentLayout and the existing pages as
                // they were.
                if (scholarship == null) return;
                if (scholarship.code != 0) {
                    showToast(scholarship.msg);
                } else {
                    showScholarships();
                }
            }

            @Override
            public void handleFailure(@Nullable String data, @Nullable Integer code, @Nullable String msg) {
                super.handleFailure(data, code, msg);
                // On failure only the error view is set here; onRequestFinished hides the loading
                // view.
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestFinished() {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    public void showScholarships() {
        // An empty result toasts a resource message and keeps the previous pager adapter and
        // content visibility.
        if (scholarship.data == null || scholarship.data.size() <= 0) {
            showToastRes(R.string.msg_scholarship_error);
            return;
        }
        // Both lists are cleared first so a new filter replaces the pages instead of appending.
        // For example, 3 scholarships followed by a filter with 2 yields 2 tabs, not 5.
        fragments.clear();
        titles.clear();
        for (int i = 0; i < scholarship.data.size(); i++) {
            ScholarshipFragment fragment = new ScholarshipFragment();
            Bundle bundle = new Bundle();
            // Each fragment receives its own scholarship entry in its arguments under the "obj"
            // key.
            bundle.putSerializable("obj", scholarship.data.get(i));
            fragment.setArguments(bundle);
            fragments.add(fragment);
            titles.add(scholarship.data.get(i).title);
        }

        // A new adapter is built on every rebuild over the refilled lists.
        ScholarshipPagerAdapter pagerAdapter = new ScholarshipPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setCustomTabView(R.layout.offer_tab_indicator, android.R.id.text1);
        tabLayout.setSelectedIndicatorColors(getResColor(R.color.theme_uni_line));
        // The tab strip is bound again on every rebuild because the ViewPager has just received a
        // new adapter.
        tabLayout.setViewPager(viewPager);
        // Content is revealed only here, so it stays hidden until a non-empty scholarship list has
        // been shown.
        contentLayout.setVisibility(View.VISIBLE);
    }


    public void showDegreePopup() {
        try {
            View degreeContentView = LayoutInflater.from(this).inflate(R.layout.offer_layout_liuxuetype, null);
            final PopupWindow popupWindow = new PopupWindow(degreeContentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            ListView listView = (ListView) degreeContentView.findViewById(R.id.liuxuetype_listview);
            // The adapter receives the current degree, with the fourth argument null; the
            // requirement screen fills the opposite slot.
            listView.setAdapter(new DegreeAdapter(this, condition.data, degree, null));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // Closes the popup and reloads only the scholarships for the chosen
                        // filter. The loading view is not shown again, so the old tabs stay until
                        // the reply arrives.
                        popupWindow.dismiss();
                        titleView.setText(condition.data.get(i).degree);
                        degreeType = condition.data.get(i).type;
                        degree = condition.data.get(i).degree;
                        loadScholarship();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAsDropDown(topBar);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
