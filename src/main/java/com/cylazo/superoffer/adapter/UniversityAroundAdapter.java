/*
 * Shows each area near a campus as a title plus a block of key and value lines built from the
 * entry's items.
 */
package com.cylazo.superoffer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.BaseListAdapter;
import com.cylazo.superoffer.model.MLocation;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 列表适配器：大学周边
 */
public class UniversityAroundAdapter extends BaseListAdapter<MLocation.DataBean.NeighbourBean> {
    public UniversityAroundAdapter(Context context, List<MLocation.DataBean.NeighbourBean> items) {
        super(context, items);
    }

    private UniversityAroundViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null) {
            holder=new UniversityAroundViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.offer_adapter_universityaround, null);
            x.view().inject(holder,convertView);
            convertView.setTag(holder);
        }else {
            holder=(UniversityAroundViewHolder) convertView.getTag();
        }
        // A failure while building the row, such as a null bean, is printed, and the row keeps
        // whatever it last showed.
        try {
            MLocation.DataBean.NeighbourBean bean=items.get(position);
            holder.title.setText(bean.campus);
            StringBuffer content=new StringBuffer();
            // A null items list leaves the content empty.
            for (int i = 0; bean.items != null && i < bean.items.size(); i++) {
                // Each item adds "key:value" and a newline. Items (Bus, 5 min) and (Shop, 200 m)
                // give "Bus:5 min\nShop:200 m\n", which ends with a newline.
                content.append(bean.items.get(i).keys+":");
                content.append(bean.items.get(i).values);
                content.append("\n");
            }
            // The text is set even when the block is empty, which clears what a recycled row
            // showed before.
            holder.content.setText(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * ViewHolder类
     */
    private static class UniversityAroundViewHolder{
        @ViewInject(R.id.universityaround_title)
        TextView title;//标题
        @ViewInject(R.id.universityaround_content)
        TextView content;//内容
    }
}
