/*
 * Covers the signed-in user's letters and articles, each loaded from the stub server and awaited
 * with Launch.settle before any list is read. One test follows a letter into its detail and, for
 * an application letter, on to the application status screen. Another adds twelve letters and
 * checks paging. The last reads the posts and replies tabs of MyForumActivity.
 */
package com.cylazo.superoffer.module.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cylazo.superoffer.Launch;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.model.MLetter;
import com.cylazo.superoffer.module.apply.MyApplicationStatusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

import static com.cylazo.superoffer.module.user.RegisterActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Letters, and my articles (MyForumActivity). */
@RunWith(RobolectricTestRunner.class)
public class LetterListActivityTest {

    @Test
    public void twoLettersListedAndOneOpenedWhoseLinkOpensItsApplication() throws Exception {
        StubServer.start();
        // This seeded account owns the two letters counted below.
        Launch.signIn("13800000001", "secret1");
        Activity letters = Robolectric.buildActivity(LetterListActivity.class).setup().get();
        Launch.settle();
        ListView list = letters.findViewById(R.id.letterlist_listview);
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        Activity letter = Launch.next(letters);
        Launch.settle();
        assertEquals("东海大学-Chen Jing", text(letter, R.id.icon_left_txt));
        assertTrue(letter.findViewById(R.id.icon_left_txt).isShown());
        assertEquals("East Sea University has received your application.", text(letter, R.id.letterdetail_content));
        letter.findViewById(R.id.letterdetail_content).performClick();
        // The link is checked through the intent it starts, comparing only the target class and
        // the application id extra.
        Intent status = shadowOf(letter).getNextStartedActivity();
        assertEquals(MyApplicationStatusActivity.class.getName(), status.getComponent().getClassName());
        assertEquals("2", status.getStringExtra("id"));

        // the other letter is not about an application: its text links nowhere
        list.getAdapter().getView(1, null, list).performClick();
        Activity welcome = Launch.next(letters);
        Launch.settle();
        welcome.findViewById(R.id.letterdetail_content).performClick();
        // Null means the tap started nothing.
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void lettersArePagedNewestFirstAndTheNextPageLoadsAtTheEnd() throws Exception {
        StubServer.start();
        String mobile = RegisterActivityTest.newAccount("pw1234");
        for (int day = 1; day <= 12; day++) {
            // Each letter gets the account's uid, which is the mobile without its 137 prefix, and
            // a date on days 1 to 12, so Letter 12 is the newest.
            StubServer.get().data.getJSONArray("letters").add(new JSONObject().fluentPut("id", StubServer.get().nextId())
                    .fluentPut("uid", mobile.substring(3)).fluentPut("content", "Letter " + day)
                    .fluentPut("date", String.format("2026-10-%02d", day)).fluentPut("consultant_name", "Wang Fang"));
        }
        Launch.signIn(mobile, "pw1234");
        Activity letters = Robolectric.buildActivity(LetterListActivity.class).setup().get();
        Launch.settle();
        ListView list = letters.findViewById(R.id.letterlist_listview);
        // The first page holds ten letters, Letter 12 down to Letter 3.
        assertEquals(10 + 1, list.getCount()); // and the loading row
        assertEquals("Letter 12", ((MLetter.DataBean) list.getItemAtPosition(0)).content);
        Launch.scrollToTheEnd(list);
        // The second page adds the last two letters and the loading row goes away, so 11 - 1 + 2 =
        // 12.
        assertEquals(12, list.getCount());
        // Position 11, the last one, holds the oldest letter.
        assertEquals("Letter 1", ((MLetter.DataBean) list.getItemAtPosition(11)).content);
    }

    @Test
    public void myArticlesShowThePostsAndTheRepliesOfTheUser() throws Exception {
        StubServer.start();
        Launch.signIn("13800000001", "secret1");
        Activity forum = Robolectric.buildActivity(MyForumActivity.class).setup().get();
        Launch.settle();
        ((ViewPager) forum.findViewById(R.id.myforum_viewpager)).setCurrentItem(1);
        Launch.settle();
        // The fragment manager's list is used in order: index 0 is the posts tab and index 1 the
        // replies tab, as the titles below confirm.
        List<Fragment> tabs = ((FragmentActivity) forum).getSupportFragmentManager().getFragments();
        ListView posts = tabs.get(0).getView().findViewById(R.id.newslist_listview);
        ListView replies = tabs.get(1).getView().findViewById(R.id.newslist_listview);
        assertEquals(1, posts.getAdapter().getCount());
        assertEquals(1, replies.getAdapter().getCount());
        assertEquals("A week in a Beijing dormitory", title(posts));
        assertEquals("How to choose a university in China", title(replies));
    }

    /**
     * Builds row 0 through the adapter and reads its title, so the list need not be laid out.
     */
    private static String title(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.adapter_news_title)).getText().toString();
    }
}
