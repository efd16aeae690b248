/*
 * Shows a home dashboard as a two-column grid of tiles, each with a name, an icon and a short
 * value, and opens a screen or toggles syncing when a tile is tapped. onCreateView loads the last
 * sync date, heart rate, device choice and step goal into Globals and sets up the grid. onResume
 * then rebuilds the shown tiles from the dashboard table, fills step, calorie, distance, activity,
 * goal and sleep values from today's pedometer record, and installs a new adapter whose
 * swapElements writes reordered positions back through the database helper. Later broadcasts drive
 * updates: "stop_anim" recomputes the pedometer-backed values and redraws, and Bluetooth connect
 * or steps broadcasts may send a time command to the band after one second. The shown list and the
 * adapter are static, so every instance shares them.
 */
package com.elnora.homescreen;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.b005.view.CharSleepView;
import com.VelveVan.b005.j_style_Pro.b005.calendar.CalendarData;
import com.VelveVan.b005.j_style_Pro.b005.calendar.CalendarUtil;
import com.VelveVan.b005.j_style_Pro.b005.entity.PedoMeter;
import com.VelveVan.b005.j_style_Pro.b005.tool.BluetoothLeService;
import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.VelveVan.b005.j_style_Pro.b005.tool.SaveDataBase;
import com.VelveVan.b005.j_style_Pro.database.DBHandler;
import com.VelveVan.b005.jump.ActivityActivity;
import com.VelveVan.b005.jump.AlaramDAO;
import com.VelveVan.b005.jump.AlaramDTO;
import com.VelveVan.b005.jump.AlarmsListActivity;
import com.VelveVan.b005.jump.CommonUtils;
import com.VelveVan.b005.jump.HomePageActivity;
import com.VelveVan.b005.jump.ProgressActivity;
import com.VelveVan.b005.jump.SleepActivity;
import com.elnora.lycoslife.R;
import com.elnora.model.DashBoardItemModel;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.nfcmanager.NFCWelcome;
import com.elnora.passwordmanager.MainPaswordManagerActivity;
import com.elnora.service.SyncService;
import com.elnora.settings.ActivityAlarm;
import com.elnora.settings.DashboardSettings;
import com.elnora.settings.NotificationsSettings;
import com.elnora.utils.BluetoothUtils;
import com.elnora.utils.ReorderRecyclerView;
import com.prilalia.utils.CalendarDateUtil;
import com.prilalia.utils.Globals;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * onCreateView must run before onResume and updateView, because it sets recyclerView,
 * mCalendarData and mChar, which those methods read without null checks.
 */
public class ElnoraLifeFragment extends Fragment {

    /**
     * Holds the tiles whose stored status is "1", in stored order, with the six pedometer-backed
     * entries replaced by fresh models. Being static, it is shared by all instances and read by
     * the static adapter's callbacks. onResume clears and refills it on each call.
     */
    private static final List<DashBoardItemModel> dashBoardItemsListWithStatuus = new ArrayList<>();
    /**
     * Number of shown tiles, set once onResume has finished filtering. It is public and static so
     * other code can read it without an instance.
     */
    public static int listCount = 0;
    private static final String TAG = ElnoraLifeFragment.class.getName();
    static {
        try {
            System.loadLibrary("Ped_heart");
        } catch (Throwable e) {
            Log.i(TAG, e.toString());
        }
    }

    public Thread t;
    /**
     * Filled in onCreateView with four managers: vertical list, horizontal list, two-column
     * vertical grid and two-column horizontal grid. Only index 2 is ever installed. onResume
     * clears this list, so after the first resume it stays empty until onCreateView runs again.
     */
    private final List<RecyclerView.LayoutManager> availableLayoutManager = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Preferences file named by PREFS_NAME. It is assigned in onCreateView and assigned again in
     * checkNotificationSettings.
     */
    private SharedPreferences settings;
    /**
     * Every dashboard row read from the database in the helper's order, hidden ones included.
     * storedPosition maps shown places to stored positions through this list.
     */
    private List<DashBoardItemModel> dashBoardItemsList = new ArrayList<>();
    /**
     * Replaced by a new anonymous adapter on each onResume. updateView calls notifyDataSetChanged
     * on whichever adapter is current.
     */
    private static ReorderRecyclerView.ReorderAdapter adapter;
    /**
     * Read from the "globalNotificationStatus" preference. The Notifications tile shows it as ON
     * or OFF only while listener access is enabled.
     */
    private boolean isNotificationToggleOn = false;
    /**
     * Every dashboard, NFC, security, activity_alarm and fitness_settings query in this fragment
     * goes through this helper.
     */
    private PwdDatabaseHelper databaseHelper;
    /**
     * The last non-empty "action" value from the NFC record query. A null value hides the NFC Tags
     * tile's value line.
     */
    private String lastNFCRecord = null;
    /**
     * Status column of the first activity_alarm row: 1 shows ON on the Activity Alarm tile, and
     * any other value shows OFF.
     */
    private int aaStatus;
    /**
     * True when that row's start_time is non-empty. When false, the Activity Alarm tile hides its
     * value.
     */
    private boolean isActivityAlarmSet;
    /**
     * The last non-empty "type" value from the security record query. A null value hides the
     * Security tile's value line.
     */
    private String lastSecurityRecord = null;
    private static final String PREFS_NAME = "MyPrefsFile";
    /// Notification
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    /**
     * True when any enabled notification listener belongs to this app's package. It gates whether
     * the Notifications tile shows ON or OFF at all.
     */
    private boolean isNotificationAccessEnabled;
    /**
     * Unit suffixes appended after a space. The bind step hides a Distance value equal to "0 Km"
     * or "0 Miles", so these must keep matching those literals.
     */
    private final String MILES = "Miles";
    private final String KM = "Km";
    /**
     * Today's pedometer record, or an empty PedoMeter when none is stored. onResume and updateView
     * both overwrite it.
     */
    private PedoMeter mPedoMeter;
    /**
     * Created in onCreateView. updateView reads its current year and month.
     */
    private CalendarData mCalendarData;
    /**
     * Chart view created once in onCreateView and reused by updateView. getPrevDaySleep builds its
     * own instead.
     */
    private CharSleepView mChar;
    /**
     * Reloaded in onResume and again on every getNextAlarm call, so bind always sees the current
     * alarm rows.
     */
    private List<AlaramDTO> alarmList = new ArrayList<>();
    private Boolean controlThreadSync = true;


