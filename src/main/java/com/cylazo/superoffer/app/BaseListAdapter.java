/*
 * Base for list adapters that keep a Context and a mutable item list. Each change to the list
 * calls notifyDataSetChanged so the attached view redraws. getCount, getItem and getItemId read
 * that same list. The image helpers pass the stored context to the shared ImageLoader.
 */
package com.cylazo.superoffer.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cylazo.superoffer.view.CircleImageView;

import java.util.List;

/**
 * Left abstract because getView is not implemented here, so each subclass must build its own row
 * views.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    /**
     * Public and held by reference: setItems stores the caller's own list, so changes made to it
     * elsewhere only show after a notify.
     */
    public List<T> items;

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public void openActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null)
            intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public void addItem(T itemData) {
        // A null item or a null list makes this a no-op, with no redraw.
        if (items != null && itemData != null) {
            items.add(itemData);
            notifyDataSetChanged();
        }
    }


    public void loadImage(String src, ImageView imgView) {
        com.cylazo.superoffer.utils.ImageLoader.getInstance().displayImage(context, src, imgView);
    }

    public void loadCircleImage(String src, CircleImageView imgView) {
        com.cylazo.superoffer.utils.ImageLoader.getInstance().displayImage(context, src, imgView);
    }

    public void setItems(List<T> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    public void insertItems(List<T> list, int position) {
        if (items != null && list != null) {
            // position must lie between 0 and the current size, or List.addAll throws
            // IndexOutOfBoundsException.
            items.addAll(position, list);
            notifyDataSetChanged();
        }
    }


    public void loadImageDefault(String src, ImageView imgView) {
        com.cylazo.superoffer.utils.ImageLoader.getInstance().displayImage(context, src, imgView);
    }

    public void addAllItems(List<T> list) {
        if (items != null && list != null) {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }


    public void loadImageAsync(String src, ImageView imgView) {
        com.cylazo.superoffer.utils.ImageLoader.getInstance().displayAvatar(context, src, imgView);
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
        }
        // Notifies even when items is null, so the view still refreshes and shows a count of zero.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        if (items == null && position < getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when items are inserted before it.
        return position;
    }

}
