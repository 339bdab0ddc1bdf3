/*
 * Tests the college page against the stub server's data under Robolectric, and holds the helpers
 * the other university tests share. startApp and open build screens against a freshly started stub
 * server and wait with Launch.settle. shown flattens every visible text into one string that the
 * tests search, and star reports which favourite icon is showing. The tests reach linked screens
 * through clicks, then inspect them through Launch.next or the intent the click started. Several
 * tests change the stub server's data or favourites and undo it in finally blocks.
 */
package com.cylazo.superoffer.module.university;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cylazo.superoffer.Launch;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.model.MCollegeInfo;
import com.cylazo.superoffer.model.MMajor;
import com.cylazo.superoffer.module.apply.ApplyActivity;
import com.cylazo.superoffer.module.apply.MyApplicationStatusActivity;
import com.cylazo.superoffer.module.consultant.ConsultUserInfoActivity;
import com.cylazo.superoffer.module.main.WelcomeActivity;
import com.cylazo.superoffer.module.university.adapter.ConsultantAdapter;
import com.cylazo.superoffer.module.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UniversityInfoActivityTest {

    @Test
    public void theHomeTabsCollegesOpenTheirPages() throws Exception {
        Activity main = startApp();
        RecyclerView colleges = main.findViewById(R.id.hotUniRecyclerView);

        // Position 0 of the home tab's hot list is expected to be college 1, and position 1 is
        // college 2.
        colleges.findViewHolderForAdapterPosition(0).itemView.performClick();
        String first = shown(Launch.next(main));
        for (String text : new String[]{"Northern University", "北方大学", "Beijing", "Double First-Class", "120", "150", "2200",
                "View certificate", "21 photos", "History", "Research", "Clinical Medicine", "All majors (5)", "Wang Fang", "Zhang Wei", "Apply"}) {
            assertTrue(text, first.contains(text));
        }

        colleges.findViewHolderForAdapterPosition(1).itemView.performClick();
        String second = shown(Launch.next(main));
        for (String text : new String[]{"East Sea University", "Shanghai", "Coastal campus", "210", "750", "5 photos",
                "Software Engineering", "All majors (3)", "Chen Jing"}) {
            assertTrue(text, second.contains(text));
        }
        // The second college's data has no certificate or ranking, so those parts must be hidden.
        // shown skips hidden views.
        assertFalse(second.contains("View certificate"));
        assertFalse(second.contains("Times ranking"));
    }

    @Test
    public void theAlbumStripOpensTheAlbumsAtItsEndsAndTheViewerAtAMiddleCell() throws Exception {
        Activity college = open("1");
        RecyclerView strip = college.findViewById(R.id.recyclerview);
        // A middle cell, position 2, opens the photo viewer at that photo. shown puts each text
        // view on its own line, so "3\n  /\n  5" is photo 3 of 5.
        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.view).performClick();
        String viewer = shown(Launch.next(college));
        assertTrue(viewer, viewer.contains("3\n  /\n  5"));

        // The cell at position 0, an end of the strip, opens the album screen instead of the
        // viewer.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view).performClick();
        assertEquals(UniversityPhotoActivity.class.getName(), shadowOf(college).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFeatureOpensItsTabWithThePageTheServerServes() throws Exception {
        Activity college = open("1");
        GridView features = college.findViewById(R.id.universityinfo_gridview);
        // Grid item 1 is the second feature, which the server calls fid=2. The feature screen must
        // open its view pager on page 1.
        features.performItemClick(features.getChildAt(1), 1, 1);
        Activity item = Launch.next(college);
        Launch.settle();
        String tabs = shown(item);
        assertTrue(tabs, tabs.contains("History") && tabs.contains("Campus life") && tabs.contains("Research"));
        ViewPager pager = item.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());

        String url = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Each pager page holds a web view. The one that loaded "&fid=2&" is the page served
            // for this feature.
            String loaded = shadowOf((WebView) pager.getChildAt(i).findViewById(R.id.webview)).getLastLoadedUrl();
            if (loaded.contains("&fid=2&")) url = loaded;
        }
        // StubServer.start is called here for the base address it returns. The URL must point at
        // the stub server's feature path for college 1.
        assertTrue(url, url.startsWith(StubServer.start() + "/v3/college/feature?cid=1&fid=2"));
        try (InputStream in = new URL(url).openStream()) {
            // The "\A" delimiter matches only at the start of input, so next() returns the whole
            // body of the page.
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(page, page.contains("<h2>Campus life</h2>"));
        }
    }

    @Test
    public void anAdvantageMajorOpensItsPageWithRelatedMajors() throws Exception {
        Activity college = open("1");
        ((ViewGroup) college.findViewById(R.id.universityinfo_major)).getChildAt(0).performClick();
        Activity major = Launch.next(college);
        Launch.settle();
        String page = shown(major);
        for (String text : new String[]{"Clinical Medicine", "Bachelor 6 years English 40000 CNY/year", "Anatomy, Physiology, Internal medicine",
                "Computer Science", "Computer Science (Master)"}) {
            assertTrue(text, page.contains(text));
        }
        // The related list leaves out non-degree courses such as the language course.
        assertFalse(page.contains("Chinese Language Course"));

        ListView related = major.findViewById(R.id.majorinfo_listview);
        related.performItemClick(related.getChildAt(0), 0, 0);
        Intent opened = shadowOf(major).getNextStartedActivity();
        // Tapping a related major starts a screen with that major's id and the same college id.
        assertEquals(((MMajor.DataBean) related.getItemAtPosition(0)).specialty_id, opened.getStringExtra("specialty_id"));
        assertEquals("1", opened.getStringExtra("college_id"));
    }

    @Test
    public void aCollegeWithoutRequirementsShowsAnEmptyRequirementsPage() throws Exception {
        StubServer.start();
        // College 4 has no requirement data in the stub. After loading, both the spinner and the
        // error view must be gone.
        Activity page = Robolectric.buildActivity(UniRequirementActivity.class, new Intent().putExtra("college_id", "4")).setup().get();
        Launch.settle();
        assertEquals(View.GONE, page.findViewById(R.id.unirequirement_loading).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.unirequirement_load_error).getVisibility());
    }

    @Test
    public void aConsultantRowBoundAgainShowsItsOwnAvatarOnly() throws Exception {
        Activity college = open("1");
        List<MCollegeInfo.DataBean.Consultant> consultants = JSON.parseArray(
                "[{'name':'Wang Fang','imInfo':{'avatar':'https://api.example/img/consultant1.png'}},{'name':'Li Na'}]", MCollegeInfo.DataBean.Consultant.class);
        ConsultantAdapter adapter = new ConsultantAdapter(college, consultants, "1");
        RecyclerView list = college.findViewById(R.id.universityinfo_consultant);
        ConsultantAdapter.ConsultantHolder holder = adapter.onCreateViewHolder(list, 0);
        ImageView avatar = ((RecyclerView.ViewHolder) holder).itemView.findViewById(R.id.consult_image);
        adapter.onBindViewHolder(holder, 0);
        Launch.settle();
        assertNotNull(avatar.getDrawable());
        // Rebinding the same holder to the consultant without an avatar must clear the image. A
        // recycled row would otherwise keep the previous consultant's picture.
        adapter.onBindViewHolder(holder, 1); // the row scrolled out and back in as another consultant
        Launch.settle();
        assertNull(avatar.getDrawable());
    }

    @Test
    public void theCollegesOwnPagesOpenWithItsData() throws Exception {
        Activity college = open("1");
        // Each entry opens a screen that is checked for texts from the stub data for college 1.
        assertPage(college, R.id.universityinfo_scholarship, "Master", "Chinese Government Scholarship", "Beijing Scholarship", "Send the documents");
        assertPage(college, R.id.universityinfo_requirement, "Bachelor", "All majors", "HSK 4");
        assertPage(college, R.id.universityinfo_accommodation, "East campus", "Single room", "Internet, Private bathroom, Air conditioning", "Four-bed room");
        assertPage(college, R.id.universityinfo_location, "北方大学", "City:Beijing", "January", "31°C", "Plane", "Subway:Line 4");
        assertPage(college, R.id.universityinfo_students, "International students: 2200", "South Korea", "900", "Nigeria");
    }

    @Test
    public void aSignedOutFavouriteTapOpensSignInAndChangesNothing() throws Exception {
        Activity college = open("1");
        int favourites = StubServer.get().data.getJSONArray("favorites").size();
        college.findViewById(R.id.icon_right).performClick();
        Launch.settle();
        // Signed out, the star opens sign-in. No favourite is written and the star stays normal.
        assertEquals(LoginActivity.class.getName(), shadowOf(college).getNextStartedActivity().getComponent().getClassName());
        assertEquals(favourites, StubServer.get().data.getJSONArray("favorites").size());
        assertEquals(R.mipmap.icon_collect_normal, star(college));
    }

    @Test
    public void aGuestAskingAnAdviserStaysOnTheCollegePageAndIsToldToSignIn() throws Exception {
        Activity college = open("1");
        college.findViewById(R.id.apply_consultation).performClick();
        Launch.settle();
        // Asking an adviser while signed out starts no screen and only shows a toast.
        assertNull(shadowOf(college).getNextStartedActivity());
        assertEquals("Please sign in first.", ShadowToast.getTextOfLatestToast());

        // a guest's consultants come without a chat user, so a tap opens the consultant's details only
        ((RecyclerView) college.findViewById(R.id.universityinfo_consultant)).getChildAt(0).performClick();
        assertEquals(ConsultUserInfoActivity.class.getName(), shadowOf(college).getNextStartedActivity().getComponent().getClassName());
        // The row tap started exactly one screen, because the queue is empty after it.
        assertNull(shadowOf(college).getNextStartedActivity());
    }

    @Test
    public void applyOpensANewApplicationOrTheOneSentOrIsHidden() throws Exception {
        Activity open = open("1");
        open.findViewById(R.id.apply_action).performClick();
        // Signed out, college 1 offers a new application.
        assertEquals(ApplyActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());

        Launch.signIn("13800000001", "secret1");
        Activity applied = open("2");
        applied.findViewById(R.id.apply_action).performClick();
        // The signed-in account has already applied to college 2, so the button opens that
        // application's status for college 2.
        Intent status = shadowOf(applied).getNextStartedActivity();
        assertEquals(MyApplicationStatusActivity.class.getName(), status.getComponent().getClassName());
        assertEquals("2", status.getStringExtra("college_id"));

        Activity closed = open("3");
        // College 3 hides the apply button but keeps the adviser button.
        assertEquals(View.GONE, closed.findViewById(R.id.apply_action).getVisibility());
        assertEquals(View.VISIBLE, closed.findViewById(R.id.apply_consultation).getVisibility());
    }

    @Test
    public void anErrorAnswerShowsTheErrorViewWhoseRetryLoadsThePage() throws Exception {
        StubServer.start();
        JSONObject details = StubServer.get().data.getJSONObject("college_info");
        // Removing college 3's details makes the server answer with an error. The saved value is
        // put back in finally, before the retry.
        Object saved = details.remove("3");
        Activity college;
        try {
            college = open("3");
            assertEquals(View.VISIBLE, college.findViewById(R.id.universityinfo_load_error).getVisibility());
            assertEquals(View.GONE, college.findViewById(R.id.universityinfo_loading).getVisibility());
        } finally {
            details.put("3", saved);
        }
        // Tapping the error view reloads, and now the restored data shows.
        college.findViewById(R.id.universityinfo_load_error).performClick();
        Launch.settle();
        assertEquals(View.GONE, college.findViewById(R.id.universityinfo_load_error).getVisibility());
        assertTrue(shown(college).contains("Jinghua Language College"));
    }

    @Test
    public void pullToRefreshShowsWhatChangedMeanwhile() throws Exception {
        Launch.signIn("13800000001", "secret1");
        // Two pages for the same college. Only the second one taps the star, so the first becomes
        // stale.
        Activity first = open("3");
        Activity second = open("3");
        assertEquals(R.mipmap.icon_collect_normal, star(first));
        second.findViewById(R.id.icon_right).performClick();
        Launch.settle();
        try {
            assertEquals(R.mipmap.icon_collect_pressed, star(second));
            assertEquals(R.mipmap.icon_collect_normal, star(first));
            SwipeRefreshLayout refresh = first.findViewById(R.id.universityinfo_refershLayout);
            // The spinner is set by hand, and Launch.pullToRefresh then triggers the refresh. The
            // reload must show the new favourite and stop the spinner.
            refresh.setRefreshing(true);
            Launch.pullToRefresh(refresh);
            Launch.settle();
            assertEquals(R.mipmap.icon_collect_pressed, star(first));
            assertFalse(refresh.isRefreshing());
        } finally {
            // Removes the favourite again so the account's favourites are as before. It also runs
            // when a check above fails.
            second.findViewById(R.id.icon_right).performClick();
            Launch.settle();
        }
        assertEquals(R.mipmap.icon_collect_normal, star(second));
    }

    /** The main screen after the welcome screen, with the home tab loaded. */
    public static Activity startApp() throws Exception {
        StubServer.start();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Runs the main looper's tasks due within two seconds. The welcome screen is expected to
        // have started the main screen by then.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Activity main = Launch.next(welcome);
        Launch.settle();
        return main;
    }

    /** The college page as the app's links start it (openLink's "college" case). */
    static Activity open(String collegeId) throws InterruptedException {
        // Each call starts the stub server again, and the returned page has already settled.
        StubServer.start();
        Activity college = Robolectric.buildActivity(UniversityInfoActivity.class, new Intent().putExtra("college_id", collegeId)).setup().get();
        Launch.settle();
        return college;
    }

    static int star(Activity college) {
        // Robolectric's shadow drawable knows the resource id it was created from, which tests
        // compare with the collect mipmaps.
        return shadowOf(((ImageView) college.findViewById(R.id.icon_right)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Opens the linked screen from an entry on the college page and checks that each expected text
     * appears on it.
     */
    private static void assertPage(Activity college, int entry, String... texts) throws Exception {
        college.findViewById(entry).performClick();
        Activity page = Launch.next(college);
        Launch.settle();
        String shown = shown(page);
        for (String text : texts) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
    }

    /** The texts on screen (after the answers in flight have arrived), one a line. */
    public static String shown(Activity activity) throws InterruptedException {
        // Settles first, so texts from answers still on their way are included.
        Launch.settle();
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // isShown is false when the view or any parent is hidden, so the whole hidden subtree is
        // skipped.
        if (!view.isShown()) return;
        // Buttons and edit fields are text views too. Each non-empty one adds its text after a
        // newline and two spaces, in view-tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