    /**
     * Registers receivers and reloads alarm, NFC, security, activity-alarm and notification state.
     * It then rebuilds the shown tile list from the dashboard table, fills the pedometer values
     * and installs a fresh adapter on recyclerView.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A new helper is needed here because onPause closed the previous helper's database.
        databaseHelper = new PwdDatabaseHelper(getActivity());
        IntentFilter mIntentFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
        IntentFilter secondFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        IntentFilter thirdFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        IntentFilter ots = new IntentFilter("com.elnora.STEPS_RECEIVED");
        IntentFilter sa = new IntentFilter("stop_anim");
        // The three ACL actions, "com.elnora.STEPS_RECEIVED" and "stop_anim" are registered on the
        // Activity, so onPause unregisters bluetoothReceiver once from it.
        getActivity().registerReceiver(bluetoothReceiver, mIntentFilter);
        getActivity().registerReceiver(bluetoothReceiver, secondFilter);
        getActivity().registerReceiver(bluetoothReceiver, thirdFilter);
        getActivity().registerReceiver(bluetoothReceiver, ots);
        getActivity().registerReceiver(stopAnim, sa);
        // While no sync is running, pedometer notifications on the stored band are switched off.
        // With no stored device, nothing is sent.
        if (!Globals.sync) {
            if (MyApplication.mDevice != null)
                MyApplication.getInstance().mService.disableNotification(BluetoothLeService.UUID_PEDOMETER_SERVICE, BluetoothLeService.UUID_PEDOMETER_SEND, MyApplication.mDevice);
        }
        // Resets shared flags: thread sync control on, wizard off, and the current Bluetooth
        // adapter state cached for other screens.
        Globals.controlThreadSync = true;
        Globals.isOnWizard = false;
        Globals.isBlueToothEnable = BluetoothUtils.isBluetoothEnable();
        Context context = getActivity();
        alarmList = AlaramDAO.getInstance().getRecords(DBHandler.getDBObj(0, context));
        controlThreadSync = true;
        // All three lists are cleared so that a repeated resume doesn't append duplicate tiles or
        // layout managers.
        dashBoardItemsListWithStatuus.clear();
        dashBoardItemsList.clear();
        availableLayoutManager.clear();
        getLastNFCRecord();
        getLastSecurityRecord();
        // Only the first activity_alarm row is read. With no rows, aaStatus and isActivityAlarmSet
        // keep their previous values, which are 0 and false on the first resume.
        Cursor data = databaseHelper.selectEverything("activity_alarm");
        data.moveToFirst();

        if (data.getCount() > 0) {
            aaStatus = data.getInt(data.getColumnIndex("status"));
            String start_time = data.getString(data.getColumnIndex("start_time"));
            isActivityAlarmSet = !start_time.equals("") ? true : false;

        }
        data.close();


        checkNotificationSettings();

        if (!Globals.sync && MyApplication.mDevice != null) {
            MyApplication.getInstance().mService.disableNotification(BluetoothLeService.UUID_PEDOMETER_SERVICE, BluetoothLeService.UUID_PEDOMETER_SEND, MyApplication.mDevice);
        }
        // An empty dashboard table means a first run. Defaults are inserted and then read back, so
        // the models come from the database.
        dashBoardItemsList = databaseHelper.getAllDashboardItems();
        if (dashBoardItemsList.size() == 0) {
            addDashboardItems();
            dashBoardItemsList = databaseHelper.getAllDashboardItems();
        }


        // Keeps rows whose status is "1", ignoring case, in the helper's order. That order defines
        // the shown places that storedPosition relies on.
        for (int i = 0; i < dashBoardItemsList.size(); i++) {
            if (dashBoardItemsList.get(i).getStatus().equalsIgnoreCase("1")) {
                dashBoardItemsListWithStatuus.add(dashBoardItemsList.get(i));
            }
        }
        // For example, fourteen default rows all with status "1" give a listCount of 14.
        listCount = dashBoardItemsListWithStatuus.size();


        // Today's yyyy-MM-dd date is split into parts, which are passed in order to look up the
        // stored pedometer record. A missing record becomes an empty PedoMeter, so later field
        // reads don't hit null.
        int[] n = CalendarUtil.splitNowTime(CalendarUtil.getNowTime("yyyy-MM-dd"));
        mPedoMeter = SaveDataBase.getPeodeterInfo(getActivity(), n[0], n[1], n[2]);
        if (mPedoMeter == null) {
            mPedoMeter = new PedoMeter();
        }

        String sleepHour = String.valueOf(mPedoMeter.sleepTime / 60);
        String sleepMinute = String.valueOf(mPedoMeter.sleepTime % 60);
        if (sleepHour.length() == 1) sleepHour = "0" + sleepHour;
        if (sleepMinute.length() == 1) sleepMinute = "0" + sleepMinute;

        // Activity minutes become zero-padded hours and minutes: 75 gives "01" and "15", shown as
        // "01:15". 0 gives "00:00", which the bind step hides. Hours of 100 or more keep all three
        // digits.
        String activityHour = String.valueOf(mPedoMeter.activityTtime / 60);
        String activityMinute = String.valueOf(mPedoMeter.activityTtime % 60);
        if (activityHour.length() == 1) activityHour = "0" + activityHour;
        if (activityMinute.length() == 1) activityMinute = "0" + activityMinute;


        DashBoardItemModel dashboardItemModel;
        // df keeps up to two decimals and df1 up to one. Both drop trailing zeros, so a zero value
        // formats as "0" and matches the bind step's zero checks.
        DecimalFormat df = new DecimalFormat("#.##");
        DecimalFormat df1 = new DecimalFormat("#.#");
        double distance;
        // Each of the six pedometer-backed tiles is replaced by a new model holding its computed
        // value and position i, its index in the shown list rather than its stored position. Other
        // tiles keep their database models and get their text in onBindViewHolder.
        for (int i = 0; i < dashBoardItemsListWithStatuus.size(); i++) {
            if (dashBoardItemsListWithStatuus.get(i).getItemName().equalsIgnoreCase("Steps")) {
                dashboardItemModel = new DashBoardItemModel();
                dashboardItemModel.setItemName("Steps");
                dashboardItemModel.setPosition(i);
                dashboardItemModel.setStatus("1");
                dashboardItemModel.setValue(String.valueOf(mPedoMeter.steps));
                dashBoardItemsListWithStatuus.set(i, dashboardItemModel);
            }
            if (dashBoardItemsListWithStatuus.get(i).getItemName().equalsIgnoreCase("Calories Burned")) {
                dashboardItemModel = new DashBoardItemModel();
                dashboardItemModel.setItemName("Calories Burned");
                dashboardItemModel.setPosition(i);
                dashboardItemModel.setStatus("1");
                df1 = new DecimalFormat("#.#");
                // Calories are divided by 100 and printed with at most one decimal. For example,
                // 250 gives "2.5", and 0 gives "0", which hides the value line.
                double caloriesBurnt = (double) (mPedoMeter.calories);
                dashboardItemModel.setValue(String.valueOf(df1.format(caloriesBurnt / 100)));
                dashBoardItemsListWithStatuus.set(i, dashboardItemModel);
            }
            if (dashBoardItemsListWithStatuus.get(i).getItemName().equalsIgnoreCase("Sleep")) {
                dashboardItemModel = new DashBoardItemModel();
                dashboardItemModel.setItemName("Sleep");
                dashboardItemModel.setPosition(i);
                dashboardItemModel.setStatus("1");
                // Sleep shows element 0 of the chart result for yesterday and today. A null result
                // falls back to "0h 0m", which the bind step hides.
                String prevDataSleep[] = getPrevDaySleep();
                if (prevDataSleep != null) dashboardItemModel.setValue(prevDataSleep[0]);
                else dashboardItemModel.setValue("0h 0m");
                dashBoardItemsListWithStatuus.set(i, dashboardItemModel);
            }
            if (dashBoardItemsListWithStatuus.get(i).getItemName().equalsIgnoreCase("Distance")) {
                dashboardItemModel = new DashBoardItemModel();
                dashboardItemModel.setItemName("Distance");
                dashboardItemModel.setPosition(i);
                dashboardItemModel.setStatus("1");
                // Imperial units use distance × 621 / 100000, so 250 gives 1.5525, printed "1.55
                // Miles". Otherwise distance / 100, so 250 gives "2.5 Km". Zero gives "0 Miles" or
                // "0 Km".
                if (Globals.preferredUnits.equals("Imperial")) {
                    distance = ((mPedoMeter.distance) * 621) / (100000.0);
                    dashboardItemModel.setValue(String.valueOf(df.format(distance) + " " + MILES));
                } else {
                    distance = (mPedoMeter.distance) / (100.0);
                    dashboardItemModel.setValue(String.valueOf(df.format(distance) + " " + KM));
                }
                dashBoardItemsListWithStatuus.set(i, dashboardItemModel);
            }

            if (dashBoardItemsListWithStatuus.get(i).getItemName().equalsIgnoreCase("Activity Time")) {
                dashboardItemModel = new DashBoardItemModel();
                dashboardItemModel.setItemName("Activity Time");
                dashboardItemModel.setPosition(i);
                dashboardItemModel.setStatus("1");
                dashboardItemModel.setValue(String.valueOf(activityHour + ":" + activityMinute));
                dashBoardItemsListWithStatuus.set(i, dashboardItemModel);
            }
            if (dashBoardItemsListWithStatuus.get(i).getItemName().equalsIgnoreCase("Goal")) {
                dashboardItemModel = new DashBoardItemModel();
                dashboardItemModel.setItemName("Goal");
                dashboardItemModel.setPosition(i);
                dashboardItemModel.setStatus("1");

                // dailyGoal gets a percent sign appended, so 40 becomes "40%". "0%" is hidden at
                // bind time.
                dashboardItemModel.setValue(mPedoMeter.dailyGoal + "" + "%");
                dashBoardItemsListWithStatuus.set(i, dashboardItemModel);
            }
        }

        // A new adapter is built on each resume. Its callbacks read the static shown list, so
        // changes to that list reach the screen only after a notify call.
        adapter = new ReorderRecyclerView.ReorderAdapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Every tile uses the view_item layout. The RecyclerView attaches it later, so it
                // isn't attached to parent here.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_item, parent, false);
                return new CheeseViewHolder(view);
            }
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((CheeseViewHolder) holder).textView.setText(dashBoardItemsListWithStatuus.get(position).getItemName());
                ((CheeseViewHolder) holder).textValue.setText(dashBoardItemsListWithStatuus.get(position).getValue());
                ((CheeseViewHolder) holder).textValue.setVisibility(View.VISIBLE);
                // The switch matches names exactly, so a name that differs only in case falls
                // through: it gets a null image and keeps the stored value set above.
                Drawable image = null;
                String value = dashBoardItemsListWithStatuus.get(position).getValue();
                switch (dashBoardItemsListWithStatuus.get(position).getItemName()) {
                    case "Steps":
                        image = ContextCompat.getDrawable(getActivity(), R.drawable.steps_d);
                        // A value of "0" hides the value line; every bind shows it first, so a
                        // recycled holder shows a value that is no longer 0.
                        if (!"0".equals(value)) {
                            ((CheeseViewHolder) holder).textValue.setText(dashBoardItemsListWithStatuus.get(position).getValue());
                        } else
                            ((CheeseViewHolder) holder).textValue.setVisibility(View.GONE);
                        break;
                    case "Calories Burned":
                        image = ContextCompat.getDrawable(getActivity(), R.drawable.kcal_d);
                        if (!"0".equals(value)) {
                            ((CheeseViewHolder) holder).textValue.setText(dashBoardItemsListWithStatuus.get(position).getValue());
                        } else
                            ((CheeseViewHolder) holder).textValue.setVisibility(View.GONE);
                        break;
                    case "Distance":
                        image = ContextCompat.getDrawable(getActivity(), R.drawable.distance_d);
                        if (!"0 Km".equals(value) && !"0 Miles".equals(value))
                            ((CheeseViewHolder) holder).textValue.setText(dashBoardItemsListWithStatuus.get(position).getValue());
                        else
                            ((CheeseViewHolder) holder).textValue.setVisibility(View.GONE);
                        break;
                    case "Activity Time":
                        image = ContextCompat.getDrawable(getActivity(), R.drawable.hour_d);
                        if (!"00:00".equals(value))
                            ((CheeseViewHolder) holder).textValue.setText(dashBoardItemsListWithStatuus.get(position).getValue());
                        else
                            ((CheeseViewHolder) holder).textValue.setVisibility(View.GONE);
                        break;
                    // The next alarm is recomputed from the database on every bind. An exception
                    // or a null result hides the value.
                    case "Alarms":
                        image = ContextCompat.getDrawable(getActivity(), R.drawable.alarm_d);
                        try {
                            String time = getNextAlarm();
                            if (time != null)
                                ((CheeseViewHolder) holder).textValue.setText(time);
                            else
                                ((CheeseViewHolder) holder).textValue.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ((CheeseViewHolder) holder).textValue.setVisibility(View.GONE);
                        }
                        break;
                    case "Sleep":
                        image = ContextCompat.getDrawable(getActivity(), R.drawable.sleep_d);
                        // Sleep is hidden both for the "0h 0m" fallback and for "0.0".
                        if (!"0h 0m".equals(value) && !"0.0".equals(value))
                            ((CheeseViewHolder) holder).textValue.setText(dashBoardItemsListWithStatuus.get(position).getValue());
                        else
                            ((CheeseViewHolder) holder).textValue.setVisibility(View.GONE);
                        break;
                    case "Goal":
                        image = ContextCompat.getDrawable(getActivity(), R.drawable.goal_d);
                        if (!"0%".equals(value))
                            ((CheeseViewHolder) holder).textValue.setText(dashBoardItemsListWithStatuus.get(position).getValue());
                        else
                            ((CheeseViewHolder) holder).textValue.setVisibility(View.GONE);
                        break;
                    // NFC Tags and Security show the latest record text loaded in onResume, or
                    // hide the value when none was found.
                    case "NFC Tags":
                        image = ContextCompat.getDrawable(getActivity(), R.drawable.t2t_d);
                        if (lastNFCRecord != null)
                            ((CheeseViewHolder) holder).textValue.setText(lastNFCRecord);
                        else
                            ((CheeseViewHolder) holder).textValue.setVisibility(View.GONE);
                        break;
                    case "Security":
                        image = ContextCompat.getDrawable(getActivity(), R.drawable.security_d);
                        if (lastSecurityRecord != null)
                            ((CheeseViewHolder) holder).textValue.setText(lastSecurityRecord);
                        else
                            ((CheeseViewHolder) holder).textValue.setVisibility(View.GONE);
                        break;
                    // Shows the date and time loaded in onCreateView. An empty date hides the
                    // value.
                    case "Sync":
                        image = ContextCompat.getDrawable(getActivity(), R.drawable.sync_d);
                        if (!"".equals(Globals.lastUpdateDate))
                            ((CheeseViewHolder) holder).textValue.setText(Globals.lastUpdateDate + " " + Globals.lastUpdateTime);
                        else
                            ((CheeseViewHolder) holder).textValue.setVisibility(View.GONE);
                        break;
                    // With no alarm start time the value is hidden. Otherwise aaStatus 1 shows ON
                    // and any other status shows OFF.
                    case "Activity Alarm":
                        image = ContextCompat.getDrawable(getActivity(), R.drawable.activityalarm_d);
                        if (isActivityAlarmSet) {
                            if (aaStatus == 1)
                                ((CheeseViewHolder) holder).textValue.setText("ON");
                            else
                                ((CheeseViewHolder) holder).textValue.setText("OFF");
                        } else
                            ((CheeseViewHolder) holder).textValue.setVisibility(View.GONE);
                        break;
                    // Heart rate comes from Globals, as loaded in onCreateView. Both "" and "0",
                    // in any case, hide it.
                    case "Heart Rate":
                        image = ContextCompat.getDrawable(getActivity(), R.drawable.heartrate_d);
                        if (!Globals.heartRate.equalsIgnoreCase("") && !Globals.heartRate.equalsIgnoreCase("0"))
                            ((CheeseViewHolder) holder).textValue.setText(Globals.heartRate);
                        else
                            ((CheeseViewHolder) holder).textValue.setVisibility(View.GONE);
                        break;
                    // ON or OFF follows the preference toggle, but only when this package holds
                    // notification listener access. Without access the value is hidden.
                    case "Notifications":
                        image = ContextCompat.getDrawable(getActivity(), R.drawable.notifications_d);
                        if (isNotificationAccessEnabled) {
                            if (isNotificationToggleOn)
                                ((CheeseViewHolder) holder).textValue.setText("ON");
                            else
                                ((CheeseViewHolder) holder).textValue.setText("OFF");
                        } else
                            ((CheeseViewHolder) holder).textValue.setVisibility(View.GONE);
                        break;
                    // Add More and Add/Remove both show the plus icon and never show a value.
                    case "Add More":
                        image = ContextCompat.getDrawable(getActivity(), R.drawable.plus);
                        ((CheeseViewHolder) holder).textValue.setVisibility(View.GONE);
                        break;
                    case "Add/Remove":
                        image = ContextCompat.getDrawable(getActivity(), R.drawable.plus);
                        ((CheeseViewHolder) holder).textValue.setVisibility(View.GONE);
                        break;
                }
                ((CheeseViewHolder) holder).imageView.setImageDrawable(image);
                ((CheeseViewHolder) holder).imageView.setTag(dashBoardItemsListWithStatuus.get(position).getItemName());
            }

            @Override
            public int getItemCount() {
                return dashBoardItemsListWithStatuus.size();
            }

            @Override
            public long getItemId(int position) {
                // Ids come from each model's hashCode. setHasStableIds below declares them stable.
                return dashBoardItemsListWithStatuus.get(position).hashCode();
            }

            // Each tile takes the stored position of the other's place before the two entries are
            // swapped in memory; hidden tiles keep theirs. The second update reads indexTwo before
            // anything has been moved.
            @Override
            public void swapElements(int indexOne, int indexTwo) {
                DashBoardItemModel temp = dashBoardItemsListWithStatuus.get(indexOne);
                // Example: shown places 0 and 1 with stored positions 3 and 5. The tile at place 0
                // is written with 5, the tile at place 1 with 3, and then the two models trade
                // places in the list.
                databaseHelper.updateDashboardPositions(storedPosition(indexTwo), dashBoardItemsListWithStatuus.get(indexOne).getItemName());
                databaseHelper.updateDashboardPositions(storedPosition(indexOne), dashBoardItemsListWithStatuus.get(indexTwo).getItemName());
                dashBoardItemsListWithStatuus.set(indexOne, dashBoardItemsListWithStatuus.get(indexTwo));
                dashBoardItemsListWithStatuus.set(indexTwo, temp);
            }

        };
        // Stable ids must be set before setAdapter, because RecyclerView rejects the change once
        // the adapter has observers.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onPause() {
        super.onPause();
        // bluetoothReceiver is unregistered once from the Activity, where it was registered with
        // four filters.
        getActivity().unregisterReceiver(bluetoothReceiver);
        getActivity().unregisterReceiver(stopAnim);
        // Closing the database here is why onResume opens a new helper. The flag below is shared
        // through Globals.
        databaseHelper.database.close();
        Globals.bandConnectionCheckerThreadRunning = false;

    }

    /**
     * The framework recreates fragments through this public no-argument constructor, so any
     * arguments must go through a Bundle.
     */
    public ElnoraLifeFragment() {
    }

