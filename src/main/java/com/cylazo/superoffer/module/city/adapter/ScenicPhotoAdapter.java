/*
 * Shows each photo group (ListSubBean) as a row with its first photo as a cover, an optional
 * summary and a location name, and opens ImageViewPagerActivity over the group's photos when the
 * cover is tapped. getPhotoPaths and getPhotoContents turn the group's list_sub_sub into two
 * arrays of the same length and order, so entry i in each describes the same photo. The click
 * handler puts both arrays in the bundle along with a start index. Rows are recycled through a
 * holder stored as the view's tag.
 */
package com.cylazo.superoffer.module.city.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.BaseListAdapter;
import com.cylazo.superoffer.model.MCityPhoto;
import com.cylazo.superoffer.module.main.ImageViewPagerActivity;
import com.cylazo.superoffer.utils.ImageUtils;
import com.cylazo.superoffer.view.RoundedImageView;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ScenicPhotoAdapter<T> extends BaseListAdapter<T> {

    private PhotoViewHolder holder;

    public ScenicPhotoAdapter(Context context, List<T> items) {
        super(context, items);
    }

    /**
     * Maps each photo's path through ImageUtils.getFullUrl, keeping the list order so paths line
     * up with the captions from getPhotoContents.
     */
    public String[] getPhotoPaths(MCityPhoto.DataBean.FListBean.ListSubBean bean) {
        String[] images = new String[bean.list_sub_sub.size()];
        for (int i = 0; i < bean.list_sub_sub.size(); i++) {
            images[i] = ImageUtils.getFullUrl(bean.list_sub_sub.get(i).path);
        }
        return images;
    }

    /**
     * Builds one caption per photo. When both are non-empty, name and summary are joined by a
     * newline, so name "A" with summary "B" gives "A\nB". When summary is empty the name alone is
     * used, and when name is empty the summary is used as it is.
     */
    public String[] getPhotoContents(MCityPhoto.DataBean.FListBean.ListSubBean bean) {
        String[] contents = new String[bean.list_sub_sub.size()];
        for (int i = 0; i < bean.list_sub_sub.size(); i++) {
            MCityPhoto.DataBean.FListBean.ListSubBean.ListSubSubBean content = bean.list_sub_sub.get(i);
            if (!TextUtils.isEmpty(content.name)) {
                contents[i] = TextUtils.isEmpty(content.summary) ? content.name : content.name + "\n" + content.summary;
            } else {
                contents[i] = content.summary;
            }
        }
        return contents;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new PhotoViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.offer_adapter_cityinfophoto, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }
        try {
            // Declared final so the click listener below can read this row's group.
            final MCityPhoto.DataBean.FListBean.ListSubBean bean = (MCityPhoto.DataBean.FListBean.ListSubBean) items.get(position);

            // Both branches set visibility, so a recycled row does not keep a summary from its
            // previous group.
            if (!TextUtils.isEmpty(bean.summary_sub_sub)) {
                holder.content.setText(bean.summary_sub_sub);
                holder.content.setVisibility(View.VISIBLE);
            } else {
                holder.content.setVisibility(View.GONE);
            }
            holder.location.setText(bean.name_sub_sub);

            // Only the first photo is shown as the cover; with a null or empty list the cover is
            // cleared, so a reused row does not keep the previous one.
            loadImage(bean.list_sub_sub != null && bean.list_sub_sub.size() > 0 ? bean.list_sub_sub.get(0).path : null, holder.image);

            // The listener is replaced on every bind, so a recycled row opens its current group
            // and not the one it showed before.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A group without photos has nothing to open.
                    if (bean.list_sub_sub == null) return;
                    Bundle bundle = new Bundle();
                    // The viewer starts at the first photo, which is the one shown as the cover.
                    bundle.putInt("index", 0);
                    bundle.putStringArray("values", getPhotoPaths(bean));
                    bundle.putStringArray("contents", getPhotoContents(bean));
                    openActivity(ImageViewPagerActivity.class, bundle);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    private static class PhotoViewHolder {
        @ViewInject(R.id.adapter_cityinfoscenic_img)
        RoundedImageView image;
        @ViewInject(R.id.adapter_cityinfoscenic_content)
        TextView content;
        @ViewInject(R.id.adapter_cityinfoscenic_locaton)
        TextView location;
    }

}
