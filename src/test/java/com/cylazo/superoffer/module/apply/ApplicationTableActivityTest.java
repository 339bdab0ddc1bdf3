/*
 * Works through the application-table flow as a signed-in user; before each test the stub server
 * is started and the sign-in screen is used. Screens are driven by clicks and typed text,
 * Launch.next picks up the activity a screen started, and Launch.settle lets the server's answers
 * land before the next step. The helpers openTable, open, files and addExperience chain these
 * steps into the paths the tests share: from intents to the table, from the table to one part's
 * screen, and from the file types to one type's files. Values built from SystemClock.uptimeMillis
 * keep a test's records apart from those already on the server.
 */
package com.cylazo.superoffer.module.apply;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylazo.superoffer.Launch;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.view.dslv.DragSortListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static com.cylazo.superoffer.module.apply.ApplyActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My intents, then the application table with its parts, as the student (whose intents are seeded). */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTableActivityTest {

    @Before
    public void signIn() throws Exception {
        StubServer.start();
        // The sign-in runs before every test, so each screen below loads this account's own data.
        Launch.signIn("13800000001", "secret1");
    }

    /** My intents: both degree majors of Northern University chosen, then the table. */
    private static Activity openTable() throws Exception {
        Activity intents = Robolectric.buildActivity(MyIntentActivity.class).setup().get();
        Launch.settle();
        ListView colleges = intents.findViewById(R.id.myintent_listview1);
        // The first college's row holds its own list of majors, and rows 0 and 1 of that inner
        // list are the two that get clicked.
        ListView majors = colleges.getChildAt(0).findViewById(R.id.adapter_myintent_listview);
        majors.getChildAt(0).performClick();
        majors.getChildAt(1).performClick();
        // Submitting with majors chosen starts the table screen, which Launch.next then builds
        // from the started intent.
        intents.findViewById(R.id.myintent_submit).performClick();
        Activity table = Launch.next(intents);
        Launch.settle();
        return table;
    }

    private static Activity open(Activity table, int row) throws Exception {
        // Clicks one row of the table and returns the screen that row started, once that screen's
        // requests have been answered.
        table.findViewById(row).performClick();
        Activity opened = Launch.next(table);
        Launch.settle();
        return opened;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void choosingNoMajorIsRefused() throws Exception {
        // A fresh intents screen with nothing clicked: submit only shows a toast and starts
        // nothing.
        Activity intents = Robolectric.buildActivity(MyIntentActivity.class).setup().get();
        Launch.settle();
        intents.findViewById(R.id.myintent_submit).performClick();
        assertEquals("Please choose at least one major", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAddressIsSavedIntoTheTable() throws Exception {
        Activity table = openTable();
        Activity addresses = open(table, R.id.applicationtable_item_abroad_address);
        // A street that is new to this run, so the assertions cannot pass on an address saved
        // earlier.
        String street = "Road " + SystemClock.uptimeMillis();
        type(addresses, R.id.addressmanager_address1, street);
        type(addresses, R.id.addressmanager_num1, "100000");
        type(addresses, R.id.addressmanager_phone1, "+84 90 123");
        addresses.findViewById(R.id.addressmanager_submit).performClick();
        Launch.settle();
        // Saving finishes the address screen, and the table shows the new street straight away
        // without being reopened.
        assertTrue(addresses.isFinishing());
        assertEquals(street, text(table, R.id.applicationtable_value_abroad_address));

        // Reopening the row loads the saved address back into the fields, postcode included.
        Activity again = open(table, R.id.applicationtable_item_abroad_address);
        assertEquals(street, text(again, R.id.addressmanager_address1));
        assertEquals("100000", text(again, R.id.addressmanager_num1));
    }

    @Test
    public void anAddressWithoutItsPostcodeIsRefused() throws Exception {
        // The address screen is built on its own, without the table, because only its postcode
        // check is being tested.
        Activity addresses = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        Launch.settle();
        type(addresses, R.id.addressmanager_address1, "12 Long Road");
        // A street with an empty postcode: the screen shows a toast and stays open.
        type(addresses, R.id.addressmanager_num1, "");
        addresses.findViewById(R.id.addressmanager_submit).performClick();
        assertEquals("Please enter the postcode", ShadowToast.getTextOfLatestToast());
        assertFalse(addresses.isFinishing());
    }

    private static View lastRow(Activity experiences) {
        LinearLayout rows = experiences.findViewById(R.id.studyexperiences_content);
        // The newest row is the last child; with no rows, getChildAt(-1) returns null.
        return rows.getChildAt(rows.getChildCount() - 1);
    }

    private static Activity addExperience(String school, String start, String end) throws Exception {
        Activity experiences = Robolectric.buildActivity(StudyExperiencesActivity.class).setup().get();
        Launch.settle();
        // Add appends an empty row, which lastRow then picks out to be filled in.
        experiences.findViewById(R.id.studyexperiences_add).performClick();
        View row = lastRow(experiences);
        ((EditText) row.findViewById(R.id.layout_studyexperienceitem_name)).setText(school);
        ((TextView) row.findViewById(R.id.layout_studyexperienceitem_start_value)).setText(start);
        ((TextView) row.findViewById(R.id.layout_studyexperienceitem_end_value)).setText(end);
        // OK sends the rows to the server, and the screen finishes only when the server accepts
        // them, as the next two tests show.
        experiences.findViewById(R.id.studyexperiences_ok).performClick();
        Launch.settle();
        return experiences;
    }

    @Test
    public void aStudyExperienceIsAddedAndDeleted() throws Exception {
        String school = "College " + SystemClock.uptimeMillis();
        // Finishing here means the server took the new row.
        assertTrue(addExperience(school, "2022-09-01", "2024-06-30").isFinishing());

        Activity experiences = Robolectric.buildActivity(StudyExperiencesActivity.class).setup().get();
        Launch.settle();
        View row = lastRow(experiences);
        assertEquals(school, ((TextView) row.findViewById(R.id.layout_studyexperienceitem_name)).getText().toString());
        row.findViewById(R.id.del).performClick();
        Launch.settle();
        // After the delete and the server's answer, the last row is a different view.
        assertTrue(lastRow(experiences) != row);

        // A fresh screen loads from the server, so the deleted school must not come back as its
        // last row.
        Activity again = Robolectric.buildActivity(StudyExperiencesActivity.class).setup().get();
        Launch.settle();
        assertFalse(school.equals(((TextView) lastRow(again).findViewById(R.id.layout_studyexperienceitem_name)).getText().toString()));
    }

    @Test
    public void anExperienceTheServerRefusesShowsItsMessage() throws Exception {
        // An end date before the start date: the server's refusal message is shown as a toast and
        // the screen stays open.
        Activity experiences = addExperience("Late College", "2024-09-01", "2022-06-30");
        assertEquals("The end date of Late College comes before its start date.", ShadowToast.getTextOfLatestToast());
        assertFalse(experiences.isFinishing());
    }

    @Test
    public void twoChosenMajorsAreReorderedByDragging() throws Exception {
        Activity table = openTable();
        // Before any dragging, Medicine is the first choice.
        assertEquals("First choice: Medicine", text(table, R.id.applicationtable_value_major));
        Activity order = open(table, R.id.applicationtable_item_major);
        DragSortListView rows = order.findViewById(R.id.applicationmajor_listview);
        View first = rows.getChildAt(0);
        // Five pixels below the second row's top is where the dragged row is dropped.
        int y = rows.getChildAt(1).getTop() + 5;
        // The long click on the first row starts the drag, and the move and up events carry it to
        // y and drop it there, so the two rows swap.
        rows.getOnItemLongClickListener().onItemLongClick(rows, first, 0, 0);
        long now = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
        Launch.settle();
        assertEquals("Computer Science", ((TextView) rows.getChildAt(0).findViewById(R.id.adapter_applicationmajor_text)).getText().toString());

        // Submitting gives the new order back to the table, whose first choice follows it.
        order.findViewById(R.id.applicationmajor_submit).performClick();
        assertEquals("First choice: Computer Science", text(table, R.id.applicationtable_value_major));
    }

    /** The files screen of a material type: the camera cell, then the user's files. */
    private static Activity files(Activity types, int type) throws Exception {
        ListView rows = types.findViewById(R.id.applicationfilestatus_listview);
        // The row index is passed as both position and id, so clicking type 1 passes 1 for each.
        rows.performItemClick(rows.getChildAt(type), type, type);
        Activity files = Launch.next(types);
        Launch.settle();
        return files;
    }

    @Test
    public void aPhotoFromTheGalleryIsUploadedListedChosenAndDeleted() throws Exception {
        Activity types = open(openTable(), R.id.applicationtable_item_application_file);
        Activity files = files(types, 0);
        GridView grid = files.findViewById(R.id.applicationfile_gridview);
        // before counts the camera cell plus the files already in the grid.
        int before = grid.getAdapter().getCount();
        shadowOf(files.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Cell 0 is the camera cell; it opens a dialog whose item 1 starts an activity for a
        // result, which is read back below as the gallery intent.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent gallery = shadowOf(files).getNextStartedActivityForResult().intent;
        // A 40 by 30 JPEG written to the cache directory is the picked photo; its file URI is
        // returned as the result's data.
        File photo = new File(files.getCacheDir(), "passport.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answering the started intent with RESULT_OK makes the screen upload the photo, and the
        // grid grows by one cell.
        shadowOf(files).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Launch.settle();
        assertEquals(before + 1, grid.getAdapter().getCount());

        // The new cell sits at index before, after the camera cell and the older files; choosing
        // it closes the files screen.
        grid.performItemClick(grid.getChildAt(before), before, before);
        assertTrue(files.isFinishing());
        Launch.settle();
        ListView rows = types.findViewById(R.id.applicationfilestatus_listview);
        // The first type's check mark now shows, because a file was chosen for it.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.adapter_filecalss_check).getVisibility());

        Activity library = Robolectric.buildActivity(ApplicationFileActivity.class).setup().get();
        Launch.settle();
        GridView all = library.findViewById(R.id.applicationfile_gridview);
        // Opened on its own, the file screen lists the same cells, the new photo included.
        assertEquals(before + 1, all.getAdapter().getCount());
        library.findViewById(R.id.icon_right_txt).performClick();
        Launch.settle();
        // Cell before-1's edit mark is tapped between two taps on the header's right text; the
        // grid then has one cell fewer, and a fresh screen agrees, so the delete reached the
        // server.
        all.getChildAt(before - 1).findViewById(R.id.adapter_filegridview_edit).performClick();
        library.findViewById(R.id.icon_right_txt).performClick();
        Launch.settle();
        assertEquals(before, all.getAdapter().getCount());
        Activity again = Robolectric.buildActivity(ApplicationFileActivity.class).setup().get();
        Launch.settle();
        assertEquals(before, ((GridView) again.findViewById(R.id.applicationfile_gridview)).getAdapter().getCount());
    }

    @Test
    public void theFilledTableIsSubmittedAsANewApplication() throws Exception {
        Activity table = openTable();
        // Each of these rows opens a picker dialog, and its OK takes whatever the wheels show.
        for (int row : new int[]{R.id.applicationtable_item_sex, R.id.applicationtable_item_marriage, R.id.applicationtable_item_passport_time,
                R.id.applicationtable_item_birth, R.id.applicationtable_item_religion, R.id.applicationtable_item_record,
                R.id.applicationtable_item_study_start}) {
            table.findViewById(row).performClick();
            Launch.settle(); // the option lists may still be on their way
            ShadowDialog.getLatestDialog().findViewById(R.id.picker_ok).performClick();
        }
        type(table, R.id.applicationtable_value_passport_number, "E1234567");
        ((ListView) open(table, R.id.applicationtable_item_country).findViewById(R.id.country_listview)).performItemClick(null, 4, 4);
        // The address screen is filled and saved as in the address test, so the table has an
        // address to send.
        Activity addresses = open(table, R.id.applicationtable_item_abroad_address);
        type(addresses, R.id.addressmanager_address1, "12 Long Road");
        type(addresses, R.id.addressmanager_num1, "100000");
        type(addresses, R.id.addressmanager_phone1, "+84 90 123");
        addresses.findViewById(R.id.addressmanager_submit).performClick();
        Launch.settle();
        Activity types = open(table, R.id.applicationtable_item_application_file);
        for (int type = 0; type < 2; type++) { // passport and transcript must be given: the student's first file
            GridView grid = files(types, type).findViewById(R.id.applicationfile_gridview);
            // Cell 1 is the first file after the camera cell; choosing it returns to the types
            // screen.
            grid.performItemClick(grid.getChildAt(1), 1, 1);
        }
        types.findViewById(R.id.applicationfilestatus_submit).performClick();
        // Submitting the types hands them to the table, which names the first of them, Passport.
        assertEquals("Passport", text(table, R.id.applicationtable_value_application_file));

        // Sending the filled table shows a toast, finishes the table and starts the applications
        // list.
        table.findViewById(R.id.applicationtable_submit).performClick();
        Launch.settle();
        assertEquals("Submitted", ShadowToast.getTextOfLatestToast());
        assertTrue(table.isFinishing());
        Activity list = Launch.next(table);
        Launch.settle();
        // Row 0 of the list is expected to be the application just sent.
        View newest = ((android.support.v7.widget.RecyclerView) list.findViewById(R.id.myapplication_recycleview)).getChildAt(0);
        assertEquals("Submitted", ((TextView) newest.findViewById(R.id.adapter_apply_status)).getText().toString());
        assertEquals("Li", ((TextView) newest.findViewById(R.id.adapter_apply_family_name)).getText().toString());
    }
}
