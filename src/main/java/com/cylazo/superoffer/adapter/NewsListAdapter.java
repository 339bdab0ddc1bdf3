/*
 * Binds each news item to a row inflated from offer_adapter_news, showing its title, view count,
 * date and the first of its pictures. Rows are reused through a holder kept as the view's tag, so
 * every bind resets the image visibility and the click listener. A tap logs a select-content event
 * for the item, then opens the item's action through AppUtilsKt.openLink.
 */
package com.cylazo.superoffer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.AnalyticsKt;
import com.cylazo.superoffer.app.AppUtilsKt;
import com.cylazo.superoffer.app.BaseListAdapter;
import com.cylazo.superoffer.model.NewsListModel;
import com.cylazo.superoffer.utils.ImageUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 列表适配器：推荐资讯
 */
public class NewsListAdapter extends BaseListAdapter<NewsListModel.DataBean> {
    public NewsListAdapter(Context context, List<NewsListModel.DataBean> items) {
        super(context, items);
    }

    private NewsViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row gets its widgets injected by xUtils into a fresh holder, and a recycled row
        // reads that holder back from its tag, so the tag must be set when the row is created.
        if (convertView==null) {
            holder=new NewsViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.offer_adapter_news, null);
            x.view().inject(holder,convertView);
            convertView.setTag(holder);
        }else {
            holder=(NewsViewHolder) convertView.getTag();
        }
        try {
            final NewsListModel.DataBean bean=items.get(position);
            holder.title.setText(bean.title);
            holder.scan.setText(bean.scan);
            holder.time.setText(bean.date);
            // The picture field can hold several paths joined by '|', and only the first is shown.
            // For "a.jpg|b.jpg" the row loads "a.jpg". For "|b.jpg" the first part is empty, so
            // the image is hidden. The bar is escaped because split takes a regex.
            if (!TextUtils.isEmpty(bean.picture)) {
                String[] images=bean.picture.split("\\|");
                String url=images[0];
                if (!TextUtils.isEmpty(url)) {
                    loadImage(ImageUtils.getFullUrl(url),holder.image);
                    holder.image.setVisibility(View.VISIBLE);
                }else {
                    holder.image.setVisibility(View.GONE);
                }
            }else {
                holder.image.setVisibility(View.GONE);
            }
            // The listener is replaced on each bind so it captures this position's bean, not the
            // bean a recycled row showed earlier.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsKt.logSelectContent(context, bean.id, bean.title, "资讯", "首页");
                    AppUtilsKt.openLink(context,bean.action);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * ViewHolder类
     */
    private static class NewsViewHolder{
        @ViewInject(R.id.adapter_news_time)
        TextView time;//时间
        @ViewInject(R.id.adapter_news_title)
        TextView title;//标题
        @ViewInject(R.id.adapter_news_scan)
        TextView scan;//浏览次数
        @ViewInject(R.id.adapter_news_img)
        ImageView image;//图片
    }
}
