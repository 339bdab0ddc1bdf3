package com.cylazo.superoffer.module.main.adapter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.text.TextUtils
import com.cylazo.superoffer.model.Home
import com.cylazo.superoffer.module.main.fragment.HomeFragment
import com.cylazo.superoffer.module.university.fragment.UniversityListFragment

/**
 * One page per home tab: a tab without a field shows the suggestions (HomeFragment, "data"); the
 * others list the colleges of the tab's field (UniversityListFragment, "bean" and "index").
 */
class HomeTabsAdapter(fm: FragmentManager, private val home: Home) : FragmentStatePagerAdapter(fm) {

    /**
     * With null tabs there are no pages, so getItem is never called.
     */
    override fun getCount(): Int = home.data.tabs?.size ?: 0

    override fun getItem(position: Int): Fragment {
        val tab = home.data.tabs[position]
        val bundle = Bundle()
        val fragment: Fragment
        // A null or empty field both mean the suggestions page.
        if (TextUtils.isEmpty(tab.field)) {
            bundle.putSerializable("data", home.data.suggest)
            fragment = HomeFragment()
        } else {
            bundle.putSerializable("bean", tab)
            // Gives the list page its own tab position.
            bundle.putInt("index", position)
            fragment = UniversityListFragment()
        }
        fragment.arguments = bundle
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence? = home.data.tabs[position].label
}
