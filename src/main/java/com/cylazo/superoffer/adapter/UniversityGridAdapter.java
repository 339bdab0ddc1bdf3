/*
 * Fills a grid of university features. Each cell loads the feature's icon through the inherited
 * loadImage and shows the feature's name.
 */
package com.cylazo.superoffer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.BaseListAdapter;
import com.cylazo.superoffer.model.MCollegeInfo;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 适配器： 大学亮点表格
 */
public class UniversityGridAdapter extends BaseListAdapter<MCollegeInfo.DataBean.FeaturesBean> {
    public UniversityGridAdapter(Context context, List<MCollegeInfo.DataBean.FeaturesBean> items) {
        super(context, items);
    }

    private UniversityGridViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell gets its widgets injected by xUtils and its holder saved as the tag, and a
        // reused cell reads that holder back.
        if (convertView==null) {
            holder=new UniversityGridViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.offer_adapter_unigridview, null);
            x.view().inject(holder,convertView);
            convertView.setTag(holder);
        }else {
            holder=(UniversityGridViewHolder) convertView.getTag();
        }
        try {
            MCollegeInfo.DataBean.FeaturesBean bean=items.get(position);
            // The icon string goes to loadImage unchanged, while the news and photo adapters first
            // pass paths through ImageUtils.getFullUrl.
            loadImage(bean.icon,holder.icon);
            holder.value.setText(bean.name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * ViewHolder类
     */
    private static class UniversityGridViewHolder{
        @ViewInject(R.id.adapter_unigridview_img)
        ImageView icon;//图片
        @ViewInject(R.id.adapter_unigridview_value)
        TextView value;//简短描述
    }
}
