package com.elnora.alarms;

import static com.elnora.alarms.BandOnLine.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.elnora.band.StandInBand;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.notifications.NotificationsService;
import com.elnora.notifications.NotificationsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BandNotificationsTest {

    private final Context app = MyApplication.getInstance();
    private final SharedPreferences prefs = app.getSharedPreferences("MyPrefsFile", 0);
    private final PwdDatabaseHelper db = new PwdDatabaseHelper(app);
    private StandInBand band;

    @Before
    public void band() {
        band = BandOnLine.connect();
        db.saveNotificationData("Whatsapp", "1");
        db.saveNotificationData("Twitter", "0");
        db.saveNotificationData("Phone Calls", "1");
        db.saveBandData();
        db.updateItem(1, "band_data", "notification_display_contact", 1);
    }

    private NotificationsService service() {
        NotificationsService service = Robolectric.setupService(NotificationsService.class);
        BandOnLine.idle();
        band.received.clear(); // listening reports the idle line, which clears the band's call screen
        return service;
    }

    private void post(NotificationsService service, String pkg) {
        Notification n = new Notification.Builder(app, "c").setTicker("Message from Bob").build();
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, 0));
        BandOnLine.idle();
    }

    @Test
    public void forwardsAppSwitchedOnWithContact() {
        post(service(), "com.whatsapp");
        assertEquals(2, band.received.size());
        assertEquals("4D 02 0C WhatsApp Msg CA", text(band.received.get(0)));
        assertEquals("4D 03 0C Bob          8F", text(band.received.get(1)));
    }

    @Test
    public void silentForAppOffQuietHoursIgnoredWifiAndGlobalSwitchOff() {
        NotificationsService service = service();
        post(service, "com.twitter.android");
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        db.updateItem(1, "band_data", "notification_start_time", String.format("%02d:00", hour));
        db.updateItem(1, "band_data", "notification_end_time", String.format("%02d:59", (hour + 1) % 24));
        prefs.edit().putBoolean("hoursActive", true).commit();
        post(service, "com.whatsapp");
        prefs.edit().putBoolean("hoursActive", false).commit();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Home");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        db.updateItem(1, "band_data", "wifi", "Home");
        post(service, "com.whatsapp");
        db.updateItem(1, "band_data", "wifi", "");
        prefs.edit().putBoolean("globalNotificationStatus", false).commit();
        post(service, "com.whatsapp");
        assertTrue(band.received.isEmpty());
    }

    @Test
    public void callSendsCallerAndItsEnd() throws Exception {
        service();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        for (int i = 0; i < 100 && band.received.size() < 2; i++) {
            Thread.sleep(20);
            BandOnLine.idle();
        }
        assertEquals("4D 00 0C Phone Call   2F", text(band.received.get(0)));
        assertEquals("4D 01 0C 5551234      63", text(band.received.get(1)));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        BandOnLine.idle();
        assertArrayEquals(new byte[]{0x4D, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x52}, band.lastReceived());
    }

    @Test
    public void bandTestScreenButtonsSendTheirFrames() {
        NotificationsTest screen = Robolectric.buildActivity(NotificationsTest.class).setup().get();
        BandOnLine.idle();
        band.received.clear();
        for (int id : new int[]{R.id.first_call, R.id.second_call, R.id.first_text, R.id.second_text, R.id.twitter,
                R.id.stops_reminder, R.id.set_call_message_10, R.id.set_call_message_30, R.id.set_oled_4, R.id.set_oled_30})
            screen.findViewById(id).performClick();
        BandOnLine.idle();
        List<byte[]> frames = band.received;
        assertEquals(12, frames.size());
        assertEquals("4D 00 0C PRIMERALLAMA D0", text(frames.get(0)));
        assertEquals("4D 01 0C SEGUNDALLAMA C8", text(frames.get(2)));
        assertEquals("4D 03 0C SEGUNDOMENSA E5", text(frames.get(5)));
        assertEquals("4D 04 00 SEGUNDOMENSA DA", text(frames.get(7)));
        assertArrayEquals(new byte[]{0x0D, 0x1E, 0x1E, 0x1E, 0x1E, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0x85}, frames.get(9));
        assertArrayEquals(new byte[]{(byte) 0x90, 0x1E, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0xAE}, frames.get(11));
    }
}
