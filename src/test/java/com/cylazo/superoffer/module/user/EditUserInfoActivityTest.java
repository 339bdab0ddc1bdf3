/*
 * Fills in the profile form through its text fields, the country picker, wheel dialogs and date
 * dialogs, saves it to the stub server, then reads it back into a new form. A guest's form keeps a
 * local draft that outlives the activity and is saved to the account registered from it. The
 * helpers open the form and wait for its requests, fill every field, drive one picker dialog at a
 * time through ShadowDialog.getLatestDialog, and look up a user in the stub server's data by
 * mobile.
 */
package com.cylazo.superoffer.module.user;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cylazo.superoffer.Launch;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.db.SimpleModel;
import com.cylazo.superoffer.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;
import org.xutils.x;

import stubserver.StubServer;

import static com.cylazo.superoffer.module.user.RegisterActivityTest.code;
import static com.cylazo.superoffer.module.user.RegisterActivityTest.newAccount;
import static com.cylazo.superoffer.module.user.RegisterActivityTest.text;
import static com.cylazo.superoffer.module.user.RegisterActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditUserInfoActivityTest {

    @Test
    public void theProfileIsEditedWithItsPickersSavedAndReadBack() throws Exception {
        StubServer.start();
        String mobile = newAccount("pw1234");
        Launch.signIn(mobile, "pw1234");
        // With isNext false, saving finishes the form. In the second test, isNext true leads on to
        // registration instead.
        Activity profile = open(false);
        fill(profile);
        profile.findViewById(R.id.edituserinfo_next).performClick();
        Launch.settle();
        assertTrue(profile.isFinishing());
        JSONObject user = user(mobile);
        // The saved fields are compared as one slash-joined string, so a failure shows every value
        // at once.
        assertEquals("Ana Silva/2/2/2002-03-14/32/21/2027-09", user.getString("realname") + "/" + user.getString("citizenship") + "/"
                + user.getString("sex") + "/" + user.getString("birthday") + "/" + user.getString("degree_now") + "/"
                + user.getString("study_type") + "/" + user.getString("desired_time"));

        Activity again = open(false);
        assertEquals("Ana Silva", text(again, R.id.edituserinfo_value_name));
        // the country's name comes from the countries CountryActivity keeps in the local database
        assertEquals("Japan", text(again, R.id.edituserinfo_value_country));
        assertEquals("Female", text(again, R.id.edituserinfo_value_sex));
        // The birthday comes back as pickDate set it, with month 2 shown as 03.
        assertEquals("2002-03-14", text(again, R.id.edituserinfo_value_birth));
        assertEquals("2027-09", text(again, R.id.edituserinfo_value_jointime));
    }

    @Test
    public void aGuestsDraftIsKeptLocallyAndSavedToTheAccountRegisteredFromIt() throws Exception {
        StubServer.start();
        ActivityController<EditUserInfoActivity> draft = Robolectric.buildActivity(EditUserInfoActivity.class,
                new Intent().putExtra("isNext", true)).setup();
        draft.get().findViewById(R.id.edituserinfo_next).performClick();
        // Tapping next with the name still empty stops at this prompt.
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        type(draft.get(), R.id.edituserinfo_value_name, "Ana Silva");
        Launch.settle();
        pick(draft.get(), R.id.edituserinfo_item_study_class, 3);
        // The draft must survive the destroyed activity, because the form opened next reads it
        // back.
        draft.pause().stop().destroy();

        // the draft fills the form before the option lists arrive; their names show when they do
        Activity profile = open(true);
        assertEquals("Ana Silva", text(profile, R.id.edituserinfo_value_name));
        // The wheel index 3 picked in the draft comes back as its option's name.
        assertEquals("Chinese language course", text(profile, R.id.edituserinfo_value_study_class));
        fill(profile);
        profile.findViewById(R.id.edituserinfo_next).performClick();
        ActivityController<? extends Activity> registration = Launch.nextController(profile);
        Activity register = registration.get();
        // The 139 prefix keeps this number apart from the accounts newAccount makes, which all
        // start with 137.
        String phone = "139" + StubServer.get().nextId();
        ((TextView) register.findViewById(R.id.register_country_code)).setText("+86");
        type(register, R.id.register_phone, phone);
        register.findViewById(R.id.btn_getcode).performClick();
        Launch.settle();
        type(register, R.id.register_code, code(phone));
        type(register, R.id.register_pwd, "pw1234");
        register.findViewById(R.id.btn_regitser).performClick();
        Launch.settle();
        // Registering finishes the register screen and also the profile that opened it.
        assertTrue(register.isFinishing() && profile.isFinishing());
        registration.pause().stop().destroy();
        // The draft's join time ends up on the newly registered account.
        assertEquals("2027-09", user(phone).getString("desired_time"));
        // Once the draft is saved to the account, the local row that held it is gone.
        assertNull(x.getDb(new DbManager.DaoConfig()).selector(SimpleModel.class).where("type", "=", 6).findFirst());
        AppConstants.isProfileComplete = false; // the app-wide "profile complete" flag this flow set, back to its start
    }

    /**
     * Builds the form with the given isNext extra through its full start-up, then waits for its
     * requests before returning it.
     */
    private static Activity open(boolean isNext) throws InterruptedException {
        Intent intent = new Intent().putExtra("isNext", isNext);
        Activity profile = Robolectric.buildActivity(EditUserInfoActivity.class, intent).setup().get();
        Launch.settle();
        return profile;
    }

    // Name Ana Silva, Japan, female, born 2002-03-14, bachelor now, a language course, from 2027-09.
    private static void fill(Activity profile) throws Exception {
        type(profile, R.id.edituserinfo_value_name, "Ana Silva");
        profile.findViewById(R.id.edituserinfo_item_country).performClick();
        Activity country = Launch.next(profile);
        Launch.settle();
        // Row 3 of the sorted list is Japan, after China, France and Germany. The looper idle then
        // lets the picked country reach the form before it is checked.
        shadowOf((ListView) country.findViewById(R.id.country_listview)).performItemClick(3);
        ShadowLooper.idleMainLooper();
        assertEquals("Japan", text(profile, R.id.edituserinfo_value_country));
        pick(profile, R.id.edituserinfo_item_sex, 1);
        assertEquals("Female", text(profile, R.id.edituserinfo_value_sex));
        // DatePicker months count from zero, so 2 here is shown as 03.
        pickDate(profile, R.id.edituserinfo_item_birth, 2002, 2, 14);
        type(profile, R.id.edituserinfo_value_email, "ana@example.com");
        pick(profile, R.id.edituserinfo_item_record, 1);
        pick(profile, R.id.edituserinfo_item_study_class, 3);
        assertEquals("Chinese language course", text(profile, R.id.edituserinfo_value_study_class));
        // For the same reason, month 8 shows as 09. The day is dropped because the join time holds
        // only a year and a month.
        pickDate(profile, R.id.edituserinfo_item_jointime, 2027, 8, 1);
        assertEquals("2027-09", text(profile, R.id.edituserinfo_value_jointime));
    }

    /**
     * Taps a row that opens a wheel dialog, sets the first NumberPicker found in it, then
     * confirms. The tap must show the dialog at once, because the latest dialog is the one taken.
     */
    private static void pick(Activity profile, int row, int index) {
        profile.findViewById(row).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        findWheel(picker.getWindow().getDecorView()).setValue(index);
        picker.findViewById(R.id.picker_ok).performClick();
    }

    /**
     * Works like pick, but for a DatePickerDialog confirmed with its positive button. The looper
     * idle lets any work posted by the confirm run before the caller reads the field.
     */
    private static void pickDate(Activity profile, int row, int year, int month, int day) {
        profile.findViewById(row).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Searches the view tree depth first. It returns the view itself if it is a NumberPicker,
     * otherwise the first one found among its children in order, otherwise null. The loop guard
     * skips any view that is not a group.
     */
    private static NumberPicker findWheel(View view) {
        if (view instanceof NumberPicker) return (NumberPicker) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker wheel = findWheel(((ViewGroup) view).getChildAt(i));
            if (wheel != null) return wheel;
        }
        return null;
    }

    /**
     * Scans the stub server's users for a matching mobile. If none matches, it fails the test with
     * an AssertionError naming the mobile.
     */
    private static JSONObject user(String mobile) {
        for (JSONObject user : StubServer.get().data.getJSONArray("users").toJavaList(JSONObject.class)) {
            if (mobile.equals(user.getString("mobile"))) return user;
        }
        throw new AssertionError("no user " + mobile);
    }
}
