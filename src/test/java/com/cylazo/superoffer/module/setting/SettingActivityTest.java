/*
 * Covers three settings paths under Robolectric against the stub server. The first sends feedback,
 * checking a blank message is refused and a real one reaches the server's data. The second shows
 * the about text fetched from the server. The third clears the cache through a confirm dialog,
 * then picks a language and restarts at the main screen. Screens opened from settings are reached
 * with Launch.next, and answers are waited for with Launch.settle before assertions.
 */
package com.cylazo.superoffer.module.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.cylazo.superoffer.Launch;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.module.main.MainActivity;
import com.cylazo.superoffer.utils.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        StubServer.start();
        Launch.signIn("13800000001", "secret1");
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_contact).performClick();
        Activity feedback = Launch.next(settings);
        // Holds the stub server's live feedback array, so size reads after each submit show what
        // the app actually posted.
        JSONArray sent = StubServer.get().data.getJSONArray("feedback");
        // The count before any submit. Nothing may be added by the blank attempt, and the real
        // message must land at exactly this index.
        int before = sent.size();
        ((TextView) feedback.findViewById(R.id.feedback_content)).setText("  ");
        feedback.findViewById(R.id.feedback_submit).performClick();
        Launch.settle();
        assertEquals("Please write your message", ShadowToast.getTextOfLatestToast());
        assertEquals(before, sent.size());

        ((TextView) feedback.findViewById(R.id.feedback_content)).setText("The map does not load");
        feedback.findViewById(R.id.feedback_submit).performClick();
        Launch.settle();
        assertEquals("Thank you, your message was sent", ShadowToast.getTextOfLatestToast());
        // A successful send closes the feedback screen.
        assertTrue(feedback.isFinishing());
        assertEquals("The map does not load", sent.getJSONObject(before).getString("content"));
        // The posted remark carries the signed-in user's name as a "userName:" line ending in a
        // newline. "student" is the stub account's user name.
        assertTrue(sent.getJSONObject(before).getString("remark").contains("userName:student\n"));
    }

    @Test
    public void aboutShowsTheServersText() throws Exception {
        StubServer.start();
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_about).performClick();
        Activity about = Launch.next(settings);
        Launch.settle();
        String content = ((TextView) about.findViewById(R.id.about_content)).getText().toString();
        // The stub's about text is served as HTML. The screen must show its words while no raw
        // "<p>" tag is left in the text view.
        assertTrue(content, content.contains("SuperOffer helps students from abroad choose a university"));
        assertFalse(content.contains("<p>"));
    }

    @Test
    public void clearingTheCacheEmptiesItAndALanguageRestartsAtTheMainScreen() throws Exception {
        StubServer.start();
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A file one folder deep under the cache directory. The check at the end expects the
        // folder itself to be gone, not just emptied.
        File cached = new File(settings.getCacheDir(), "img/a.jpg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        settings.findViewById(R.id.setting_clearcache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(cached.getParentFile().exists());
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.setting_lang).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("en", UserSession.getDeviceString("LAUNAGE"));
        // Choosing a language finishes settings and starts MainActivity, so the whole screen stack
        // is rebuilt in the new language.
        assertTrue(settings.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
