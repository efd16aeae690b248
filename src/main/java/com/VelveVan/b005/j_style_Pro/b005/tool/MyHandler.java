/*
 * Turns numbered device and Bluetooth events, sent as Message codes, into app state, stored
 * settings and UI feedback. handleMessage switches on msg.what and reads each code's data from the
 * message bundle. Many branches wrap their work in a Runnable and post it back onto this same
 * Handler, so it runs after the current message is finished. Branches share static state in
 * MyApplication and Globals, write SharedPreferences and several databases, show Toasts, and send
 * Intents so other screens can refresh. The alarm branches decode hex fields with
 * convertHexToBinary and write the activity alarm row through saveDataActivityAlarmOnDb.
 */
package com.VelveVan.b005.j_style_Pro.b005.tool;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.VelveVan.b005.j_style_Pro.database.DBHandler;
import com.VelveVan.b005.jump.AlaramDAO;
import com.VelveVan.b005.jump.AlaramDTO;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.utils.appUtils;
import com.prilalia.utils.Globals;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Only a Context is passed to super, so the Handler binds to the Looper of the thread that builds
 * it. Every Runnable posted below runs on that thread, after handleMessage returns.
 */
public class MyHandler extends Handler{

    private static final String TAG = MyHandler.class.getName();
    /**
     * The one Context used for Toasts, string resources, SharedPreferences and the database
     * helpers.
     */
    private final Context context;
    byte[] list11 = new byte[16];
    public static LinearLayout mUserInfoLinearLayout;
    /**
     * This is null until the first message arrives. handleMessage replaces it on every call.
     */
    private PwdDatabaseHelper databaseHelper;
    public static final String CUSTOM_INTENT = "com.elnora.animation";

