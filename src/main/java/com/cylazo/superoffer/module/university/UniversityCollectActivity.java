/*
 * Lists the user's saved universities in a RecyclerView, 15 per page, and fetches more as the end
 * is reached. initView wraps UniversityAdapter in a LoadMoreWrapper whose listener advances
 * pageIndex and calls loadCollects, then loads the first page. The inherited pageIndex, pageSize,
 * hasMore and isLoading fields are shared with the callbacks: isLoading blocks overlapping
 * requests, and hasMore decides whether a reply is appended or replaces the list. A FlagHolder
 * event from EventBus resets paging and reloads from page 1.
 */
package com.cylazo.superoffer.module.university;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.github.nukc.LoadMoreWrapper.LoadMoreAdapter;
import com.github.nukc.LoadMoreWrapper.LoadMoreWrapper;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.CollegeApi;
import com.cylazo.superoffer.app.BaseActivity;
import com.cylazo.superoffer.holder.FlagHolder;
import com.cylazo.superoffer.model.MCollegeCollect;
import com.cylazo.superoffer.module.university.adapter.UniversityAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_activity_collectuniversity)
public class UniversityCollectActivity extends BaseActivity {

    @ViewInject(R.id.collectuniversity_loading)
    View loadingView;

    @ViewInject(R.id.collectuniversity_load_error)
    View errorView;

    @ViewInject(R.id.collectuniversity_recycleview)
    private RecyclerView recyclerView;

    private UniversityAdapter adapter;
    private LoadMoreWrapper loadMoreWrapper;

    @Event({R.id.collectuniversity_load_error})
    private void click(View v) {
        // Retry from the error view. It asks for the same pageIndex again.
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        loadCollects();
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The page size is set before the first loadCollects call so that request already uses it.
        pageSize = 15;
        setTitleBar(getResString(R.string.title_collect), 0, R.mipmap.icon_back, 0, 0);
        adapter = new UniversityAdapter<>(this, null, 0);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // The load-more footer wraps the adapter and is attached to the RecyclerView by into().
        loadMoreWrapper = LoadMoreWrapper.with(adapter);
        loadMoreWrapper.setListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(LoadMoreAdapter.Enabled enabled) {
                // request the next page only if there is one and no request is running
                if (hasMore && !isLoading) {
                    pageIndex = pageIndex + 1;
                    loadCollects();
                }
            }
        }).into(recyclerView);
        loadCollects();
    }


    private void loadCollects() {
        // Set before the request and cleared in onRequestFinished, so the load-more listener
        // cannot start a second request meanwhile.
        isLoading = true;
        CollegeApi.INSTANCE.getFavorites(pageIndex, pageSize, new ApiResponseHandler() {
            @Override
            public void onPageData(String data, int totalPage, boolean hasNextPage) {
                LogUtil.d("收藏的学校:" + data);
                MCollegeCollect collects = JSON.parseObject(data, MCollegeCollect.class);
                // The footer stays enabled only while the server reports a next page.
                loadMoreWrapper.setLoadMoreEnabled(hasNextPage);
                if (collects != null) {
                    if (collects.code != 0) {
                        showToast(collects.msg);
                    } else {
                        // hasMore still holds the previous page's value here, because it is
                        // updated only after the reply is handled. Page 1 therefore replaces the
                        // items. If page 1 reports a next page, hasMore becomes true and page 2 is
                        // appended.
                        if (hasMore) {
                            adapter.addItems(collects.data);
                        } else {
                            adapter.setItems(collects.data);
                        }
                    }
                }
                hasMore = hasNextPage;

            }

            @Override
            public void handleFailure(@Nullable String data, @Nullable Integer code, @Nullable String msg) {
                // The error view appears only when nothing has been shown; a later page failing
                // keeps the list already loaded and is asked for again at the next load-more.
                if (adapter.getItemCount() == 0) errorView.setVisibility(View.VISIBLE);
                // Rolls back the page advanced by the load-more listener so the same page is
                // requested next time; page 1 is never decremented.
                if (pageIndex > 1) pageIndex--;
            }

            @Override
            public void onRequestFinished() {
                isLoading = false;
                loadingView.setVisibility(View.GONE);
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FlagHolder flagHolder) {
        // Resetting hasMore makes the next reply replace the list instead of appending to it, and
        // paging restarts at page 1.
        hasMore = false;
        pageIndex = 1;
        loadCollects();
    }
}
