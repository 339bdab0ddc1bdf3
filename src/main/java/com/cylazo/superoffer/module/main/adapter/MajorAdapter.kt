/*
 * Fills RecyclerView rows with suggest beans. createHolderView inflates the row layout and caches
 * its image, title, second text line and two edge spacers in a MajorViewHolder. bindViewHolder
 * then sets spacer visibility, the image, the name and english text, and a click handler. Unlike
 * the city and service rows, the text here does not depend on the stored language.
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

class MajorAdapter(private val context: Context,
                   private var items:List<Home.DataBean.SuggestBean.Bean>?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    override fun getItemCount(): Int {
       // A null list gives zero rows.
       return items?.size?:0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // The cast holds because onCreateViewHolder only returns holders from createHolderView.
        val holderView = holder as MajorViewHolder
        bindViewHolder(holderView,position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolderView(parent,viewType)
    }

    fun createHolderView(parent: ViewGroup, viewType: Int): MajorViewHolder {
        val convertView = LayoutInflater.from(context).inflate(R.layout.offer_adapter_home_major,null)
        val holder = MajorViewHolder(
                convertView,
                convertView.findViewById(R.id.img),
                convertView.findViewById(R.id.title),
                convertView.findViewById(R.id.english),
                convertView.findViewById(R.id.leftView),
                convertView.findViewById(R.id.rightView)
        )
        return holder
    }

    fun bindViewHolder(holderView: MajorViewHolder, position: Int) {
        try {
            // The left spacer shows only on the first row and the right spacer only on the last.
            // With three items, position 0 shows left, 2 shows right and 1 shows neither. With one
            // item only the left spacer shows, because the first branch is checked first.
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
            holderView.title.text = bean.name
            holderView.english.text = bean.english
            // The handler captures the bean bound now, so each rebind of a recycled row replaces
            // the old handler with one for the new bean.
            holderView.root.setOnClickListener {
                context.logSelectContent(bean.id,bean.name,"热门专业","首页")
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
     * Caches the row's views at creation so binding avoids repeated lookups. root is the whole row
     * and takes the click.
     */
    class MajorViewHolder(view: View,
                          var img: ImageView,
                          var title: TextView,
                          var english: TextView,
                          var left:View,
                          var right:View
    ) : RecyclerView.ViewHolder(view) {
        var root: View = view
    }
}
