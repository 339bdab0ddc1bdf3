package com.cylazo.superoffer.module.main;

import android.os.Bundle;
import android.os.Handler;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.BaseActivity;
import com.cylazo.superoffer.utils.ActivityStack;
import com.cylazo.superoffer.utils.UserSession;

import java.io.File;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.offer_activity_welcome)
public class WelcomeActivity extends BaseActivity {
    /**
     * Set in onDestroy, so a delayed jump does not open MainActivity after the splash is gone.
     */
    private boolean destroyed = false;


    private void scheduleJump() {
        // Splash delay of 2000 ms before moving on.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                if (destroyed) {
                    return;
                }
                openActivity(MainActivity.class, null);
                overridePendingTransition(R.anim.offer_activity_enter, R.anim.offer_activity_out);
                // The splash is finished only after MainActivity has been opened.
                ActivityStack.getInstance().finishActivitiesByClass(WelcomeActivity.class);
            }
        }, 2000);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        try {
            // Removes the APK left by an earlier update download. Any failure is only logged, so
            // startup goes on.
            File file = new File(UserSession.getDeviceString("APK_FILE"));
            if (file.exists()) {
                LogUtil.d("删除apk");
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When MainActivity is already in the stack, the splash delay is skipped.
        if (ActivityStack.getInstance().getActivity(MainActivity.class) != null) {
            openActivity(MainActivity.class, null);
            finish();
        } else {
            scheduleJump();
        }
    }
    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
