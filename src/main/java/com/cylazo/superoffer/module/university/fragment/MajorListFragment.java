/*
 * Shows a paged list of majors for one college, filtered by tag data that arrives on the event
 * bus. initData reads the arguments, wires the adapter and an end-of-list scroll listener, and
 * starts the first load. reloadMajors resets paging, and loadMajors sends the request. The paging
 * state (page, pageSize, hasMore, loading) and the footer view are inherited from BaseFragment,
 * and the scroll listener and the response callbacks share them. The hasMore value left by the
 * previous response decides whether a new page is appended or replaces the list.
 */
package com.cylazo.superoffer.module.university.fragment;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.adapter.MajorListAdapter;
import com.cylazo.superoffer.app.BaseFragment;
import com.cylazo.superoffer.holder.TaggedItemHolder;
import com.cylazo.superoffer.api.SpecialtyApi;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.model.MMajor;
import com.cylazo.superoffer.model.MTag;
import com.cylazo.superoffer.utils.EndlessScrollListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_fragment_majorlist)
public class MajorListFragment extends BaseFragment {

    @ViewInject(R.id.majorlist_listview)
    private ListView listView;

    @ViewInject(R.id.majorlist_loading)
    private View loadingView;
    @ViewInject(R.id.majorlist_load_error)
    private View loadErrorView;

    @ViewInject(R.id.empty)
    private View emptyView;

    private MajorListAdapter majorAdapter;

    /**
     * Tag taken from the matching event; while it is null, requests pass a null tag list.
     */
    private MTag tag;
    private int applyMode;
    /**
     * Compared with an event's position to decide whether the event is meant for this list, and
     * sent to the server as a string.
     */
    private int type;
    private String collegeId;

    /**
     * Uses the current page and pageSize, so callers set page first: reloadMajors sets it to 1 and
     * the scroll listener increments it.
     */
    private void loadMajors(String collegeId, List<MTag.DataBean> beans) {
        loading = true;
        SpecialtyApi.INSTANCE.getSpecialties(page, pageSize, collegeId, type + "", beans, new ApiResponseHandler() {
            @Override
            public void onPageData(String response, int totalPage, boolean hasMore) {
                MMajor major = JSON.parseObject(response, MMajor.class);
                if (major != null) {
                    if (major.code == 0) {
                        // hasMore still holds the previous response's value here. After a reload
                        // it is false, so these rows replace the list; once a response reports
                        // more, the next page is appended. Example: a reload sets page 1 and
                        // hasMore false, and the result replaces the rows; that response says
                        // hasMore is true; scrolling to the end then asks for page 2, whose rows
                        // are added after them.
                        if (MajorListFragment.this.hasMore) {
                            majorAdapter.addAllItems(major.data);
                        } else {
                            // The footer is removed before the rows are replaced and added back
                            // afterwards, so it ends up once, at the end of the list.
                            listView.removeFooterView(loadMoreLayout);
                            if (major.data != null && major.data.size() != 0) {
                                majorAdapter.setItems(major.data);
                            } else
                                majorAdapter.clearItems();
                            listView.addFooterView(loadMoreLayout);
                        }
                    } else {
                        showToast(major.msg);
                    }
                } else {
                    // An answer that cannot be parsed clears the list only when it was for the
                    // first page; for later pages the existing rows stay.
                    if (page == 1) {
                        majorAdapter.clearItems();
                    }
                }

                // Stored after the rows are handled, because the branch above needs the old value.
                MajorListFragment.this.hasMore = hasMore;
                if (!MajorListFragment.this.hasMore) {
                    listView.removeFooterView(loadMoreLayout);
                }
                // The empty view follows the adapter's count after every response, including one
                // whose error code leaves the old rows in place.
                if (majorAdapter.getCount() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void handleFailure(@Nullable String data, @Nullable Integer status, @Nullable String error) {
                // The error view appears only when nothing is listed; a failed later page leaves
                // existing rows visible and is asked for again at the next scroll to the end.
                if (majorAdapter.getCount() == 0) {
                    loadErrorView.setVisibility(View.VISIBLE);
                }
                if (page > 1) page--;
            }

            @Override
            public void onRequestFinished() {
                // Runs after both success and failure, releasing the scroll listener's loading
                // guard and hiding the spinner.
                loading = false;
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    @Event(R.id.majorlist_load_error)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.majorlist_load_error: {
                // Shows the spinner and hides the error view before retrying from the first page.
                loadingView.setVisibility(View.VISIBLE);
                loadErrorView.setVisibility(View.GONE);

                reloadMajors();
            }
            break;
        }
    }

    private void reloadMajors() {
        // Clearing hasMore makes the next response replace the list instead of appending to it.
        hasMore = false;
        page = 1;

        String id = collegeId;
        List<MTag.DataBean> data = tag == null ? null : tag.data;
        loadMajors(id, data);
    }

    @Override
    protected void initData() {
        // Set before any request so that the first load already uses a page size of 10.
        pageSize = 10;
        initViews();

        type = getArguments().getInt("type", 0);
        collegeId = getArguments().getString("college_id");
        applyMode = getArguments().getInt("applyMode", 0);

        majorAdapter = new MajorListAdapter(getActivity(), applyMode, collegeId, null);
        listView.setAdapter(majorAdapter);
        listView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Reacts only when scrolling stops with the last item of the list visible.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (MajorListFragment.this.hasMore && !MajorListFragment.this.loading) {
                            // page is incremented before the request; a failed page is
                            // decremented again, so the next scroll asks for it once more.
                            page++;
                            loadMajors(collegeId, tag == null ? null : tag.data);
                        }
                    }
                }
            }
        });

        reloadMajors();
    }

    @Override
    protected boolean isLazy() {
        return true;
    }

    /**
     * Delivered on the main thread. Only events whose position equals this list's type apply, so
     * several instances with different types can listen to the same events; a matching tag reloads
     * from page one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaggedItemHolder holder) {
        if (holder.position == type) {
            tag = holder.tag;
            reloadMajors();
        }
    }
}
