/*
 * Signs in through Launch.signIn against the stub server and checks three results: UserSession,
 * the latest toast, and whether the login screen finishes. A refused sign-in leaves the screen
 * open and the session empty. A blank field is refused with its own prompt.
 */
package com.cylazo.superoffer.module.user;

import android.app.Activity;

import com.cylazo.superoffer.Launch;
import com.cylazo.superoffer.utils.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneSignsIn() throws Exception {
        StubServer.start();
        // signIn returns the login screen it used, so that screen's state can be checked after the
        // attempt.
        Activity refused = Launch.signIn("13800000001", "wrong");
        assertFalse(UserSession.isLoggedIn());
        assertFalse(refused.isFinishing());
        assertEquals("Incorrect account or password.", ShadowToast.getTextOfLatestToast());

        Activity login = Launch.signIn("13800000001", "secret1");
        assertTrue(UserSession.isLoggedIn());
        // The seeded account's uid is stored in the session.
        assertEquals("1", UserSession.getString("uid"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void anEmptyAccountOrPasswordIsRefusedBeforeAnyRequest() throws Exception {
        StubServer.start();
        // A single space counts as an empty account. The same rule holds for the password below.
        Launch.signIn(" ", "secret1");
        assertEquals("Please enter your phone number or e-mail", ShadowToast.getTextOfLatestToast());
        Launch.signIn("13800000001", " ");
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.isLoggedIn());
    }
}
