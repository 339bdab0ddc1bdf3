package com.cylazo.superoffer.module.university;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.cylazo.superoffer.Launch;
import com.cylazo.superoffer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.cylazo.superoffer.module.university.UniversityInfoActivityTest.open;
import static com.cylazo.superoffer.module.university.UniversityInfoActivityTest.shown;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MajorListActivityTest {

    @Test
    public void allMajorsListsEachKindInItsTabAndAFilterNarrowsIt() throws Exception {
        Activity college = open("1");
        college.findViewById(R.id.universityinfo_major_all).performClick();
        MajorListActivity list = (MajorListActivity) Launch.next(college);
        String first = shown(list);
        assertTrue(first, first.contains("Non-degree") && first.contains("Chinese Language Course") && first.contains("Exchange Programme"));
        assertFalse(first.contains("Clinical Medicine"));

        ((ViewPager) list.findViewById(R.id.majorlist_viewpager)).setCurrentItem(1);
        String degree = shown(list);
        assertTrue(degree, degree.contains("Clinical Medicine") && degree.contains("Computer Science (Master)"));

        list.findViewById(R.id.icon_right).performClick();
        ListView options = list.findViewById(R.id.options_listview);
        assertTrue(shown(list).contains("Teaching language"));
        options.getChildAt(0).performClick();
        String degrees = shown(list);
        assertTrue("the degree tab's own filters", degrees.contains("Bachelor\n  Master\n  Doctor"));
        options.getChildAt(1).performClick();
        list.findViewById(R.id.options_ok).performClick();
        String narrowed = shown(list);
        assertTrue(narrowed, narrowed.contains("Computer Science (Master)"));
        assertFalse(narrowed, narrowed.contains("Clinical Medicine"));
        assertTrue("the other tab keeps its list", narrowed.contains("Exchange Programme"));

        list.findViewById(R.id.icon_right).performClick();
        list.findViewById(R.id.options_reset).performClick();
        list.findViewById(R.id.options_ok).performClick();
        assertTrue(shown(list).contains("Clinical Medicine"));
    }
}
