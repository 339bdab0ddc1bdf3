/*
 * Drives the "my offer" tab of the main screen under Robolectric against the stub server, signed
 * in and signed out. Each test starts the stub server and may sign in first. It then opens the tab
 * through myOfferTab, reads the name line with name, and taps rows through opened. opened reports
 * the class of the activity the tap started. ROWS and SCREENS are parallel arrays, so index i
 * pairs a row with the screen it must open.
 */
package com.cylazo.superoffer.module.main.fragment;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.cylazo.superoffer.Launch;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.module.apply.MyApplicationActivity;
import com.cylazo.superoffer.module.apply.MyIntentActivity;
import com.cylazo.superoffer.module.chart.ConversationListActivity;
import com.cylazo.superoffer.module.main.MainActivity;
import com.cylazo.superoffer.module.setting.SettingActivity;
import com.cylazo.superoffer.module.university.UniversityCollectActivity;
import com.cylazo.superoffer.module.user.EditUserInfoActivity;
import com.cylazo.superoffer.module.user.LetterListActivity;
import com.cylazo.superoffer.module.user.LoginActivity;
import com.cylazo.superoffer.module.user.MyForumActivity;
import com.cylazo.superoffer.utils.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyOfferFragmentTest {

    /**
     * The rows in the order the checks walk them; its length bounds the loops. Entry i must match
     * SCREENS[i], so adding or moving a row means changing both arrays in step.
     */
    private static final int[] ROWS = {R.id.myoffer_application, R.id.myoffer_intent, R.id.myoffer_collect,
            R.id.myoffer_letter, R.id.myoffer_consult, R.id.myoffer_forum, R.id.myoffer_setting, R.id.myoffer_profile};
    /**
     * Expected target of the row at the same index, for a signed-in user; for example, ROWS[2],
     * myoffer_collect, must open UniversityCollectActivity.
     */
    private static final Class<?>[] SCREENS = {MyApplicationActivity.class, MyIntentActivity.class,
            UniversityCollectActivity.class, LetterListActivity.class, ConversationListActivity.class,
            MyForumActivity.class, SettingActivity.class, EditUserInfoActivity.class};

    @Test
    public void signedInTheTabShowsTheUserAndEachRowOpensItsScreen() throws Exception {
        StubServer.start();
        Launch.signIn("13800000001", "secret1");
        Activity main = myOfferTab();
        // The name line shows the stub account's name once a session exists; signed out, it shows
        // "Sign in" instead.
        assertEquals("Li Hua", name(main));
        for (int i = 0; i < ROWS.length; i++) {
            // Each call to opened pops the newest started intent. Taps are therefore checked one
            // at a time, and a tap that started nothing would fail here on a null intent.
            assertEquals(SCREENS[i].getName(), opened(main, ROWS[i]));
        }
    }

    @Test
    public void signedOutTheRowsLeadToSignInAndSettingsStillOpens() throws Exception {
        StubServer.start();
        Activity main = myOfferTab();
        assertEquals("Sign in", name(main));
        for (int i = 0; i < ROWS.length; i++) {
            // Signed out, every row is expected to go to sign-in, except settings. For example, i
            // = 6 is myoffer_setting and so expects SettingActivity; all seven other rows expect
            // LoginActivity.
            String expected = ROWS[i] == R.id.myoffer_setting ? SettingActivity.class.getName() : LoginActivity.class.getName();
            assertEquals(expected, opened(main, ROWS[i]));
        }
        // The name line itself is also a way to sign in while signed out.
        assertEquals(LoginActivity.class.getName(), opened(main, R.id.myoffer_name));
    }

    @Test
    public void theSessionOutlivesARestartOfTheApp() throws Exception {
        StubServer.start();
        Launch.signIn("13800000001", "secret1");
        // what App.onCreate does when the app starts again
        UserSession.init(RuntimeEnvironment.getApplication());
        // The tab is built only after the session has been initialised again, so the signed-in
        // name must come from what was stored, not from the state held in memory.
        Activity main = myOfferTab();
        assertEquals("Li Hua", name(main));
        main.findViewById(R.id.myoffer_letter).performClick();
        Activity letters = Launch.next(main);
        // The letter list loads from the stub server; settle lets that answer arrive before the
        // adapter is counted. Two is the number of letters the stub data holds for this account.
        Launch.settle();
        assertEquals(2, ((ListView) letters.findViewById(R.id.letterlist_listview)).getAdapter().getCount());
    }

    /**
     * Builds a resumed MainActivity and switches to the fourth bottom tab. It returns the
     * activity, whose view tree now holds the tab's views.
     */
    public static Activity myOfferTab() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_main_4).performClick();
        // Runs the work the tab click posted, so the fragment's views exist before callers look
        // them up by id.
        ShadowLooper.idleMainLooper();
        return main;
    }

    public static String name(Activity main) {
        return ((TextView) main.findViewById(R.id.myoffer_name)).getText().toString();
    }

    /**
     * Clicks the row and returns the class name from the intent it started. getNextStartedActivity
     * also removes that intent, so the next call sees only what its own click started.
     */
    private static String opened(Activity main, int row) {
        main.findViewById(row).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }
}
