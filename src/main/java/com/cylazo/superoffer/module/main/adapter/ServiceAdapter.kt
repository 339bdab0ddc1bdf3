/*
 * Binds service entries from the suggest beans into RecyclerView rows. createHolderView inflates
 * the row layout and caches its image, two text views and two edge spacers in a ServiceViewHolder.
 * bindViewHolder sets the spacers by position, loads the image, orders the two text fields by the
 * language stored in UserSession, and attaches a click handler. The handler logs a select-content
 * event with fixed category and screen labels, then opens the entry's action link.
 */
package com.cylazo.superoffer.module.main.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cylazo.superoffer.R
import com.cylazo.superoffer.app.logSelectContent
import com.cylazo.superoffer.app.openLink
import com.cylazo.superoffer.model.Home
import com.cylazo.superoffer.utils.ImageLoader
import com.cylazo.superoffer.utils.UserSession

class ServiceAdapter(var context: Context,
                     private var items:List<Home.DataBean.SuggestBean.Bean>?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    override fun getItemCount(): Int {
        return items?.size?:10
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // The cast holds because onCreateViewHolder only returns holders built by
        // createHolderView.
        val holderView = holder as ServiceViewHolder
        bindViewHolder(holderView,position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolderView(parent,viewType)
    }

    fun createHolderView(parent: ViewGroup, viewType: Int): ServiceViewHolder {
        val convertView = LayoutInflater.from(context).inflate(R.layout.offer_adapter_service,null)
        val holder = ServiceViewHolder(
                convertView,
                convertView.findViewById(R.id.img),
                convertView.findViewById(R.id.title),
                convertView.findViewById(R.id.english),
                convertView.findViewById(R.id.leftView),
                convertView.findViewById(R.id.rightView)
        )
        return holder
    }

    fun bindViewHolder(holderView: ServiceViewHolder, position: Int) {
        try {
            // Only the first row shows the left spacer and only the last shows the right one. With
            // two items, position 0 shows left and position 1 shows right. With one item only the
            // left spacer shows, because position 0 is tested before the last-row case.
            when {
                position==0-> {
                    holderView.left.visibility = View.VISIBLE
                    holderView.right.visibility = View.GONE
                }
                position==itemCount-1-> {
                    holderView.left.visibility = View.GONE
                    holderView.right.visibility = View.VISIBLE
                }
                else-> {
                    holderView.left.visibility = View.GONE
                    holderView.right.visibility = View.GONE
                }
            }
            val bean = items!![position]
            loadImage(bean.image,holderView.img)
            when {
                // When the stored "LAUNAGE" value is "zh", name is the title and english is the
                // second line. Any other value swaps them, so english becomes the title.
                UserSession.getDeviceString("LAUNAGE") == "zh" -> {
                    holderView.title.text = bean.name
                    holderView.english.text = bean.english
                }
                else -> {
                    holderView.title.text = bean.english
                    holderView.english.text = bean.name
                }
            }
            // The bean is captured at bind time, and rebinding a recycled row replaces this
            // handler.
            holderView.root.setOnClickListener {
                context.logSelectContent(bean.id,bean.name,"SuperOffer服务","首页")
                context.openLink(bean.action)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun loadImage(url: String, view: ImageView?) {
        ImageLoader.getInstance().displayImage(context, url, view)
    }

    /**
     * Caches the row's views once at creation. root is the whole row and takes the click.
     */
    class ServiceViewHolder(view: View,
                            var img: ImageView,
                            var title: TextView,
                            var english: TextView,
                            var left:View,
                            var right:View
    ) : RecyclerView.ViewHolder(view) {
        var root: View = view
    }
}
