/*
 * Base for university screens that share adviser chat and consultant navigation. onCreate reads
 * the optional "imInfoBean" and "professional_id" extras before the base class's creation code
 * runs. contactAdviser opens a conversation at once when the adviser's IM info is already known.
 * Otherwise it requests the adviser from CollegeApi, caches the result, logs the contact for
 * analytics and opens ConversationDetailActivity through openConversation. collegeId and title are
 * read here but never assigned in this class.
 */
package com.cylazo.superoffer.module.university;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.CollegeApi;
import com.cylazo.superoffer.app.AnalyticsKt;
import com.cylazo.superoffer.app.BaseActivity;
import com.cylazo.superoffer.model.ImBean;
import com.cylazo.superoffer.model.ImInfoBean;
import com.cylazo.superoffer.module.chart.ConversationDetailActivity;
import com.cylazo.superoffer.module.consultant.ConsultUserInfoActivity;
import com.cylazo.superoffer.utils.dialog.SVProgressHUD;

import org.xutils.common.util.LogUtil;

public abstract class UniversityBaseActivity extends BaseActivity {


    public String collegeId;
    /**
     * The adviser's IM account. It is cached after the first successful lookup, so later startChat
     * calls skip the request.
     */
    public ImInfoBean imInfo;
    public String professionalId;
    public String title;
    public boolean isRequesting;

    public void contactAdviser(String adviser) {
        // an already known adviser opens the chat directly
        if (TextUtils.isEmpty(adviser) && imInfo != null) {
            openConversation();
            return;
        }
        // The progress HUD is shown only for an empty adviser, and it is dismissed in
        // onRequestFinished under the same test.
        if (TextUtils.isEmpty(adviser))
            progressHud.showWithStatus(getResString(R.string.offer_loading), SVProgressHUD.SVProgressHUDMaskType.Gradient);
        CollegeApi.INSTANCE.getAdviser(collegeId, adviser, new ApiResponseHandler() {
            @Override
            public void onSuccessData(String data, int code) {
                LogUtil.d("imAdviser:" + data);
                // Only an empty-adviser request acts on the reply. With a non-empty adviser the
                // reply is only logged and nothing is opened.
                if (TextUtils.isEmpty(adviser)) {
                    ImBean imBean = JSON.parseObject(data, ImBean.class);
                    if (imBean == null) return;
                    if (imBean.code != 0) {
                        showToast(imBean.msg);
                    } else {
                        if (imBean.data == null) return;
                        UniversityBaseActivity.this.imInfo = imBean.data;
                        // The contact is logged for analytics with the adviser's uid and nickname;
                        // the source label is the subclass's title followed by the bottom-button tag.
                        AnalyticsKt.logSelectContent(UniversityBaseActivity.this, UniversityBaseActivity.this.imInfo.uid, UniversityBaseActivity.this.imInfo.nickname, "顾问", title + "底部按钮");
                        openConversation();
                    }
                }
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
                if (TextUtils.isEmpty(adviser))
                    progressHud.dismiss();

            }
        });
    }


    /**
     * Reads imInfo without a null check; both callers reach this only once imInfo has been set.
     */
    private void openConversation() {
        Bundle bundle = new Bundle();
        bundle.putString("from_college_id", collegeId);
        bundle.putString("professional_id", professionalId);
        bundle.putString("userName", imInfo.username);
        bundle.putString("name", imInfo.nickname);
        openActivity(ConversationDetailActivity.class, bundle);
    }

    public void startChat() {
        // Passes null, which takes the cached path or fetches the adviser behind the progress HUD.
        contactAdviser(null);
    }

    public void selectConsultant(String consultantId) {
        Bundle bundle = new Bundle();
        bundle.putString("consultant_id", consultantId);
        openActivity(ConsultUserInfoActivity.class, bundle);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so they are already set when the base class's
        // creation code runs.
        if (getIntent().getSerializableExtra("imInfoBean") != null)
            imInfo = (ImInfoBean) this.getIntent().getSerializableExtra("imInfoBean");
        if (getIntent().getStringExtra("professional_id") != null)
            professionalId = this.getIntent().getStringExtra("professional_id");
        super.onCreate(savedInstanceState);
    }
}
