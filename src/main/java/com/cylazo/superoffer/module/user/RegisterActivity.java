/*
 * Registers a new account with a phone number and a verification code sent to it. Taps reach
 * btnClick, which either asks for a code through requestCode or submits the form through register.
 * Once a code is sent, CountdownTask runs on a worker thread and posts one message a second to
 * CountdownHandler, which relabels the code button on the main thread. The static codeSending flag
 * and the volatile countingDown flag block new code requests while one is in flight or counting
 * down. When the screen was opened with an existing UserTable, a successful sign-up also uploads
 * it through updateUserTable, which deletes the local copy and posts a DividerHolder event that
 * closes the screen.
 */
package com.cylazo.superoffer.module.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.OfferApi;
import com.cylazo.superoffer.app.BaseActivity;
import com.cylazo.superoffer.db.SimpleModel;
import com.cylazo.superoffer.db.Type;
import com.cylazo.superoffer.holder.DividerHolder;
import com.cylazo.superoffer.holder.RowItem;
import com.cylazo.superoffer.model.M;
import com.cylazo.superoffer.model.MUser;
import com.cylazo.superoffer.model.UserTable;
import com.cylazo.superoffer.utils.KeyboardUtils;
import com.cylazo.superoffer.utils.UserSession;
import com.cylazo.superoffer.utils.dialog.SVProgressHUD;
import com.cylazo.superoffer.view.SimpleTextWatcher;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 注册
 */

@ContentView(R.layout.offer_activity_register)
public class RegisterActivity extends BaseActivity {
    @ViewInject(R.id.register_phone)
    private EditText phoneEdit;
    @ViewInject(R.id.register_code)
    private EditText codeEdit;
    @ViewInject(R.id.register_pwd)
    private EditText pwdEdit;
    @ViewInject(R.id.btn_getcode)
    private TextView codeButton;
    @ViewInject(R.id.btn_regitser)
    private TextView registerButton;
    @ViewInject(R.id.register_country_code)
    private TextView countryCodeView;
    @ViewInject(R.id.register_to_login)
    private TextView loginLink;

    /**
     * Filled only when the starting intent has "showMsg" set to true. A non-null value makes
     * register upload it after sign-up, and it is also passed on to the email screen.
     */
    private UserTable existingUser;

    /**
     * 有一个发送验证码的操作正在进行中
     */
    private static boolean codeSending = false;

    /**
     * Set while the 60 second countdown runs, so that no other code is asked for meanwhile.
     */
    private volatile boolean countingDown = false;

    /**
     * 根据输入更新注册按钮的背景
     */
    private void updateRegisterButton() {
        // codeSending is static, so every RegisterActivity instance shares it; while a request is
        // out the button background is left unchanged.
        if (codeSending) {
            return;
        }
        // The active background needs all three fields non-empty; since the flags start true, the
        // default look stays until the user has typed in each field.
        registerButton.setBackgroundResource(phoneEmpty || codeEmpty || pwdEmpty ? R.drawable.offer_btn_reg_default : R.drawable.offer_btn_reg_pase);
    }

    //发送请求,获取验证码
    private void requestCode(String countryCode, String phone, String type) {
        // Set before the call and cleared in onRequestFinished, at the last countdown tick or in
        // onDestroy, so btnClick ignores further code taps meanwhile.
        codeSending = true;
        OfferApi.instance.sendVerificationCode(countryCode, type, phone, new ApiResponseHandler() {
            @Override
            public void onSuccessData(String data, int statusCode) {
                LogUtil.d("验证码:" + data);
                M baseResponse = JSON.parseObject(data, M.class);
                // A body that fastjson can't map to M leaves the button text unchanged.
                if (baseResponse == null) return;
                if (baseResponse.code != 0) {
                    getCodeButton().setText(getResString(R.string.btn_getcode));
                    RegisterActivity.this.showToast(baseResponse.msg);
                } else {
                    // Must be set before the thread starts, since CountdownTask's loop exits at
                    // once while this is false.
                    countingDown = true;
                    // Starting from 60 gives 61 ticks, 60 down to 0, about one second apart.
                    new Thread(new CountdownTask(60)).start();
                }
            }

            @Override
            public void onRequestFinished() {
                // Runs whatever the result, so the next tap can ask again unless countingDown is
                // now set.
                codeSending = false;
            }

            @Override
            public void handleFailure(@Nullable String error, @Nullable Integer statusCode, @Nullable String responseString) {
                M baseResponse = JSON.parseObject(error, M.class);
                if (baseResponse == null) return;
                getCodeButton().setText(getResString(R.string.btn_getcode));
                RegisterActivity.this.showToast(baseResponse.msg);
            }
        });
    }