    /**
     * Inflates the layout, loads the last-sync date and heart rate into Globals, sets up the grid,
     * records network state and device choice, loads the step goal, and creates the calendar and
     * chart helpers that updateView needs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_elnora_life, container, false);
        try {
            Context context = getActivity();
            // The stored yyyy-MM-dd date is reparsed and reformatted as MM-dd-yyyy for the Sync
            // tile. An empty date leaves Globals unchanged, and a parse error is only logged, so
            // view setup continues.
            SharedPreferences sharedpreferences = getActivity().getSharedPreferences("DateTime", context.MODE_PRIVATE);
            String last_update_date = sharedpreferences.getString("user_time", "");
            String last_sync_time = sharedpreferences.getString("sync_time", "");
            // Heart rate has its own preferences file and defaults to "", which hides the Heart
            // Rate tile value.
            Globals.heartRate = getActivity().getSharedPreferences("heartRate",context.MODE_PRIVATE).getString("heartRate", "");
            System.out.println("Globals.heartRate:::"+Globals.heartRate);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            if (!last_update_date.isEmpty()) {
                Date myDate = formatter.parse(last_update_date);
                formatter = new SimpleDateFormat("MM-dd-yyyy");
                String date = formatter.format(myDate);
                Globals.lastUpdateDate = date;
                Globals.lastUpdateTime = last_sync_time;
            }

        } catch (Exception ex) {
            Log.e(TAG, "Exception " + ex);
        }
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // A fixed size lets RecyclerView skip re-measuring itself when adapter contents change.
        recyclerView.setHasFixedSize(true);
        BluetoothAdapter.getDefaultAdapter();
        // Each card gets equal insets on all sides from InsetDecoration.
        recyclerView.addItemDecoration(new InsetDecoration(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        availableLayoutManager.add(new LinearLayoutManager(getActivity()));
        availableLayoutManager.add(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        availableLayoutManager.add(new GridLayoutManager(getActivity(), 2));
        availableLayoutManager.add(new GridLayoutManager(getActivity(), 2, LinearLayoutManager.HORIZONTAL, false));


        // Index 2 is the two-column vertical grid.
        recyclerView.setLayoutManager(availableLayoutManager.get(2));
        // Cached once here. Later network changes don't update it from this fragment.
        Globals.networkAvailable = isNetworkAvailable();
        settings = getActivity().getSharedPreferences(PREFS_NAME, 0);
        String devicesSaved = settings.getString("deviceSelected", "empty");
        // A missing "deviceSelected" entry is written as "bandRing". apply saves it
        // asynchronously.
        if (devicesSaved.equals("empty")) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("deviceSelected", "bandRing");
            editor.apply();
        }
        Globals.devicesOwned = devicesSaved;

        settings.edit();
        databaseHelper = new PwdDatabaseHelper(getActivity());
        databaseHelper.getMACPairedBluetooth();

        Cursor data = databaseHelper.selectEverything("fitness_settings");
        BluetoothAdapter.getDefaultAdapter();
        // The step goal is loaded from fitness_settings only when Globals.steps is still empty.
        // The cursor and database are closed on both paths.
        if (Globals.steps.isEmpty()) {
            try {
                data.moveToFirst();
                if (data.getCount() > 0) {
                    int goal = data.getInt(data.getColumnIndex("goal"));
                    Globals.steps = Integer.toString(goal);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.close();
                databaseHelper.database.close();
            }
        } else {
            data.close();
            databaseHelper.database.close();
        }
        // Created last. updateView depends on both objects.
        mCalendarData = new CalendarData();
        mChar = new CharSleepView(getActivity());
        return rootView;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always saves index 2, the only layout index ever installed.
        outState.putInt("selectedLayoutMangerIndex", 2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        controlThreadSync = false;
    }

    /**
     * Returns true only when an active network exists and reports connected. With no active
     * network it returns false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Binds the three views of view_item, applies the regular font, and routes clicks by title
     * text. A tile's action therefore follows whatever name onBindViewHolder last wrote.
     */
    public final class CheeseViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;
        final TextView textValue;
        final ImageView imageView;

