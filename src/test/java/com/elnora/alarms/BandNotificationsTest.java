/*
 * Checks the path from a posted notification or a phone call state change, through
 * NotificationsService or the notification settings screens, to the frames that StandInBand
 * records in its received list. The @Before method connects the band, stores one notifications row
 * per app with Twitter off and the others on, sets contact display on in band_data, and reports a
 * Wi-Fi network named "Home". service() then starts the listener and drops the frames sent during
 * its startup. Tests render frames with BandOnLine.text and read stored values with
 * BandOnLine.cell. After each step they drain the main looper with idle() so that queued work has
 * run before they assert.
 */
package com.elnora.alarms;

import static com.elnora.alarms.BandOnLine.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.elnora.band.StandInBand;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.notifications.NotificationsService;
import com.elnora.notifications.NotificationsTest;
import com.elnora.settings.NotificationHours;
import com.elnora.settings.NotificationsSettings;
import com.elnora.settings.NotificationsSettingsApps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BandNotificationsTest {

    /**
     * One application context backs both prefs and db. The tests flip hoursActive and
     * globalNotificationStatus in "MyPrefsFile" and expect the service and the settings screen to
     * follow those keys.
     */
    private final Context app = MyApplication.getInstance();
    private final SharedPreferences prefs = app.getSharedPreferences("MyPrefsFile", 0);
    private final PwdDatabaseHelper db = new PwdDatabaseHelper(app);
    /**
     * Replaced before each test by band(). Assertions index into its received list, so the frames
     * must arrive in send order.
     */
    private StandInBand band;

    @Before
    public void band() {
        // BandOnLine.connect already clears the frames of the connection, so received starts empty
        // here.
        band = connect();
        // Twitter is stored with status "0" so that the silence test can post from a switched-off
        // app; every other label gets "1".
        for (String app : new String[]{"Whatsapp", "Phone Calls", "Twitter", "Facebook", "Gmail", "Hangouts", "SMS"})
            db.saveNotificationData(app, app.equals("Twitter") ? "0" : "1");
        db.saveBandData();
        // Row 1 is the band_data row that saveBandData created. With contact display at 1, a
        // forwarded message also sends a frame carrying the sender's name.
        db.updateItem(1, "band_data", "notification_display_contact", 1);
        // The SSID "Home" is what the silence test later stores as band_data wifi, and what the
        // settings test expects the Wi-Fi dialog to save.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Home");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    private NotificationsService service() {
        // A fresh service per call. The bold-title check calls service() a second time, which also
        // clears received again.
        NotificationsService service = Robolectric.setupService(NotificationsService.class);
        idle();
        band.received.clear(); // listening reports the idle line, which clears the band's call screen
        return service;
    }

    private void post(NotificationsService service, String pkg) {
        // The notification carries only the ticker "Message from Bob", yet the expected contact
        // frame reads "Bob". The sender is therefore taken from the ticker when no title is set.
        post(service, pkg, new Notification.Builder(app, "c").setTicker("Message from Bob").build());
    }

    private void post(NotificationsService service, String pkg, Notification n) {
        // Notification id 1, owned by this process's user, with post time 0. idle() lets the
        // service finish writing to the band before the caller asserts.
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, 0));
        idle();
    }

    @Test
    public void forwardsAppSwitchedOnWithContact() {
        post(service(), "com.whatsapp");
        // One post gives two frames: first the app name, then the contact. In the rendering, the
        // first three bytes are shown in hex, bytes 3 to 14 as space-padded text, and byte 15 as
        // the checksum.
        assertEquals(2, band.received.size());
        assertEquals("4D 02 0C WhatsApp Msg CA", text(band.received.get(0)));
        assertEquals("4D 03 0C Bob          8F", text(band.received.get(1)));

        // a title in bold, as a chat app styles its sender
        SpannableString bob = new SpannableString("Bob");
        bob.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, 0);
        band.received.clear();
        // The title is a Spannable with a bold span. The expected frame equals the plain-text one,
        // so styling must not leak into the 12 text bytes.
        post(service(), "com.whatsapp", new Notification.Builder(app, "c").setTicker("Message from Bob").setContentTitle(bob).build());
        assertEquals("4D 03 0C Bob          8F", text(band.received.get(1)));
    }

    @Test
    public void silentForAppOffQuietHoursIgnoredWifiAndGlobalSwitchOff() {
        NotificationsService service = service();
        post(service, "com.twitter.android");
        // The window runs from the current hour at :00 to the next hour at :59. At 23:40, for
        // example, it is 23:00 to 00:59, because (23 + 1) % 24 = 0, so the current time always
        // falls inside it.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        db.updateItem(1, "band_data", "notification_start_time", String.format("%02d:00", hour));
        db.updateItem(1, "band_data", "notification_end_time", String.format("%02d:59", (hour + 1) % 24));
        prefs.edit().putBoolean("hoursActive", true).commit();
        post(service, "com.whatsapp");
        prefs.edit().putBoolean("hoursActive", false).commit();
        db.updateItem(1, "band_data", "wifi", "Home");
        post(service, "com.whatsapp");
        // Resetting wifi before the next post leaves the global switch as its only mute.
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
        // Polls at most 100 times at 20 ms each, about 2 s, and stops as soon as both ring frames
        // are in.
        for (int i = 0; i < 100 && band.received.size() < 2; i++) {
            Thread.sleep(20); // the ring is sent from a timer thread
            idle();
        }
        assertEquals("4D 00 0C Phone Call   2F", text(band.received.get(0)));
        // The number set with the ringing state appears as the contact text, padded to 12
        // characters.
        assertEquals("4D 01 0C 5551234      63", text(band.received.get(1)));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        // Going idle sends a frame with 5 in byte 1 and zeros after it. The checksum is 0x4D + 5 =
        // 0x52, the low byte of the sum.
        assertArrayEquals(new byte[]{0x4D, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x52}, band.lastReceived());
    }

    @Test
    public void quietHoursArePickedIn12HourFormAndSwitchedOn() {
        // The controller is kept so the screen can be paused while NotificationHours is open and
        // resumed after its result.
        ActivityController<NotificationsSettings> controller = Robolectric.buildActivity(NotificationsSettings.class).setup();
        NotificationsSettings screen = controller.get();
        ((Switch) screen.findViewById(R.id.status_switch)).setChecked(true);
        // Checking status_switch starts NotificationHours for a result. That same intent is used
        // to build the hours screen and later to deliver the result.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        controller.pause();
        NotificationHours hours = Robolectric.buildActivity(NotificationHours.class, request).setup().get();
        // pickTime clicks the parent row of the time text, which opens the picker dialog.
        pickTime((View) hours.findViewById(R.id.hours_start_time).getParent(), 22, 0);
        pickTime((View) hours.findViewById(R.id.hours_end_time).getParent(), 7, 0);
        assertEquals("10:00 PM", ((TextView) hours.findViewById(R.id.hours_start_time)).getText().toString());
        shadowOf(hours).clickMenuItem(R.id.save_item);
        assertEquals(Activity.RESULT_OK, shadowOf(hours).getResultCode());
        assertEquals("22:00-07:00", cell("select notification_start_time || '-' || notification_end_time from band_data"));
        // RESULT_OK is handed back to the settings screen, and the resume that follows must show
        // the window and turn hoursActive on.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, null);
        controller.resume();
        assertTrue(prefs.getBoolean("hoursActive", false));
        assertEquals("10:00 PM - 7:00 AM", ((TextView) screen.findViewById(R.id.hours_data)).getText().toString());
    }

    @Test
    public void settingsSwitchWifiDisplayTimeContactAndApps() {
        NotificationsSettings screen = Robolectric.buildActivity(NotificationsSettings.class).setup().get();
        Switch global = (Switch) screen.findViewById(R.id.global_notification_switch);
        global.setChecked(false);
        assertFalse(prefs.getBoolean("globalNotificationStatus", true));
        global.setChecked(true);
        ((View) screen.findViewById(R.id.wifi_explaining_text).getParent()).performClick();
        ok();
        ((View) screen.findViewById(R.id.display_time).getParent()).performClick();
        // List item 2 of the display-time dialog is expected to store 20 as
        // notification_display_time.
        shadowOf(dialog()).clickOnItem(2);
        ok();
        ((Switch) screen.findViewById(R.id.show_contact_info)).setChecked(false);
        assertEquals("Home 20 0", cell("select wifi || ' ' || notification_display_time || ' ' || "
                + "notification_display_contact from band_data"));
        // The last frame repeats the display time 20 in bytes 1 to 4. Its checksum is 0x0D + 4 ×
        // 20 = 93 = 0x5D.
        assertArrayEquals(new byte[]{0x0D, 20, 20, 20, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x5D}, band.lastReceived());

        ((View) screen.findViewById(R.id.apps).getParent()).performClick();
        // The apps row starts NotificationsSettingsApps, and that activity is built from the
        // intent the click produced.
        ListView list = (ListView) Robolectric.buildActivity(NotificationsSettingsApps.class,
                shadowOf(screen).getNextStartedActivity()).setup().get().findViewById(R.id.listview);
        for (int i = 0; i < list.getCount(); i++) {
            // Each row view is built straight from the adapter, so the loop covers every entry
            // whether or not the list has laid it out.
            View item = list.getAdapter().getView(i, null, list);
            if ("Whatsapp".equals(((TextView) item.findViewById(R.id.app_name)).getText().toString()))
                ((Switch) ((ViewGroup) item).getChildAt(1)).setChecked(false); // its id is the row id
        }
        // Turning the Whatsapp row's switch off is expected to write status "0" to its
        // notifications row right away.
        assertEquals("0", cell("select notification_status from notifications where app_package = 'Whatsapp'"));
    }

    @Test
    public void bandTestScreenButtonsSendTheirFrames() {
        NotificationsTest screen = Robolectric.buildActivity(NotificationsTest.class).setup().get();
        idle();
        // Drops any frames the test screen sent while it was created, so indexes count from the
        // first button.
        band.received.clear();
        for (int id : new int[]{R.id.first_call, R.id.second_call, R.id.first_text, R.id.second_text,
                R.id.set_call_message_30, R.id.set_oled_30})
            screen.findViewById(id).performClick();
        idle();
        // The six buttons produce eight frames. Indexes 1, 3 and 4 are not checked here; index 2
        // is the second call's text, and the two 30 settings come last.
        assertEquals(8, band.received.size());
        assertEquals("4D 00 0C PRIMERALLAMA D0", text(band.received.get(0)));
        assertEquals("4D 01 0C SEGUNDALLAMA C8", text(band.received.get(2)));
        assertEquals("4D 03 0C SEGUNDOMENSA E5", text(band.received.get(5)));
        // Four bytes of 0x1E give a checksum of 0x0D + 4 × 30 = 133 = 0x85.
        assertArrayEquals(new byte[]{0x0D, 0x1E, 0x1E, 0x1E, 0x1E, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0x85}, band.received.get(6));
        // 0x90 + 0x1E = 174 = 0xAE. Its cast is needed because 0x90 and 0xAE are above 127.
        assertArrayEquals(new byte[]{(byte) 0x90, 0x1E, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0xAE}, band.received.get(7));
    }
}
