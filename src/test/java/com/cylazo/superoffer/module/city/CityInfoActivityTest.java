/*
 * Robolectric tests of the city screen. One test walks from the main screen's first city row into
 * the city page, then on to its banner photos, a scenic group's photos and the city's college
 * list, and checks the text each screen shows. The other test edits the stub server's city_photos
 * data for city 11 so the page has no albums, and then an album with a group that lacks its photo
 * list. Because that data is edited in place, the saved albums are put back in a finally block.
 */
package com.cylazo.superoffer.module.city;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cylazo.superoffer.Launch;
import com.cylazo.superoffer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static com.cylazo.superoffer.module.university.UniversityInfoActivityTest.shown;
import static com.cylazo.superoffer.module.university.UniversityInfoActivityTest.startApp;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The qualifiers give a narrow, very tall screen, so more of each scrolling page is laid out at
 * once for the text checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class CityInfoActivityTest {

    @Test
    public void aHomeCityShowsItsPagePhotosAndColleges() throws Exception {
        Activity main = startApp();
        ((RecyclerView) main.findViewById(R.id.cityRecyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Launch.next is called after each click to get the screen that click started, before
        // anything else is clicked.
        Activity city = Launch.next(main);
        String page = shown(city);
        for (String text : new String[]{"Beijing", "Capital", "Culture", "January", "-4°C", "July", "56%", "3000 to 5000 CNY a month",
                "Sights", "The Great Wall", "Badaling", "The best kept part of the wall."}) {
            // The missing text is passed as the message, so a failure names which piece of the
            // page was absent.
            assertTrue(text, page.contains(text));
        }

        ((ViewPager) city.findViewById(R.id.convenientBanner)).getChildAt(0).performClick();
        // The banner's first page opens the photo viewer, whose counter reads "n / 2" for an album
        // of two photos.
        assertTrue(shown(Launch.next(city)).contains("\n  /\n  2"));
        city.findViewById(R.id.adapter_cityinfoscenic_img).performClick();
        // The scenic cover opens the viewer at photo 1 of 2, with the group's name and that
        // photo's caption.
        assertTrue(shown(Launch.next(city)).contains("1\n  /\n  2\n  Badaling\nThe wall in autumn"));

        city.findViewById(R.id.cityinfo_school_info).performClick();
        String colleges = shown(Launch.next(city));
        assertTrue(colleges, colleges.contains("Northern University") && colleges.contains("Jinghua Language College"));
        // East Sea University belongs to Shanghai, so its absence shows the list holds only the
        // city's own colleges.
        assertFalse(colleges.contains("East Sea University"));
    }

    @Test
    public void aCityWithoutAlbumsOrWithAnEmptyGroupStillOpens() throws Exception {
        StubServer.start();
        JSONObject photos = StubServer.get().data.getJSONObject("city_photos");
        // The removed albums are kept so the finally block can restore them for later tests that
        // share this data.
        Object saved = photos.remove("11");
        try {
            // With no photo entry at all for the city, the page still opens and shows the city's
            // name.
            assertTrue(shown(open("11")).contains("Shanghai"));

            // a group whose photos are not listed: its cover opens nothing
            JSONArray albums = JSON.parseArray(JSON.toJSONString(saved));
            // Path: first album, first entry of its f_list, first group of that entry's list_sub;
            // that group's photo list is removed.
            albums.getJSONObject(0).getJSONArray("f_list").getJSONObject(0).getJSONArray("list_sub").getJSONObject(0).remove("list_sub_sub");
            photos.put("11", albums);
            Activity city = open("11");
            assertTrue(shown(city).contains("The Bund"));
            city.findViewById(R.id.adapter_cityinfoscenic_img).performClick();
            // A null next intent means the cover click started no screen.
            assertNull(shadowOf(city).getNextStartedActivity());
        } finally {
            photos.put("11", saved);
        }
    }

    private static Activity open(String cityId) {
        // Builds the city screen directly with the city's id in the "id" extra, skipping the main
        // screen; setup runs it through create, start and resume.
        return Robolectric.buildActivity(CityInfoActivity.class, new Intent().putExtra("id", cityId)).setup().get();
    }
}
