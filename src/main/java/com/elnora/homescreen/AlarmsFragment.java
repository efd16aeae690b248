/*
 * Drives the home-screen alarm panel, which has two parts: one "activity alarm" kept in the first
 * row of the activity_alarm table, and a list of regular alarms loaded through AlaramDAO.
 * onCreateView inflates the panel and reads the stored days. onResume registers a Bluetooth
 * receiver, chooses between the band layout and the purchase layout, fills the activity alarm
 * summary and switch, and attaches the switch listener before rebuilding the alarm list. Turning
 * the switch on or off writes the status column and builds a 16-byte packet that is written to the
 * band through BluetoothLeService. The static flag MyApplication.isBluetoothConnection gates
 * editing, and Globals.activityAlarmSet keeps repeated turn-on events from sending the packet
 * again. Most methods create a PwdDatabaseHelper and close its database in a finally block.
 */
package com.elnora.homescreen;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.j_style_Pro.b005.tool.BluetoothLeService;
import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.VelveVan.b005.j_style_Pro.b005.tool.TimeUtil;
import com.VelveVan.b005.j_style_Pro.database.DBHandler;
import com.VelveVan.b005.jump.AddAlarmActivity;
import com.VelveVan.b005.jump.AlaramDAO;
import com.VelveVan.b005.jump.AlaramDTO;
import com.VelveVan.b005.jump.AlarmUtils;
import com.VelveVan.b005.jump.AlarmsListActivity;
import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.settings.ActivityAlarm;
import com.elnora.utils.appUtils;
import com.prilalia.utils.Globals;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Hosts the panel and handles clicks from its own views through onClick; onAttach casts its host
 * to HomeScreenActivity, so it must be attached to one.
 */
public class AlarmsFragment extends Fragment implements View.OnClickListener {


    /**
     * Master switch for the activity alarm; its listener is attached in onResume, and several
     * posted runnables change its checked and enabled state.
     */
    private Switch activityAlarm;
    private View v;
    private LinearLayout activityAlarmLayout;
    private PwdDatabaseHelper databaseHelper;
    /**
     * Follows the switch: it becomes true after the user turns the switch on with complete stored
     * data and false after turning it off. setFatiguRemindData2 reads it to choose between the
     * stored times and the fixed placeholder times.
     */
    private boolean status = false;
    /**
     * Day mask in packet order, one 0/1 entry per day: index 0 is Saturday, then Friday, Thursday,
     * Wednesday, Tuesday and Monday, and index 6 is Sunday. setFatiguRemindData2 joins it from
     * index 0 into a binary string, so Saturday is the high bit (64) and Sunday the low bit (1).
     */
    private int[] c = new int[7];
    /**
     * Day indexes in week order, Monday 0 through Sunday 6, with one entry per stored day token;
     * rebuilt each time the row is read.
     */
    private ArrayList<Integer> days = new ArrayList<>();
    /**
     * Uses the same week order as days, with true for each stored day.
     */
    private boolean[] checked = {false, false, false, false, false, false, false};
    /**
     * Raw strings from activity_alarm; daysToShow holds space-separated tokens such as "MON WED".
     */
    private String activityAlarmStartTime, activityAlarmEndTime, daysToShow;
    private TextView textDoNotHaveAlarms;
    private LinearLayout layout;
    private static final String TAG = AlarmsFragment.class.getName();
    private TextView textNotConnectedBand, alarmContentHouurs, alarmContentDayys;
    private List<AlaramDTO> alarmList = new ArrayList<>();
    /**
     * Status column of the activity_alarm row as stored, 1 or 0.
     */
    private int intStatus = 0;
    /**
     * Number of alarms whose isVisible is exactly "true"; onClick compares it with 5 to decide
     * whether a hidden row can be reused.
     */
    private int countVisible = 0;


    /**
     * Starts with no days set, so the mask is 0 until a stored row is read.
     */
    public AlarmsFragment() {

        c[0] = 0;

        c[1] = 0;

        c[2] = 0;

        c[3] = 0;

        c[4] = 0;

        c[5] = 0;

        c[6] = 0;
    }



