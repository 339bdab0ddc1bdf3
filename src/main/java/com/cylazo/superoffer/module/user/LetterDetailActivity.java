/*
 * Shows one in-app message fetched by the "id" string passed in the intent. It shows a loading
 * view, requests the message, and on code 0 with data fills the header, date and body before
 * showing the scroll area. If the message's type is "1" and it carries an application id, tapping
 * the body opens MyApplicationStatusActivity for that application. A non-zero code or a failed
 * request shows the error view, and tapping that view hides it and starts the same request again.
 */
package com.cylazo.superoffer.module.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.LetterApi;
import com.cylazo.superoffer.app.BaseActivity;
import com.cylazo.superoffer.model.MLetterDetail;
import com.cylazo.superoffer.module.apply.MyApplicationStatusActivity;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_activity_letterdetail)
public class LetterDetailActivity extends BaseActivity {

    @ViewInject(R.id.letterdetail_loading)
    private View loadingView;

    @ViewInject(R.id.letterdetail_load_error)
    private View errorView;

    @ViewInject(R.id.letterdetail_scroll)
    View scrollView;

    @ViewInject(R.id.icon_left_txt)
    TextView titleView;

    @ViewInject(R.id.letterdetail_time)
    TextView timeView;

    @ViewInject(R.id.letterdetail_content)
    TextView contentView;

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    @Event({R.id.letterdetail_load_error})
    private void click(View view) {
        int id = view.getId();
        if (id == R.id.letterdetail_load_error) {
            loadingView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            loadDetail();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Without this the left title text, which receives the sender name, would stay hidden.
        titleView.setVisibility(View.VISIBLE); // the shared title bar starts its left text hidden
        loadDetail();
    }

    private void loadDetail() {
        isLoading = true;
        // The id comes straight from the intent extra and is reused on every retry.
        LetterApi.INSTANCE.getLetter(getIntent().getStringExtra("id"), new ApiResponseHandler() {
            @Override
            public void onSuccessData(String response, int statusCode) {
                LogUtil.d("站内信详细:" + response);
                final MLetterDetail detail = JSON.parseObject(response, MLetterDetail.class);
                if (detail != null) {
                    if (detail.code == 0) {
                        if (detail.data != null) {
                            // The header is the consultant alone when there is no college name;
                            // with college "A" and consultant "B" it reads "A-B".
                            if (TextUtils.isEmpty(detail.data.college_name)) {
                                titleView.setText(detail.data.consultant_name);
                            } else {
                                titleView.setText(detail.data.college_name + "-" + detail.data.consultant_name);
                            }
                            timeView.setText(detail.data.date);
                            contentView.setText(detail.data.content);
                            // The scroll area is shown only once real data has been bound, so a
                            // failed load never shows empty fields.
                            scrollView.setVisibility(View.VISIBLE);
                            contentView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Bundle bundle = new Bundle();
                                    // The tap does nothing unless the type is "1" and a non-empty
                                    // application id is present.
                                    if (detail.data.type != null && "1".equals(detail.data.type)) {
                                        if (detail.data.parameter != null && !TextUtils.isEmpty(detail.data.parameter.application_id)) {
                                            bundle.putString("id", detail.data.parameter.application_id);
                                            openActivity(MyApplicationStatusActivity.class, bundle);
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        showToast(detail.msg);
                        errorView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void handleFailure(@Nullable String content, @Nullable Integer errorCode, @Nullable String error) {
                super.handleFailure(content, errorCode, error);
                // The base failure handling runs first; the error view then offers a retry.
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestFinished() {
                // Runs after both success and failure, so the loading view never stays visible.
                loadingView.setVisibility(View.GONE);
            }
        });
    }
}
