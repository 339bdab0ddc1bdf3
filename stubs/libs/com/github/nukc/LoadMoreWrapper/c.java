// Stands in for LoadMoreWrapper's com.github.nukc.LoadMoreWrapper.c (the wrapper builder, under the names its
// callers use): wraps a RecyclerView adapter with a loading footer and calls the listener at the end of the list.
package com.github.nukc.LoadMoreWrapper;

import android.support.v7.widget.RecyclerView;

public class c {

    private final a adapter;

    private c(RecyclerView.Adapter adapter) {
        this.adapter = new a(adapter);
    }

    /** Wraps adapter. */
    public static c a(RecyclerView.Adapter adapter) {
        return new c(adapter);
    }

    /** The listener called when the user reaches the end. */
    public c a(a.f listener) {
        adapter.listener = listener;
        return this;
    }

    /** Shows the wrapped adapter in recyclerView. */
    public void a(RecyclerView recyclerView) {
        recyclerView.setAdapter(adapter);
    }

    /** Whether there is more to load: the footer shows and the listener is called only while it is on. */
    public void a(boolean loadMoreEnabled) {
        adapter.setLoadMoreEnabled(loadMoreEnabled);
    }
}
