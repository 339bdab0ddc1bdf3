/*
 * A lazy news page. initData runs when the page is first shown: it builds the adapter and starts
 * page 1, and scrolling to the end loads the next page. loadNews shares page, hasMore and loading
 * with the scroll listener, the retry and the search handler. The search handler works because
 * BaseFragment registers this class with EventBus, as it has a @Subscribe method.
 */
package com.cylazo.superoffer.module.news.fragment;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.adapter.NewsListAdapter;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.NewsApi;
import com.cylazo.superoffer.app.BaseFragment;
import com.cylazo.superoffer.holder.FlaggedTextHolder;
import com.cylazo.superoffer.model.NewsListModel;
import com.cylazo.superoffer.utils.EndlessScrollListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * One page of news: the news of the tag in "tag" (DiscoverFragment), or the user's own articles of
 * the "filter" (MyForumActivity); paged, and searched with the discover tab's search box.
 */
@ContentView(R.layout.offer_fragment_newslist)
public class NewsListFragment extends BaseFragment {

    @ViewInject(R.id.newslist_listview)
    private ListView listView;

    @ViewInject(R.id.newslist_loading)
    private View loadingView;

    @ViewInject(R.id.newslist_load_error)
    private View errorView;

    @ViewInject(R.id.newslist_empty)
    private View emptyView;

    private NewsListAdapter adapter;
    private String searchText;

    @Override
    protected boolean isLazy() {
        // Pages in a pager fetch only once they are shown.
        return true;
    }

    @Override
    protected void initData() {
        // Creates loadMoreLayout, which the first reply adds as the footer.
        initViews();
        adapter = new NewsListAdapter(getContext(), new ArrayList<NewsListModel.DataBean>());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads only when scrolling has stopped on the last row, the server reported more
                // pages and no request is running. For example, with 10 rows plus the footer,
                // getCount() is 11 and the last visible position must be 10.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
                        && hasMore && !loading) {
                    // Raised before the request; a failed request lowers it again.
                    page++;
                    loadNews();
                }
            }
        });
        loadNews();
    }

    @Event(R.id.newslist_load_error)
    private void retry(View view) {
        // Retry swaps the error view for the spinner and starts again from page 1.
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        page = 1;
        loadNews();
    }

    private void loadNews() {
        loading = true;
        // The "tag" page passes no "filter" (null). MyForumActivity's pages may lack "tag", which
        // then becomes "".
        NewsApi.getNewsIndex(getArguments().getString("tag", ""), searchText, getArguments().getString("filter"), page, pageSize, new ApiResponseHandler() {
            @Override
            public void onPageData(String data, int totalPage, boolean more) {
                NewsListModel news = JSON.parseObject(data, NewsListModel.class);
                // An unparseable reply changes no rows.
                if (news == null) {
                    return;
                }
                if (news.code != 0) {
                    showToast(news.msg);
                    return;
                }
                // Page 1 (first load, retry or search) replaces the rows; later pages are
                // appended.
                if (page == 1) {
                    adapter.setItems(news.data);
                } else {
                    adapter.addAllItems(news.data);
                }
                // The empty view is based on every row now held, not only this page.
                emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                // The footer is removed and then added again only when more pages exist, so there
                // is at most one footer and none after the last page.
                listView.removeFooterView(loadMoreLayout);
                hasMore = more;
                if (hasMore) {
                    listView.addFooterView(loadMoreLayout);
                }
            }

            @Override
            public void handleFailure(@Nullable String data, @Nullable Integer statusCode, @Nullable String error) {
                // Only a failed first page shows the error view, which the user taps to retry.
                if (page == 1) {
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    page--; // asked for again at the next scroll to the end
                }
            }

            @Override
            public void onRequestFinished() {
                // Clearing the flag lets the scroll listener request the next page again.
                loading = false;
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The search box of the discover tab: the list is searched when the user presses search.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FlaggedTextHolder holder) {
        searchText = holder.text;
        // The text is always stored. A new load starts only on a search press, and only once
        // initData has built the adapter; otherwise the first load uses the stored text.
        if (holder.flag && adapter != null) {
            page = 1;
            loadNews();
        }
    }
}
