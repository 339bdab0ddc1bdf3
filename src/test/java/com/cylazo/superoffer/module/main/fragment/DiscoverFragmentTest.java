/*
 * Robolectric tests of the discover tab's news lists against the stub server. discoverTab builds
 * the main screen, switches to the discover tab, and returns that fragment's view. From there,
 * list finds each tag page's ListView through the pager adapter. Row counts leave out footers, and
 * titles are read by asking the adapter for a fresh row view. The tests then check paging on
 * scroll, a search across both tags with an empty view, and the web page opened by a news row.
 */
package com.cylazo.superoffer.module.main.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cylazo.superoffer.Launch;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.module.main.MainActivity;
import com.cylazo.superoffer.module.main.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    @Test
    public void newsTagsAreTabsEachWithItsPagedListAndTheSearchBoxSearchesThem() throws Exception {
        // Each news tag is a page of this pager, and the tag names are its page titles.
        ViewPager pager = discoverTab().findViewById(R.id.mViewPager);
        assertEquals("Study tips", pager.getAdapter().getPageTitle(0));
        assertEquals("Campus life", pager.getAdapter().getPageTitle(1));
        ListView tips = list(pager, 0);
        // rows leaves out the footer, so the first page holds ten news items.
        assertEquals(10, rows(tips));
        assertEquals("How to choose a university in China", title(tips, 0));

        // scrolled to its end, the list loads the next page
        tips.setSelection(tips.getCount() - 1);
        Launch.settle();
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(tips, "mOnScrollListener"))
                .onScrollStateChanged(tips, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Launch.settle();
        // The next page adds the remaining two items, for twelve in all.
        assertEquals(12, rows(tips));

        pager.setCurrentItem(1);
        Launch.settle();
        ListView life = list(pager, 1);
        assertEquals(1, rows(life));
        assertEquals("A week in a Beijing dormitory", title(life, 0));

        // The search box is a sibling of the pager, inside the pager's parent.
        EditText search = ((View) pager.getParent()).findViewById(R.id.searchView);
        search.setText("visa");
        // A search action applies the query to every tag's list, not just the shown one.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Launch.settle();
        assertEquals(1, rows(tips));
        assertEquals("Visa papers step by step", title(tips, 0));
        assertEquals(0, rows(life));
        // With no results, the Campus life page shows its empty view.
        assertEquals(View.VISIBLE, ((View) life.getParent()).findViewById(R.id.newslist_empty).getVisibility());
    }

    @Test
    public void aNewsItemOpensItsPage() throws Exception {
        View discover = discoverTab();
        ListView tips = list((ViewPager) discover.findViewById(R.id.mViewPager), 0);
        // The second row is news item 2; its click starts WebActivity, and the started intent is
        // then used to build that screen.
        tips.getChildAt(1).performClick();
        Intent started = shadowOf((FragmentActivity) discover.getContext()).getNextStartedActivity();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        WebView web = page.findViewById(R.id.web_webview);
        // StubServer.start is called here for its returned base address; the news page is loaded
        // from the server's /v3/news/view path with the item's id.
        assertEquals(StubServer.start() + "/v3/news/view?id=2", shadowOf(web).getLastLoadedUrl());
    }

    private static View discoverTab() throws Exception {
        // The server is started before the main screen is built, so the tab's tag request is
        // answered during the settle.
        StubServer.start();
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_main_2).performClick();
        Launch.settle();
        // The first DiscoverFragment found supplies the view; if there is none, the test fails
        // with an AssertionError.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DiscoverFragment) return fragment.getView();
        }
        throw new AssertionError("no discover tab");
    }

    private static ListView list(ViewPager pager, int position) {
        // Uses the pager's own adapter, which returns the page fragment it already holds for that
        // position.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        return page.getView().findViewById(R.id.newslist_listview);
    }

    private static int rows(ListView list) {
        // Footers count in getCount, so they are subtracted to leave only the news rows.
        return list.getCount() - list.getFooterViewsCount();
    }

    private static String title(ListView list, int row) {
        // Passing a null convertView makes the adapter build a new row view, so titles can be read
        // even for rows that are not on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.adapter_news_title)).getText().toString();
    }
}
