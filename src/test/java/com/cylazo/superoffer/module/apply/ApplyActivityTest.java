/*
 * Robolectric tests that drive the apply form and the application-status screen against the
 * StubServer: saving a draft, submitting, paying the fee and confirming the proposed program.
 * Before each test the stub server starts, and a new user is added to its users data and signed
 * in. After each test the payment provider's paid flag is set back to false, so a paid answer
 * never carries into the next test. submit() is the shared path: it opens the form, fills it,
 * picks a country on a second screen, submits, and returns the status screen the form started.
 * Each step that starts server work or another screen is followed by Launch.settle() before views
 * are read. freshUser and text are package-visible because MyApplicationActivityTest reuses them.
 */
package com.cylazo.superoffer.module.apply;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cylazo.superoffer.Launch;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.module.chart.ConversationDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import billing.PaymentProvider;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Applying to a college (the college's apply button starts ApplyActivity with its college_id) and the status that follows. */
@RunWith(RobolectricTestRunner.class)
public class ApplyActivityTest {

    @Before
    public void signIn() throws Exception {
        // The server must be started first, because freshUser reads StubServer.get() and adds its
        // user to that server's data.
        StubServer.start();
        freshUser();
    }

    @After
    public void unpaid() {
        // Two tests set the flag to true, and the refusal test relies on it starting false.
        PaymentProvider.setPaidForTest(false);
    }

    /** A new account of its own (the student's state stays as the other tests expect it), signed in. */
    static String freshUser() throws Exception {
        StubServer server = StubServer.get();
        // Mobile and password are derived from the new id, so each test gets credentials no other
        // user has. For example, uid "42" gives mobile "13942" and password "secret42".
        String uid = server.nextId();
        server.data.getJSONArray("users").add(new JSONObject().fluentPut("uid", uid).fluentPut("mobile", "139" + uid)
                .fluentPut("password", "secret" + uid).fluentPut("realname", "Tran Minh").fluentPut("is_enroll", "0"));
        // Signs in with exactly the credentials written into the user record above; is_enroll
        // starts at "0", which the offer test later sees become "1".
        Launch.signIn("139" + uid, "secret" + uid);
        // Returned so that callers can attach stub data, such as an offer, to this same user.
        return uid;
    }

    private static Activity openForm() throws Exception {
        // setup() takes the activity through create, start and resume, with college 1 as the
        // target of the application.
        Activity form = Robolectric.buildActivity(ApplyActivity.class, new Intent().putExtra("college_id", "1")).setup().get();
        Launch.settle();
        return form;
    }

    @Test
    public void aSavedDraftComesBackWhenTheFormIsReopened() throws Exception {
        Activity form = openForm();
        ((EditText) form.findViewById(R.id.apply_last_name)).setText("Tran");
        ((EditText) form.findViewById(R.id.apply_first_name)).setText("Minh");
        // The sex item opens a list dialog, and position 1 is picked; the reopened form must show
        // it as "Female".
        form.findViewById(R.id.apply_item_sex).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Saving must finish the form, which the assertion on isFinishing checks.
        form.findViewById(R.id.apply_save).performClick();
        Launch.settle();
        assertTrue(form.isFinishing());

        // A new instance of the activity, so the values below can only come from the saved draft,
        // not from the old views.
        Activity again = openForm();
        assertEquals("Tran", text(again, R.id.apply_last_name));
        assertEquals("Minh", text(again, R.id.apply_first_name));
        assertEquals("Female", text(again, R.id.apply_value_sex));
    }

    /** Fills the form, picks the nationality and submits: the status screen opens. */
    static Activity submit() throws Exception {
        Activity form = openForm();
        ((EditText) form.findViewById(R.id.apply_last_name)).setText("Tran");
        ((EditText) form.findViewById(R.id.apply_first_name)).setText("Minh");
        ((EditText) form.findViewById(R.id.apply_value_email)).setText("minh@example.com");
        // The country item opens a separate screen, which Launch.next obtains from the form. The
        // item picked at position 3 must then show as "Japan" on the form itself.
        form.findViewById(R.id.apply_item_country).performClick();
        Activity countries = Launch.next(form);
        Launch.settle();
        ((ListView) countries.findViewById(R.id.country_listview)).performItemClick(null, 3, 3);
        assertEquals("Japan", text(form, R.id.apply_value_country));
        // Submitting finishes the form and starts the status screen. That screen is taken from the
        // form and returned to the caller.
        form.findViewById(R.id.apply_submit).performClick();
        Launch.settle();
        assertTrue(form.isFinishing());
        Activity status = Launch.next(form);
        Launch.settle();
        return status;
    }

    @Test
    public void aSubmittedApplicationOpensItsStatusWithItsAdviserChat() throws Exception {
        Activity status = submit();
        // Only the prefix is checked, because the number after "SO-" comes from the server.
        assertTrue(text(status, R.id.myapplicationstatus_app_num).startsWith("Application no.: SO-"));
        assertEquals("Family name: Tran", text(status, R.id.myapplicationstatus_app_name));
        // A new application stands at 20%, with a single action, paying the fee, and a single log
        // entry.
        assertEquals("20%", text(status, R.id.myapplicationstatus_progress_txt));
        assertEquals("Pay the application fee", action(status, 0).getText().toString());
        ListView logs = status.findViewById(R.id.myapplicationstatus_listview1);
        assertEquals(1, logs.getAdapter().getCount());

        // The right title icon opens the chat with the college's adviser, passed as the userName
        // extra.
        status.findViewById(R.id.icon_right).performClick();
        Intent chat = shadowOf(status).getNextStartedActivity();
        assertEquals(ConversationDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("adviser_1", chat.getStringExtra("userName"));
    }

    @Test
    public void theFeeIsRefusedUnpaidAndAPaidAnswerMovesTheApplicationOn() throws Exception {
        Activity status = submit();
        // With the paid flag false, provider 0 answers unpaid. The screen shows a toast and the
        // progress stays at 20%.
        pay(status, 0);
        assertEquals("The payment was not completed", ShadowToast.getTextOfLatestToast());
        assertEquals("20%", text(status, R.id.myapplicationstatus_progress_txt));

        // Provider 1 with the flag true moves the application to 50%, where the fee action is
        // replaced by two program actions.
        PaymentProvider.setPaidForTest(true);
        pay(status, 1);
        assertEquals("50%", text(status, R.id.myapplicationstatus_progress_txt));
        assertEquals("View the study program", action(status, 0).getText().toString());
        assertEquals("Confirm the study program", action(status, 1).getText().toString());
    }

    @Test
    public void theProposedProgramIsConfirmed() throws Exception {
        Activity status = submit();
        PaymentProvider.setPaidForTest(true);
        // After this payment, action 0 views the program and action 1 confirms it.
        pay(status, 0);
        // the study program's address, signed, is a link that opens it
        action(status, 0).performClick();
        // The view action shows a dialog whose message carries a URLSpan. Clicking its first span
        // must start ACTION_VIEW with the very same text as its data.
        TextView address = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        ((Spanned) address.getText()).getSpans(0, address.length(), URLSpan.class)[0].onClick(address);
        Intent program = shadowOf(status).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, program.getAction());
        assertEquals(address.getText().toString(), program.getDataString());
        // The link must point under the server's public base at program-view with an id, and it
        // must carry an access_token.
        assertTrue(program.getDataString().startsWith(StubServer.PUBLIC_BASE + "/v3/apply/program-view?id=")
                && program.getDataString().contains("access_token="));

        // The confirm action loads the program and shows it in a dialog; its positive button
        // confirms.
        action(status, 1).performClick();
        Launch.settle();
        AlertDialog plan = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) plan.findViewById(android.R.id.message)).getText().toString().startsWith("Study program at Northern University"));
        plan.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.settle();

        // Once confirmed, the application stands at 75% with no actions left, and three log
        // entries. The status screen stays open.
        assertEquals("75%", text(status, R.id.myapplicationstatus_progress_txt));
        assertEquals(0, ((LinearLayout) status.findViewById(R.id.myapplicationstatus_actions)).getChildCount());
        ListView logs = status.findViewById(R.id.myapplicationstatus_listview1);
        assertEquals(3, logs.getAdapter().getCount());
        assertFalse(status.isFinishing());
    }

    /** The pay button, then the provider at index in the list of payments. */
    private static void pay(Activity status, int provider) throws Exception {
        // The fee is always the first action, so pay() may only be called while the application is
        // still unpaid. The list dialog's item at the given index picks the provider.
        action(status, 0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, provider, provider);
        Launch.settle();
    }

    private static TextView action(Activity status, int index) {
        // getChildAt returns null for an index past the last action, so an absent action fails
        // here with a NullPointerException.
        return ((LinearLayout) status.findViewById(R.id.myapplicationstatus_actions)).getChildAt(index).findViewById(R.id.action);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
