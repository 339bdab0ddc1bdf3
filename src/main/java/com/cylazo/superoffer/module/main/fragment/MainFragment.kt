/*
 * Builds the top-level tabbed home screen from one home index request made as soon as the view is
 * initialised. home marks the fragment lazy-loaded, fetches the index, and stores the response's
 * tabs in AppConfigHolder. It then hands the whole parsed Home to HomeTabsAdapter for the pager
 * pages and binds the styled tab strip to that pager. Page selections are logged with labels read
 * back from AppConfigHolder, so the logging relies on the holder's tab order matching the
 * adapter's pages.
 */
package com.cylazo.superoffer.module.main.fragment

import android.support.v4.view.ViewPager
import android.util.Log
import android.view.View
import com.alibaba.fastjson.JSON
import com.cylazo.superoffer.R
import com.cylazo.superoffer.api.ApiResponseHandler
import com.cylazo.superoffer.api.HomeApi
import com.cylazo.superoffer.app.AppConfigHolder
import com.cylazo.superoffer.app.BaseKTFragment
import com.cylazo.superoffer.app.getColorFromFragment
import com.cylazo.superoffer.app.logSelectContent
import com.cylazo.superoffer.module.main.adapter.HomeTabsAdapter
import com.cylazo.superoffer.view.MySlidingTabLayout

class MainFragment : BaseKTFragment() {


    override fun getLayoutId(): Int = R.layout.offer_fragment_main

    override fun isEventBusEnabled() = false

    override fun initView(v: View) {
        home(v)
    }

    fun home(v: View) {
        // Set true before the request starts and back to false in onRequestFinished; what the flag
        // controls is decided in BaseKTFragment.
        this@MainFragment.setLazyLoaded(true)
        HomeApi.getHomeIndex(object : ApiResponseHandler() {

            override fun onPageData(value: String, totalPage: Int, hasMore: Boolean) {
                Log.d("首页", value)
                // The fragment may have left its screen while the request was in flight.
                if (context == null) return
                val home = JSON.parseObject(value, com.cylazo.superoffer.model.Home::class.java)

                // onPageSelected reads tabs from the holder rather than from this response, so the
                // logged label depends on what the holder contains at selection time.
                AppConfigHolder.setTabs(home.data.tabs)
                val tabsAdapter = HomeTabsAdapter(childFragmentManager, home)
                // Keeps up to four pages on each side of the current one alive, so switching
                // between nearby tabs does not rebuild their fragments.
                v.findViewById<ViewPager>(R.id.mViewPager).offscreenPageLimit = 4
                v.findViewById<ViewPager>(R.id.mViewPager).adapter = tabsAdapter
                v.findViewById<MySlidingTabLayout>(R.id.slidingTabLayout).setCustomTabView(R.layout.offer_tab_main_indicator, android.R.id.text1)
                v.findViewById<MySlidingTabLayout>(R.id.slidingTabLayout).setSelectedIndicatorColors(getColorFromFragment(R.color.white))
                v.findViewById<MySlidingTabLayout>(R.id.slidingTabLayout).setTabTextColors(R.color.white, R.color.text_9a)
                v.findViewById<MySlidingTabLayout>(R.id.slidingTabLayout).setSelectedIndicatorHeight(3)
                v.findViewById<MySlidingTabLayout>(R.id.slidingTabLayout).setDistributeEvenly(true)
                v.findViewById<MySlidingTabLayout>(R.id.slidingTabLayout).setSelectedLineMargin(100)
                v.findViewById<MySlidingTabLayout>(R.id.slidingTabLayout).setViewPager(v.findViewById<ViewPager>(R.id.mViewPager))
                // The listener is added after setViewPager, and only onPageSelected does any work;
                // the other two callbacks are empty.
                v.findViewById<ViewPager>(R.id.mViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }

                    override fun onPageSelected(position: Int) {
                        if (AppConfigHolder.getTabs() != null && context != null) {
                            // position indexes the holder's tab list directly, so tab i must
                            // correspond to page i; the same label is passed as both of the first
                            // two arguments.
                            context!!.logSelectContent(AppConfigHolder.getTabs()!![position].label, AppConfigHolder.getTabs()!![position].label, "标签栏", "首页")
                        }
                    }
                })
            }

            override fun onRequestFinished() {
                // Clears the flag that home set, so the fragment is no longer marked as lazily
                // loaded once the request has finished.
                setLazyLoaded(false)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
