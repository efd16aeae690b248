package com.elnora.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Switch;

import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneLockingTest {

    private final PwdDatabaseHelper db = new PwdDatabaseHelper(RuntimeEnvironment.getApplication());

    private String setting(String table, String column) {
        Cursor c = db.selectEverything(table);
        c.moveToFirst();
        String value = c.getString(c.getColumnIndex(column));
        c.close();
        return value;
    }

    @Test
    public void inactivityTimePicksSecondsOfTheChosenItem() {
        db.savePhoneLockingSettings("0", "0", "0", "60", "0", "1", "0");
        InactivityTime screen = Robolectric.buildActivity(InactivityTime.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.inactive_time_list);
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
        assertTrue(save.isChecked());
        save.performClick();
        assertEquals("0", setting("nfc_settings", "save_data"));
    }
}
