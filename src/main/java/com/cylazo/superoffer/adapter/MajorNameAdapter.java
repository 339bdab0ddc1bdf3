/*
 * Shows choice labels as text rows, one row per position up to a count fixed at construction. The
 * text comes from the labels array by position rather than from the list given to the base class,
 * and the rows reuse the applicationmajor row layout.
 */
package com.cylazo.superoffer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.BaseListAdapter;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The choice labels (1st choice, 2nd choice ...) beside the chosen majors, one per major.
 */
public class MajorNameAdapter extends BaseListAdapter<String> {
    private MajorNameViewHolder holder;
    private String[] labels;
    private int count;

    public MajorNameAdapter(Context _context, List<String> list, String[] labels, int count) {
        super(_context, list);
        this.labels = labels;
        this.count = count;
    }

    @Override
    public int getCount() {
        // The row count is the constructor's count, not the list size; with count 3 and five
        // labels, only the first three labels appear.
        return count;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            holder = new MajorNameViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.offer_adapter_applicationmajor, null);
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (MajorNameViewHolder) view.getTag();
        }
        try {
            // When count exceeds the labels array, the out-of-range index is logged and the
            // recycled row keeps its previous text.
            holder.textView.setText(labels[position]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private static class MajorNameViewHolder {
        @ViewInject(R.id.adapter_applicationmajor_text)
        TextView textView;
    }
}
