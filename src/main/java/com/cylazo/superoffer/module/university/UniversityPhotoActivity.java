/*
 * Loads a college's photo albums by the college_id extra and shows each album as a tab. loadAlbums
 * fetches and parses the album list, and only a code-0 reply reaches showAlbums. showAlbums builds
 * one UniversityPhotoFragment per album, passing the album object serialized under "obj", and uses
 * the album name as the tab title.
 */
package com.cylazo.superoffer.module.university;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.adapter.TabFragmentAdapter;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.CollegeApi;
import com.cylazo.superoffer.app.BaseActivity;
import com.cylazo.superoffer.app.BaseFragment;
import com.cylazo.superoffer.model.MAlbums;
import com.cylazo.superoffer.module.university.fragment.UniversityPhotoFragment;
import com.cylazo.superoffer.view.MySlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_activity_universityphoto)
public class UniversityPhotoActivity extends BaseActivity {

    @ViewInject(R.id.universityphoto_viewpager)
    private ViewPager viewPager;

    @ViewInject(R.id.universityphoto_tabs)
    private MySlidingTabLayout photoTabs;

    private String collegeId;

    /**
     * Returns without building anything when the reply has no album list. An empty list yields a
     * pager with no pages. Any exception while building is printed and swallowed.
     */
    private void showAlbums(MAlbums data) {
        try {
            if (data.data == null) {
                return;
            }
            int count = data.data.size();
            List<BaseFragment> mFragmentList = new ArrayList<>();
            String[] titles = new String[count];
            for (int i = 0; i < count; i++) {
                titles[i] = data.data.get(i).album_name;
                Bundle bundle = new Bundle();
                bundle.putSerializable("obj", data.data.get(i));
                UniversityPhotoFragment fragment = new UniversityPhotoFragment();
                fragment.setArguments(bundle);
                mFragmentList.add(fragment);
            }
            viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), mFragmentList, titles));
            photoTabs.setCustomTabView(R.layout.offer_tab_edu_class_indicator, android.R.id.text1);
            photoTabs.setSelectedIndicatorColors(getResColor(R.color.white));
            photoTabs.setTabTextColors(R.color.white, R.color.text_9a);
            photoTabs.setSelectedIndicatorHeight(3);
            photoTabs.setDistributeEvenly(true);
            photoTabs.setSelectedLineMargin(300);
            photoTabs.setViewPager(viewPager);
            // With more than one album, the pager moves to page 1 and then back to page 0, so it
            // goes through a page change before resting on the first album. With one album this
            // step is skipped.
            if(count > 1) {
                viewPager.setCurrentItem(1);
                viewPager.setCurrentItem(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAlbums() {
        // Only the success callback is overridden here. A non-zero code shows the server message
        // as a toast.
        CollegeApi.INSTANCE.getCollegeAlbums(collegeId, new ApiResponseHandler() {
            @Override
            public void onSuccessData(String result, int code) {
                LogUtil.d("学校相册:" + result);
                MAlbums data = JSON.parseObject(result, MAlbums.class);
                if (data != null) {
                    if (data.code != 0) {
                        showToast(data.msg);
                    } else {
                        showAlbums(data);
                    }
                }
            }
        });
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleBar(getResString(R.string.title_universityphoto), 0, R.mipmap.icon_back, 0, 0);
        collegeId = getIntent().getStringExtra("college_id");
        loadAlbums();
    }
}
