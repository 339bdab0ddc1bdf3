/*
 * Each test makes a fresh stub account, walks the reset screens in order using a code the server
 * sent, then proves the outcome by signing in with the old and new passwords. Every screen is
 * taken from the one before it with Launch.next. The reset controller is torn down once its
 * screens have finished.
 */
package com.cylazo.superoffer.module.user;

import android.app.Activity;
import android.widget.ListView;

import com.cylazo.superoffer.Launch;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.utils.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.cylazo.superoffer.module.user.RegisterActivityTest.code;
import static com.cylazo.superoffer.module.user.RegisterActivityTest.newAccount;
import static com.cylazo.superoffer.module.user.RegisterActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The password reset by phone and by e-mail, with its last step UpdatePasswordActivity. */
@RunWith(RobolectricTestRunner.class)
public class GetPasswordActivityTest {

    @Test
    public void aPasswordResetByPhoneIsThenUsedToSignIn() throws Exception {
        StubServer.start();
        String phone = newAccount("old123");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_getpwd).performClick();
        // This screen is kept as a controller so it can be paused, stopped and destroyed once the
        // reset is done.
        ActivityController<? extends Activity> reset = Launch.nextController(login);
        Activity byPhone = reset.get();
        byPhone.findViewById(R.id.getpwd_byphone_country_code_layout).performClick();
        Activity country = Launch.next(byPhone);
        Launch.settle();
        // Row 0 of the sorted list is China, which gives +86, the area code newAccount stores.
        shadowOf((ListView) country.findViewById(R.id.country_listview)).performItemClick(0);
        ShadowLooper.idleMainLooper();
        type(byPhone, R.id.getpwd_byphone_phone, phone);
        byPhone.findViewById(R.id.btn_getcode).performClick();
        Launch.settle();
        type(byPhone, R.id.getpwd_byphone_code, code(phone));
        byPhone.findViewById(R.id.btn_ok).performClick();
        Activity update = Launch.next(byPhone);
        type(update, R.id.updatepwd_pwd, "new456");
        update.findViewById(R.id.btn_ok).performClick();
        Launch.settle();
        assertEquals("Your password was changed", ShadowToast.getTextOfLatestToast());
        // A successful reset finishes the new-password screen and also the screen that opened it.
        assertTrue(update.isFinishing() && byPhone.isFinishing());
        reset.pause().stop().destroy();

        // After the reset, the old password is refused and the new one works.
        Launch.signIn(phone, "old123");
        assertFalse(UserSession.isLoggedIn());
        Launch.signIn(phone, "new456");
        assertTrue(UserSession.isLoggedIn());
    }

    @Test
    public void aResetByEmailClosesBothResetScreens() throws Exception {
        StubServer.start();
        String email = "u" + newAccount("old123").substring(3) + "@example.com";
        Activity byPhone = Robolectric.buildActivity(GetPasswordByPhoneActivity.class).setup().get();
        byPhone.findViewById(R.id.getpwd_byphone_email).performClick();
        ActivityController<? extends Activity> reset = Launch.nextController(byPhone);
        Activity byEmail = reset.get();
        type(byEmail, R.id.getpwd_byemail_email, email);
        byEmail.findViewById(R.id.btn_getcode).performClick();
        Launch.settle();
        type(byEmail, R.id.getpwd_byemail_code, code(email));
        byEmail.findViewById(R.id.btn_ok).performClick();
        Activity update = Launch.next(byEmail);
        type(update, R.id.updatepwd_pwd, "new789");
        update.findViewById(R.id.btn_ok).performClick();
        Launch.settle();
        // All three reset screens close, including the phone one, since the e-mail path was opened
        // from it.
        assertTrue(update.isFinishing() && byEmail.isFinishing() && byPhone.isFinishing());
        reset.pause().stop().destroy();
        Launch.signIn(email, "new789");
        assertTrue(UserSession.isLoggedIn());
    }

    @Test
    public void aWrongCodeLeavesThePasswordAsItWas() throws Exception {
        StubServer.start();
        String phone = newAccount("old123");
        Activity byPhone = Robolectric.buildActivity(GetPasswordByPhoneActivity.class).setup().get();
        type(byPhone, R.id.getpwd_byphone_phone, phone);
        // No code was ever sent to this phone, so this one cannot match.
        type(byPhone, R.id.getpwd_byphone_code, "000000");
        byPhone.findViewById(R.id.btn_ok).performClick();
        Activity update = Launch.next(byPhone);
        type(update, R.id.updatepwd_pwd, "new456");
        update.findViewById(R.id.btn_ok).performClick();
        Launch.settle();
        // The refusal shows only on the final screen, which stays open, and the old password still
        // signs in.
        assertEquals("Incorrect verification code.", ShadowToast.getTextOfLatestToast());
        assertFalse(update.isFinishing());
        Launch.signIn(phone, "old123");
        assertTrue(UserSession.isLoggedIn());
    }
}
