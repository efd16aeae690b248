package com.elnora.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.elnora.band.StandInBand;
import com.elnora.cloud.CloudActivity;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.prilalia.utils.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BasicInfoTest {

    /**
     * Returns null when the row opens a dialog rather than an activity, and the BasicInfo edit
     * steps ignore the value.
     */
    private static Intent click(Activity screen, int listId, int row) {
        ListView list = (ListView) screen.findViewById(listId);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(row);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void save(int field, String value) {
        // Assumes that the row clicked just before opened the dialog holding field.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(field)).setText(value);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void settingsOpenBasicInfoWhoseProfileGoesToTheBandOnReturn() throws Exception {
        StandInBand band = Band.connect();
        Globals.devicesOwned = "band";
        new PwdDatabaseHelper(RuntimeEnvironment.getApplication()).saveFitnessSettings(10000);
        GlobalSettings settings = Robolectric.buildActivity(GlobalSettings.class).setup().get();
        assertEquals(CloudActivity.class.getName(), click(settings, R.id.listview, 7).getComponent().getClassName());
        Intent open = click(settings, R.id.listview, 0);
        // BasicInfo is built from the intent GlobalSettings started, so the later receiveResult
        // can match it.
        BasicInfo info = Robolectric.buildActivity(BasicInfo.class, open).setup().get();

        click(info, R.id.basic_info_list, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        click(info, R.id.basic_info_list, 3);
        // 90 is refused with the invalid_weight_lbs toast, and 176 is then accepted and stored.
        save(R.id.lib, "90");
        assertEquals(info.getString(R.string.invalid_weight_lbs), ShadowToast.getTextOfLatestToast());
        save(R.id.lib, "176");
        click(info, R.id.basic_info_list, 4);
        save(R.id.ft_height, "5");
        click(info, R.id.basic_info_list, 2);
        Calendar born = Calendar.getInstance();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The same month and day 30 years back makes the birthday today, so the stored age is
        // exactly 30.
        picker.updateDate(born.get(Calendar.YEAR) - 30, born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Cursor user = new PwdDatabaseHelper(info).getAllUserDataRecords();
        user.moveToFirst();
        assertEquals("Male 176 Lbs 5 0 ft 30", user.getString(user.getColumnIndex("gender")) + " "
                + user.getString(user.getColumnIndex("weight")) + " " + user.getString(user.getColumnIndex("weight_units"))
                + " " + user.getString(user.getColumnIndex("height")) + " " + user.getString(user.getColumnIndex("height_units"))
                + " " + user.getString(user.getColumnIndex("age")));

        info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // BasicInfo's result code and intent are handed to GlobalSettings by hand, as the two
        // activities were built separately.
        shadowOf(settings).receiveResult(open, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        // Waits up to 10 s for at least two frames, and the profile is taken as the first of them.
        Band.until(() -> band.received.size() >= 2);
        byte[] profile = band.received.get(0);
        // profile[1] is masked with 0xff because Java bytes are signed, and 153 would otherwise
        // read as -103.
        assertEquals("2 153 79 63 30 1", profile[0] + " " + (profile[1] & 0xff) + " " + profile[2] + " " + profile[3]
                + " " + profile[4] + " " + profile[5]);
    }
}
