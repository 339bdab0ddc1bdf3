// Stands in for LoadMoreWrapper's com.github.nukc.LoadMoreWrapper.LoadMoreWrapper (the wrapper builder; the library
// is not served here): wraps a RecyclerView adapter with a loading footer and calls the listener at the end of the
// list.
package com.github.nukc.LoadMoreWrapper;

import android.support.v7.widget.RecyclerView;

public class LoadMoreWrapper {

    private final LoadMoreAdapter adapter;

    private LoadMoreWrapper(RecyclerView.Adapter adapter) {
        this.adapter = new LoadMoreAdapter(adapter);
    }

    /** Wraps adapter. */
    public static LoadMoreWrapper with(RecyclerView.Adapter adapter) {
        return new LoadMoreWrapper(adapter);
    }

    /** The listener called when the user reaches the end. */
    public LoadMoreWrapper setListener(LoadMoreAdapter.OnLoadMoreListener listener) {
        adapter.listener = listener;
        return this;
    }

    /** Shows the wrapped adapter in recyclerView. */
    public void into(RecyclerView recyclerView) {
        recyclerView.setAdapter(adapter);
    }

    /** Whether there is more to load: the footer shows and the listener is called only while it is on. */
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        adapter.setLoadMoreEnabled(loadMoreEnabled);
    }
}
