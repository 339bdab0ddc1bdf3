/*
 * Renders each requirement group as a row with a title and a nested MyListView. The nested list
 * gets its own RequirementItemAdapter, which lists the group's name and value pairs. The separator
 * line is shown only on the last row.
 */
package com.cylazo.superoffer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.BaseListAdapter;
import com.cylazo.superoffer.model.MRequirement;
import com.cylazo.superoffer.view.MyListView;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 列表适配器：申请要求集合
 */
public class RequirementAdapter extends BaseListAdapter<MRequirement.DataBean> {
    public RequirementAdapter(Context context, List<MRequirement.DataBean> items) {
        super(context, items);
    }

    private RequirementViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null) {
            holder=new RequirementViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.offer_adapter_requirement, null);
            x.view().inject(holder,convertView);
            convertView.setTag(holder);
        }else {
            holder=(RequirementViewHolder) convertView.getTag();
        }
        try {
            // A new inner adapter is built on every bind, because the nested list in a recycled
            // row still holds the previous group's adapter.
            final MRequirement.DataBean bean=items.get(position);
            RequirementItemAdapter adapter=new RequirementItemAdapter(context,bean.list);
            holder.list.setAdapter(adapter);
            holder.title.setText(bean.discipline);
            // Both branches set visibility because a recycled row may keep its state from an
            // earlier position. With three groups, only position 2 shows the line.
            if (position == getCount() - 1) {
                holder.line.setVisibility(View.VISIBLE);
            }else {
                holder.line.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * ViewHolder类
     */
    private static class RequirementViewHolder{
        @ViewInject(R.id.adapter_requirement_title)
        TextView title;//学科名称
        @ViewInject(R.id.adapter_requirement_listview)
        MyListView list;//列表
        @ViewInject(R.id.adapter_requirement_line)
        View line;//分割线
    }
}
