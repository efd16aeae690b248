package com.elnora.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.nfc.NfcAdapter;
import android.widget.EditText;

import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.nfcmanager.RegisterNewNfc;
import com.elnora.stubs.NfcTagStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PwdDatabaseHelper db = new PwdDatabaseHelper(app);

    @Before
    public void nfcOn() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
    }

    private RegisterNewNfc tap(NfcTagStandIn tag) {
        ActivityController<RegisterNewNfc> register = Robolectric.buildActivity(RegisterNewNfc.class).setup();
        register.newIntent(tag.discovered(NfcAdapter.ACTION_TAG_DISCOVERED));
        return register.get();
    }

    private int count(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void registersTagAsKeyAndRefusesTheSameTagTwice() {
        NfcTagStandIn tag = new NfcTagStandIn(new byte[]{0x1a, 0x05});
        RegisterNewNfc register = tap(tag);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(register).getResultCode());
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) save.findViewById(R.id.device_name)).setText("Desk key");
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        Cursor device = db.getAllNfcDevicesRecords();
        assertTrue(device.moveToFirst());
        assertEquals("Desk key", device.getString(device.getColumnIndex("device_name")));
        assertEquals("0x1a05", device.getString(device.getColumnIndex("device_id")));
        String rowId = device.getString(device.getColumnIndex("_id"));
        device.close();
        Cursor key = db.getDeviceData(rowId, "Nfc");
        assertTrue(key.moveToFirst());
        assertEquals("0x1a05", key.getString(key.getColumnIndex("device_id")));
        assertEquals(1, key.getInt(key.getColumnIndex("lock_phone")));
        key.close();

        RegisterNewNfc again = tap(tag);
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertEquals(app.getString(R.string.device_already_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(db.getAllNfcDevicesRecords()));
        assertEquals(1, count(db.selectEverything("nfc_devices")));
    }
}