        public CheeseViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.home_page_textView3);
            textValue = (TextView) itemView.findViewById(R.id.home_page_textView9);
            imageView = (ImageView) itemView.findViewById(R.id.home_page_imageView1);
            CommonUtils.setRegularFont(textView, getActivity());
            CommonUtils.setRegularFont(textValue, getActivity());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Titles are compared ignoring case. NFC Tags, Security, Activity Alarm,
                    // Notifications and Alarms stop any running sync before opening their screens;
                    // the other tiles don't.
                    if (textView.getText().toString().equalsIgnoreCase("NFC Tags")) {
                        stopService();
                        Intent tattoo2Tattoo = new Intent(getActivity(), NFCWelcome.class);
                        startActivity(tattoo2Tattoo);
                    } else if (textView.getText().toString().equalsIgnoreCase("Security")) {
                        stopService();
                        Intent security = new Intent(getActivity(), MainPaswordManagerActivity.class);
                        startActivity(security);
                    } else if (textView.getText().toString().equalsIgnoreCase("Sync")) {
                        // Tapping Sync during a sync does the same steps as stopService. Otherwise
                        // it starts SyncService.
                        if (Globals.sync) {
                            if (MyApplication.mDevice != null)
                                MyApplication.getInstance().mService.disableNotification(BluetoothLeService.UUID_PEDOMETER_SERVICE, BluetoothLeService.UUID_PEDOMETER_SEND, MyApplication.mDevice);
                            Globals.sync = false;
                            Intent intent = new Intent("update_header");
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            Intent sIntent = new Intent(getActivity(), SyncService.class);
                            getActivity().stopService(sIntent);
                        } else {
                            Intent service = new Intent(getActivity(), SyncService.class);
                            getActivity().startService(service);
                        }

                    } else if (textView.getText().toString().equalsIgnoreCase("Activity Alarm")) {
                        stopService();
                        Intent activityAlarm = new Intent(getActivity(), ActivityAlarm.class);
                        startActivity(activityAlarm);
                    } else if (textView.getText().toString().equalsIgnoreCase("Heart Rate")) {
                        // HomePageActivity is started first, and then a heart-rate request goes to
                        // the band. getHeartRate shows a toast when the band isn't connected.
                        Intent homePage = new Intent(getActivity(), HomePageActivity.class);
                        startActivity(homePage);
                        getHeartRate();
                    } else if (textView.getText().toString().equalsIgnoreCase("Notifications")) {
                        stopService();
                        Intent notification = new Intent(getActivity(), NotificationsSettings.class);
                        startActivity(notification);
                    } else if (textView.getText().toString().equalsIgnoreCase("Alarms")) {
                        stopService();
                        Intent alarms = new Intent(getActivity(), AlarmsListActivity.class);
                        startActivity(alarms);
                    } else if (textView.getText().toString().equalsIgnoreCase("Steps") || textView.getText().toString().equalsIgnoreCase("Calories Burned") || textView.getText().toString().equalsIgnoreCase("Distance") || textView.getText().toString().equalsIgnoreCase("Activity Time")) {
                        Intent activityActivity = new Intent(getActivity(), ProgressActivity.class);
                        switch (textView.getText().toString()) {
                            case "Steps":
                                activityActivity.putExtra("selection", 0);
                                break;
                            case "Activity Time":
                                activityActivity.putExtra("selection", 1);
                                break;
                            case "Distance":
                                activityActivity.putExtra("selection", 2);
                                break;
                            case "Calories Burned":
                                activityActivity.putExtra("selection", 3);
                                break;


                        }
                        startActivity(activityActivity);
                    } else if (textView.getText().toString().equalsIgnoreCase("Goal")) {
                        Intent activityActivity = new Intent(getActivity(), ActivityActivity.class);
                        startActivity(activityActivity);
                    } else if (textView.getText().toString().equalsIgnoreCase("Sleep")) {
                        Intent sleep = new Intent(getActivity(), SleepActivity.class);
                        startActivity(sleep);
                    } else if (textView.getText().toString().equalsIgnoreCase("Add More") || textView.getText().toString().equalsIgnoreCase("Add/Remove")) {
                        Intent addMore = new Intent(getActivity(), DashboardSettings.class);
                        startActivity(addMore);
                    }

                }
            });
        }

    }
