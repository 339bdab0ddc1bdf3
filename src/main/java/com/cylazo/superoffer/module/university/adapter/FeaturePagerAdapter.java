/*
 * Pager adapter that gives each college feature a UniversityItemFragment page titled with the
 * feature's name. FragmentStatePagerAdapter calls getItem only when it needs a page's fragment, so
 * createFragment builds a new fragment each time and hands it the feature bean and the college id
 * in its arguments Bundle.
 */
package com.cylazo.superoffer.module.university.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cylazo.superoffer.app.BaseFragment;
import com.cylazo.superoffer.model.MCollegeInfo;
import com.cylazo.superoffer.module.university.fragment.UniversityItemFragment;

import java.util.List;

public class FeaturePagerAdapter extends FragmentStatePagerAdapter{

    List<MCollegeInfo.DataBean.FeaturesBean> features;
    String collegeId;

    public FeaturePagerAdapter(String _collegeId, List<MCollegeInfo.DataBean.FeaturesBean> _features, FragmentManager fm) {
        super(fm);
        features = _features;
        collegeId = _collegeId;
    }

    public BaseFragment createFragment(int position){
        BaseFragment fragment = new UniversityItemFragment();

        Bundle bundle = new Bundle();
        // The feature travels as a Serializable under "feature" and the id under "college_id".
        bundle.putSerializable("feature", features.get(position));
        bundle.putString("college_id", collegeId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getCount() {
        // The features list must be non-null, and the number of pages always equals its size.
        return features.size();
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return features.get(position).name;
    }
}
