/*
 * Fills one row per name and value pair from offer_adapter_requirementitem. RequirementAdapter
 * creates one of these for each group's nested list and passes that group's list as items.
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

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 内容适配器：申请要求集合项
 */
public class RequirementItemAdapter extends BaseListAdapter<MRequirement.DataBean.ListBean> {
    public RequirementItemAdapter(Context context, List<MRequirement.DataBean.ListBean> items) {
        super(context, items);
    }

    private RequirementItemViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder injection happens once per inflated row. Later binds reuse the holder from the
        // tag and only reset the two texts.
        if (convertView==null) {
            holder=new RequirementItemViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.offer_adapter_requirementitem, null);
            x.view().inject(holder,convertView);
            convertView.setTag(holder);
        }else {
            holder=(RequirementItemViewHolder) convertView.getTag();
        }
        // If reading the item or setting a text fails, the exception is printed and the row is
        // returned showing the text it last held.
        try {
            MRequirement.DataBean.ListBean bean=items.get(position);
            holder.title.setText(bean.name);
            holder.value.setText(bean.value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * ViewHolder类
     */
    private static class RequirementItemViewHolder{
        @ViewInject(R.id.adapter_requirement_item_title)
        TextView title;//标题
        @ViewInject(R.id.adapter_requirement_item_value)
        TextView value;//内容
    }
}