/**
 * Registered for "stop_anim" in onResume. Each broadcast refreshes the pedometer-backed tiles
 * through updateView.
 */
private final BroadcastReceiver stopAnim = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
        updateView();
    }
};
    /**
     * Handles ACL connect, ACL disconnect and "com.elnora.STEPS_RECEIVED". A DISCONNECT_REQUESTED
     * broadcast matches no branch and changes nothing.
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (intent.getAction().equals("com.elnora.animation")) {
            }

            // A connect marks the band connected. When Globals.recentlyUpgrated is set, setTime
            // runs one second later on the main thread's queue and the flag is then cleared, so
            // each setting of the flag leads to one delayed call.
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                MyApplication.isBluetoothConnection = true;

                if (Globals.recentlyUpgrated) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setTime();
                            Globals.recentlyUpgrated = false;
                        }
                    }, 1000);
                }


            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                // A disconnect only clears the home screen animation.
                // MyApplication.isBluetoothConnection is left unchanged here.
                HomeScreenActivity.clearAnim();
            } else if (action.equals("com.elnora.STEPS_RECEIVED")) {
                MyApplication.isBluetoothConnection = true;
                if (Globals.recentlyUpgrated) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setTime();
                            Globals.recentlyUpgrated = false;
                        }
                    }, 1000);
                }

            }
        }
    };

    /** The stored position of the place'th shown tile, read from the stored order of all tiles. */
    private int storedPosition(int place) {
        // Only status "1" rows decrement place. With rows [status 1 pos 4, status 0 pos 7, status
        // 1 pos 2], place 1 passes the first, ignores the hidden one and returns 2. Swaps don't
        // reorder dashBoardItemsList, so each place keeps the position read at resume.
        for (DashBoardItemModel item : dashBoardItemsList) {
            if (item.getStatus().equalsIgnoreCase("1") && place-- == 0) {
                return item.getPosition();
            }
        }
        // When place is beyond the shown tiles, the remainder is returned: place 5 with two shown
        // tiles gives 3.
        return place;
    }

    /**
     * Seeds the table with fourteen shown tiles, using stored positions 0 to 13 once each:
     * Notifications 0, Activity Alarm 1, Alarms 2, Sync 3, Goal 4, the four activity tiles 5 to 8,
     * Heart Rate 9, Sleep 10, Security 11, NFC Tags 12, Add/Remove 13. The local list hides the
     * field, so only the database changes.
     */
    private void addDashboardItems() {
        List<DashBoardItemModel> dashBoardItemsList = new ArrayList<>();
        DashBoardItemModel dashBoardItemModel = new DashBoardItemModel();
        dashBoardItemModel.setItemName("Steps");
        dashBoardItemModel.setPosition(5);
        dashBoardItemModel.setValue(" ");
        dashBoardItemModel.setStatus("1");
        dashBoardItemsList.add(dashBoardItemModel);
        DashBoardItemModel dashBoardItemModel1 = new DashBoardItemModel();
        dashBoardItemModel1.setItemName("Calories Burned");
        dashBoardItemModel1.setValue(" ");
        dashBoardItemModel1.setPosition(6);
        dashBoardItemModel1.setStatus("1");
        dashBoardItemsList.add(dashBoardItemModel1);
        DashBoardItemModel dashBoardItemModel2 = new DashBoardItemModel();
        dashBoardItemModel2.setItemName("Distance");
        dashBoardItemModel2.setValue(" ");
        dashBoardItemModel2.setPosition(7);
        dashBoardItemModel2.setStatus("1");
        dashBoardItemsList.add(dashBoardItemModel2);
        DashBoardItemModel dashBoardItemModel3 = new DashBoardItemModel();
        dashBoardItemModel3.setItemName("Activity Time");
        dashBoardItemModel3.setValue(" ");
        dashBoardItemModel3.setPosition(8);
        dashBoardItemModel3.setStatus("1");
        dashBoardItemsList.add(dashBoardItemModel3);
        DashBoardItemModel dashBoardItemModel5 = new DashBoardItemModel();
        dashBoardItemModel5.setItemName("Alarms");
        dashBoardItemModel5.setValue(" ");
        dashBoardItemModel5.setPosition(2);
        dashBoardItemModel5.setStatus("1");
        dashBoardItemsList.add(dashBoardItemModel5);
        DashBoardItemModel dashBoardItemModel6 = new DashBoardItemModel();
        dashBoardItemModel6.setItemName("Sleep");
        dashBoardItemModel6.setValue(" ");
        dashBoardItemModel6.setPosition(10);
        dashBoardItemModel6.setStatus("1");
        dashBoardItemsList.add(dashBoardItemModel6);
        DashBoardItemModel dashBoardItemModel7 = new DashBoardItemModel();
        dashBoardItemModel7.setItemName("Goal");
        dashBoardItemModel7.setValue(" ");
        dashBoardItemModel7.setPosition(4);
        dashBoardItemModel7.setStatus("1");
        dashBoardItemsList.add(dashBoardItemModel7);
        DashBoardItemModel dashBoardItemModel8 = new DashBoardItemModel();
        dashBoardItemModel8.setItemName("NFC Tags");
        dashBoardItemModel8.setValue("");
        dashBoardItemModel8.setPosition(12);
        dashBoardItemModel8.setStatus("1");
        dashBoardItemsList.add(dashBoardItemModel8);
        DashBoardItemModel dashBoardItemModel9 = new DashBoardItemModel();
        dashBoardItemModel9.setItemName("Security");
        dashBoardItemModel9.setValue("");
        dashBoardItemModel9.setPosition(11);
        dashBoardItemModel9.setStatus("1");
        dashBoardItemsList.add(dashBoardItemModel9);
        DashBoardItemModel dashBoardItemModel10 = new DashBoardItemModel();
        dashBoardItemModel10.setItemName("Sync");
        dashBoardItemModel10.setValue("");
        dashBoardItemModel10.setPosition(3);
        dashBoardItemModel10.setStatus("1");
        dashBoardItemsList.add(dashBoardItemModel10);
        DashBoardItemModel dashBoardItemModel11 = new DashBoardItemModel();
        dashBoardItemModel11.setItemName("Activity Alarm");
        dashBoardItemModel11.setValue(" ");
        dashBoardItemModel11.setPosition(1);
        dashBoardItemModel11.setStatus("1");
        dashBoardItemsList.add(dashBoardItemModel11);
        DashBoardItemModel dashBoardItemModel12 = new DashBoardItemModel();
        dashBoardItemModel12.setItemName("Heart Rate");
        // Heart Rate is seeded with the value loaded in onCreateView. The other tiles start with "
        // " or "".
        dashBoardItemModel12.setValue(Globals.heartRate);
        dashBoardItemModel12.setPosition(9);
        dashBoardItemModel12.setStatus("1");
        dashBoardItemsList.add(dashBoardItemModel12);
        DashBoardItemModel dashBoardItemModel13 = new DashBoardItemModel();
        dashBoardItemModel13.setItemName("Notifications");
        dashBoardItemModel13.setValue("");
        dashBoardItemModel13.setPosition(0);
        dashBoardItemModel13.setStatus("1");
        dashBoardItemsList.add(dashBoardItemModel13);
        DashBoardItemModel dashBoardItemModel14 = new DashBoardItemModel();
        dashBoardItemModel14.setItemName("Add/Remove");
        dashBoardItemModel14.setValue("");
        dashBoardItemModel14.setPosition(13);
        dashBoardItemModel14.setStatus("1");
        dashBoardItemsList.add(dashBoardItemModel14);
        // The caller reads the table back afterwards, so inserted models take whatever form the
        // helper returns.
        databaseHelper.insertDashboardItems(dashBoardItemsList);
    }

    /**
     * Adds card_insets pixels on all four sides of every item, so neighbouring cards end up twice
     * that distance apart and the outer edges get a single inset.
     */
    public static final class InsetDecoration extends RecyclerView.ItemDecoration {
        private final int mInsets;

        public InsetDecoration(Context context) {
            // The dimension is read once and converted to whole pixels by getDimensionPixelSize.
            mInsets = context.getResources().getDimensionPixelSize(R.dimen.card_insets);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(mInsets, mInsets, mInsets, mInsets);
        }
    }

    /**
     * Runs only when no sync is active and a last-update date exists. It reloads today's record
     * and yesterday's sleep, rebuilds the same six tiles as onResume, and notifies the adapter;
     * other tiles keep their models.
     */
    private void updateView() {

        if (!Globals.sync && !"".equals(Globals.lastUpdateDate)) {
            String[] charBit = getPrevDaySleep();
            Log.i(TAG, "Last night sleep: " + charBit[0]);
            int[] n = CalendarUtil.splitNowTime(CalendarUtil.getNowTime("yyyy-MM-dd"));
            // Today's record replaces mPedoMeter, so the values below include data saved since
            // onResume.
            mPedoMeter = SaveDataBase.getPeodeterInfo(getActivity(), n[0], n[1], n[2]);
            ArrayList<Integer> dayafter = CalendarUtil.getTheDayAfter(Integer.parseInt(mCalendarData.getCurrentYear()), Integer.parseInt(mCalendarData.getCurrentMonth()), n[2]);
            PedoMeter mPedoMeter1 = SaveDataBase.getPeodeterInfo(getActivity(), dayafter.get(0), dayafter.get(1), dayafter.get(2));


            if (mPedoMeter == null) {
                mPedoMeter = new PedoMeter();
            }

            if (mPedoMeter1 == null) {
                mPedoMeter1 = new PedoMeter();
            }

            mChar.setDATE(mPedoMeter.slept, mPedoMeter1.slept, null, getActivity());
            String[] result = mChar.getResult();
            int fRes = (int) (100.0 * Double.parseDouble(result[4]) / Double.parseDouble(result[1]));
                if (Double.parseDouble(result[4]) == 0 && Double.parseDouble(result[1]) == 0) {
                fRes = 0;
            }
            result[1] = String.valueOf(fRes) ;
            if (result[0].equals("0.0")) {
            }


            String sleepHour = String.valueOf(mPedoMeter.sleepTime / 60);
            String sleepMinute = String.valueOf(mPedoMeter.sleepTime % 60);
            if (sleepHour.length() == 1) sleepHour = "0" + sleepHour;
            if (sleepMinute.length() == 1) sleepMinute = "0" + sleepMinute;

            String activityHour = String.valueOf(mPedoMeter.activityTtime / 60);
            String activityMinute = String.valueOf(mPedoMeter.activityTtime % 60);
            if (activityHour.length() == 1) activityHour = "0" + activityHour;
            if (activityMinute.length() == 1) activityMinute = "0" + activityMinute;


            DashBoardItemModel dashboardItemModel;
            DecimalFormat df = new DecimalFormat("#.##");
            DecimalFormat df1 = new DecimalFormat("#.#");
            double distance;
            for (int i = 0; i < dashBoardItemsListWithStatuus.size(); i++) {
                if (dashBoardItemsListWithStatuus.get(i).getItemName().equalsIgnoreCase("Steps")) {
                    dashboardItemModel = new DashBoardItemModel();
                    dashboardItemModel.setItemName("Steps");
                    dashboardItemModel.setPosition(i);
                    dashboardItemModel.setStatus("1");
                    dashboardItemModel.setValue(String.valueOf(mPedoMeter.steps));
                    dashBoardItemsListWithStatuus.set(i, dashboardItemModel);
                }
                if (dashBoardItemsListWithStatuus.get(i).getItemName().equalsIgnoreCase("Calories Burned")) {
                    dashboardItemModel = new DashBoardItemModel();
                    dashboardItemModel.setItemName("Calories Burned");
                    dashboardItemModel.setPosition(i);
                    dashboardItemModel.setStatus("1");
                    df1 = new DecimalFormat("#.#");
                    double caloriesBurnt = (double) (mPedoMeter.calories);
                    dashboardItemModel.setValue(String.valueOf(df1.format(caloriesBurnt / 100)));
                    dashBoardItemsListWithStatuus.set(i, dashboardItemModel);
                }
                if (dashBoardItemsListWithStatuus.get(i).getItemName().equalsIgnoreCase("Sleep")) {
                    dashboardItemModel = new DashBoardItemModel();
                    dashboardItemModel.setItemName("Sleep");
                    dashboardItemModel.setPosition(i);
                    dashboardItemModel.setStatus("1");
                    // Sleep takes element 0 of the previous-day chart result read at the top of
                    // this method.
                    dashboardItemModel.setValue(String.valueOf(charBit[0]));
                    dashBoardItemsListWithStatuus.set(i, dashboardItemModel);
                }
                if (dashBoardItemsListWithStatuus.get(i).getItemName().equalsIgnoreCase("Distance")) {
                    dashboardItemModel = new DashBoardItemModel();
                    dashboardItemModel.setItemName("Distance");
                    dashboardItemModel.setPosition(i);
                    dashboardItemModel.setStatus("1");
                    // Same unit formulas and formats as onResume, so the zero literals checked at
                    // bind time still match.
                    if (Globals.preferredUnits.equals("Imperial")) {
                        distance = ((mPedoMeter.distance) * 621) / (100000.0);
                        dashboardItemModel.setValue(String.valueOf(df.format(distance) + " " + MILES));
                    } else {
                        distance = (mPedoMeter.distance) / (100.0);
                        dashboardItemModel.setValue(String.valueOf(df.format(distance) + " " + KM));
                    }
                    dashBoardItemsListWithStatuus.set(i, dashboardItemModel);
                }

                if (dashBoardItemsListWithStatuus.get(i).getItemName().equalsIgnoreCase("Activity Time")) {
                    dashboardItemModel = new DashBoardItemModel();
                    dashboardItemModel.setItemName("Activity Time");
                    dashboardItemModel.setPosition(i);
                    dashboardItemModel.setStatus("1");
                    dashboardItemModel.setValue(String.valueOf(activityHour + ":" + activityMinute));
                    dashBoardItemsListWithStatuus.set(i, dashboardItemModel);
                }
                if (dashBoardItemsListWithStatuus.get(i).getItemName().equalsIgnoreCase("Goal")) {
                    dashboardItemModel = new DashBoardItemModel();
                    dashboardItemModel.setItemName("Goal");
                    dashboardItemModel.setPosition(i);
                    dashboardItemModel.setStatus("1");
                    dashboardItemModel.setValue(mPedoMeter.dailyGoal+"" + "%");
                    dashBoardItemsListWithStatuus.set(i, dashboardItemModel);
                }
            }

            // A full notify redraws every tile, so values computed at bind, such as Alarms, are
            // refreshed too.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Acts only during a sync: it disables band pedometer notifications when a device is stored,
     * clears Globals.sync, broadcasts "update_header" through LocalBroadcastManager, and stops
     * SyncService. When no sync is running it does nothing.
     */
    private void stopService() {
        if (Globals.sync) {
            if (MyApplication.mDevice != null)
                MyApplication.getInstance().mService.disableNotification(BluetoothLeService.UUID_PEDOMETER_SERVICE, BluetoothLeService.UUID_PEDOMETER_SEND, MyApplication.mDevice);
            Globals.sync = false;
            Intent intent = new Intent("update_header");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            Intent sIntent = new Intent(getActivity(), SyncService.class);
            getActivity().stopService(sIntent);
        }

    }

    /**
     * When connected and the service exists, sets Globals.otherSync and writes the value 150 to
     * the pedometer characteristic. When not connected it shows a toast. A null service is only
     * logged.
     */
    private void getHeartRate() {
        if (MyApplication.isBluetoothConnection) {
            SharedPreferences sp = getActivity().getSharedPreferences("bluetooth_info", Context.MODE_PRIVATE);
            sp.getString("bluetooth_device","");
            Globals.otherSync=true;
            if (MyApplication.getInstance().mService != null)
                MyApplication.getInstance().mService.writeDataToPedometer(BluetoothLeService.UUID_PEDOMETER_SERVICE, BluetoothLeService.UUID_PEDOMETER_SEND, 150);
            else
                Log.i("TAG", "mservice is null");
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.home_page_blutooth_dialog), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns a label such as "MON 07:30 AM", in an English locale, for the chosen alarm date. It
     * returns null when there are no alarms or none is both active and visible.
     */
    private String getNextAlarm() {
        String nextAlarm = null;
        alarmList = AlaramDAO.getInstance().getRecords(DBHandler.getDBObj(0, getActivity()));

        if (alarmList != null && alarmList.size() > 0) {
            List<Date> datesList = new ArrayList<Date>();
            CalendarDateUtil cal = new CalendarDateUtil();
            for (AlaramDTO dto : alarmList) {

                // An active alarm has status "1". A null isVisible counts as visible, because only
                // the text "false", in any case, hides an alarm.
                if (dto.getActiveStatus().equals("1") && !"false".equalsIgnoreCase(dto.getIsVisible())) {
                    // Days are split on single spaces and matched exactly. Any token other than
                    // the seven uppercase abbreviations adds no date.
                    String[] weeks = dto.getAlarmWeeks().split(" ");
                    for (String week : weeks) {

                        switch (week) {
                            case "SUN":
                                // Each listed day adds the Date that CalendarDateUtil returns for
                                // that weekday and the alarm's time string.
                                Date date = cal.nextSunday(dto.getaTime());
                                datesList.add(date);
                                break;
                            case "MON":
                                Date date1 = cal.nextMonday(dto.getaTime());
                                datesList.add(date1);
                                break;
                            case "TUE":
                                Date date2 = cal.nextTuesday(dto.getaTime());
                                datesList.add(date2);
                                break;
                            case "WED":
                                Date date3 = cal.nextWednesday(dto.getaTime());
                                datesList.add(date3);
                                break;
                            case "THU":
                                Date date4 = cal.nextThursday(dto.getaTime());
                                datesList.add(date4);
                                break;
                            case "FRI":
                                Date date5 = cal.nextFriday(dto.getaTime());
                                datesList.add(date5);
                                break;
                            case "SAT":
                                Date date6 = cal.nextSaturday(dto.getaTime());
                                datesList.add(date6);
                                break;


                        }
                    }
                }
            }
            if (datesList != null && datesList.size() > 0) {
                Date nextAlarmDate = null;
                Date currentDay = Calendar.getInstance().getTime();
                // The first date is the starting pick. A later date replaces it only when
                // compareTo ranks it after now (1) and before the pick (-1). With [Wed 9:00, Tue
                // 9:00, Mon 8:00] and now Sunday, the result is Mon 8:00.
                for (Date dbDate : datesList) {
                    if (nextAlarmDate == null)
                        nextAlarmDate = dbDate;
                    else {
                        int daysInFuture = dbDate.compareTo(currentDay);
                        int diffBtwTwo = dbDate.compareTo(nextAlarmDate);
                        if (daysInFuture == 1 && diffBtwTwo == -1) {
                            nextAlarmDate = dbDate;
                        }
                    }
                }
                // The weekday abbreviation in the default locale is uppercased and joined to a
                // 12-hour time with an AM/PM marker.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE");
                String afterWeek = simpleDateFormat.format(nextAlarmDate);
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("hh:mm a");
                String timeToDisplay = simpleDateFormat1.format(nextAlarmDate);
                nextAlarm = afterWeek.toUpperCase(Locale.getDefault()) + " " + timeToDisplay;
            }
        }

        return nextAlarm;
    }

    /**
     * Scans every row and keeps the last non-empty "action" value. The field isn't cleared first,
     * so with no usable rows it keeps its value from an earlier resume.
     */
    private void getLastNFCRecord() {
        Cursor data = databaseHelper.getLastNFCRecord();
        String lastNFC = null;
        if (data.moveToFirst()) {
            do {
                lastNFC = data.getString(data.getColumnIndex("action"));
                if (lastNFC != null && !"".equals(lastNFC)) this.lastNFCRecord = lastNFC;
            } while (data.moveToNext());
        }
        data.close();
    }

    /**
     * The field is cleared first, so with no usable rows it stays null and the tile hides its
     * value. Otherwise the last non-empty "type" wins.
     */
    private void getLastSecurityRecord() {
        lastSecurityRecord = null;
        Cursor data = databaseHelper.getLastSecurityRecord();
        String securityAppName = null;
        if (data.moveToFirst()) {
            do {
                securityAppName = data.getString(data.getColumnIndex("type"));
                if (securityAppName != null && !"".equals(securityAppName))
                    this.lastSecurityRecord = securityAppName;
            } while (data.moveToNext());
        }
        data.close();
    }

    /**
     * The listener setting is a colon-separated list of flattened component names. Access counts
     * as enabled if any entry belongs to this package. The flag is reset to false first. The
     * toggle defaults to on.
     */
    private void checkNotificationSettings() {
        settings = getActivity().getSharedPreferences(PREFS_NAME, 0);
        isNotificationToggleOn = settings.getBoolean("globalNotificationStatus", true);
        isNotificationAccessEnabled = false;
        String pkgName = getActivity().getPackageName();
        final String flat = Settings.Secure.getString(getActivity().getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (String name : names) {
                // Entries that don't parse as a component name give null and are skipped.
                final ComponentName cn = ComponentName.unflattenFromString(name);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        isNotificationAccessEnabled = true;
                    }
                }
            }
        }
    }

    /**
     * Writes the value 1 to the band only when the service exists and the band is marked
     * connected. When not connected it shows a toast instead. Receivers call it one second after a
     * connect or steps broadcast.
     */
    private void setTime() {
        if (MyApplication.getInstance().mService != null && MyApplication.isBluetoothConnection)
            MyApplication.getInstance().mService.writeDataToPedometer(BluetoothLeService.UUID_PEDOMETER_SERVICE, BluetoothLeService.UUID_PEDOMETER_SEND, 1);
        if (!MyApplication.isBluetoothConnection)
            Toast.makeText(getActivity().getApplicationContext(), R.string.home_page_blutooth_dialog, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds a fresh chart view from yesterday's and today's slept data, in that order, and
     * returns its result array. onResume and updateView read element 0 as the Sleep tile value.
     */
    private String[] getPrevDaySleep() {
        Calendar c = Calendar.getInstance();
        //Format the date before showing it
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
        String currentDateTime = dt.format(c.getTime());
        // Calendar.add rolls the month and year back as needed, so the first day of a month yields
        // the last day of the previous month.
        c.add(Calendar.DATE, -1);  // number of days to add
        String prevDateTime = dt.format(c.getTime());
        int[] n = CalendarUtil.splitNowTime(currentDateTime);
        int[] n1 = CalendarUtil.splitNowTime(prevDateTime);
        // Missing records become empty PedoMeter objects, so setDATE always receives both slept
        // fields.
        PedoMeter mPedoMeter = SaveDataBase.getPeodeterInfo(getActivity(), n1[0], n1[1], n1[2]);
        PedoMeter mPedoMeter1 = SaveDataBase.getPeodeterInfo(getActivity(), n[0], n[1], n[2]);
        if (mPedoMeter == null) {
            mPedoMeter = new PedoMeter();
        }
        if (mPedoMeter1 == null) {
            mPedoMeter1 = new PedoMeter();
        }

        CharSleepView mChar = new CharSleepView(getActivity());
        mChar.setDATE(mPedoMeter.slept, mPedoMeter1.slept, null, getActivity());
        String[] result = mChar.getResult();
        return result;
    }
}
