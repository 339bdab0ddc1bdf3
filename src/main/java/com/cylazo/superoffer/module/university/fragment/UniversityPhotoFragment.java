/*
 * Grid of photos from one college album, loaded 18 at a time as the user scrolls. The album bean
 * arrives under "obj". initData hides the load-more row, attaches the adapter, opens an image
 * pager when a photo is tapped, and asks for the next page when scrolling stops at the end.
 * loadPhotos sends page, pageSize and the album. Its handler appends or replaces grid items and
 * shows the load-more row while the server reports more pages. The paging state comes from
 * BaseFragment.
 */
package com.cylazo.superoffer.module.university.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.adapter.PhotoAdapter;
import com.cylazo.superoffer.app.BaseFragment;
import com.cylazo.superoffer.api.CollegeApi;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.model.MAlbums;
import com.cylazo.superoffer.model.MImage;
import com.cylazo.superoffer.module.main.ImageViewPagerActivity;
import com.cylazo.superoffer.utils.EndlessScrollListener;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_fragment_universityphoto)
public class UniversityPhotoFragment extends BaseFragment {
    @ViewInject(R.id.f_universityphoto_gridview)
    private GridView gridView;

    @ViewInject(R.id.loadmore_layout)
    private View loadMoreView;

    private PhotoAdapter adapter;

    /**
     * loading stays true until onRequestFinished, which blocks scroll paging meanwhile.
     */
    private void loadPhotos(MAlbums.DataBean album) {
        loading = true;
        CollegeApi.INSTANCE.getCollegeImages(page, pageSize, album, new ApiResponseHandler() {
            @Override
            public void onPageData(String response, int totalPage, boolean hasMore) {
                LogUtil.d("学校相册图片:" + response);

                MImage images = JSON.parseObject(response, MImage.class);
                if (images != null) {
                    if (images.code == 0) {
                        // A successful response with no data list leaves the grid unchanged.
                        if (images.data != null) {
                            // hasMore still holds the previous response's flag: false for the
                            // first page, so items replace the grid, and true for later pages, so
                            // they are appended. Example: page 1 returns 18 items and reports
                            // more; scrolling to the end asks for page 2, whose items are added
                            // after them.
                            if (UniversityPhotoFragment.this.hasMore) {
                                adapter.addAllItems(images.data);
                            } else {
                                adapter.setItems(images.data);
                            }
                        }
                    } else {
                        showToast(images.msg);
                    }
                }

                // Saved after the items are placed, since the branch above reads the old value;
                // the load-more row then follows the new value.
                UniversityPhotoFragment.this.hasMore = hasMore;
                if (UniversityPhotoFragment.this.hasMore) {
                    loadMoreView.setVisibility(View.VISIBLE);
                } else {
                    loadMoreView.setVisibility(View.GONE);
                }
            }

            @Override
            public void handleFailure(String data, Integer statusCode, String error) {
                // Runs the base handler's failure handling before adjusting page.
                super.handleFailure(data, statusCode, error);
                // A failed later page is asked for again at the next scroll to the end.
                if (page > 1) page--;
            }

            @Override
            public void onRequestFinished() {
                // Runs after both success and failure, so the scroll listener can request again.
                loading = false;
            }
        });
    }

    @Override
    protected boolean isLazy() {
        return false;
    }

    @Override
    protected void initData() {
        pageSize = 18;

        // Stays hidden until a response reports more pages.
        loadMoreView.setVisibility(View.GONE);

        final MAlbums.DataBean album = (MAlbums.DataBean) getArguments().getSerializable("obj");

        adapter = new PhotoAdapter(getActivity(), null);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", position);
                // The tapped position is passed as the start index, together with all loaded URLs
                // and summaries.
                bundle.putStringArray("values", adapter.getUrls());
                bundle.putStringArray("contents", adapter.getSummaries());
                openActivity(ImageViewPagerActivity.class, bundle);
            }
        });

        gridView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Reacts only when scrolling stops with the last cell visible.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (UniversityPhotoFragment.this.hasMore && !UniversityPhotoFragment.this.loading) {
                            page++;

                            if (album != null) {
                                loadPhotos(album);
                            }
                        }
                    }
                }
            }
        });

        // Without an album no request is made, and the grid stays empty.
        if (album != null) {
            loadPhotos(album);
        }
    }
}
