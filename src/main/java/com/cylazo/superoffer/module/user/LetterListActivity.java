/*
 * Shows a paged list of in-app messages, ten per page, and loads the next page when the user
 * scrolls to the bottom. Paging state is kept in the inherited fields pageIndex, pageSize, hasMore
 * and isLoading. The response handler uses hasMore from the previous page to decide between
 * appending and replacing, then stores the new hasNext value. A footer view is shown while more
 * pages remain, and tapping the error view reloads from page 1.
 */
package com.cylazo.superoffer.module.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.adapter.LetterAdapter;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.LetterApi;
import com.cylazo.superoffer.app.BaseActivity;
import com.cylazo.superoffer.model.MLetter;
import com.cylazo.superoffer.utils.EndlessScrollListener;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_activity_letterlist)
public class LetterListActivity extends BaseActivity {

    @ViewInject(R.id.letterlist_loading)
    private View loadingView;

    @ViewInject(R.id.letterlist_load_error)
    private View errorView;

    @ViewInject(R.id.letterlist_empty)
    private View emptyView;

    @ViewInject(R.id.letterlist_listview)
    ListView listView;

    LetterAdapter adapter;

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    @Event({R.id.letterlist_load_error})
    private void click(View view) {
        int id = view.getId();
        if (id == R.id.letterlist_load_error) {
            loadingView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            // Resetting hasMore makes the next response replace the list instead of appending to
            // it.
            pageIndex = 1;
            hasMore = false;
            loadLetters();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        pageSize = 10;
        setTitleBar(getResString(R.string.title_message), 0, R.mipmap.icon_back, 0, 0);
        setupFooter();
        adapter = new LetterAdapter(this, null);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A new page is requested only when scrolling stops with the last row visible;
                // that row may be the footer, since it counts in getCount.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // isLoading prevents a second page request while one is still in flight.
                    if (hasMore && !isLoading) {
                        pageIndex++;
                        loadLetters();
                    }
                }
            }
        });
        loadLetters();
    }

    private void loadLetters() {
        isLoading = true;
        LetterApi.INSTANCE.getLetterList(pageIndex, pageSize, new ApiResponseHandler() {
            @Override
            public void onPageData(String response, int totalPage, boolean hasNext) {
                LogUtil.d("站内信列表:" + response);
                MLetter ml = JSON.parseObject(response, MLetter.class);
                if (ml != null) {
                    if (ml.code == 0) {
                        // hasMore still holds the previous response's value, so true means this is
                        // a later page to append, and false means a first load or a reload.
                        if(hasMore){
                            adapter.addAllItems(ml.data);
                        }else{
                            // The footer is removed before it is added again, so a reload does not
                            // leave two footers.
                            listView.removeFooterView(footerView);
                            adapter.setItems(ml.data);
                            if (ml.data == null || ml.data.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            listView.addFooterView(footerView);
                        }
                    } else {
                        showToast(ml.msg);
                    }
                }
                // Runs even when the code is non-zero or parsing fails; with no next page the
                // footer is removed for good.
                hasMore = hasNext;
                if (!hasMore) {
                    listView.removeFooterView(footerView);
                }
            }

            @Override
            public void handleFailure(@Nullable String content, @Nullable Integer errorCode, @Nullable String error) {
                super.handleFailure(content, errorCode, error);
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestFinished() {
                // Cleared on every outcome so the scroll listener can request again.
                isLoading = false;
                loadingView.setVisibility(View.GONE);
            }
        });
    }
}
