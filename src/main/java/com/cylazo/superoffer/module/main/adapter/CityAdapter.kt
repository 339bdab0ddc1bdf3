/*
 * Binds city entries from the suggest beans into RecyclerView rows. createHolderView inflates the
 * row layout and caches its image, two text views and two edge spacer views in a CityViewHolder,
 * and bindViewHolder fills them for each position. Spacers appear only on the first and last rows,
 * and the text order follows the language value stored in UserSession. A tap logs a select-content
 * event before opening the entry's action link.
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

class CityAdapter(var context: Context,
                  private var items:List<Home.DataBean.SuggestBean.Bean>?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    override fun getItemCount(): Int {
        // A null list yields zero rows, so nothing is bound before data arrives.
        return items?.size?:0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // The cast holds because onCreateViewHolder only returns holders built by
        // createHolderView.
        val holderView = holder as CityViewHolder
        bindViewHolder(holderView,position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolderView(parent,viewType)
    }

    fun createHolderView(parent: ViewGroup, viewType: Int): CityViewHolder {
        val convertView = LayoutInflater.from(context).inflate(R.layout.offer_adapter_city,null)
        val holder = CityViewHolder(
                convertView,
                convertView.findViewById(R.id.img),
                convertView.findViewById(R.id.title),
                convertView.findViewById(R.id.english),
                convertView.findViewById(R.id.leftView),
                convertView.findViewById(R.id.rightView)
        )
        return holder
    }

    fun bindViewHolder(holderView: CityViewHolder, position: Int) {
        try {
            // Only the first row shows the left spacer and only the last shows the right one. With
            // five items, position 0 shows left, 4 shows right and 1 to 3 show neither. With a
            // single item the first branch wins, so only the left spacer shows.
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
            loadImage(bean.leaflet,holderView.img)
            when {
                // When the stored "LAUNAGE" value is "zh", the title is name with shorthand below.
                // Any other value puts translation in the title and name below.
                UserSession.getDeviceString("LAUNAGE") == "zh" -> {
                    holderView.title.text = bean.name
                    holderView.english.text = bean.shorthand
                }
                else -> {
                    holderView.title.text = bean.translation
                    holderView.english.text = bean.name
                }
            }
            // The handler captures the bean bound now and replaces any handler left from an
            // earlier bind of this recycled row.
            holderView.root.setOnClickListener {
                context.logSelectContent(bean.id,bean.name,"城市","首页")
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
     * Holds the views looked up once at creation so binding does not repeat findViewById. root is
     * the whole row and receives the click.
     */
    class CityViewHolder(view: View,
                         var img: ImageView,
                         var title: TextView,
                         var english: TextView,
                         var left:View,
                         var right:View
    ) : RecyclerView.ViewHolder(view) {
        var root: View = view
    }
}
