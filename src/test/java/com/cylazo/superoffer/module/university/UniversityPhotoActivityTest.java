/*
 * Drives a college page into its photo albums and checks the album tabs, the paged picture grid
 * and the full-screen viewer. Each screen is taken from the one before it with Launch.next after a
 * tap, so the steps must run in this order. The grid's next page is asked for only when scrolling
 * comes to rest, and Launch.settle lets that response arrive before the counts are read again.
 */
package com.cylazo.superoffer.module.university;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.cylazo.superoffer.Launch;
import com.cylazo.superoffer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.cylazo.superoffer.module.university.UniversityInfoActivityTest.open;
import static com.cylazo.superoffer.module.university.UniversityInfoActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The very tall screen lays out every grid cell at once, so getChildAt(18) below finds the
 * nineteenth cell as a real child, since getChildAt returns only children that are laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class UniversityPhotoActivityTest {

    @Test
    public void albumsAreTabsOfPagedPicturesThatOpenTheViewer() throws Exception {
        Activity college = open("1");
        RecyclerView strip = college.findViewById(R.id.recyclerview);
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view).performClick();
        Activity photos = Launch.next(college);
        String tabs = shown(photos);
        assertTrue(tabs, tabs.contains("Campus") && tabs.contains("Dormitory"));

        GridView grid = photos.findViewById(R.id.f_universityphoto_gridview);
        assertEquals(18, grid.getCount());
        assertEquals(View.VISIBLE, photos.findViewById(R.id.loadmore_layout).getVisibility());
        // the grid stops scrolling with its last cell shown
        shadowOf(grid).getOnScrollListener().onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Launch.settle();
        // The second page adds one picture, taking the count from 18 to 19, and the load-more
        // footer hides because the album has no further page.
        assertEquals(19, grid.getCount());
        assertEquals(View.GONE, photos.findViewById(R.id.loadmore_layout).getVisibility());

        // Position 18 counts from zero, so this opens the nineteenth and last picture, and the
        // viewer's counter reads 19 of 19.
        grid.performItemClick(grid.getChildAt(18), 18, 18);
        Activity viewer = Launch.next(photos);
        assertTrue(shown(viewer).contains("19\n  /\n  19\n  Campus view 19"));
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(1);
        // Pager page 1 is the second picture, shown as 2 of 19.
        assertTrue(shown(viewer).contains("2\n  /\n  19\n  Campus view 2"));
    }
}
