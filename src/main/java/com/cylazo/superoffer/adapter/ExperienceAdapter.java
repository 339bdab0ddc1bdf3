/*
 * Shows each experience entry of an adviser as a row with a key view and a value view, filled
 * straight from the entry's experience_key and experience_value. getView inflates and injects a
 * holder the first time a row is built, and reads it back from the row's tag when the list hands
 * over a recycled row.
 */
package com.cylazo.superoffer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.BaseListAdapter;
import com.cylazo.superoffer.model.MConsultInfo;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Lists an adviser's experience entries, each a key and its value.
 */
public class ExperienceAdapter extends BaseListAdapter<MConsultInfo.DataBean.ExperienceBean> {
    private ExperienceViewHolder holder;

    public ExperienceAdapter(Context _context, List<MConsultInfo.DataBean.ExperienceBean> list) {
        super(_context, list);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            holder = new ExperienceViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.offer_adapter_experience, null);
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (ExperienceViewHolder) view.getTag();
        }
        // This binding has no catch, so a bad position or an uninjected view throws out of
        // getView.
        MConsultInfo.DataBean.ExperienceBean experience = items.get(position);
        holder.keyView.setText(experience.experience_key);
        holder.valueView.setText(experience.experience_value);
        return view;
    }

    private static class ExperienceViewHolder {
        @ViewInject(R.id.adapter_experience_key)
        TextView keyView;
        @ViewInject(R.id.adapter_experience_value)
        TextView valueView;
    }
}
