/*
 * Shows each chosen major as one text row holding its name, in list order. getView inflates the
 * row and injects a holder the first time, and afterwards reads the holder back from the recycled
 * row's tag.
 */
package com.cylazo.superoffer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.BaseListAdapter;
import com.cylazo.superoffer.model.JMajor;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The chosen majors of an application, in the order the user drags them into.
 */
public class ApplicationMajorAdapter extends BaseListAdapter<JMajor> {
    /**
     * Reassigned on every getView call, so between calls it refers only to the holder of the last
     * row bound.
     */
    private ApplicationMajorViewHolder holder;

    public ApplicationMajorAdapter(Context _context, List<JMajor> list) {
        super(_context, list);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            holder = new ApplicationMajorViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.offer_adapter_applicationmajor, null);
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (ApplicationMajorViewHolder) view.getTag();
        }
        try {
            // A failed lookup is only logged, and the recycled row is returned with whatever text
            // it had before.
            holder.textView.setText(items.get(position).name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private static class ApplicationMajorViewHolder {
        @ViewInject(R.id.adapter_applicationmajor_text)
        TextView textView;
    }
}