    /**
     * Inflates the panel, wires the click targets, and reads the stored day tokens into c, checked
     * and days. It reads only the status and days columns; the time fields are filled later by
     * getAlarmsData.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each load creates its own helper, and the finally below closes its database, so later
        // methods create a new helper before reading.
        databaseHelper = new PwdDatabaseHelper(getActivity());
        // The inflated view is kept in v because onResume looks up more views from it on every
        // resume.
        v = inflater.inflate(R.layout.home_alarms, container, false);

        activityAlarm = (Switch) v.findViewById(R.id.activityAlarmSwtich);
        activityAlarmLayout = (LinearLayout) v.findViewById(R.id.activityAlarmLayout);
        // Tapping the activity alarm row opens its editor, but only while a band is connected (see
        // onClick).
        activityAlarmLayout.setOnClickListener(this);
        textDoNotHaveAlarms = (TextView) v.findViewById(R.id.textDoNotHaveAlarms);
        ImageView addAlarmsImage = (ImageView) v.findViewById(R.id.add_alarms);
        addAlarmsImage.setOnClickListener(this);
        layout = (LinearLayout) v.findViewById(R.id.ll_list);
        final TextView activityListTitle = (TextView) v.findViewById(R.id.activity_list_title);
        CommonUtils.setRegularFont(activityListTitle, v.getContext());
        final TextView list_title = (TextView) v.findViewById(R.id.list_title);
        CommonUtils.setRegularFont(list_title, v.getContext());
        final TextView textDoNotHaveAlarms = (TextView) v.findViewById(R.id.textDoNotHaveAlarms);
        CommonUtils.setRegularFont(textDoNotHaveAlarms, v.getContext());
        textNotConnectedBand = (TextView) v.findViewById(R.id.not_connected_alarms);
        CommonUtils.setRegularFont(textNotConnectedBand, v.getContext());





        // Reads the first row of "activity_alarm" to rebuild the day selections. The earlier
        // selections are cleared first, so each reload shows only the stored days.
        Cursor alarmData = databaseHelper.selectEverything("activity_alarm");

        try {
            alarmData.moveToFirst();
            if (alarmData != null && alarmData.getCount() > 0) {
                intStatus = alarmData.getInt(alarmData.getColumnIndex("status"));
                daysToShow = alarmData.getString(alarmData.getColumnIndex("days"));

                c = new int[7];
                checked = new boolean[7];
                days.clear();
                // Example: "MON WED" sets checked[0] and checked[2], makes days [0, 2], and sets
                // c[5] and c[3] to 1, which is 0001010, a mask of 10. Tokens are compared
                // case-sensitively, and unknown tokens match no branch.
                String[] daysArray = daysToShow.split(" ");
                for (String aDaysArray : daysArray) {
                    if (aDaysArray.equals("MON")) {
                        checked[0] = true;
                        days.add(0);
                        // Monday sets c[5], not c[0], because c runs Saturday-first while checked
                        // and days run Monday-first.
                        c[5] = 1;
                    }
                    if (aDaysArray.equals("TUE")) {
                        checked[1] = true;
                        days.add(1);
                        c[4] = 1;
                    }
                    if (aDaysArray.equals("WED")) {
                        checked[2] = true;
                        days.add(2);
                        c[3] = 1;
                    }
                    if (aDaysArray.equals("THU")) {
                        checked[3] = true;
                        days.add(3);
                        c[2] = 1;
                    }

                    if (aDaysArray.equals("FRI")) {
                        checked[4] = true;
                        days.add(4);
                        c[1] = 1;
                    }

                    if (aDaysArray.equals("SAT")) {
                        checked[5] = true;
                        days.add(5);
                        c[0] = 1;
                    }

                    if (aDaysArray.equals("SUN")) {
                        checked[6] = true;
                        days.add(6);
                        // Sunday is the only day with the same index, 6, in both orders.
                        c[6] = 1;
                    }
                }

            }
        } finally {
            // The cursor and the helper's database are both closed even when reading throws.
            alarmData.close();
            databaseHelper.database.close();
        }


        return v;
    }

    /**
     * Reloads the stored alarm, then reports whether days, start and end are all non-empty. As a
     * side effect it refreshes the fields and sets c to the stored days.
     */
    private boolean hasAlarmData() {
        getAlarmsData();
        return !daysToShow.isEmpty() && !activityAlarmEndTime.isEmpty() && !activityAlarmStartTime.isEmpty();
    }

    /**
     * Loads start time, end time and days from the first activity_alarm row and rebuilds c,
     * checked and days the same way onCreateView does. Unlike onCreateView, it also fills the two
     * time fields that hasAlarmData checks. It closes the helper's database before returning.
     */
    private void getAlarmsData() {

        Cursor alarmData = databaseHelper.selectEverything("activity_alarm");
        intStatus = 0;
        try {
            alarmData.moveToFirst();
            intStatus = alarmData.getInt(alarmData.getColumnIndex("status"));
            if (alarmData != null && alarmData.getCount() > 0) {
                activityAlarmStartTime = alarmData.getString(alarmData.getColumnIndex("start_time"));
                activityAlarmEndTime = alarmData.getString(alarmData.getColumnIndex("end_time"));
                daysToShow = alarmData.getString(alarmData.getColumnIndex("days"));

                c = new int[7];
                checked = new boolean[7];
                days.clear();
                String[] daysArray = daysToShow.split(" ");
                for (String aDaysArray : daysArray) {
                    if (aDaysArray.equals("MON")) {
                        checked[0] = true;
                        days.add(0);
                        c[5] = 1;
                    }
                    if (aDaysArray.equals("TUE")) {
                        checked[1] = true;
                        days.add(1);
                        c[4] = 1;
                    }
                    if (aDaysArray.equals("WED")) {
                        checked[2] = true;
                        days.add(2);
                        c[3] = 1;
                    }
                    if (aDaysArray.equals("THU")) {
                        checked[3] = true;
                        days.add(3);
                        c[2] = 1;
                    }

                    if (aDaysArray.equals("FRI")) {
                        checked[4] = true;
                        days.add(4);
                        c[1] = 1;
                    }

                    if (aDaysArray.equals("SAT")) {
                        checked[5] = true;
                        days.add(5);
                        c[0] = 1;
                    }

                    if (aDaysArray.equals("SUN")) {
                        checked[6] = true;
                        days.add(6);
                        c[6] = 1;
                    }
                }

            }
        } finally {
            alarmData.close();
            databaseHelper.database.close();
        }
    }



