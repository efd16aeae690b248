package com.elnora.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.VelveVan.b005.j_style_Pro.b005.tool.BluetoothLeService;
import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.elnora.band.StandInBand;
import com.elnora.firmwareupgrade.OtaActivity;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.nfcmanager.RegisterNewNfc;
import com.elnora.stubs.NfcTagStandIn;
import com.elnora.utils.ConnectDevice;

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

    /**
     * JUnit makes a new instance for each test, so each test gets its own helper on the
     * Robolectric application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final PwdDatabaseHelper db = new PwdDatabaseHelper(app);

    @Before
    public void nfcOn() {
        // After these three steps the package manager reports NFC, NfcAdapter.getDefaultAdapter
        // returns an adapter, and that adapter reports itself enabled.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
    }

    private RegisterNewNfc tap(NfcTagStandIn tag) {
        ActivityController<RegisterNewNfc> register = Robolectric.buildActivity(RegisterNewNfc.class).setup();
        // The tag reaches the activity through newIntent after setup, as it would on a relaunch
        // caused by a discovered tag.
        register.newIntent(tag.discovered(NfcAdapter.ACTION_TAG_DISCOVERED));
        return register.get();
    }

    private int count(Cursor cursor) {
        // The count is read before the cursor is closed, so callers can pass a fresh cursor
        // inline.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void registersTagAsKeyAndRefusesTheSameTagTwice() {
        NfcTagStandIn tag = new NfcTagStandIn(new byte[]{0x1a, 0x05});
        RegisterNewNfc register = tap(tag);
        // The result stays RESULT_CANCELED until the name dialog is confirmed.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(register).getResultCode());
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) save.findViewById(R.id.device_name)).setText("Desk key");
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        Cursor device = db.getAllNfcDevicesRecords();
        assertTrue(device.moveToFirst());
        assertEquals("Desk key", device.getString(device.getColumnIndex("device_name")));
        // The tag id bytes 0x1a and 0x05 are stored as the text "0x1a05".
        assertEquals("0x1a05", device.getString(device.getColumnIndex("device_id")));
        String rowId = device.getString(device.getColumnIndex("_id"));
        device.close();
        // The key record is found by the device record's _id and the type "Nfc", and lock_phone is
        // expected to be 1.
        Cursor key = db.getDeviceData(rowId, "Nfc");
        assertTrue(key.moveToFirst());
        assertEquals("0x1a05", key.getString(key.getColumnIndex("device_id")));
        assertEquals(1, key.getInt(key.getColumnIndex("lock_phone")));
        key.close();

        // Tapping the same tag again must finish at once, cancelled, with the device_already_exist
        // toast and no second record in either table.
        RegisterNewNfc again = tap(tag);
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertEquals(app.getString(R.string.device_already_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(db.getAllNfcDevicesRecords()));
        assertEquals(1, count(db.selectEverything("nfc_devices")));
    }

    private Intent deviceInfo(String id, String type) {
        // These are the extras DeviceInfo reads: the device record id, a display name and the
        // type, spelled "Nfc" or "Blutooth" as the tests use.
        return new Intent(app, DeviceInfo.class).putExtra("id", id).putExtra("deviceName", "Desk key").putExtra("type", type);
    }

    @Test
    public void devicesListsBluetoothAndNfcAndReloadsAfterDeviceInfo() {
        db.saveDevice("LYCOS-7", "C4:7C:8D:6A:11:02", "bluetooth");
        Long id = db.saveDevice("Desk key", "0x1a05", "nfc");
        // Links the NFC key to the device record through id, with lock_phone set to 1.
        db.saveNFCDevice("0x1a05", 1, id.toString(), "Desk key", 0);
        Devices devices = Robolectric.buildActivity(Devices.class).setup().get();
        ListView bluetooth = (ListView) devices.findViewById(R.id.bluetooth_list);
        ListView nfc = (ListView) devices.findViewById(R.id.nfc_list);
        assertEquals(1, bluetooth.getCount());
        View row = nfc.getAdapter().getView(0, null, nfc);
        assertEquals("Desk key", ((TextView) row.findViewById(R.id.device_nfc_name)).getText().toString());

        // Clicking the row must start DeviceInfo for a result, carrying the device record id and
        // the type "Nfc".
        nfc.performItemClick(row, 0, nfc.getItemIdAtPosition(0));
        Intent open = shadowOf(devices).getNextStartedActivityForResult().intent;
        assertEquals(DeviceInfo.class.getName(), open.getComponent().getClassName());
        assertEquals(id.toString(), open.getStringExtra("id"));
        assertEquals("Nfc", open.getStringExtra("type"));

        DeviceInfo info = Robolectric.buildActivity(DeviceInfo.class, open).setup().get();
        info.findViewById(R.id.remove_device).performClick();
        assertEquals(0, count(db.selectEverything("nfc_devices")));
        // The result is handed back by hand, and Devices must then reload and show an empty NFC
        // list.
        shadowOf(devices).receiveResult(open, shadowOf(info).getResultCode(), null);
        assertEquals(0, nfc.getCount());

        // The add_nfc_device menu entry must open RegisterNewNfc.
        shadowOf(devices).clickMenuItem(R.id.add_nfc_device);
        assertEquals(RegisterNewNfc.class.getName(), shadowOf(devices).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deviceInfoRenamesNfcKey() {
        Long id = db.saveDevice("Desk key", "0x1a05", "nfc");
        db.saveNFCDevice("0x1a05", 1, id.toString(), "Desk key", 0);
        DeviceInfo info = Robolectric.buildActivity(DeviceInfo.class, deviceInfo(id.toString(), "Nfc")).setup().get();
        EditText name = (EditText) info.findViewById(R.id.device_name);
        assertEquals("Desk key", name.getText().toString());
        name.setText("Front door");
        // Saving must rename both records and set RESULT_OK, so Devices knows to reload.
        info.findViewById(R.id.save_name).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        Cursor key = db.getDeviceData(id.toString(), "Nfc");
        key.moveToFirst();
        assertEquals("Front door", key.getString(key.getColumnIndex("device_name")));
        key.close();
        Cursor device = db.getAllNfcDevicesRecords();
        device.moveToFirst();
        assertEquals("Front door", device.getString(device.getColumnIndex("device_name")));
        device.close();
    }

    private static boolean sent(StandInBand band, int code, int value) {
        for (byte[] frame : band.received) {
            // code is cast to byte so values above 127, such as 0x84, compare equal to the signed
            // first byte. value is compared without a cast, so only values up to 127 can match.
            if (frame[0] == (byte) code && frame[1] == value) return true;
        }
        return false;
    }

    @Test
    public void deviceInfoSendsBandSettings() {
        // Clears the connection state left by other tests so ConnectDevice connects to this band.
        MyApplication.isBluetoothConnection = false;
        MyApplication.mDevice = null;
        StandInBand band = new StandInBand("LYCOS-7", "C4:7C:8D:6A:11:02", 80, 2, 1, 0);
        band.switchOn();
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), service.onBind(null));
        String id = db.saveDevice("LYCOS-7", band.address, "bluetooth").toString();
        // The stored settings start at "24 hrs" and "8 sec", and the assertions below check that
        // the edits replace them.
        db.saveBluetoothDevice(band.address, 0, "24 hrs", "", id, "LYCOS-7", "true", 1, "8 sec", "Walk more");
        new ConnectDevice(app).connect(true);
        ShadowLooper.idleMainLooper();

        DeviceInfo info = Robolectric.buildActivity(DeviceInfo.class, deviceInfo(id, "Blutooth")).setup().get();
        // The switch starts checked, matching the stored "24 hrs".
        assertTrue(((Switch) info.findViewById(R.id.time_format_switch)).isChecked());
        info.findViewById(R.id.time_format_switch).performClick();
        info.findViewById(R.id.orientation_switch).performClick();
        info.findViewById(R.id.power_saver).performClick();
        info.findViewById(R.id.vibrate_time).performClick();
        // Item 1 of the vibrate dialog is expected to be stored as "4 sec".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        info.findViewById(R.id.factory_reset).performClick();
        // The factory reset only goes ahead once its confirmation dialog is accepted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Each pair is a first byte and a second byte that must appear together in some frame the
        // band received.
        assertTrue(sent(band, 55, 0) && sent(band, 0x84, 1) && sent(band, 83, 4) && sent(band, 18, 0));
        Cursor row = db.getDeviceData(id, "Blutooth");
        row.moveToFirst();
        assertEquals("12 hrs", row.getString(row.getColumnIndex("time_format")));
        // Tapping power_saver is expected to leave power_plan at 0.
        assertEquals(0, row.getInt(row.getColumnIndex("power_plan")));
        assertEquals("4 sec", row.getString(row.getColumnIndex("vibrate_time")));
        row.close();
        info.findViewById(R.id.firmware_update).performClick();
        assertEquals(OtaActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }
}
