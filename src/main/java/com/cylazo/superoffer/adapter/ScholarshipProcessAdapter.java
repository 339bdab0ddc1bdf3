/*
 * Lists items of any type, one line of text each, taken from toString. Every row has a divider
 * under it except the last, which is the reverse of RequirementAdapter's rule.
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
 * 列表适配器：申请要点
 */
public class ScholarshipProcessAdapter<T> extends BaseListAdapter<T> {
    public ScholarshipProcessAdapter(Context context, List<T> items) {
        super(context, items);
    }

    private ScholarshipViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null) {
            holder=new ScholarshipViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.offer_adapter_scholarshipprocess, null);
            x.view().inject(holder,convertView);
            convertView.setTag(holder);
        }else {
            holder=(ScholarshipViewHolder) convertView.getTag();
        }
        try {
            // toString is the only thing read from an item, so T must format itself. A null
            // element throws here, and the catch below handles it.
            holder.value.setText(items.get(position).toString());
            // With four items, positions 0 to 2 show the divider and position 3 hides it. Both
            // branches run so a recycled row loses its old state.
            if (position == getCount() - 1) {
                holder.line.setVisibility(View.GONE);
            }else {
                holder.line.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * ViewHolder类
     */
    private static class ScholarshipViewHolder{
        @ViewInject(R.id.scholarshipporcess_value)
        TextView value;
        @ViewInject(R.id.scholarshipporcess_line)
        View line;
    }
}
