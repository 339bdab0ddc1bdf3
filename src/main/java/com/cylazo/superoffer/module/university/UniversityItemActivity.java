/*
 * Shows a college's features as swipeable tabs. initView reads the page name, the serialized
 * feature list, the start index and the college id from the intent, as the detail page's feature
 * grid sends them. setupTabs then backs the pager with a FeaturePagerAdapter, attaches and styles
 * the tab strip, and selects the start index.
 */
package com.cylazo.superoffer.module.university;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.BaseActivity;
import com.cylazo.superoffer.model.MCollegeInfo;
import com.cylazo.superoffer.module.university.adapter.FeaturePagerAdapter;
import com.cylazo.superoffer.view.MySlidingTabLayout;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_activity_universityitem)
public class UniversityItemActivity extends BaseActivity {
    @ViewInject(R.id.viewpager)
    ViewPager viewPager;

    @ViewInject(R.id.sliding_tabs)
    MySlidingTabLayout tabLayout;

    List<MCollegeInfo.DataBean.FeaturesBean> features;

    String collegeId;

    private void setupTabs() {
        final FeaturePagerAdapter adapter = new FeaturePagerAdapter(collegeId, features, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setCustomTabView(R.layout.offer_tab_uni_item_indicator, android.R.id.text1);
        tabLayout.setSelectedIndicatorColors(getResColor(R.color.theme_color));
        tabLayout.setTabTextColors(R.color.theme_color, R.color.white);
        tabLayout.setTabBackgrounds(R.drawable.offer_uni_item_select, R.drawable.offer_uni_item_default);
        tabLayout.setSelectedIndicatorHeight(0);
        tabLayout.setDistributeEvenly(true);
        // The strip is attached before setCurrentItem, so it follows the chosen page. The index
        // comes straight from the grid position.
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(index);
    }

    int index = 0;

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        try {
            setTitleBar(getIntent().getStringExtra("name"), 0, R.mipmap.icon_back_white, 0, 0);
            // Unchecked cast of the serialized extra. Together with the rest of setup it sits
            // inside a try block that only prints failures.
            features = (List<MCollegeInfo.DataBean.FeaturesBean>) getIntent().getSerializableExtra("features");
            index = getIntent().getIntExtra("index", 0);
            collegeId = getIntent().getStringExtra("college_id");
            setupTabs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
