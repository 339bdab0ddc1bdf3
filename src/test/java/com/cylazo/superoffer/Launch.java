package com.cylazo.superoffer;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.cylazo.superoffer.module.user.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a launch under Robolectric: starting the activity another one asked for, and
 * letting the stub server's answers arrive.
 */
public final class Launch {

    /** Builds, creates and resumes the activity that from started last. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        return nextController(from).get();
    }

    /**
     * The same, with the controller that can end the activity: a screen counting down to another
     * verification code is ended with its test, so that its ticks don't reach the next test.
     */
    public static ActivityController<? extends Activity> nextController(Activity from) throws ClassNotFoundException {
        // This takes the started intent off Robolectric's queue, so each start is launched once.
        // With none started, the intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume and makes the activity visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Lets the answers of the requests in flight (and the images) arrive on the main looper. */
    public static void settle() throws InterruptedException {
        // 40 rounds of 50 ms give the server thread about two seconds of real time, with
        // main-looper work run in between.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Pulls the swipe-refresh layout down as a user does: its refresh listener runs. */
    public static void pullToRefresh(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // The listener is a private field with no getter, so it is read by reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Scrolls the list to its last row and lets it stop there, then lets the answers arrive. */
    public static void scrollToTheEnd(ListView list) throws InterruptedException {
        // An empty list gives position -1.
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The scroll listener is told scrolling stopped, as after a real fling.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
    }

    /**
     * Scrolls the list down to its last row five rows at a time, so that the loading footer is
     * bound afresh and not taken from the rows kept aside, and lets the answers arrive.
     */
    public static void scrollToTheEnd(RecyclerView list) throws InterruptedException {
        // With 23 items this visits 5, 10, 15 and 20, then 22 below.
        for (int position = 5; position < list.getAdapter().getItemCount(); position += 5) {
            list.scrollToPosition(position);
            settle();
        }
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
    }

    /**
     * Keeps the stub server, which answers one request at a time, from answering until the
     * returned latch is counted down: the requests sent meanwhile stay in flight.
     */
    public static CountDownLatch holdServer() throws InterruptedException {
        // held tells that the server is inside the handler; release lets the handler return.
        final CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
        StubServer.get().on("/hold", r -> {
            held.countDown();
            release.await();
            return null;
        });
        // The request gets its own thread, since its answer blocks until release.
        new Thread(() -> {
            try {
                new URL(StubServer.start() + "/hold").openStream().close();
            } catch (IOException e) {
                // This is thrown on that thread; the test itself does not see it.
                throw new IllegalStateException(e);
            }
        }).start();
        // Returns only once the server is busy, so requests sent after this wait behind it.
        held.await();
        return release;
    }

    /** Signs in through the sign-in screen, as a user does, and returns that screen. */
    public static Activity signIn(String account, String password) throws InterruptedException {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_name)).setText(account);
        ((EditText) login.findViewById(R.id.login_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // The answer to the sign-in request arrives before the screen is returned.
        settle();
        return login;
    }
}
