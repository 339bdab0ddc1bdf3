/*
 * Lists letters from consultants. Each row shows the sender, the content, the date and the
 * consultant's avatar. Tapping a row opens the letter detail screen with the letter's id. If the
 * letter carries a non-empty action, the tap hands that action to openLink instead. Binding errors
 * are printed, and the row is returned as far as it was filled.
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
import com.cylazo.superoffer.app.AppUtilsKt;
import com.cylazo.superoffer.app.BaseListAdapter;
import com.cylazo.superoffer.model.MLetter;
import com.cylazo.superoffer.module.user.LetterDetailActivity;
import com.cylazo.superoffer.view.CircleImageView;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LetterAdapter extends BaseListAdapter<MLetter.DataBean> {
    private LetterViewHolder holder;

    public LetterAdapter(Context _context, List<MLetter.DataBean> list) {
        super(_context, list);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            holder = new LetterViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.offer_adapter_letter, null);
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (LetterViewHolder) view.getTag();
        }
        try {
            final MLetter.DataBean letter = items.get(position);
            // With an empty college name only the consultant is shown. Otherwise both are joined
            // by a hyphen: college "A" and consultant "B" give "A-B".
            if (TextUtils.isEmpty(letter.college_name)){
                holder.nameView.setText(letter.consultant_name);
            }else{
                holder.nameView.setText(letter.college_name + "-" + letter.consultant_name);
            }
            holder.contentView.setText(letter.content);
            holder.timeView.setText(letter.date);
            loadCircleImage(letter.consultant_avatar, holder.avatarView);
            // A listener is set on each bind, so a recycled row opens the letter it now shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action field wins: the detail screen is used only when the action is
                    // empty.
                    if (TextUtils.isEmpty(letter.action)){
                        Bundle bundle = new Bundle();
                        bundle.putString("id", letter.id);
                        openActivity(LetterDetailActivity.class, bundle);
                    }else {
                        AppUtilsKt.openLink(context, letter.action);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private static class LetterViewHolder {
        @ViewInject(R.id.adapter_letter_img)
        CircleImageView avatarView;
        @ViewInject(R.id.adapter_letter_time)
        TextView timeView;
        @ViewInject(R.id.adapter_letter_name)
        TextView nameView;
        @ViewInject(R.id.adapter_letter_content)
        TextView contentView;
    }
}
