/*
 * Shows one switch per app recorded in the local notifications table, reading each row into a
 * NotificationTypes entry, sorting the entries by package name and binding them to a list. On the
 * first run, tracked by a flag in shared preferences, every row's status is first set to 1 before
 * the table is read. updateSwitches rebuilds the same shared list from the table, either keeping
 * the stored statuses or showing every switch off, and depends on the list view that onCreate sets
 * up. The band_data table is read only for logging.
 */
package com.elnora.settings;

import android.content.ComponentName;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.adapters.NotificationsListAdapter;
import com.elnora.lycoslife.R;
import com.elnora.model.NotificationTypes;
import com.elnora.model.PwdDatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public  class NotificationsSettingsApps extends ActionBarActivity {

    private NotificationsListAdapter adapter;
    private ListView appsListView;
    /**
     * Final and shared by onCreate and updateSwitches; the adapter is built on this same list, so
     * clearing or refilling it changes what the adapter holds.
     */
    private final ArrayList<NotificationTypes> notificationData = new ArrayList<>();
    /**
     * Preferences file that holds only the setNotificationsDefault flag written by
     * turnNotificationsOn.
     */
    private static final String PREFS_NAME = "MyPrefsFile";
    private SharedPreferences settings;
    /**
     * Settings.Secure key whose value is a colon-separated list of flattened component names,
     * parsed by isEnabled.
     */
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    private PwdDatabaseHelper databaseHelper;

    List<String> items ;
    String time = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationsSettingsApps.this.setTitle("");
        setContentView(R.layout.notifications_settings_apps);

        databaseHelper = new PwdDatabaseHelper(this);

        // On first launch every app's notifications are switched on
        settings = getSharedPreferences(PREFS_NAME, 0);
        // A missing flag reads as false, so turnNotificationsOn runs and then stores true, making
        // later launches skip it until app data is cleared.
        if (!settings.getBoolean("setNotificationsDefault",false)) {
            turnNotificationsOn();
        }


        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssID = wifiInfo.getSSID();
        // getSSID returns the name wrapped in double quotes, so stripping them leaves the bare
        // network name.
        ssID = ssID.replace("\"", "");

        Toolbar toolbar;
        toolbar = (Toolbar) findViewById(R.id.tool_bar);

        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.Notifications);
        CommonUtils.setBoldFont(mTitle,NotificationsSettingsApps.this);
        NotificationsSettingsApps.this.setSupportActionBar(toolbar);
        NotificationsSettingsApps.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Cursor c = databaseHelper.selectEverything("notifications");
        final Cursor bandData = databaseHelper.selectEverything("band_data");

        // Only the first band_data row is read, and only to log its values.
        if(bandData!=null && bandData.getCount()>0) {
            Log.i("TAG", "banddata is not null");
            bandData.moveToFirst();

            String startTime = bandData.getString(bandData.getColumnIndex("notification_start_time"));
            String endTime = bandData.getString(bandData.getColumnIndex("notification_end_time"));
            String wifi = bandData.getString(bandData.getColumnIndex("wifi"));

            Log.i("TAG","startTime "+startTime);
            Log.i("TAG","endTime "+endTime);
            Log.i("TAG","wifi "+wifi);
        }else{
            Log.i("TAG","band data is null");

        }
        if (bandData != null) {
            bandData.close();
        }
        // On an empty table moveToFirst leaves isAfterLast true, so the loop below runs zero times
        // and the list stays empty.
        c.moveToFirst();

        while (c.isAfterLast() == false) {

            int columnIndex = c.getColumnIndex("_id");
            int id  = c.getInt(columnIndex);
            Log.i("AppsNotification", "id" + id);

            columnIndex = c.getColumnIndex("app_package");
            String appName = c.getString(columnIndex);
            Log.i("AppsNotification", "appName" + appName);

            columnIndex = c.getColumnIndex("notification_status");
            String status = c.getString(columnIndex);
            Log.i("AppsNotification","status"+status);

            boolean newStatus = false;
            // Status is stored as text and only exactly "1" counts as on, so "0" or any other
            // value gives false; a null status would throw here.
            if(status.equals("1")){
                newStatus = true;
            }

            NotificationTypes notificationTypes = new NotificationTypes(id,appName,newStatus);
            notificationData.add(notificationTypes);
            c.moveToNext();
        }
        c.close();

        // Swaps only with at least seven rows, since Collections.swap throws IndexOutOfBoundsException for
        // index 6 otherwise; the sort below then sets the final order.
        if (notificationData.size() > 6) {
            Collections.swap(notificationData, 6, 1);
        }
        Collections.sort(notificationData, new Comparator<NotificationTypes>() {
            @Override
            public int compare(NotificationTypes app1, NotificationTypes app2) {
                // String.compareTo is case-sensitive, so uppercase letters sort first, e.g. "Zed"
                // comes before "app"; a null package name would throw.
                return app1.getAppName().compareTo(app2.getAppName());
            }
        });

        appsListView = (ListView)findViewById(R.id.listview);
        adapter = new NotificationsListAdapter(this,0,notificationData);
        appsListView.setAdapter(adapter);

        appsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("TAG","is clicked");
            }
        });

    }

    /**
     * With true each entry takes its stored status, with false every entry is shown off while the
     * database is left unchanged. The shared list is cleared and refilled in cursor order, with no
     * swap or sort as in onCreate, and a new adapter replaces the old one. appsListView must
     * already be set by onCreate.
     */
    public void updateSwitches(boolean notificationStatus){

        notificationData.clear();

        final Cursor c = databaseHelper.selectEverything("notifications");

        c.moveToFirst();

        while (c.isAfterLast() == false) {

            int columnIndex = c.getColumnIndex("_id");
            int id  = c.getInt(columnIndex);

            columnIndex = c.getColumnIndex("app_package");
            String appName = c.getString(columnIndex);

            boolean newStatus = false;
            if(notificationStatus) {

                columnIndex = c.getColumnIndex("notification_status");
                String status = c.getString(columnIndex);
                if (status.equals("1")) {
                    newStatus = true;
                }
            }

            NotificationTypes notificationTypes = new NotificationTypes(id,appName,newStatus);
            notificationData.add(notificationTypes);
            c.moveToNext();
        }
        c.close();

        adapter = new NotificationsListAdapter(this,0,notificationData);
        appsListView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            NotificationsSettingsApps.this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Checks whether this app is among the enabled notification listeners
    private boolean isEnabled() {
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(),ENABLED_NOTIFICATION_LISTENERS);
        if (!TextUtils.isEmpty(flat)) {
            // Each entry has the form package/class; unflattenFromString returns null for an entry
            // without a slash, and such entries are skipped below.
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    // Only the package is compared, so any listener component from this package
                    // makes the check true.
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sets notification_status to 1 on every row of notifications, one update per _id, then
     * records the flag so this runs only while the flag is unset.
     */
    private void turnNotificationsOn(){

        final Cursor c = databaseHelper.selectEverything("notifications");

        c.moveToFirst();

        while (c.isAfterLast() == false) {
            int columnIndex = c.getColumnIndex("_id");
            int id = c.getInt(columnIndex);
            databaseHelper.updateItem(id,"notifications","notification_status",1);
            c.moveToNext();
        }
        c.close();
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("setNotificationsDefault", true);
        // apply writes the preference asynchronously, but the in-memory value is visible to later
        // reads at once.
        editor.apply();
    }

}
