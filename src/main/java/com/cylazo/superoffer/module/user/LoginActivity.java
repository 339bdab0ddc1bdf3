/*
 * Signs the user in with an account name and password. After checking that neither is empty, it
 * stores the name on the device and calls the login API. It shows a progress HUD while waiting and
 * hands the returned user data to saveUser on success. The stored name is filled back in on the
 * next visit. The screen can open registration, passing on its own showMsg extra, or phone-based
 * password recovery. A DividerHolder event closes it.
 */
package com.cylazo.superoffer.module.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestHandle;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.OfferApi;
import com.cylazo.superoffer.app.BaseActivity;
import com.cylazo.superoffer.holder.DividerHolder;
import com.cylazo.superoffer.model.M;
import com.cylazo.superoffer.model.MUser;
import com.cylazo.superoffer.utils.KeyboardUtils;
import com.cylazo.superoffer.utils.UserSession;
import com.cylazo.superoffer.utils.dialog.SVProgressHUD;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_activity_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.login_name)
    private EditText nameInput;

    @ViewInject(R.id.login_pwd)
    private EditText pwdInput;

    @ViewInject(R.id.btn_register)
    private TextView registerButton;

    private RequestHandle loginRequest;

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    @Event({R.id.btn_login, R.id.btn_register, R.id.btn_getpwd})
    private void btnClick(View view) {
        KeyboardUtils.hideKeyboard(LoginActivity.this);
        switch (view.getId()) {
            case R.id.btn_login:
                String name = nameInput.getText().toString().trim();
                String pwd = pwdInput.getText().toString().trim();
                // Both values are trimmed first, so input made only of spaces counts as empty.
                if (TextUtils.isEmpty(name)) {
                    showToastRes(R.string.msg_account);
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    showToastRes(R.string.msg_pwd);
                    return;
                }
                // The name is saved before the request, so it is prefilled next time even if this
                // login fails.
                UserSession.putDeviceString("backName", name);
                login(name, pwd);
                break;

            case R.id.btn_register:
                Bundle rArgs = new Bundle();
                rArgs.putBoolean("showMsg", getIntent().getBooleanExtra("showMsg", false));
                openActivity(RegisterActivity.class, rArgs);
                break;

            case R.id.btn_getpwd:
                openActivity(GetPasswordByPhoneActivity.class, null);
                break;
        }
    }

    private void login(String account, String pwd) {
        loginRequest = OfferApi.instance.login(account, pwd, new ApiResponseHandler() {

            @Override
            public void onSuccessData(String content, int statusCode) {
                LogUtil.d("登录:" + content);
                MUser user = JSON.parseObject(content, MUser.class);
                if (user != null) {
                    if (user.code == 0) {
                        progressHud.showWithStatus(getResString(R.string.offer_dialog_login_success));
                        // The HUD switches to a success message here; saveUser receives the user
                        // data and true.
                        saveUser(user.data, true);
                    } else {
                        progressHud.dismiss();
                        showToast(user.msg);
                    }
                } else {
                    progressHud.dismiss();
                }
            }

            @Override
            public void handleFailure(@Nullable String content, @Nullable Integer errorCode, @Nullable String error) {
                LogUtil.e(content);
                // The HUD turns into an error state whether or not the body parses; the server
                // message is added only when it does.
                progressHud.showErrorWithStatus(getResString(R.string.offer_dialog_login_error));
                M resp = JSON.parseObject(content, M.class);
                if (resp != null) {
                    showToast(resp.msg);
                }
            }

            @Override
            public void onRequestStarted() {
                // Any earlier HUD is dismissed first, so repeated logins never stack two overlays.
                progressHud.dismiss();
                progressHud.showWithStatus(getResString(R.string.offer_loading), SVProgressHUD.SVProgressHUDMaskType.Gradient);
            }

        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleBar(getResString(R.string.offer_title_login), 0, R.mipmap.icon_back, 0, 0);
        String backName = UserSession.getDeviceString("backName");
        if (!TextUtils.isEmpty(backName)) {
            nameInput.setText(backName);
            // Puts the cursor after the restored name so typing continues at its end.
            nameInput.setSelection(backName.length());
        }
        // The register label's string resource is rendered as HTML rather than plain text.
        registerButton.setText(Html.fromHtml(getString(R.string.msg_btn_register)));
    }

    @Subscribe
    public void onEventMainThread(DividerHolder event) {
        finish();
    }
}
