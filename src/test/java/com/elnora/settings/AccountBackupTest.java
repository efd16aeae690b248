package com.elnora.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnora.band.StandInBand;
import com.elnora.homescreen.SecurityFragment;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.prilalia.utils.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AccountBackupTest {

    /**
     * Set by start(). row() reads this activity's list and dialogs, so start() must run first.
     */
    private AccountSettingsActivity account;

    /** Taps a row of the account list and answers its dialog's PIN with pin (or confirms it). */
    private void row(int position, String pin) throws Exception {
        ListView list = (ListView) account.findViewById(R.id.list_view_account);
        // The list is populated before the click so the shadow has item views to click.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(position);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Row 1 reads its PIN from password_view_dialog, and every other row reads it from
        // password_retrive_dialog.
        EditText field = (EditText) dialog.findViewById(position == 1 ? R.id.password_view_dialog : R.id.password_retrive_dialog);
        // A dialog with no such field, such as row 0's, is only confirmed, and pin is ignored.
        if (field != null) {
            field.setText(pin);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posted, so toasts and files are in place when
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start() {
        // Mounting external storage lets the backup land under getExternalStorageDirectory, where
        // the first test looks for it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Globals.isLoged = false;
        // SecurityFragment is hosted in a bare FragmentActivity. The same value in both fields
        // sets 1234, the PIN the tests later type.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SecurityFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) host.findViewById(R.id.password_view_no_pin)).setText("1234");
        ((EditText) host.findViewById(R.id.password_confirm_view)).setText("1234");
        host.findViewById(R.id.secureButton).performClick();
        // The settings activity is built only after the PIN exists.
        account = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
    }

    @Test
    public void backsUpUnderThePinRestoresItAndPushesItToTheBand() throws Exception {
        final StandInBand band = Band.connect();
        PwdDatabaseHelper db = new PwdDatabaseHelper(RuntimeEnvironment.getApplication());
        // Weight "80" is stored before the backup. The restore is later judged by this value
        // coming back and reaching the band.
        db.saveUserData("Metric", "180", "80", "75", "40", "Male", "cm", "Kg", "cm", "24", "8000", "02/03/1985");
        db.saveFitnessSettings(8000);
        start();
        File backup = new File(Environment.getExternalStorageDirectory(), "ElnoraLife/passwordmanager.db");

        // A wrong PIN must show pass_wronge and leave no backup file behind.
        row(1, "9999");
        assertEquals(account.getString(R.string.pass_wronge), ShadowToast.getTextOfLatestToast());
        assertFalse(backup.exists());
        row(1, "1234");
        assertTrue(backup.length() > 0);
        // The expected label uses the current time to the minute, so the backup is taken to have
        // happened just now.
        assertEquals("Last backup: " + new SimpleDateFormat("MM-dd-yyyy HH:mm").format(new Date()),
                ((TextView) account.findViewById(R.id.last_backup)).getText().toString());

        // Changing the weight to 95 after the backup gives the restore something to undo.
        db.updateUserDataValue("weight", "95");
        row(2, "9999");
        assertEquals(account.getString(R.string.retrieve_error), ShadowToast.getTextOfLatestToast());
        row(2, "1234");
        // The restore finishes off the main thread, so the test polls for the retrieve_done toast
        // for up to 10 s before asserting.
        Band.until(() -> ShadowToast.showedToast(account.getString(R.string.retrieve_done)));
        assertTrue(ShadowToast.showedToast(account.getString(R.string.retrieve_done)));
        Cursor user = new PwdDatabaseHelper(account).getAllUserDataRecords();
        user.moveToFirst();
        // "80" rather than "95" shows that the restored file replaced the live data.
        assertEquals("80", user.getString(user.getColumnIndex("weight")));
        int alarmReads = 0;
        byte[] profile = null;
        // The loop counts frames whose first byte is 0x24 and keeps the last frame whose first
        // byte is 0x02. If no such frame came, profile stays null and the assertion below throws.
        for (byte[] frame : band.received) {
            alarmReads += frame[0] == 0x24 ? 1 : 0;
            profile = frame[0] == 0x02 ? frame : profile;
        }
        assertEquals(5, alarmReads);
        // Byte 2 of that frame is expected to carry the restored weight, 80.
        assertEquals(80, profile[2]);
    }

    @Test
    public void resetDeletesTheAppDataAndSchedulesItsRestart() throws Exception {
        // start() is expected to leave a "key" file in the app's files dir, which the reset must
        // delete.
        start();
        File files = account.getFilesDir();
        assertTrue(new File(files, "key").exists());
        // This manager turns any System.exit call into a SecurityException, so the app's restart
        // cannot end the test JVM. checkPermission allows everything else, including removing the
        // manager in the finally block.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("the app restarts");
            }
        });
        try {
            // Row 0's dialog has no PIN field, so pin is null and the dialog is only confirmed.
            // The 3 s idle then runs delayed work on the main looper.
            row(0, null);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        } finally {
            // The manager is removed even if the reset throws, so later tests run without it.
            System.setSecurityManager(null);
        }
        assertFalse(new File(files, "key").exists());
        assertTrue(account.isFinishing());
        // The restart is checked through the alarm manager: the next scheduled alarm's
        // PendingIntent must hold an intent for WizardActivity.
        assertEquals("com.elnora.wizard.WizardActivity", shadowOf(shadowOf(
                (android.app.AlarmManager) account.getSystemService(android.content.Context.ALARM_SERVICE))
                .getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }
}
