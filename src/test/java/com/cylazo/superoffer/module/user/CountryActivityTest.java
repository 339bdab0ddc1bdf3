/*
 * Opens the country picker from the registration screen and checks four things: the sort order,
 * the letter side bar, the search filter and the code handed back. The stub server's countries
 * arrive only after Launch.settle, so the list is read after that call. Tapping a row finishes the
 * picker, and its dialing code lands in the register form.
 */
package com.cylazo.superoffer.module.user;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cylazo.superoffer.Launch;
import com.cylazo.superoffer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static com.cylazo.superoffer.module.user.RegisterActivityTest.text;
import static com.cylazo.superoffer.module.user.RegisterActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h160dp") // a list taller than the screen
public class CountryActivityTest {

    @Test
    public void countriesSortedByPinyinJumpedToSearchedAndPickedForTheCaller() throws Exception {
        StubServer.start();
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.register_country_code_layout).performClick();
        Activity country = Launch.next(register);
        Launch.settle();
        ListView list = country.findViewById(R.id.country_listview);
        // the server sends them by continent: China, Japan, Thailand, France, Germany, Nigeria, United States
        assertEquals(Arrays.asList("China", "France", "Germany", "Japan", "Nigeria", "Thailand", "United States"), names(list));

        View sideBar = country.findViewById(R.id.country_sidebar);
        // The touch lands in the middle of the band for G. With 27 equal bands, 'G' has index 6,
        // so y is the height times 6.5 over 27.
        float y = sideBar.getHeight() * ("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf('G') + 0.5f) / 27;
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Sorted, the rows start China, France, Germany, so G scrolls the list to position 2. The
        // 100 ms idle lets the scroll run first.
        assertEquals(2, list.getFirstVisiblePosition());

        type(country, R.id.country_search, "ger");
        // The filter matches inside a name and not only at its start, so Nigeria also holds "ger".
        assertEquals(Arrays.asList("Germany", "Nigeria"), names(list));
        shadowOf(list).performItemClick(1);
        ShadowLooper.idleMainLooper();
        assertTrue(country.isFinishing());
        // Row 1 of the filtered list is Nigeria, and its code +234 reaches the caller's field.
        assertEquals("+234", text(register, R.id.register_country_code));
    }

    /**
     * Gets a fresh view from the adapter for each position and reads its name, so rows that are
     * off screen are included. The result follows adapter order.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.adapter_country_name)).getText().toString());
        }
        return names;
    }
}
