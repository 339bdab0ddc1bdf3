/*
 * Robolectric tests of the main screen's home tabs against the stub server. Each test builds
 * MainActivity afresh after starting the server. It then finds a tab's page fragment through the
 * pager adapter and clicks views by their shown text. After each click it reads the intent that
 * was started, or the list's adapter counts. The list tests change the superoffer.api system
 * property to a missing path, so requests fail. They then call StubServer.start in a finally
 * block, which points the app back at the working server. The click, texts and find helpers are
 * also used by WebActivityTest.
 */
package com.cylazo.superoffer.module.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylazo.superoffer.Launch;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.model.Home;
import com.cylazo.superoffer.module.city.CityInfoActivity;
import com.cylazo.superoffer.module.university.UniversityInfoActivity;
import com.cylazo.superoffer.module.university.UniversityListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: the home index, its links, and the college list of each home tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * The stub server's base address, used to build the missing-path address that makes requests
     * fail.
     */
    private String base;
    private Activity main;

    @Before
    public void openTheMainScreen() throws Exception {
        // The server is started before the main screen is built, so that the screen's first
        // requests are answered.
        base = StubServer.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launch.settle();
    }

    @Test
    public void theHomeIndexShowsItsTabsAndSuggestions() {
        // Tab titles are read from the visible TextViews under the sliding tab strip.
        assertTrue(texts(main.findViewById(R.id.slidingTabLayout)).containsAll(Arrays.asList("Home", "Majors", "Cities")));
        View home = page(0);
        assertTrue(texts(home).containsAll(Arrays.asList("Beijing", "Shanghai", "Northern University", "East Sea University",
                "Medicine", "Computer Science", "Application help")));
        // The home banner pager holds two pages in the stub data.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void eachHomeItemOpensWhatItsLinkNames() {
        View home = page(0);
        click(home, "Beijing");
        // Each click is followed by assertStarted, which takes that click's intent, so each check
        // sees only its own screen.
        assertStarted(CityInfoActivity.class, "id", "10");
        click(home, "East Sea University");
        assertStarted(UniversityInfoActivity.class, "college_id", "2");
        ((ViewGroup) home.findViewById(R.id.viewPager)).getChildAt(0).performClick();
        assertStarted(UniversityInfoActivity.class, "college_id", "1");
        click(home, "Application help");
        // The intent keeps the link's address as written; WebActivity swaps its origin for the
        // stub server when loading.
        assertStarted(WebActivity.class, "url", "https://api.example/page/service1");
        click(home, "Medicine");
        Intent list = assertStarted(UniversityListActivity.class, "id", "5");
        // The bean extra carries the tab definition itself; its field names the search filter that
        // the list screen will use.
        assertEquals("CollegeSearch[hot]", ((Home.DataBean.TabsBean) list.getSerializableExtra("bean")).field);
    }

    @Test
    public void aTabListsTheCollegesOfItsFilterPageByPage() throws Exception {
        // The tab titled Cities is the page at index 2.
        click(main.findViewById(R.id.slidingTabLayout), "Cities");
        View cities = page(2);
        RecyclerView list = cities.findViewById(R.id.universitylist_recycleview);
        // The first page holds ten colleges, plus one row for the loading footer.
        assertEquals("ten rows and the loading footer", 11, list.getAdapter().getItemCount());
        assertFalse(texts(cities).contains("Jinghua Language College"));
        // Scrolling to position 10, the footer, asks for the next page; the scroll and settle are
        // done twice before the next page's college is looked for.
        list.scrollToPosition(10);
        Launch.settle();
        list.scrollToPosition(10);
        Launch.settle();
        assertTrue(texts(cities).contains("Jinghua Language College"));

        click(cities, "Shanghai");
        Launch.settle();
        // The Shanghai filter narrows the list to a single college, and no footer is left.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(list).contains("East Sea University"));
    }

    @Test
    public void aFilterWithoutCollegesShowsAnEmptyList() throws Exception {
        View majors = page(1);
        // Architecture has no colleges, so the list ends empty with neither the loading view nor
        // the error view shown.
        click(majors, "Architecture");
        Launch.settle();
        assertEquals(0, ((RecyclerView) majors.findViewById(R.id.universitylist_recycleview)).getAdapter().getItemCount());
        assertFalse(majors.findViewById(R.id.universitylist_loading).isShown());
        assertFalse(majors.findViewById(R.id.universitylist_load_error).isShown());
    }

    @Test
    public void aListThatFailsToLoadShowsTheErrorViewWhoseRetryReloads() throws Exception {
        click(page(0), "Medicine");
        // The intent the Medicine link started is reused to build the list screen directly.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Every request now goes to a path the server does not serve, so the first page fails.
        System.setProperty("superoffer.api", base + "/missing");
        Activity colleges;
        try {
            colleges = Robolectric.buildActivity(UniversityListActivity.class, intent).setup().get();
            Launch.settle();
        } finally {
            // Restores the working address even if the build throws, so that the retry below and
            // later tests reach the served paths.
            StubServer.start();
        }
        View error = colleges.findViewById(R.id.universitylist_load_error);
        assertTrue(error.isShown());
        // The screen's title is still shown beside the error view.
        assertTrue(texts(colleges.getWindow().getDecorView()).contains("Colleges with this major"));

        // Clicking the error view retries the load, which now succeeds and hides the error.
        error.performClick();
        Launch.settle();
        assertFalse(error.isShown());
        assertTrue(texts(colleges.findViewById(R.id.universitylist_recycleview)).containsAll(
                Arrays.asList("Northern University", "Xishan Medical University")));
    }

    @Test
    public void aPageThatFailedLoadsAtTheNextLoadMore() throws Exception {
        click(page(0), "Medicine");
        // The stub data holds twelve colleges for major 7, so with ten rows per page the list has
        // two pages.
        Intent intent = shadowOf(main).getNextStartedActivity().putExtra("id", "7"); // twelve colleges: two pages
        // The latch holds the server's answers back, so the first page's request, already sent to
        // the working address, is still pending when the address is broken.
        CountDownLatch held = Launch.holdServer();
        Activity colleges = Robolectric.buildActivity(UniversityListActivity.class, intent).setup().get(); // the first page asked for
        RecyclerView list = colleges.findViewById(R.id.universitylist_recycleview);
        System.setProperty("superoffer.api", base + "/missing"); // and the second fails
        try {
            // Releasing the latch lets the first page answer; the scroll to the footer then asks
            // for page two at the broken address.
            held.countDown();
            Launch.settle();
            list.scrollToPosition(10);
            Launch.settle();
        } finally {
            StubServer.start();
        }
        // Only the first page arrived, so the list shows ten rows and keeps its footer.
        assertEquals(10 + 1, list.getAdapter().getItemCount()); // and the loading footer
        list.scrollToPosition(0); // scrolled up and down again
        Launch.settle();
        // Reaching the end again retries the failed page: twelve rows, and the footer is gone.
        Launch.scrollToTheEnd(list);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    /** The view of the home tab's page at position (each tab's page is kept alive). */
    private View page(int position) {
        ViewPager pager = main.findViewById(R.id.mViewPager);
        // instantiateItem is called on the pager's own adapter, so it returns the fragment the
        // pager already holds for that position; its view is the page's root.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    private Intent assertStarted(Class<?> screen, String key, String value) {
        // Takes the next intent the main screen started, so each call checks one click.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(key));
        return intent;
    }

    /** Clicks the view that handles clicks on the text shown under root. */
    static void click(View root, String text) {
        // The text must be shown under root: find returns null when no TextView matches.
        View view = find(root, text);
        // Text views often have no listener of their own, so the walk climbs to the first ancestor
        // that has one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // Depth-first search with an exact match on the whole text; the first matching view found
        // wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Leaves fail the instanceof check, so the loop only runs for view groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts shown under view. */
    static java.util.List<String> texts(View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        // isShown also requires every ancestor to be visible, so text inside hidden containers and
        // tab pages is left out.
        if (view.isShown() && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
