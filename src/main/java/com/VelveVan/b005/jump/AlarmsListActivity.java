/*
 * Shows the stored clock alarms as rows with switches, plus one activity-reminder summary, and
 * sends edits to other screens. On every resume the row container is cleared and refilled from the
 * alarm table, so changes made in AddAlarmActivity appear when the user returns. Toggling a row's
 * switch sends an enable or disable frame through AlarmUtils and then saves the new status.
 * Tapping a row or the add menu opens AddAlarmActivity with a record id. Most actions check
 * MyApplication's Bluetooth connection flag first and show a toast instead when it is off.
 */
package com.VelveVan.b005.jump;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.VelveVan.b005.j_style_Pro.database.DBHandler;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.settings.ActivityAlarm;
import com.elnora.utils.MethodHelper;
import com.elnora.utils.appUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The type Alarms list activity.
 */
public class AlarmsListActivity extends ActionBarActivity implements View.OnClickListener {

    private static final String TAG = AlarmsListActivity.class.getName();
    /**
     * Holds the records from the last load in setDataToViews, hidden ones included. The add menu
     * reads its size and its hidden entries.
     */
    private List<AlaramDTO> alarmList = new ArrayList<AlaramDTO>();
    /**
     * Counts the records whose visibility text is "true". It is recounted on each load and is what
     * limits new alarms to five.
     */
    private int countVisible = 0;
    /**
     * The container that receives one inflated row for each visible alarm.
     */
    private LinearLayout layout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarms_list);

        // initUI sets the toolbar with id toolbar as the action bar first. The tool_bar set below
        // is installed afterwards, so its title and back handling are the ones left in place.
        initUI();

        /* To Fit toolbar title bold typeface */
        setTitle("");
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.al_title);
        CommonUtils.setBoldFont(mTitle, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Warns once at creation. Rows built later are also disabled while the device is
        // disconnected.
        if (!MyApplication.isBluetoothConnection) {
            Toast.makeText(this, getResources().getString(R.string.home_page_blutooth_dialog), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        // Old rows must be removed before rebuilding; otherwise each resume would append another
        // copy of every visible alarm.
        removeViews();
        setDataToViews();
        /* To set data to activity tracking UI*/
        initActivityAlarm();
        super.onResume();
        MethodHelper.getInstance().stopSync(this);
    }

    private void initUI() {

        TextView txtBottomMsg = (TextView) findViewById(R.id.txt_bottom_msg);
        layout = (LinearLayout) findViewById(R.id.ll_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(getResources().getString(R.string.title_alarms));

        CommonUtils.setRegularFont(txtBottomMsg, this);

        /* To set data to activity tracking UI*/
        initActivityAlarm();
    }

    /**
     * Only records whose visibility text equals "true" get a row, and the count below matches the
     * number of rows built. The full list, hidden records included, is kept for the add menu.
     */
    private void setDataToViews() {
        alarmList = AlaramDAO.getInstance().getRecords(DBHandler.getDBObj(0, this));
        if (alarmList.size() > 0) {
            int i = 0;
            for (AlaramDTO alaramDTO : alarmList) {
                if (alaramDTO.getIsVisible().equals("true")) {
                    addLayout(alaramDTO, i);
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

    private void removeViews() {
        layout.removeAllViews();
    }

    private void addLayout(final AlaramDTO alaramDTO, int position) {

        View inflatedLayout = getLayoutInflater().inflate(R.layout.alarms_list_row, null);

        final RelativeLayout alarmContent = (RelativeLayout) inflatedLayout.findViewById(R
                .id.Alarms);
        final TextView alarmTime = (TextView) inflatedLayout.findViewById(R.id.txt_time);
        final TextView timeDetail = (TextView) inflatedLayout.findViewById(R.id.txt_time_detail);
        final Switch alarmSwitch = (Switch) inflatedLayout.findViewById(R.id.switch_isAlarmOn);

        /* To set customize fonts */
        CommonUtils.setBoldFont(alarmTime, this);
        CommonUtils.setRegularFont(timeDetail, this);


        // Stored times are 24-hour text. In 12-hour mode they are shown in upper case, for example
        // "03:30 PM".
        if (!AlarmUtils.is24Format()) {
            alarmTime.setText(AlarmUtils.get12HoursTime(alaramDTO.getaTime()).toUpperCase(Locale.getDefault()));
        } else {
            alarmTime.setText(alaramDTO.getaTime());
        }
        timeDetail.setText(alaramDTO.getAlarmWeeks());

        // An active status of "1" means on. Any other value shows the switch off and greys the
        // text.
        if ("1".equals(alaramDTO.getActiveStatus())) {
            alarmSwitch.setChecked(true);
            alarmTime.setTextColor(ContextCompat.getColor(this, R.color.black));
            timeDetail.setTextColor(ContextCompat.getColor(this, R.color.black));
        } else {
            alarmSwitch.setChecked(false);
            alarmTime.setTextColor(ContextCompat.getColor(this, R.color.alarm_disable_color));
            timeDetail.setTextColor(ContextCompat.getColor(this, R.color.alarm_disable_color));
        }

        // While disconnected, the switch cannot be toggled and the text is greyed whatever the
        // active status.
        if (!MyApplication.isBluetoothConnection) {
            alarmSwitch.setEnabled(false);
            alarmTime.setTextColor(ContextCompat.getColor(this, R.color.alarm_disable_color));
            timeDetail.setTextColor(ContextCompat.getColor(this, R.color.alarm_disable_color));
        }

        // The listener is attached after setChecked, so setting the initial state neither sends a
        // frame nor writes to the database.
        alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Record ids start at 1 while device slots start at 0, so id 3 goes to slot 2. The
                // frame is sent before the status is stored, and the status is stored even when
                // AlarmUtils drops the frame because the connection is down.
                int index = alaramDTO.getIdAlaram() - 1;
                Log.i("AlarmsListActivity",String.valueOf(index));
                AlarmUtils.enableOrDisableAlarm(alaramDTO, index, isChecked);
                if (isChecked) {
                    alaramDTO.setActiveStatus("1");
                    alarmTime.setTextColor(ContextCompat.getColor(AlarmsListActivity.this, R.color.black));
                    timeDetail.setTextColor(ContextCompat.getColor(AlarmsListActivity.this, R.color.black));
                } else {
                    alaramDTO.setActiveStatus("0");
                    alarmTime.setTextColor(ContextCompat.getColor(AlarmsListActivity.this, R.color.alarm_disable_color));
                    timeDetail.setTextColor(ContextCompat.getColor(AlarmsListActivity.this, R.color.alarm_disable_color));
                }
                // Writes use DBHandler.getDBObj with 1, while loading in setDataToViews uses 0.
                AlaramDAO.getInstance().updateAlarmStatus(alaramDTO, DBHandler.getDBObj(1, AlarmsListActivity.this));
            }
        });

        // Opens the editor for this record's id. The connection is checked again when the row is
        // tapped, not taken from the state when the row was built.
        alarmContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApplication.isBluetoothConnection) {
                    Toast.makeText(AlarmsListActivity.this, getResources().getString(R.string.home_page_blutooth_dialog), Toast.LENGTH_LONG).show();
                } else {
                    int alarmID = alaramDTO.getIdAlaram();

                    Intent editAlarm = new Intent(AlarmsListActivity.this, AddAlarmActivity.class);
                    editAlarm.putExtra("ALARAMID", alarmID);
                    startActivity(editAlarm);
                }
            }
        });

        // Rows are appended in the order the records were returned.
        layout.addView(inflatedLayout);
    }

    @Override
    public void onClick(View v) {
        // Only the activity-reminder layout registers this activity as its click listener, which
        // happens in initActivityAlarm.
        switch (v.getId()) {
            case R.id.activityAlarmLayout:
                if (!MyApplication.isBluetoothConnection) {
                    Toast.makeText(this, this.getResources().getString(R.string.home_page_blutooth_dialog), Toast.LENGTH_LONG).show();
                } else {
                    Intent intentActivityAlarms = new Intent(this, ActivityAlarm.class);
                    startActivity(intentActivityAlarms);
                }
                break;
        }
    }

    private void initActivityAlarm() {

        // Reads the first row of activity_alarm. The summary is hidden when there is no row, when
        // all four text fields are empty, or when status is 0 or less. The cursor and database are
        // closed in finally on every path, including after an exception.
        final PwdDatabaseHelper databaseHelper = new PwdDatabaseHelper(this);
        final Cursor cursor = databaseHelper.selectEverything("activity_alarm");
        try {
            // The result of moveToFirst is not checked; the getCount test below decides whether
            // any column is read.
            cursor.moveToFirst();
            RelativeLayout activityAlarmLayout = (RelativeLayout) findViewById(R.id.activityAlarmLayout);
            activityAlarmLayout.setOnClickListener(this);
            TextView alarmContentHour = (TextView) findViewById(R.id.alarm_content_hour);
            TextView alarmContentDays = (TextView) findViewById(R.id.alarm_content_interval);
            if (cursor.getCount() > 0) {
                String startAlarmData = cursor.getString(cursor.getColumnIndex("start_time"));
                String endAlarmData = cursor.getString(cursor.getColumnIndex("end_time"));
                String intervalAlarmData = cursor.getString(cursor.getColumnIndex("interval"));
                String days = cursor.getString(cursor.getColumnIndex("days"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));

                if (startAlarmData.isEmpty() && endAlarmData.isEmpty() && intervalAlarmData.isEmpty() && days.isEmpty()) {
                    activityAlarmLayout.setVisibility(View.GONE);
                } else {
                    if (status > 0) {
                        activityAlarmLayout.setVisibility(View.VISIBLE);
                        // In 24-hour mode the stored texts are shown as they are, for example
                        // "08:00 - 20:00".
                        if (AlarmUtils.is24Format()) {
                            alarmContentHour.setText(startAlarmData + " - " + endAlarmData);
                        } else {
                            String startNoonType = "AM";
                            String endNoonType = "AM";
                            String[] startAlarmTime = startAlarmData.split(":");
                            String[] endAlarmDataTime = endAlarmData.split(":");
                            // Manual 12-hour conversion: "15:30" shows as "3:30 PM". Hour 12 shows
                            // as "12 PM" and hour 0 as "12 AM".
                            int startHour = Integer.parseInt(startAlarmTime[0]);
                            if (startHour > 12) {
                                startHour = Integer.parseInt(startAlarmTime[0]) - 12;
                            } else if (startHour == 0) {
                                startHour = 12;
                            }
                            if (Integer.parseInt(startAlarmTime[0]) >= 12) {
                                startNoonType = "PM";
                            }
                            int endHour = Integer.parseInt(endAlarmDataTime[0]);
                            if (endHour > 12) {
                                endHour = Integer.parseInt(endAlarmDataTime[0]) - 12;
                            } else if (endHour == 0) {
                                endHour = 12;
                            }
                            if (Integer.parseInt(endAlarmDataTime[0]) >= 12) {
                                endNoonType = "PM";
                            }
                            // For example, start "08:00" and end "20:00" give "8:00 AM - 8:00 PM".
                            // The hour loses its leading zero, while the minute text is copied
                            // unchanged.
                            alarmContentHour.setText(startHour + ":" + startAlarmTime[1] + " " + startNoonType + " - " + endHour + ":" + endAlarmDataTime[1] + " " + endNoonType);
                        }
                        days = days.toUpperCase(Locale.getDefault());


                        // The second line is built from the interval label, the interval text from
                        // appUtils.getHoursOrMinutes, a dash, and then the upper-cased days.
                        StringBuffer strAlarm = new StringBuffer();
                        strAlarm.append(getResources().getString(R.string.interval));
                        strAlarm.append(" ");
                        strAlarm.append(appUtils.getHoursOrMinutes(intervalAlarmData, this));
                        strAlarm.append("-");
                        strAlarm.append(days);

                        alarmContentDays.setText(strAlarm);

                        /* To set customize fonts */
                        CommonUtils.setBoldFont(alarmContentHour, this);
                        CommonUtils.setRegularFont(alarmContentDays, this);

                        alarmContentHour.setTextColor(ContextCompat.getColor(this, R.color.black));
                        alarmContentDays.setTextColor(ContextCompat.getColor(this, R.color.black));
                    } else {
                        // A status of 0 or below hides the summary. The grey colour only shows if
                        // a later call makes the summary visible again.
                        activityAlarmLayout.setVisibility(View.GONE);
                        alarmContentHour.setTextColor(ContextCompat.getColor(this, R.color.alarm_disable_color));
                        alarmContentDays.setTextColor(ContextCompat.getColor(this, R.color.alarm_disable_color));
                    }

                    // A disconnected device greys the summary even when its status is on.
                    if (!MyApplication.isBluetoothConnection) {
                        alarmContentDays.setTextColor(ContextCompat.getColor(this, R.color.alarm_disable_color));
                        alarmContentHour.setTextColor(ContextCompat.getColor(this, R.color.alarm_disable_color));
                    }

                }
            } else {
                activityAlarmLayout.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Any failure while reading or formatting is only logged, and the views keep whatever
            // state they had.
            Log.e("AlarmsListActivity", e.getMessage());
        } finally {
            cursor.close();
            databaseHelper.database.close();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_new_alarm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.add_new_alarm) {
            if (!MyApplication.isBluetoothConnection) {
                Toast.makeText(this, getResources().getString(R.string.home_page_blutooth_dialog), Toast.LENGTH_LONG).show();
            } else {
                int sizeList = alarmList.size();
                Log.e(TAG, "Tama\ufffdo" + sizeList);
                if (sizeList < 5) {
                    if (MyApplication.isBluetoothConnection) {
                        CommonUtils.startIntent(AlarmsListActivity.this, AddAlarmActivity.class);
                    } else {
                        Toast.makeText(AlarmsListActivity.this, getResources().getString(R.string.home_page_blutooth_dialog), Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (countVisible < 5) {
                        int alarmID = 0;
                        for (AlaramDTO alaramDTOValue : alarmList) {
                            // Hidden records are those whose visibility text is "false". If none
                            // matches, alarmID stays 0 and that id is sent.
                            if (alaramDTOValue.getIsVisible().equals("false")) {
                                alarmID = alaramDTOValue.getIdAlaram();
                                break;
                            }
                        }
                        Intent editAlarm = new Intent(this, AddAlarmActivity.class);
                        editAlarm.putExtra("ALARAMID", alarmID);
                        editAlarm.putExtra("NEWALARM", "new");
                        startActivity(editAlarm);
                    } else {
                        Toast.makeText(AlarmsListActivity.this, R.string.alarms_exceed, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
