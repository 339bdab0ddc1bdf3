/*
 * Renders the home page sections from a SuggestBean: banner carousel, cities, hot universities,
 * hot majors and services. initView configures the banner pager and the four RecyclerViews once.
 * It then renders the bean passed in the arguments under "data", if there is one. Pull-to-refresh
 * calls loadHome, which fetches the home index again and renders its suggest part over the same
 * views. renderSuggest replaces each section's adapter and shows or hides its container depending
 * on whether that section's list has items. The carousel's auto-scroll starts in initView and is
 * stopped in onDestroy.
 */
package com.cylazo.superoffer.module.main.fragment

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.alibaba.fastjson.JSON
import com.cylazo.superoffer.R
import com.cylazo.superoffer.api.ApiResponseHandler
import com.cylazo.superoffer.api.HomeApi
import com.cylazo.superoffer.app.BaseKTFragment
import com.cylazo.superoffer.app.getColorFromFragment
import com.cylazo.superoffer.model.Home
import com.cylazo.superoffer.module.main.adapter.HomeBannerAdapter
import com.cylazo.superoffer.module.main.adapter.CityAdapter
import com.cylazo.superoffer.module.main.adapter.MajorAdapter
import com.cylazo.superoffer.module.main.adapter.ServiceAdapter
import com.cylazo.superoffer.module.university.adapter.UniversityAdapter2
import com.cylazo.superoffer.utils.SpacingItemDecoration
import com.cylazo.superoffer.view.BannerIndicator
import com.cylazo.superoffer.view.transformer.ScalePageTransformer
import com.cylazo.superoffer.view.viewpager.AutoScrollViewPager

class HomeFragment : BaseKTFragment() {
    override fun getLayoutId(): Int = R.layout.offer_fragment_home

    override fun isEventBusEnabled() = false

