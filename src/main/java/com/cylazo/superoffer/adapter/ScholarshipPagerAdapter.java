/*
 * Pages scholarship fragments, with tab titles taken from two parallel caller-supplied lists. The
 * page count comes from the titles list, so the fragments list needs at least that many entries.
 * Index i pairs fragment i with title i.
 */
package com.cylazo.superoffer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class ScholarshipPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public ScholarshipPagerAdapter(FragmentManager fm, List<Fragment> mContentFragments, List<String> mContentTitles) {
        super(fm);
        fragments = mContentFragments;
        titles = mContentTitles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int index) {
        return fragments.get(index);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
