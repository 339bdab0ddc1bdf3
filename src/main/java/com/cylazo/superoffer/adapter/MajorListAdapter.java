/*
 * Lists a college's majors, each row showing the specialty name and a one-line summary. Tapping a
 * row opens the major info screen with the specialty id plus the adapter's college id and apply
 * mode. Binding errors are printed, and the row is returned as far as it was filled.
 */
package com.cylazo.superoffer.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.BaseListAdapter;
import com.cylazo.superoffer.model.MMajor;
import com.cylazo.superoffer.module.university.MajorInfoActivity;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MajorListAdapter extends BaseListAdapter<MMajor.DataBean> {
    private MajorViewHolder holder;
    /**
     * Passed unchanged, together with collegeId, to every detail screen this adapter opens.
     */
    int applyMode;
    String collegeId;

    public MajorListAdapter(Context _context, int applyMode, String collegeId, List<MMajor.DataBean> list) {
        super(_context, list);
        this.applyMode = applyMode;
        this.collegeId = collegeId;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            holder = new MajorViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.offer_adapter_major, null);
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (MajorViewHolder) view.getTag();
        }
        try {
            final MMajor.DataBean major = items.get(position);
            // A listener is set on each bind, so a recycled row opens the major it now shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("specialty_id", major.specialty_id);
                    bundle.putString("college_id", collegeId);
                    bundle.putInt("applyMode", applyMode);
                    openActivity(MajorInfoActivity.class, bundle);
                }
            });
            holder.nameView.setText(major.specialty_name);
            // The summary starts with the degree name, or with the project type name when the
            // degree name is empty. Later parts are each prefixed by a space.
            StringBuffer message = new StringBuffer();
            if (!TextUtils.isEmpty(major.degree_name)){
                message.append(major.degree_name);
            }else if (!TextUtils.isEmpty(major.project_type_name)){
                message.append(major.project_type_name);
            }
            // Duration and tuition appear only when type is non-zero, while teaching language
            // appears for any type. Degree "MSc", duration "1 year", language "English" and type 0
            // give "MSc English".
            if (!TextUtils.isEmpty(major.duration) && major.type != 0){
                message.append(" " + major.duration);
            }
            if (!TextUtils.isEmpty(major.teach_lang)){
                message.append(" " +  major.teach_lang);
            }
            if (!TextUtils.isEmpty(major.tuition) && major.type != 0){
                message.append( " " + major.tuition);
            }
            holder.messageView.setText(message.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private static class MajorViewHolder {
        @ViewInject(R.id.adapter_major_name)
        TextView nameView;
        @ViewInject(R.id.adapter_major_msg)
        TextView messageView;
    }
}
