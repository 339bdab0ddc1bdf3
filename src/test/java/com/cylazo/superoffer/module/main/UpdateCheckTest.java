/*
 * Robolectric tests of the version check that MainActivity runs at start, against a stub server
 * whose latest version code is 3. Each test sets App.versionCode before building the main screen
 * and settles, so the check's answer has arrived. The tests then inspect the latest dialog. They
 * press its buttons and follow the download to the installer intent or to a failure toast. The APK
 * file is checked on disk, and then checked to be gone after the welcome screen next starts.
 */
package com.cylazo.superoffer.module.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.cylazo.superoffer.Launch;
import com.cylazo.superoffer.app.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The version check at start: the stub server's latest is 3, and below 2 the update is forced. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private String base;

    @Before
    public void startServer() {
        // The returned base address is used to point the download at a missing path.
        base = StubServer.start();
        // the user allows what the main screen asks for, so that only the update starts a screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** The main screen of an installed version with that version code, once the check has answered. */
    private static Activity mainOfVersion(String versionCode) throws InterruptedException {
        // The version code is static, and it is read when the check runs, so it must be set before
        // the screen is built.
        App.versionCode = versionCode;
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launch.settle();
        return main;
    }

    private static AlertDialog dialog() {
        // Reads the latest dialog afresh on each call, so the checks after a click see the current
        // state of that dialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theLatestVersionHearsNothingAnOlderOneIsOfferedTheUpdateWithLater() throws Exception {
        mainOfVersion("3");
        // The latest version gets no dialog; this check relies on no dialog having been shown yet
        // in this test.
        assertNull(ShadowDialog.getLatestDialog());

        Activity main = mainOfVersion("2");
        assertTrue(dialog().isShowing());
        assertEquals("Faster college search.", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals("Later", dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Unforced updates can be dismissed, and Later only closes the dialog: no screen starts,
        // and the main screen stays open.
        assertTrue(shadowOf(dialog()).isCancelable());
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Launch.settle();
        assertFalse(dialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aVersionBelowTheLowestServedIsForcedWithExit() throws Exception {
        mainOfVersion("1");
        assertTrue(dialog().isShowing());
        // A forced update replaces Later with Exit, and the dialog cannot be cancelled.
        assertEquals("Exit", dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertFalse(shadowOf(dialog()).isCancelable());
    }

    @Test
    public void updateDownloadsTheApkOpensTheInstallerAndTheNextStartDeletesIt() throws Exception {
        Activity main = mainOfVersion("2");
        // The positive button downloads the APK; after settling, the installer intent has been
        // started.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launch.settle();
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download is saved as update.apk in the app's external cache directory.
        File apk = new File(main.getExternalCacheDir(), "update.apk");
        // An APK is a zip archive, so its first two bytes are the zip signature "PK".
        assertEquals("PK", new String(Files.readAllBytes(apk.toPath()), 0, 2, "UTF-8"));

        // Starting the welcome screen again removes the APK left from the previous update.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertFalse(apk.exists());
    }

    @Test
    public void aFailedDownloadSaysSo() throws Exception {
        Activity main = mainOfVersion("2");
        // Sends the download to a missing path, so it fails.
        System.setProperty("superoffer.api", base + "/missing");
        try {
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Launch.settle();
        } finally {
            StubServer.start();
        }
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        // A failed download shows a toast and starts no installer.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
