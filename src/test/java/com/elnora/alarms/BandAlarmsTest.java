package com.elnora.alarms;

import static com.elnora.alarms.BandOnLine.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.VelveVan.b005.j_style_Pro.database.DBHandler;
import com.VelveVan.b005.jump.AddAlarmActivity;
import com.VelveVan.b005.jump.AlaramDAO;
import com.VelveVan.b005.jump.AlaramDTO;
import com.VelveVan.b005.jump.AlarmsListActivity;
import com.elnora.band.StandInBand;
import com.elnora.homescreen.HomeScreenActivity;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.settings.ActivityAlarm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BandAlarmsTest {

    private StandInBand band;

    @Before
    public void band() {
        band = connect();
    }

    /**
     * Returns the alarm rows in table order, hidden ones included. In these tests, index i is the
     * alarm with id i+1.
     */
    private List<AlaramDTO> rows() {
        return AlaramDAO.getInstance().getRecords(DBHandler.getDBObj(0, MyApplication.getInstance()));
    }

    /**
     * A null intent opens a new alarm, and an ALARAMID extra opens that row. Each day id is
     * clicked once, so a day already set on the row is turned off and an unset day is turned on.
     */
    private void saveAlarm(Intent intent, int hour, int minute, int... days) {
        AddAlarmActivity add = Robolectric.buildActivity(AddAlarmActivity.class, intent).setup().get();
        pickTime(add.findViewById(R.id.time_container_new), hour, minute);
        for (int id : days) add.findViewById(id).performClick();
        shadowOf(add).clickMenuItem(R.id.save_item);
        idle();
    }

    private void delete(int id) {
        shadowOf(Robolectric.buildActivity(AddAlarmActivity.class, new Intent().putExtra("ALARAMID", id)).setup().get())
                .clickMenuItem(R.id.delete);
        idle();
    }

    /**
     * Keeps only the first five bytes, for frames whose later bytes these checks leave out.
     */
    private byte[] head() {
        return Arrays.copyOf(band.lastReceived(), 5);
    }

    @Test
    public void addEditSwitchAndDeleteAlarms() {
        saveAlarm(null, 7, 5, R.id.ll_mon, R.id.ll_wed);
        saveAlarm(null, 23, 45, R.id.ll_sun);
        assertEquals("07:05 Mon Wed ", rows().get(0).getaTime() + " " + rows().get(0).getAlarmWeeks());
        // slot 1, on, 23:45 as BCD, Sunday only
        assertArrayEquals(new byte[]{0x23, 1, 2, 0x23, 0x45, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0x8F}, band.lastReceived());

        // Editing row 1 clicks only Friday, so Monday and Wednesday stay and Friday is added. This
        // row's frame goes to slot 0.
        saveAlarm(new Intent().putExtra("ALARAMID", 1), 6, 30, R.id.ll_fri);
        assertEquals("Mon Wed Fri ", rows().get(0).getAlarmWeeks());
        assertArrayEquals(new byte[]{0x23, 0, 2, 0x06, 0x30, 0, 1, 0, 1, 0, 1, 0, 0, 0, 0, 0x5E}, band.lastReceived());

        AlarmsListActivity list = Robolectric.buildActivity(AlarmsListActivity.class).setup().get();
        View second = ((LinearLayout) list.findViewById(R.id.ll_list)).getChildAt(1);
        ((Switch) second.findViewById(R.id.switch_isAlarmOn)).setChecked(false);
        // Turning the second row's switch off stores status 0. It resends slot 1 with the on flag
        // cleared and still at 23:45.
        idle();
        assertEquals("0", rows().get(1).getActiveStatus());
        assertArrayEquals(new byte[]{0x23, 1, 0, 0x23, 0x45}, head());

        // Deleting keeps the row but marks it not visible, and it sends slot 0 switched off.
        delete(1);
        assertEquals("false", rows().get(0).getIsVisible());
        assertArrayEquals(new byte[]{0x23, 0, 0, 0x06, 0x30}, head());

        // a time picked, then the app left and come back to before saving
        ActivityController<AddAlarmActivity> edit = Robolectric.buildActivity(AddAlarmActivity.class,
                new Intent().putExtra("ALARAMID", 2)).setup();
        pickTime(edit.get().findViewById(R.id.time_container_new), 22, 15);
        // The picked 22:15 must survive a full stop and restart of the screen before it is saved.
        shadowOf(edit.pause().stop().restart().start().resume().get()).clickMenuItem(R.id.save_item);
        idle();
        assertEquals("22:15", rows().get(1).getaTime());
    }

    @Test
    public void sixthAlarmIsRefusedUntilOneIsDeletedThenReusesItsRow() {
        // Five alarms fill every slot, so a sixth is refused with a toast and no screen opens.
        for (int i = 0; i < 5; i++) saveAlarm(null, 8 + i, 0, R.id.ll_tues);
        AlarmsListActivity list = Robolectric.buildActivity(AlarmsListActivity.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.add_new_alarm);
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(list.getString(R.string.alarms_exceed), ShadowToast.getTextOfLatestToast());

        // Deleting row 3 frees it, and the next new alarm reuses that row. The count stays 5, and
        // index 2 holds the Saturday alarm, sent to slot 2.
        delete(3);
        list = Robolectric.buildActivity(AlarmsListActivity.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.add_new_alarm);
        saveAlarm(shadowOf(list).getNextStartedActivity(), 21, 0, R.id.ll_sat);
        assertEquals(5, rows().size());
        assertEquals("Sat true", rows().get(2).getAlarmWeeks() + rows().get(2).getIsVisible());
        assertArrayEquals(new byte[]{0x23, 2, 2, 0x21, 0}, head());
    }

    private ActivityAlarm setInactivity(int start, int end, int intervalItem, int... days) {
        // Stores the device row again, with the band's address, before each ActivityAlarm screen
        // is built.
        new PwdDatabaseHelper(MyApplication.getInstance()).saveBluetoothDevice("C4:7C:8D:6A:11:02", 0, "24", "0", "1",
                "LYCOS-7", "1", 1, "8 sec", "Walk more");
        ActivityAlarm screen = Robolectric.buildActivity(ActivityAlarm.class).setup().get();
        pickTime(screen.findViewById(R.id.start_time), start, 0);
        pickTime(screen.findViewById(R.id.end_time), end, 30);
        ((View) screen.findViewById(R.id.timeInterval).getParent()).performClick();
        shadowOf(dialog()).clickOnItem(intervalItem);
        ((View) screen.findViewById(R.id.days).getParent()).performClick();
        for (int day : days) shadowOf(dialog()).clickOnItem(day);
        ok();
        ((Switch) screen.findViewById(R.id.status_switch)).setChecked(true);
        shadowOf(screen).clickMenuItem(R.id.save_item);
        idle();
        return screen;
    }

    @Test
    public void inactivityAlarmIsStoredAndSentAndItsDisplayChosen() {
        ActivityAlarm screen = setInactivity(9, 11, 12, 0, 4); // 60 min, MON and FRI
        // The stored row holds start, end, interval in minutes, days and status. The end minutes
        // are 30 here because setInactivity always picks 30.
        assertEquals("09:00 11:30 60 MON FRI  1", cell("select start_time || ' ' || end_time || ' ' || interval"
                + " || ' ' || days || ' ' || status from activity_alarm where _id = 1"));
        // 09:00-11:30 as BCD, days SAT..MON,SUN = 0100010, interval 60 in two bytes
        assertArrayEquals(new byte[]{0x25, 0x09, 0x00, 0x11, 0x30, 0x22, 0, 0x3C, 0, 0, 0, 0, 0, 0, 0, (byte) 0xCD},
                band.lastReceived());
        // A saved inactivity alarm closes the screen.
        assertTrue(screen.isFinishing());

        ((View) screen.findViewById(R.id.activity_alarm_display).getParent()).performClick();
        // Choosing display item 1 stores Activity alarm in the device row and sends the choice to
        // the band at once.
        shadowOf(dialog()).clickOnItem(1);
        idle();
        assertArrayEquals(new byte[]{0x51, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x52}, band.lastReceived());
        assertEquals("Activity alarm", cell("select activity_alarm_display from blutooth_devices"));
    }

    @Test
    public void alarmToastAndInactivitySummaryReadAsSentences() {
        saveAlarm(null, 7, 5, R.id.ll_mon);
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast gives the time left in days, hours and minutes, each singular or plural. The
        // pattern accepts any such sentence, so it holds whatever the clock reads when the test
        // runs.
        assertTrue(toast, toast.matches("Alarm set for (\\d+ (day|hour|minute)s? )*from now\\."));
        setInactivity(9, 12, 13, 0); // 120 min, MON
        AlarmsListActivity list = Robolectric.buildActivity(AlarmsListActivity.class).setup().get();
        // 120 minutes is written as 2 hours, followed by the days.
        assertEquals("Interval 2 hours-MON ", ((TextView) list.findViewById(R.id.alarm_content_interval)).getText().toString());
    }

    @Test
    public void inactivityAlarmSwitchedOffAndOnOnTheAlarmsTabSendsTheDaysLastSaved() {
        setInactivity(9, 11, 12, 1, 3, 5); // TUE THU SAT
        // a phone always has a keyboard chosen
        Settings.Secure.putString(MyApplication.getInstance().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.android.inputmethod.latin/.LatinIME");
        ActivityController<HomeScreenActivity> home = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        ((ViewPager) home.get().findViewById(R.id.pager)).setCurrentItem(0, false);
        idle();
        home.pause();
        // Changed while the home screen is paused: TUE toggled off and MON on leaves MON, THU and
        // SAT.
        setInactivity(9, 11, 12, 1, 0); // TUE off, MON on
        home.resume();
        idle();
        Switch alarm = (Switch) home.get().findViewById(R.id.activityAlarmSwtich);
        alarm.setChecked(false);
        alarm.setChecked(true);
        idle();
        // days SAT..MON,SUN = 1010010
        assertEquals(0x52, band.lastReceived()[5]);
        home.pause().stop().destroy();
    }

    @Test
    public void inactivityWindowNotLongerThanIntervalOrEndingBeforeStartIsRefused() {
        // 9:00 to 11:30 is 150 minutes, so a 180-minute interval does not fit.
        ActivityAlarm screen = setInactivity(9, 11, 14, 2); // 180 min in a 2 h window
        assertEquals(screen.getString(R.string.validate_activity_interval), ShadowToast.getTextOfLatestToast());
        // An end before the start is refused with its own toast.
        screen = setInactivity(15, 11, 1, 2); // 15:00 to 11:30
        assertEquals(screen.getString(R.string.validate_activity_times), ShadowToast.getTextOfLatestToast());
        // After both refusals nothing is stored, nothing is sent to the band, and the screen stays
        // open.
        assertEquals("", cell("select start_time from activity_alarm"));
        assertTrue(band.received.isEmpty());
        assertFalse(screen.isFinishing());
        // 9:00 to 10:30 is 90 minutes, enough for 60, so this one saves and closes.
        screen = setInactivity(9, 10, 12, 0); // 60 min in a 90 min window
        assertTrue(screen.isFinishing());
    }
}
