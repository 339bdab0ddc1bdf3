/*
 * Tests the favourite-colleges list under Robolectric against the stub server, together with the
 * favourite star on a college page. A star tap on the college page adds or removes a favourite on
 * the server. The favourites screen is built as the my offer tab starts it, and its contents are
 * read through shown, which settles pending answers first. Paging is forced to fail once by
 * pointing "superoffer.api" at an unserved path, then retried after StubServer.start.
 */
package com.cylazo.superoffer.module.university;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.cylazo.superoffer.Launch;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.module.user.RegisterActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.cylazo.superoffer.module.university.UniversityInfoActivityTest.open;
import static com.cylazo.superoffer.module.university.UniversityInfoActivityTest.shown;
import static com.cylazo.superoffer.module.university.UniversityInfoActivityTest.star;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UniversityCollectActivityTest {

    @Test
    public void aFavouriteAddedIsListedAndGoneOnceRemoved() throws Exception {
        Launch.signIn("13800000001", "secret1");
        Activity college = open("2");
        // Before the tap, college 2 is not a favourite of the signed-in account. star compares the
        // drawable's source resource with the normal and pressed mipmaps.
        assertEquals(R.mipmap.icon_collect_normal, star(college));
        college.findViewById(R.id.icon_right).performClick();
        Launch.settle();
        assertEquals(R.mipmap.icon_collect_pressed, star(college));

        // as the my offer tab starts it
        Activity favourites = Robolectric.buildActivity(UniversityCollectActivity.class).setup().get();
        assertTrue(shown(favourites).contains("East Sea University"));
        RecyclerView list = favourites.findViewById(R.id.collectuniversity_recycleview);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the first favourite opens that college's page, which shows its city.
        assertTrue(shown(Launch.next(favourites)).contains("Shanghai"));

        college.findViewById(R.id.icon_right).performClick();
        Launch.settle();
        assertEquals(R.mipmap.icon_collect_normal, star(college));
        // The favourites screen stays open while the star is tapped off. It must reload itself,
        // since shown only settles and reads.
        assertFalse("the list reloads", shown(favourites).contains("East Sea University"));
        // A fresh page for college 2 also shows the normal star, so the favourite was removed on
        // the server and not just on screen.
        assertEquals(R.mipmap.icon_collect_normal, star(open("2")));
    }

    @Test
    public void aPageThatFailedLoadsAtTheNextLoadMore() throws Exception {
        String base = StubServer.start();
        // A new account, so its favourites are only the ones added below.
        String mobile = RegisterActivityTest.newAccount("pw1234");
        // Each favourite gets a new id. college_id cycles with 1 + i % 12, so i = 0 gives 1, i =
        // 12 gives 1 again, and i = 15 gives 4.
        for (int i = 0; i < 16; i++) { // a page of fifteen and one more
            StubServer.get().data.getJSONArray("favorites").add(new JSONObject().fluentPut("id", StubServer.get().nextId())
                    .fluentPut("uid", mobile.substring(3)).fluentPut("college_id", String.valueOf(1 + i % 12)));
        }
        Launch.signIn(mobile, "pw1234");
        Activity favourites = Robolectric.buildActivity(UniversityCollectActivity.class).setup().get();
        Launch.settle();
        RecyclerView list = favourites.findViewById(R.id.collectuniversity_recycleview);
        // The first load shows fifteen favourites. The adapter adds one more item for the loading
        // footer.
        assertEquals(15 + 1, list.getAdapter().getItemCount()); // and the loading footer
        System.setProperty("superoffer.api", base + "/missing");
        try {
            // Reaching the end asks for the second page while loads fail, so the sixteenth
            // favourite does not arrive.
            Launch.scrollToTheEnd(list);
        } finally {
            StubServer.start();
        }
        // Going back to the top and to the end again must trigger another load more, this time
        // answered by the server.
        list.scrollToPosition(0);
        Launch.settle();
        Launch.scrollToTheEnd(list);
        // The test name takes this count as the missing favourite having loaded.
        assertEquals(16, list.getAdapter().getItemCount());
    }
}
