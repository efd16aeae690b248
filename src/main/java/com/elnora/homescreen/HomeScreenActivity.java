/*
 * Runs the main home screen: a five-tab pager with a changing backdrop, a header of status icons
 * (band, padlock, fitness, alarms, sync) that open status dialogs, and the options menu. onCreate
 * seeds default rows in the local settings database and sets preference flags so that seeding runs
 * once. onResume registers broadcast receivers, reconnects the band according to its power plan,
 * and starts repeating work: a 10-second band-clock check on a Handler, and 2-second Timers that
 * ask the band for its firmware version and battery level. The receivers stop those timers through
 * shared Globals flags, refresh the band dialog's views, and may start a network task that checks
 * for app and firmware updates. onPause unregisters the receivers and cancels the timers, so any
 * change to one of these two methods must be matched in the other.
 */
package com.elnora.homescreen;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.j_style_Pro.b005.tool.BluetoothLeService;
import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.VelveVan.b005.j_style_Pro.database.DBHandler;
import com.VelveVan.b005.jump.AlaramDAO;
import com.VelveVan.b005.jump.AlaramDTO;
import com.VelveVan.b005.jump.AlarmUtils;
import com.VelveVan.b005.jump.AlarmsListActivity;
import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.adapters.ViewPagerAdapter;
import com.elnora.firmwareupgrade.OtaActivity;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.nfclockscreen.ScreenLockService;
import com.elnora.nfcmanager.NFCChoose;
import com.elnora.nfcmanager.NFCWelcome;
import com.elnora.passwordmanager.MainPaswordManagerActivity;
import com.elnora.passwordmanager.PasswordStorageTypes;
import com.elnora.securitywizard.SecurityWizardActivity;
import com.elnora.service.SyncService;
import com.elnora.settings.ActivityAlarm;
import com.elnora.settings.DeviceInfo;
import com.elnora.settings.FitnessSettings;
import com.elnora.settings.GlobalSettings;
import com.elnora.settings.NotificationsSettings;
import com.elnora.setup.SetupBandParingActivity;
import com.elnora.setup.SetupNewDevice;
import com.elnora.slidingTab.SlidingTabLayout;
import com.elnora.utils.BluetoothUtils;
import com.elnora.utils.ConnectDevice;
import com.elnora.utils.HomePager;
import com.elnora.utils.appUtils;
import com.prilalia.utils.FileOperations;
import com.prilalia.utils.Globals;
import com.prilalia.utils.NetworkManager;
import com.prilalia.utils.SharedPreferencesHelper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so onCreate and onResume can pass this activity to the header
 * icons. onClick then dispatches on the view id to the matching dialog or to stopSync.
 */
public class HomeScreenActivity extends ActionBarActivity implements  View.OnClickListener {

    private static final String TAG = HomeScreenActivity.class.getName();

    /**
     * Reposts mStatusChecker every 10 seconds. It is created in onResume before
     * startRepeatingTask, because the checker posts itself through this handler on its first run.
     * stopRepeatingTask in onPause removes the pending callback.
     */
    private Handler mHandlerUpdateBandTime;

    /**
     * Static so the static clearAnim can hide the sync spinner without an instance. It is assigned
     * in onCreate, so clearAnim depends on an onCreate having run.
     */
    private static ImageView syncDashboard;

    /**
     * Public static so other classes can reach the pager. Its current item also picks the backdrop
     * and the footer visibility in the page listener set up in onCreate.
     */
    public static HomePager pager;

