package com.cylazo.superoffer.utils;

import android.widget.AbsListView;

/**
 * A list scroll listener with empty bodies: the lists override onScrollStateChanged to load their
 * next page, or onScroll to follow the visible row.
 */
public class EndlessScrollListener implements AbsListView.OnScrollListener {

    /**
     * Both bodies stay empty, so a subclass overrides only the callback it needs and needs no
     * super call.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
