/*
 * Settings hub in which each row opens another screen, shows a dialog or switches the login state.
 * The logout row doubles as a login entry. Its label follows UserSession.isLoggedIn() at start,
 * and it is changed by a logout tap or by a DividerHolder event. The activity subscribes to the
 * event bus for two holder types. One clears the activity stack and reopens MainActivity; the
 * other sets the label to the logout text and closes this screen.
 */
package com.cylazo.superoffer.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.BaseActivity;
import com.cylazo.superoffer.holder.DividerHolder;
import com.cylazo.superoffer.holder.SentinelHolder;
import com.cylazo.superoffer.holder.SpacerHolder;
import com.cylazo.superoffer.module.main.MainActivity;
import com.cylazo.superoffer.module.user.LoginActivity;
import com.cylazo.superoffer.utils.ActivityStack;
import com.cylazo.superoffer.utils.DialogUtils;
import com.cylazo.superoffer.utils.UserSession;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_activity_setting)
public class SettingActivity extends BaseActivity {

    @ViewInject(R.id.setting_logout)
    TextView logoutText;

    @Event(value={R.id.setting_lang, R.id.setting_clearcache, R.id.setting_contact,
            R.id.setting_logout, R.id.setting_about})
    private void click(View view)
    {
        switch (view.getId())
        {
            case R.id.setting_lang:
                // Passes the value stored under the device key LAUNAGE to the language dialog.
                DialogUtils.showLanguageDialog(this, UserSession.getDeviceString("LAUNAGE"));
                break;
            case R.id.setting_about:
                openActivity(AboutActivity.class, null);
                break;
            case R.id.setting_clearcache:
                DialogUtils.showYesNoDialog(this, getResString(R.string.msg_clear), getResString(R.string.msg_cleared));
                break;
            case R.id.setting_contact:
                openActivity(FeedBackActivity.class, null);
                break;
            case R.id.setting_logout:
                // When logged in, the session is cleared, a SentinelHolder is posted and the label
                // switches to the login text while the screen stays open. Otherwise the login
                // screen opens.
                if (UserSession.isLoggedIn())
                {
                    UserSession.clearUser();
                    postEvent(new SentinelHolder());
                    logoutText.setText(getResString(R.string.offer_title_login));
                } else {
                    openActivity(LoginActivity.class, null);
                }
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleBar(getResString(R.string.offer_title_setting), 0, R.mipmap.icon_back, 0, 0);

        // The label is chosen once here. After that, only the logout branch and the DividerHolder
        // handler change it.
        logoutText.setText(getResString(UserSession.isLoggedIn() ?  R.string.setting_logout : R.string.offer_title_login));
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SpacerHolder holder)
    {
        // Clears the tracked activity stack first, then opens MainActivity.
        ActivityStack.getInstance().finishAllActivities();
        openActivity(MainActivity.class, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DividerHolder holder)
    {
        // Runs on the main thread, as the subscription declares, so it can touch the view. The
        // label is set before finishing.
        logoutText.setText(getResString(R.string.setting_logout));
        finish();
    }
}
