/*
 * Renders a list of apply log entries as a timeline. Each row shows the entry's HTML text, the
 * creator's avatar or a default picture, a timestamp, an optional title and a nested list of the
 * entry's actions. Rows reuse inflated views through a holder stored in the view's tag. Any
 * exception while binding a row is printed, and the row is returned as far as it was filled.
 */
package com.cylazo.superoffer.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.BaseListAdapter;
import com.cylazo.superoffer.model.Apply;
import com.cylazo.superoffer.module.apply.adapter.ApplyActionAdapter;
import com.cylazo.superoffer.view.CircleImageView;
import com.cylazo.superoffer.view.MyListView;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ApplyLogAdapter extends BaseListAdapter<Apply.Log> {
    /**
     * Reassigned on every getView call, so it refers to the current row only during that call.
     */
    private ApplyStatusViewHolder holder;

    public ApplyLogAdapter(Context _context, List<Apply.Log> list) {
        super(_context, list);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            holder = new ApplyStatusViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.offer_adapter_myapplicationstatus, null);
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (ApplyStatusViewHolder) view.getTag();
        }
        try {
            Apply.Log log = items.get(position);
            // Only the last row hides its connecting line, so the timeline stops at the final
            // entry. With 3 entries, position 2 hides it and positions 0 and 1 show it. The else
            // branch matters because a recycled view may still carry the hidden line from an
            // earlier last row.
            if (position == getCount() - 1){
                holder.lineView.setVisibility(View.INVISIBLE);
            }else{
                holder.lineView.setVisibility(View.VISIBLE);
            }
            // The text is parsed as HTML, so any markup in it is shown as styled text.
            holder.contentView.setText(Html.fromHtml(log.text));
            if (TextUtils.isEmpty(log.created_by.avatar)){
                holder.avatarView.setImageResource(R.drawable.offer_default_user);
            }else {
                loadCircleImage(log.created_by.avatar, holder.avatarView);
            }
            holder.timeView.setText(log.created_at);
            // An empty title takes the name view out of the layout (GONE) rather than leaving a
            // blank gap.
            if (TextUtils.isEmpty(log.title)){
                holder.nameView.setVisibility(View.GONE);
            }else{
                holder.nameView.setVisibility(View.VISIBLE);
                holder.nameView.setText(log.title);
            }
            // A new action adapter is built on each bind, so a recycled row shows this entry's
            // actions.
            holder.actionList.setAdapter(new ApplyActionAdapter(context, log.actions));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private static class ApplyStatusViewHolder {
        @ViewInject(R.id.adapter_myapplicationstatus_img)
        CircleImageView avatarView;
        @ViewInject(R.id.adapter_myapplicationstatus_line)
        View lineView;
        @ViewInject(R.id.adapter_myapplicationstatus_content)
        TextView contentView;
        @ViewInject(R.id.adapter_myapplicationstatus_name)
        TextView nameView;
        @ViewInject(R.id.adapter_myapplicationstatus_time)
        TextView timeView;
        @ViewInject(R.id.adapter_myapplicationstatus_list)
        MyListView actionList;
    }
}