    override fun initView(v: View) {
        // Pull-to-refresh is the only caller of loadHome here; the first content comes from the
        // arguments, not from a request.
        v.findViewById<SwipeRefreshLayout>(R.id.refershLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                loadHome()
            }
        })
        v.findViewById<AutoScrollViewPager>(R.id.viewPager).setPageMargin(resources.getDimensionPixelOffset(R.dimen.pager_margin))
        // Keeps up to three pages on each side of the current banner attached, so neighbours are
        // already laid out when ScalePageTransformer scales them during a swipe.
        v.findViewById<AutoScrollViewPager>(R.id.viewPager).offscreenPageLimit = 3
        v.findViewById<AutoScrollViewPager>(R.id.viewPager).setPageTransformer(true, ScalePageTransformer())
        v.findViewById<AutoScrollViewPager>(R.id.viewPager).setInterval(5000)
        // Auto-scroll starts before the pager has any adapter; renderSuggest supplies the pages
        // later, and only when the banner list is non-empty.
        v.findViewById<AutoScrollViewPager>(R.id.viewPager).startAutoScroll()
        v.findViewById<AutoScrollViewPager>(R.id.viewPager).setAutoScrollDurationFactor(4.0)
        val padding = resources.getDimensionPixelOffset(R.dimen.home_box_item_padding)
        // One decoration instance is shared by the city, major and service lists, so changing its
        // spacing or colour changes all three.
        val itemDecoration = SpacingItemDecoration(context, 0, padding, getColorFromFragment(R.color.white))


        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        v.findViewById<RecyclerView>(R.id.cityRecyclerView).layoutManager = layoutManager
        v.findViewById<RecyclerView>(R.id.cityRecyclerView).addItemDecoration(itemDecoration)

        val hotUniLayoutManager = LinearLayoutManager(context)
        hotUniLayoutManager.orientation = LinearLayoutManager.VERTICAL
        hotUniLayoutManager.isSmoothScrollbarEnabled = true
        // The university list sits inside a scrolling parent. Auto-measure lets it size to its
        // items, and turning nested scrolling off leaves flings to the outer container.
        hotUniLayoutManager.isAutoMeasureEnabled = true
        v.findViewById<RecyclerView>(R.id.hotUniRecyclerView).layoutManager = hotUniLayoutManager
        // Tells RecyclerView that adapter content changes do not alter its own size, so item
        // updates skip a full relayout of the list.
        v.findViewById<RecyclerView>(R.id.hotUniRecyclerView).setHasFixedSize(true)
        v.findViewById<RecyclerView>(R.id.hotUniRecyclerView).isNestedScrollingEnabled = false

        val layoutManager2 = LinearLayoutManager(context)
        layoutManager2.orientation = LinearLayoutManager.HORIZONTAL
        v.findViewById<RecyclerView>(R.id.hotMajorRecyclerView).layoutManager = layoutManager2
        v.findViewById<RecyclerView>(R.id.hotMajorRecyclerView).addItemDecoration(itemDecoration)

        val layoutManager3 = LinearLayoutManager(context)
        layoutManager3.orientation = LinearLayoutManager.HORIZONTAL
        v.findViewById<RecyclerView>(R.id.serviceRecyclerView).layoutManager = layoutManager3
        v.findViewById<RecyclerView>(R.id.serviceRecyclerView).addItemDecoration(itemDecoration)
        // The safe cast yields null when "data" is absent, and rendering is then skipped, leaving
        // every section as the layout declares it until a refresh succeeds; a value of another
        // type would throw ClassCastException.
        val bean = arguments?.getSerializable("data") as Home.DataBean.SuggestBean?
        if (bean != null) {
            renderSuggest(v, bean)
        }
    }

    private fun loadHome() {
        HomeApi.getHomeIndex(object : ApiResponseHandler() {

            // Only this paged callback is overridden; the whole response is parsed as Home, but
            // only data.suggest is rendered.
            override fun onPageData(value: String, totalPage: Int, hasMore: Boolean) {
                Log.d("首页", value)
                // The fragment may have left its screen while the request was in flight.
                if (context == null) return
                val home = JSON.parseObject(value, com.cylazo.superoffer.model.Home::class.java)
                renderSuggest(rootView, home.data.suggest)
            }

            // The spinner is cleared here rather than in onPageData, whose early return would
            // otherwise skip it.
            override fun onRequestFinished() {
                rootView.findViewById<SwipeRefreshLayout>(R.id.refershLayout).isRefreshing = false
            }
        })
    }

    /**
     * All five sections follow one rule: a null or empty list hides its container, otherwise a new
     * adapter replaces the old one and the container is shown. For example, a bean with three
     * banners and an empty location list shows a three-page carousel and hides the city section.
     * Each context!! requires the fragment to be attached; loadHome's callback returns early when
     * context is null, before reaching here.
     */
    private fun renderSuggest(v: View, bean: com.cylazo.superoffer.model.Home.DataBean.SuggestBean) {
        if (bean.banner != null && bean.banner.size > 0) {
            v.findViewById<AutoScrollViewPager>(R.id.viewPager).adapter = HomeBannerAdapter(context!!, bean.banner)
            // The indicator is bound again each time the banner adapter is replaced, so it points
            // at the pager's current adapter.
            v.findViewById<BannerIndicator>(R.id.indicator).setViewPager(v.findViewById<AutoScrollViewPager>(R.id.viewPager))
            v.findViewById<RelativeLayout>(R.id.viewPagerLayout).visibility = View.VISIBLE
        } else {
            v.findViewById<RelativeLayout>(R.id.viewPagerLayout).visibility = View.GONE
        }

        if (bean.location != null && bean.location.size > 0) {
            v.findViewById<RecyclerView>(R.id.cityRecyclerView).adapter = CityAdapter(context!!, bean.location)
            v.findViewById<LinearLayout>(R.id.cityLayout).visibility = View.VISIBLE
        } else {
            v.findViewById<LinearLayout>(R.id.cityLayout).visibility = View.GONE
        }

        if (bean.colleges != null && bean.colleges.size > 0) {
            v.findViewById<RecyclerView>(R.id.hotUniRecyclerView).adapter = UniversityAdapter2(context!!, bean.colleges)
            v.findViewById<LinearLayout>(R.id.hotUniLayout).visibility = View.VISIBLE
        } else {
            v.findViewById<LinearLayout>(R.id.hotUniLayout).visibility = View.GONE
        }

        if (bean.professionals != null && bean.professionals.size > 0) {
            v.findViewById<RecyclerView>(R.id.hotMajorRecyclerView).adapter = MajorAdapter(context!!, bean.professionals)
            v.findViewById<LinearLayout>(R.id.hotMajorLayout).visibility = View.VISIBLE
        } else {
            v.findViewById<LinearLayout>(R.id.hotMajorLayout).visibility = View.GONE
        }

        if (bean.services != null && bean.services.size > 0) {
            v.findViewById<RecyclerView>(R.id.serviceRecyclerView).adapter = ServiceAdapter(context!!, bean.services)
            v.findViewById<LinearLayout>(R.id.serviceLayout).visibility = View.VISIBLE
        } else {
            v.findViewById<LinearLayout>(R.id.serviceLayout).visibility = View.GONE
        }
    }

    override fun onDestroy() {
        // Stops the auto-scroll that initView started, before the base class tears the fragment
        // down.
        rootView.findViewById<AutoScrollViewPager>(R.id.viewPager).stopAutoScroll()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
