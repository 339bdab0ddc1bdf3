/*
 * Robolectric tests of a consultant's details screen against the stub server. The first test signs
 * in, opens college 1, and clicks its first consultant. That single click starts both the chat
 * with that adviser and the details screen, whose name, phone and visible sections are checked.
 * The test then uses the college's ask-an-adviser button. The second test signs in as a user with
 * an empty profile and checks that the consult button sends them to the profile editor first.
 */
package com.cylazo.superoffer.module.consultant;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cylazo.superoffer.Launch;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.module.chart.ConversationDetailActivity;
import com.cylazo.superoffer.module.university.UniversityInfoActivity;
import com.cylazo.superoffer.module.user.EditUserInfoActivity;
import com.cylazo.superoffer.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsultUserInfoActivityTest {

    @Test
    public void aConsultantsDetailsOpenFromTheCollegePage() throws Exception {
        StubServer.start();
        // Signs in as a seeded user so that the consult actions below are allowed to start a chat.
        Launch.signIn("13800000001", "secret1");
        Activity college = Robolectric.buildActivity(UniversityInfoActivity.class, new Intent().putExtra("college_id", "1")).setup().get();
        // Lets the college page's requests answer so that its consultant list is filled before it
        // is read.
        Launch.settle();
        RecyclerView consultants = college.findViewById(R.id.universityinfo_consultant);
        assertEquals("Wang Fang", ((TextView) consultants.getChildAt(0).findViewById(R.id.consult_name)).getText().toString());
        // One click starts two screens: the chat intent is read first, and the details screen is
        // then taken with Launch.next.
        consultants.getChildAt(0).performClick();

        // the chat with the consultant opens over the consultant's details
        Intent chat = shadowOf(college).getNextStartedActivity();
        assertEquals(ConversationDetailActivity.class.getName(), chat.getComponent().getClassName());
        // userName carries the adviser's chat account, not the display name shown in the row.
        assertEquals("adviser_11", chat.getStringExtra("userName"));
        Activity info = Launch.next(college);
        assertTrue(info instanceof ConsultUserInfoActivity);
        Launch.settle();
        // The heading joins the consultant's name and title with a hyphen.
        assertEquals("Wang Fang-Admissions adviser", text(info, R.id.consultuserinfo_name));
        assertEquals("010-62750000", text(info, R.id.consultuserinfo_phone));
        // The mobile number row is hidden for this consultant, while the service section is shown.
        assertEquals(View.GONE, info.findViewById(R.id.consultuserinfo_mobile_phone_layout).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.consultuserinfo_service).getVisibility());

        // the page's "ask an adviser" button opens the chat with the college's adviser
        college.findViewById(R.id.apply_consultation).performClick();
        // Lets any request behind the button answer before the started chat is read.
        Launch.settle();
        chat = shadowOf(college).getNextStartedActivity();
        assertEquals(ConversationDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("adviser_11", chat.getStringExtra("userName"));
        // The chat also gets the adviser's display name in the "name" extra.
        assertEquals("Wang Fang", chat.getStringExtra("name"));
    }

    @Test
    public void consultingWithAnIncompleteProfileOpensTheProfileFirst() throws Exception {
        StubServer.start();
        Launch.signIn("13800000002", "secret2"); // the seeded user whose profile is still empty
        AppConstants.isProfileComplete = false; // as at the app's start: no profile check has passed yet
        // Opens consultant 2's details directly, without going through a college page.
        Activity info = Robolectric.buildActivity(ConsultUserInfoActivity.class, new Intent().putExtra("consultant_id", "2")).setup().get();
        Launch.settle();
        info.findViewById(R.id.consultuserinfo_consult).performClick();
        Launch.settle();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(EditUserInfoActivity.class.getName(), next.getComponent().getClassName());
        // isNext tells the profile editor it was opened as a step before consulting, not from the
        // profile menu.
        assertTrue(next.getBooleanExtra("isNext", false));
    }

    private static String text(Activity activity, int id) {
        // Reads the current text of a TextView found by id on the activity.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
