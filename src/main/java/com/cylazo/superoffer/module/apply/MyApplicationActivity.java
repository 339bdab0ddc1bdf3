/*
 * Shows the user's applications as a paged list with pull-to-refresh and load-more, and handles an
 * enrollment confirmation sent as an event. The paging fields pageIndex, pageSize, hasMore and
 * isLoading are declared outside this class and shared by all three load paths. When hasMore is
 * false, the next response replaces the list. A refresh and a successful confirmation both reset
 * to page 1 with hasMore false, and a load-more advances the page and appends. isLoading is set
 * when a request is sent and blocks refresh and load-more until it clears.
 */
package com.cylazo.superoffer.module.apply;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.github.nukc.LoadMoreWrapper.LoadMoreAdapter;
import com.github.nukc.LoadMoreWrapper.LoadMoreWrapper;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.ApplyApi;
import com.cylazo.superoffer.api.OfferApi;
import com.cylazo.superoffer.app.BaseUserActivity;
import com.cylazo.superoffer.holder.NoteHolder;
import com.cylazo.superoffer.model.ApplyList;
import com.cylazo.superoffer.model.M;
import com.cylazo.superoffer.module.apply.adapter.ApplyAdapter;
import com.cylazo.superoffer.utils.UserSession;
import com.cylazo.superoffer.utils.dialog.SVProgressHUD;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_activity_myapplication)
public class MyApplicationActivity extends BaseUserActivity {

    @ViewInject(R.id.myapplication_refershLayout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.myapplication_recycleview)
    private RecyclerView recyclerView;

    /**
     * Created with no items and never attached directly. The load-more wrapper wraps it and is the
     * adapter placed into the RecyclerView.
     */
    private ApplyAdapter adapter;
    private LoadMoreWrapper loadMoreWrapper;

    @Override
    protected void initView(Bundle savedInstanceState) {

        setTitleBar(getResString(R.string.offer_title_myapplication), 0, R.mipmap.icon_back, 0, 0);
        adapter = new ApplyAdapter(this, null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        loadMoreWrapper = LoadMoreWrapper.with(adapter);
        loadMoreWrapper.setListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(LoadMoreAdapter.Enabled enabled) {
                // A page is advanced only when the last response reported more pages and no
                // request is in flight. For example, if page 1 returned hasNext true, this asks
                // for page 2.
                if (hasMore && !isLoading) {
                    pageIndex++;
                    loadApplications();
                }
            }
        }).into(recyclerView);
        // The first load uses whatever starting value pageIndex holds.
        loadApplications();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isLoading)
                    return;
                // Resetting hasMore makes the coming response replace the list rather than append
                // to it.
                pageIndex = 1;
                hasMore = false;
                loadApplications();
            }
        });
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    private void loadApplications() {
        isLoading = true;
        ApplyApi.INSTANCE.getApplyList(pageIndex,pageSize,new ApiResponseHandler() {
            @Override
            public void onPageData(String data, int statusCode, boolean hasNext) {
                // Turns the load-more footer on or off to match the server's next-page flag.
                loadMoreWrapper.setLoadMoreEnabled(hasNext);
                refreshLayout.setVisibility(View.VISIBLE);
                LogUtil.d("申请列表:" + data);

                ApplyList result = JSON.parseObject(data, ApplyList.class);
                if (result != null) {
                    if (result.code != 0) {
                        showToast(result.msg);
                    } else {
                        // hasMore still holds the previous response's value here, because it is
                        // updated only below. For example, after a refresh it is false, so
                        // setItems replaces the list. On page 2 it is true, so addItems appends.
                        if (hasMore) {
                            adapter.addItems(result.data);
                        } else {
                            adapter.setItems(result.data);
                        }
                    }
                }
                // Updated even when parsing fails or the server returns an error code, so the next
                // load follows the server's flag.
                hasMore = hasNext;
            }

            @Override
            public void handleFailure(String data, Integer statusCode, String error) {
                super.handleFailure(data, statusCode, error);
                // A failed later page is asked for again at the next load-more.
                if (pageIndex > 1) pageIndex--;
            }

            @Override
            public void onRequestFinished() {
                // Set when the request is sent and cleared here, after success and failure alike.
                isLoading = false;
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Subscribe
    public void onEventMainThread(NoteHolder note) {
        // The event's text is passed on as the program id to confirm.
        confirmEnrollment(note.text);
    }

    private void confirmEnrollment(String progId) {
        // Asks the server to confirm enrollment for the program. This runs separately from the
        // list paging, except that success triggers a reload.
        OfferApi.instance.grabEnroll(progId,new ApiResponseHandler() {
            @Override
            public void onSuccessData(String data, int statusCode) {
                LogUtil.d("抢录取通知书:" + data);
                M result = JSON.parseObject(data, M.class);
                if (result != null) {
                    if (result.code != 0) {
                        showToast(result.msg);
                    } else {
                        // Records the enrollment locally, then reloads from page 1, replacing the
                        // list as a refresh does, so it shows the new state.
                        UserSession.putString("is_enroll","1");
                        pageIndex = 1;
                        hasMore = false;
                        loadApplications();
                    }
                }
            }

            @Override
            public void handleFailure(String msg, Integer errCode, String errMsg) {
                LogUtil.e(msg);
                // A failure shows an error in the progress indicator and does not call the base
                // failure handling.
                progressHud.showErrorWithStatus(getResString(R.string.offer_dialog_load_error));
            }

            @Override
            public void onRequestStarted() {
                // Dismisses first so that any indicator already showing is replaced by the loading
                // one.
                progressHud.dismiss();
                progressHud.showWithStatus(getResString(R.string.offer_loading), SVProgressHUD.SVProgressHUDMaskType.Gradient);
            }

            @Override
            public void onRequestFinished() {
                progressHud.dismiss();
            }
        });
    }

}
