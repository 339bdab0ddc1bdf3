/*
 * Collects free-text feedback and submits it with a diagnostic block: the session username, the
 * app version name and code, the device model and the SDK level. The submit click checks the text,
 * builds the block and then calls submitFeedback. Its handler shows a progress HUD around the
 * request and closes the screen on success. The progressHud field is not declared here, so it
 * comes from the base activity, and every callback shares it.
 */
package com.cylazo.superoffer.module.setting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.CommonApi;
import com.cylazo.superoffer.app.BaseActivity;
import com.cylazo.superoffer.model.M;
import com.cylazo.superoffer.utils.UserSession;
import com.cylazo.superoffer.utils.dialog.SVProgressHUD;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_activity_feedback)
public class FeedBackActivity extends BaseActivity {

    @ViewInject(R.id.feedback_content)
    TextView feedbackContent;

    /**
     * Sends the text, with the diagnostic block as the role argument. Code 0 toasts a confirmation
     * and finishes the activity; any other code toasts the server's msg.
     */
    private void submitFeedback(String content, String role)
    {
        CommonApi.INSTANCE.sendFeedback(content, role, new ApiResponseHandler() {
            @Override
            public void onSuccessData(String responseString, int code)
            {
                M response = JSON.parseObject(responseString, M.class);

                if (response != null) {
                    if (response.code == 0) {
                        showToast(getResString(R.string.msg_submit));
                        finish();
                    } else {
                        showToast(response.msg);
                    }
                }
            }

            @Override
            public void onRequestStarted()
            {
                // Dismissing first clears any HUD still showing before the loading status is
                // shown.
                progressHud.dismiss();
                progressHud.showWithStatus(getResString(R.string.offer_loading), SVProgressHUD.SVProgressHUDMaskType.Gradient);
            }

            @Override
            public void onRequestFinished()
            {
                progressHud.dismiss();
            }

            @Override
            public void handleFailure(@Nullable String exception, @Nullable Integer status, @Nullable String errorMsg)
            {
                LogUtil.e(exception);
                // A failure only logs and shows an error HUD. The screen stays open, so the user
                // can submit again.
                progressHud.showErrorWithStatus(getResString(R.string.offer_dialog_load_error));
            }
        });
    }

    /**
     * Same lookup as the about screen: it returns null on any exception.
     */
    private PackageInfo loadPackageInfo(Context context)
    {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Event(value={R.id.feedback_submit})
    private void click(View view)
    {
        switch (view.getId())
        {
            case R.id.feedback_submit:
                // Trimming means input made only of spaces or line breaks counts as empty and is
                // rejected with a toast before any request.
                String content = feedbackContent.getText().toString().trim();
                if (TextUtils.isEmpty(content))
                {
                    showToast(getResString(R.string.msg_contact_content));
                    return;
                }

                StringBuffer roleBuffer = new StringBuffer();
                try {
                    roleBuffer.append("版本信息:\n");
                    PackageInfo packageInfo = loadPackageInfo(this);
                    // The username and version lines are added only when the package lookup
                    // succeeds; the model and SDK lines are appended either way. A result might
                    // read "userName:u1", "versionName:1.2", "versionCode:12", "MODEL:Pixel",
                    // "SDK_INT:28", one per line after the header.
                    if (packageInfo!=null)
                    {
                        roleBuffer.append("userName:" + UserSession.getString("username") + "\n");
                        roleBuffer.append("versionName:" + packageInfo.versionName
                                + "\n" + "versionCode:" + packageInfo.versionCode + "\n");
                    }
                    roleBuffer.append("MODEL:").append(Build.MODEL).append("\n");
                    roleBuffer.append("SDK_INT:").append(Build.VERSION.SDK_INT).append("\n");

                } catch (Exception e) {
                }

                // Whatever was appended before any exception is still sent.
                submitFeedback(content, roleBuffer.toString());
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleBar(getResString(R.string.offer_title_contact), 0, R.mipmap.icon_back, 0, 0);
    }

    @Override
    protected boolean useEventBus() {
        return false;
    }
}