    /**
     * 此线程用于改变"获取验证码"按钮的文本,用60s来计时
     */
    private final class CountdownTask implements Runnable {
        /**
         * Seconds left; also sent to the handler as the message code.
         */
        private int remaining;

        public CountdownTask(int remaining) {
            this.remaining = remaining;
        }

        @Override
        public void run() {
            // Ends early once the screen is gone (onDestroy clears the flag).
            while (remaining >= 0 && countingDown) {
                // sendEmptyMessage puts the value in msg.what. Because of the post-decrement, 60
                // is shown first; after 0 is sent, remaining becomes -1 and the loop ends.
                handler.sendEmptyMessage(remaining--);
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 显示倒计时的秒数
     */
    private static final class CountdownHandler extends Handler {
        /**
         * Held weakly so that messages still queued after the screen closes don't keep the
         * activity in memory.
         */
        private final WeakReference activityRef;

        public CountdownHandler(RegisterActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the activity has been collected, in which case the tick is dropped.
            RegisterActivity activity = (RegisterActivity) activityRef.get();
            if (activity == null) return;
            TextView codeButton = activity.getCodeButton();
            String text;
            // Example: what 42 shows "42" followed by the msg_time_task text; what 0 is the last
            // tick and restores the button.
            if (msg.what > 0) {
                text = String.valueOf(msg.what) + activity.getResString(R.string.msg_time_task);
            } else {
                // Clearing both flags here lets btnClick accept code requests again.
                codeSending = false;
                activity.countingDown = false;
                text = activity.getResString(R.string.btn_getcode);
            }
            codeButton.setText(text);
        }
    }

    /**
     * Built during construction on the main thread, so the implicit no-argument Handler
     * constructor ties it to the main looper and handleMessage may touch views.
     */
    public final CountdownHandler handler = new CountdownHandler(this);

    private TextView getCodeButton() {
        return codeButton;
    }

    //注册
    private void register(String areaCode, String phone, String pwd, String code) {
        OfferApi.instance.registerByMobile(areaCode, phone, pwd, code, new ApiResponseHandler() {
            @Override
            public void onSuccessData(String data, int statusCode) {
                MUser user = JSON.parseObject(data, MUser.class);
                // A null parse only hides the progress dialog, with no message shown.
                if (user == null) {
                    progressHud.dismiss();
                    return;
                }
                if (user.code != 0) {
                    progressHud.dismiss();
                    RegisterActivity.this.showToast(user.msg);
                } else {
                    progressHud.showSuccessWithStatus(getResString(R.string.offer_dialog_reg_success));

                    // With an existing UserTable, the user is saved with false and the table is
                    // uploaded, and the screen closes when that upload finishes. Without one, the
                    // user is saved with true and the screen closes at once.
                    if (existingUser != null) {
                        saveUser(user.data, false);
                        updateUserTable(existingUser);
                    } else {
                        saveUser(user.data, true);
                        finish();
                    }
                }
            }

            @Override
            public void onRequestStarted() {
                // Any dialog still shown is dismissed before the loading one appears.
                progressHud.dismiss();
                progressHud.showWithStatus(getResString(R.string.offer_loading), SVProgressHUD.SVProgressHUDMaskType.Gradient);
            }

            @Override
            public void onRequestFinished() {
                progressHud.dismiss();
            }

            @Override
            public void handleFailure(@Nullable String error, @Nullable Integer statusCode, @Nullable String responseString) {
                progressHud.showErrorWithStatus(getResString(R.string.offer_dialog_reg_error));
            }
        });
    }

    private void updateUserTable(UserTable userTable) {
        OfferApi.instance.updateUser(userTable, new ApiResponseHandler() {
            @Override
            public void onSuccessData(String data, int statusCode) {
                M response = JSON.parseObject(data, M.class);
                if (response == null) {
                    return;
                }
                if (response.code != 0) {
                    showToast(getResString(R.string.msg_update_usertable_error));
                } else {
                    DbManager dbManager = x.getDb(new DbManager.DaoConfig());
                    try {
                        // Removes the first locally stored SimpleModel whose type is USERTABLE;
                        // errors from the lookup or the delete are only printed.
                        SimpleModel model = dbManager.selector(SimpleModel.class).where("type", "=", Type.USERTABLE).findFirst();
                        dbManager.delete(model);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Subscribers to DividerHolder finish their screens, including
                    // onEventMainThread below and the one in RegisterEmailActivity.
                    postEvent(new DividerHolder());
                }
            }

            @Override
            public void onRequestStarted() {
                progressHud.dismiss();
                progressHud.showWithStatus(getResString(R.string.offer_loading), SVProgressHUD.SVProgressHUDMaskType.Gradient);
            }

            @Override
            public void onRequestFinished() {
                progressHud.dismiss();
                // Closes the screen whatever the server answered, so a refused update still leaves
                // this screen.
                finish();
            }
        });
    }

    /**
     * Start true to match the empty fields; each text watcher keeps its own flag in step with its
     * field.
     */
    private boolean phoneEmpty = true, codeEmpty = true, pwdEmpty = true;


    @Event({R.id.register_country_code_layout, R.id.btn_getcode, R.id.btn_regitser/*确认注册*/, R.id.register_to_email_register, R.id.register_to_login})
    private void btnClick(View v) {
        // Runs for every handled tap, before the branch is chosen.
        KeyboardUtils.hideKeyboard(this);
        Bundle b;
        switch (v.getId()) {
            case R.id.register_country_code_layout: //选择国家
                b = new Bundle();
                // Type 3 matches the code checked in onEventMainThread(RowItem), which writes the
                // chosen prefix into countryCodeView.
                b.putInt("type", 3);
                openActivity(CountryActivity.class, b);
                break;
            case R.id.btn_getcode://获取验证码
                // A code is asked for only when a phone number is typed, no request is in flight
                // and no countdown is running.
                if (!phoneEmpty && !codeSending && !countingDown) {
                    requestCode(countryCodeView.getText().toString(), phoneEdit.getText().toString().trim(), "1");
                }
                break;
            case R.id.btn_regitser:
                // Input is only trimmed and checked for being non-empty; any other problem comes
                // back from the server as msg.
                if (!phoneEmpty && !codeEmpty && !pwdEmpty) {
                    String countryCode = countryCodeView.getText().toString();
                    String phone = phoneEdit.getText().toString().trim();
                    String pwd = pwdEdit.getText().toString().trim();
                    String verifiCode = codeEdit.getText().toString().trim();
                    // 备份手机号
                    UserSession.putDeviceString("backName", phone);
                    register(countryCode, phone, pwd, verifiCode);
                }
                break;
            case R.id.register_to_email_register:
                b = new Bundle();
                if (existingUser != null) {
                    // The UserTable is handed on so the email screen can upload it after its own
                    // sign-up.
                    b.putSerializable("obj", existingUser);
                }
                openActivity(RegisterEmailActivity.class, b);
                break;
            case R.id.register_to_login:
                openActivity(LoginActivity.class, null);
                break;
        }
    }

    @Override
    protected void initView(Bundle saveInstanceState) {
        setTitleBar(getResString(R.string.offer_title_register), 0, R.mipmap.icon_back, 0, 0);

        // Unless "showMsg" is true, existingUser stays null even if "obj" is present.
        if (getIntent().getBooleanExtra("showMsg", false)) {
            existingUser = (UserTable) getIntent().getSerializableExtra("obj");
        }

        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phoneEmpty = s.length() == 0;
                if (codeSending) {
                    return;
                }
                updateRegisterButton();
            }
        });

        codeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                codeEmpty = s.length() == 0;
                updateRegisterButton();
            }
        });

        pwdEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                pwdEmpty = s.length() == 0;
                updateRegisterButton();
            }
        });

        // The string holds HTML markup, which Html.fromHtml renders.
        loginLink.setText(Html.fromHtml(getString(R.string.msg_btn_login)));
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // codeSending is static and would stay true for the next instance if a request was still
        // out. Clearing countingDown stops the worker thread within about a second.
        codeSending = false;
        countingDown = false;
    }

    @Subscribe
    public void onEventMainThread(RowItem item) {
        // Only code 3, the type sent to CountryActivity, is acted on; other RowItem events are
        // ignored.
        switch (item.code) {
            case 3:
                countryCodeView.setText(item.mobilePrefix);
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(DividerHolder holder) {
        // Whenever the bus delivers a DividerHolder, including one posted by either register
        // screen's updateUserTable, this screen closes.
        finish();
    }
}
