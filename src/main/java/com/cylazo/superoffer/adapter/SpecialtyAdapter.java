/*
 * Renders one college's specialties as checkbox rows inside a row of a MajorAdapter. Each row
 * shows a name and a degree. A tap flips the checkbox and forwards the new state, with the
 * college's group position and the row position, to the parent. The parent stores the state on the
 * model and then either posts an event or redraws.
 */
package com.cylazo.superoffer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.BaseListAdapter;
import com.cylazo.superoffer.model.MMyIntent;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SpecialtyAdapter extends BaseListAdapter<MMyIntent.DataBean.AcademicBean.SpecialtyListBean> {
    private SpecialtyViewHolder holder;
    /**
     * Together with groupPosition and a row position, these locate a specialty inside the parent's
     * data.
     */
    private MajorAdapter parentAdapter;
    private int groupPosition;

    public SpecialtyAdapter(Context _context, List<MMyIntent.DataBean.AcademicBean.SpecialtyListBean> list, MajorAdapter pAdapter, int position) {
        super(_context, list);
        parentAdapter = pAdapter;
        groupPosition = position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            holder = new SpecialtyViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.offer_adapter_myintent_item, null);
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (SpecialtyViewHolder) view.getTag();
        }
        try {
            final MMyIntent.DataBean.AcademicBean.SpecialtyListBean major = items.get(position);
            final CheckBox checkBox = holder.checkBox;
            // The box is set from the model on each bind, because recycled rows would otherwise
            // show another specialty's state.
            checkBox.setChecked(major.isChecked);
            holder.valueView.setText(major.specialty_name);
            holder.degreeView.setText(major.degree_name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flipping the box first and reading it back keeps the shown state equal to
                    // the value sent to the parent.
                    checkBox.setChecked(!checkBox.isChecked());
                    parentAdapter.setSpecialtyChecked(groupPosition, position, checkBox.isChecked());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private static class SpecialtyViewHolder {
        @ViewInject(R.id.adapter_myintent_item_checkbox)
        CheckBox checkBox;
        @ViewInject(R.id.adapter_myintent_item_value)
        TextView valueView;
        @ViewInject(R.id.adapter_myintent_item_degree)
        TextView degreeView;
    }
}
