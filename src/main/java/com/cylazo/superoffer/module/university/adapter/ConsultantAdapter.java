/*
 * RecyclerView adapter for consultant rows, each showing a name, an introduction and an avatar
 * loaded through ImageLoader. onCreateViewHolder inflates the row layout and lets xUtils inject
 * the holder's annotated views. onBindViewHolder fills those views from the list and reports a tap
 * on a row by position to the listener set with setListener.
 */
package com.cylazo.superoffer.module.university.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.model.MCollegeInfo;
import com.cylazo.superoffer.utils.ImageLoader;
import com.cylazo.superoffer.view.CircleImageView;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ConsultantAdapter extends RecyclerView.Adapter<ConsultantAdapter.ConsultantHolder>{
    /**
     * Kept by reference; getItemCount treats null as an empty list.
     */
    List<MCollegeInfo.DataBean.Consultant> consultants;
    Context context;
    /**
     * May be null, and taps are ignored until a listener is set.
     */
    OnConsultantClickListener listener;
    String label;

    public ConsultantAdapter(Context _context, List<MCollegeInfo.DataBean.Consultant> _consultants, String label){
        context = _context;
        consultants = _consultants;
        this.label = label;
    }

    @Override
    public void onBindViewHolder(ConsultantHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public ConsultantHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ConsultantHolder createHolder(ViewGroup parent, int type){
        View view = LayoutInflater.from(context).inflate(R.layout.offer_adapter_consultant, null);
        ConsultantHolder holder = new ConsultantHolder(view);
        // Fills the holder's @ViewInject fields from the inflated view; without this call the
        // holder's views stay null and binding fails.
        x.view().inject(holder, view);
        return holder;
    }

    public void setListener(OnConsultantClickListener listener){
        this.listener = listener;
    }

    /**
     * Any exception, such as a position outside the list, is printed and the row keeps whatever it
     * showed before.
     */
    public void bindHolder(ConsultantHolder holder, final int position){
        try {
            final MCollegeInfo.DataBean.Consultant consultant = consultants.get(position);

            holder.nameText.setText(consultant.name);
            holder.introText.setText(consultant.introduction);

            // Consultants without imInfo get no avatar; every row reports its click, and the
            // listener decides whether a chat starts.
            loadImage(consultant.imInfo != null ? consultant.imInfo.avatar : null, holder.avatar);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports the position captured at bind time; the listener looks the
                        // consultant up itself.
                        listener.onItemClick(position);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void loadImage(String url, ImageView imageView){
        ImageLoader.getInstance().displayImage(context, url, imageView);
    }

    @Override
    public int getItemCount() {
        return consultants == null ? 0 : consultants.size();
    }

    /**
     * xUtils fills the view fields of this holder in createHolder; the row view is also kept in a
     * field of its own.
     */
    public static class ConsultantHolder extends RecyclerView.ViewHolder{
        public ConsultantHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        View itemView;

        @ViewInject(R.id.consult_image)
        CircleImageView avatar;
        @ViewInject(R.id.consult_name)
        TextView nameText;
        @ViewInject(R.id.consult_content)
        TextView introText;
    }

    public interface OnConsultantClickListener{
        void onItemClick(int position);
    }
}
