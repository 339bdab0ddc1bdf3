package com.cylazo.superoffer.module.consultant;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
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

import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsultUserInfoActivityTest {

    @Test
    public void aConsultantsDetailsOpenFromTheCollegePage() throws Exception {
        serveCollegePage();
        Launch.signIn("13800000001", "secret1");
        Activity college = Robolectric.buildActivity(UniversityInfoActivity.class, new Intent().putExtra("college_id", "1")).setup().get();
        Launch.settle();
        RecyclerView consultants = college.findViewById(R.id.universityinfo_consultant);
        assertEquals("Wang Fang", ((TextView) consultants.getChildAt(0).findViewById(R.id.consult_name)).getText().toString());
        consultants.getChildAt(0).performClick();

        // the chat with the consultant opens over the consultant's details
        Intent chat = shadowOf(college).getNextStartedActivity();
        assertEquals(ConversationDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("adviser_11", chat.getStringExtra("userName"));
        Activity info = Launch.next(college);
        assertTrue(info instanceof ConsultUserInfoActivity);
        Launch.settle();
        assertEquals("Wang Fang-Admissions adviser", text(info, R.id.consultuserinfo_name));
        assertEquals("010-62750000", text(info, R.id.consultuserinfo_phone));
        assertEquals(View.GONE, info.findViewById(R.id.consultuserinfo_mobile_phone_layout).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.consultuserinfo_service).getVisibility());
    }

    @Test
    public void consultingWithAnIncompleteProfileOpensTheProfileFirst() throws Exception {
        StubServer.start();
        Launch.signIn("13800000001", "secret1");
        AppConstants.isDebug = false; // as at the app's start: no profile check has passed yet
        Activity info = Robolectric.buildActivity(ConsultUserInfoActivity.class, new Intent().putExtra("consultant_id", "2")).setup().get();
        Launch.settle();
        info.findViewById(R.id.consultuserinfo_consult).performClick();
        Launch.settle();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(EditUserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isNext", false));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The college page's endpoint belongs to the college screens' branch (issue 9); until it is
     * merged, this serves a college of the seed with its consultants (seed "consultants" by college_id).
     */
    private static void serveCollegePage() throws Exception {
        String base = StubServer.start();
        if (((HttpURLConnection) new URL(base + "/v3/college/view?id=1").openConnection()).getResponseCode() != 404) return;
        StubServer s = StubServer.get();
        s.on("/v3/college/view", r -> {
            for (JSONObject college : s.data.getJSONArray("colleges").toJavaList(JSONObject.class)) {
                if (!college.getString("id").equals(r.param("id"))) continue;
                return new JSONObject(true).fluentPutAll(college).fluentPut("isFavorite", false)
                        .fluentPut("albumsPictures", new JSONObject().fluentPut("images", new Object[0]))
                        .fluentPut("consultants", s.data.getJSONArray("consultants").stream()
                                .filter(c -> r.param("id").equals(((JSONObject) c).getString("college_id"))).toArray());
            }
            throw new StubServer.Fail(404, "College not found.");
        });
    }
}
