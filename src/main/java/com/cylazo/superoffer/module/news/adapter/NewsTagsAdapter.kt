/*
 * Builds one NewsListFragment page per tag and uses the tag's name as the page title.
 */
package com.cylazo.superoffer.module.news.adapter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.cylazo.superoffer.model.NewsTags
import com.cylazo.superoffer.module.news.fragment.NewsListFragment

/**
 * One news list per tag; the page gets the tag's id as "tag".
 */
class NewsTagsAdapter(private val tags: List<NewsTags.DataBean>?, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    /**
     * A null list gives zero pages, so the `!!` in getItem and getPageTitle is not reached.
     */
    override fun getCount(): Int = tags?.size ?: 0

    override fun getItem(position: Int): Fragment {
        val bundle = Bundle()
        // NewsListFragment reads "tag" with an empty default.
        bundle.putString("tag", tags!![position].id)
        val fragment = NewsListFragment()
        fragment.arguments = bundle
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence? = tags!![position].name
}
