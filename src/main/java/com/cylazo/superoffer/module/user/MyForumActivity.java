/*
 * Shows the user's own forum posts as two tabs, each backed by a NewsListFragment. The two
 * fragments differ only in their "filter" argument. initView builds both fragments and hands them,
 * with the tab titles from a string array, to a TabFragmentAdapter on the ViewPager. It then binds
 * the sliding tab strip to that pager.
 */
package com.cylazo.superoffer.module.user;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.adapter.TabFragmentAdapter;
import com.cylazo.superoffer.app.BaseActivity;
import com.cylazo.superoffer.app.BaseFragment;
import com.cylazo.superoffer.module.news.fragment.NewsListFragment;
import com.cylazo.superoffer.view.MySlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的文章
 */
@ContentView(R.layout.offer_activity_myforum)
public class MyForumActivity extends BaseActivity {
    @ViewInject(R.id.myforum_tabs)
    MySlidingTabLayout tabLayout;
    @ViewInject(R.id.myforum_viewpager)
    ViewPager viewPager;

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    protected void initView(Bundle saveInstanceState) {
        setTitleBar(getResString(R.string.title_my_forum),0,R.mipmap.icon_back,0,0);

        NewsListFragment fragment1 = new NewsListFragment();
        NewsListFragment fragment2 = new NewsListFragment();

        // Titles go to the adapter alongside frgs, so keep the array in the same order as the
        // list, where index 0 carries filter "1" and index 1 carries filter "2".
        String[] tabs = getResources().getStringArray(R.array.my_forum_tabs);

        List<BaseFragment> frgs = new ArrayList<>();
        Bundle bundle1 = new Bundle();
        bundle1.putString("filter","1");
        fragment1.setArguments(bundle1);

        Bundle bundle2 = new Bundle();
        bundle2.putString("filter","2");
        fragment2.setArguments(bundle2);

        frgs.add(fragment1);
        frgs.add(fragment2);


        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), frgs, tabs));

        tabLayout.setCustomTabView(R.layout.offer_tab_edu_class_indicator, android.R.id.text1);
        tabLayout.setSelectedIndicatorColors(getResColor(R.color.theme_color));
        tabLayout.setTabTextColors(R.color.theme_color, R.color.text_default);
        tabLayout.setSelectedIndicatorHeight(1);
        tabLayout.setDistributeEvenly(true);
        // Bound last, once the pager already has its adapter and the strip's look is set.
        tabLayout.setViewPager(viewPager);

        // 先切到第二页,再切回第一页
        viewPager.setCurrentItem(1);
        // Leaves the first tab, with filter "1", selected when the screen opens.
        viewPager.setCurrentItem(0);
    }
}
