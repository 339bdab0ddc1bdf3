/*
 * Displays a home tab's filter chips and keeps the selected chip's id. A tap stores the new id,
 * redraws every chip and then tells the listener.
 */
package com.cylazo.superoffer.module.main.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cylazo.superoffer.R
import com.cylazo.superoffer.model.Home

/**
 * The filter chips of a home tab; the selected one is marked. Without a selected id the first
 * chip is the selected one, as the list loads with the first filter then.
 */
class UniversityClassAdapter(val context: Context,
                             selectedId: String?,
                             private val items: List<Home.DataBean.SuggestBean.Bean>?,
                             private val listener: OnClassSelectedListener?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnClassSelectedListener {
        fun onSelected(position: Int, item: Home.DataBean.SuggestBean.Bean)
    }

    /**
     * An empty or null id falls back to the first item's id. With no items it stays null, so no
     * chip is marked.
     */
    private var selectedId: String? = if (selectedId.isNullOrEmpty()) items?.firstOrNull()?.id else selectedId

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.offer_adapter_university_class, parent, false)
        return ClassViewHolder(view, view.findViewById(R.id.adapter_university_class_name))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val holderView = holder as ClassViewHolder
        // getItemCount() is 0 when items is null, so binding never reaches this line with a null
        // list.
        val bean = items!![position]
        holderView.name.text = bean.name
        // Chips are matched by id, so two chips with the same id are marked together.
        holderView.name.isSelected = bean.id == selectedId
        holderView.itemView.setOnClickListener {
            selectedId = bean.id
            // A full redraw is needed to unmark the chip that was selected before.
            notifyDataSetChanged()
            // position is the one captured at bind time; the full redraw above rebinds all rows.
            listener?.onSelected(position, bean)
        }
    }

    class ClassViewHolder(view: View, var name: TextView) : RecyclerView.ViewHolder(view)
}
