/*
 * A RecyclerView adapter for the user's applications, with one row per Apply showing number,
 * names, time and status. onCreateViewHolder and onBindViewHolder pass straight to
 * createApplyHolder and bindApplyHolder. Tapping a row opens MyApplicationStatusActivity with the
 * application's id under the key "id". The enrol button appears only when the application has a
 * "grabEnroll" action. Pressing it posts a NoteHolder with the id on the default EventBus.
 * setItems replaces the list, while addItems appends to the list already held.
 */
package com.cylazo.superoffer.module.apply.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.holder.NoteHolder;
import com.cylazo.superoffer.model.Apply;
import com.cylazo.superoffer.module.apply.MyApplicationStatusActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ApplyAdapter extends RecyclerView.Adapter{
    Context context;
    List<Apply> items;

    public ApplyAdapter(Context context, List<Apply> items) {
        this.context = context;
        this.items =items;
    }

    /**
     * The row is inflated with the list's layout parameters, and fields marked with ViewInject are
     * bound to it by the xUtils injector.
     */
    public ApplyViewHolder createApplyHolder(ViewGroup parent, int viewType) {
        View v=LayoutInflater.from(context).inflate(R.layout.offer_adapter_apply, parent, false);
        ApplyViewHolder holder = new ApplyViewHolder(v);
        x.view().inject(holder, v);
        return holder;
    }

    public void bindApplyHolder(ApplyViewHolder holder, int position) {
        // If anything throws, such as actions being null, the exception is printed and the fields
        // set so far remain.
        try {
            final Apply apply = items.get(position);
            holder.numberText.setText(apply.number);
            holder.familyNameText.setText(apply.family_name);
            holder.givenNameText.setText(apply.given_name);
            holder.timeText.setText(apply.created_at_label);
            holder.statusText.setText(apply.status_label);
            holder.rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", apply.id);
                    openActivity(MyApplicationStatusActivity.class, bundle);
                }
            });
            // An enrolment offer is confirmed from its row: MyApplicationActivity hears the NoteHolder.
            holder.enrollButton.setVisibility(View.GONE);
            // If several "grabEnroll" actions exist, the last one sets the label and the click
            // handler.
            for (final Apply.Action action : apply.actions) {
                if ("grabEnroll".equals(action.action)) {
                    holder.enrollButton.setText(action.label);
                    holder.enrollButton.setVisibility(View.VISIBLE);
                    holder.enrollButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NoteHolder note = new NoteHolder();
                            note.text = apply.id;
                            EventBus.getDefault().post(note);
                        }
                    });
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static class ApplyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the whole row, so a tap anywhere on it opens the details.
         */
        View rootView;
        @ViewInject(R.id.adapter_apply_num)
        TextView numberText;
        @ViewInject(R.id.adapter_apply_family_name)
        TextView familyNameText;
        @ViewInject(R.id.adapter_apply_given_name)
        TextView givenNameText;
        @ViewInject(R.id.adapter_apply_time)
        TextView timeText;
        @ViewInject(R.id.adapter_apply_status)
        TextView statusText;
        @ViewInject(R.id.adapter_apply_enroll)
        TextView enrollButton;

        public ApplyViewHolder(View itemView) {
            super(itemView);
            rootView=itemView;
        }
    }



    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        // Extras are attached only when a bundle is given.
        if(bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public void setItems(List<Apply> list) {
        items = list;
        notifyDataSetChanged();
    }

    public void addItems(List<Apply> list) {
        // addAll changes the list object given to the constructor or setItems. If no list is held
        // yet, the call does nothing.
        if(items != null && list != null) {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }






    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items==null?0: items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createApplyHolder, so this cast holds.
        bindApplyHolder((ApplyViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createApplyHolder(parent,viewType);
    }
}
