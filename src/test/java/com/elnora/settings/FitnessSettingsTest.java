/*
 * Drives the fitness settings screen's goal dialog with a connected band. The screen opens showing
 * 10000 Steps. Entries that are too small, empty or too large must each raise their toast, leave
 * the stored goal at 10000 and keep the dialog open. The value 100 must then be stored, shown,
 * sent to the band and close the dialog.
 */
package com.elnora.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import com.VelveVan.b005.jump.FitnessBand;
import com.elnora.band.StandInBand;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FitnessSettingsTest {

    /**
     * Reads the goal from the first row of fitness_settings, so a row must exist before it is
     * called.
     */
    private static int storedGoal(FitnessSettings page) {
        Cursor c = new PwdDatabaseHelper(page).selectEverything("fitness_settings");
        c.moveToFirst();
        return c.getInt(c.getColumnIndex("goal"));
    }

    private static void save(AlertDialog dialog, String goal) {
        ((EditText) dialog.findViewById(R.id.goal)).setText(goal);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the click lets the band's frames arrive before the caller asserts.
        FitnessBand.idle();
    }

    @Test
    public void goalBelowHundredIsRefusedAndAGoodOneStoredAndSentToTheBand() {
        StandInBand band = FitnessBand.connect();
        FitnessSettings page = Robolectric.buildActivity(FitnessSettings.class).setup().get();
        TextView goalData = (TextView) page.findViewById(R.id.goal_data);
        assertEquals("10000 Steps", goalData.getText().toString());

        page.findViewById(R.id.textView1).performClick();
        FitnessBand.idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        save(dialog, "99");
        assertEquals(page.getString(R.string.invalid_goal), ShadowToast.getTextOfLatestToast());
        save(dialog, "");
        assertEquals(page.getString(R.string.invalid_goal_empty), ShadowToast.getTextOfLatestToast());
        // 99999999999 exceeds Integer.MAX_VALUE, yet it gets the same invalid_goal toast as 99,
        // not the empty-value one.
        save(dialog, "99999999999");
        assertEquals(page.getString(R.string.invalid_goal), ShadowToast.getTextOfLatestToast());
        assertEquals(10000, storedGoal(page));
        // The dialog stays open after each refusal, so the same dialog is reused for the next
        // save.
        assertTrue(dialog.isShowing());

        save(dialog, "100");
        assertEquals(100, storedGoal(page));
        assertEquals("100 Steps", goalData.getText().toString());
        byte[] frame = band.lastReceived();
        assertEquals(0x0B, frame[0]);
        // Bytes 1 to 3 carry the goal big-endian, so 100 arrives as 0x00, 0x00, 0x64; masking with
        // 0xff keeps bytes of 0x80 and above from turning negative.
        assertEquals(100, ((frame[1] & 0xff) << 16) | ((frame[2] & 0xff) << 8) | (frame[3] & 0xff));
        assertTrue(!dialog.isShowing());
    }
}
