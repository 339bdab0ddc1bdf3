/*
 * Robolectric tests of the list of the signed-in user's applications: finding rows by their shown
 * number, opening a row's status, paging with a loading footer, pull-to-refresh, and confirming an
 * offer from its row. Data comes from the StubServer, either from the existing student signed in
 * with fixed credentials or from a new user made by ApplyActivityTest.freshUser. That new user's
 * applications are created through the app's own ApplyApi in submitted(). The class has no
 * @Before, so each test starts the stub server itself before signing in.
 */
package com.cylazo.superoffer.module.apply;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cylazo.superoffer.Launch;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.ApplyApi;
import com.cylazo.superoffer.model.Apply;
import com.cylazo.superoffer.model.ApplyModel;
import com.cylazo.superoffer.utils.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The list of the user's applications (the my-offer tab's "my applications"). */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationActivityTest {

    private static Activity openList() throws Exception {
        Activity list = Robolectric.buildActivity(MyApplicationActivity.class).setup().get();
        Launch.settle();
        return list;
    }

    /** The row of the application numbered number among the rows on screen, or null. */
    private static View row(Activity list, String number) {
        // Only the child views currently laid out are searched, so a row scrolled out of view is
        // reported as null, just like a missing one.
        RecyclerView rows = list.findViewById(R.id.myapplication_recycleview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView shown = rows.getChildAt(i).findViewById(R.id.adapter_apply_num);
            if (shown != null && number.equals(shown.getText().toString())) return rows.getChildAt(i);
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theStudentsTwoApplicationsAreListedAndOneOpensItsStatus() throws Exception {
        StubServer.start();
        Launch.signIn("13800000001", "secret1");
        Activity list = openList();
        // The existing student has at least these two applications; the second is at the confirmed
        // stage.
        assertNotNull(row(list, "SO-2026-0001"));
        View second = row(list, "SO-2026-0002");
        assertEquals("Program confirmed", text(second, R.id.adapter_apply_status));
        assertEquals("Li", text(second, R.id.adapter_apply_family_name));

        // Clicking the row opens its status screen, which shows the same number and the progress
        // of a confirmed program.
        second.performClick();
        Activity status = Launch.next(list);
        Launch.settle();
        assertEquals("Application no.: SO-2026-0002", ApplyActivityTest.text(status, R.id.myapplicationstatus_app_num));
        assertEquals("75%", ApplyActivityTest.text(status, R.id.myapplicationstatus_progress_txt));
    }

    /** Submits an application to college 1 through the app's ApplyApi; returns where its number will be. */
    private static String[] submitted() {
        Apply form = new Apply();
        form.family_name = "Tran";
        form.given_name = "Minh";
        form.email = "minh@example.com";
        form.nationality = "4";
        // The one-element array lets the anonymous handler store the number. It is filled only
        // when onSuccessData runs, so callers read index 0 after Launch.settle().
        final String[] number = new String[1];
        ApplyApi.INSTANCE.submitApply("1", form, true, new ApiResponseHandler() {
            @Override
            public void onSuccessData(String data, int statusCode) {
                // The response body is parsed as an ApplyModel, and its data.number is the new
                // application's number.
                number[0] = JSON.parseObject(data, ApplyModel.class).data.number;
            }
        });
        return number;
    }

    @Test
    public void moreRowsLoadAtTheEndAndPullingToRefreshShowsANewOne() throws Exception {
        StubServer.start();
        ApplyActivityTest.freshUser();
        // Eleven applications, one more than a page of ten, so that a second page exists.
        for (int i = 0; i < 11; i++) submitted();
        Launch.settle();
        // pulled to refresh while the first page is still on its way: one request, one page
        CountDownLatch held = Launch.holdServer();
        Activity list = Robolectric.buildActivity(MyApplicationActivity.class).setup().get();
        Launch.pullToRefresh(list.findViewById(R.id.myapplication_refershLayout));
        held.countDown();
        Launch.settle();
        RecyclerView rows = list.findViewById(R.id.myapplication_recycleview);
        // Ten rows plus the loading footer gives 11 items.
        assertEquals(10 + 1, rows.getAdapter().getItemCount()); // a page of ten, and the loading footer
        assertEquals("a row spans the list", ViewGroup.LayoutParams.MATCH_PARENT, rows.getChildAt(0).getLayoutParams().width);

        // Position 10 held the footer. After scrolling there and settling twice, it must hold an
        // application row, which shows the next page was appended.
        rows.scrollToPosition(10);
        Launch.settle();
        rows.scrollToPosition(10);
        Launch.settle();
        assertNotNull(rows.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.adapter_apply_num));

        // After a refresh, position 0 must show the application submitted last, so the list comes
        // back newest first.
        String[] newest = submitted();
        Launch.settle();
        Launch.pullToRefresh(list.findViewById(R.id.myapplication_refershLayout));
        Launch.settle();
        rows.scrollToPosition(0);
        Launch.settle();
        assertEquals(newest[0], text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.adapter_apply_num));
    }

    @Test
    public void anOfferIsConfirmedFromItsRow() throws Exception {
        StubServer.start();
        String uid = ApplyActivityTest.freshUser();
        // Ten applications plus the offer makes eleven, more than a page.
        for (int i = 0; i < 10; i++) submitted(); // with the offer, more than a page
        Launch.settle();
        // the college's offer, which no screen of the app makes: a copy of the student's, for this user
        JSONObject offer = JSON.parseObject(JSON.toJSONString(StubServer.get().data.getJSONArray("applications").getJSONObject(0)));
        offer.fluentPut("id", StubServer.get().nextId()).fluentPut("uid", uid).fluentPut("number", "SO-OFFER-" + uid).fluentPut("status", 4);
        StubServer.get().data.getJSONArray("applications").add(offer);
        Activity list = openList();
        View row = row(list, "SO-OFFER-" + uid);
        assertEquals("Offer received", text(row, R.id.adapter_apply_status));

        // The row is found again after enrolling, because the list reloads its first page and the
        // old view cannot be relied on.
        row.findViewById(R.id.adapter_apply_enroll).performClick();
        Launch.settle();
        row = row(list, "SO-OFFER-" + uid);
        assertEquals("Enrolled", text(row, R.id.adapter_apply_status));
        // The count stays at ten rows plus the footer, so the reload replaced the first page
        // instead of adding to the list.
        assertEquals("the first page again, not added to the list", 10 + 1,
                ((RecyclerView) list.findViewById(R.id.myapplication_recycleview)).getAdapter().getItemCount());
        assertEquals(View.GONE, row.findViewById(R.id.adapter_apply_enroll).getVisibility());
        // The session's is_enroll, written as "0" by freshUser, must now be "1".
        assertEquals("1", UserSession.getString("is_enroll"));
    }
}
