/*
 * Shows a college's accommodation list in a ListView. initView calls loadAccommodation with the
 * "college_id" intent extra, and the reply is parsed with fastjson into MAccommodation and handed
 * to AccommodationAdapter. The error view appears on a non-zero code or a failed request, and
 * tapping it retries. The loading view is hidden by the handler's onRequestFinished callback.
 */
package com.cylazo.superoffer.module.university;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.adapter.AccommodationAdapter;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.CollegeApi;
import com.cylazo.superoffer.app.BaseActivity;
import com.cylazo.superoffer.model.MAccommodation;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_activity_uniaccommodation)
public class UniAccommodationActivity extends BaseActivity {

    @ViewInject(R.id.uniaccommodation_loading)
    View loadingView;

    @ViewInject(R.id.uniaccommodation_load_error)
    View errorView;

    @ViewInject(R.id.uniaccommodation_listview)
    ListView listView;


    /**
     * Retry handler for the error view. It swaps the error view for the loading view before
     * requesting, so the spinner shows while the request runs; onRequestFinished hides it again.
     */
    @Event({R.id.uniaccommodation_load_error})
    private void click(View v) {

        switch (v.getId()) {
            case R.id.uniaccommodation_load_error:
                loadingView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                loadAccommodation();
                break;
        }
    }


    private void loadAccommodation() {
        CollegeApi.INSTANCE.getAccommodation(getIntent().getStringExtra("college_id"), new ApiResponseHandler() {
            @Override
            public void onSuccessData(String data, int code) {
                LogUtil.d("宿舍介绍:" + data);
                MAccommodation accommodation = JSON.parseObject(data, MAccommodation.class);
                // A body that parses to null leaves both the list and the error view untouched.
                if (accommodation == null) return;
                // A non-zero code is an error reported by the server: its message is toasted and
                // the error view is offered for a retry.
                if (accommodation.code != 0) {
                    showToast(accommodation.msg);
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    // A reply with no data keeps the list empty and shows no error.
                    if (accommodation.data == null) return;
                    listView.setAdapter(new AccommodationAdapter(UniAccommodationActivity.this, accommodation.data));
                }
            }

            @Override
            public void handleFailure(@Nullable String data, @Nullable Integer code, @Nullable String msg) {
                super.handleFailure(data, code, msg);
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestFinished() {
                loadingView.setVisibility(View.GONE);
            }
        });
    }


    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleBar(getResString(R.string.title_accommodation), 0, R.mipmap.icon_back, 0, 0);
        loadAccommodation();
    }
}
