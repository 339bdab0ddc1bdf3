/*
 * Paged list of universities for one home tab, with optional horizontal filter chips. initData
 * reads the tab bean and takes the query's field key from it. When the tab has filters it shows
 * the chips and picks the starting filter. It then wraps the adapter in a LoadMoreWrapper whose
 * callback asks for the next page. reloadList resets paging, and loadList sends fieldKey,
 * selectedFilterId, page and pageSize. The paging state (page, pageSize, hasMore, loading) is
 * inherited from BaseFragment and shared by the load-more callback and the response handlers.
 */
package com.cylazo.superoffer.module.university.fragment;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.github.nukc.LoadMoreWrapper.LoadMoreAdapter;
import com.github.nukc.LoadMoreWrapper.LoadMoreWrapper;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.BaseFragment;
import com.cylazo.superoffer.api.HomeApi;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.model.Home;
import com.cylazo.superoffer.model.MCollege;
import com.cylazo.superoffer.module.main.adapter.UniversityClassAdapter;
import com.cylazo.superoffer.module.university.adapter.UniversityAdapter;

import java.io.Serializable;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_fragment_universitylist)
public class UniversityListFragment extends BaseFragment {

    @ViewInject(R.id.universitylist_recycleview)
    private RecyclerView recyclerView;

    @ViewInject(R.id.universitylist_class_recycleview)
    private RecyclerView filterRecyclerView;

    @ViewInject(R.id.universitylist_loading)
    private View loadingView;

    @ViewInject(R.id.universitylist_load_error)
    private View loadErrorView;

    private UniversityAdapter adapter;
    private LoadMoreWrapper loadMoreWrapper;

    /**
     * Set only from the "bean" argument; without it, no field key, filters or first load are set
     * up.
     */
    Home.DataBean.TabsBean tab;
    /**
     * Passed on to the item adapter.
     */
    int tabIndex = 0;

    /**
     * Filter id requested by the caller; when it is empty, the first filter is selected instead.
     */
    String categoryId;

    String fieldKey = ""; // 学校字段 key

    String selectedFilterId = ""; // 当前选中的学校分类id

    @Event(R.id.universitylist_load_error)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.universitylist_load_error: {
                loadingView.setVisibility(View.VISIBLE);
                loadErrorView.setVisibility(View.GONE);

                // Retries the current page without resetting paging, unlike reloadList.
                loadList();
            }
            break;
        }
    }


    private void reloadList() {
        // A false hasMore makes the next response replace the rows instead of appending.
        hasMore = false;
        page = 1;

        loadList();
    }

    private void loadList() {
        loading = true;
        // fieldKey and selectedFilterId define the query; both start empty when the tab has no
        // filters. The answer for a filter no longer selected is dropped.
        final String filterId = selectedFilterId;
        // Uses the current page, so callers set it first: reloadList sets it to 1 and the
        // load-more callback increments it.
        HomeApi.INSTANCE.getCollegesByKey(fieldKey, selectedFilterId, page, pageSize, new ApiResponseHandler() {
            @Override
            public void onPageData(String response, int totalPage, boolean hasMore) {
                // Ignores replies for a filter that was left while the request ran. Example:
                // switching from "a" to "b" starts a new request; the earlier reply, captured with
                // filterId "a", no longer equals "b" and changes nothing.
                if (!filterId.equals(selectedFilterId)) return;
                // Load-more follows the server's flag even when the body cannot be parsed.
                loadMoreWrapper.setLoadMoreEnabled(hasMore);

                LogUtil.d("学校列表:" + response);

                MCollege college = JSON.parseObject(response, MCollege.class);
                if (college != null) {
                    if (college.code == 0) {
                        // hasMore still holds the previous response's flag. After a reload it is
                        // false, so these rows replace the list; for a following page it is true,
                        // so the rows are appended.
                        if (UniversityListFragment.this.hasMore) {
                            adapter.addItems(college.data);
                        } else {
                            adapter.setItems(college.data);
                        }
                    } else {
                        showToast(college.msg);
                    }
                }

                // Saved last, because the branch above needs the old value.
                UniversityListFragment.this.hasMore = hasMore;
            }

            @Override
            public void handleFailure(@Nullable String data, @Nullable Integer status, @Nullable String error) {
                // The error view shows only when the list is empty; failures on later pages keep
                // current rows, and the failed page is asked for again at the next load-more.
                if (adapter.getItemCount() == 0) {
                    loadErrorView.setVisibility(View.VISIBLE);
                }
                if (page > 1) page--;
            }

            @Override
            public void onRequestFinished() {
                loading = false;
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected boolean isLazy() {
        return false;
    }

    @Override
    protected void initData() {
        // Set before the first request so that page size 10 is used from the start.
        pageSize = 10;

        categoryId = getArguments().getString("id");
        tabIndex = getArguments().getInt("index", 0);

        Serializable bean = getArguments().getSerializable("bean");
        if (bean != null) {
            tab = ((Home.DataBean.TabsBean) bean);
        }

        if (tab != null) {
            fieldKey = tab.field;

            // The chips appear only when the tab has at least one filter; otherwise
            // selectedFilterId stays "".
            if (tab.filters != null && tab.filters.size() > 0) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                filterRecyclerView.setLayoutManager(layoutManager);

                filterRecyclerView.setAdapter(new UniversityClassAdapter(getContext(), categoryId, tab.filters, new UniversityClassAdapter.OnClassSelectedListener() {
                    @Override
                    public void onSelected(int position, Home.DataBean.SuggestBean.Bean item) {
                        // Tapping the chip that is already selected does nothing; a different chip
                        // reloads from page 1.
                        if (!item.id.equals(selectedFilterId)) {
                            selectedFilterId = item.id;
                            reloadList();
                        }
                    }
                }));
                filterRecyclerView.setVisibility(View.VISIBLE);

                // Example: an empty or null categoryId selects the first filter's id, while a
                // categoryId of "5" is used as the filter id directly.
                selectedFilterId = TextUtils.isEmpty(categoryId) ? tab.filters.get(0).id : categoryId;
            }

            // The first load starts only when a tab bean was given.
            reloadList();
        }

        adapter = new UniversityAdapter(getActivity(), null, tabIndex);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The wrapper adds the load-more row to the adapter and attaches both to the recycler
        // view.
        loadMoreWrapper = LoadMoreWrapper.with(adapter);
        loadMoreWrapper.setListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(LoadMoreAdapter.Enabled enabled) {
                // Skipped while a request is running or once the server has reported no more
                // pages. page is increased before the call and decremented again on failure.
                if (hasMore && !loading) {
                    page++;
                    loadList();
                }
            }
        }).into(recyclerView);
    }
}
