/*
 * Serves home-page banner pages to a ViewPager from the suggest beans. Each page is inflated,
 * shows the bean's image through ImageLoader, and is its own page key for isViewFromObject and
 * destroyItem. A tap logs a select-content event with the bean's id and name, then opens its
 * action link.
 */
package com.cylazo.superoffer.module.main.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cylazo.superoffer.R
import com.cylazo.superoffer.app.logSelectContent
import com.cylazo.superoffer.app.openLink
import com.cylazo.superoffer.model.Home
import com.cylazo.superoffer.utils.ImageLoader
import kotlinx.android.synthetic.main.adapter_home_banner.view.*

class HomeBannerAdapter (private val context: Context,
private var items:List<Home.DataBean.SuggestBean.Bean>?)
    : PagerAdapter(){

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val view = LayoutInflater.from(context).inflate(R.layout.adapter_home_banner,null)
        ImageLoader.getInstance().displayImage(context,items!![position].image,view.imageView)
        container.addView(view)
        view.setOnClickListener {
            // The bean is looked up again at tap time from items and the captured position, rather
            // than kept from when the page was created.
            context.logSelectContent(items!![position].id,items!![position].name,"banner","首页")
            context.openLink(items!![position].action)
        }
        return view
    }

    override fun getCount(): Int {
        return  items?.size?:0
    }
}
