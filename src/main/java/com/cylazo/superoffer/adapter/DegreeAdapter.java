/*
 * Lists degree entries as single text rows and marks one of them through the view's selected
 * state. The constructor fixes the mode for every row: a non-null selectedDegreeId makes rows show
 * name and match on degree_id, otherwise rows show degree and match it against selectedDegree.
 */
package com.cylazo.superoffer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.BaseListAdapter;
import com.cylazo.superoffer.model.MCondition;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 列表适配器：学历类型. The scholarship screen marks the entry by its degree text, the requirement
 * screen by its degree_id.
 */
public class DegreeAdapter extends BaseListAdapter<MCondition.DataBean> {

    private String selectedDegree;
    /**
     * When this is non-null, selectedDegree is never read, even if it was also given.
     */
    private String selectedDegreeId;

    public DegreeAdapter(Context context, List<MCondition.DataBean> items, String selectedDegree, String selectedDegreeId) {
        super(context, items);
        this.selectedDegree = selectedDegree;
        this.selectedDegreeId = selectedDegreeId;
    }

    private DegreeViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new DegreeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.offer_adapter_degree, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (DegreeViewHolder) convertView.getTag();
        }
        try {
            MCondition.DataBean bean = items.get(position);
            // Each screen shows the same text its title shows: the requirement screen the name,
            // the scholarship screen the degree.
            if (selectedDegreeId != null) {
                holder.name.setText(bean.name);
                // Every row sets its selected state explicitly, so a recycled row does not keep
                // the highlight of the entry it showed before; since the id is non-null here, an
                // entry with a null degree_id is never selected.
                holder.name.setSelected(TextUtils.equals(bean.degree_id, selectedDegreeId));
            } else {
                holder.name.setText(bean.degree);
                // TextUtils.equals treats two nulls as equal, so with selectedDegree null every
                // entry whose degree is null is marked selected.
                holder.name.setSelected(TextUtils.equals(bean.degree, selectedDegree));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * ViewHolder类
     */
    private static class DegreeViewHolder {
        @ViewInject(R.id.adapter_degree_name)
        TextView name;//学历名称
    }
}
