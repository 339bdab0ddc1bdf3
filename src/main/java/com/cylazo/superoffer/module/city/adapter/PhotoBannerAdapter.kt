/*
 * Supplies ViewPager pages for a banner of image URLs. Each page is inflated from the banner
 * layout, and its URL and image view are handed to ImageLoader. The page view itself is returned
 * as the page key, which isViewFromObject and destroyItem rely on. Taps are forwarded with the
 * page position to a listener the owner may set.
 */
package com.cylazo.superoffer.module.city.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cylazo.superoffer.R
import com.cylazo.superoffer.utils.ImageLoader
import kotlinx.android.synthetic.main.adapter_city_banner.view.*

class PhotoBannerAdapter (private val context: Context, private var banners:List<String>): PagerAdapter() {

    var listener:OnBannerClickListener?=null

    interface OnBannerClickListener {
        fun onBannerClick(position:Int)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_city_banner,null)
        ImageLoader.getInstance().displayImage(context, banners[position], view.imageView)
        container.addView(view)
        view.setOnClickListener {
            // The position is captured when the page is created, and nothing happens on a tap when
            // no listener is set.
            listener?.onBannerClick(position)
        }
        return view
    }

    override fun getCount(): Int {
        return  banners.size
    }
}
