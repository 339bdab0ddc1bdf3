/*
 * Runs the phone branch of password recovery: it requests a verification code for the country
 * prefix and number entered, then sends the number and the typed code on to
 * UpdatePasswordActivity. A static isCountingDown flag is set on tap and blocks repeat requests. A
 * successful reply starts a CountdownTask thread whose ticks TimerHandler turns into button labels
 * on the main thread. Failures, the final tick and onDestroy clear the flag. The prefix is chosen
 * in CountryActivity and returns as a RowItem event. The screen can also open the email branch,
 * and a WildcardHolder event closes it.
 */
package com.cylazo.superoffer.module.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.OfferApi;
import com.cylazo.superoffer.app.BaseActivity;
import com.cylazo.superoffer.holder.RowItem;
import com.cylazo.superoffer.holder.WildcardHolder;
import com.cylazo.superoffer.model.M;
import com.cylazo.superoffer.utils.KeyboardUtils;
import com.cylazo.superoffer.view.SimpleTextWatcher;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_activity_getpasswordbyphone)
public class GetPasswordByPhoneActivity extends BaseActivity {

    @ViewInject(R.id.getpwd_byphone_phone)
    private EditText phoneInput;

    @ViewInject(R.id.getpwd_byphone_code)
    private EditText codeInput;

    @ViewInject(R.id.btn_getcode)
    private TextView getCodeButton;

    @ViewInject(R.id.btn_ok)
    private TextView okButton;

    @ViewInject(R.id.getpwd_byphone_country_code)
    private TextView countryCodeView;

    /**
     * CountdownTask posts its ticks through this handler so the label changes happen on the main
     * thread; the handler holds the activity only weakly.
     */
    public final TimerHandler handler = new TimerHandler(this);

    /**
     * Static, so it is shared by every instance of this screen; it gates new requests and keeps
     * CountdownTask's loop running.
     */
    private static boolean isCountingDown;

    /**
     * Both flags start true for the empty fields and are updated only by the text watchers.
     */
    private boolean phoneEmpty = true;

    private boolean codeEmpty = true;

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    @Event({R.id.btn_ok, R.id.btn_getcode, R.id.getpwd_byphone_country_code_layout, R.id.getpwd_byphone_email})
    private void btnClick(View view) {
        KeyboardUtils.hideKeyboard(GetPasswordByPhoneActivity.this);
        switch (view.getId()) {
            case R.id.btn_getcode:
                // No request while the number is empty or while a request or countdown is in
                // progress.
                if (phoneEmpty || isCountingDown) {
                    return;
                }
                // Set before the network call so repeated taps during the request are dropped.
                isCountingDown = true;
                String phone = phoneInput.getText().toString().trim();
                // The prefix is sent exactly as displayed; it is filled in by the RowItem handler
                // after a country is picked.
                String countryCode = countryCodeView.getText().toString();
                sendCode(countryCode, phone, "2");

                break;

            case R.id.btn_ok:
                if (phoneEmpty || codeEmpty) {
                    return;
                }
                String account = phoneInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();
                Bundle args = new Bundle();
                args.putString("account", account);
                args.putString("code", code);
                openActivity(UpdatePasswordActivity.class, args);

                break;

            case R.id.getpwd_byphone_country_code_layout:
                Bundle fArgs = new Bundle();
                // Type 4 tags this request so that only RowItem events with code 4 update the
                // prefix here.
                fArgs.putInt("type", 4);
                openActivity(CountryActivity.class, fArgs);
                break;
            case R.id.getpwd_byphone_email:
                // The email screen closes itself when its phone option is tapped, which brings the
                // user back here.
                openActivity(GetPasswordByEmailActivity.class, null);
                break;
        }
    }

    private void sendCode(final String countryCode, final String cellphone, String type) {
        OfferApi.instance.sendVerificationCode(countryCode, type, cellphone, new ApiResponseHandler() {

            @Override
            public void onSuccessData(String response, int statusCode) {
                M resp = JSON.parseObject(response, M.class);
                if (resp != null) {
                    if (resp.code == 0) {
                        // Starting from 60, the task posts 60 down to 0 about once a second; the 0
                        // message restores the label and clears the flag.
                        new Thread(new CountdownTask(60)).start();
                    } else {
                        isCountingDown = false;
                        getCodeButton.setText(getResString(R.string.btn_getcode));
                        showToast(resp.msg);
                    }
                } else {
                    isCountingDown = false;
                }
            }

            @Override
            public void handleFailure(@Nullable String content, @Nullable Integer errorCode, @Nullable String error) {
                isCountingDown = false;
                // The label is reset and the message shown only when the failure body parses as an
                // M.
                M resp = JSON.parseObject(content, M.class);
                if (resp != null) {
                    getCodeButton.setText(getResString(R.string.btn_getcode));
                    showToast(resp.msg);
                }
            }
        });
    }

    private TextView getCodeView() {
        return getCodeButton;
    }

    // Sends the remaining seconds to the handler once per second while the countdown is active.
    private final class CountdownTask implements Runnable {
        private int count;

        public CountdownTask(int count) {
            this.count = count;
        }

        @Override
        public void run() {
            // The loop stops after posting 0 or as soon as the static flag is cleared, for example
            // in onDestroy.
            while (count >= 0 && isCountingDown) {
                handler.sendEmptyMessage(count);
                count--;
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleBar(getResString(R.string.offer_title_get_password), 0, R.mipmap.icon_back, 0, 0);

        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phoneEmpty = s.length() == 0;
                // The empty state is always recorded, but the OK background is not refreshed from
                // this field while a countdown runs.
                if (isCountingDown) {
                    return;
                }
                updateOkButtonBackground();
            }
        });

        codeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                codeEmpty = s.length() == 0;
                updateOkButtonBackground();
            }
        });
    }


    private void updateOkButtonBackground() {
        // The active background appears only when both fields are non-empty.
        okButton.setBackgroundResource((phoneEmpty || codeEmpty) ? R.drawable.offer_btn_reg_default : R.drawable.offer_btn_reg_pase);
    }

    private static final class TimerHandler extends Handler {

        private final WeakReference activityRef;

        public TimerHandler(GetPasswordByPhoneActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            GetPasswordByPhoneActivity activity = (GetPasswordByPhoneActivity) activityRef.get();
            if (activity != null) {
                TextView getCodeButton = activity.getCodeView();
                String text;
                // Positive values show the seconds followed by a suffix string; 0 ends the
                // countdown.
                if (msg.what > 0) {
                    text = String.valueOf(msg.what) + activity.getResString(R.string.msg_time_task);
                } else {
                    isCountingDown = false;
                    text = activity.getResString(R.string.btn_getcode);
                }
                getCodeButton.setText(text);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(RowItem event) {
        // Ignores country picks whose code is not 4, the type this screen passes to
        // CountryActivity.
        if (event.code == 4) {
            countryCodeView.setText(event.mobilePrefix);
        }
    }

    @Subscribe
    public void onEventMainThread(WildcardHolder event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared flag stops a running countdown thread and lets a later instance
        // request a code again.
        isCountingDown = false;
    }
}
