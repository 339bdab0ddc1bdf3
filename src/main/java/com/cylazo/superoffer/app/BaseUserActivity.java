package com.cylazo.superoffer.app;

import android.os.Bundle;

import com.cylazo.superoffer.module.user.LoginActivity;
import com.cylazo.superoffer.utils.UserSession;

/**
 * Base of the user's own screens: where needsLogin() is true, a signed-out user is sent to
 * LoginActivity, on top of this screen.
 */
public class BaseUserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen is not finished, so going back from sign-in returns here still signed out.
        if (needsLogin() && !UserSession.isLoggedIn()) {
            openActivity(LoginActivity.class, null);
        }
    }

    /**
     * Subclasses return true to require sign-in.
     */
    protected boolean needsLogin() {
        return false;
    }
}
