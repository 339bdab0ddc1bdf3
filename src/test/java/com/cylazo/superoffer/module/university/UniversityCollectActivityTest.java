package com.cylazo.superoffer.module.university;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.cylazo.superoffer.Launch;
import com.cylazo.superoffer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals(R.mipmap.icon_collect_normal, star(college));
        college.findViewById(R.id.icon_right).performClick();
        Launch.settle();
        assertEquals(R.mipmap.icon_collect_pressed, star(college));

        // as the my offer tab starts it
        Activity favourites = Robolectric.buildActivity(UniversityCollectActivity.class).setup().get();
        assertTrue(shown(favourites).contains("East Sea University"));
        RecyclerView list = favourites.findViewById(R.id.collectuniversity_recycleview);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(shown(Launch.next(favourites)).contains("Shanghai"));

        college.findViewById(R.id.icon_right).performClick();
        Launch.settle();
        assertEquals(R.mipmap.icon_collect_normal, star(college));
        assertFalse("the list reloads", shown(favourites).contains("East Sea University"));
        assertEquals(R.mipmap.icon_collect_normal, star(open("2")));
    }
}
