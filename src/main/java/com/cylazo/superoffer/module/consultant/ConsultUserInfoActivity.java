/*
 * Shows a consultant's profile, fetched with the "consultant_id" intent extra as soon as the view
 * is set up. The response is parsed into consultInfo and bound into the views. When the request
 * fails, an error view appears; tapping it hides the error view, shows the loading view and
 * repeats the request. The consult button needs the loaded data. It sends a signed-out user, or
 * one whose profile check fails, to EditUserInfoActivity with "isNext" set. The profile answer is
 * cached in the static AppConstants.isProfileComplete, which this screen both reads and writes,
 * and a DividerHolder event on EventBus starts a fresh check.
 */
package com.cylazo.superoffer.module.consultant;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.adapter.ExperienceAdapter;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.OfferApi;
import com.cylazo.superoffer.app.BaseActivity;
import com.cylazo.superoffer.holder.DividerHolder;
import com.cylazo.superoffer.model.M;
import com.cylazo.superoffer.model.MConsultInfo;
import com.cylazo.superoffer.module.user.EditUserInfoActivity;
import com.cylazo.superoffer.utils.AppConstants;
import com.cylazo.superoffer.utils.UserSession;
import com.cylazo.superoffer.view.CircleImageView;
import com.cylazo.superoffer.view.MyListView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_activity_consultuserinfo)
public class ConsultUserInfoActivity extends BaseActivity {

    @ViewInject(R.id.consultuserinfo_scroll)
    private ScrollView scrollView;
    @ViewInject(R.id.consultuserinfo_service_listview)
    private MyListView serviceListView;
    @ViewInject(R.id.consultuserinfo_service)
    private View serviceView;
    @ViewInject(R.id.consultuserinfo_loading)
    private View loadingView;
    @ViewInject(R.id.consultuserinfo_load_error)
    private View loadErrorView;
    @ViewInject(R.id.consultuserinfo_img)
    CircleImageView avatarImg;
    @ViewInject(R.id.consultuserinfo_name)
    TextView nameText;
    @ViewInject(R.id.consultuserinfo_msg)
    TextView msgText;
    @ViewInject(R.id.consultuserinfo_content)
    TextView contentText;
    @ViewInject(R.id.consultuserinfo_phone)
    TextView phoneText;
    @ViewInject(R.id.consultuserinfo_phone_layout)
    View phoneLayout;
    @ViewInject(R.id.consultuserinfo_mobile_phone)
    TextView mobilePhoneText;
    @ViewInject(R.id.consultuserinfo_mobile_phone_layout)
    View mobilePhoneLayout;
    @ViewInject(R.id.consultuserinfo_email)
    TextView emailText;
    @ViewInject(R.id.consultuserinfo_email_layout)
    View emailLayout;
    @ViewInject(R.id.consultuserinfo_remarks)
    TextView remarksText;
    /**
     * Last parsed response: null until a request succeeds, and while it or its data is null the
     * consult button does nothing.
     */
    MConsultInfo consultInfo;

    /**
     * Fills the header, contact fields and experience list from data, then scrolls to the top and
     * reveals the scroll view.
     */
    private void bindData(MConsultInfo.DataBean data) {
        loadCircleImage(data.avatar, avatarImg);
        // Name and headline are joined with a dash, so "A" and "B" show as "A-B".
        nameText.setText(data.name + "-" + data.headline);
        msgText.setText(data.working);
        contentText.setText(data.intro);
        // Each contact row is made visible only when its value is non-empty; otherwise its
        // visibility is left as it was.
        if (!TextUtils.isEmpty(data.phone)) {
            phoneText.setText(data.phone);
            phoneLayout.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(data.mobile_phone)) {
            mobilePhoneText.setText(data.mobile_phone);
            mobilePhoneLayout.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(data.email)) {
            emailText.setText(data.email);
            emailLayout.setVisibility(View.VISIBLE);
        }
        remarksText.setText(data.remarks);
        // With no experience entries the whole service section is hidden; otherwise the nested
        // list gets an ExperienceAdapter over them.
        if (data.experience == null || data.experience.size() == 0) {
            serviceView.setVisibility(View.GONE);
        } else {
            serviceListView.setAdapter(new ExperienceAdapter(this, data.experience));
        }

        // Scrolls back to the top before the content is shown, so a reloaded profile starts at the
        // header.
        scrollView.smoothScrollTo(0, 0);
        scrollView.setVisibility(View.VISIBLE);

    }

    @Event(value = {R.id.consultuserinfo_consult, R.id.consultuserinfo_load_error})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.consultuserinfo_consult:
                if (consultInfo == null || consultInfo.data == null) return;

                if (UserSession.isLoggedIn()) {
                    // The check's answer is cached: once a profile check has passed, no further
                    // request is made.
                    if (!AppConstants.isProfileComplete) checkProfileComplete();
                } else {
                    // Clears the cached answer, so after signing in, the next consult tap asks the
                    // server again.
                    AppConstants.isProfileComplete = false;
                    Bundle b = new Bundle();
                    b.putBoolean("isNext", true);
                    openActivity(EditUserInfoActivity.class, b);
                }
                break;
            case R.id.consultuserinfo_load_error:
                loadingView.setVisibility(View.VISIBLE);
                loadErrorView.setVisibility(View.GONE);
                // Retries with the same extra that the first load used.
                loadConsultant(getIntent().getStringExtra("consultant_id"));
                break;
        }
    }

    private void loadConsultant(String consultant_id) {
        OfferApi.instance.getConsultDetail(consultant_id, new ApiResponseHandler() {
            @Override
            public void onSuccessData(String result, int id) {
                LogUtil.d("顾问介绍:" + result);
                consultInfo = JSON.parseObject(result, MConsultInfo.class);
                if (consultInfo != null) {
                    // A non-zero code only shows the server's message: nothing is bound and the
                    // error view stays hidden. Code 0 with null data also binds nothing.
                    if (consultInfo.code != 0) {
                        showToast(consultInfo.msg);
                    } else if (consultInfo.data != null) {
                        bindData(consultInfo.data);
                    }
                }
            }

            @Override
            public void handleFailure(String data, Integer code, String msg) {
                // Only the error view is shown here; the loading view is hidden in
                // onRequestFinished, not in either result branch.
                loadErrorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestFinished() {
                loadingView.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void initView(Bundle bundle) {
        setTitleBar(getResString(R.string.title_consultuserinfo), 0, R.mipmap.icon_back, 0, 0);
        // The request starts here, so the loading view is the first thing shown until
        // onRequestFinished hides it.
        loadConsultant(getIntent().getStringExtra("consultant_id"));
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    /**
     * Delivered on the main thread. Unlike the consult tap, it checks again even when the cached
     * flag is already true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DividerHolder obj) {
        checkProfileComplete();
    }

    /**
     * Asks the server whether the signed-in user's profile is complete and stores the answer in
     * AppConstants.isProfileComplete. If the profile is incomplete, it also opens
     * EditUserInfoActivity with "isNext" set to true.
     */
    private void checkProfileComplete() {
        OfferApi.instance.isUserFull(new ApiResponseHandler() {
            @Override
            public void onSuccessData(String result, int id) {
                LogUtil.d("资料是否完善:" + result);
                M baseResponse = JSON.parseObject(result, M.class);
                // a non-zero code means the profile still has to be completed
                if (baseResponse.code != 0) {
                    AppConstants.isProfileComplete = false;
                    Bundle b = new Bundle();
                    b.putBoolean("isNext", true);
                    openActivity(EditUserInfoActivity.class, b);
                } else {
                    AppConstants.isProfileComplete = true;
                }
            }
        });
    }

}
