/*
 * Checks the all-majors screen of a college under Robolectric against the stub server. It covers
 * the kind tabs in its view pager, the filter panel behind the right icon, and paging of the major
 * list. It reuses open and shown from UniversityInfoActivityTest, so it reads texts as they appear
 * on screen. Two tests point the "superoffer.api" property at a path the stub server does not
 * serve, to make a load fail. They then call StubServer.start again in a finally block before the
 * steps that need answers.
 */
package com.cylazo.superoffer.module.university;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cylazo.superoffer.Launch;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.model.MMajor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.cylazo.superoffer.module.university.UniversityInfoActivityTest.open;
import static com.cylazo.superoffer.module.university.UniversityInfoActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MajorListActivityTest {

    @Test
    public void allMajorsListsEachKindInItsTabAndAFilterNarrowsIt() throws Exception {
        Activity college = open("1");
        college.findViewById(R.id.universityinfo_major_all).performClick();
        MajorListActivity list = (MajorListActivity) Launch.next(college);
        // The first tab holds the non-degree kinds: the language course and exchange programme,
        // with no degree majors such as Clinical Medicine.
        String first = shown(list);
        assertTrue(first, first.contains("Non-degree") && first.contains("Chinese Language Course") && first.contains("Exchange Programme"));
        assertFalse(first.contains("Clinical Medicine"));

        ((ViewPager) list.findViewById(R.id.majorlist_viewpager)).setCurrentItem(1);
        String degree = shown(list);
        assertTrue(degree, degree.contains("Clinical Medicine") && degree.contains("Computer Science (Master)"));

        list.findViewById(R.id.icon_right).performClick();
        ListView options = list.findViewById(R.id.options_listview);
        assertTrue(shown(list).contains("Teaching language"));
        // The first filter row opens that filter's values. These are the degree tab's levels,
        // which shown prints one per line, each after a newline and two spaces.
        options.getChildAt(0).performClick();
        String degrees = shown(list);
        assertTrue("the degree tab's own filters", degrees.contains("Bachelor\n  Master\n  Doctor"));
        // Picks the second value in that list, Master in the order checked above. After OK, only
        // master's majors remain on the degree tab.
        options.getChildAt(1).performClick();
        list.findViewById(R.id.options_ok).performClick();
        String narrowed = shown(list);
        assertTrue(narrowed, narrowed.contains("Computer Science (Master)"));
        assertFalse(narrowed, narrowed.contains("Clinical Medicine"));
        // shown reads every visible view, so the non-degree page still on screen is read too. The
        // filter must leave its list alone.
        assertTrue("the other tab keeps its list", narrowed.contains("Exchange Programme"));

        list.findViewById(R.id.icon_right).performClick();
        // Reset followed by OK clears the level, and the degree tab lists Clinical Medicine again.
        list.findViewById(R.id.options_reset).performClick();
        list.findViewById(R.id.options_ok).performClick();
        assertTrue(shown(list).contains("Clinical Medicine"));
    }

    @Test
    public void resettingTheFilterBeforeItsOptionsArriveChangesNothing() throws Exception {
        String base = StubServer.start();
        // Loads go to a path the stub server does not serve, so the screen starts with no filter
        // options.
        System.setProperty("superoffer.api", base + "/missing");
        Activity list;
        try {
            list = Robolectric.buildActivity(MajorListActivity.class, new Intent().putExtra("college_id", "1")).setup().get();
            Launch.settle();
        } finally {
            // Runs even if building the activity throws, so the taps below go to the served API
            // again.
            StubServer.start();
        }
        list.findViewById(R.id.icon_right).performClick();
        list.findViewById(R.id.options_reset).performClick();
        // With no options loaded, reset must not switch the panel to its back or sub-list state.
        assertEquals(View.GONE, list.findViewById(R.id.options_back).getVisibility());
    }

    @Test
    public void aPageOfMajorsThatFailedLoadsAtTheNextScrollToTheEnd() throws Exception {
        String base = StubServer.start();
        JSONArray majors = StubServer.get().data.getJSONArray("majors");
        List<Object> added = new ArrayList<>();
        // Eleven non-degree majors for college 4, with ids 401 to 4011 and names Course 1 to
        // Course 11. Position p in the list is then Course p+1.
        for (int i = 1; i <= 11; i++) {
            added.add(new JSONObject().fluentPut("specialty_id", "40" + i).fluentPut("college_id", "4").fluentPut("academic_type", "0")
                    .fluentPut("specialty_name", "Course " + i).fluentPut("type", 0));
        }
        majors.addAll(added);
        try {
            Activity list = Robolectric.buildActivity(MajorListActivity.class, new Intent().putExtra("college_id", "4")).setup().get();
            Launch.settle();
            ListView rows = list.findViewById(R.id.majorlist_listview);
            // Position 9 is Course 10, the last of the first page. The test expects Course 11 only
            // after a further page has loaded.
            assertEquals("Course 10", ((MMajor.DataBean) rows.getItemAtPosition(9)).specialty_name);
            System.setProperty("superoffer.api", base + "/missing");
            try {
                // This scroll asks for the next page while loads fail, so nothing is added.
                Launch.scrollToTheEnd(rows);
            } finally {
                StubServer.start();
            }
            // The second scroll to the end must ask for the same page again. The list then reaches
            // all 11 rows, with Course 11 at position 10.
            Launch.scrollToTheEnd(rows);
            assertEquals(11, rows.getCount());
            assertEquals("Course 11", ((MMajor.DataBean) rows.getItemAtPosition(10)).specialty_name);
        } finally {
            // Takes the added majors back out of the stub server's data even if an assertion
            // failed.
            majors.removeAll(added);
        }
    }
}
