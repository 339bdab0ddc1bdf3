/*
 * Drives a RecyclerView of university images. onCreateViewHolder and onBindViewHolder hand off to
 * createItemHolder and bindItem, which load each image and show a caption on the first and last
 * cells. Taps go to an optional OnItemClickListener along with the bound position. getImageUrls
 * and getLabels return arrays with one entry per image, for use outside the list.
 */
package com.cylazo.superoffer.adapter;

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
import com.cylazo.superoffer.utils.ImageUtils;

import java.util.List;

/**
 * 适配器：大学图片
 */
public class UniversityInfoImageAdapter extends RecyclerView.Adapter {
    private List<MCollegeInfo.DataBean.ImagesBean> items;//数据
    private Context context;
    /**
     * label starts the caption text on the first and last cells.
     */
    private String label;

    public UniversityInfoImageAdapter(Context context, List<MCollegeInfo.DataBean.ImagesBean> items, String label) {
        this.context = context;
        this.items = items;
        this.label = label;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ImageViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public ImageViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Passing parent with false gives the row the parent's layout params without attaching it,
        // since RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offer_adapter_universityinfoimageitem, parent, false);
        return new ImageViewHolder(view);
    }

    /**
     * 自定义监听器
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }
    private OnItemClickListener listener;

    public void bindItem(final ImageViewHolder holder, final int position) {
        // holder.itemView here is ImageViewHolder's own field, the child found by R.id.view, not
        // the base class's root view. The click listener is therefore set on that child.
        final View itemView = holder.itemView;
        // With five images, positions 0 and 4 show the caption. With one image, position 0 is both
        // first and last.
        if (position == 0 || position == items.size()-1) {//首尾两项显示数量
            holder.text.setText(label+" "+context.getResources().getString(R.string.msg_zhang)+"\n"+context.getResources().getString(R.string.msg_viewall));
            holder.text.setVisibility(View.VISIBLE);
        }else {
            holder.text.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(context, ImageUtils.getFullUrl(items.get(position).url), holder.image);
        // The position is captured at bind time. The listener field is read on each click, so a
        // listener set after binding still receives taps.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null) listener.onItemClick(itemView,position);
            }
        });
    }

    /**
     * Urls are taken raw, without ImageUtils.getFullUrl, and cut at the first '?'. So
     * "a.jpg?w=200" gives "a.jpg", and a url with no '?' is kept whole.
     */
    public String[] getImageUrls() {
        String[] urls=new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            urls[i]=items.get(i).url.split("\\?")[0];
        }
        return urls;
    }

    /**
     * Returns one empty string per image, so the array has the same length as getImageUrls.
     */
    public String[] getLabels() {
        String[] labels=new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            labels[i]="";
        }
        return labels;
    }

    /**
     * Item类
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView image;
        TextView text;

        public ImageViewHolder(View itemView) {
            super(itemView);
            // This field hides RecyclerView.ViewHolder.itemView inside the class, while super
            // still receives the full root view.
            this.itemView=itemView.findViewById(R.id.view);
            text = (TextView) itemView.findViewById(R.id.value);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
