/*
 * Runs the app's band code against a StandInBand through BluetoothLeService. @Before switches the
 * band on, binds the service so the app's bindService gets it, and stores the band as the paired
 * device with an alarm row; connect() then goes through ConnectDevice. Tests check the static
 * connection state in MyApplication, the frames the band receives for BluetoothUtils commands, how
 * replies land in Globals, broadcasts and tables, and how SyncService stores one PedoMeter row per
 * day. frame() uses TransmitData's checksum so whole frames can be compared.
 */
package com.elnora.band;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.VelveVan.b005.j_style_Pro.b005.entity.PedoMeter;
import com.VelveVan.b005.j_style_Pro.b005.tool.BluetoothLeService;
import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.VelveVan.b005.j_style_Pro.b005.tool.SaveDataBase;
import com.VelveVan.b005.j_style_Pro.b005.tool.TransmitData;
import com.VelveVan.b005.j_style_Pro.database.DBHandler;
import com.VelveVan.b005.jump.AlaramDAO;
import com.VelveVan.b005.jump.AlaramDTO;
import com.elnora.lycoslife.R;
import com.elnora.model.ElnoraLifeData;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.service.SyncService;
import com.elnora.utils.BluetoothUtils;
import com.elnora.utils.ConnectDevice;
import com.prilalia.utils.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BandLinkTest {

    private static final String MAC = "C4:7C:8D:6A:11:02";
    private final StandInBand band = new StandInBand("LYCOS-7", MAC, 80, 2, 1, 0);
    private final MyApplication app = MyApplication.getInstance();

    @Before
    public void pairedBandInReach() {
        // MyApplication keeps connection state in static fields, which outlast a single test, so
        // they are reset here.
        MyApplication.isBluetoothConnection = false;
        MyApplication.mDevice = null;
        band.switchOn();
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        // Any bindService for BluetoothLeService now receives this instance's binder, which is how
        // ConnectDevice and the setup screen reach it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), service.onBind(null));
        PwdDatabaseHelper db = new PwdDatabaseHelper(app);
        // The returned row id ties the Bluetooth settings row to this device row.
        Long id = db.saveDevice("LYCOS-7", MAC, "bluetooth");
        db.saveBluetoothDevice(MAC, 0, "24 hrs", "", String.valueOf(id), "LYCOS-7", "true", 0, "", "Walk more");
        db.saveAlarmData("", "", "", "", 0);
    }

    private void connect() {
        new ConnectDevice(app).connect(true);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] frame(int... bytes) {
        byte[] f = new byte[16];
        for (int i = 0; i < bytes.length; i++) {
            f[i] = (byte) bytes[i];
        }
        f[15] = TransmitData.checksum(f);
        return f;
    }

    /**
     * Lists the actions of every broadcast the app has sent so far, in send order.
     */
    private List<String> broadcasts() {
        List<String> actions = new ArrayList<String>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void connectReachesThePairedBand() {
        connect();
        assertTrue(band.isConnected());
        assertTrue(MyApplication.isBluetoothConnection);
        assertEquals(MAC, MyApplication.mDevice.getAddress());
        // The key is spelled "deviceAddrass" as stored by SaveDataBase.
        assertEquals(MAC, SaveDataBase.getUserInfo(app, "deviceAddrass"));

        // A scan reports the band to MyHandler, which lists it once (even in an empty list).
        MyApplication.deviceList.clear();
        app.mService.scan(true);
        idle();
        // The size stays 1 while the band is still connected, so a connected band is listed and
        // not duplicated.
        assertEquals(1, MyApplication.deviceList.size());
        assertTrue(band.isConnected());
    }

    @Test
    public void commandsReachTheBandAsFrames() {
        connect();
        BluetoothUtils.setDailyGoal("8000");
        BluetoothUtils.changeTo_12H_Format();
        BluetoothUtils.getBatteryPercent();
        BluetoothUtils.SetDeviceName("Jogger", app);
        idle();
        List<byte[]> got = band.received;
        // 8000 = 0x1F40, high byte first.
        assertArrayEquals(frame(0x0B, 0x00, 0x1F, 0x40), got.get(0));
        // The 12-hour switch sends two frames, (55, 0) and then (15, 1), so the battery request
        // lands at index 3.
        assertArrayEquals(frame(55, 0), got.get(1));
        assertArrayEquals(frame(15, 1), got.get(2));
        assertArrayEquals(frame(0x13), got.get(3));
        // The name's characters follow the command byte one per byte.
        assertArrayEquals(frame(0x3D, 'J', 'o', 'g', 'g', 'e', 'r'), got.get(4));
        assertEquals("Jogger", band.getBandName());
        // A character above 255 counts twice toward the 14 the band shows, but is one char.
        BluetoothUtils.SetDeviceId("Run\u20ac");
        assertArrayEquals(new char[]{'R', 'u', 'n', '\u20ac'}, TransmitData.devideID);
    }

    @Test
    public void repliesReachTheirReaders() {
        connect();
        BluetoothUtils.getBatteryPercent();
        BluetoothUtils.getFirmwareVersion();
        // Activity alarm 08:30-18:00 on Sunday and Saturday every 300 minutes, then read back.
        app.mService.writeDataToPedometer(BluetoothLeService.UUID_PEDOMETER_SERVICE,
                BluetoothLeService.UUID_PEDOMETER_SEND, frame(0x25, 0x08, 0x30, 0x18, 0x00, 0x41, 0x01, 0x2C));
        // Writes the alarm frames directly, so the later reads get back exactly these values.
        app.mService.writeDataToPedometer(BluetoothLeService.UUID_PEDOMETER_SERVICE,
                BluetoothLeService.UUID_PEDOMETER_SEND, frame(0x23, 1, 2, 0x07, 0x05, 0, 1, 0, 0, 0, 0, 0));
        ElnoraLifeData lifeData = new ElnoraLifeData(app);
        lifeData.getActivityAlarm();
        lifeData.getAlarms((byte) 1);
        BluetoothUtils.startRealTimeMeterMode();
        idle();
        // 300 running steps plus 200 walking steps give the 500 total and 300 running checked
        // below.
        band.run(300);
        band.walk(200);
        // This overload sends the single byte 150 as a command frame.
        app.mService.writeDataToPedometer(BluetoothLeService.UUID_PEDOMETER_SERVICE,
                BluetoothLeService.UUID_PEDOMETER_SEND, 150);
        idle();

        assertEquals("500", Globals.steps_taken);
        assertEquals("300", Globals.steps_running);
        assertEquals("110", Globals.heartRate);

        // 80 and "2.1.0" match the band's constructor arguments 80, 2, 1, 0.
        assertEquals("80", Globals.bandBatteryPercent);
        assertEquals("2.1.0", Globals.softwareVersion);
        // containsAll ignores order and repeats, so only the presence of each action is checked.
        assertTrue(broadcasts().containsAll(java.util.Arrays.asList("com.elnora.BATTERY_STATUS",
                "com.elnora.ACTION_DATA_AVAILABLE", "com.elnora.ACTIVITY_ALARM_READ", "com.elnora.ALARM_READ", "com.elnora.STEPS_RECEIVED",
                "com.youhong.ACTION_DATA_AVAILABLE")));
        Cursor alarm = new PwdDatabaseHelper(app).selectEverything("activity_alarm");
        alarm.moveToFirst();
        assertEquals("08:30", alarm.getString(alarm.getColumnIndex("start_time")));
        assertEquals("18:00", alarm.getString(alarm.getColumnIndex("end_time")));
        assertEquals("300", alarm.getString(alarm.getColumnIndex("interval")));
        // The days byte 0x41 has bits 0 and 6 set. It is stored as "SUN SAT ", each day followed
        // by a space.
        assertEquals("SUN SAT ", alarm.getString(alarm.getColumnIndex("days")));
        List<AlaramDTO> alarms = AlaramDAO.getInstance().getRecords(DBHandler.getDBObj(0, app));
        assertEquals("07:05", alarms.get(0).getaTime());
        assertEquals("1", alarms.get(0).getActiveStatus());
    }

    @Test
    public void syncStoresOneRowPerDay() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // The band's clock is set to yesterday, so the first 1000 steps belong to that day. endDay
        // closes it, and the sleep and 2500 steps fall on today.
        band.setClock(yesterday);
        band.walk(1000);
        band.endDay();
        band.sleep(23, 15, 420, 95);
        band.walk(2500);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        app.getSharedPreferences("DateTime", 0).edit().putString("user_time", day.format(yesterday.getTime())).commit();
        connect();
        BluetoothUtils.saveBasicdata("180", "80", "80", "40", "cm", "cm", "Kg", "Male");
        idle();

        // startCommand runs the sync, idle lets the band's replies be resolved, and destroy stops
        // the service before the rows are read.
        ServiceController<SyncService> sync = Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
        idle();
        sync.destroy();

        PedoMeter before = SaveDataBase.getPeodeterInfo(app, yesterday.get(Calendar.YEAR),
                yesterday.get(Calendar.MONTH) + 1, yesterday.get(Calendar.DAY_OF_MONTH));
        Calendar now = Calendar.getInstance();
        PedoMeter today = SaveDataBase.getPeodeterInfo(app, now.get(Calendar.YEAR),
                now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        assertEquals(1000, before.steps);
        // Each day keeps its own count, so today's 2500 is not added to yesterday's 1000.
        assertEquals(2500, today.steps);
        assertEquals(200, today.distance);
        assertEquals("23:15,420,95", today.slept);
        assertTrue(broadcasts().contains("com.elnora.STOP_ANIMATION"));
        assertEquals(day.format(now.getTime()), app.getSharedPreferences("DateTime", 0).getString("user_time", ""));
    }

    @Test
    public void syncAsksForTheDaysSinceTheLatestStoredDayAndWarnsWhenTheBandDrops() throws Exception {
        // Rows are stored for 40 and 2 days ago. The expected saveDataTimes of 2 follows the
        // latest stored day, 2 days back, not the older row.
        for (int daysAgo : new int[]{40, 2}) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, -daysAgo);
            PedoMeter stored = new PedoMeter();
            stored.year = day.get(Calendar.YEAR);
            stored.month = day.get(Calendar.MONTH) + 1;
            stored.day = day.get(Calendar.DAY_OF_MONTH);
            SaveDataBase.savePedoMeter(app, stored);
        }
        connect();
        ServiceController<SyncService> sync = Robolectric.buildService(SyncService.class).create();
        // onStart is called directly, so the request count can be checked before any reply is
        // processed.
        sync.get().onStart(null, 1);
        assertEquals(2, MyApplication.saveDataTimes);

        // the band drops before its answer is read; the poll tries again after 3 s
        MyApplication.isBluetoothConnection = false;
        // Sleeping 4 s gives the 3 s poll time to run and find the connection down.
        Thread.sleep(4000);
        idle();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.home_page_blutooth_dialog)));
        sync.destroy();
    }
}
