/*
 * Binds each item, cast to MCityPhoto.DataBean.FListBean, into a row with an optional heading, a
 * subtitle, a nested list of photo groups and a closing divider. Rows are inflated once and
 * recycled: the xUtils-injected holder is kept as the view's tag and read back on reuse.
 */
package com.cylazo.superoffer.module.city.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.BaseListAdapter;
import com.cylazo.superoffer.model.MCityPhoto;
import com.cylazo.superoffer.view.MyListView;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CityInfoAdapter<T> extends BaseListAdapter<T> {

    /**
     * Refers to the holder of the row being bound and is replaced on every getView call, so it
     * keeps no per-row state between calls.
     */
    private ItemViewHolder holder;

    public CityInfoAdapter(Context context, List<T> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.offer_adapter_cityinfoitem, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        try {
            // A failed cast or lookup lands in the catch below, which logs it and returns the row
            // bound only up to that step.
            MCityPhoto.DataBean.FListBean bean = (MCityPhoto.DataBean.FListBean) items.get(position);
            if (TextUtils.isEmpty(bean.f_name)) {
                holder.titleLayout.setVisibility(View.GONE);
            } else {
                holder.title.setText(bean.f_name);
                holder.titleLayout.setVisibility(View.VISIBLE);
            }

            holder.subtitle.setText(bean.name_sub);

            // A new ScenicPhotoAdapter is made on each bind, so the nested list shows this item's
            // list_sub and not that of the row's previous item.
            holder.listView.setAdapter(new ScenicPhotoAdapter<>(context, bean.list_sub));

            // Both branches set visibility because a recycled row may come from an item with the
            // other isEnd value.
            if (bean.isEnd) {
                holder.line.setVisibility(View.VISIBLE);
            } else {
                holder.line.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    private static class ItemViewHolder {
        @ViewInject(R.id.adapter_cityinfoitem_title_layout)
        View titleLayout;
        @ViewInject(R.id.adapter_cityinfoitem_title)
        TextView title;
        @ViewInject(R.id.adapter_cityinfoitem_title2)
        TextView subtitle;
        @ViewInject(R.id.adapter_cityinfoitem_listview)
        MyListView listView;
        @ViewInject(R.id.adapter_cityinfoitem_line)
        View line;
    }

}
