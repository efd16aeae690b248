/*
 * Exercises the phone locking, inactivity time, unlocking devices and NFC settings screens against
 * the app database. Each test seeds rows through PwdDatabaseHelper, builds the screen with
 * Robolectric, clicks its views and reads the stored string columns back with setting(). The first
 * test also checks that turning the lock on and off starts and stops ScreenLockService, and that
 * two rows open their own screens.
 */
package com.elnora.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.nfc.NfcAdapter;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.nfclockscreen.ScreenLockService;
import com.prilalia.utils.FileOperations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneLockingTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own helper, opened on the
     * same application the screens run in.
     */
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private final PwdDatabaseHelper db = new PwdDatabaseHelper(app);

    /**
     * Returns the column from the first row of the table and closes the cursor; the table must
     * already hold a row.
     */
    private String setting(String table, String column) {
        Cursor c = db.selectEverything(table);
        c.moveToFirst();
        String value = c.getString(c.getColumnIndex(column));
        c.close();
        return value;
    }

    @Test
    public void phoneLockingSettingsWritesSwitchesAndLockTime() throws Exception {
        // The fourth argument, 180 seconds, is what the screen shows as 3 minutes.
        db.savePhoneLockingSettings("0", "0", "0", "180", "0", "0", "0");
        PhoneLockingSettings screen = Robolectric.buildActivity(PhoneLockingSettings.class).setup().get();
        TextView time = (TextView) screen.findViewById(R.id.lock_time);
        assertEquals("3 minutes", time.getText().toString());

        // Without a master password the lock stays off.
        screen.findViewById(R.id.lock_phone).performClick();
        assertEquals("0", setting("phone_locking", "lock_phone"));

        // Writing the key file lets the same click turn the lock on further down; NFC is also
        // declared present and enabled before the five switches are clicked.
        new FileOperations(app).createAndSave("key", "k");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        // Views and columns are paired by position in the two arrays, and each assertion carries
        // the column name so that a failure names it.
        for (int id : new int[]{R.id.lock_phone, R.id.lock_phone_proximity, R.id.lock_auto, R.id.lock_pk, R.id.nfc_unlock}) {
            screen.findViewById(id).performClick();
        }
        for (String column : new String[]{"lock_phone", "proximity", "lock_automatically", "lock_instantly_pk", "unlock_nfc_instantly_pk"}) {
            assertEquals(column, "1", setting("phone_locking", column));
        }
        assertEquals(ScreenLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // A second click on lock_phone turns the lock off again and stops the service started
        // above.
        screen.findViewById(R.id.lock_phone).performClick();
        assertEquals("0", setting("phone_locking", "lock_phone"));
        assertEquals(ScreenLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        screen.findViewById(R.id.lock_time).performClick();
        // Item 1 of the lock time dialog stores 15, and the label then shows 15 seconds.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("15", setting("phone_locking", "time"));
        assertEquals("15 seconds", time.getText().toString());

        screen.findViewById(R.id.time).performClick();
        assertEquals(InactivityTime.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.nfc_unlocking_devices).performClick();
        assertEquals(PhoneLockingDevices.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inactivityTimePicksSecondsOfTheChosenItem() {
        db.savePhoneLockingSettings("0", "0", "0", "60", "0", "1", "0");
        InactivityTime screen = Robolectric.buildActivity(InactivityTime.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.inactive_time_list);
        // A stored time of 60 checks position 3; clicking position 4 stores 180 and finishes the
        // screen.
        assertEquals(3, list.getCheckedItemPosition());
        list.performItemClick(null, 4, 4);
        assertEquals("180", setting("phone_locking", "time"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void phoneLockingDevicesChoosesWhichKeysUnlock() {
        db.saveNFCDevice("0x0a", 1, "1", "Key A", 0);
        db.saveNFCDevice("0x0b", 1, "2", "Key B", 0);
        PhoneLockingDevices screen = Robolectric.buildActivity(PhoneLockingDevices.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.nfc_lock_list);
        // getView builds the row at position 1; its third child is the check box, and after one
        // click only device 0x0a is left among the unlocking devices.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
        ((CheckBox) row.getChildAt(2)).performClick();
        Cursor unlocking = db.getNFCWhoUnblock();
        assertEquals(1, unlocking.getCount());
        unlocking.moveToFirst();
        assertEquals("0x0a", unlocking.getString(unlocking.getColumnIndex("device_id")));
        unlocking.close();
    }

    @Test
    public void nfcSettingsSaveDataSwitchWritesRow() {
        db.saveNFCSettings("1");
        NFCSettings screen = Robolectric.buildActivity(NFCSettings.class).setup().get();
        Switch save = (Switch) screen.findViewById(R.id.save_nfc_switch);
        // save_data seeded as 1 starts the switch checked, so one click writes 0.
        assertTrue(save.isChecked());
        save.performClick();
        assertEquals("0", setting("nfc_settings", "save_data"));
    }
}
