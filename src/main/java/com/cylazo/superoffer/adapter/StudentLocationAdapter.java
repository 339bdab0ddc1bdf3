/*
 * Shows each country in a student distribution list next to its student count, one row per entry,
 * inflated from offer_adapter_studentlocation.
 */
package com.cylazo.superoffer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.BaseListAdapter;
import com.cylazo.superoffer.model.MDistribute;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 列表适配器：学生区域分布
 */
public class StudentLocationAdapter extends BaseListAdapter<MDistribute.DataBean.DistributeBean> {
    public StudentLocationAdapter(Context context, List<MDistribute.DataBean.DistributeBean> items) {
        super(context, items);
    }

    private StudentLocationViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Widgets are injected once per new row and reached through the holder kept in the view's
        // tag when the row is reused.
        if (convertView==null) {
            holder=new StudentLocationViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.offer_adapter_studentlocation, null);
            x.view().inject(holder,convertView);
            convertView.setTag(holder);
        }else {
            holder=(StudentLocationViewHolder) convertView.getTag();
        }
        try {
            MDistribute.DataBean.DistributeBean bean=items.get(position);
            holder.country.setText(bean.nation_name);
            // Whatever type num has, it is turned into text here, so a number is never passed to
            // setText(int), which would look it up as a string resource. A count of 25 shows "25".
            holder.num.setText(bean.num+"");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * ViewHolder类
     */
    private static class StudentLocationViewHolder{
        @ViewInject(R.id.adapter_studentlocation_country)
        TextView country;//国家名称
        @ViewInject(R.id.adapter_studentlocation_num)
        TextView num;//学生数
    }
}