    private AlertDialog alarmsDialog;
    /**
     * Holds whichever was created last, the firmware-update dialog or the low-battery dialog.
     * onPause dismisses whatever it holds.
     */
    private AlertDialog dialogFirmwareUpdate;
    private static final String PREFS_NAME = "MyPrefsFile";
    private ImageView padlock;
    private AlertDialog securityDialog;
    private AlertDialog bandDialog;
    private View padlockDialogView;
    /**
     * Set by the first back press and cleared 3 seconds later; a second press while it is true
     * finishes the activity.
     */
    private boolean exit = false;
    private PwdDatabaseHelper databaseHelper;
    public Thread t;
    public static boolean visibleStatus;
    private AlertDialog fitnessDialog;
    /**
     * Layout of the band dialog. onCreate inflates one so the battery and Bluetooth receivers have
     * views to write into before any dialog is shown. showBandDialog replaces it with a fresh
     * inflation, so receivers always write into the dialog built most recently.
     */
    private View dialogBandView;
    private ConnectDevice bluetoothConnection = null;
    private LinearLayout footerLayout;
    private ImageView backDropimg;
    /**
     * Request code passed when opening the fitness-goal and activity-alarm screens.
     * onActivityResult only checks for 900; for every other code it just clears
     * Globals.isOnWizard.
     */
    private static final int GOAL_SET = 1;

    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    /**
     * Set once the battery receiver has started SyncService, so later battery broadcasts above 20
     * percent do not start it again for this activity instance.
     */
    private boolean autoSync;
    private String bluetoothMac;
    /**
     * Polling timers for the firmware version and the battery level. Each one cancels itself once
     * the matching receiver sets its Globals flag (inGetFirmware or inGetBatteryStatus), and
     * onPause cancels both.
     */
    private Timer timerGetFirmwareVersion;
    private Timer timerGetBattery;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Compared case-insensitively with the result of PowerPlan() so that auto-sync is skipped
     * while the band uses its power-saving plan.
     */
    private final String POWER_SAVER = "PowerSaver";
    /**
     * The single firmware/app status task. The firmware receiver starts a new one only when this
     * is null or FINISHED, so at most one request from this activity runs at a time.
     */
    private AsyncTaskNetwork objAsyncTask;
    private boolean controlThreadSync = true;
    /**
     * True while the firmware-update dialog is on screen. onPostExecute checks it so that a second
     * status result does not stack another copy of the dialog.
     */
    private boolean isDialogUpdateFirmwareOpen=false;
    /**
     * Limits the low-battery warning to one showing per activity instance.
     */
    private boolean isDialogBatteryShown=false;
    private boolean isGetFirmwareCall = false;
    /**
     * Set when the band dialog is first built. getVersionReceiver touches the firmware row of
     * dialogBandView only while this is true.
     */
    private boolean dialogOpen = false;
    private ImageView band;
    private ImageView fitness;
    private ImageView keyboardIndicator = null;
    private ImageView notificationsIndicator = null;
    /**
     * Band dialog state. bluetoothIsActive means the adapter is on, and bluetoothIsSaved means a
     * paired MAC is stored. checkBandStatus sets both, and showBandDialog sets bluetoothIsActive
     * again. The dialog's onShow uses them to decide which rows get click handlers.
     */
    private boolean bluetoothIsActive = false;
    private boolean bluetoothIsSaved = false;
    /**
     * Results of checkFitnessStatus: whether a non-zero daily goal is stored, and whether the
     * activity alarm's status column is something other than "0". Both must hold for the fitness
     * icon to show its OK state.
     */
    private boolean isDailyGoalset = false;
    private boolean isAlarmStatusActive = false;
    /**
     * Filled by securityValidation from three checks: a non-empty stored key file, the
     * accessibility check and the input-method check in appUtils. The padlock dialog's texts, its
     * step counter and its click targets all follow these three flags.
     */
    private boolean pinIsSet = false;
    private boolean accesabilityIsActive = false;
    private boolean keyboardIsEnabled = false;
    /**
     * True from showPadlockDialog until that dialog's dismiss listener runs. onResume uses it to
     * refresh the keyboard star in a padlock dialog that is still open.
     */
    private boolean padlockDialogVisible = false;
    private boolean bluetoothWasOff = false;
    /**
     * Number of alarms whose active status is "1". reviewAlarmActive recomputes it from alarmList.
     */
    private int alarmsActive;
    private List<AlaramDTO> alarmList = new ArrayList<AlaramDTO>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tab titles come from a string array. The adapter is told there are 5 tabs, which matches
        // the page indexes 0 to 4 handled by the backdrop listener.
        String[] Titles = getResources().getStringArray(R.array.home);
        // Preferences are loaded before super.onCreate because the device selection and the
        // first-run flags below are read from them. Mode 0 keeps the file private to the app.
        settings = getSharedPreferences(PREFS_NAME, 0); // 0 - for private mode
        Globals.networkAvailable = isNetworkAvailable();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_activity_main);
        getLastSyncDate();
        reviewAlarmActive();
        Globals.networkAvailable = isNetworkAvailable();
        // A missing device selection defaults to "bandRing" and is written back, so later launches
        // read it from preferences. Only "band" and "bandRing" count as owning a band for
        // auto-connect in onResume and for the menu choice.
        String deviceSelected = settings.getString("deviceSelected", "empty");
        Log.i(TAG, "device selected from homescreen: " + deviceSelected);
        if (deviceSelected.equals("empty")) {
            editor = settings.edit();
            editor.putString("deviceSelected", "bandRing");
            editor.apply();
            deviceSelected = "bandRing";
        }
        // Globals.devicesOwned is read by the auto-connect in onResume and by onCreateOptionsMenu,
        // so it must be set before either of them runs.
        Globals.devicesOwned = deviceSelected;
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        ImageView logo = (ImageView) findViewById(R.id.logo);
        logo.setImageResource(R.drawable.ic_elnora_logo_home1);
        setSupportActionBar(toolbar);
        editor = settings.edit();
        databaseHelper = new PwdDatabaseHelper(this);

        // The stored MAC of the paired band. An empty string means nothing is paired, and the
        // reconnect menu, the band dialog and the post-upgrade reconnect all check for that.
        bluetoothMac = databaseHelper.getMACPairedBluetooth();

        // The ConnectDevice helper is created once per activity instance. onResume, the menu and
        // the band dialog all connect through this one object.
        if (bluetoothConnection == null) {
            Log.i(TAG, "about to get connectDevice instance");
            bluetoothConnection = new ConnectDevice(this);
        }


        // When Globals.steps is still empty, the daily goal is copied as text from the first
        // fitness_settings row; a goal of 10000 becomes "10000", and an empty table leaves it
        // empty. The cursor is closed on both branches, and the database is closed too on the
        // loading branch.
        Cursor fitnessSettings;
        fitnessSettings = databaseHelper.selectEverything("fitness_settings");

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        //steps progress
        if (Globals.steps.isEmpty()) {

            Log.i("circle", "was not empty");

            try {

                fitnessSettings.moveToFirst();

                if (fitnessSettings.getCount() > 0) {
                    Globals.steps = Integer.toString(fitnessSettings.getInt(fitnessSettings.getColumnIndex("goal")));
                }

            } catch (Exception e) {
                Log.e("HomeScreenActivity", e.getMessage());
            }finally {
                fitnessSettings.close();
                databaseHelper.database.close();
            }

            Log.i("circle", "now is : " + Globals.steps);

        } else {
            Log.i("circle", "is empty");
            fitnessSettings.close();
        }


        footerLayout = (LinearLayout) findViewById(R.id.add_more_layout);

        syncDashboard = (ImageView) findViewById(R.id.update_data_dashboard);
        // The sync spinner in the header doubles as a stop button: a click goes through onClick to
        // stopSync.
        syncDashboard.setOnClickListener((View.OnClickListener) this);

        backDropimg = (ImageView) findViewById(R.id.backdrop);

        //Check if default settings done
        Boolean defaultSettingsDone = settings.getBoolean("defaultSettingsDone", false);

        // First-run seeding of the settings tables. Each table is filled only when it is empty, so
        // running this again adds no duplicates. The flag is written only after all five tables
        // are checked, so an interrupted run repeats the whole seeding.
        if (!defaultSettingsDone) {
            setDefaultSettings();
        }

        // Each of these flags records that a notification row was inserted for one app, so the
        // table scan for that app is skipped on later launches.
        boolean notificationsCreated = settings.getBoolean("notificationsCreated", false);
        boolean notificationsSMS = settings.getBoolean("notificationsSMS", false);
        boolean notificationsSkype = settings.getBoolean("notificationsSkype", false);

        /*start new notificaiton*/
        boolean notificationsTinder = settings.getBoolean("notificationsTinder", false);
        boolean notificationsWaze = settings.getBoolean("notificationsWaze", false);
        boolean notificationsWeChat = settings.getBoolean("notificationsWeChat", false);
        boolean notificationsUber = settings.getBoolean("notificationsUber", false);
        boolean notificationsSpotify = settings.getBoolean("notificationsSpotify", false);
        boolean notificationsPinterest = settings.getBoolean("notificationsPinterest", false);
        boolean notificationsMySMS = settings.getBoolean("notificationsMySMS", false);
        boolean notificationsSnapChat = settings.getBoolean("notificationsSnapChat", false);
        boolean notificationsInstagram = settings.getBoolean("notificationsInstagram", false);
        boolean notificationsLinkedIn = settings.getBoolean("notificationsLinkedIn", false);
        boolean notificationsLine = settings.getBoolean("notificationsLine", false);
        boolean notificationsViber = settings.getBoolean("notificationsViber", false);

        Cursor notificationsData2;
        notificationsData2 = databaseHelper.selectEverything("notifications");

        if (notificationsData2.moveToFirst()) {
            do {

                String appNameDb = notificationsData2.getString(notificationsData2.getColumnIndex("app_package"));
            } while (notificationsData2.moveToNext());
        }

        // The base notification rows are created once. Each of the twelve calls below then adds
        // one more app entry with status "1", but only if its preference flag is false and no row
        // with that app_package exists. When a row already exists the flag is not written, so the
        // table is scanned again for that app on every create.
        if (!notificationsCreated) {
            setNotificationsSettings();
        }

        /*Add all new notification app*/
        addNewAppToNotifications(notificationsTinder, "Tinder", "notificationsTinder");
        addNewAppToNotifications(notificationsWaze, "Waze", "notificationsWaze");
        addNewAppToNotifications(notificationsWeChat, "We Chat", "notificationsWeChat");
        addNewAppToNotifications(notificationsUber, "Uber", "notificationsUber");
        addNewAppToNotifications(notificationsSpotify, "Spotify", "notificationsSpotify");
        addNewAppToNotifications(notificationsPinterest, "Pinterest", "notificationsPinterest");
        addNewAppToNotifications(notificationsMySMS, "MySMS", "notificationsMySMS");
        addNewAppToNotifications(notificationsSnapChat, "SnapChat", "notificationsSnapChat");
        addNewAppToNotifications(notificationsInstagram, "Instagram", "notificationsInstagram");
        addNewAppToNotifications(notificationsLinkedIn, "LinkedIn", "notificationsLinkedIn");
        addNewAppToNotifications(notificationsLine, "Line", "notificationsLine");
        addNewAppToNotifications(notificationsViber, "Viber", "notificationsViber");

        // SMS and Skype get the same check written inline, inserting status "0" instead of "1".
        // Their flag is set only after an insert, as in the helper.
        if (!notificationsSMS) {


            boolean exists = false;
            Cursor notificationsData;
            notificationsData = databaseHelper.selectEverything("notifications");


            if (notificationsData.moveToFirst()) {
                do {
                    String appNameDb = notificationsData.getString(notificationsData.getColumnIndex("app_package"));
                    if (appNameDb.equals("SMS")) {
                        exists = true;
                    }
                } while (notificationsData.moveToNext());
            }

            if (!exists) {
                databaseHelper.saveNotificationData("SMS", "0");
                editor.putBoolean("notificationsSMS", true);
                editor.apply();
            }

            if (notificationsData != null && !notificationsData.isClosed()) {
                notificationsData.close();
            }
        }

        if (!notificationsSkype) {


            boolean exists = false;
            Cursor notificationsData;
            notificationsData = databaseHelper.selectEverything("notifications");


            if (notificationsData.moveToFirst()) {
                do {
                    String appNameDb = notificationsData.getString(notificationsData.getColumnIndex("app_package"));
                    if (appNameDb.equals("Skype")) {
                        exists = true;
                    }
                } while (notificationsData.moveToNext());
            }

            if (!exists) {
                databaseHelper.saveNotificationData("Skype", "0");

                editor.putBoolean("notificationsSkype", true);
                editor.apply();
            }

            if (notificationsData != null && !notificationsData.isClosed()) {
                notificationsData.close();
            }
        }

        if (notificationsData2 != null && !notificationsData2.isClosed()) {
            notificationsData2.close();
        }
        // Five pages; the page listener below maps each index from 0 to 4 to its own backdrop
        // image.
        int numboftabs = 5;

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), Titles, numboftabs, this, toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        // Stored in the static field so it stays reachable after onCreate returns.
        pager = (HomePager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        // The tabs share the width equally, and every position gets the same indicator colour.
        tabs.setDistributeEvenly(true);

        // Setting Custom Color for the Scroll bar indicator of the Tab View
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.tabsScrollColor);
            }
        });

        tabs.setViewPager(pager);
        // The starting page comes from Globals.firstPage. The padlock dialog's PIN row sets it to
        // 3 before it opens the password manager.
        pager.setCurrentItem(Globals.firstPage);

        // Changes the backdrop image and footer visibility according to the current page
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            // Runs on every scroll step and reads the pager's current item instead of the position
            // argument. Index 2 is the only page that shows the footer with the add buttons; the
            // other four hide it. Each index swaps the backdrop to its own drawable, looked up by
            // resource name with getIdentifier.
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {


                String uri = null;
                int imageResource = 0;

                Drawable res;

                if (pager.getCurrentItem() == 0) {
                    uri = "drawable/alarms_life";

                    // Here we are getting the Resource Id of the image
                    imageResource = getResources().getIdentifier(uri, null, getPackageName());
                    footerLayout.setVisibility(View.GONE);

                }
                if (pager.getCurrentItem() == 1) {
                    uri = "drawable/life_2";
                    imageResource = getResources().getIdentifier(uri, null, getPackageName());
                    footerLayout.setVisibility(View.GONE);
                }

                if (pager.getCurrentItem() == 2) {

                    uri = "drawable/life_big";
                    // Here we are getting the Resource Id of the image
                    imageResource = getResources().getIdentifier(uri, null, getPackageName());
                    footerLayout.setVisibility(View.VISIBLE);

                }
                if (pager.getCurrentItem() == 3) {
                    uri = "drawable/life_security";
                    // Here we are getting the Resource Id of the image
                    imageResource = getResources().getIdentifier(uri, null, getPackageName());
                    footerLayout.setVisibility(View.GONE);

                }
                if (pager.getCurrentItem() == 4) {
                    uri = "drawable/life_nfc";
                    // Here we are getting the Resource Id of the image
                    imageResource = getResources().getIdentifier(uri, null, getPackageName());
                    footerLayout.setVisibility(View.GONE);

                }
                // The drawable is looked up and set on every scroll callback, not only when the
                // page actually changes.
                res = getResources().getDrawable(imageResource);
                backDropimg.setImageDrawable(res);
            }

            @Override
            public void onPageSelected(int position) {

            }
        });

        // Consume scroll events on the pager
        pager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_SCROLL events are consumed, by returning true. Every other event
                // returns false and goes on to the pager's normal handling, so swipes still work.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_SCROLL:
                        return true;
                }
                return false;
            }
        });

        // Clearing remindMeLater means a fresh activity polls the firmware again even if the user
        // picked "remind me later" earlier. isFisrtTime holds back the low-battery dialog until a
        // battery timer tick sees the adapter in state 2.
        Globals.remindMeLater = false;
        Globals.isFisrtTime = true;
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated early so that receivers running before the band dialog is first opened have
        // views to update.
        dialogBandView = inflater.inflate(R.layout.bluetooth_dialog, null);

    }

    /**
     * Handler for the add-password button. It starts the security wizard at page 0 until
     * Globals.securityWizard is set; after that it opens the storage-type picker instead.
     */
    public void addPwd(View view) {

        if (!Globals.securityWizard) {
            Globals.securityWizardPage = 0;
            Intent intent = new Intent(this, SecurityWizardActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, PasswordStorageTypes.class);
            startActivity(intent);
        }
    }

    /**
     * Button handlers wired from the layout; each one starts its screen without extras.
     */
    public void addNfc(View view) {
        Intent intent = new Intent(this, NFCChoose.class);
        startActivity(intent);
    }


    public void moreNfc(View view) {
        Intent intentPWD = new Intent(this, NFCWelcome.class);
        startActivity(intentPWD);
    }

    public void openPwdManager(View view) {
        Intent intent = new Intent(this, MainPaswordManagerActivity.class);
        startActivity(intent);
    }


    /**
     * Rebuilds the header state each time the activity comes back to the front. It registers the
     * receivers, wires the icons, reconnects, starts the timers, and reopens any dialog whose
     * follow-up screen set a Globals flag. onPause undoes the registrations and the timers, so a
     * receiver added here must also be unregistered there.
     */
    @Override
    public void onResume() {
        super.onResume();

        Log.e(TAG, "on Resumen");

        // All three ACL filters feed bluetoothReceiver. A single unregisterReceiver call in
        // onPause removes every filter registered for that receiver.
        IntentFilter filter1 = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
        IntentFilter filter2 = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        IntentFilter filter3 = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(bluetoothReceiver, filter1);
        registerReceiver(bluetoothReceiver, filter2);
        registerReceiver(bluetoothReceiver, filter3);

        band = (ImageView) findViewById(R.id.band);
        band.setOnClickListener((View.OnClickListener) this);

        padlock = (ImageView) findViewById(R.id.padlock);
        padlock.setOnClickListener((View.OnClickListener) this);

        ImageView sync = (ImageView) findViewById(R.id.sync);
        sync.setOnClickListener((View.OnClickListener) this);

        fitness = (ImageView) findViewById(R.id.fitness);
        fitness.setOnClickListener((View.OnClickListener) this);

        ImageView alarms = (ImageView) findViewById(R.id.alarms);
        alarms.setOnClickListener((View.OnClickListener) this);

        // At this point alarmsActive is the count from the previous review. It is recomputed from
        // freshly loaded alarms near the end of this method, and the icon is set again there.
        if (alarmsActive > 0) {
            alarms.setImageResource(R.drawable.alarm_black_active);
        } else {
            alarms.setImageResource(R.drawable.alarm_gray_warning);
        }


        updateHeader();

        // A new helper on each resume, replacing the one made in onCreate.
        databaseHelper = new PwdDatabaseHelper(this);

        Globals.otherSync = true;

        // When no sync is running and a device is known, the pedometer notification is disabled on
        // that device.
        if (Globals.sync == false) {
            if (MyApplication.mDevice != null) {
                MyApplication.getInstance().mService.disableNotification(BluetoothLeService.UUID_PEDOMETER_SERVICE, BluetoothLeService.UUID_PEDOMETER_SEND, MyApplication.mDevice);
            }
        }

        // STEPS_RECEIVED also goes to bluetoothReceiver, which treats it as a sign that the band
        // is connected.
        IntentFilter filter9 = new IntentFilter("com.elnora.STEPS_RECEIVED");
        registerReceiver(bluetoothReceiver, filter9);

        // getVersionReceiver and getVersionFirmwareReceiver share one filter. Each data-available
        // broadcast therefore both refreshes the firmware row of the band dialog and may start the
        // network status check.
        IntentFilter filter = new IntentFilter("com.elnora.ACTION_DATA_AVAILABLE");
        registerReceiver(getVersionReceiver, filter);
        registerReceiver(getVersionFirmwareReceiver, filter);

        IntentFilter batteryFilter = new IntentFilter("com.elnora.BATTERY_STATUS");
        registerReceiver(getBatteryStatus, batteryFilter);

        IntentFilter filter8 = new IntentFilter("start_anim");
        registerReceiver(startAnim, filter8);

        IntentFilter filter10 = new IntentFilter("stop_anim");
        registerReceiver(stopAnim, filter10);

        // Created before startRepeatingTask below, because the status checker posts itself through
        // this handler on its first run.
        mHandlerUpdateBandTime = new Handler();

        Globals.controlThreadSync = true;
        Globals.isOnWizard = false;

        //Check power plan and auto connect
        bluetoothMac = databaseHelper.getMACPairedBluetooth();
        // Auto-connect happens only for band owners who did not disconnect by hand. PowerPlan()
        // turns the stored plan into a name. "Default" and "High" both connect, while "PowerSaver"
        // leaves the band alone until the user reconnects from the menu or the band dialog.
        if ((Globals.devicesOwned.equals("band") || Globals.devicesOwned.equals("bandRing")) && !MyApplication.disconnectedByUser) {
            switch (PowerPlan()) {
                case "Default":
                    bluetoothConnection.connect(true);
                    break;
                case "High":
                    bluetoothConnection.connect(true);
                    break;
                case "PowerSaver":
                    break;
            }
        }
        // Read again on each resume so the globals follow the latest stored sync date.
        getLastSyncDate();

        // If the phone_locking row has lock_phone set to "1" and the unlock service is not already
        // marked as active, ScreenLockService is started. Any exception while reading the row is
        // printed and ignored. The cursor is closed either way.
        Cursor phoneLocking;
        phoneLocking = databaseHelper.selectEverything("phone_locking");
        phoneLocking.moveToFirst();
        try {
            if (phoneLocking != null) {
                if (phoneLocking.getCount() > 0) {
                    if (!Globals.unlockServiceActivated) {
                        if (phoneLocking.getString(phoneLocking.getColumnIndex("lock_phone")).equals("1")) {
                            Intent intent = new Intent(this, ScreenLockService.class);
                            startService(intent);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            phoneLocking.close();
        }


        // The measurement_system of the first user record becomes the preferred units; with no
        // record, the global keeps its previous value. Afterwards the database is closed, but only
        // if it is still open.
        Cursor userData = databaseHelper.getAllUserDataRecords();
        userData.moveToFirst();

        try {
            if (userData != null) {
                if (userData.getCount() > 0) {

                    Globals.preferredUnits = userData.getString(userData.getColumnIndex("measurement_system"));

                }
            }
        } finally {
            userData.close();

            if (databaseHelper.database.isOpen())
                databaseHelper.database.close();
        }

        // After a firmware upgrade the band is reconnected 2 seconds later, but only when it is
        // not already connected and a MAC is stored. The flag is cleared right away, so a quick
        // second resume does not schedule another attempt.
        if (Globals.recentlyUpgrated && !MyApplication.isBluetoothConnection && !bluetoothMac.isEmpty()) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    Toast.makeText(HomeScreenActivity.this, R.string.trying_to_connect, Toast.LENGTH_LONG).show();
                    bluetoothConnection.connect(true);

                }
            }, 2000);
            Globals.recentlyUpgrated = false;
        }

        // Runs the band-clock check now, and then every 10 seconds until onPause.
        startRepeatingTask();

        // start firmwareVersionChecker if Globals.remindMeLater is FALSE
        if (!Globals.remindMeLater) {
            // Unless the user chose to be reminded later, a timer asks the band for its firmware
            // version every 2 seconds, starting after a 2-second delay. It cancels itself on the
            // first tick after getVersionFirmwareReceiver sets Globals.inGetFirmware. onPause
            // clears that flag, so the next resume polls again.
            runOnUiThread(new Runnable() {
                public void run() {
                    timerGetFirmwareVersion = new Timer();
                    timerGetFirmwareVersion.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {

                            if (Globals.inGetFirmware) {
                                timerGetFirmwareVersion.cancel();
                            } else {
                                if(!isGetFirmwareCall){
                                    // isGetFirmwareCall is reset to false in onPause; while it is
                                    // false, each tick sends another firmware request.
                                    BluetoothUtils.getFirmwareVersion();
                                }
                            }
                        }

                    }, 2000, 2000L);
                }
            });
        }

        Log.e(TAG, "Is First Time" + String.valueOf(Globals.isFisrtTime));

        // Battery polling on the same 2-second schedule. Any earlier battery timer is cancelled
        // first, so only one polls at a time. A tick that finds the adapter in state 2 clears
        // isFisrtTime, which allows the 20 percent warning. Polling stops once getBatteryStatus
        // sets inGetBatteryStatus.
        if (Globals.isFisrtTime) {
            Log.e(TAG, "Run get Battery percetn");

            runOnUiThread(new Runnable() {
                public void run() {
                    if (timerGetBattery != null) {
                        timerGetBattery.cancel();
                    }
                    timerGetBattery = new Timer();
                    timerGetBattery.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            if (Globals.inGetBatteryStatus) {
                                timerGetBattery.cancel();
                            } else {
                                if (BluetoothUtils.isBluetoothEnable() == 2) {
                                    Log.e(TAG, "Set fisrtTime to false");
                                    Log.e(TAG, "Value of bluetootheEnable");
                                    Globals.isFisrtTime = false;
                                }
                                Log.e(TAG, "GET Battery Percent");
                                BluetoothUtils.getBatteryPercent();
                            }
                        }

                    }, 2000, 2000L);
                }
            });
        }

        // Cached adapter state. This code treats 1 as off and 2 as on; checkBandStatus reads it
        // again below.
        Globals.isBlueToothEnable = BluetoothUtils.isBluetoothEnable();
        checkFitnessStatus();
        // Alarms are reloaded from the alarm database so that the dialogs below and the recount at
        // the end work on current data.
        alarmList = AlaramDAO.getInstance().getRecords(DBHandler.getDBObj(0, this));

        // Refreshes the PIN, accessibility and keyboard flags and the padlock icon before the
        // padlock dialog may be reopened below.
        securityValidation();
        //Checking if user added goal or alarmhas been added
        if (Globals.isGoalUpdated == true) {
            // The goal flag is only cleared here; the fitness icon was already refreshed by
            // checkFitnessStatus above.
            if (Globals.isGoalUpdated)
                Globals.isGoalUpdated = false;

        }

        //Checking if user some security feature has been added
        if (Globals.isAccess == true) {
            // isAccess is set when a padlock dialog row sends the user to another screen. On
            // return the dialog is reopened to show the new state, and the flag is cleared so this
            // happens once.
            if (Globals.isAccess) {
                showPadlockDialog();
            }
            Globals.isAccess = false;
        }

        if (Globals.iskeyboardEnable == true) {
            if (Globals.iskeyboardEnable)
                Globals.iskeyboardEnable = false;
        }

        //Checking if user has updated any alarm
        if (Globals.isAlarmUpdated == true) {
            // Set by the alarms dialog rows before they open the alarm list or the notification
            // settings. Reopening the dialog shows the updated counts.
            if (Globals.isAlarmUpdated)
                showAlarmsDialog();
            Globals.isAlarmUpdated = false;
        }

        //Checking if user came back from band pairing
        if (Globals.isBluetoothActive == true) {
            // Set when the pair row of the band dialog launched the pairing screen, so the band
            // dialog reappears on return.
            showBandDialog();
            Globals.isBluetoothActive = false;
        }

        Log.i("ElnoraLifeFragment", "bandConnectionChecker: " + Globals.bandConnectionCheckerThreadRunning);

        controlThreadSync = true;
        // Sets the band icon and the bluetoothIsActive and bluetoothIsSaved flags from the live
        // connection, the adapter state and the stored MAC.
        checkBandStatus();

        // If the padlock dialog is still showing, for example when the user returns from input
        // settings without dismissing it, its keyboard star is switched on to match the new state.
        if (keyboardIsEnabled && padlockDialogVisible) {
            keyboardIndicator = ((ImageView) padlockDialogView.findViewById(R.id.keyboard_indicator));
            keyboardIndicator.setImageResource(R.drawable.yellow_star);
        }
        boolean notificationOn;
        notificationOn = notificationsActive();

        // notificationsIndicator is non-null only after an alarms dialog has been built. Its star
        // follows the global notification preference.
        if(notificationsIndicator!=null) {
            if (notificationOn) {
                notificationsIndicator.setImageResource(R.drawable.yellow_star);
            } else {
                notificationsIndicator.setImageResource(R.drawable.gray_star);
            }
        }
        if (mHandlerUpdateBandTime == null) {
            mHandlerUpdateBandTime = new Handler();
        }
        // Recounts now that alarmList was reloaded above, then sets the alarms icon again from the
        // fresh count.
        reviewAlarmActive();

        if(alarmsActive>0){
            alarms.setImageResource(R.drawable.alarm_black_active);
        }else{
            alarms.setImageResource(R.drawable.alarm_gray_warning);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //Stop the loop if the Activity is destroyed
        Globals.controlThreadSync = false;
        // Both the global and the local loop flags are cleared so that work checking them can stop
        // once the activity is gone.
        controlThreadSync = false;
    }

    @Override
    protected void onPause() {
        Log.e(TAG, "onPause");
        super.onPause();

        // Stop the loop if the Activity is paused
        Globals.controlThreadSync = false;
        // Stops the 10-second clock check, then unregisters every receiver added in onResume. It
        // also dismisses the firmware dialog, cancels both polling timers and resets their
        // in-progress flags, so the next onResume starts polling from scratch.
        stopRepeatingTask();

        unregisterReceiver(bluetoothReceiver);
        Globals.bandConnectionCheckerThreadRunning = false;
        unregisterReceiver(getVersionFirmwareReceiver);
        unregisterReceiver(getBatteryStatus);
        unregisterReceiver(getVersionReceiver);
        unregisterReceiver(startAnim);
        unregisterReceiver(stopAnim);

        if (dialogFirmwareUpdate != null) {
            dialogFirmwareUpdate.dismiss();
        }
        // Both timers are cancelled here; their tasks also stop by themselves once their flags are
        // set.
        timerGetFirmwareVersion.cancel();

        Log.e(TAG, "timer Get Battery cancel");
        timerGetBattery.cancel();

        // Clearing these flags lets the timers created on the next onResume poll again instead of
        // cancelling themselves on their first tick.
        Globals.inGetFirmware = false;
        Globals.inGetBatteryStatus = false;

        isGetFirmwareCall = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (Globals.devicesOwned.equals("band") || Globals.devicesOwned.equals("bandRing")) {
            // Band owners get the menu that has the band items; other users get the second menu.
            getMenuInflater().inflate(R.menu.main, menu);
        } else {
            getMenuInflater().inflate(R.menu.main2, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // Every menu choice first stops a running sync, including choices that only open another
        // screen.
        stopSync();

        // Reconnect is allowed only for band owners. With the adapter in state 1, a dialog offers
        // to turn it on. After turning it on, a background thread waits 5 seconds for the adapter
        // and then connects, skipping the connect while fitness data is being fetched. With the
        // adapter on, it connects if not already connected and a MAC is stored; otherwise a toast
        // says why it did not.
        if (id == R.id.reconnect_band) {
            if (Globals.devicesOwned.equals("band") || Globals.devicesOwned.equals("bandRing")) {
                Log.i("TAG", "user has band or band + ring");
                if(bluetoothConnection.isBluetoothEnable()==1){
                    Log.i("TAG", "bluetooth is off");

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setMessage(getString(R.string.bluetooth_alert))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.alert_dialog_keyboard_activate), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    Toast.makeText(HomeScreenActivity.this, R.string.trying_to_connect, Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                    mBluetoothAdapter.enable();

                                    Thread t = new Thread() {
                                        @SuppressWarnings("static-access")
                                        @Override
                                        public void run() {
                                            try {
                                                // give bluetooth time to turn on before connecting
                                                Thread.sleep(5000);
                                                Log.i("Thread", "about to connect");
                                                if(!Globals.gettingFitnessData)
                                                bluetoothConnection.connect(true);

                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    };

                                    t.start();
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            });
                    final AlertDialog alert = builder.create();
                    alert.show();


                } else {
                    Log.i("TAG", "bluetooth is on");
                    if (!MyApplication.isBluetoothConnection) {
                        if (!bluetoothMac.isEmpty()) {
                            Log.i("TAG", "bluetooth bluetooth connection is false and mac is not empty");
                            Toast.makeText(this, R.string.trying_to_connect, Toast.LENGTH_LONG).show();
                            bluetoothConnection.connect(true);
                        } else {
                            Toast.makeText(this, R.string.device_not_found, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.already_connected, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toast.makeText(this, R.string.option_not_allowed, Toast.LENGTH_LONG).show();
            }

        }

        // Settings, setup, about and help each return true after starting their screen. Setup uses
        // request code 100, which onActivityResult handles like any other code.
        if (id == R.id.action_settings) {
            Intent intent = new Intent(this, GlobalSettings.class);
            startActivity(intent);

            return true;
        }

        if (id == R.id.menu_device_setup) {
            Intent intent = new Intent(this, SetupNewDevice.class);
            startActivityForResult(intent, 100);

            return true;
        }

        if (id == R.id.menu_about_us) {
            Intent intent = new Intent(this, Help.class);
            startActivity(intent);

            return true;
        }

        // Logging out starts the login screen without returning, so the remaining id checks still
        // run and the superclass handler is reached at the end.
        if (id == R.id.close_session) {
            Globals.isLoged = false;
            Intent intentLogin = new Intent(this, LoginDoneActivity.class);
            startActivity(intentLogin);
        }

        if (id == R.id.menu_help) {
            Intent intent = new Intent(this, HelpActivity.class);
            startActivity(intent);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds one notification row for appName with status "1". It does so only when the app's
     * preference flag is false and no row with that app_package exists yet. The flag is committed
     * only after an insert, so an existing row leaves the flag unset.
     */
    private void addNewAppToNotifications(boolean notificationCreated, String appName, String sharedPrefsName) {

        if (!notificationCreated) {

            boolean exists = false;
            Cursor notificationsData;
            notificationsData = databaseHelper.selectEverything("notifications");

            // A linear scan of all notification rows; on an empty table, exists stays false.
            if (notificationsData.moveToFirst()) {
                do {
                    String appNameDb = notificationsData.getString(notificationsData.getColumnIndex("app_package"));
                    if (appNameDb.equals(appName)) {
                        exists = true;
                    }
                } while (notificationsData.moveToNext());
            }

            if (!exists) {
                databaseHelper.saveNotificationData(appName, "1");
                editor.putBoolean(sharedPrefsName, true);
                editor.commit();
            }

            if (notificationsData != null && !notificationsData.isClosed()) {
                notificationsData.close();
            }
        }
    }

    /**
     * Press back twice to exit. The first press shows a toast and arms exit for 3000 ms. A second
     * press within that window finishes the activity; otherwise the posted runnable resets the
     * flag.
     */
    public void onBackPressed() {
        if (exit) {
            finish(); // finish activity
        } else {
            Toast.makeText(this, getString(R.string.exit), Toast.LENGTH_SHORT).show();
            exit = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exit = false;
                }
            }, 3 * 1000);

        }
    }

    /**
     * Every result clears Globals.isOnWizard. Request code 900 is only logged, and resultCode and
     * data are not read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Globals.isOnWizard = false;
        if (requestCode == 900) {
            Log.i("Home screen", "here is jhony");
        }
    }

    /**
     * Seeds the six base notification rows, each with status "0", only when the notifications
     * query returns no rows. notificationsCreated is marked only in that case. If the table
     * already has rows, the flag stays unset and the check runs again on the next create.
     */
    private void setNotificationsSettings() {

        Cursor notificationsData;

        notificationsData = databaseHelper.selectEverything("notifications");

        try {
            if (notificationsData == null || notificationsData.getCount() < 1) {
                databaseHelper.saveNotificationData("Phone Calls", "0");
                databaseHelper.saveNotificationData("Whatsapp", "0");
                databaseHelper.saveNotificationData("Twitter", "0");
                databaseHelper.saveNotificationData("Facebook", "0");
                databaseHelper.saveNotificationData("Gmail", "0");
                databaseHelper.saveNotificationData("Hangouts", "0");

                editor.putBoolean("notificationsCreated", true);
                editor.commit();
            }

        } finally {
            notificationsData.close();
            if (databaseHelper.database.isOpen()) {
                databaseHelper.database.close();
            }
        }
    }

    /**
     * Seeds each settings table only when it is empty, closing the cursor and the database after
     * each one. The fitness goal defaults to 10000 steps. checkFitnessStatus and showFitnessDialog
     * later read the first rows of fitness_settings and activity_alarm without checking that they
     * exist, so they depend on these seeds.
     */
    private void setDefaultSettings() {
        Log.i("TAG", "setting default settings");

        Cursor fitnessSettings;
        fitnessSettings = databaseHelper.selectEverything("fitness_settings");

        try {
            if (fitnessSettings == null || fitnessSettings.getCount() < 1) {
                databaseHelper.saveFitnessSettings(10000);
            }

        } finally {
            fitnessSettings.close();
            if (databaseHelper.database.isOpen()) {
                databaseHelper.database.close();
            }
        }

        Cursor NFCSettings;
        NFCSettings = databaseHelper.selectEverything("nfc_settings");

        try {
            if (NFCSettings == null || NFCSettings.getCount() < 1) {
                databaseHelper.saveNFCSettings("1");
            }

        } finally {
            NFCSettings.close();
            if (databaseHelper.database.isOpen()) {
                databaseHelper.database.close();
            }
        }

        Cursor pwGeneratorSettings;
        // The password-generator defaults are checked through a dedicated query method instead of
        // selectEverything.
        pwGeneratorSettings = databaseHelper.getPwGenSettings();

        try {
            if (pwGeneratorSettings == null || pwGeneratorSettings.getCount() < 1) {
                databaseHelper.savePwGeneratorSettings(8, 1, 1, 1, 0);
            }

        } finally {
            pwGeneratorSettings.close();
            if (databaseHelper.database.isOpen()) {
                databaseHelper.database.close();
            }
        }

        Cursor phoneLockingSettings;
        phoneLockingSettings = databaseHelper.selectEverything("phone_locking");

        try {
            if (phoneLockingSettings == null || phoneLockingSettings.getCount() < 1) {
                databaseHelper.savePhoneLockingSettings("0", "0", "0", "60", "0", "1", "0");
            }

        } finally {
            phoneLockingSettings.close();

            if (databaseHelper.database.isOpen()) {
                databaseHelper.database.close();
            }
        }

        Cursor alarmData;
        alarmData = databaseHelper.selectEverything("activity_alarm");

        try {
            if (alarmData == null || alarmData.getCount() < 1) {
                databaseHelper.saveAlarmData("", "", "", "", 0);
            }

        } finally {
            alarmData.close();

            if (databaseHelper.database.isOpen()) {
                databaseHelper.database.close();
            }
        }

        // Marked as done only after every table was checked, so a crash partway through reruns the
        // whole seeding.
        editor.putBoolean("defaultSettingsDone", true);
        editor.commit();

    }

    /**
     * True only when there is an active network and it reports being connected; a null active
     * network counts as offline. onCreate stores the result in Globals.networkAvailable, which
     * gates the status request.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Both animation broadcasts just call updateHeader, which reads Globals.sync to decide whether
     * to spin or hide the sync icon. Nothing in the intent itself is used.
     */
    private final BroadcastReceiver startAnim = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateHeader();
        }
    };

    private final BroadcastReceiver stopAnim = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateHeader();
        }
    };

    /**
     * Updates the band clock while connected, then schedules itself again 10000 ms later. The
     * cycle ends only when stopRepeatingTask removes it from the handler.
     */
    private final Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {

            if (MyApplication.isBluetoothConnection) {
                UpdateTimeInBand();
            }

            int mInterval = 10000;
            mHandlerUpdateBandTime.postDelayed(mStatusChecker, mInterval);

        }
    };

    /**
     * Runs the first check at once on the calling thread instead of waiting 10 seconds.
     */
    private void startRepeatingTask() {
        mStatusChecker.run();
    }

    private void stopRepeatingTask() {
        mHandlerUpdateBandTime.removeCallbacks(mStatusChecker);
    }

    /*Sets the band clock on the first check of each day, and once more on the same day
    when more than 4 hours have passed since the stored update time*/

    private void UpdateTimeInBand() {

        // Two preference keys drive this: lastUpdateTime holds the first clock set of a day, and
        // timesInDay counts the extra sets made on that same day.
        Date lasupdateTime;
        int timesInDay;

        if (SharedPreferencesHelper.CheckIfKeyExist(getApplicationContext(), "lastUpdateTime")) {

            lasupdateTime = SharedPreferencesHelper.ReadDateFromSharedPreferences(getApplicationContext().getApplicationContext(), "lastUpdateTime");

            Date currentDate = new Date();

            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            cal1.setTime(lasupdateTime);
            cal2.setTime(currentDate);

            // Two times fall on the same day when year and day-of-year match in the default time
            // zone.
            boolean sameDay = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                    cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);

            if (sameDay) {//Time in the band has been updated some time of the day
                if (SharedPreferencesHelper.CheckIfKeyExist(getApplicationContext().getApplicationContext(), "timesInDay")) {
                    timesInDay = SharedPreferencesHelper.ReadIntFromSharedPreferences(getApplicationContext().getApplicationContext(), "timesInDay");

                    if (timesInDay < 1) {

                        // Only HOUR_OF_DAY is compared, so minutes are ignored. A stored 08:59 and
                        // a current 13:00 give 5, which is more than 4, so the clock is set and
                        // timesInDay becomes 1. Because only a count below 1 passes, there is at
                        // most one extra set per day. At 12:00 the difference is 4, so nothing
                        // happens.
                        int differenceInHour = cal2.get(Calendar.HOUR_OF_DAY) - cal1.get(Calendar.HOUR_OF_DAY);

                        if (differenceInHour > 4) {//Go to update because more than 4 hours have passed

                            BluetoothUtils.setTime();
                            int newTimes = timesInDay + 1;
                            SharedPreferencesHelper.WriteIntToSharedPreferences(getApplicationContext().getApplicationContext(), "timesInDay", newTimes);
                        }
                    }
                }

            } else {//Update time in the band and initialize the values on the sharedpreferences
                // A new day stores the current time as the base and resets the counter to 0, so
                // the 4-hour window for the extra set counts from this moment.
                SharedPreferencesHelper.WriteDateToSharedPreferences(getApplicationContext(), "lastUpdateTime", new Date());
                SharedPreferencesHelper.WriteIntToSharedPreferences(getApplicationContext(), "timesInDay", 0);
                BluetoothUtils.setTime();
            }

        } else {//First time that the user use the application,must initialize the values

            // When no time is stored yet, the same reset is done and the clock is set right away.
            SharedPreferencesHelper.WriteDateToSharedPreferences(getApplicationContext(), "lastUpdateTime", new Date());
            SharedPreferencesHelper.WriteIntToSharedPreferences(getApplicationContext(), "timesInDay", 0);
            BluetoothUtils.setTime();

        }

    }

    /**
     * Runs on every data-available broadcast. It first sets inGetFirmware, which makes the
     * firmware timer cancel itself on its next tick. The network check starts only when a firmware
     * version is already known and the network was available when the activity was created.
     */
    private final BroadcastReceiver getVersionFirmwareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Globals.inGetFirmware = true;
            Log.i(TAG, "on get firmware receiver");
            if (!Globals.softwareVersion.isEmpty()) {
                if (Globals.networkAvailable) {
                    // Only executed if there are no running tasks or current task is finished
                    if (objAsyncTask != null) {
                        // A task that is still PENDING or RUNNING blocks a new one, so overlapping
                        // broadcasts do not send duplicate requests.
                        if (objAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
                            objAsyncTask = new AsyncTaskNetwork();
                            objAsyncTask.execute("FirmwareAppStatus");
                        }
                    } else {
                        objAsyncTask = new AsyncTaskNetwork();
                        objAsyncTask.execute("FirmwareAppStatus");
                    }
                } else {
                    Log.i(TAG, "no network available");
                }
            }
        }
    };

    /**
     * Runs on each battery-status broadcast and writes into the current band dialog view, whether
     * or not that dialog is showing.
     */
    private final BroadcastReceiver getBatteryStatus = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.e(TAG, "Battery indicator: " + Globals.bandBatteryPercent);
            ((RelativeLayout) dialogBandView.findViewById(R.id.battery_layout)).setVisibility(View.VISIBLE);
            // The battery row is made visible and its text is blanked before the new value is
            // written.
            TextView battery = ((TextView) dialogBandView.findViewById(R.id.battery));
            battery.setText("");

            ImageView battery_stat = ((ImageView) dialogBandView.findViewById(R.id.battery_stat));

            // Only the exact strings "100", "80", "60", "40", "20" and "0" change the battery
            // image, and "0" uses the lowest image. Any other value, such as "55", keeps the
            // previous image while the text still reads "55%".
            if (!Globals.bandBatteryPercent.isEmpty()) {
                battery.setText(Globals.bandBatteryPercent + "%");
                if (Globals.bandBatteryPercent.equals("100")) {
                    battery_stat.setImageResource(R.drawable.battery_100);
                }

                if (Globals.bandBatteryPercent.equals("80")) {
                    battery_stat.setImageResource(R.drawable.battery_80);
                }

                if (Globals.bandBatteryPercent.equals("60")) {
                    battery_stat.setImageResource(R.drawable.battery_60);
                }

                if (Globals.bandBatteryPercent.equals("40")) {
                    battery_stat.setImageResource(R.drawable.battery_40);
                }

                if (Globals.bandBatteryPercent.equals("20")) {
                    battery_stat.setImageResource(R.drawable.battery_20);
                }

                if (Globals.bandBatteryPercent.equals("0")) {
                    battery_stat.setImageResource(R.drawable.battery_10);
                }
                // A non-empty reading makes the battery timer stop on its next tick.
                Globals.inGetBatteryStatus = true;


                // The low-battery warning needs a reading of exactly "20", no earlier showing in
                // this activity instance, and isFisrtTime already cleared by a battery timer tick
                // that saw the adapter on.
                if (Globals.bandBatteryPercent.equals("20") && !isDialogBatteryShown && !Globals.isFisrtTime) {
                    show20BetteryState();
                }

                // Starts SyncService one second later when the battery is above 20 percent,
                // auto-sync has not started yet, and the power plan is not PowerSaver. For
                // example, "40" with the "Default" plan starts it, while "20" does not. autoSync
                // is set when the posted runnable runs.
                if (Integer.parseInt(Globals.bandBatteryPercent) > 20 && !autoSync && !POWER_SAVER.equalsIgnoreCase(PowerPlan())) {//Start the background sync service once

                    Runnable run = new Runnable() {
                        @Override
                        public void run() {

                            final Intent intentSync = new Intent(HomeScreenActivity.this, SyncService.class);
                            startService(intentSync);
                            autoSync = true;
                        }
                    };

                    new Handler().postDelayed(run, 1000);


                }

            } else {
                // An empty reading leaves the text blank and keeps the image unchanged.
                Globals.bandBatteryPercent = "";
                battery.setText("");
            }

        }


    };

    /**
     * Handles ACL connect, ACL disconnect and the app's STEPS_RECEIVED broadcast.
     * Disconnect-requested is registered too, but no branch here matches it.
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            Log.e(TAG, "onBluetoothReceiver" + action);

            if (intent.getAction().equals("com.elnora.animation")) {
                Log.i(TAG, "*****GOT THE INTENT********");
            }

            // On connect, this sets the shared connection flag, updates the icon through band.post
            // and updates the band dialog rows. After a firmware upgrade it also sets the band
            // clock 1 second later. It then restarts battery polling.
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                bluetoothWasOff = false;
                Log.i(TAG, "bluetooth connected");

                MyApplication.isBluetoothConnection = true;
                // band.post queues the icon change on the view's message queue instead of setting
                // it inline.
                band.post(new Runnable() {
                    public void run() {
                        band.setImageResource(R.drawable.band_black_active);
                    }
                });

                if (dialogBandView != null) {
                    ((ImageView) dialogBandView.findViewById(R.id.band_connect_active)).setImageResource(R.drawable.checked);
                    TextView activate_3 = (TextView) dialogBandView.findViewById(R.id.activate3);
                    activate_3.setText(appUtils.getStr(HomeScreenActivity.this, R.string.bt_connected));
                    CommonUtils.setRegularFont(activate_3, HomeScreenActivity.this);

                    ImageView bluetootStatusIndicator = ((ImageView) dialogBandView.findViewById(R.id.bluetooth_indicator));
                    TextView option_1 = (TextView) dialogBandView.findViewById(R.id.option_1);
                    CommonUtils.setBoldFont(option_1, HomeScreenActivity.this);
                    TextView activate = (TextView) dialogBandView.findViewById(R.id.activate);
                    CommonUtils.setRegularFont(activate, HomeScreenActivity.this);
                    activate.setText(appUtils.getStr(HomeScreenActivity.this, R.string.bt_on));

                    bluetootStatusIndicator.setImageResource(R.drawable.checked);

                }

                if (Globals.recentlyUpgrated) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            BluetoothUtils.setTime();
                            Globals.recentlyUpgrated = false;
                        }
                    }, 1000);

                }

                getBatteryIfConnected();

            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                    /*Stop any running synchronization service*/
                Log.i(TAG, "device has disconnected");
                // On disconnect, this clears the connection and sync flags, stops SyncService,
                // greys the band icon and hides the sync spinner. In the band dialog, the
                // Bluetooth row shows "off" only when the adapter is not in state 2. The connect
                // row always switches to reconnect, and the battery and firmware rows are hidden.
                MyApplication.isBluetoothConnection = false;
                Globals.sync = false;

                Intent intentSyncStop = new Intent(HomeScreenActivity.this, SyncService.class);
                stopService(intentSyncStop);

                band.post(new Runnable() {
                    public void run() {
                        band.setImageResource(R.drawable.band_gray_warning);
                    }
                });

                Globals.sync = false;
                clearAnim();

                if (dialogBandView != null) {
                    if(BluetoothUtils.isBluetoothEnable()!=2){
                        bluetoothIsActive = false;
                        TextView option_1 = (TextView) dialogBandView.findViewById(R.id.option_1);
                        option_1.setText(appUtils.getStr(HomeScreenActivity.this, R.string.bt_off));

                        CommonUtils.setBoldFont(option_1, HomeScreenActivity.this);
                        TextView activate = (TextView) dialogBandView.findViewById(R.id.activate);
                        activate.setText(appUtils.getStr(HomeScreenActivity.this, R.string.bt_turn_on));
                        CommonUtils.setRegularFont(activate, HomeScreenActivity.this);
                        ((ImageView) dialogBandView.findViewById(R.id.bluetooth_indicator)).setImageResource(R.drawable.warning);
                    }

                    ((ImageView) dialogBandView.findViewById(R.id.band_connect_active)).setImageResource(R.drawable.warning);
                    TextView activate_3 = (TextView) dialogBandView.findViewById(R.id.activate3);
                    activate_3.setText(appUtils.getStr(HomeScreenActivity.this, R.string.bt_reconnect));
                    CommonUtils.setRegularFont(activate_3, HomeScreenActivity.this);

                    ((RelativeLayout) dialogBandView.findViewById(R.id.battery_layout)).setVisibility(View.GONE);
                    ((RelativeLayout) dialogBandView.findViewById(R.id.firm)).setVisibility(View.GONE);

                }

            } else if (action.equals("com.elnora.STEPS_RECEIVED")) {
                // A steps broadcast is treated like a connect: the flag and icon are set and a
                // pending post-upgrade clock set is scheduled. Battery polling is not restarted
                // here.
                bluetoothWasOff = false;
                Log.i(TAG, "bluetooth steps received");

                MyApplication.isBluetoothConnection = true;
                band.post(new Runnable() {
                    public void run() {
                        band.setImageResource(R.drawable.band_black_active);
                    }
                });

                if (Globals.recentlyUpgrated) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            BluetoothUtils.setTime();
                            Globals.recentlyUpgrated = false;
                        }
                    }, 1000);
                }
            }
        }
    };

    /**
     * Acts only after showBandDialog has set dialogOpen. It makes the firmware row visible. When
     * Globals.isFirmwareUpdated is false, the row opens OtaActivity and closes the band dialog;
     * otherwise the row just shows the up-to-date text.
     */
    private final BroadcastReceiver getVersionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getResultExtras(true);

            if (dialogOpen) {
                RelativeLayout firmware = (RelativeLayout) dialogBandView.findViewById(R.id.firm);
                firmware.setVisibility(View.VISIBLE);

                ((ImageView) dialogBandView.findViewById(R.id.cloud)).setImageResource(R.drawable.cloud_download);
                TextView update = ((TextView) dialogBandView.findViewById(R.id.update));

                String textToShow;

                if (Globals.isFirmwareUpdated) {
                    textToShow = context.getString(R.string.ot_updated);
                    Log.i("FirmwareVersion", "if update: " + Globals.softwareVersion);
                } else {
                    firmware.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                Intent intent = new Intent(v.getContext(), OtaActivity.class);
                                startActivity(intent);
                                bandDialog.dismiss();
                            } catch (Exception ex) {
                                Log.e("DeviceInfo", ex.getMessage());
                            }
                        }
                    });

                    textToShow = context.getString(R.string.ot_update_ready);
                    Log.i("FirmwareVersion", "if not updated: " + Globals.softwareVersion);
                }

                update.setText(textToShow);
            }

        }
    };

    /**
     * Firmware update prompt. Accepting opens OtaActivity; declining sets remindMeLater, so the
     * next onResume skips firmware polling. isDialogUpdateFirmwareOpen is true from show until a
     * button or a dismissal clears it.
     */
    private void showUpdateAvailable() {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.new_version_message_firmware);
            builder.setTitle(R.string.title_new_firmware_update);
            builder.setPositiveButton(R.string.positive_dialog_firmware, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();

                    try {
                        Intent intent = new Intent(HomeScreenActivity.this, OtaActivity.class);
                        startActivity(intent);
                    } catch (Exception ex) {
                        Log.e("DeviceInfo", ex.getMessage());
                    }
                    isDialogUpdateFirmwareOpen = false;
                }
            });
            builder.setNegativeButton(R.string.negative_dialog_firmware, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Globals.remindMeLater = true;
                    dialog.dismiss();
                    isDialogUpdateFirmwareOpen = false;
                }
            });

            // Stored in the shared dialogFirmwareUpdate field, which onPause dismisses. The
            // dismiss listener clears the open flag even when the user taps outside the dialog.
            dialogFirmwareUpdate = builder.create();
            dialogFirmwareUpdate.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface arg0) {
                    isDialogUpdateFirmwareOpen = false;
                }
            });

            dialogFirmwareUpdate.setCanceledOnTouchOutside(true);
            dialogFirmwareUpdate.setIconAttribute(android.R.attr.alertDialogIcon);
            dialogFirmwareUpdate.show();
            isDialogUpdateFirmwareOpen = true;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Prompt for an app update only. Accepting opens the store listing through openGooglePlay;
     * declining sets remindMeLater.
     */
    private void showUpdateAppAvailable() {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(R.string.new_app_dialog_title);
            builder.setMessage(R.string.new_app_dialog_message);
            builder.setPositiveButton(R.string.new_app_dialog_positive, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();

                    try {
                        openGooglePlay();
                    } catch (Exception ex) {
                        Log.e(TAG, ex.getMessage());
                    }
                }
            });
            builder.setNegativeButton(R.string.negative_dialog_firmware, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Globals.remindMeLater = true;
                    dialog.dismiss();
                }
            });

            AlertDialog dialogAppUpdate = builder.create();
            dialogAppUpdate.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface arg0) {

                }
            });

            dialogAppUpdate.setCanceledOnTouchOutside(true);
            dialogAppUpdate.setIconAttribute(android.R.attr.alertDialogIcon);
            dialogAppUpdate.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Shown instead of the two separate prompts when both the app and the firmware need updating.
     * It offers the app update, with the same button behaviour as the app-only prompt.
     */
    private void showUpdateAppFirmwareAvailable() {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(R.string.new_app_firm_dialog_title);
            builder.setMessage(R.string.new_app_dialog_message);
            builder.setPositiveButton(R.string.new_app_dialog_positive, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();

                    try {
                        openGooglePlay();
                    } catch (Exception ex) {
                        Log.e(TAG, ex.getMessage());
                    }
                }
            });

            builder.setNegativeButton(R.string.negative_dialog_firmware, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Globals.remindMeLater = true;
                    dialog.dismiss();
                }
            });

            AlertDialog dialogAppFirmwareUpdate = builder.create();
            dialogAppFirmwareUpdate.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface arg0) {

                }
            });

            dialogAppFirmwareUpdate.setCanceledOnTouchOutside(true);
            dialogAppFirmwareUpdate.setIconAttribute(android.R.attr.alertDialogIcon);
            dialogAppFirmwareUpdate.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Low-battery warning. OK just closes it. The other button opens DeviceInfo for the first
     * stored Bluetooth device, passing id "1" and type "Blutooth", the same keys PowerPlan uses;
     * with no stored device nothing opens. isDialogBatteryShown is set after showing, so this
     * instance does not show the warning again.
     */
    private void show20BetteryState() {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(R.string.message_battery_state);
            builder.setTitle(R.string.title_battery_state);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.change_battery_state, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    dialog.dismiss();

                    try {

                        // Creates a new helper just for this lookup and closes its database
                        // afterwards.
                        databaseHelper = new PwdDatabaseHelper(HomeScreenActivity.this);
                        Cursor bluetoothDevices = databaseHelper.getAllBluetoothDevicesRecords();

                        if (bluetoothDevices.moveToFirst()) {

                            Intent intentDeviceInfo = new Intent(HomeScreenActivity.this, DeviceInfo.class);
                            intentDeviceInfo.putExtra("id", "1");
                            intentDeviceInfo.putExtra("deviceName", bluetoothDevices.getString(bluetoothDevices.getColumnIndex("device_name")));
                            intentDeviceInfo.putExtra("type", "Blutooth");
                            startActivity(intentDeviceInfo);

                        }
                        bluetoothDevices.close();
                        databaseHelper.database.close();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });

            dialogFirmwareUpdate = builder.create();
            dialogFirmwareUpdate.setCanceledOnTouchOutside(true);
            dialogFirmwareUpdate.setIconAttribute(android.R.attr.alertDialogIcon);
            dialogFirmwareUpdate.show();
            isDialogBatteryShown = true;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Runs the firmware/app status request off the UI thread and shows the update dialogs from
     * onPostExecute on the UI thread. The request sends the band's firmware version from Globals
     * and this app's versionName.
     */
    private class AsyncTaskNetwork extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected String doInBackground(String... params) {
            // Possible results: "FirmwareAppStatus" after a parsed reply, "Error" when the network
            // helper returns "error", and "Excecuted" on any exception or for any other option
            // name. onPostExecute acts only on the first.
            String optionSelecting = params[0];
            Log.i("OTAActivity", optionSelecting);
            String result = "Error";
            String response;

            try {
                if (optionSelecting.equals("FirmwareAppStatus")) {
                    NetworkManager networkObject = new NetworkManager();
                    //Get the current version of the app
                    PackageInfo pInfo = null;
                    try {
                        pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The versionName of this app's own package is sent along with the firmware
                    // version.
                    String appVersion = pInfo.versionName;

                    if (appVersion.isEmpty()) {
                        appVersion = "";
                    }

                    System.out.println("LOG: Software version: " + Globals.softwareVersion);

                    response = networkObject.getFirmwareStatusString("http://api.example/webservices/api.php/FirmwareAppStatus/CheckStatus", 10000,
                            Globals.softwareVersion, appVersion);
                    Log.e(TAG, "Response: " + response);
                    // The reply is JSON with the booleans firmware_status and app_status, where
                    // true means an update exists, so each is negated into its isXUpdated global.
                    // For example, firmware_status true and app_status false give
                    // isFirmwareUpdated false and isAppUpdated true.
                    if (response.equals("error")) {
                        result = "Error";
                    } else {
                        JSONObject jsonObj = new JSONObject(response);
                        Globals.isFirmwareUpdated = !((Boolean) jsonObj.get("firmware_status"));
                        Globals.isAppUpdated = !((Boolean) jsonObj.get("app_status"));
                        result = "FirmwareAppStatus";
                    }
                } else {
                    result = "Excecuted";
                }
            } catch (Exception ex) {
                Log.e(TAG, "Exception" + ex.getMessage());
                return "Excecuted";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            // When both updates are pending, the combined prompt is shown. Otherwise each pending
            // update gets its own prompt, and the firmware one appears only if its dialog is not
            // already open. With the example above, only the firmware prompt appears.
            if (result.equals("FirmwareAppStatus")) {

                if (!Globals.isAppUpdated && !Globals.isFirmwareUpdated) {
                    showUpdateAppFirmwareAvailable();
                } else {
                    if (!Globals.isAppUpdated) {
                        showUpdateAppAvailable();
                    }
                    if (!Globals.isFirmwareUpdated && !isDialogUpdateFirmwareOpen) {
                        showUpdateAvailable();
                    }
                }
            }
        }
    }

    /**
     * Single click handler for the header icons, chosen by view id; unknown ids do nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.sync:
                showSyncDialog();

                break;
            case R.id.band:
                showBandDialog();
                break;
            case R.id.update_data_dashboard:
                stopSync();
                break;
            case R.id.padlock:
                showPadlockDialog();
                break;
            case R.id.fitness:
                showFitnessDialog();
                break;
            case R.id.alarms:
                showAlarmsDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Turns the stored power_plan of device "1"/"Blutooth" into a name: 0 gives "PowerSaver", 1
     * "Default" and 2 "High". A missing row, a read error, or any other number such as 3 falls
     * back to "Default". A fresh helper is created, and its database is closed in the finally
     * block.
     */
    private String PowerPlan() {
        int localPlan = 1;
        boolean poweSaveractive = true;

        Cursor deviceData = null;
        databaseHelper = new PwdDatabaseHelper(HomeScreenActivity.this);
        try {

            deviceData = databaseHelper.getDeviceData("1", "Blutooth");

            if (deviceData.moveToFirst()) {
                localPlan = deviceData.getInt(deviceData.getColumnIndex("power_plan"));

                switch (localPlan) {
                    case 0:
                        poweSaveractive = false;
                        break;
                    case 1:
                        poweSaveractive = true;
                        break;
                    case 2:
                        poweSaveractive = true;
                        break;
                }

            } else {
                localPlan = 1;
                poweSaveractive = true;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            localPlan = 1;
            poweSaveractive = true;
        } finally {
            deviceData.close();
            databaseHelper.database.close();
        }

        if (!poweSaveractive) {
            return "PowerSaver";
        } else {
            switch (localPlan) {
                case 0:
                    return "PowerSaver";
                case 1:
                    return "Default";
                case 2:
                    return "High";
            }
        }

        return "Default";
    }

    /**
     * Tries the market: scheme first, then the web store page, and shows a toast only if neither
     * one has a handler.
     */
    private void openGooglePlay() {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setData(Uri.parse("market://details?id=com.elnora.lycoslife"));

        if (!MyStartActivity(intent)) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.elnora.lycoslife"));

            if (!MyStartActivity(intent)) {
                Toast.makeText(this, R.string.no_market, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns false only when no activity can handle the intent; any other exception propagates to
     * the caller.
     */
    private boolean MyStartActivity(Intent aIntent) {
        try {
            startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Three outcomes. If connected, the icon is active and the adapter counts as on with the band
     * saved. If not connected and the adapter is in state 1, the adapter counts as off and the
     * saved flag is left as it was. Otherwise the adapter counts as on, and saved depends on
     * whether a MAC is stored. The icon is grey in every not-connected case.
     */
    private void checkBandStatus(){

        Globals.isBlueToothEnable = BluetoothUtils.isBluetoothEnable();
        // This local MAC shadows the field of the same name; the field itself is refreshed in
        // onResume.
        String bluetoothMac = databaseHelper.getMACPairedBluetooth();
        databaseHelper.database.close();
        Log.i(TAG, "is bluetooth enable? " + Globals.isBlueToothEnable);
        Log.i(TAG, "is bluetooth connection? " + MyApplication.isBluetoothConnection);
        if(MyApplication.isBluetoothConnection){
            band.setImageResource(R.drawable.band_black_active);
            bluetoothIsActive = true;
            bluetoothIsSaved = true;
        }else{
            if(Globals.isBlueToothEnable==1){
                band.setImageResource(R.drawable.band_gray_warning);
                Log.e(TAG, "no band");
                bluetoothIsActive = false;

            }else{
                if(bluetoothMac.isEmpty()){
                    band.setImageResource(R.drawable.band_gray_warning);
                    Log.e(TAG, "no band");
                    bluetoothIsActive = true;
                    bluetoothIsSaved = false;
                } else {
                    band.setImageResource(R.drawable.band_gray_warning);
                    Log.e(TAG, "no band");
                    bluetoothIsActive = true;
                    bluetoothIsSaved = true;
                }
            }
        }
    }

    /**
     * Reads the goal and the activity-alarm status from the first rows. An empty or "0" goal greys
     * the icon, and so does status "0". Only a set goal together with an active alarm switches to
     * the OK icon, which is why that assignment comes last. Example: goal "10000" with status "0"
     * leaves the grey icon.
     */
    private void checkFitnessStatus(){
        String dailyGoalFromDB;
        String status;
        Cursor data;
        data = databaseHelper.selectEverything("fitness_settings");
        try {
            data.moveToFirst();
            dailyGoalFromDB = data.getString(data.getColumnIndex("goal"));
        } finally {
            data.close();
            databaseHelper.database.close();
        }
        Cursor alarmData;
        alarmData = databaseHelper.selectEverything("activity_alarm");
        try {
            alarmData.moveToFirst();
            status = alarmData.getString(alarmData.getColumnIndex("status"));
        } finally {
            alarmData.close();
            databaseHelper.database.close();
        }

        if (!dailyGoalFromDB.isEmpty() && !dailyGoalFromDB.equals("0")) {
            isDailyGoalset = true;
        } else {
            fitness.setImageResource(R.drawable.fitness_gray_warning);
            isDailyGoalset = false;
        }

        if (status.equals("0")) {
            fitness.setImageResource(R.drawable.fitness_gray_warning);
            isAlarmStatusActive = false;
        } else {
            isAlarmStatusActive = true;
        }
        if (isDailyGoalset && isAlarmStatusActive) {
            fitness.setImageResource(R.drawable.fitness_black_goal_alarm_ok);
        }
    }

    /**
     * Builds the security dialog from fresh flags, since securityValidation runs first. Row texts
     * follow the PIN, accessibility and keyboard flags, and click targets are attached in onShow.
     * If a security dialog is already showing, the new view is built but not shown.
     */
    private void showPadlockDialog() {
        padlockDialogVisible = true;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        padlockDialogView = inflater.inflate(R.layout.padlock_dialog, null);

        securityValidation();

        TextView orders =((TextView) padlockDialogView.findViewById(R.id.orders));
        CommonUtils.setRegularFont(orders, this);
        TextView option3 = (TextView) padlockDialogView.findViewById(R.id.option_3);
        CommonUtils.setBoldFont(option3, this);
        TextView option4 = (TextView) padlockDialogView.findViewById(R.id.option_4);
        CommonUtils.setBoldFont(option4, this);
        TextView steps = (TextView) padlockDialogView.findViewById(R.id.steps);
        CommonUtils.setRegularFont(steps, this);
        TextView activate_3 = ((TextView) padlockDialogView.findViewById(R.id.activate3));
        CommonUtils.setRegularFont(activate_3, this);
        TextView activate_4 = ((TextView) padlockDialogView.findViewById(R.id.activate4));
        CommonUtils.setRegularFont(activate_4, this);

        // Step counter: "1/2" when exactly one of accessibility and keyboard is on, "2/2" when
        // both are. With neither, the layout's own text stays.
        if (accesabilityIsActive && !keyboardIsEnabled) {
            steps.setText("1/2");
        } else if (keyboardIsEnabled && !accesabilityIsActive) {
            steps.setText("1/2");
        } else if (accesabilityIsActive && keyboardIsEnabled) {
            steps.setText("2/2");
        }

        if (pinIsSet) {
            TextView option_1 = ((TextView) padlockDialogView.findViewById(R.id.option_1));
            CommonUtils.setBoldFont(option_1, this);
            TextView activate = (TextView) padlockDialogView.findViewById(R.id.activate);
            CommonUtils.setRegularFont(activate, this);
            ImageView pinIndicator = ((ImageView) padlockDialogView.findViewById(R.id.set_pin_indicator));
            pinIndicator.setImageResource(R.drawable.checked);
        } else {
            TextView option_1 = ((TextView) padlockDialogView.findViewById(R.id.option_1));
            option_1.setText(getString(R.string.sc_pin_unset));
            CommonUtils.setBoldFont(option_1, this);
            TextView activate = (TextView) padlockDialogView.findViewById(R.id.activate);
            activate.setText(getString(R.string.sc_set_pass));
            CommonUtils.setRegularFont(activate, this);
        }

        if (accesabilityIsActive) {
            ImageView accesabilityIndicator = (ImageView) padlockDialogView.findViewById(R.id.accesability_indicator);
            accesabilityIndicator.setImageResource(R.drawable.yellow_star);
            TextView activate3 = (TextView) padlockDialogView.findViewById(R.id.activate3);
            activate3.setText(getString(R.string.sc_acc_enable));
        } else {
            TextView option_3 = (TextView) padlockDialogView.findViewById(R.id.option_3);
            option_3.setText(getString(R.string.sc_acc_disabled));
            TextView activate3 = (TextView) padlockDialogView.findViewById(R.id.activate3);
            activate3.setText(getString(R.string.sc_active_acc));
            Log.i(TAG, "accesabilityIsActive is false");
        }
        if (keyboardIsEnabled) {
            keyboardIndicator = (ImageView) padlockDialogView.findViewById(R.id.keyboard_indicator);
            keyboardIndicator.setImageResource(R.drawable.yellow_star);
            final TextView activate4 = (TextView) padlockDialogView.findViewById(R.id.activate4);
            activate4.setText(getString(R.string.sc_key_active));
        } else {
            TextView option_4 = (TextView) padlockDialogView.findViewById(R.id.option_4);
            option_4.setText(getString(R.string.sc_key_inactive));
            final TextView activate4 = (TextView) padlockDialogView.findViewById(R.id.activate4);
            activate4.setText(getString(R.string.sc_enable_key));
            Log.i(TAG, "keyboardIsEnabled is false");
        }

        // The positive button gets a no-op listener here and its real listener in onShow, once the
        // button exists.
        builder.setTitle(Html.fromHtml("<font color='#55BFE7'>" + getString(R.string.sc_title) + "</font>"));
        builder.setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Since it will be override nothing to do
            }
        });
        builder.setView(padlockDialogView);

        if (securityDialog != null && securityDialog.isShowing()) {
            Log.e(TAG, "Security dialog is already open");
        } else {
            securityDialog = builder.create();
            securityDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    padlockDialogVisible = false;
                }
            });

            securityDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {

                    // The PIN row is clickable only when no PIN is stored. It opens the password
                    // manager on page 3 with request code 3.
                    if (!pinIsSet) {
                        RelativeLayout pin = (RelativeLayout) padlockDialogView.findViewById(R.id.pin);
                        pin.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent myIntent = new Intent(HomeScreenActivity.this, MainPaswordManagerActivity.class);
                                Globals.firstPage = 3;
                                startActivityForResult(myIntent, 3);
                            }
                        });
                    }

                    // Both branches send the user elsewhere, close the dialog and set isAccess, so
                    // onResume reopens the dialog on return. The active branch opens the system
                    // accessibility settings; the inactive branch opens an explanation screen.
                    if (accesabilityIsActive) {
                        RelativeLayout access = (RelativeLayout) padlockDialogView.findViewById(R.id.access);
                        access.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                startActivityForResult(intent, 0);
                                securityDialog.dismiss();
                                Globals.isAccess = true;
                            }
                        });
                    } else {
                        RelativeLayout access = (RelativeLayout) padlockDialogView.findViewById(R.id.access);
                        access.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent myIntent = new Intent(HomeScreenActivity.this, OverAccess.class);
                                startActivity(myIntent);
                                securityDialog.dismiss();
                                Globals.isAccess = true;
                            }
                        });
                    }//end else

                    // When the keyboard is enabled, the row opens the system input-method
                    // settings, closes the dialog and sets isAccess. When it is disabled, the row
                    // opens an explanation screen and leaves the dialog and the flag as they are.
                    if (keyboardIsEnabled) {
                        RelativeLayout keyboard = (RelativeLayout) padlockDialogView.findViewById(R.id.keyboard);
                        keyboard.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                                startActivityForResult(intent, 0);
                                securityDialog.dismiss();
                                Globals.isAccess = true;
                            }
                        });
                    } else {
                        RelativeLayout keyboard = (RelativeLayout) padlockDialogView.findViewById(R.id.keyboard);
                        keyboard.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Log.i(TAG, "at keyboard onclick");
                                Intent myIntent = new Intent(HomeScreenActivity.this, OverKeyboard.class);
                                startActivity(myIntent);
                            }
                        });
                    }

                    // Overriding the positive button after show lets this code decide when the
                    // dialog closes; here it simply dismisses it.
                    Button okButton = securityDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    okButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            securityDialog.dismiss();
                        }
                    });
                }
            });
            securityDialog.show();
        }
    }

    /**
     * Resets pinIsSet on each call, then sets it only when the stored "key" file reads back
     * non-empty; an IOException leaves it false. The padlock icon depends on pinIsSet alone.
     */
    private void securityValidation(){
        FileOperations operations;
        operations = new FileOperations(this);
        pinIsSet = false;
        try {
            if(!operations.openFile("key").isEmpty()){
                pinIsSet = true;
            }
        } catch (IOException e) {
            Log.i(TAG, "error trying to get the key");
        }

        accesabilityIsActive = appUtils.isAccesabilityActive(this);
        Log.i(TAG, "accesability is Active? " + accesabilityIsActive);
        keyboardIsEnabled = appUtils.isInputMethodEnabled(this);
        Log.i(TAG, "keyboard is enabled? " + keyboardIsEnabled);

        //Turn on/off lock icon according to whether a PIN is stored
        if(pinIsSet){
            padlock.setImageResource(R.drawable.lock_black_active);
        }else{
            padlock.setImageResource(R.drawable.lock_gray_warning);
        }
    }

    /**
     * Reloads the alarms and recounts before building the view, so the count shown is current. One
     * or more active alarms check the row and show the count followed by the set label; zero shows
     * the unset texts.
     */
    private void showAlarmsDialog() {
        boolean notificationsOn = false;


        Log.i(TAG, "notifications are on?" + notificationsOn);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View view2 = inflater.inflate(R.layout.alarms_dialog, null);
        alarmList = AlaramDAO.getInstance().getRecords(DBHandler.getDBObj(0, this));
        reviewAlarmActive();

        if(alarmsActive==1){

            ((ImageView) view2.findViewById(R.id.set_alarm_indicator)).setImageResource(R.drawable.checked);

            TextView option_1 = (TextView) view2.findViewById(R.id.option_1);
            CommonUtils.setBoldFont(option_1, this);
            TextView activate = (TextView) view2.findViewById(R.id.activate);
            activate.setText(alarmsActive + " " + getString(R.string.al_alarm_set));
            CommonUtils.setRegularFont(activate, this);

        }else if(alarmsActive>=2){

            ((ImageView) view2.findViewById(R.id.set_alarm_indicator)).setImageResource(R.drawable.checked);

            TextView option_1 = (TextView) view2.findViewById(R.id.option_1);
            CommonUtils.setBoldFont(option_1, this);
            TextView activate = (TextView) view2.findViewById(R.id.activate);
            activate.setText(alarmsActive + " " + getString(R.string.al_alarm_set));
            CommonUtils.setRegularFont(activate, this);

        }else{
            TextView option_1 = (TextView) view2.findViewById(R.id.option_1);
            option_1.setText(getString(R.string.al_unset));
            CommonUtils.setBoldFont(option_1, this);
            TextView activate = (TextView) view2.findViewById(R.id.activate);
            activate.setText(getString(R.string.al_set_alarm));
            CommonUtils.setRegularFont(activate, this);
        }

        // The notification row reflects the global preference, which defaults to on. A reference
        // to its star is kept so onResume can refresh it later.
        if (notificationsActive()) {
            TextView option_2 = (TextView) view2.findViewById(R.id.option_2);
            CommonUtils.setBoldFont(option_2, this);
            option_2.setText(getString(R.string.notifications_active));
            TextView activate_2 = (TextView) view2.findViewById(R.id.activate2);
            CommonUtils.setRegularFont(activate_2, this);
            activate_2.setText(getString(R.string.notifications_enabled));
            notificationsIndicator = ((ImageView) view2.findViewById(R.id.warning_symbol_2));
            notificationsIndicator.setImageResource(R.drawable.yellow_star);
        } else {
            TextView option_2 = (TextView) view2.findViewById(R.id.option_2);
            CommonUtils.setBoldFont(option_2, this);
            option_2.setText(getString(R.string.notifications_inactive));
            TextView activate_2 = (TextView) view2.findViewById(R.id.activate2);
            CommonUtils.setRegularFont(activate_2, this);
            activate_2.setText(getString(R.string.enable_notifications));
            notificationsIndicator = ((ImageView) view2.findViewById(R.id.warning_symbol_2));
            notificationsIndicator.setImageResource(R.drawable.gray_star);
        }

        builder.setTitle(Html.fromHtml("<font color='#55BFE7'>" + getString(R.string.al_title) + "</font>"));
        builder.setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Since it will be override nothing to do
            }
        });
        builder.setView(view2);

        // Only one alarms dialog at a time. A repeat call while one is showing is logged and
        // ignored, although alarmList and the count were already refreshed above.
        if (alarmsDialog != null && alarmsDialog.isShowing()) {
            Log.e(TAG, "Alarms dialog is already open");
        } else {
            alarmsDialog = builder.create();
            alarmsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Log.i(TAG, "at on show");
                    RelativeLayout notificationsContainer = (RelativeLayout) view2.findViewById(R.id.notifications_container);
                    notificationsContainer.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent myIntent = new Intent(HomeScreenActivity.this, NotificationsSettings.class);
                            startActivity(myIntent);
                            alarmsDialog.dismiss();
                            Globals.isAlarmUpdated = true;
                        }
                    });
                    // Every size case, including an empty list, attaches the same listener: open
                    // the alarm list, dismiss the dialog, and set isAlarmUpdated so onResume
                    // reopens this dialog.
                    if(alarmList.size()==1){
                        RelativeLayout alarm = (RelativeLayout) view2.findViewById(R.id.alarm);

                        alarm.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent myIntent = new Intent(HomeScreenActivity.this, AlarmsListActivity.class);
                                startActivity(myIntent);
                                alarmsDialog.dismiss();
                                Globals.isAlarmUpdated = true;
                            }
                        });
                    } else if (alarmList.size()==2) {
                        RelativeLayout alarm = (RelativeLayout) view2.findViewById(R.id.alarm);

                        alarm.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent myIntent = new Intent(HomeScreenActivity.this, AlarmsListActivity.class);
                                startActivity(myIntent);
                                alarmsDialog.dismiss();
                                Globals.isAlarmUpdated = true;
                            }
                        });
                    }else if (alarmList.size()==3) {
                        RelativeLayout alarm = (RelativeLayout) view2.findViewById(R.id.alarm);
                        alarm.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent myIntent = new Intent(HomeScreenActivity.this, AlarmsListActivity.class);
                                startActivity(myIntent);
                                alarmsDialog.dismiss();
                                Globals.isAlarmUpdated = true;
                            }
                        });
                    }else if (alarmList.size()==4) {
                        RelativeLayout alarm = (RelativeLayout) view2.findViewById(R.id.alarm);
                        alarm.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent myIntent = new Intent(HomeScreenActivity.this, AlarmsListActivity.class);
                                startActivity(myIntent);
                                alarmsDialog.dismiss();
                                Globals.isAlarmUpdated = true;
                            }
                        });
                    }else if (alarmList.size()==5) {
                        RelativeLayout alarm = (RelativeLayout) view2.findViewById(R.id.alarm);
                        alarm.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent myIntent = new Intent(HomeScreenActivity.this, AlarmsListActivity.class);
                                startActivity(myIntent);
                                alarmsDialog.dismiss();
                                Globals.isAlarmUpdated = true;
                            }
                        });
                    }else if (alarmList.size()==6) {
                        RelativeLayout alarm = (RelativeLayout) view2.findViewById(R.id.alarm);
                        alarm.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent myIntent = new Intent(HomeScreenActivity.this, AlarmsListActivity.class);
                                startActivity(myIntent);
                                alarmsDialog.dismiss();
                                Globals.isAlarmUpdated = true;
                            }
                        });
                    }else if(alarmList.size()>6){
                        RelativeLayout alarm = (RelativeLayout) view2.findViewById(R.id.alarm);

                        alarm.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent myIntent = new Intent(HomeScreenActivity.this, AlarmsListActivity.class);
                                startActivity(myIntent);
                                alarmsDialog.dismiss();
                                Globals.isAlarmUpdated = true;
                            }
                        });
                    }else{
                        RelativeLayout alarm = (RelativeLayout) view2.findViewById(R.id.alarm);

                        alarm.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent myIntent = new Intent(HomeScreenActivity.this, AlarmsListActivity.class);
                                startActivity(myIntent);
                                alarmsDialog.dismiss();
                                Globals.isAlarmUpdated = true;
                            }
                        });
                    }

                    Button okButton = alarmsDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    okButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            alarmsDialog.dismiss();
                        }
                    });
                }
            });
            alarmsDialog.show();
        }
    }

    /**
     * Builds the Bluetooth dialog on a freshly inflated view that replaces dialogBandView, so the
     * receivers update this one. dialogOpen lets getVersionReceiver fill in the firmware row. A
     * battery request is sent at once so the battery receiver can fill in the battery row.
     */
    private void showBandDialog(String... params) {

        dialogOpen = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        dialogBandView = LayoutInflater.from(this).inflate(R.layout.bluetooth_dialog, null);

        updateDialogFirmware();

        BluetoothUtils.getBatteryPercent();

        TextView activate_4 = ((TextView) dialogBandView.findViewById(R.id.activate4));
        CommonUtils.setRegularFont(activate_4, this);

        TextView update = (TextView) dialogBandView.findViewById(R.id.update);
        CommonUtils.setRegularFont(update, this);

        ((ImageView) dialogBandView.findViewById(R.id.band_connect_active)).setImageResource(R.drawable.checked);

        // Adapter state 2 counts as on. Any other state shows the turn-on text and clears
        // bluetoothIsActive, which makes the enable row clickable in onShow.
        if(bluetoothConnection.isBluetoothEnable()==2){
            bluetoothIsActive = true;
            ImageView bluetootIndicator = ((ImageView) dialogBandView.findViewById(R.id.bluetooth_indicator));
            TextView option_1 = (TextView) dialogBandView.findViewById(R.id.option_1);
            CommonUtils.setBoldFont(option_1, HomeScreenActivity.this);
            TextView activate = (TextView) dialogBandView.findViewById(R.id.activate);
            CommonUtils.setRegularFont(activate, HomeScreenActivity.this);
            activate.setText(getString(R.string.bt_on));
            bluetootIndicator.setImageResource(R.drawable.checked);

        } else {
            bluetoothIsActive = false;
            TextView option_1 = (TextView) dialogBandView.findViewById(R.id.option_1);
            option_1.setText(getString(R.string.bt_off));
            CommonUtils.setBoldFont(option_1, HomeScreenActivity.this);
            TextView activate = (TextView) dialogBandView.findViewById(R.id.activate);
            activate.setText(getString(R.string.bt_turn_on));
            CommonUtils.setRegularFont(activate, HomeScreenActivity.this);
        }

        // Uses the MAC stored in the field; an empty value means no band is paired.
        if (bluetoothMac.isEmpty()) {
            TextView option_2 = (TextView) dialogBandView.findViewById(R.id.option_2);
            option_2.setText(getString(R.string.bt_no_band));
            CommonUtils.setBoldFont(option_2, HomeScreenActivity.this);
            TextView activate2 = (TextView) dialogBandView.findViewById(R.id.activate2);
            activate2.setText(getString(R.string.bt_pair));
            CommonUtils.setRegularFont(activate2, HomeScreenActivity.this);

        } else {
            ImageView bluetoothSavedIndicator = ((ImageView) dialogBandView.findViewById(R.id.bluetooth_saved_indicator));
            TextView option_2 = (TextView) dialogBandView.findViewById(R.id.option_2);
            CommonUtils.setBoldFont(option_2, HomeScreenActivity.this);
            bluetoothSavedIndicator.setImageResource(R.drawable.checked);
            TextView activate2 = (TextView) dialogBandView.findViewById(R.id.activate2);
            activate2.setText(getString(R.string.bt_paired));
            CommonUtils.setRegularFont(activate2, HomeScreenActivity.this);
            bluetoothSavedIndicator.setImageResource(R.drawable.checked);

        }

        // The connect row shows the shared connection flag as it was at build time;
        // bluetoothReceiver updates the row later while the dialog is open.
        if (MyApplication.isBluetoothConnection) {
            ((ImageView) dialogBandView.findViewById(R.id.band_connect_active)).setImageResource(R.drawable.checked);
            TextView activate_3 = (TextView) dialogBandView.findViewById(R.id.activate3);
            activate_3.setText(getString(R.string.bt_connected));
            CommonUtils.setRegularFont(activate_3, this);
        } else {
            ((ImageView) dialogBandView.findViewById(R.id.band_connect_active)).setImageResource(R.drawable.warning);
            TextView activate_3 = (TextView) dialogBandView.findViewById(R.id.activate3);
            activate_3.setText(getString(R.string.bt_reconnect));
            CommonUtils.setRegularFont(activate_3, HomeScreenActivity.this);
        }


        builder.setTitle(Html.fromHtml("<font color='#55BFE7'>Bluetooth</font>"));
        builder.setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Since it will be override nothing to do
            }
        });
        builder.setView(dialogBandView);

        // Only one band dialog at a time; a second request while one is showing is logged and
        // dropped.
        if (bandDialog != null && bandDialog.isShowing()) {
            Log.e(TAG, "A dialog is already open, wait for it to be dismissed, do nothing");
        } else {
            bandDialog = builder.create();
            bandDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Rows become clickable only for missing steps. These are enabling Bluetooth,
                    // pairing when checkBandStatus found no saved MAC, and reconnecting when not
                    // connected. Reconnect connects directly when the adapter is on; otherwise it
                    // asks to turn the adapter on first.
                    if(!bluetoothIsActive){
                        RelativeLayout enableBT = (RelativeLayout) dialogBandView.findViewById(R.id.enableBT);
                        enableBT.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                bandDialog.dismiss();
                                showBluetoothDialog();
                            }
                        });
                    }
                    if(!bluetoothIsSaved){
                        RelativeLayout pair = (RelativeLayout) dialogBandView.findViewById(R.id.pair);
                        pair.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Pairing sets isBluetoothActive so onResume reopens this dialog
                                // when the user comes back.
                                Intent myIntent = new Intent(HomeScreenActivity.this, SetupBandParingActivity.class);
                                myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivityForResult(myIntent, 100);
                                bandDialog.dismiss();
                                Globals.isBluetoothActive = true;
                            }
                        });
                    }

                    if (!MyApplication.isBluetoothConnection) {
                        RelativeLayout reconnect = (RelativeLayout) dialogBandView.findViewById(R.id.reconnect);

                        reconnect.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (bluetoothIsActive) {
                                    bluetoothConnection.connect(true);
                                    Toast.makeText(HomeScreenActivity.this, R.string.trying_to_connect, Toast.LENGTH_LONG).show();
                                    bandDialog.dismiss();
                                } else {
                                    bandDialog.dismiss();
                                    showBluetoothDialog();
                                }
                            }
                        });

                    }
                    Button okButton = bandDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    okButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            bandDialog.dismiss();
                        }
                    });
                }
            });

            bandDialog.show();
        }
    }

    /**
     * Asks to turn Bluetooth on. On accept it enables the adapter and records bluetoothWasOff. It
     * then connects from a background thread after a 5-second wait, giving the adapter time to
     * come up without blocking the UI thread.
     */
    private void showBluetoothDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(getString(R.string.bluetooth_alert))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.alert_dialog_keyboard_activate), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Toast.makeText(HomeScreenActivity.this, R.string.trying_to_connect, Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        mBluetoothAdapter.enable();
                        // Cleared again by connect or steps broadcasts in bluetoothReceiver.
                        bluetoothWasOff = true;
                        Log.i(TAG, "show bluetoothDialog, bluetooth was off: "+bluetoothWasOff);
                        Thread t = new Thread() {
                            @SuppressWarnings("static-access")
                            @Override
                            public void run() {
                                try {
                                    // give bluetooth time to turn on before connecting
                                    Thread.sleep(5000);

                                    bluetoothConnection.connect(true);

                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                            }

                        };

                        t.start();
                    }
                })
                .setNegativeButton(getString(R.string.alert_dialog_keyboard_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reads globalNotificationStatus, which defaults to true when unset. It also reassigns the
     * shared settings field.
     */
    private boolean notificationsActive() {
        settings = getSharedPreferences(PREFS_NAME, 0); // 0 - for private mode

        return settings.getBoolean("globalNotificationStatus", true);
    }

    /**
     * While Globals.sync is true, the sync icon is shown and spun with an animation that repeats
     * until cleared; otherwise the animation is stopped and the icon hidden.
     */
    private void updateHeader() {


        if (!Globals.sync) {

            syncDashboard.clearAnimation();
            syncDashboard.setVisibility(View.GONE);

        } else {

            syncDashboard.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.sync_anim);
            animation.setRepeatCount(Animation.INFINITE);
            syncDashboard.startAnimation(animation);
        }
    }

    /**
     * Does nothing unless a sync is running. Otherwise it disables pedometer notifications on the
     * known device and clears Globals.sync. It then sends a local update_header broadcast, hides
     * the spinner and stops SyncService.
     */
    public void stopSync() {

        if (Globals.sync) {

            if (MyApplication.mDevice != null) {
                MyApplication.getInstance().mService.disableNotification(BluetoothLeService.UUID_PEDOMETER_SERVICE, BluetoothLeService.UUID_PEDOMETER_SEND, MyApplication.mDevice);
            }
            Globals.sync = false;
            Intent intentUpdate = new Intent("update_header");
            // A local broadcast reaches only receivers registered with LocalBroadcastManager
            // inside this app process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intentUpdate);

            clearAnim();

            Intent intent = new Intent(this, SyncService.class);
            stopService(intent);
        }
    }

    /**
     * A plain info dialog with a fixed description and a done button that dismisses it.
     */
    private void showSyncDialog() {

        TextView description;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View view2 = inflater.inflate(R.layout.sync_dialog, null);

        description = (TextView) view2.findViewById(R.id.activate4);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-dd", Locale.getDefault());

        if (!Globals.lastUpdateDate.isEmpty()) {

            Date date = null;
            try {
                date = sdf.parse(Globals.lastUpdateDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        description.setText(getString(R.string.ot_sync_ago));

        builder.setTitle(getString(R.string.ot_features));
        builder.setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Since it will be override nothing to do
            }
        });
        builder.setView(view2);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                okButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        alertDialog.dismiss();
                    }
                });
            }
        });
        alertDialog.show();

    }

    /**
     * Refreshes the goal and alarm flags first. It then reads the goal and the alarm's start, end
     * and interval from the first rows of their tables; both queries run before either cursor is
     * closed.
     */
    private void showFitnessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View view2 = inflater.inflate(R.layout.fitness_dialog, null);

        checkFitnessStatus();

        String dailyGoalFromDB;
        String startAlarmData;
        String endAlarmData;
        String intervalAlarmData;

        Cursor data;
        Cursor dat;

        data = databaseHelper.selectEverything("fitness_settings");
        dat = databaseHelper.selectEverything("activity_alarm");

        try {
            data.moveToFirst();
            dat.moveToFirst();

            dailyGoalFromDB = data.getString(data.getColumnIndex("goal"));
            startAlarmData = dat.getString(dat.getColumnIndex("start_time"));
            endAlarmData = dat.getString(dat.getColumnIndex("end_time"));
            intervalAlarmData = dat.getString(dat.getColumnIndex("interval"));

        } finally {
            data.close();
            dat.close();
            databaseHelper.database.close();
        }

        if (isDailyGoalset) {

            ImageView goalIndicator = (ImageView) view2.findViewById(R.id.goal_indicator);
            TextView option_1 = (TextView) view2.findViewById(R.id.option_1);
            CommonUtils.setBoldFont(option_1, this);
            TextView activate = (TextView) view2.findViewById(R.id.activate);
            activate.setText(getString(R.string.fs_goal) + " " + dailyGoalFromDB + " " + getString(R.string.fs_steps));
            CommonUtils.setRegularFont(activate, this);
            goalIndicator.setImageResource(R.drawable.checked);

        } else {
            RelativeLayout goal_set = (RelativeLayout) view2.findViewById(R.id.goal_set);
            goal_set.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent myIntent = new Intent(HomeScreenActivity.this, FitnessSettings.class);
                    startActivityForResult(myIntent, GOAL_SET);
                }
            });

            TextView option_1 = (TextView) view2.findViewById(R.id.option_1);
            option_1.setText(getString(R.string.fs_unset));
            TextView activate = (TextView) view2.findViewById(R.id.activate);
            activate.setText(getString(R.string.fs_define));
            CommonUtils.setRegularFont(activate, this);
        }

        // Three cases: an active alarm in 12-hour mode, an active alarm in 24-hour mode, and no
        // active alarm, which shows the unset texts. In 12-hour mode each time goes through
        // AlarmUtils.get12HoursTime and is upper-cased.
        if (isAlarmStatusActive && !AlarmUtils.is24Format()) {

            RelativeLayout alarm_set = (RelativeLayout) view2.findViewById(R.id.alarm_set);
            alarm_set.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent myIntent = new Intent(HomeScreenActivity.this, ActivityAlarm.class);
                    startActivityForResult(myIntent, GOAL_SET);

                }
            });
            TextView option_2 = (TextView) view2.findViewById(R.id.option_2);
            CommonUtils.setBoldFont(option_2, this);
            ImageView alarmIndicator = (ImageView) view2.findViewById(R.id.alarm_indicator);
            TextView activate2 = (TextView) view2.findViewById(R.id.activate2);
            activate2.setText(AlarmUtils.get12HoursTime(startAlarmData).toUpperCase(Locale.getDefault()) + " - " + AlarmUtils.get12HoursTime(endAlarmData).toUpperCase(Locale.getDefault())
                    + " / " + getString(R.string.fs_interval) + " " + intervalAlarmData + " " + getString(R.string.min));

            CommonUtils.setRegularFont(activate2, this);
            alarmIndicator.setImageResource(R.drawable.yellow_star);

        } else if (isAlarmStatusActive && AlarmUtils.is24Format()) {

            RelativeLayout alarm_set = (RelativeLayout) view2.findViewById(R.id.alarm_set);
            alarm_set.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent myIntent = new Intent(HomeScreenActivity.this, ActivityAlarm.class);
                    startActivityForResult(myIntent, GOAL_SET);

                }
            });
            TextView option_2 = (TextView) view2.findViewById(R.id.option_2);
            CommonUtils.setBoldFont(option_2, this);
            ImageView alarmIndicator = (ImageView) view2.findViewById(R.id.alarm_indicator);
            TextView activate2 = (TextView) view2.findViewById(R.id.activate2);
            // In 24-hour mode the stored strings are shown as they are: start, a dash, end, then
            // the interval label, the interval and the minutes label.
            activate2.setText(startAlarmData + " - " + endAlarmData
                    + " / " + getString(R.string.fs_interval) + " " + intervalAlarmData + " " + getString(R.string.min));

            CommonUtils.setRegularFont(activate2, this);
            alarmIndicator.setImageResource(R.drawable.yellow_star);

        } else {

            RelativeLayout alarm_set = (RelativeLayout) view2.findViewById(R.id.alarm_set);
            alarm_set.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent myIntent = new Intent(HomeScreenActivity.this, ActivityAlarm.class);
                    startActivityForResult(myIntent, 1);
                }
            });
            TextView option_2 = (TextView) view2.findViewById(R.id.option_2);
            CommonUtils.setBoldFont(option_2, this);
            option_2.setText(getString(R.string.fs_no_alarm));
            TextView activate2 = (TextView) view2.findViewById(R.id.activate2);
            activate2.setText("SET ACTIVITY ALARM");
            CommonUtils.setRegularFont(activate2, this);
        }

        builder.setTitle(Html.fromHtml("<font color='#55BFE7'>" + getString(R.string.fs_title) + "</font>"));
        builder.setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Since it will be override nothing to do
            }
        });
        builder.setView(view2);

        // A repeat call while the fitness dialog is showing is logged and ignored, although
        // checkFitnessStatus has already refreshed the icon.
        if (fitnessDialog != null && fitnessDialog.isShowing()) {
            Log.e(TAG, "Fitness dialog is already open");
        } else {
            fitnessDialog = builder.create();
            fitnessDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Listeners set in onShow replace the ones set while building the view. Each
                    // one also dismisses the dialog and sets isGoalUpdated, which onResume clears
                    // on return.
                    if (isDailyGoalset) {

                        RelativeLayout goal_set = (RelativeLayout) view2.findViewById(R.id.goal_set);
                        goal_set.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                Intent myIntent = new Intent(HomeScreenActivity.this, FitnessSettings.class);
                                startActivityForResult(myIntent, GOAL_SET);
                                fitnessDialog.dismiss();
                                Globals.isGoalUpdated = true;
                            }
                        });
                    } else {

                        RelativeLayout goal_set = (RelativeLayout) view2.findViewById(R.id.goal_set);
                        goal_set.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                Intent myIntent = new Intent(HomeScreenActivity.this, FitnessSettings.class);
                                startActivityForResult(myIntent, GOAL_SET);
                                fitnessDialog.dismiss();
                                Globals.isGoalUpdated = true;
                            }
                        });
                    }

                    if (isAlarmStatusActive && !AlarmUtils.is24Format()) {

                        RelativeLayout alarm_set = (RelativeLayout) view2.findViewById(R.id.alarm_set);
                        alarm_set.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                Intent myIntent = new Intent(HomeScreenActivity.this, ActivityAlarm.class);
                                startActivityForResult(myIntent, 1);
                                fitnessDialog.dismiss();
                                Globals.isGoalUpdated = true;
                            }
                        });
                    } else if (isAlarmStatusActive && AlarmUtils.is24Format()) {

                        RelativeLayout alarm_set = (RelativeLayout) view2.findViewById(R.id.alarm_set);
                        alarm_set.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                Intent myIntent = new Intent(HomeScreenActivity.this, ActivityAlarm.class);
                                startActivityForResult(myIntent, 1);
                                fitnessDialog.dismiss();
                                Globals.isGoalUpdated = true;
                            }
                        });
                    }else {

                        RelativeLayout alarm_set = (RelativeLayout) view2.findViewById(R.id.alarm_set);
                        alarm_set.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                Intent myIntent = new Intent(HomeScreenActivity.this, ActivityAlarm.class);
                                startActivityForResult(myIntent, 1);
                                fitnessDialog.dismiss();
                                Globals.isGoalUpdated = true;
                            }
                        });
                    }

                    Button okButton = fitnessDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    okButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            fitnessDialog.dismiss();
                        }
                    });
                }
            });
            fitnessDialog.show();
        }
    }

    /**
     * The firmware row is shown only while connected. When the firmware is not current, the row
     * opens OtaActivity and closes the band dialog; otherwise it only states that the firmware is
     * up to date.
     */
    private void updateDialogFirmware() {


        RelativeLayout firmware = (RelativeLayout) dialogBandView.findViewById(R.id.firm);
        if (MyApplication.isBluetoothConnection) {
            firmware.setVisibility(View.VISIBLE);
        }

        ((ImageView) dialogBandView.findViewById(R.id.cloud)).setImageResource(R.drawable.cloud_download);

        TextView update = ((TextView) dialogBandView.findViewById(R.id.update));

        String textToShow;

        if (Globals.isFirmwareUpdated) {
            textToShow = getString(R.string.ot_updated);
        } else {
            firmware.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(v.getContext(), OtaActivity.class);

                        HomeScreenActivity.this.startActivity(intent);
                        bandDialog.dismiss();
                    } catch (Exception ex) {
                        Log.e(TAG, ex.getMessage());
                    }
                }
            });
            textToShow = getString(R.string.ot_update_ready);
        }

        update.setText(textToShow);
    }

    /**
     * Static so other code can stop the sync spinner; it relies on syncDashboard from the most
     * recent onCreate.
     */
    public static void clearAnim() {
        syncDashboard.clearAnimation();
        syncDashboard.setVisibility(View.GONE);
    }

    /**
     * Reads the last sync date from the DateTime preferences, where it is stored as yyyy-MM-dd,
     * and publishes it in MM-dd-yyyy form together with the stored sync time. Empty or unparsable
     * values leave the globals unchanged, and parse errors are only logged.
     */
    private void getLastSyncDate() {

        try {
            String userTime = getSharedPreferences("DateTime", 0).getString("user_time", "");
            String syncTime = getSharedPreferences("DateTime", 0).getString("sync_time", "");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            java.util.Date datetmp;

            if (!userTime.isEmpty()) {

                datetmp = simpleDateFormat.parse(userTime);
                Globals.lastUpdateDate = new SimpleDateFormat("MM-dd-yyyy").format(datetmp);
                Globals.lastUpdateTime = syncTime;
            }

        } catch (Exception ex) {
            Log.e("HomeCreenActivity", "Exception " + ex);
        }
    }

    /**
     * Counts the alarms whose active status is exactly "1"; statuses "1", "0", "1" give 2. An
     * empty list gives 0.
     */
    private void reviewAlarmActive() {
        /*Count the alarms that are active*/

        alarmsActive = 0;
        if (alarmList.size() > 0) {


            for (AlaramDTO dto : alarmList) {
                if ("1".equals(dto.getActiveStatus())) {
                    alarmsActive++;
                }
            }
        }

    }

    /**
     * Restarts battery polling after a connect by cancelling any running battery timer and
     * starting a new 2-second one. If inGetBatteryStatus is still true from an earlier reading,
     * the new timer cancels itself on its first tick.
     */
    private void getBatteryIfConnected() {
        Log.e(TAG, "Run get Battery percetn");

        runOnUiThread(new Runnable() {
            public void run() {
                if (timerGetBattery != null) {
                    timerGetBattery.cancel();
                }
                timerGetBattery = new Timer();
                timerGetBattery.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        if (Globals.inGetBatteryStatus) {
                            timerGetBattery.cancel();
                        } else {
                            if (BluetoothUtils.isBluetoothEnable() == 2) {
                                Globals.isFisrtTime = false;
                            }
                            Log.e(TAG, "GET Battery Percent");
                            BluetoothUtils.getBatteryPercent();
                        }
                    }

                }, 2000, 2000L);
            }
        });
    }
}
