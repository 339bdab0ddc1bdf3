/*
 * Shows the colleges of an intent, each with a badge, name, location and a nested checkbox list of
 * specialties, and tracks which specialties are checked. Child rows report toggles through
 * setSpecialtyChecked. An uncheck only redraws, while a check posts an IntentChangedEvent carrying
 * the group, this adapter's exclusiveIndex and the college's id and name. clearSelection unchecks
 * either the other colleges in this adapter or all of them, depending on whether the given
 * exclusive group matches exclusiveIndex. getSelectedMajors turns the checked specialties into
 * JMajor records numbered from 1.
 */
package com.cylazo.superoffer.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.BaseListAdapter;
import com.cylazo.superoffer.holder.IntentChangedEvent;
import com.cylazo.superoffer.model.JMajor;
import com.cylazo.superoffer.model.MMyIntent;
import com.cylazo.superoffer.utils.ImageUtils;
import com.cylazo.superoffer.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 课程选择器
 */
public class MajorAdapter extends BaseListAdapter<MMyIntent.DataBean.AcademicBean> {
    private MyIntentViewHolder holder;
    /**
     * Tags this adapter among exclusive groups. It is sent with every check event and compared in
     * clearSelection.
     */
    public int exclusiveIndex;

    public MajorAdapter(Context _context, List<MMyIntent.DataBean.AcademicBean> list, int exclusiveIndex) {
        super(_context, list);
        this.exclusiveIndex = exclusiveIndex;
    }

    public List<JMajor> getSelectedMajors() {
        List<JMajor> majors = new ArrayList<>();
        // Numbering starts at 1 and rises only for checked specialties, in college-then-specialty
        // order. Two checked in the first college and one in the second give 1, 2, 3.
        int i = 1;
        for (MMyIntent.DataBean.AcademicBean college : items) {
            // Colleges without a specialty list add nothing.
            if (college.specialty_list != null) {
                for (MMyIntent.DataBean.AcademicBean.SpecialtyListBean specialty : college.specialty_list) {
                    if (specialty.isChecked) {
                        majors.add(new JMajor(i, specialty.specialty_name, college.college_id, specialty.specialty_id, specialty.type, specialty.degree));
                        i++;
                    }
                }
            }
        }
        return majors;
    }

    /**
     * 清空其他意向
     *
     * @param exclusiveGroup 主动开启互斥模式
     * @param currentGroup   选中的其中一个意向
     */
    public void clearSelection(int exclusiveGroup, int currentGroup) {
        if (items == null) return;
        // 互斥模式本组中
        if (exclusiveIndex == exclusiveGroup) {
            for (int i = 0; i < items.size(); i++) {
                MMyIntent.DataBean.AcademicBean college = items.get(i);
                //过滤当前意向
                if (i != currentGroup) {
                    // reset all selected specialty
                    for (int j = 0; j < college.specialty_list.size(); j++) {
                        items.get(i).specialty_list.get(j).isChecked = false;
                    }
                }
            }
        } else {
            // 互斥模式作用到全组
            for (int i = 0; i < items.size(); i++) {
                MMyIntent.DataBean.AcademicBean college = items.get(i);
                // reset all selected specialty
                for (int j = 0; j < college.specialty_list.size(); j++) {
                    items.get(i).specialty_list.get(j).isChecked = false;
                }
            }
        }
        // A single refresh after all flags change redraws the nested lists from the new state.
        notifyDataSetChanged();
    }

    public void setSpecialtyChecked(int groupPosition, int childPosition, boolean checked) {
        try {
            // The flag is set on the shared model object, so both the child list and
            // getSelectedMajors see it. An out-of-range position is printed and ignored.
            items.get(groupPosition).specialty_list.get(childPosition).isChecked = checked;
            // Only a check posts an event, so receivers hear only of new selections. An uncheck
            // just redraws.
            if (checked) {
                // 保存要选中的大学id
                String college_id = items.get(groupPosition).college_id;
                // 保存要选中的大学名称
                String college_name = items.get(groupPosition).name;
                EventBus.getDefault().post(new IntentChangedEvent(groupPosition, exclusiveIndex, college_id, college_name));
            } else {
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            holder = new MyIntentViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.offer_adapter_myintent, null);
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (MyIntentViewHolder) view.getTag();
        }
        try {
            final MMyIntent.DataBean.AcademicBean academic = items.get(position);
            holder.consultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("college_id", academic.college_id);
                    bundle.putString("college_name", academic.name);
                }
            });
            holder.nameView.setText(academic.name);
            holder.addressView.setText(academic.location);
            loadImage(ImageUtils.getFullUrl(academic.badge), holder.badgeView);
            // Each bind builds a specialty adapter with this adapter and the row position. The
            // specialty adapter passes that position back to setSpecialtyChecked as groupPosition.
            holder.specialtyList.setAdapter(new SpecialtyAdapter(context, academic.specialty_list, this, position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private static class MyIntentViewHolder {
        @ViewInject(R.id.adapter_myintent_listview)
        MyListView specialtyList;
        @ViewInject(R.id.adapter_myintent_img)
        ImageView badgeView;
        @ViewInject(R.id.adapter_myintent_name)
        TextView nameView;
        @ViewInject(R.id.adapter_myintent_address)
        TextView addressView;
        @ViewInject(R.id.adapter_myintent_consult)
        View consultView;
    }
}
