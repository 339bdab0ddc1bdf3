/*
 * Robolectric tests of the welcome and main screens. The first test lets the welcome screen hand
 * over to the main screen, then clicks the bottom menu items. After each click, shownTab checks
 * which single tab fragment is added and not hidden. The second test calls
 * onRequestPermissionsResult directly to show that the device key in UserSession is made only
 * after the phone-state permission is granted. The third test destroys the main screen while its
 * requests are still pending, and passes as long as the late answers throw nothing.
 */
package com.cylazo.superoffer.module.main;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.cylazo.superoffer.Launch;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.module.main.fragment.DiscoverFragment;
import com.cylazo.superoffer.module.main.fragment.MainFragment;
import com.cylazo.superoffer.module.main.fragment.MyOfferFragment;
import com.cylazo.superoffer.utils.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void welcomeOpensTheMainScreenWhoseMenuSwitchesTabs() throws Exception {
        StubServer.start();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advances the main looper's clock by two seconds; after that, the welcome screen has
        // finished and has started the main screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(welcome.isFinishing());
        Activity main = Launch.next(welcome);
        assertTrue(main instanceof MainActivity);
        assertEquals(MainFragment.class, shownTab(main));

        main.findViewById(R.id.menu_main_2).performClick();
        // Runs the posted work of the menu click, so the fragment switch is committed before it is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(DiscoverFragment.class, shownTab(main));

        main.findViewById(R.id.menu_main_4).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MyOfferFragment.class, shownTab(main));

        main.findViewById(R.id.menu_main_1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MainFragment.class, shownTab(main));
    }

    @Test
    public void theDeviceKeyIsMadeOnlyOnceThePhoneStateMayBeRead() {
        StubServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] phoneState = {Manifest.permission.READ_PHONE_STATE};
        // A result with empty arrays must be ignored, and it must not throw.
        main.onRequestPermissionsResult(10, new String[0], new int[0]); // asked while another request was open
        main.onRequestPermissionsResult(10, phoneState, new int[]{PackageManager.PERMISSION_DENIED});
        // After a denial no key is stored, and getDeviceString returns an empty string.
        assertEquals("", UserSession.getDeviceString("APKEY"));
        main.onRequestPermissionsResult(10, phoneState, new int[]{PackageManager.PERMISSION_GRANTED});
        // Once the permission is granted, a 32-character key is stored under APKEY.
        assertEquals(32, UserSession.getDeviceString("APKEY").length());
    }

    @Test
    public void leavingTheMainScreenBeforeItsAnswersArriveIsNoFault() throws Exception {
        StubServer.start();
        // before the home tabs arrive
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        Launch.settle();

        // while the home page is being pulled to refresh, and the discover tab opened
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Launch.settle();
        // A refresh request and the discover tab's tag request are both pending when the screen is
        // destroyed.
        Launch.pullToRefresh(main.get().findViewById(R.id.refershLayout));
        main.get().findViewById(R.id.menu_main_2).performClick(); // and the discover tab's news tags asked for
        main.pause().stop().destroy();
        Launch.settle();
    }

    private static Class<?> shownTab(Activity main) {
        Class<?> shown = null;
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            // Only fragments that are added and not hidden count, and a second visible tab fails
            // the check; the method returns null when no tab is shown.
            if (fragment.isAdded() && !fragment.isHidden()) {
                assertEquals("one tab at a time", null, shown);
                shown = fragment.getClass();
            }
        }
        return shown;
    }
}
