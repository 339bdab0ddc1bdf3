/*
 * Shows image thumbnails in rows from offer_adapter_photoimageview. It also returns the full image
 * paths and the summaries as arrays in list order, so index i of either array matches row i.
 */
package com.cylazo.superoffer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.BaseListAdapter;
import com.cylazo.superoffer.model.MImage;
import com.cylazo.superoffer.utils.ImageUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 列表适配器：图片浏览
 */
public class PhotoAdapter extends BaseListAdapter<MImage.DataBean> {
    public PhotoAdapter(Context context, List<MImage.DataBean> items) {
        super(context, items);
    }

    private PhotoViewHolder holder;
    private String[] urls;

    /**
     * Each url is the bean's path field, not its thumb, passed through ImageUtils.getFullUrl. With
     * a null list, the array from the previous call is returned, or null if none was built. The
     * array length comes from getCount, while the loop follows items.size.
     */
    public String[] getUrls() {
        // Rebuilt on every call, so a page appended since the last call is included.
        if (items!=null) {
            urls=new String[getCount()];
            for (int i = 0; i < items.size(); i++) {
                MImage.DataBean bean = items.get(i);
                urls[i]= ImageUtils.getFullUrl(bean.path);
            }
        }
        return urls;
    }

    /**
     * Returns one summary per item, and an entry can be null. Its indexes line up with getUrls.
     */
    public String[] getSummaries(){
        String[] summaries=new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            summaries[i] = items.get(i).summary;
        }
        return summaries;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null) {
            holder=new PhotoViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.offer_adapter_photoimageview, null);
            x.view().inject(holder,convertView);
            convertView.setTag(holder);
        }else {
            holder=(PhotoViewHolder) convertView.getTag();
        }
        // Rows display the thumb field, while getUrls gives the path field of the same item.
        try {
            MImage.DataBean bean=items.get(position);
            String url= ImageUtils.getFullUrl(bean.thumb);
            loadImage(url,holder.image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * ViewHolder类
     */
    private static class PhotoViewHolder{
        @ViewInject(R.id.adapter_photoimageview_img)
        ImageView image;//图片
    }
}
