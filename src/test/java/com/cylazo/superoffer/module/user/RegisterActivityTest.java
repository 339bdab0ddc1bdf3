/*
 * Covers registration by phone and by e-mail, the refusal of a taken account or a wrong code, and
 * the resend countdown, all against the stub server. It also holds helpers that the other test
 * classes import: code reads the last code the server recorded for an account, newAccount seeds a
 * user, and type and text set and read a field. A code is looked up only after the tap that
 * requests it and a Launch.settle, so the server has recorded it by then.
 */
package com.cylazo.superoffer.module.user;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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

import static com.cylazo.superoffer.module.main.fragment.MyOfferFragmentTest.myOfferTab;
import static com.cylazo.superoffer.module.main.fragment.MyOfferFragmentTest.name;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void registerByPhoneWithACodeThenSignOutAndSignInAgain() throws Exception {
        StubServer.start();
        // The 139 prefix keeps the new phone apart from the numbers newAccount makes, which start
        // with 137.
        String phone = "139" + StubServer.get().nextId();
        Activity main = myOfferTab();
        main.findViewById(R.id.myoffer_name).performClick();
        Activity login = Launch.next(main);
        login.findViewById(R.id.btn_register).performClick();
        ActivityController<? extends Activity> registration = Launch.nextController(login);
        Activity register = registration.get();
        register.findViewById(R.id.register_country_code_layout).performClick();
        Activity country = Launch.next(register);
        Launch.settle();
        shadowOf((ListView) country.findViewById(R.id.country_listview)).performItemClick(0);
        ShadowLooper.idleMainLooper();
        assertEquals("+86", text(register, R.id.register_country_code));

        type(register, R.id.register_phone, phone);
        register.findViewById(R.id.btn_getcode).performClick();
        Launch.settle();
        // While the resend countdown runs, the button shows only digits followed by an s.
        assertTrue(text(register, R.id.btn_getcode).matches("\\d+s"));
        type(register, R.id.register_code, code(phone));
        type(register, R.id.register_pwd, "pw1234");
        register.findViewById(R.id.btn_regitser).performClick();
        Launch.settle();
        // Registering finishes both screens of the chain. The new account is signed in, as the
        // name on the main tab shows.
        assertTrue(register.isFinishing() && login.isFinishing());
        registration.pause().stop().destroy();
        assertEquals(phone, name(main));

        main.findViewById(R.id.myoffer_setting).performClick();
        Activity settings = Launch.next(main);
        settings.findViewById(R.id.setting_logout).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(UserSession.isLoggedIn());
        // Signing out turns both the settings button and the main tab's name back into Sign in.
        assertEquals("Sign in", text(settings, R.id.setting_logout));
        assertEquals("Sign in", name(main));

        main.findViewById(R.id.myoffer_name).performClick();
        Activity again = Launch.next(main);
        type(again, R.id.login_pwd, "pw1234");
        // The login screen returns with the last account already filled in, so only the password
        // is typed.
        assertEquals(phone, text(again, R.id.login_name));
        again.findViewById(R.id.btn_login).performClick();
        Launch.settle();
        assertTrue(again.isFinishing());
        assertEquals(phone, name(main));
    }

    @Test
    public void registerByEmailSignsIn() throws Exception {
        StubServer.start();
        String email = "new" + StubServer.get().nextId() + "@example.com";
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.register_to_email_register).performClick();
        ActivityController<? extends Activity> registration = Launch.nextController(register);
        Activity byEmail = registration.get();
        type(byEmail, R.id.register_email_email, "not-an-email");
        byEmail.findViewById(R.id.btn_getcode).performClick();
        // An invalid address is refused on the code tap, so no code is asked for.
        assertEquals("Please enter a valid e-mail address", ShadowToast.getTextOfLatestToast());

        type(byEmail, R.id.register_email_email, email);
        byEmail.findViewById(R.id.btn_getcode).performClick();
        Launch.settle();
        type(byEmail, R.id.register_email_code, code(email));
        type(byEmail, R.id.register_email_pwd, "pw1234");
        byEmail.findViewById(R.id.btn_regitser).performClick();
        Launch.settle();
        assertTrue(byEmail.isFinishing() && register.isFinishing());
        registration.pause().stop().destroy();
        // The e-mail becomes the session's username.
        assertEquals(email, UserSession.getString("username"));
    }

    @Test
    public void aWrongCodeAndAnAccountAlreadyRegisteredAreRefused() throws Exception {
        StubServer.start();
        ActivityController<RegisterActivity> registration = Robolectric.buildActivity(RegisterActivity.class).setup();
        Activity register = registration.get();
        ((TextView) register.findViewById(R.id.register_country_code)).setText("+86");
        type(register, R.id.register_phone, "13800000001");
        register.findViewById(R.id.btn_getcode).performClick();
        Launch.settle();
        // A taken number is refused at the code request, and the button keeps its label, so no
        // countdown starts.
        assertEquals("13800000001 is already registered.", ShadowToast.getTextOfLatestToast());
        assertEquals("Get code", text(register, R.id.btn_getcode));

        String phone = "139" + StubServer.get().nextId();
        type(register, R.id.register_phone, phone);
        register.findViewById(R.id.btn_getcode).performClick();
        Launch.settle();
        // Picks whichever of the two codes differs from the real one, so the typed code is always
        // wrong.
        type(register, R.id.register_code, code(phone).equals("000000") ? "111111" : "000000");
        type(register, R.id.register_pwd, "pw1234");
        register.findViewById(R.id.btn_regitser).performClick();
        Launch.settle();
        assertEquals("Incorrect verification code.", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        assertFalse(UserSession.isLoggedIn());
        registration.pause().stop().destroy();
    }

    @Test
    public void aSecondTapDuringTheCountdownSendsNoOtherCode() throws Exception {
        StubServer.start();
        ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class).setup();
        ((TextView) register.get().findViewById(R.id.register_country_code)).setText("+86");
        String phone = "139" + StubServer.get().nextId();
        type(register.get(), R.id.register_phone, phone);
        ActivityController<RegisterEmailActivity> byEmail = Robolectric.buildActivity(RegisterEmailActivity.class).setup();
        String email = "new" + StubServer.get().nextId() + "@example.com";
        type(byEmail.get(), R.id.register_email_email, email);
        // Runs two rounds, each tapping both code buttons and then settling. The second round
        // falls inside the countdown the first one started, so the server must record just one
        // code per account.
        for (int tap = 0; tap < 2; tap++) {
            register.get().findViewById(R.id.btn_getcode).performClick();
            byEmail.get().findViewById(R.id.btn_getcode).performClick();
            Launch.settle();
        }
        assertEquals(1, codesSent(phone));
        assertEquals(1, codesSent(email));
        register.pause().stop().destroy();
        byEmail.pause().stop().destroy();
    }

    /**
     * Counts how many codes the stub server recorded for the account in its verification_codes
     * list.
     */
    private static int codesSent(String account) {
        int sent = 0;
        for (Object code : StubServer.get().data.getJSONArray("verification_codes")) {
            if (account.equals(((JSONObject) code).getString("account"))) sent++;
        }
        return sent;
    }

    /** The verification code the stub server sent to the account last. */
    static String code(String account) {
        JSONArray codes = StubServer.get().data.getJSONArray("verification_codes");
        // Walks the list backwards, so the latest code wins when an account was sent several. If
        // none was sent, the test fails with an AssertionError.
        for (int i = codes.size() - 1; i >= 0; i--) {
            if (account.equals(codes.getJSONObject(i).getString("account"))) return codes.getJSONObject(i).getString("code");
        }
        throw new AssertionError("no code sent to " + account);
    }

    /** A fresh account on the stub server, as one registered before; returns its mobile. */
    public static String newAccount(String password) {
        String id = StubServer.get().nextId();
        // Writes the user straight into the stub data, not through the app. Its mobile is 137 plus
        // the id and its e-mail is u plus the id, which other tests rebuild from the returned
        // mobile.
        StubServer.get().data.getJSONArray("users").add(new JSONObject().fluentPut("uid", id)
                .fluentPut("username", "u" + id).fluentPut("mobile", "137" + id).fluentPut("area_code", "+86")
                .fluentPut("email", "u" + id + "@example.com").fluentPut("password", password));
        return "137" + id;
    }

    /**
     * Sets the field with setText only. The cast fails if the id names a view that is not an
     * EditText.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads the text of any TextView as a String, which also covers buttons and edit fields.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
