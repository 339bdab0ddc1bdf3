/*
 * The new password is checked for content and then sent with the "account" and "code" extras. On
 * code 0 the screen posts WildcardHolder, shows a success toast and finishes. Any other code shows
 * the server's message. An unparseable reply or a failed request goes to onResponseError.
 */
package com.cylazo.superoffer.module.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.OfferApi;
import com.cylazo.superoffer.app.BaseActivity;
import com.cylazo.superoffer.holder.WildcardHolder;
import com.cylazo.superoffer.model.M;
import com.cylazo.superoffer.utils.KeyboardUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Last step of the password reset: the new password for the account and code the reset screens pass
 * on. On success the reset screens close too (WildcardHolder).
 */
@ContentView(R.layout.offer_activity_updatepassword)
public class UpdatePasswordActivity extends BaseActivity {

    @ViewInject(R.id.updatepwd_pwd)
    private EditText pwdInput;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleBar(getResString(R.string.offer_title_get_password), 0, R.mipmap.icon_back, 0, 0);
    }

    @Event(R.id.btn_ok)
    private void btnClick(View view) {
        KeyboardUtils.hideKeyboard(UpdatePasswordActivity.this);
        // Trimmed the way the sign-in screen trims it.
        String pwd = pwdInput.getText().toString().trim();
        // A password of only spaces is empty after trimming and sends no request.
        if (TextUtils.isEmpty(pwd)) {
            showToastRes(R.string.msg_pwd);
            return;
        }
        // The account and code come from the intent extras set by the screen that opened this one.
        OfferApi.instance.resetPassword(getIntent().getStringExtra("account"), getIntent().getStringExtra("code"), pwd, new ApiResponseHandler() {
            @Override
            public void onSuccessData(String content, int statusCode) {
                M resp = JSON.parseObject(content, M.class);
                if (resp == null) {
                    // An unparseable reply is treated like a failed request.
                    onResponseError();
                } else if (resp.code == 0) {
                    // Posted before finish() so the listening reset screens close along with this
                    // one.
                    postEvent(new WildcardHolder());
                    showToastRes(R.string.updatepwd_success);
                    finish();
                } else {
                    showToast(resp.msg);
                }
            }

            @Override
            public void handleFailure(String content, Integer errorCode, String error) {
                onResponseError();
            }
        });
    }
}
