package com.cylazo.superoffer.module.main;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.cylazo.superoffer.Launch;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.module.main.fragment.DiscoverFragment;
import com.cylazo.superoffer.module.main.fragment.MainFragment;
import com.cylazo.superoffer.module.main.fragment.MyOfferFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(welcome.isFinishing());
        Activity main = Launch.next(welcome);
        assertTrue(main instanceof MainActivity);
        assertEquals(MainFragment.class, shownTab(main));

        main.findViewById(R.id.menu_main_2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(DiscoverFragment.class, shownTab(main));

        main.findViewById(R.id.menu_main_4).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MyOfferFragment.class, shownTab(main));

        main.findViewById(R.id.menu_main_1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MainFragment.class, shownTab(main));
    }

    private static Class<?> shownTab(Activity main) {
        Class<?> shown = null;
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded() && !fragment.isHidden()) {
                assertEquals("one tab at a time", null, shown);
                shown = fragment.getClass();
            }
        }
        return shown;
    }
}