    /**
     * Builds the 16-byte activity alarm packet and writes it to the band. The day mask comes from
     * c, which must already hold the stored days; getAlarmsData sets it, either directly or
     * through hasAlarmData. Start time, end time and interval are read again from the database.
     * Exceptions thrown after the mask is parsed are caught and printed, and in that case nothing
     * is sent.
     */
    private void setFatiguRemindData2() {
        String binArray = "";
        for (int aC : c) {
            binArray = binArray + Integer.toString(aC);
        }
        // Example: c = [0,0,0,1,0,1,0] (Monday and Wednesday) gives "0001010", which parses to 10.
        // All seven days give "1111111", which is 127 and still fits the signed byte stored at
        // index 5.
        int decimalValue = Integer.parseInt(binArray, 2);
        // The field is replaced, so databaseHelper now refers to this helper, whose database the
        // outer finally closes.
        databaseHelper = new PwdDatabaseHelper(getActivity());
        String startTime = "", endTime = "", interval = "";
        Cursor alarmData = databaseHelper.selectEverything("activity_alarm");
        try {
            try {
                alarmData.moveToFirst();
                startTime = alarmData.getString(alarmData.getColumnIndex("start_time"));
                Log.i("Lycoslife activityalarm", "startTime from db " + startTime);
                endTime = alarmData.getString(alarmData.getColumnIndex("end_time"));
                Log.i("Lycoslife activityalarm", "endTime from db " + endTime);
                interval = alarmData.getString(alarmData.getColumnIndex("interval"));
                Log.i("Lycoslife activityalarm", "interval " + interval);


            } finally {
                // The inner finally closes the cursor once the three columns are read; the outer
                // finally also closes it, together with the database.
                alarmData.close();
            }

            // When the activity alarm is disabled, a placeholder alarm (11:11 - 11:11) is sent to the band,
            // so the band keeps an alarm that the user does not see.
            if (!status) {
                startTime = "11:11";
                endTime = "11:11";
            }

            // Nothing is sent when any of the three values is empty. With the switch off, only the
            // interval can trigger this, because both times were just replaced.
            if (startTime.isEmpty() || endTime.isEmpty() || interval.isEmpty()) {

            } else {

                Log.i("Lycoslife activityalarm", "start time, end time and reach time are ok");
                String[] timeStartSplit;
                String[] timeEndSplit;
                int hourStartConvertedToBinary = 0, minutesStartConvertedToBinary = 0;
                int hourEndConvertedToBinary = 0, minutesEndConvertedToBinary = 0;

                // Element [0] of each split result is used as the hour and element [1] as the
                // minutes.
                timeStartSplit = TimeUtil.splitTimeStr(startTime);
                timeEndSplit = TimeUtil.splitTimeStr(endTime);

                // A new array is built for each send and kept in the static
                // MyApplication.fatigueRemind field; 0x25 is its fixed first byte.
                MyApplication.fatigueRemind = new byte[16];
                MyApplication.fatigueRemind[0] = 0x25;

                //Start time
                Log.i("Lycoslife activityalarm", "length: " + timeStartSplit[0].length());
                // A two-digit part is packed one decimal digit per 4-bit nibble, so the byte shows
                // the same digits in hex. For example, "18" gives 16*1 + 8 = 24 (0x18), and
                // minutes "45" give 69 (0x45).
                if (timeStartSplit[0].length() != 1) {
                    if (timeStartSplit[0].length() == 2) {
                        hourStartConvertedToBinary = 16 * Integer.parseInt(String.valueOf(timeStartSplit[0].charAt(0)));
                        hourStartConvertedToBinary += Integer.parseInt(String.valueOf(timeStartSplit[0].charAt(1)));

                    } else {

                        hourStartConvertedToBinary = Integer.parseInt(timeStartSplit[0]);
                    }
                }
                if (timeStartSplit[1].length() != 1) {
                    if (timeStartSplit[1].length() == 2) {
                        minutesStartConvertedToBinary = 16 * Integer.parseInt(String.valueOf(timeStartSplit[1].charAt(0)));
                        minutesStartConvertedToBinary += Integer.parseInt(String.valueOf(timeStartSplit[1].charAt(1)));

                    } else {
                        minutesStartConvertedToBinary = Integer.parseInt(timeStartSplit[1]);
                    }
                }

                //End time

                if (timeEndSplit[0].length() != 1) {
                    if (timeEndSplit[0].length() == 2) {
                        hourEndConvertedToBinary = 16 * Integer.parseInt(String.valueOf(timeEndSplit[0].charAt(0)));
                        hourEndConvertedToBinary += Integer.parseInt(String.valueOf(timeEndSplit[0].charAt(1)));
                    } else {

                        hourEndConvertedToBinary = Integer.parseInt(timeEndSplit[0]);
                    }

                }
                if (timeEndSplit[1].length() != 1) {
                    if (timeEndSplit[1].length() == 2) {
                        minutesEndConvertedToBinary = 16 * Integer.parseInt(String.valueOf(timeEndSplit[1].charAt(0)));
                        minutesEndConvertedToBinary += Integer.parseInt(String.valueOf(timeEndSplit[1].charAt(1)));

                    } else {
                        minutesEndConvertedToBinary = Integer.parseInt(timeEndSplit[1]);
                    }

                }
                //reach time

                interval = interval.replaceAll("[^\\d.]", "");//reach time
                // Packet layout: byte 1 is the start hour, byte 2 the start minutes, byte 3 the
                // end hour and byte 4 the end minutes, each packed as above.
                MyApplication.fatigueRemind[1] = (byte) hourStartConvertedToBinary;//hour alarm
                MyApplication.fatigueRemind[2] = (byte) minutesStartConvertedToBinary;//minutes alarm
                MyApplication.fatigueRemind[3] = (byte) hourEndConvertedToBinary;
                MyApplication.fatigueRemind[4] = (byte) minutesEndConvertedToBinary;

                // Byte 5 is the day mask built from c, for example 10 for Monday and Wednesday.
                MyApplication.fatigueRemind[5] = (byte) decimalValue;//days to repeat the alarm
                byte[] bytes;
                int checksum = 0;
                // Before this point the interval keeps only digits and dots, so "30 min" becomes
                // "30"; a value that still contains a dot makes Integer.parseInt throw, and the
                // catch prints it. When Globals.softwareVersion equals "2.0.4", the interval fills
                // the single byte at index 6, so values above 255 wrap. Otherwise it takes two
                // bytes.
                if (Globals.softwareVersion.equals("2.0.4")) {
                    MyApplication.fatigueRemind[6] = (byte) Integer.parseInt(interval);
                    for (int q = 7; q < 15; q++) {
                        MyApplication.fatigueRemind[q] = 0;
                    }
                } else {
                    // ByteBuffer writes big-endian, so bytes[2] and bytes[3] are the low 16 bits,
                    // high byte first. For example, 300 becomes 00 00 01 2C, giving 0x01 at index
                    // 6 and 0x2C at index 7.
                    bytes = ByteBuffer.allocate(4).putInt(Integer.parseInt(interval)).array();
                    MyApplication.fatigueRemind[6] = bytes[2];
                    MyApplication.fatigueRemind[7] = bytes[3];


                    for (int q = 8; q < 15; q++) {
                        MyApplication.fatigueRemind[q] = 0;
                    }
                }

                // Byte 15 is still 0 here, so the sum covers bytes 0 to 14. Java bytes are signed,
                // but masking with 255 keeps the low 8 bits, which equals the unsigned byte sum
                // modulo 256. For example, a total of 300 gives a check byte of 44.
                for (int k = 0; k < MyApplication.fatigueRemind.length; k++) {
                    checksum += MyApplication.fatigueRemind[k];
                }

                MyApplication.fatigueRemind[15] = (byte) (checksum & 255);//check digit

                // When the service is not bound, the packet is not sent, and nothing here retries.
                if (MyApplication.getInstance().mService != null) {
                    MyApplication.getInstance().mService.writeDataToPedometer(BluetoothLeService.UUID_PEDOMETER_SERVICE, BluetoothLeService.UUID_PEDOMETER_SEND, MyApplication.fatigueRemind);

                }


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            alarmData.close();
            databaseHelper.database.close();

        }
    }


    /**
     * Rebuilds the panel on each resume. It registers the Bluetooth receiver, chooses the band or
     * purchase layout and counts visible alarms. Then it fills the activity alarm summary and
     * switch from the stored row, attaches the switch listener and rebuilds the alarm list.
     * Exceptions in the first part are printed, and the listener and list setup still run.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {


            IntentFilter filterConnect = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
             IntentFilter filterDisconnect = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            // The receiver is registered on the application context; onPause unregisters the same
            // object, so each registration here is balanced there.
            getActivity().getApplicationContext().registerReceiver(bluetoothReceiver, filterConnect);
            getActivity().getApplicationContext().registerReceiver(bluetoothReceiver, filterDisconnect);


            boolean haveActiviyAlarm = false;
            alarmList = AlaramDAO.getInstance().getRecords(DBHandler.getDBObj(0, getActivity()));

            int visibleAlarms = 0;


            final Button vbtAlarms = (Button) v.findViewById(R.id.moreAlarmsBtn);

            CommonUtils.setRegularFont(vbtAlarms, v.getContext());
            vbtAlarms.setOnClickListener(this);
            final LinearLayout index = (LinearLayout) v.findViewById(R.id.band_device_container);
            final LinearLayout indexBandNone = (LinearLayout) v.findViewById(R.id.index_band_none);
            final Button buyBand = (Button) v.findViewById(R.id.buyElnoraBandAlarms);
            // Only an owned-device value of "band" or "bandRing" shows the alarm controls; any
            // other value shows the purchase panel and hides the more-alarms button.
            if (Globals.devicesOwned.equals("band") || Globals.devicesOwned.equals("bandRing")) {
                index.setVisibility(View.VISIBLE);
                vbtAlarms.setVisibility(View.VISIBLE);
                indexBandNone.setVisibility(View.GONE);
                buyBand.setVisibility(View.GONE);

            } else {
                index.setVisibility(View.GONE);
                vbtAlarms.setVisibility(View.GONE);
                indexBandNone.setVisibility(View.VISIBLE);
                final TextView bandText = (TextView) v.findViewById(R.id.band_text);
                CommonUtils.setBoldFont(bandText, v.getContext());
                final TextView missingText = (TextView) v.findViewById(R.id.what_missing_text);
                CommonUtils.setRegularFont(missingText, v.getContext());
                final TextView bandSpecsText = (TextView) v.findViewById(R.id.band_specs_text);
                CommonUtils.setRegularFont(bandSpecsText, v.getContext());
                buyBand.setVisibility(View.VISIBLE);
                CommonUtils.setRegularFont(buyBand, v.getContext());
                buyBand.setOnClickListener(this);


            }

            alarmContentHouurs = (TextView) v.findViewById(R.id.setActivityAlarmsText);
            alarmContentDayys = (TextView) v.findViewById(R.id.setActivityAlarmsTextInter);
            CommonUtils.setRegularFont(alarmContentHouurs, v.getContext());
            CommonUtils.setRegularFont(alarmContentDayys, v.getContext());


            // visibleAlarms and countVisible count the same rows. The first decides whether the
            // empty-state text shows; the second feeds the add-button limit in onClick.
            for (AlaramDTO dto : alarmList) {
                String isvisible = dto.getIsVisible();
                if (isvisible.equals("true")) {
                    visibleAlarms++;
                }


            }
            countVisible = 0;
            int sizeList = alarmList.size();
            for (int i = 0; i < sizeList; i++) {
                if (alarmList.get(i).getIsVisible().equals("true")) {
                    countVisible++;
                }
            }

            Cursor alarmData = null;
            PwdDatabaseHelper resumeHelper = null;
            try {

                databaseHelper = new PwdDatabaseHelper(getActivity());
                resumeHelper = databaseHelper;
                // Only the first row of activity_alarm is read; an empty table skips the whole
                // switch setup, and the switch keeps its inflated state.
                alarmData = databaseHelper.selectEverything("activity_alarm");
                alarmData.moveToFirst();

                if (alarmData.getCount() > 0) {

                    int aaStatus = alarmData.getInt(alarmData.getColumnIndex("status"));
                    String aaStart = alarmData.getString(alarmData.getColumnIndex("start_time"));
                    String aaEnd = alarmData.getString(alarmData.getColumnIndex("end_time"));
                    // There are three cases. On with both times set: the summary is filled and the
                    // switch checked. Off with both times set: the summary is filled but greyed
                    // and the switch unchecked. Otherwise a time is missing: the summary is left
                    // as is and the switch unchecked.
                    if (aaStatus == 1 && !aaStart.isEmpty() && !aaEnd.isEmpty()) {
                        haveActiviyAlarm = true;
                        initActivityAlarm();
                        haveActiviyAlarm = true;


                        // Posted runnables run on the main thread after onResume returns. By then
                        // the listener below is attached, so a checked-state change made here goes
                        // through that listener just like a user tap.
                        activityAlarm.post(new Runnable() {
                            @Override
                            public void run() {
                                activityAlarm.setChecked(true);
                            }
                        });


                    } else if (!aaStart.isEmpty() && !aaEnd.isEmpty() && aaStatus == 0) {
                        initActivityAlarm();
                        haveActiviyAlarm = true;

                        activityAlarm.post(new Runnable() {
                            @Override
                            public void run() {
                                activityAlarm.setChecked(false);
                                alarmContentHouurs.setTextColor(ContextCompat.getColor(getContext(), R.color.alarm_disable_color));
                                alarmContentDayys.setTextColor(ContextCompat.getColor(getContext(), R.color.alarm_disable_color));
                            }
                        });
                    } else {
                        Log.i("alarmsFragment", "third");
                        activityAlarm.post(new Runnable() {
                            @Override
                            public void run() {
                                activityAlarm.setChecked(false);

                            }
                        });
                    }
                    // Connection state is applied after the status case, so a disconnected band
                    // greys the summary and disables the switch even when the alarm is on.
                    if (!MyApplication.isBluetoothConnection) {
                        activityAlarm.post(new Runnable() {
                            @Override
                            public void run() {
                                activityAlarm.setEnabled(false);
                                alarmContentHouurs.setTextColor(ContextCompat.getColor(getContext(), R.color.alarm_disable_color));
                                alarmContentDayys.setTextColor(ContextCompat.getColor(getContext(), R.color.alarm_disable_color));
                                textNotConnectedBand.setVisibility(View.VISIBLE);
                            }
                        });

                    } else {
                        activityAlarm.post(new Runnable() {
                            @Override
                            public void run() {
                                activityAlarm.setEnabled(true);
                                textNotConnectedBand.setVisibility(View.GONE);

                            }
                        });

                    }


                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (alarmData != null && !alarmData.isClosed()) {
                    alarmData.close();

                }
                // initActivityAlarm may replace the helper, so this closes both the current
                // handle and the one that this block opened.
                if (databaseHelper.database.isOpen()) {
                    databaseHelper.database.close();
                }
                if (resumeHelper != null && resumeHelper.database.isOpen()) {
                    resumeHelper.database.close();
                }
            }

            // The empty-state text shows only when no alarm is visible and no activity alarm has
            // both times set.
            if (visibleAlarms > 0 || haveActiviyAlarm) {
                textDoNotHaveAlarms.setVisibility(View.GONE);
            } else {
                textDoNotHaveAlarms.setVisibility(View.VISIBLE);
            }



        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reloads c and the time fields so that the listener, and setFatiguRemindData2 when it
        // runs, use the stored days.
        getAlarmsData();
        activityAlarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    if (isChecked) {
                        // When the stored alarm is incomplete, turning the switch on opens the
                        // editor and then flips the switch back off in a posted runnable. That
                        // reenters this listener on its off branch, which stores status 0.
                        if (!hasAlarmData()) {
                            Intent intent = new Intent(getActivity(), ActivityAlarm.class);
                            startActivity(intent);
                            activityAlarm.post(new Runnable() {
                                @Override
                                public void run() {
                                    activityAlarm.setChecked(false);
                                }
                            });

                        } else {
                            status = true;
                            databaseHelper.updateItem(1, "activity_alarm", "status", 1);
                            // The flag stops repeated turn-on events from sending the packet
                            // again; the off branch clears it, so the next turn-on sends again.
                            if (!Globals.activityAlarmSet) {
                                setFatiguRemindData2();
                                Globals.activityAlarmSet = true;
                            }
                        }
                        alarmContentHouurs.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                        alarmContentDayys.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                    } else {
                        status = false;
                        alarmContentHouurs.setTextColor(ContextCompat.getColor(getContext(), R.color.alarm_disable_color));
                        alarmContentDayys.setTextColor(ContextCompat.getColor(getContext(), R.color.alarm_disable_color));
                        databaseHelper = new PwdDatabaseHelper(getActivity());
                        databaseHelper.updateItem(1, "activity_alarm", "status", 0);
                        if (databaseHelper.database.isOpen()) {
                            databaseHelper.database.close();
                        }
                        // status is set to false before this call, so the packet takes the
                        // placeholder-time path.
                        setFatiguRemindData2();
                        Globals.activityAlarmSet = false;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (databaseHelper.database.isOpen()) {
                        databaseHelper.database.close();
                    }
                }
            }
        });


        // The list container is cleared before it is rebuilt; without this, each resume would
        // append another copy of every visible alarm.
        removeViews();
        setDataToViews();
    }



    @Override
    public void onPause() {
        super.onPause();
        // Balances the registration made at the start of onResume.
        getActivity().getApplicationContext().unregisterReceiver(bluetoothReceiver);
    }


    /**
     * Editing or adding an alarm requires a connected band; the more-alarms and purchase buttons
     * do not.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activityAlarmLayout:
                if(!MyApplication.isBluetoothConnection){

                    Toast.makeText(getActivity(), getResources().getString(R.string.home_page_blutooth_dialog), Toast.LENGTH_LONG).show();
                }else{
                    Intent intentActivityAlarms = new Intent(getActivity(), ActivityAlarm.class);
                    startActivity(intentActivityAlarms);
                }


                break;
            case R.id.add_alarms:

                if (!MyApplication.isBluetoothConnection) {

                    Toast.makeText(getActivity(), getResources().getString(R.string.home_page_blutooth_dialog), Toast.LENGTH_LONG).show();
                } else {


                    int sizeList = alarmList.size();
                    // With fewer than five stored rows, a new row is created. With five or more, a
                    // row whose isVisible is "false" is reused, as long as fewer than five rows
                    // are visible. For example, five stored rows with four visible open the editor
                    // on the hidden row's id, with NEWALARM set to "new".
                    if (sizeList < 5) {

                        if (MyApplication.isBluetoothConnection) {
                            CommonUtils.startIntent(getActivity(), AddAlarmActivity.class);

                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.home_page_blutooth_dialog), Toast.LENGTH_LONG).show();
                        }


                    } else {

                        if (countVisible < 5) {

                            // Reuse the first hidden alarm slot for the new alarm
                            int alarmID = 0;
                            for (AlaramDTO dto : alarmList) {
                                if (dto.getIsVisible().equals("false")) {
                                    alarmID = dto.getIdAlaram();
                                    break;

                                }
                            }
                            Intent editAlarm = new Intent(getActivity(), AddAlarmActivity.class);
                            editAlarm.putExtra("ALARAMID", alarmID);
                            editAlarm.putExtra("NEWALARM", "new");
                            startActivity(editAlarm);

                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.alarms_exceed), Toast.LENGTH_SHORT).show();

                        }
                    }
                }
                break;
            case R.id.moreAlarmsBtn:
                Intent intentListAlarms = new Intent(getActivity(), AlarmsListActivity.class);
                startActivity(intentListAlarms);
                break;
            case R.id.buyElnoraBandAlarms:
                // Opens a web page in the browser through an ACTION_VIEW intent.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.wearables-shop.example/band.php"));
                startActivity(browserIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Fills the two summary lines from the first activity_alarm row and leaves them unchanged when
     * start time, end time, interval or days is empty. It replaces databaseHelper with a new
     * helper and closes that helper's database on exit, which is why onResume keeps its own
     * reference to close.
     */
    private void initActivityAlarm() {
        Cursor alarmData = null;
        try {
            databaseHelper = new PwdDatabaseHelper(getActivity());
            alarmData = databaseHelper.selectEverything("activity_alarm");
            alarmData.moveToFirst();
            String startAlarmData, endAlarmData, intervalAlarmData, days;
            int aaStatus;
            if (alarmData.getCount() > 0) {
                startAlarmData = alarmData.getString(alarmData.getColumnIndex("start_time"));
                endAlarmData = alarmData.getString(alarmData.getColumnIndex("end_time"));
                intervalAlarmData = alarmData.getString(alarmData.getColumnIndex("interval"));
                days = alarmData.getString(alarmData.getColumnIndex("days"));
                aaStatus = alarmData.getInt(alarmData.getColumnIndex("status"));

                if (startAlarmData.isEmpty() || endAlarmData.isEmpty() || intervalAlarmData.isEmpty() || days.isEmpty()) {

                } else {
                    if (startAlarmData.isEmpty() || endAlarmData.isEmpty()) {
                        activityAlarmLayout.setVisibility(View.VISIBLE);
                        alarmContentHouurs.setText(getResources().getString(R.string.alarm_title_home));
                        CommonUtils.setRegularFont(alarmContentHouurs, getActivity());
                        alarmContentDayys.setVisibility(View.GONE);

                    } else {
                        alarmContentDayys.setVisibility(View.VISIBLE);
                        // In 24-hour mode the raw strings are shown, for example "07:00 - 21:30";
                        // otherwise each time goes through AlarmUtils.get12HoursTime and is
                        // uppercased.
                        if (AlarmUtils.is24Format()) {
                            alarmContentHouurs.setText(startAlarmData + " - " + endAlarmData);
                            CommonUtils.setBoldFont(alarmContentHouurs, getActivity());

                        } else {
                            alarmContentHouurs.setText(AlarmUtils.get12HoursTime(startAlarmData).toUpperCase(Locale.getDefault()) + " - " + AlarmUtils.get12HoursTime(endAlarmData).toUpperCase(Locale.getDefault()));
                            CommonUtils.setBoldFont(alarmContentHouurs, getActivity());
                        }
                        // Day tokens are uppercased for display, so stored "mon wed" shows as "MON
                        // WED". The second line is the interval label, the formatted interval, a
                        // dash, then the days.
                        days = days.toUpperCase(Locale.getDefault());
                        String strAlarm = getResources().getString(R.string.interval) + " " + appUtils.getHoursOrMinutes(intervalAlarmData, getContext()) + "-" + days;
                        alarmContentDayys.setText(strAlarm);
                    }

                }


            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {

            if (alarmData != null && !alarmData.isClosed()) {
                alarmData.close();

            }
            if (databaseHelper.database.isOpen()) {
                databaseHelper.database.close();
            }


        }


    }

    /**
     * Called from the Bluetooth receiver so that each row's switch reflects the new connection
     * state; errors are logged rather than thrown.
     */
    private void updateNotifyListAlarms() {

        try {
            removeViews();
            setDataToViews();
        } catch (Exception ex) {
            Log.e(TAG, "Error in updateNotifyListAlarms" + ex.getMessage());
            ex.printStackTrace();
        }

    }

    private void removeViews() {
        layout.removeAllViews();
    }

    /**
     * Reloads the alarms and adds a row for each visible one, in the DAO's order; the counter i
     * advances only for visible rows. countVisible is recomputed because the list may have changed
     * since onResume.
     */
    private void setDataToViews() {
        alarmList = AlaramDAO.getInstance().getRecords(DBHandler.getDBObj(0, getActivity()));
        if (alarmList.size() > 0) {
            int i = 0;
            for (AlaramDTO dto : alarmList) {
                if (dto.getIsVisible().equals("true")) {
                    addLayout(dto, i);
                    i++;
                }
            }
        }
        countVisible = 0;
        int sizeList = alarmList.size();
        for (int i = 0; i < sizeList; i++) {
            if (alarmList.get(i).getIsVisible().equals("true")) {
                countVisible++;
            }
        }


    }

    /**
     * Builds one row for an alarm and appends it to the list container. The checked state and
     * colors are set before the switch listener is attached, so filling the row does not trigger a
     * save. Without a connected band, the switch is disabled and the text greyed whatever the
     * stored state.
     */
    private void addLayout(final AlaramDTO alaramDTO, int position) {
        // With no parent passed to inflate, the row root's layout attributes are ignored, and the
        // container's default layout parameters apply when it is added.
        View child = getActivity().getLayoutInflater().inflate(R.layout.alarms_list_row, null);
        RelativeLayout alarmContent = (RelativeLayout) child.findViewById(R.id.Alarms);
        final TextView alarmTime = (TextView) child.findViewById(R.id.txt_time);
        final TextView timeDetail = (TextView) child.findViewById(R.id.txt_time_detail);
        final Switch alarmSwitch = (Switch) child.findViewById(R.id.switch_isAlarmOn);

        CommonUtils.setBoldFont(alarmTime, getActivity());
        CommonUtils.setRegularFont(timeDetail, getActivity());
        if (!AlarmUtils.is24Format()) {


            alarmTime.setText(AlarmUtils.get12HoursTime(alaramDTO.getaTime()).toUpperCase(Locale.getDefault()));


        } else {
            alarmTime.setText(alaramDTO.getaTime());
        }
        timeDetail.setText(alaramDTO.getAlarmWeeks());
        // Only an active status of exactly "1" shows the alarm as on; any other value, including
        // null, shows it as off.
        if ("1".equals(alaramDTO.getActiveStatus())) {
            alarmSwitch.setChecked(true);
            alarmTime.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            timeDetail.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        } else {
            alarmSwitch.setChecked(false);
            alarmTime.setTextColor(ContextCompat.getColor(getContext(), R.color.alarm_disable_color));
            timeDetail.setTextColor(ContextCompat.getColor(getContext(), R.color.alarm_disable_color));
        }
        if (!MyApplication.isBluetoothConnection) {
            alarmSwitch.setEnabled(false);
            alarmTime.setTextColor(ContextCompat.getColor(getContext(), R.color.alarm_disable_color));

            timeDetail.setTextColor(ContextCompat.getColor(getContext(), R.color.alarm_disable_color));
        }
        alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position passed to AlarmUtils is the alarm id minus one, so alarm id 3
                // becomes position 2.
                int alarmPosition = alaramDTO.getIdAlaram() - 1;
                Log.i("AlarmsListActivity", String.valueOf(alarmPosition));
                AlarmUtils.enableOrDisableAlarm(alaramDTO, alarmPosition, isChecked);
                if (isChecked) {
                    alaramDTO.setActiveStatus("1");
                    alarmTime.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                    timeDetail.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                } else {
                    alaramDTO.setActiveStatus("0");

                    alarmTime.setTextColor(ContextCompat.getColor(getContext(), R.color.alarm_disable_color));
                    timeDetail.setTextColor(ContextCompat.getColor(getContext(), R.color.alarm_disable_color));
                }

                // The new status is set on the DTO first and then saved, so the stored row matches
                // the switch.
                AlaramDAO.getInstance().updateAlarmStatus(alaramDTO, DBHandler.getDBObj(1, getContext()));

            }
        });
        alarmContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!MyApplication.isBluetoothConnection) {

                    Toast.makeText(v.getContext(), getResources().getString(R.string.home_page_blutooth_dialog), Toast.LENGTH_LONG).show();
                } else {
                    // Editing an existing row passes only ALARAMID; the add path in onClick also
                    // sets NEWALARM to "new".
                    int alarmID = alaramDTO.getIdAlaram();
                    Intent editAlarm = new Intent(v.getContext(), com.VelveVan.b005.jump.AddAlarmActivity.class);
                    editAlarm.putExtra("ALARAMID", alarmID);
                    startActivity(editAlarm);
                }
            }
        });

        layout.addView(child);
    }

    /**
     * Handles ACL connect and disconnect events for any device, because only the action is
     * matched. It updates the static MyApplication.isBluetoothConnection flag that onClick and
     * addLayout read. Then it rebuilds the alarm list so each row's switch and colors follow the
     * new state.
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                textNotConnectedBand.setVisibility(View.GONE);
                MyApplication.isBluetoothConnection = true;
                activityAlarm.post(new Runnable() {
                    @Override
                    public void run() {
                        activityAlarm.setEnabled(true);
                        // On reconnect the summary turns black only when the switch is on; an
                        // alarm that is off stays greyed.
                        if (activityAlarm.isChecked()) {
                            alarmContentHouurs.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                            alarmContentDayys.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                        }
                    }
                });


                updateNotifyListAlarms();


            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                textNotConnectedBand.setVisibility(View.VISIBLE);
                MyApplication.isBluetoothConnection = false;
                activityAlarm.post(new Runnable() {
                    @Override
                    public void run() {
                        activityAlarm.setEnabled(false);
                        alarmContentHouurs.setTextColor(ContextCompat.getColor(getContext(), R.color.alarm_disable_color));
                        alarmContentDayys.setTextColor(ContextCompat.getColor(getContext(), R.color.alarm_disable_color));
                    }
                });
                updateNotifyListAlarms();


            }
        }
    };

    /**
     * Calls stopSync on the host. getActivity() is cast without a check, so any host other than
     * HomeScreenActivity throws ClassCastException here.
     */
    @Override
    public void onAttach(Context context) {


        super.onAttach(context);

        if (context instanceof HomeScreenActivity) {
            HomeScreenActivity activity = (HomeScreenActivity) context;
        }
        ((HomeScreenActivity) getActivity()).stopSync();
    }

}
