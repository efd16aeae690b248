/*
 * Runs the app's start paths end to end under Robolectric. It covers the first-run wizard through
 * band pairing, PIN, profile and NFC key recording to the home screen, and later starts that skip
 * the wizard, open home and reconnect the paired band. It also covers home's tabs, tiles, menu,
 * dialogs, sync and update check. Before each test the static fields in MyApplication and Globals
 * are reset, a new band is switched on, BluetoothLeService is bound into the application and NFC
 * is enabled. Screens are opened only through open(), which records them for closeScreens, and
 * next() follows the intent a screen started into a new screen. Tests share state through those
 * statics, the app database and the frames kept in band.received.
 */
package com.elnora.wizard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.VelveVan.b005.j_style_Pro.b005.tool.BluetoothLeService;
import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.VelveVan.b005.jump.ProgressActivity;
import com.VelveVan.b005.jump.SleepActivity;
import com.elnora.band.StandInBand;
import com.elnora.homescreen.HomeScreenActivity;
import com.elnora.homescreen.LoginDoneActivity;
import com.elnora.homescreen.OverAccess;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.nfcmanager.NFCChoose;
import com.elnora.passwordmanager.MainPaswordManagerActivity;
import com.elnora.service.SyncService;
import com.elnora.settings.GlobalSettings;
import com.elnora.setup.SetupBandParingActivity;
import com.elnora.setup.SetupBandPinActivity;
import com.elnora.setup.SetupBandProfile;
import com.elnora.setup.SetupNewDevice;
import com.elnora.setup.SetupNfcKeys;
import com.elnora.setup.SetupNfcKeysRecorder;
import com.elnora.stubs.NfcTagStandIn;
import com.elnora.stubs.ServerStandIns;
import com.elnora.utils.ConnectDevice;
import com.prilalia.utils.Globals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The ring test stores this same address in its device rows before connecting.
     */
    private static final String MAC = "C4:7C:8D:6A:11:02";
    private StandInBand band;
    /**
     * Controllers of every screen opened through open(), kept in opening order for closeScreens to
     * tear down.
     */
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    /** The app's statics as they are before anything ran. */
    private static void freshStatics() {
        // Statics outlive a single test, so both setup and teardown call this to give every test
        // the same starting values.
        MyApplication.mDevice = null;
        MyApplication.isBluetoothConnection = false;
        MyApplication.disconnectedByUser = false;
        Globals.sync = false;
        Globals.isLoged = false;
        Globals.isOnWizard = false;
        Globals.band = true;
        Globals.ring = Globals.bandRing = Globals.none = false;
        Globals.devicesOwned = "";
        Globals.softwareVersion = "";
        Globals.inGetFirmware = Globals.inGetBatteryStatus = Globals.remindMeLater = false;
        Globals.isFirmwareUpdated = Globals.isAppUpdated = true;
        Globals.steps = "";
        Globals.firstPage = 2;
        Globals.preferredUnits = "Metric";
    }

    @Before
    public void bandAndNfcOn() {
        freshStatics();
        band = new StandInBand("LYCOS-7", MAC, 80, 2, 1, 0);
        band.switchOn();
        Application app = RuntimeEnvironment.getApplication();
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        // Registering the service's binder makes any bindService call for BluetoothLeService
        // receive this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), service.onBind(null));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        // a phone always has a keyboard chosen
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.android.inputmethod.latin/.LatinIME");
    }

    /** Closes the screens a test opened (the home screen's timers stop on pause) and clears the statics. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : started) {
            try {
                // Screens that already finished or were destroyed throw here and are skipped.
                c.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished screens have nothing to close
            }
        }
        freshStatics();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup runs the screen through create, start and resume; the controller is kept for
        // teardown, and idle runs what those callbacks posted.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        idle();
        return c;
    }

    private static void idle() {
        // Runs the main-looper tasks that are due now without moving the clock; delayed tasks need
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity that a started, as the system would on startActivity. */
    private Activity next(Activity a, Class<? extends Activity> expected) {
        // Takes the next started intent off the queue and checks its target class. It then builds
        // that screen with the same intent so its extras arrive.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(expected, intent).get();
    }

    /**
     * Keeps the last frame whose first byte is 0x0B, reading bytes 1 to 3 big-endian, and returns
     * -1 when there is none; 8000 arrives as 0x00, 0x1F, 0x40.
     */
    private static int goalSentTo(StandInBand band) {
        int goal = -1;
        for (byte[] f : band.received) {
            if (f[0] == 0x0B) {
                goal = ((f[1] & 0xff) << 16) | ((f[2] & 0xff) << 8) | (f[3] & 0xff);
            }
        }
        return goal;
    }

    @Test
    public void firstStartShowsWizardThenSetsUpBandPinProfileAndKeys() {
        Activity launcher = open(WizardActivity.class, null).get();
        ViewPager pages = (ViewPager) launcher.findViewById(R.id.wizard_pager);
        // The wizard has six pages; the test jumps to the last, index 5, before clicking
        // SetupDevice.
        assertEquals(6, pages.getAdapter().getCount());
        pages.setCurrentItem(5, false);
        idle();
        launcher.findViewById(R.id.SetupDevice).performClick();
        // The click stores wizard value 2, the same value laterStart seeds to skip the wizard.
        assertEquals(2, new PwdDatabaseHelper(launcher).getWizardValue());

        Activity devices = next(launcher, SetupNewDevice.class);
        devices.findViewById(R.id.band).performClick();
        // Choosing the band option before Next leads to band pairing.
        devices.findViewById(R.id.nextButton).performClick();

        Activity pairing = next(devices, SetupBandParingActivity.class);
        // Clicking the first row pairs the band; idle lets the connection finish before it is
        // checked.
        shadowOf((ListView) pairing.findViewById(R.id.paring_list)).performItemClick(0);
        idle();
        assertTrue(band.isConnected());

        Activity pin = next(pairing, SetupBandPinActivity.class);
        ((EditText) pin.findViewById(R.id.password_view)).setText("4321");
        ((EditText) pin.findViewById(R.id.password_confirm_view)).setText("4321");
        // The PIN and its confirmation match, so Next moves on to the profile.
        pin.findViewById(R.id.nextButton).performClick();

        Activity profile = next(pin, SetupBandProfile.class);
        // Row 5 of the profile list opens the goal dialog; after 8000 is saved and Next is
        // pressed, the last goal frame the band received must hold 8000.
        shadowOf((ListView) profile.findViewById(R.id.basic_info_list)).performItemClick(5);
        AlertDialog goal = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) goal.findViewById(R.id.goal)).setText("8000");
        goal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        profile.findViewById(R.id.nextButton).performClick();
        idle();
        assertEquals(8000, goalSentTo(band));

        Activity keys = next(profile, SetupNfcKeys.class);
        ListView sides = (ListView) keys.findViewById(R.id.devices_list);
        ((CheckBox) sides.getChildAt(0).findViewById(R.id.select)).performClick();
        // Only the first side's check box was selected, so the recorder below writes the first tag
        // it sees and leaves the second without a message.
        keys.findViewById(R.id.nfcKeysNext).performClick();
        // The recorder is opened by hand from the intent the keys screen started, so tag intents
        // can be delivered to its controller.
        ActivityController<SetupNfcKeysRecorder> recording = open(SetupNfcKeysRecorder.class, shadowOf(keys).getNextStartedActivity());
        NfcTagStandIn right = new NfcTagStandIn(new byte[]{1, 2, 3, 4});
        NfcTagStandIn left = new NfcTagStandIn(new byte[]{1, 2, 3, 5});
        // Discovered tags reach the recorder as new intents, in this order.
        recording.newIntent(right.discovered(NfcAdapter.ACTION_TAG_DISCOVERED));
        recording.newIntent(left.discovered(NfcAdapter.ACTION_TAG_DISCOVERED));
        Activity recorder = recording.get();
        assertTrue(right.getMessage().getRecords()[0].toUri().toString().startsWith("lycoslife://login.user.com/id?k="));
        assertNull(left.getMessage());
        // Next shows once recording is done and leads home.
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.nextButton).getVisibility());
        recorder.findViewById(R.id.nextButton).performClick();
        next(recorder, HomeScreenActivity.class);
    }

    /** The band paired on SetupBandParingActivity, the wizard done, the app closed; the launcher then opens home. */
    private HomeScreenActivity laterStart() {
        // Seeding wizard value 2 marks the wizard done. Pairing then stores the band, and
        // disconnecting plus resetting the statics leaves only the database, as a closed app
        // would.
        new PwdDatabaseHelper(RuntimeEnvironment.getApplication()).saveWizardData(2);
        Activity pairing = open(SetupBandParingActivity.class, null).get();
        shadowOf((ListView) pairing.findViewById(R.id.paring_list)).performItemClick(0);
        idle();
        MyApplication.getInstance().mService.disconnect(MyApplication.mDevice);
        idle();
        freshStatics();
        Activity launcher = open(WizardActivity.class, null).get();
        // With the wizard done, the launcher finishes itself and starts home.
        assertTrue(launcher.isFinishing());
        return (HomeScreenActivity) next(launcher, HomeScreenActivity.class);
    }

    @Test
    public void laterStartOpensHomeWhichReconnectsThePairedBandOnItsFirstRun() throws Exception {
        laterStart();
        // After home's first run, the owned devices read bandRing and the band is connected again.
        assertEquals("bandRing", Globals.devicesOwned);
        assertTrue(band.isConnected());
        assertTrue(MyApplication.isBluetoothConnection);
        // the band's battery answer starts the sync a second later
        until(new Callable<Boolean>() {
            public Boolean call() {
                return Globals.inGetBatteryStatus;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> services = new ArrayList<String>();
        // The check looks through every started service, not only the latest one.
        for (Intent s : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            services.add(s.getComponent().getClassName());
        }
        assertTrue(services.contains(SyncService.class.getName()));
    }

    @Test
    public void homeTabsFooterAndMenu() {
        HomeScreenActivity home = laterStart();
        // The tab strip's first child holds the five tab views.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(5, tabs.getChildCount());
        assertEquals("Alarms", ((TextView) tabs.getChildAt(0)).getText().toString());
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        // Home opens on page 2, the value freshStatics gives Globals.firstPage, where the footer
        // of extra buttons shows; on page 1 it is hidden.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, home.findViewById(R.id.add_more_layout).getVisibility());
        tile(home, "Steps").performClick();
        Intent steps = shadowOf(home).getNextStartedActivity();
        assertEquals(ProgressActivity.class.getName(), steps.getComponent().getClassName());
        // The Steps tile opens ProgressActivity with selection 0; -1 is only the fallback if the
        // extra is missing.
        assertEquals(0, steps.getIntExtra("selection", -1));
        tile(home, "Sleep").performClick();
        assertEquals(SleepActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        tabs.getChildAt(1).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, home.findViewById(R.id.add_more_layout).getVisibility());
        tabs.getChildAt(2).performClick();
        idle();
        // Footer buttons are found by their text, so a renamed label fails with that word.
        clickButton(home, "Add NFC tag");
        assertEquals(NFCChoose.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        clickButton(home, "Passwords");
        assertEquals(MainPaswordManagerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        shadowOf(home).clickMenuItem(R.id.action_settings);
        assertEquals(GlobalSettings.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // isLoged is set first so that the close_session click can be seen clearing it.
        Globals.isLoged = true;
        shadowOf(home).clickMenuItem(R.id.close_session);
        assertFalse(Globals.isLoged);
        assertEquals(LoginDoneActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dashboardTilesShowTheSyncedValues() {
        // The band holds 8450 steps before home opens; the sync started below is what puts the
        // distance into the tile.
        band.walk(8450);
        HomeScreenActivity home = laterStart();
        // the wearer scrolls down the dashboard, then the band syncs
        tile(home, "Add/Remove");
        // Runs SyncService with flags 0 and start id 1; idle lets its work finish.
        ServiceController<SyncService> sync = Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
        idle();
        // the sync stopped itself at its end; the system then destroys it
        assertTrue(shadowOf(sync.get()).isStoppedBySelf());
        // Destroying the service and then idling runs whatever its teardown posts before the tile
        // is read.
        sync.destroy();
        idle();
        TextView distance = (TextView) tile(home, "Distance").findViewById(R.id.home_page_textView9);
        assertEquals(View.VISIBLE, distance.getVisibility());
        assertEquals("5.91 Km", distance.getText().toString());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void fitnessTabFollowsTheBandsLiveFiguresWhileItShows() throws Exception {
        final HomeScreenActivity home = laterStart();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0);
        // Tab 1 is the fitness tab; steps are walked only after it shows.
        tabs.getChildAt(1).performClick();
        idle();
        band.walk(2000);
        // the tab paints what the band last sent every 11 s
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "2000".equals(text(home, R.id.home_page_textView2));
            }
        });
        // The three other figures are read into one string, so a mismatch prints all of them.
        assertEquals("101.9 1.4 00:20", text(home, R.id.home_page_textView4) + " " + text(home, R.id.home_page_textView6)
                + " " + text(home, R.id.home_page_textView8));
        tabs.getChildAt(2).performClick();
        idle();
        // Leaving the tab for tab 2 makes the band's last received frame start with 0x0A.
        assertEquals(0x0A, band.lastReceived()[0]);
    }

    /** The Elnora Life dashboard's tile with that title, scrolled into view. */
    private static View tile(Activity home, String title) {
        // Each position is scrolled to and idled so the RecyclerView lays its row out;
        // findViewByPosition returns null for rows not laid out, and those are skipped. The first
        // row whose textView3 matches the title wins, and an AssertionError names a missing title.
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            idle();
            View row = list.getLayoutManager().findViewByPosition(p);
            TextView name = row == null ? null : (TextView) row.findViewById(R.id.home_page_textView3);
            if (name != null && title.equals(name.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    private static void clickButton(Activity a, String word) {
        // Every footer child is cast to Button; the first whose text equals the word is clicked,
        // and fail reports a missing word.
        ViewGroup footer = (ViewGroup) a.findViewById(R.id.add_more_layout);
        for (int i = 0; i < footer.getChildCount(); i++) {
            if (((Button) footer.getChildAt(i)).getText().toString().equals(word)) {
                footer.getChildAt(i).performClick();
                return;
            }
        }
        fail(word);
    }

    /** Runs the main looper and lets the home screen's timers and the servers answer, up to 15 s. */
    private static void until(Callable<Boolean> done) throws Exception {
        // 750 rounds of idling and a 20 ms sleep give the 15 s. The real sleep lets other threads
        // answer, and the final check fails the test if the condition never held.
        for (int i = 0; i < 750 && !done.call(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    @Test
    public void bandDialogPadlockAndUpdateCheck() throws Exception {
        // Servers are started before home opens and always stopped in finally. Publishing firmware
        // 9.0.0 makes home show the firmware update dialog once it has read the band's version,
        // 2.1.0.
        ServerStandIns servers = ServerStandIns.start();
        try {
            servers.firmware.publish("9.0.0", new byte[]{1, 2, 3});
            final HomeScreenActivity home = laterStart();
            until(new Callable<Boolean>() {
                public Boolean call() {
                    AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
                    return d != null && d.isShowing() && home.getString(R.string.new_version_message_firmware)
                            .equals(shadowOf(d).getMessage().toString());
                }
            });
            assertEquals("2.1.0", Globals.softwareVersion);
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).dismiss();

            band.received.clear();
            // Ten seconds of looper time after the band's frames are cleared, the first frame it
            // received must start with byte 1.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertEquals(1, band.received.get(0)[0]);
            home.findViewById(R.id.band).performClick();
            final AlertDialog bandDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            // The battery text fills in asynchronously, so it is polled until it reads 80%.
            until(new Callable<Boolean>() {
                public Boolean call() {
                    return "80%".equals(((TextView) bandDialog.findViewById(R.id.battery)).getText().toString());
                }
            });
            assertEquals(home.getString(R.string.bt_connected), ((TextView) bandDialog.findViewById(R.id.activate3)).getText().toString());
            bandDialog.dismiss();

            // The padlock dialog's access button opens OverAccess.
            home.findViewById(R.id.padlock).performClick();
            idle();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.access).performClick();
            assertEquals(OverAccess.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        } finally {
            servers.stop();
        }
    }

    @Test
    public void ringOwnerSendsNoProfileToABandAndKeysTheElnoraSideNoneGoesHome() {
        PwdDatabaseHelper db = new PwdDatabaseHelper(RuntimeEnvironment.getApplication());
        // Device rows for the same address let ConnectDevice connect the band without the pairing
        // screen.
        long id = db.saveDevice("LYCOS-7", MAC, "bluetooth");
        db.saveBluetoothDevice(MAC, 0, "24", "", String.valueOf(id), "LYCOS-7", "true", 1, "", "");
        new ConnectDevice(RuntimeEnvironment.getApplication()).connect(true);
        idle();
        assertTrue(band.isConnected());
        // The statics are set as for an owner of a ring only; with them, the profile's Next sends
        // no frame to the band.
        Globals.devicesOwned = "ring";
        Globals.ring = true;
        Globals.band = false;
        Activity profile = open(SetupBandProfile.class, null).get();
        band.received.clear();
        profile.findViewById(R.id.nextButton).performClick();
        idle();
        assertTrue(band.received.isEmpty());

        Activity keys = next(profile, SetupNfcKeys.class);
        ListView sides = (ListView) keys.findViewById(R.id.devices_list);
        // Row 1 is the side whose name the test checks, and only it is selected.
        assertTrue(((TextView) sides.getChildAt(1).findViewById(R.id.name)).getText().toString().contains("Elnora side"));
        ((CheckBox) sides.getChildAt(1).findViewById(R.id.select)).performClick();
        keys.findViewById(R.id.nfcKeysNext).performClick();
        ActivityController<SetupNfcKeysRecorder> recording = open(SetupNfcKeysRecorder.class, shadowOf(keys).getNextStartedActivity());
        NfcTagStandIn vSide = new NfcTagStandIn(new byte[]{7, 1});
        NfcTagStandIn elnoraSide = new NfcTagStandIn(new byte[]{7, 2});
        recording.newIntent(vSide.discovered(NfcAdapter.ACTION_TAG_DISCOVERED));
        recording.newIntent(elnoraSide.discovered(NfcAdapter.ACTION_TAG_DISCOVERED));
        // Only the second tag discovered is written with a message, matching the one selected row.
        assertNull(vSide.getMessage());
        assertNotNull(elnoraSide.getMessage());

        // band.received was cleared above and not since, so it must still be empty after Next with
        // no devices owned, which leads straight home.
        Globals.devicesOwned = "none";
        profile = open(SetupBandProfile.class, null).get();
        profile.findViewById(R.id.nextButton).performClick();
        idle();
        assertTrue(band.received.isEmpty());
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void defaultNotificationRowsAreNotAddedAgainToADatabaseThatHasThem() {
        // A Phone Calls row is seeded before home's first run; the count query then shows that
        // home did not add a second one.
        new PwdDatabaseHelper(RuntimeEnvironment.getApplication()).saveNotificationData("Phone Calls", "1");
        HomeScreenActivity home = laterStart();
        Cursor rows = new PwdDatabaseHelper(home).database.rawQuery(
                "select count(*) from notifications where app_package = ?", new String[]{"Phone Calls"});
        rows.moveToFirst();
        assertEquals(1, rows.getInt(0));
        rows.close();
    }
}
