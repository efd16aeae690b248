/*
 * Backs the notification settings screen: it loads a per-app on/off list and one row of band
 * settings from the local database, and reads several flags from SharedPreferences. It then shows
 * quiet hours, the Wi-Fi network and the contact-display option, and greys or restores them to
 * match the global switch. User actions go back to the database or to SharedPreferences through
 * switch listeners, dialogs and the public click handlers. Quiet hours are edited in
 * NotificationHours, and their new values are read back in onResume and onActivityResult. The
 * fields startTime, endTime, checkedItem and bandData carry state between these steps.
 */
package com.elnora.settings;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.VelveVan.b005.jump.AlarmUtils;
import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.adapters.NotificationsListAdapter;
import com.elnora.lycoslife.R;
import com.elnora.model.NotificationTypes;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.utils.BluetoothUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields below are shared by onCreate, the lifecycle callbacks and the anonymous listeners, so
 * a value written in one step is read in another.
 */
public class NotificationsSettings extends ActionBarActivity {

    NotificationsListAdapter adapter;
    List<String> items;
    String time = "";
    /**
     * Holds one NotificationTypes entry per row of the notifications table; onCreate fills it and
     * updateSwitches clears and rebuilds it.
     */
    private final ArrayList<NotificationTypes> notificationData = new ArrayList<>();
    /**
     * Cursor over the notifications table, opened in onCreate's try block and closed in its
     * finally block.
     */
    private Cursor notificationsData;
    private PwdDatabaseHelper databaseHelper;
    private TextView displayTimeTextView;
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    private static final String PREFS_NAME = "MyPrefsFile";
    /**
     * Name of the Wi-Fi network connected when onCreate ran, without quotes; empty when the
     * platform reports no known network.
     */
    private String ssid = "";
    /**
     * Quiet-hours bounds read from band_data; the 12-hour conversion expects a colon-separated
     * value whose first part is a 0-23 hour, such as "13:30". An empty string means no hours are
     * set.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Request code that onActivityResult checks to tell the NotificationHours result apart from
     * any other.
     */
    private static final int UPDATE_NOTIFICATION_INFORMATION = 1;
    /**
     * Wi-Fi name stored in band_data; onCreate only tests whether it is empty and shows the
     * current ssid when it is not.
     */
    private String wifi = "";
    private Switch hoursSwitch;
    /**
     * Key of the Settings.Secure value that lists notification-listener components as flattened
     * names separated by colons; isEnabled parses it.
     */
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    /**
     * Field cursor reused by onCreate and getDisplayTimeSelected; each opens and closes it within
     * one call, so it does not stay open between calls.
     */
    private Cursor bandData;
    private static final String TAG = NotificationsSettings.class.getName();
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    private Switch show_contact_info;
    /**
     * Index into display_times_array of the saved display time; set in onResume and
     * openDisplayTime and used to preselect the dialog entry.
     */
    private int checkedItem;
    /**
     * Entry text the display-time dialog would save; getDisplayTimeSelected seeds it and a tap in
     * the dialog replaces it.
     */
    private String selectedDisplayTime;
    /**
     * Dialog built by createDialogDisplayTime; openDisplayTime clears it first so an old instance
     * is not shown, and the OK handler dismisses it.
     */
    private AlertDialog displayAlert;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.notifications_settings);

        // Mode 0 is Context.MODE_PRIVATE; editor is kept as a field so listeners can write through
        // it later.
        settings = getSharedPreferences(PREFS_NAME, 0);
        editor = settings.edit();

        WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // WifiInfo.getSSID returns the name wrapped in double quotes, so they are stripped. The
        // platform's "<unknown ssid>" placeholder is then mapped to empty, which selectWifi treats
        // as not connected.
        ssid = wifiInfo.getSSID();
        ssid = ssid.replace("\"", "");
        if (ssid.equals("<unknown ssid>")) {
            ssid = "";
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.Notifications);
        CommonUtils.setHeaderFont(mTitle, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView notifications = (TextView) findViewById(R.id.general_notifications);
        TextView notifications2 = (TextView) findViewById(R.id.bottom_notifications);
        TextView wi_fi = (TextView) findViewById(R.id.wi_fi);
        TextView wifi_name = (TextView) findViewById(R.id.wifi_name);
        TextView wifi_explaining_text = (TextView) findViewById(R.id.wifi_explaining_text);
        TextView notifications_hours = (TextView) findViewById(R.id.notifications_hours);
        TextView light = (TextView) findViewById(R.id.light);

        TextView notification_display_title = (TextView) findViewById(R.id.notification_display_title);
        TextView notification_display_subtitle = (TextView) findViewById(R.id.notification_display_subtitle);

        TextView title_contact_display = (TextView) findViewById(R.id.title_contact_display);
        TextView subtitle_contact_display = (TextView) findViewById(R.id.subtitle_contact_display);
        show_contact_info = (Switch) findViewById(R.id.show_contact_info);

        displayTimeTextView = (TextView) findViewById(R.id.display_time);

        CommonUtils.setBoldFont(notifications, this);
        CommonUtils.setRegularFont(notifications2, this);
        CommonUtils.setBoldFont(wi_fi, this);
        CommonUtils.setBoldFont(wifi_name, this);
        CommonUtils.setRegularFont(wifi_explaining_text, this);
        CommonUtils.setBoldFont(notifications_hours, this);
        CommonUtils.setRegularFont(light, this);

        CommonUtils.setBoldFont(notification_display_title, this);
        CommonUtils.setRegularFont(notification_display_subtitle, this);

        CommonUtils.setBoldFont(title_contact_display, this);
        CommonUtils.setRegularFont(subtitle_contact_display, this);


        databaseHelper = new PwdDatabaseHelper(this);

        // Read before any listener is attached; it decides the switch's initial position and the
        // first colouring pass further down.
        boolean globalNotificationStatus = settings.getBoolean("globalNotificationStatus", true);

        // First run only: every app row gets status 1 and the setNotificationsDefault flag is
        // saved, so later launches keep the user's choices.
        if (settings.getBoolean("setNotificationsDefault", false) == false) {
            turnNotificationsOn();
        }

        final TextView hoursTv = (TextView) findViewById(R.id.hours_data);

        // Everything that reads the cursors sits in one try; any exception is printed and the rest
        // of onCreate still runs with whatever fields were set.
        try {
            notificationsData = databaseHelper.selectEverything("notifications");
            bandData = databaseHelper.selectEverything("band_data");
            Log.i(TAG, "getCount" + bandData.getCount());
            // When band_data has a row, the quiet hours, stored Wi-Fi and contact flag come from
            // its first row. Otherwise the else branch asks the helper to save band data and
            // leaves the contact switch off.
            if (bandData != null && bandData.getCount() > 0) {
                bandData.moveToFirst();
                startTime = bandData.getString(bandData.getColumnIndex("notification_start_time"));
                endTime = bandData.getString(bandData.getColumnIndex("notification_end_time"));
                wifi = bandData.getString(bandData.getColumnIndex("wifi"));

                String startNoonType = "am";
                String endNoonType = "am";

                // Both bounds must be non-empty, because the 12-hour branch splits each one and
                // reads index 1 for the minutes.
                if(!startTime.isEmpty() && !endTime.isEmpty()){
                    if(!AlarmUtils.is24Format()){
                        // Hour conversion example: "13:30" gives a = {"13","30"}, 13 > 12 becomes
                        // 1, and 13 >= 12 marks PM, giving "1:30 PM". "00:15" becomes 12 with the
                        // am marker, and "12:00" stays 12 with PM.
                        String[] a = startTime.split(":");
                        int start = Integer.parseInt(a[0]);
                        if (start > 12) {
                            start = Integer.parseInt(a[0]) - 12;
                        }
                        // Midnight hour 0 has no 12-hour form of its own, so it is shown as 12.
                        if (start == 0) {
                            start = 12;
                        }
                        // The AM/PM choice uses the original parsed hour, not the adjusted value,
                        // which by this point is at most 12.
                        if (Integer.parseInt(a[0]) >= 12) {
                            startNoonType = "PM";
                        }

                        String[] b = endTime.split(":");
                        int end = Integer.parseInt(b[0]);
                        if (end > 12) {
                            end = Integer.parseInt(b[0]) - 12;
                        }
                        if (end == 0) {
                            end = 12;
                        }
                        if (Integer.parseInt(b[0]) >= 12) {
                            endNoonType = "PM";
                        }
                        // Builds the range label from the converted hours, the original minute
                        // text and the two markers, for example "9:00 am - 1:30 PM".
                        hoursTv.setText(start + ":" + a[1] + " " + startNoonType + " - " + end + ":" + b[1] + " " + endNoonType);
                    }else{
                        hoursTv.setText(startTime + " - " + endTime);
                    }
                }

                // The stored integer is treated as a flag: 0 turns the switch off, and any other
                // value turns it on.
                int isDisplayContact = bandData.getInt(bandData.getColumnIndex("notification_display_contact"));
                if (isDisplayContact == 0) {
                    // setChecked runs before the listener below is attached, so showing the stored
                    // value does not write it back to the database.
                    show_contact_info.setChecked(false);
                } else {
                    show_contact_info.setChecked(true);
                }

            } else {
                // No band_data row exists yet; the helper is asked to save band data, and the
                // contact switch starts off to match.
                databaseHelper.saveBandData();
                show_contact_info.setChecked(false);
            }

            // Copies each notifications row into notificationData; an app is marked checked only
            // when its status column holds exactly the string "1".
            notificationsData.moveToFirst();
            while (!notificationsData.isAfterLast()) {
                boolean checked = false;
                int id = (notificationsData.getInt(notificationsData.getColumnIndex("_id")));

                String appName = (notificationsData.getString(notificationsData.getColumnIndex("app_package")));
                String status = (notificationsData.getString(notificationsData.getColumnIndex("notification_status")));

                if (status.equals("1")) {
                    checked = true;
                }
                NotificationTypes notificationTypes = new NotificationTypes(id, appName, checked);
                notificationData.add(notificationTypes);
                notificationsData.moveToNext();
            }

            // From now on, each user toggle writes 1 or 0 to notification_display_contact in row 1
            // of band_data.
            show_contact_info.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        Log.e(TAG, "notification setting is on");
                        databaseHelper.updateItem(1, "band_data", "notification_display_contact", 1);
                    } else {
                        Log.e(TAG, "notification setting is off");
                        databaseHelper.updateItem(1, "band_data", "notification_display_contact", 0);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both cursors are closed here whether or not the block above succeeded.
            notificationsData.close();
            bandData.close();
        }

        // hoursActive defaults to false. The switch is set before its listener is attached, so
        // restoring it does not start NotificationHours.
        Boolean hoursActive = settings.getBoolean("hoursActive", false);
        hoursSwitch = (Switch) findViewById(R.id.status_switch);
        Log.i(TAG, "hours active" + hoursActive);
        hoursSwitch.setChecked(hoursActive);

        // Turning quiet hours on with no saved bounds opens NotificationHours for a result, and
        // hoursActive is not written yet; onActivityResult settles it. With bounds present, the
        // flag is saved at once. Turning it off always saves false.
        hoursSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if ((startTime.isEmpty()) || (endTime.isEmpty())) {
                        Intent intent = new Intent(NotificationsSettings.this, NotificationHours.class);
                        startActivityForResult(intent, UPDATE_NOTIFICATION_INFORMATION);
                    } else {
                        editor.putBoolean("hoursActive", true);
                        editor.apply();
                    }
                } else {
                    Log.i(TAG, "on is not checked");
                    editor.putBoolean("hoursActive", false);
                    editor.apply();
                }
                // Rereads the preference only for logging, so the log shows what was actually
                // stored after the branch above.
                Boolean hoursActive = settings.getBoolean("hoursActive", false);
                Log.i(TAG, "hours active" + hoursActive);
            }
        });

        Switch globalStatusSwitch = (Switch) findViewById(R.id.global_notification_switch);
        // The saved position is applied before the listener is attached, so this startup call does
        // not run the colouring and list-rebuild code in the listener.
        globalStatusSwitch.setChecked(globalNotificationStatus);
        globalStatusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isChecked is true if the switch is in the On position
                editor.putBoolean("globalNotificationStatus", isChecked);
                // apply writes the preference asynchronously; the in-memory SharedPreferences see
                // the new value at once.
                editor.apply();

                // Rebuilds notificationData: all apps unchecked when the global switch is off, or
                // their stored states when it is on.
                updateSwitches(isChecked);


                // On: labels go black and the hours and contact switches are enabled. Off: the
                // same labels take the dimmed colour and both switches are disabled, while their
                // stored values stay untouched.
                if (isChecked) {

                    TextView apps = (TextView) findViewById(R.id.apps);
                    apps.setTextColor(Color.BLACK);
                    CommonUtils.setBoldFont(apps, NotificationsSettings.this);
                    TextView apps2 = (TextView) findViewById(R.id.apps2);
                    apps2.setTextColor(Color.BLACK);
                    CommonUtils.setRegularFont(apps2, NotificationsSettings.this);
                    TextView wifi = (TextView) findViewById(R.id.wi_fi);
                    TextView wifiName = (TextView) findViewById(R.id.wifi_name);
                    TextView wifiExplainName = (TextView) findViewById(R.id.wifi_explaining_text);
                    TextView notificationsHours = (TextView) findViewById(R.id.notifications_hours);
                    TextView hoursData = (TextView) findViewById(R.id.hours_data);
                    TextView light = (TextView) findViewById(R.id.light);

                    TextView notification_display_title = (TextView) findViewById(R.id.notification_display_title);
                    TextView notification_display_subtitle = (TextView) findViewById(R.id.notification_display_subtitle);
                    TextView display_time = (TextView) findViewById(R.id.display_time);

                    TextView title_contact_display = (TextView) findViewById(R.id.title_contact_display);
                    TextView subtitle_contact_display = (TextView) findViewById(R.id.subtitle_contact_display);

                    apps.setTextColor(Color.BLACK);
                    apps2.setTextColor(Color.BLACK);
                    wifi.setTextColor(Color.BLACK);
                    wifiName.setTextColor(Color.BLACK);
                    wifiExplainName.setTextColor(Color.BLACK);
                    notificationsHours.setTextColor(Color.BLACK);
                    hoursData.setTextColor(Color.BLACK);
                    light.setTextColor(Color.BLACK);

                    notification_display_title.setTextColor(Color.BLACK);
                    notification_display_subtitle.setTextColor(Color.BLACK);
                    display_time.setTextColor(Color.BLACK);

                    title_contact_display.setTextColor(Color.BLACK);
                    subtitle_contact_display.setTextColor(Color.BLACK);

                    // Re-enabling lets the user change these switches again; their checked state
                    // was kept while they were disabled.
                    hoursSwitch.setEnabled(true);
                    show_contact_info.setEnabled(true);

                } else {
                    TextView apps = (TextView) findViewById(R.id.apps);
                    apps.setTextColor(Color.parseColor("#d2d2d3"));
                    CommonUtils.setBoldFont(apps, NotificationsSettings.this);
                    TextView apps2 = (TextView) findViewById(R.id.apps2);
                    apps2.setTextColor(Color.parseColor("#d2d2d3"));
                    CommonUtils.setRegularFont(apps2, NotificationsSettings.this);
                    TextView wifi = (TextView) findViewById(R.id.wi_fi);
                    TextView wifiName = (TextView) findViewById(R.id.wifi_name);
                    TextView wifiExplainName = (TextView) findViewById(R.id.wifi_explaining_text);
                    TextView notificationsHours = (TextView) findViewById(R.id.notifications_hours);
                    TextView hoursData = (TextView) findViewById(R.id.hours_data);
                    TextView light = (TextView) findViewById(R.id.light);

                    TextView notification_display_title = (TextView) findViewById(R.id.notification_display_title);
                    TextView notification_display_subtitle = (TextView) findViewById(R.id.notification_display_subtitle);
                    TextView display_time = (TextView) findViewById(R.id.display_time);

                    TextView title_contact_display = (TextView) findViewById(R.id.title_contact_display);
                    TextView subtitle_contact_display = (TextView) findViewById(R.id.subtitle_contact_display);

                    apps.setTextColor(Color.parseColor("#d2d2d3"));
                    apps2.setTextColor(Color.parseColor("#d2d2d3"));
                    wifi.setTextColor(Color.parseColor("#d2d2d3"));
                    wifiName.setTextColor(Color.parseColor("#d2d2d3"));
                    wifiExplainName.setTextColor(Color.parseColor("#d2d2d3"));
                    notificationsHours.setTextColor(Color.parseColor("#d2d2d3"));
                    hoursData.setTextColor(Color.parseColor("#d2d2d3"));
                    light.setTextColor(Color.parseColor("#d2d2d3"));

                    notification_display_title.setTextColor(Color.parseColor("#d2d2d3"));
                    notification_display_subtitle.setTextColor(Color.parseColor("#d2d2d3"));
                    display_time.setTextColor(Color.parseColor("#d2d2d3"));

                    title_contact_display.setTextColor(Color.parseColor("#d2d2d3"));
                    subtitle_contact_display.setTextColor(Color.parseColor("#d2d2d3"));

                    // Disabled switches ignore taps, so their stored settings cannot change while
                    // notifications are globally off.
                    hoursSwitch.setEnabled(false);
                    show_contact_info.setEnabled(false);

                }
            }
        });


        // Applies the same on/off styling once at startup from the restored switch position,
        // because the listener above did not run for it. This pass also sets the fonts.
        if (globalStatusSwitch.isChecked()) {

            TextView apps = (TextView) findViewById(R.id.apps);
            TextView apps2 = (TextView) findViewById(R.id.apps2);
            TextView wifi = (TextView) findViewById(R.id.wi_fi);
            TextView wifiName = (TextView) findViewById(R.id.wifi_name);
            TextView wifiExplainName = (TextView) findViewById(R.id.wifi_explaining_text);
            TextView notificationsHours = (TextView) findViewById(R.id.notifications_hours);
            TextView hoursData = (TextView) findViewById(R.id.hours_data);
            TextView lightLocal = (TextView) findViewById(R.id.light);

            apps.setTextColor(Color.BLACK);
            apps2.setTextColor(Color.BLACK);
            wifi.setTextColor(Color.BLACK);
            wifiName.setTextColor(Color.BLACK);
            wifiExplainName.setTextColor(Color.BLACK);
            notificationsHours.setTextColor(Color.BLACK);
            hoursData.setTextColor(Color.BLACK);
            lightLocal.setTextColor(Color.BLACK);

            CommonUtils.setBoldFont(apps, this);
            CommonUtils.setRegularFont(apps2, this);
            CommonUtils.setBoldFont(wifi, this);
            CommonUtils.setRegularFont(wifiName, this);
            CommonUtils.setRegularFont(wifiExplainName, this);
            CommonUtils.setBoldFont(notificationsHours, this);
            CommonUtils.setRegularFont(hoursData, this);
            CommonUtils.setRegularFont(lightLocal, this);

            notification_display_title.setTextColor(Color.BLACK);
            notification_display_subtitle.setTextColor(Color.BLACK);
            displayTimeTextView.setTextColor(Color.BLACK);

            title_contact_display.setTextColor(Color.BLACK);
            subtitle_contact_display.setTextColor(Color.BLACK);

            // Matches the enabled state the global listener would set for the on position.
            hoursSwitch.setEnabled(true);
            show_contact_info.setEnabled(true);

        } else {

            Log.i(TAG, " check is false");

            TextView apps = (TextView) findViewById(R.id.apps);
            TextView apps2 = (TextView) findViewById(R.id.apps2);
            TextView wifi = (TextView) findViewById(R.id.wi_fi);
            TextView wifiName = (TextView) findViewById(R.id.wifi_name);
            TextView wifiExplainName = (TextView) findViewById(R.id.wifi_explaining_text);
            TextView notificationsHours = (TextView) findViewById(R.id.notifications_hours);
            TextView hoursData = (TextView) findViewById(R.id.hours_data);
            TextView lightLocal = (TextView) findViewById(R.id.light);

            apps.setTextColor(Color.parseColor("#d2d2d3"));
            apps2.setTextColor(Color.parseColor("#d2d2d3"));
            wifi.setTextColor(Color.parseColor("#d2d2d3"));
            wifiName.setTextColor(Color.parseColor("#d2d2d3"));
            wifiExplainName.setTextColor(Color.parseColor("#d2d2d3"));
            notificationsHours.setTextColor(Color.parseColor("#d2d2d3"));
            hoursData.setTextColor(Color.parseColor("#d2d2d3"));
            lightLocal.setTextColor(Color.parseColor("#d2d2d3"));

            notification_display_title.setTextColor(Color.parseColor("#d2d2d3"));
            notification_display_subtitle.setTextColor(Color.parseColor("#d2d2d3"));
            displayTimeTextView.setTextColor(Color.parseColor("#d2d2d3"));

            title_contact_display.setTextColor(Color.parseColor("#d2d2d3"));
            subtitle_contact_display.setTextColor(Color.parseColor("#d2d2d3"));

            CommonUtils.setBoldFont(apps, this);
            CommonUtils.setRegularFont(apps2, this);
            CommonUtils.setBoldFont(wifi, this);
            CommonUtils.setRegularFont(wifiName, this);
            CommonUtils.setRegularFont(wifiExplainName, this);
            CommonUtils.setBoldFont(notificationsHours, this);
            CommonUtils.setRegularFont(hoursData, this);
            CommonUtils.setRegularFont(lightLocal, this);

            // Matches the disabled state the global listener would set for the off position.
            hoursSwitch.setEnabled(false);
            show_contact_info.setEnabled(false);

        }

        // Reapplies the regular font to these three views after the bold or regular fonts chosen
        // above.
        CommonUtils.setRegularFont(wifi_name, this);
        CommonUtils.setRegularFont(hoursTv, this);
        CommonUtils.setRegularFont(wifi_explaining_text, this);


        // A non-empty stored network makes the labels show the network connected now (ssid), not
        // the stored string itself.
        if (!wifi.isEmpty()) {
            wifi_name.setText(ssid);
            String x = getString(R.string.select_notif_disable) + ": " + ssid;
            wifi_explaining_text.setText(x);
        }

        // Fills the hours label again after the styling passes, using the same 24-hour or 12-hour
        // rule as above with uppercase AM and PM markers.
        if((!startTime.isEmpty()) && (!endTime.isEmpty())){

            if(AlarmUtils.is24Format()){
                String time = startTime + " - " + endTime;
                hoursTv.setText(time);
            }else{

                String startNoonType = "AM";
                String endNoonType = "AM";

                String[] a = startTime.split(":");
                int start = Integer.parseInt(a[0]);

                if (start > 12) {
                    start = Integer.parseInt(a[0]) - 12;
                }
                if (start == 0) {
                    start = 12;
                }
                if (Integer.parseInt(a[0]) >= 12) {
                    startNoonType = "PM";
                }

                String[] b = endTime.split(":");
                int end = Integer.parseInt(b[0]);

                if (end > 12) {
                    end = Integer.parseInt(b[0]) - 12;
                }
                if (end == 0) {
                    end = 12;
                }

                if (Integer.parseInt(b[0]) >= 12) {
                    endNoonType = "PM";
                }
                hoursTv.setText(start + ":" + a[1] + " " + startNoonType + " - " + end + ":" + b[1] + " " + endNoonType);
            }
        }

    }

    @Override
    public void onResume() {

        super.onResume();

        // Checked on every resume, so returning from the system's notification-access screen shows
        // the prompt again until access is granted.
        boolean isEnabledNLS = isEnabled();
        if (!isEnabledNLS) {
            showConfirmDialog();
        }

        // Rereads the quiet hours because NotificationHours, started by showHours without a
        // result, may have changed them while this screen was paused.
        Cursor bandData = databaseHelper.selectEverything("band_data");
        Log.i(TAG, "getCount" + bandData.getCount());

        if (bandData != null && bandData.getCount() > 0) {

            bandData.moveToFirst();

            startTime = bandData.getString(bandData.getColumnIndex("notification_start_time"));
            endTime = bandData.getString(bandData.getColumnIndex("notification_end_time"));

            TextView hoursTv = (TextView) findViewById(R.id.hours_data);

            // Same range formatting as in onCreate; for example "22:00" and "06:45" become "10:00
            // PM - 6:45 AM" in 12-hour mode.
            if ((!startTime.isEmpty()) && (!endTime.isEmpty())) {
                if(AlarmUtils.is24Format()){
                    String time = startTime + " - " + endTime;
                    hoursTv.setText(time);
                }else{
                    String startNoonType = "AM";
                    String endNoonType = "AM";

                    String[] a = startTime.split(":");
                    int start = Integer.parseInt(a[0]);

                    if (start > 12) {
                        start = Integer.parseInt(a[0]) - 12;
                    }
                    if (start == 0) {
                        start = 12;
                    }
                    if (Integer.parseInt(a[0]) >= 12) {
                        startNoonType = "PM";
                    }

                    String[] b = endTime.split(":");
                    int end = Integer.parseInt(b[0]);

                    if (end > 12) {
                        end = Integer.parseInt(b[0]) - 12;
                    }

                    if (end == 0) {
                        end = 12;
                    }

                    if (Integer.parseInt(b[0]) >= 12) {
                        endNoonType = "PM";
                    }
                    hoursTv.setText(start + ":" + a[1] + " " + startNoonType + " - " + end + ":" + b[1] + " " + endNoonType);
                }
            }
        }
        // Closes the local cursor before getDisplayTimeSelected, which opens its own cursor into
        // the field and also updates the display-time label.
        bandData.close();

        // to get the display time selected
        checkedItem = getDisplayTimeSelected();

    }



    /**
     * Takes a View, the signature used for click handlers named in layout XML; it opens the
     * per-app list only while the global switch is on.
     */
    public void selectApps(View view) {

        Switch globalStatusSwitch = (Switch) findViewById(R.id.global_notification_switch);

        if (globalStatusSwitch.isChecked()) {
            Intent intent = new Intent(this, NotificationsSettingsApps.class);
            startActivity(intent);
        }

    }

    /**
     * With notificationStatus false, the status column is not read and every entry is built
     * unchecked; with true, entries mirror the stored "1" values. The database itself is not
     * changed.
     */
    private void updateSwitches(boolean notificationStatus) {

        notificationData.clear();

        Cursor notificationsData = databaseHelper.selectEverything("notifications");

        notificationsData.moveToFirst();
        while (!notificationsData.isAfterLast()) {
            boolean checked = false;
            int id = (notificationsData.getInt(notificationsData.getColumnIndex("_id")));
            String appName = (notificationsData.getString(notificationsData.getColumnIndex("app_package")));
            // Entries start unchecked, so only the true branch can set checked.
            if (notificationStatus == true) {
                String status = (notificationsData.getString(notificationsData.getColumnIndex("notification_status")));

                if (status.equals("1")) {
                    checked = true;
                } else {
                    checked = false;
                }
            }

            NotificationTypes notificationTypes = new NotificationTypes(id, appName, checked);
            notificationData.add(notificationTypes);
            notificationsData.moveToNext();

        }
        notificationsData.close();

    }

    /**
     * The toolbar's up arrow (android.R.id.home) closes this screen; any other item goes to the
     * superclass, and its result is returned.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            finish();

        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;

    }

    /**
     * Returns true when any listed listener component belongs to this app's package. For example,
     * "a.b/a.b.Svc:c.d/.X" splits into two names, and the first matches if getPackageName() is
     * "a.b".
     */
    private boolean isEnabled() {
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(),
                ENABLED_NOTIFICATION_LISTENERS);
        // An empty or null setting means no listeners are enabled, so the method falls through to
        // false.
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (String name : names) {
                // unflattenFromString returns null for a malformed entry; such entries are skipped
                // instead of stopping the search.
                final ComponentName cn = ComponentName.unflattenFromString(name);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Cancelable prompt: OK opens the system notification-listener settings, and Cancel closes
     * this activity.
     */
    private void showConfirmDialog() {

        new AlertDialog.Builder(this)
                .setMessage(R.string.enable_notif)
                .setTitle(R.string.enable_notif_access)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                openNotificationAccess();
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancel ends the screen; dismissing the dialog another way leaves
                                // the screen open, and the prompt returns on the next resume.
                                finish();
                            }
                        }).create().show();
    }

    /**
     * Uses the literal action string from the constant; the system screen opened there is where
     * the user grants notification access.
     */
    private void openNotificationAccess() {
        startActivity(new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    /**
     * Takes a View for layout click handling; it acts only while the global switch is on and shows
     * a toast when no network is connected.
     */
    public void selectWifi(View view) {

        Switch globalStatusSwitch = (Switch) findViewById(R.id.global_notification_switch);

        if (globalStatusSwitch.isChecked()) {

            // ssid was captured in onCreate, so a network joined after the screen opened is not
            // seen here.
            if (ssid.isEmpty()) {
                Toast.makeText(this, R.string.no_connected, Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                // Confirmation message built from two string resources around the current network
                // name.
                builder1.setMessage(getString(R.string.disable_notif) + ": " + ssid + " " + getString(R.string.net));
                builder1.setCancelable(true);

                builder1.setPositiveButton(
                        getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                TextView z = (TextView) findViewById(R.id.wifi_name);
                                TextView wifiTitle = (TextView) findViewById(R.id.wi_fi);
                                wifiTitle.setText(getString(R.string.WiFi) + ": ");

                                z.setText(ssid);

                                String x = getString(R.string.select_notif_disable) + ": " + ssid;
                                TextView y = (TextView) findViewById(R.id.wifi_explaining_text);
                                y.setText(x);
                                // Confirm saves the current ssid in the wifi column of row 1 in
                                // band_data, after the labels have been updated.
                                databaseHelper.updateItem(1, "band_data", "wifi", ssid);
                            }
                        });

                builder1.setNegativeButton(
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                TextView wifiTitle = (TextView) findViewById(R.id.wi_fi);
                                // Cancel clears the stored network: the title loses its colon, the
                                // name is emptied, the hint text is reset and the wifi column is
                                // set to an empty string.
                                wifiTitle.setText(getString(R.string.WiFi) + " ");

                                TextView z = (TextView) findViewById(R.id.wifi_name);
                                z.setText("");

                                TextView y = (TextView) findViewById(R.id.wifi_explaining_text);
                                y.setText(R.string.wifi_settings);

                                // The empty string written here is what onCreate's isEmpty test
                                // treats as no network.
                                databaseHelper.updateItem(1, "band_data", "wifi", "");
                                dialog.cancel();
                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();
            }
        }
    }

    /**
     * Sets notification_status to 1 for every row, by each row's _id, then records
     * setNotificationsDefault so onCreate does not call this again.
     */
    private void turnNotificationsOn() {

        Cursor notificationsData = databaseHelper.selectEverything("notifications");
        notificationsData.moveToFirst();
        while (!notificationsData.isAfterLast()) {

            int id = (notificationsData.getInt(notificationsData.getColumnIndex("_id")));
            Log.i("notification setting", "id: " + id);
            // Each row is updated by its own _id, so rows are matched by id and not by their order
            // in the cursor.
            databaseHelper.updateItem(id, "notifications", "notification_status", 1);
            notificationsData.moveToNext();

        }
        notificationsData.close();

        // A fresh editor is taken and stored in the field, which the listeners then keep using.
        editor = settings.edit();
        editor.putBoolean("setNotificationsDefault", true);
        editor.apply();

    }

    /**
     * Takes a View for layout click handling; it opens NotificationHours without a result while
     * the global switch is on, and onResume later reloads the hours.
     */
    public void showHours(View view) {

        Switch globalStatusSwitch = (Switch) findViewById(R.id.global_notification_switch);

        if (globalStatusSwitch.isChecked()) {
            Log.i(TAG, "at show hours");
            Intent intent = new Intent(this, NotificationHours.class);
            startActivity(intent);
        }

        return;
    }

    /**
     * Only UPDATE_NOTIFICATION_INFORMATION is handled; resultCode and data are not read, and the
     * saved bounds in band_data decide the outcome.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult");
        if (requestCode == UPDATE_NOTIFICATION_INFORMATION) {
            Log.i(TAG, "update notification information");
            Cursor bandData = databaseHelper.selectEverything("band_data");
            Log.i(TAG, "getCount" + bandData.getCount());
            if (bandData != null && bandData.getCount() > 0) {
                bandData.moveToFirst();
                startTime = bandData.getString(bandData.getColumnIndex("notification_start_time"));
                endTime = bandData.getString(bandData.getColumnIndex("notification_end_time"));
            }
            bandData.close();

            // With either bound still empty, the switch is turned back off, which runs its
            // listener and saves hoursActive as false.
            if (startTime.isEmpty() || endTime.isEmpty()) {
                hoursSwitch = (Switch) findViewById(R.id.status_switch);
                hoursSwitch.setChecked(false);

            } else {
                // commit writes synchronously; together with the checked switch, the stored flag
                // matches the bounds just saved.
                editor.putBoolean("hoursActive", true);
                editor.commit();
                hoursSwitch = (Switch) findViewById(R.id.status_switch);
                hoursSwitch.setChecked(true);

            }
        }
    }


    /**
     * Builds, but does not show, a single-choice dialog preselected at checkedItem. checkedItem
     * must be a valid index into display_times_array, or the catch below leaves displayAlert
     * unchanged.
     */
    private void createDialogDisplayTime() {

        try {
            Log.e(TAG, String.valueOf(checkedItem));

            final String[] displayTimes = getResources().getStringArray(R.array.display_times_array);
            // Seeds the selection with the preselected entry so OK works even when the user taps
            // no entry.
            selectedDisplayTime = displayTimes[checkedItem];

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Set the dialog title
            builder.setTitle(R.string.display_time_notifications)
                    .setSingleChoiceItems(R.array.display_times_array, checkedItem, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int item) {
                            // selectedDisplayTime changes only when the user taps an entry. Until
                            // then it holds the preselected entry at checkedItem, so OK can
                            // resend the current choice.
                            selectedDisplayTime = displayTimes[item];

                        }
                    })
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            displayTimeTextView.setText(selectedDisplayTime);
                            // Keeps only the digits of the entry: for an entry such as "10
                            // seconds", time becomes "10", which is saved to row 1 and sent to the
                            // band.
                            String time = selectedDisplayTime.replaceAll("\\D+", "");
                            // The digits are saved as a string; getDisplayTimeSelected reads the
                            // column back with getInt.
                            databaseHelper.updateItem(1, "band_data", "notification_display_time", time);
                            Log.e(TAG, time);
                            // parseInt throws NumberFormatException if the entry has no digits,
                            // because an empty string cannot be parsed.
                            BluetoothUtils.sendDisplayTimeToBand(Integer.parseInt(time));
                            // Dismisses the dialog explicitly through the field, which
                            // openDisplayTime set to this dialog before showing it.
                            displayAlert.dismiss();
                        }
                    });
            displayAlert = builder.create();

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Finds the display_times_array entry whose digits equal the stored notification_display_time,
     * then updates the label and selectedDisplayTime. Returns its index, or 0 when nothing
     * matches, no row exists or an exception occurs.
     */
    private int getDisplayTimeSelected() {

        try {

            int indexArray = 0;
            // Reuses the shared bandData field; the finally block closes it, so callers must not
            // expect it to stay open.
            bandData = databaseHelper.selectEverything("band_data");
            Log.i(TAG, "getDisplayTimeSelected getCount" + bandData.getCount());
            if (bandData != null && bandData.getCount() > 0) {
                bandData.moveToFirst();
                int secondsTime = bandData.getInt(bandData.getColumnIndex("notification_display_time"));
                final String[] displayTimes = getResources().getStringArray(R.array.display_times_array);

                for (int index = 0, lengthStringTimes = displayTimes.length; index < lengthStringTimes; index++) {
                    String string = displayTimes[index];
                    // Same digit extraction as the OK handler, so a value saved from an entry maps
                    // back to that same entry.
                    int time = Integer.parseInt(string.replaceAll("\\D+", ""));
                    if (time == secondsTime) {
                        displayTimeTextView.setText(string);
                        indexArray = index;
                        selectedDisplayTime = string;
                        return indexArray;
                    }
                }
                // No entry matched: index 0 is returned without changing the label or
                // selectedDisplayTime.
                return indexArray;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs on every path, including the early returns inside the loop.
            bandData.close();
        }
        // Reached when band_data has no row or an exception was caught; the first entry becomes
        // the default.
        return 0;
    }

    /**
     * Takes a View for layout click handling; it opens the dialog only when the global switch is
     * on and MyApplication reports both a service instance and an active Bluetooth connection.
     */
    public void openDisplayTime(View view) {
        Switch globalStatusSwitch = (Switch) findViewById(R.id.global_notification_switch);
        if (globalStatusSwitch.isChecked()) {
            // Checks the connection first, because the OK handler sends the chosen time to the
            // band over Bluetooth.
            if (MyApplication.getInstance().mService == null || !MyApplication.isBluetoothConnection) {
                Toast.makeText(NotificationsSettings.this, R.string.home_page_blutooth_dialog, Toast.LENGTH_SHORT).show();
            } else {
                // Order matters: the stale dialog is dropped, the index is refreshed from the
                // database, the dialog is built at that index, and only then shown.
                displayAlert = null;
                checkedItem = getDisplayTimeSelected();
                createDialogDisplayTime();
                // If createDialogDisplayTime caught an exception, displayAlert is still null at
                // this point.
                displayAlert.show();
            }
        }
    }
}
