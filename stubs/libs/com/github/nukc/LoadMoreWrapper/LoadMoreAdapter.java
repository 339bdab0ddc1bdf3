// Stands in for LoadMoreWrapper's com.github.nukc.LoadMoreWrapper.LoadMoreAdapter (the wrapping adapter; the library
// is not served here): the wrapped adapter's rows, then a loading footer while loading more is on; when the footer is
// shown the listener is called.
package com.github.nukc.LoadMoreWrapper;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

@SuppressWarnings("unchecked")
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    /** Called when the user has reached the end of the list. */
    public interface OnLoadMoreListener {
        void onLoadMore(Enabled enabled);
    }

    /** Handed to the listener: lets it turn loading more off. */
    public static class Enabled {

        private final LoadMoreAdapter adapter;

        Enabled(LoadMoreAdapter adapter) {
            this.adapter = adapter;
        }

        public void setLoadMoreEnabled(boolean enabled) {
            adapter.setLoadMoreEnabled(enabled);
        }
    }

    private final RecyclerView.Adapter inner;
    private final Enabled enabled = new Enabled(this);
    OnLoadMoreListener listener;
    private boolean loadMoreEnabled = true;

    LoadMoreAdapter(RecyclerView.Adapter inner) {
        this.inner = inner;
        // the footer comes after the wrapped rows, so their positions are the same here
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + i, toPosition + i);
                }
            }
        });
    }

    void setLoadMoreEnabled(boolean loadMoreEnabled) {
        if (this.loadMoreEnabled == loadMoreEnabled) {
            return;
        }
        this.loadMoreEnabled = loadMoreEnabled;
        if (loadMoreEnabled) {
            notifyItemInserted(inner.getItemCount());
        } else {
            notifyItemRemoved(inner.getItemCount());
        }
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + (loadMoreEnabled ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == inner.getItemCount() ? TYPE_FOOTER : inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) {
            return inner.onCreateViewHolder(parent, viewType);
        }
        FrameLayout footer = new FrameLayout(parent.getContext());
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.addView(new ProgressBar(parent.getContext()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return new RecyclerView.ViewHolder(footer) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() != TYPE_FOOTER) {
            inner.onBindViewHolder(holder, position);
            return;
        }
        // the footer is on screen: the end is reached (posted, as the listener may change the list)
        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && loadMoreEnabled) {
                    listener.onLoadMore(enabled);
                }
            }
        });
    }
}
