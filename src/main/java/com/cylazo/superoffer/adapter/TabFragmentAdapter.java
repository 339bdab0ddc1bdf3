/*
 * Pages a list of BaseFragment instances, with tab titles from a parallel array. The count comes
 * from the fragments list, so the titles array needs at least as many entries. Page i uses
 * fragment i and title i.
 */
package com.cylazo.superoffer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cylazo.superoffer.app.BaseFragment;

import java.util.List;

public class TabFragmentAdapter extends FragmentStatePagerAdapter {
    private List<BaseFragment> fragments;
    private String[] titles;

    public TabFragmentAdapter(FragmentManager fm, List<BaseFragment> mContentFragments, String[] mContentTitles) {
        super(fm);
        fragments = mContentFragments;
        titles = mContentTitles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int index) {
        return fragments.get(index);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
