/*
 * Two-tab university screen: a ViewPager with two UniversityListFragment pages joined to a sliding
 * tab strip. Both pages get the same "isSearch" flag and, when one is given, the same "city_id".
 * They differ only in "type", which is 1 for the first page and 0 for the second. The tab titles
 * come from the edu_class_tabs string array.
 */
package com.cylazo.superoffer.module.university.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.adapter.TabFragmentAdapter;
import com.cylazo.superoffer.app.BaseFragment;
import com.cylazo.superoffer.view.MySlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_fragment_edu_class)
public class UniversityMainFragment extends BaseFragment {
    @ViewInject(R.id.f_edu_class_viewpager)
    private ViewPager viewPager;

    @ViewInject(R.id.f_edu_class_tabs)
    private MySlidingTabLayout tabLayout;

    @Override
    protected boolean isLazy() {
        return false;
    }

    @Override
    protected void initData() {
        List<BaseFragment> fragments = new ArrayList<>();

        UniversityListFragment tab1Fragment = new UniversityListFragment();
        UniversityListFragment tab2Fragment = new UniversityListFragment();

        // getBoolean gives false when the key is missing.
        boolean isSearch = getArguments().getBoolean("isSearch");
        String city_id = getArguments().getString("city_id");
        Bundle bundle = new Bundle();
        Bundle bundle2 = new Bundle();
        bundle.putBoolean("isSearch", isSearch);
        bundle2.putBoolean("isSearch", isSearch);
        bundle.putInt("type", 1);
        bundle2.putInt("type", 0);
        // city_id is copied only when it is non-empty, so the pages see no key at all rather than
        // an empty one.
        if (!TextUtils.isEmpty(city_id)) {
            bundle.putString("city_id", city_id);
            bundle2.putString("city_id", city_id);
        }

        tab1Fragment.setArguments(bundle);
        tab2Fragment.setArguments(bundle2);

        fragments.add(tab1Fragment);
        fragments.add(tab2Fragment);

        String[] tabs = getResources().getStringArray(R.array.edu_class_tabs);
        // The child fragment manager ties the pages to this fragment's lifecycle.
        viewPager.setAdapter(new TabFragmentAdapter(getChildFragmentManager(), fragments, tabs));

        tabLayout.setCustomTabView(R.layout.offer_tab_edu_class_indicator, android.R.id.text1);
        tabLayout.setSelectedIndicatorColors(getColor(R.color.theme_color));
        tabLayout.setTabTextColors(R.color.theme_color, R.color.text_default);
        tabLayout.setSelectedIndicatorHeight(2);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(viewPager);

        // Each call changes the current item, so listeners on the pager are told of the second
        // page and then the first, which ends up selected.
        viewPager.setCurrentItem(1);
        viewPager.setCurrentItem(0);
    }
}
