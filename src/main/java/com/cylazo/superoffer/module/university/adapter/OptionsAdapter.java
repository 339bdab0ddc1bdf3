/*
 * List adapter for option rows. Each row shows its name, in the theme colour when its id equals
 * the selected id, plus a secondary value when the item has a select id. setSelection sets the
 * selected index and id together with a new item list. A tap passes the row position, the stored
 * selected index and the item to OnOptionClickListener, which decides how the selection changes.
 */
package com.cylazo.superoffer.module.university.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.BaseListAdapter;
import com.cylazo.superoffer.model.MTag;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OptionsAdapter extends BaseListAdapter<MTag.DataBean>{

    /**
     * -1 means no row is selected; this value is only passed back to the listener, and
     * highlighting depends on selectedId alone.
     */
    int selectedIndex = -1;

    /**
     * Compared with each item's id; null, or an id that matches no item, highlights no row.
     */
    String selectedId = "";
    OnOptionClickListener listener;
    int normalColor;
    int selectedColor;

    public OptionsAdapter(Context context, List<MTag.DataBean> items) {
        super(context, items);
        normalColor = ContextCompat.getColor(context, R.color.text_3);
        selectedColor = ContextCompat.getColor(context, R.color.theme_color);
    }

    /**
     * The index and id are stored before setItems, so any redraw that setItems causes already uses
     * the new selection.
     */
    public void setSelection(int index, String id, List<MTag.DataBean> items){
        selectedIndex = index;
        selectedId = id;
        setItems(items);
    }

    public void setListener(OnOptionClickListener _listener){
        listener = _listener;
    }

    /**
     * Holds the holder of the row that went through getView most recently.
     */
    private OptionHolder holder;

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // A recycled view reuses the holder stored in its tag; a new view is inflated, injected
        // and tagged.
        if(view == null){
            holder = new OptionHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_major_list_options, null);
            x.view().inject(holder, view);
            view.setTag(holder);
        }else{
            holder = (OptionHolder)view.getTag();
        }

        try {
            final MTag.DataBean item = items.get(position);

            if(selectedId != null && item.id != null && item.id.equals(selectedId)){
                holder.nameText.setTextColor(selectedColor);
            }else{
                holder.nameText.setTextColor(normalColor);
            }

            holder.nameText.setText(item.name);

            // The value appears only when selectId is non-empty; the else branch hides it again in
            // case a recycled row had shown it.
            if(!TextUtils.isEmpty(item.selectId)) {
                holder.valueText.setText(item.selectValue);
                holder.valueText.setVisibility(View.VISIBLE);
            }else{
                holder.valueText.setVisibility(View.GONE);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(listener != null){
                        // The listener receives the stored selectedIndex, not the tapped position
                        // as the new selection, so it can compare the two.
                        listener.onOptionClick(position, selectedIndex, item);
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

        return view;
    }

    static class OptionHolder{
        @ViewInject(R.id.adapter_options_value)
        TextView nameText;
        @ViewInject(R.id.adapter_options_select)
        TextView valueText;
    }

    public interface OnOptionClickListener{
        void onOptionClick(int position, int selectedIndex, MTag.DataBean item);
    }


}
