/*
 * Drives one pass through the app's first screens in a single test and records what each one
 * shows. start moves through the screens in order, waiting between steps through the Launch
 * helpers so that the stub server's answers are drawn before anything is captured. show writes a
 * screen's visible texts to standard output and draws its decor view into a PNG. collectTexts is
 * the depth-first walk of the view tree that show relies on.
 */
package com.cylazo.superoffer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylazo.superoffer.module.main.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The start: Robolectric is this app's host here. It starts the stub server, launches the launcher
 * activity, lets the welcome delay pass, shows the main screen and its tabs, prints each screen's
 * texts and saves a picture of each under target/screens/. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("stub server: " + StubServer.start());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show("welcome", welcome);
        // Moves the main looper's clock two seconds ahead, so that the welcome screen's delayed
        // start of the next activity runs; Launch.next then reads the intent it started.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Activity main = Launch.next(welcome);
        Launch.settle();
        show("main", main);
        // Both tab clicks act on the same main activity, and settle lets each tab's requests be
        // answered before its texts and picture are taken.
        main.findViewById(R.id.menu_main_2).performClick();
        Launch.settle();
        show("discover", main);
        main.findViewById(R.id.menu_main_4).performClick();
        Launch.settle();
        show("my-offer", main);
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "):" + texts);
        // The decor view has to be laid out already, because a width or height of zero makes
        // createBitmap throw; native graphics mode is what lets draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The return value of mkdirs is ignored, so a directory that already exists is no problem.
        // Each run writes the same file names and so replaces the previous pictures.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // isShown is false when this view or any of its ancestors is not visible, so a hidden
        // subtree is skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out. Each kept text goes on its own indented line, in the order the
        // tree is walked.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