    public MyHandler(Context mContext) {
        this.context = mContext;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A new helper is built for each message, before the switch. Case 13, case 38 and
        // saveDataActivityAlarmOnDb all use this field, so the order matters.
        databaseHelper = new PwdDatabaseHelper(context);

        Log.i(TAG, "My handler message: " + msg.what);

        // A code with no case here goes to default and is ignored. Codes 10, 11, 12, 15, 9 and 16
        // only show a Toast, and they show it at once rather than posting it.
        switch (msg.what) {

            // State 20 plus the ACCOUNT_START broadcast, done in a posted Runnable.
            case 1: {
                Runnable runnable2 = new Runnable() {
                    @Override
                    public void run() {
                        MyApplication.mState = 20;
                        Intent msgCommingIntent2 = new Intent("com.elnora.ACCOUNT_START");
                        MyApplication.getInstance().sendBroadcast(msgCommingIntent2);
                    }
                };
                // post queues the Runnable on this Handler's own queue, so the broadcast goes out
                // after handleMessage returns, not inside it.
                post(runnable2);
                break;
            }
            // Sets state 21, shows the failure Toast and clears the connection flags. Because
            // mDevice becomes null, a later case 3 returns early until case 5 sets a device again.
            case 2: {
                Runnable runnable4 = new Runnable() {
                    @Override
                    public void run() {

                        MyApplication.mState = 21;
                        Toast.makeText(context, context.getResources().getString(R.string.bluetooth_connectionfail), Toast.LENGTH_SHORT).show();

                        Log.i(TAG, "Bluetooth disconnected");
                        MyApplication.homeboolean = true;
                        MyApplication.isBluetoothConnection = false;
                        MyApplication.mDevice = null;
                    }
                };
                post(runnable4);
                break;
            }
            // Sets state 10 and decides whether the newly connected band differs from the one
            // saved before.
            case 3: {
                Runnable runnable3 = new Runnable() {
                    @Override
                    public void run() {
                        MyApplication.mState = 10;
                        MyApplication.homeboolean = false;
                        Toast.makeText(context,  context.getResources().getString(R.string.already_connected), Toast.LENGTH_SHORT).show();

                        // With no current device, the saved address and all stored data are left
                        // as they are.
                        if (MyApplication.mDevice == null) {

                            Toast.makeText(context, "Connection unsuccessful, please try again", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        String deviceAddress = MyApplication.mDevice.getAddress();
                        // The wipe needs a non-empty saved address that differs from the new one,
                        // ignoring case. On a first pairing the saved address is empty, so this
                        // block is skipped: the second check below then saves the address, and no
                        // data is wiped.
                        if (!TextUtils.isEmpty(MyApplication.deviceAddrass)
                                && !MyApplication.deviceAddrass.equalsIgnoreCase(deviceAddress)) {

                            SharedPreferences mShared = context.getSharedPreferences("DateTime", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = mShared.edit();
                            // commit writes user_time at once. The two writes that follow use
                            // apply, which is asynchronous.
                            editor.putString("user_time", "").commit();

                            SharedPreferences mShared2 = context.getSharedPreferences("DateTime", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor2 = mShared2.edit();
                            editor2.putString("sync_time","").apply();

                            SharedPreferences mShared3 = context.getSharedPreferences("heartRate", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor3 = mShared3.edit();
                            editor3.putString("heartRate","").apply();

                            // The in-memory copies are reset too, so screens reading Globals do
                            // not go on showing the old band's values.
                            Globals.lastUpdateDate = "";
                            Globals.lastUpdateTime = "";
                            Globals.heartRate = "0";

                            // Clears the pedometer table so that history from the old band is not
                            // mixed with data from the new one.
                            deletePedoMeterInfo(context);
                            Toast.makeText(context, context.getResources().getString(R.string.bluetooth_updateData), Toast.LENGTH_SHORT).show();
                        }

                        // This runs for a changed band and for a first pairing. It saves the new
                        // address and resets the saved "date" entry to a fixed string.
                        if (!MyApplication.deviceAddrass.equalsIgnoreCase(deviceAddress)) {
                            SaveDataBase.saveUserInfo(MyApplication.getInstance(), "deviceAddrass", deviceAddress);
                            MyApplication.deviceAddrass = deviceAddress;
                            SaveDataBase.saveUserInfo(MyApplication.getInstance(), "date", "2013-07-14");
                        }
                    }
                };
                post(runnable3);
                break;
            }

            // A raw byte array under "HEART_RATE" is passed on, unchanged, as the extra of an
            // ACTION_DATA_AVAILABLE broadcast sent through mService.
            case 99: {
                byte[] list99 = (byte[]) msg.getData().getSerializable("HEART_RATE");

                post(new Runnable() {
                    @Override
                    public void run() {
                        final Intent intent = new Intent("com.youhong.ACTION_DATA_AVAILABLE");
                        intent.putExtra("com.youhong.EXTRA.DATA", list99);
                        MyApplication.getInstance().mService.sendBroadcast(intent);
                    }
                });
                break;

            }

            // The strings come in a fixed order: steps, running steps, calories, distance, active
            // time, heart rate. Each value goes into its main Globals field and also into the "1"
            // or "2" copy, chosen by isFirstTimeTrackRoute.
            case 4: {

                ArrayList<?> mList = msg.getData().getStringArrayList("HOME_TIMES");

                Log.i("TAG", "Receiving fitness goal data");
                Log.i("TAG", "How many data we receive? " + mList.size() );

                // Looping over the index means a short list updates only its first fields. For
                // example, three entries set steps, running steps and calories and leave the rest
                // as they were. Entries past index 5 are ignored.
                for (int i = 0; i < mList.size(); i++) {

                    switch (i) {
                        case 0:
                            Globals.steps_taken = (String) mList.get(0);
                            if (Globals.isFirstTimeTrackRoute){
                                Globals.steps_taken1 = (String) mList.get(0);
                            } else {
                                Globals.steps_taken2 = (String) mList.get(0);
                            }
                            break;
                        case 1:
                            Globals.steps_running = (String) mList.get(1);
                            if (Globals.isFirstTimeTrackRoute){
                                Globals.steps_running_taken1 = (String) mList.get(1);
                            } else {
                                Globals.steps_running_taken2 = (String) mList.get(1);
                            }
                            break;
                        case 2:
                            Globals.calories_burned = (String) mList.get(2);
                            if (Globals.isFirstTimeTrackRoute){
                                Globals.calories_burned1 = (String) mList.get(2);
                            } else {
                                Globals.calories_burned2 = (String) mList.get(2);
                            }
                            break;
                        case 3:
                            Globals.traveled_distance = (String) mList.get(3);
                            Log.i("TAG", "traveled distance: " + Globals.traveled_distance);
                            if (Globals.isFirstTimeTrackRoute){
                                Globals.traveled_distance1 = (String) mList.get(3);
                            } else {
                                Globals.traveled_distance2 = (String) mList.get(3);
                            }
                            break;
                        case 4:
                            Globals.active_time = (String) mList.get(4);
                            if (Globals.isFirstTimeTrackRoute){
                                Globals.active_time1 = (String) mList.get(4);
                            } else {
                                Globals.active_time2 = (String) mList.get(4);
                            }
                            break;
                        case 5:
                            Globals.heartRate = (String) mList.get(5);
                            if (Globals.isFirstTimeTrackRoute){
                                Globals.heartRate1 = (String) mList.get(5);
                            } else {
                                Globals.heartRate2 = (String) mList.get(5);
                            }
                            break;
                    }
                }



                Log.e(TAG, "Steps: " + Globals.steps_taken);
                Log.e(TAG, "Aerobic Steps: " + Globals.steps_running);
                Log.e(TAG, "Calories: " + Globals.calories_burned);
                Log.e(TAG, "Traveled distance: " + Globals.traveled_distance);
                Log.e(TAG, "Active time: " + Globals.active_time);
                Log.e(TAG, "Heart Rate: " + Globals.heartRate);

                // Announce that new track route data has arrived
                Intent msgCommingIntent = new Intent("com.elnora.TRACK_ROUTE_DATA");
                // Sent right away, not posted, so receivers see the Globals values set above.
                MyApplication.getInstance().sendBroadcast(msgCommingIntent);

                break;
            }

            // A device found in a scan. Scanning stops, a connection starts, and the device is
            // added to deviceList if it is not already there.
            case 5: {
                Bundle bunlde = msg.getData();
                final BluetoothDevice bluetoothDevice = bunlde.getParcelable("android.bluetooth.device.extra.DEVICE");
                final int noFound = bunlde.getInt("NO_FOUND");
                MyApplication.yhDevice = bluetoothDevice.getAddress();
                MyApplication.getInstance().mService.scan(false);

                // The device is looked up again by address from the default adapter, and that
                // object is the one kept in MyApplication.mDevice.
                MyApplication.mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(
                        bluetoothDevice.getAddress());
                MyApplication.getInstance().mService.connect(MyApplication.mDevice,false);

                Runnable runnable1 = new Runnable() {
                    @Override
                    public void run() {
                        // isExit becomes true if any entry in deviceList has the same address, so
                        // the list holds no duplicate addresses.
                        boolean isExit = false;
                        // Every entry of deviceList is compared; the device is added when none
                        // has its address.
                        Iterator<BluetoothDevice> iterator = MyApplication.deviceList.iterator();
                        while (iterator.hasNext()) {
                            String address = iterator.next().getAddress();
                            if (address.equals(bluetoothDevice.getAddress())){
                                isExit = true;
                            }
                        }
                            if (!isExit){
                                MyApplication.deviceList.add(bluetoothDevice);
                            }
                            // When NO_FOUND is 0, the no-devices Toast is shown. The connect call
                            // above has already been made either way.
                            if (noFound == 0) {
                                Toast.makeText(context, context.getResources().getString(R.string.no_ble_devices),
                                        Toast.LENGTH_SHORT).show();
                            }
                    }
                };

                post(runnable1);
                break;
            }

            // HOME_GOALD defaults to 0 when it is missing. Only a value from 101 to 199, or above
            // 200, leads to more than the fixed user_time write. For example, 150 takes the first
            // branch, 250 the second, and 100 or exactly 200 takes neither.
            case 6: {

                final int step = msg.getData().getInt("HOME_GOALD", 0);

                post(new Runnable() {
                    @Override
                    public void run() {
                        Calendar calendar = Calendar.getInstance();
                        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        format2.format(calendar.getTime());

                        String datet = "2015-08-01";

                        SharedPreferences dateShared = context.getSharedPreferences("DateTime", Context.MODE_PRIVATE);
                        SharedPreferences.Editor dateEditor = dateShared.edit();
                        // This user_time value is written with commit before either range check.
                        // Both branches then overwrite it with apply.
                        dateEditor.putString("user_time", datet).commit();

                        // Completion path: stops the animation, records today's date and time as
                        // the last sync, and tells local listeners to refresh.
                        if (step > 100 && step < 200) {
                            Log.i("BroadcastReceiver", "*****HIT OUTGOING****************");

                            Intent msgActivityIntent = new Intent("com.elnora.STOP_ANIMATION");
                            MyApplication.getInstance().sendBroadcast(msgActivityIntent);

                            Log.e("MyHandler", "100 200");
                            String strtoShowToast = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault()).format(calendar.getTime());
                            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                            Date mdate = new Date();
                            String timeSync = format.format(mdate);

                            // The date is shown in MM-dd-yyyy form, while the stored user_time
                            // uses yyyy-MM-dd.
                            Globals.lastUpdateDate = strtoShowToast;
                            Globals.lastUpdateTime = timeSync;

                            SharedPreferences mShared = context.getSharedPreferences("DateTime", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = mShared.edit();
                            editor.putString("user_time", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime())).apply();

                            SharedPreferences mShared2 = context.getSharedPreferences("DateTime", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor2 = mShared2.edit();
                            editor2.putString("sync_time", timeSync).apply();

                            Toast.makeText(context, context.getResources().getString(R.string.bluetooth_updateDataNow)+" "+strtoShowToast, Toast.LENGTH_SHORT).show();
                            Log.i("BroadcastReceiver", strtoShowToast);

                            // Goes through LocalBroadcastManager, so only receivers registered
                            // inside this process get "update-data".
                            Intent intent = new Intent("update-data");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                            Globals.sync = false;
                        }

                        if (step > 200) {
                            Log.e("MyHandler", ">200");
                            // The date comes from mPedoMeter instead of today. Calendar months
                            // start at 0, so a pedometer month of 7 becomes index 6, which formats
                            // back as "07".
                            calendar.set(MyApplication.getInstance().mPedoMeter.year, MyApplication.getInstance().mPedoMeter.month - 1,

                                    MyApplication.getInstance().mPedoMeter.day, 0, 0);

                            SharedPreferences mShared = context.getSharedPreferences("DateTime", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = mShared.edit();
                            editor.putString("user_time", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime())).apply();

                            SharedPreferences mShared2 = context.getSharedPreferences("DateTime", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor2 = mShared2.edit();
                            // getHours and getMinutes are joined without padding, so 9:05 is
                            // stored as "9:5". Globals.lastUpdateTime below uses HH:mm and holds
                            // "09:05".
                            editor2.putString("sync_time", new Date().getHours() + ":" + new Date().getMinutes()).apply();

                            String strtoShowToast = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault()).format(calendar.getTime());
                            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                            Date mdate = new Date();
                            String timeSync = format.format(mdate);

                            Globals.lastUpdateDate = strtoShowToast;
                            Globals.lastUpdateTime = timeSync;

                            Toast.makeText(context, context.getResources().getString(R.string.bluetooth_updateDataNow)+" "+strtoShowToast, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            }


            case 10:
                Toast.makeText(context, MyApplication.getInstance().getResources().getString(R.string.set_timeSuccess),Toast.LENGTH_LONG).show();
                break;
            case 11:
                Toast.makeText(context, MyApplication.getInstance().getResources().getString(R.string.set_nameSuccess), Toast.LENGTH_LONG).show();
                break;
            case 12: {
                Toast.makeText(context, MyApplication.getInstance().getResources().getString(R.string.set_stepSuccess),Toast.LENGTH_LONG).show();
                break;
            }
            case 15:
                Toast.makeText(context, MyApplication.getInstance().getResources().getString(R.string.set_factorySuccess), Toast.LENGTH_LONG).show();
                break;

            // Reads the first activity_alarm row and shows the reminder Toast only when its status
            // is 1. Status 0 shows nothing.
            case 13: {
                Cursor cur = null;
                try {
                    cur = databaseHelper.getAllItems("activity_alarm");
                    // The result of moveToFirst is not checked. With an empty table, getInt
                    // throws, the catch below prints the trace, and finally still closes the
                    // cursor.
                    cur.moveToFirst();
                    System.out.println("Alarm Switch Status :"+cur.getInt(cur.getColumnIndex("status")));
                    int status = cur.getInt(cur.getColumnIndex("status"));
                    if (status == 0){

                    } else if (status == 1){
                        Toast.makeText(context, context.getResources().getString(R.string.set_remindSuccess), Toast.LENGTH_LONG).show();
                    }


                } catch (Exception e){
                    e.printStackTrace();
                } finally {
                    if (cur != null) {
                        cur.close();
                    }
                }
                break;
            }

            case 25:
                Log.i("TAG", "here we are");
                break;

            // The first SETTING_GOALD string is parsed into TransmitData.setDataGoald. A null or
            // empty list leaves the value unchanged. A non-numeric string throws
            // NumberFormatException, which is caught and printed.
            case 7: {
                ArrayList<String> mList = msg.getData().getStringArrayList("SETTING_GOALD");
                post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mList != null && mList.size() != 0) {
                                if (mList.get(0) != null) {
                                    TransmitData.setDataGoald = Integer.valueOf(mList.get(0));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            }

            // Sends an ordered broadcast of an Intent that has no action, with a final result
            // receiver that only logs. The initial result code is -1.
            case 27: {
                Intent intent = new Intent();
                context.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
                    public void onReceive(Context receiverContext, Intent resultIntent) {
                        Log.e("27Broadcast", "Gato ara\ufffda");
                    }
                }, null, -1, null, null);
                break;
            }

            case 9: {
                Log.i("TAG", "im on 9");
                Toast.makeText(context, MyApplication.getInstance().getResources().getString(R.string.save_informationSuccess), Toast.LENGTH_LONG).show();
                break;
            }

            // Index 0 is the alarm number, which is only logged. Index 1 is the type, 2 the hour,
            // 3 the minute, and 4 to 10 are day flags from Sunday to Saturday, where "01" turns a
            // day on.
            case 36: {

                Log.e(TAG, "Alarm read");

                ArrayList<String> mAlarm = msg.getData().getStringArrayList("ALARM");

                String aNumber = "", aType = "", aHour = "", aMinute = "";
                StringBuilder days = new StringBuilder();
                String[] daysName = new String[7];
                daysName[0] = context.getString(R.string.weeks_sunday);
                daysName[1] = context.getString(R.string.weeks_monday);
                daysName[2] = context.getString(R.string.weeks_tuesday);
                daysName[3] = context.getString(R.string.weeks_wednesday);
                daysName[4] = context.getString(R.string.weeks_thursday);
                daysName[5] = context.getString(R.string.weeks_friday);
                daysName[6] = context.getString(R.string.weeks_Saturday);

                // For example, hour "07", minute "30" and "01" at indexes 5 to 9 give the time
                // "07:30" and the Monday to Friday resource names, each followed by a space.
                for (int i = 0; i < mAlarm.size(); i++) {

                    switch (i) {
                        case 0:
                            aNumber = mAlarm.get(0);
                            break;
                        case 1:
                            aType = mAlarm.get(1);
                            break;
                        case 2:
                            aHour = mAlarm.get(2);
                            break;
                        case 3:
                            aMinute = mAlarm.get(3);
                            break;
                        case 4:
                            if (mAlarm.get(4).equals("01")) {
                                days.append(daysName[0]);
                                days.append(" ");
                            }
                            break;
                        case 5:
                            if (mAlarm.get(5).equals("01")) {
                                days.append(daysName[1]);
                                days.append(" ");
                            }
                            break;
                        case 6:
                            if (mAlarm.get(6).equals("01")) {
                                days.append(daysName[2]);
                                days.append(" ");
                            }
                            break;
                        case 7:
                            if (mAlarm.get(7).equals("01")) {
                                days.append(daysName[3]);
                                days.append(" ");
                            }
                            break;
                        case 8:
                            if (mAlarm.get(8).equals("01")) {
                                days.append(daysName[4]);
                                days.append(" ");
                            }
                            break;
                        case 9:
                            if (mAlarm.get(9).equals("01")) {
                                days.append(daysName[5]);
                                days.append(" ");
                            }
                            break;
                        case 10:
                            if (mAlarm.get(10).equals("01")) {
                                days.append(daysName[6]);
                                days.append(" ");
                            }
                            break;
                    }
                }
                StringBuilder _time = new StringBuilder();
                _time.append(aHour);
                _time.append(":");
                _time.append(aMinute);

                Log.e(TAG, "Number" + aNumber + "\nType" + aType + "\nTime" + _time + "\nDays" + days.toString() + "\n");

                AlaramDTO dto = new AlaramDTO();
                dto.setaTime(_time.toString());
                dto.setAlarmWeeks(days.toString());

                // Type "00" stores the alarm as inactive and hidden. Any other type stores it as
                // active and visible.
                if (aType.equals("00")) {
                    dto.setActiveStatus("0");
                    dto.setIsVisible("false");
                } else {
                    dto.setActiveStatus("1");
                    dto.setIsVisible("true");
                }

                // Each read inserts a new row through AlaramDAO, using the database that
                // DBHandler.getDBObj(1, context) returns.
                AlaramDAO.getInstance().insert(dto, DBHandler.getDBObj(1, context));

                // Sent after the insert, so receivers can read the new row.
                Intent msgCommingIntent = new Intent("com.elnora.ALARM_READ");
                MyApplication.getInstance().sendBroadcast(msgCommingIntent);

                break;
            }

            // Index 0 is the start hour, 1 the start minute, 2 the end hour, 3 the end minute, 4 a
            // hex day mask, and 5 and 6 the interval bytes in hex.
            case 38: {

                Log.e(TAG, "Activity Alarm read");

                ArrayList<String> mActivityAlarm = msg.getData().getStringArrayList("ACTIVITY_ALARM");

                String hourTime = "", startMinutes = "", endHour = "", endMinutes = "", daysString = "", aAlarmType = "";

                for (int i = 0; i < mActivityAlarm.size(); i++) {

                    switch (i) {
                        case 0:
                            hourTime = mActivityAlarm.get(0);
                            break;
                        case 1:
                            startMinutes = mActivityAlarm.get(1);
                            break;
                        case 2:
                            endHour = mActivityAlarm.get(2);
                            break;
                        case 3:

                            endMinutes = mActivityAlarm.get(3);
                            break;

                        case 4: {

                            // Each hex pair becomes 8 binary digits with the highest bit first. So
                            // chars[7] is bit 0 (Sunday), chars[1] is bit 6 (Saturday), and
                            // chars[0] is not read. For example, "3E" gives "00111110", which sets
                            // MON through FRI.
                            String binString = convertHexToBinary(mActivityAlarm.get(4));
                            Log.e(TAG,binString);

                            char[] chars = binString.toCharArray();

                            if (chars[7] == '1'){
                                daysString +="SUN ";
                            }
                            if (chars[6] == '1'){
                                daysString +="MON ";
                            }
                            if (chars[5] == '1'){
                                daysString +="TUE ";
                            }
                            if (chars[4] == '1') {
                                daysString +="WED ";
                            }
                            if (chars[3] == '1') {
                                daysString +="THU ";
                            }
                            if (chars[2] == '1') {
                                daysString +="FRI ";
                            }
                            if (chars[1] == '1') {
                                daysString +="SAT ";
                            }
                            break;
                        }
                        // Elements 5 and 6 are the interval's high and low bytes, joined in that
                        // order.
                        case 5:
                            aAlarmType = mActivityAlarm.get(5);
                            break;
                        case 6:
                            aAlarmType += mActivityAlarm.get(6);
                            break;
                    }
                }
                Log.e(TAG, "Hour Time:" + hourTime + "\nStart minute:" + startMinutes + "\nendHour:" + endHour + "\nend Minute:" + endMinutes + "\nDays:" + daysString + "\nInterval:" + appUtils.hex2decimal(aAlarmType));


                StringBuilder stringBuilderStart = new StringBuilder();
                stringBuilderStart.append(hourTime);
                stringBuilderStart.append(":");
                stringBuilderStart.append(startMinutes);

                StringBuilder stringBuilderEnd = new StringBuilder();
                stringBuilderEnd.append(endHour);
                stringBuilderEnd.append(":");
                stringBuilderEnd.append(endMinutes);

                // appUtils.hex2decimal converts the joined hex pair, for example "00" + "3C" =
                // "003C", and the result is stored as a string.
                String interval = String.valueOf(appUtils.hex2decimal(aAlarmType));
                // The alarm is saved only if its start differs from its end and at least one day
                // is set. For example, "00:00" to "00:00", or an empty day mask, goes to the else
                // branch and counts as turned off.
                if (!stringBuilderStart.toString().equals(stringBuilderEnd.toString()) && !daysString.isEmpty()) {
                    saveDataActivityAlarmOnDb(stringBuilderStart.toString(), stringBuilderEnd.toString(), interval, daysString, 1);
                } else {

                    Cursor cur = databaseHelper.selectEverything("activity_alarm");
                    // moveToFirst is false for an empty table. The cursor is closed before any
                    // write.
                    boolean hasRows = cur.moveToFirst();
                    cur.close();
                    if (hasRows) {
                        Log.e(TAG, "Alarms is not empty");
                        String id = "1";
                        // Row "1" is removed and a blank row with status 0 is saved. Case 13 then
                        // finds status 0 and shows no reminder Toast.
                        databaseHelper.removeItem(id, "activity_alarm");
                        databaseHelper.saveAlarmData("", "", "", "", 0);
                    }
                }

                // Sent on both paths, so listeners reload whatever ended up in the table.
                Intent msgCommingIntent = new Intent("com.elnora.ACTIVITY_ALARM_READ");
                MyApplication.getInstance().sendBroadcast(msgCommingIntent);

                break;
            }


            case 16:
                Toast.makeText(context, MyApplication.getInstance().getResources().getString(R.string.popup_finsh), Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }

    }

    /**
     * Updates row 1 of activity_alarm one column at a time, using five separate updateItem calls.
     * It relies on databaseHelper having been set by handleMessage. The status written here is the
     * value case 13 reads to decide on its Toast.
     */
    private void saveDataActivityAlarmOnDb(String startTime, String endTime, String interval, String daysToShow, int statusValue){
        databaseHelper.updateItem(1, "activity_alarm", "start_time", startTime);
        databaseHelper.updateItem(1, "activity_alarm", "end_time", endTime);
        databaseHelper.updateItem(1, "activity_alarm", "interval", interval);
        databaseHelper.updateItem(1, "activity_alarm", "days", daysToShow);
        databaseHelper.updateItem(1, "activity_alarm", "status", statusValue);
    }

    /**
     * BigInteger drops leading zeros, so "0F" gives "1111". convertHexToBinary would give
     * "00001111" for the same input.
     */
    static String hexToBin(String hex) {
        return new BigInteger(hex, 16).toString(2);
    }

    /**
     * Reads the string two characters at a time. Because the loop stops at length - 1, an odd
     * trailing character is ignored, so "3E5" gives the same result as "3E".
     */
    private static String convertHexToBinary(String s) {

        int i;

        // Convert each hex byte to an 8-digit, zero-padded binary string
        StringBuilder stringBuf = new StringBuilder();
        for(i = 0; i < s.length() - 1; i +=2) {

            String str = s.substring(i, i+2);
            // A pair that is not valid hex makes parseInt throw NumberFormatException, and this
            // method does not catch it.
            int decimal = Integer.parseInt(str, 16);
            String binStr = Integer.toBinaryString(decimal);

            int len = binStr.length();
            StringBuilder sbf = new StringBuilder();
            // Pads to 8 digits so each byte fills a fixed 8-character slot. This keeps the bit
            // positions that case 38 reads stable: 0x05 becomes "00000101" rather than "101".
            if (len<8) {
                for (int j = 0; j < 8 - len; j++) {
                    sbf.append("0");
                }
                sbf.append(binStr);
            } else {
                sbf.append(binStr);
            }
            stringBuf.append(sbf.toString());
        }
        return stringBuf.toString();
    }

    /**
     * Opens a writable database through SaveDataBase.SaveDateBaseHelp and deletes every row of the
     * pedometer table, since the where clause is null. It then closes the database. Case 3 calls
     * it when the band changes.
     */
    private void deletePedoMeterInfo(Context mContext){
        SQLiteDatabase db = new SaveDataBase.SaveDateBaseHelp(mContext).getWritableDatabase();

        final String DB_PEDOMETER_INFO = "db_pedometer_info";

        db.delete(DB_PEDOMETER_INFO, null, null);

        db.close();
    }

}
