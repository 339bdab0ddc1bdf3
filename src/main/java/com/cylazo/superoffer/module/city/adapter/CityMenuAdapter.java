/*
 * Builds numbered menu rows for a list of FListBean items. The row at selectedPosition gets the
 * blue background with white text and a white arrow; every other row gets gray with black text and
 * a gray arrow. Both colors are resolved once in the constructor. getView recycles rows through a
 * holder stored as the view's tag and sets every styled property in both branches, so a reused row
 * never keeps the other look.
 */
package com.cylazo.superoffer.module.city.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.BaseActivity;
import com.cylazo.superoffer.app.BaseListAdapter;
import com.cylazo.superoffer.model.MCityPhoto;

import java.text.DecimalFormat;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CityMenuAdapter<T> extends BaseListAdapter<T> {

    private MenuViewHolder holder;
    /**
     * Index of the highlighted row, as passed by the caller; it is compared with getView's
     * position, so a value outside the list highlights no row.
     */
    private int selectedPosition = 0;
    private int selectedColor;
    private int normalColor;
    /**
     * Pads the 1-based row number to at least two digits: position 0 shows "01/", position 9 shows
     * "10/" and position 99 shows "100/".
     */
    DecimalFormat numberFormat = new DecimalFormat("00");

    public CityMenuAdapter(Context context, List<T> items, int selectedPosition) {
        super(context, items);
        this.selectedPosition = selectedPosition;
        // The context must be a BaseActivity, or this cast throws and the adapter is not built.
        BaseActivity activity = (BaseActivity) context;
        selectedColor = activity.getResColor(R.color.city_menu_blue);
        normalColor = activity.getResColor(R.color.city_menu_gray);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new MenuViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.offer_adapter_city_menu, null);
            x.view().inject(holder, convertView);
            // Set only at inflation, since the selected state stays with the view when it is
            // recycled.
            holder.valueView.setSelected(true);
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }
        try {

            if (position == selectedPosition) {
                holder.imageView.setImageResource(R.mipmap.icon_go_white);
                convertView.setBackgroundColor(selectedColor);
                holder.numView.setTextColor(Color.WHITE);
                holder.valueView.setTextColor(Color.WHITE);
            } else {
                holder.imageView.setImageResource(R.mipmap.icon_go_gray);
                convertView.setBackgroundColor(normalColor);
                holder.numView.setTextColor(Color.BLACK);
                holder.valueView.setTextColor(Color.BLACK);
            }

            MCityPhoto.DataBean.FListBean bean = (MCityPhoto.DataBean.FListBean) items.get(position);
            holder.valueView.setText(bean.name_sub);
            // Text and number are set after the styling, from the list item at this position.
            holder.numView.setText(numberFormat.format(position + 1) + "/");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    private static class MenuViewHolder {
        @ViewInject(R.id.city_menu_img)
        ImageView imageView;
        @ViewInject(R.id.city_menu_num)
        TextView numView;
        @ViewInject(R.id.city_menu_value)
        TextView valueView;
    }

}
