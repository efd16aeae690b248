/*
 * Shows and edits the user's fitness preferences: a calendar on/off flag kept in the
 * "OverWriteCheck" shared preferences, a daily step goal from the fitness_settings table, and a
 * one-line summary of the activity alarm from the activity_alarm table. onCreate reads both tables
 * once, fills the views and publishes the goal to Globals.steps. onResume and onActivityResult
 * call updateAlarms, which re-reads the alarm row so the summary follows changes made in
 * ActivityAlarm. The goal dialog saves a new goal through updateItem with id 1. getGoal then
 * re-reads that goal from the database before it is sent through BluetoothUtils.
 */
package com.elnora.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.utils.BluetoothUtils;
import com.elnora.utils.appUtils;
import com.prilalia.utils.Globals;

public class FitnessSettings extends ActionBarActivity {

    private static final String TAG = FitnessSettings.class.getName();
    /**
     * Created once in onCreate and reused by the switch listener; each change is written with
     * apply(), which returns before the preference file is saved.
     */
    private SharedPreferences.Editor editor;
    private Switch statusSwitch;
    private PwdDatabaseHelper databaseHelper;
    /**
     * The goal as text, starting at "0". onCreate and getGoal overwrite it, and the goal dialog is
     * pre-filled from it, so it must be refreshed after every save.
     */
    private String goalFromDb = "0";
    /**
     * Alarm values cached from the first activity_alarm row; onCreate and every updateAlarms call
     * overwrite them.
     */
    private String startAlarmData;
    private String endAlarmData;
    private String intervalAlarmData;
    private String daysAlarmData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("");
        setContentView(R.layout.fitness_settings);

        // Set up top toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.fs_title);
        CommonUtils.setBoldFont(mTitle, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences pref = getApplicationContext().getSharedPreferences("OverWriteCheck", 0);
        editor = pref.edit();
        databaseHelper = new PwdDatabaseHelper(this);
        // The goal is read below without checking the row count, so fitness_settings must hold at
        // least one row when this screen opens.
        Cursor settings = databaseHelper.selectEverything("fitness_settings");
        settings.moveToFirst();
        Cursor alarmData = databaseHelper.selectEverything("activity_alarm");
        alarmData.moveToFirst();
        TextView textView1 = (TextView) findViewById(R.id.textView1);
		CommonUtils.setRegularFont(textView1,this);
        TextView textView2 = (TextView) findViewById(R.id.add_calendar);
		CommonUtils.setRegularFont(textView2,this);
        TextView alrm = (TextView) findViewById(R.id.alrm);
		CommonUtils.setRegularFont(alrm,this);
        statusSwitch = (Switch) findViewById(R.id.calendar_status);

        // The switch starts on only when the stored "Calendar" value equals "on", ignoring case; a
        // missing key or any other value leaves it off.
        if (pref.getString("Calendar", null) != null && pref.getString("Calendar", null).equalsIgnoreCase("on")) {
            statusSwitch.setChecked(true);
        } else {
            statusSwitch.setChecked(false);
        }

        statusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the switch itself rather than the isChecked argument; both give the new
                // state. Only the strings "on" and "off" are ever written here.
                if (statusSwitch.isChecked()) {
                    editor.putString("Calendar", "on");
                    editor.apply();
                } else {
                    editor.putString("Calendar", "off");
                    editor.apply();
                }

            }
        });

        // The goal column is read as an int and turned into text, so a stored 8000 becomes "8000"
        // and is shown as "8000 " followed by the steps string.
        goalFromDb = Integer.toString(settings.getInt(settings.getColumnIndex("goal")));
        TextView goalData = (TextView) findViewById(R.id.goal_data);
		CommonUtils.setRegularFont(goalData, this);
        goalData.setText(goalFromDb + " " + getString(R.string.steps));
        // Shares the goal as text through Globals.steps.
        Globals.steps = goalFromDb;

        // The summary is built only when activity_alarm has a row; with an empty table
        // alarm_content keeps the text from the layout.
        if (alarmData.getCount() > 0) {
            startAlarmData = alarmData.getString(alarmData.getColumnIndex("start_time"));
            endAlarmData = alarmData.getString(alarmData.getColumnIndex("end_time"));
            intervalAlarmData = alarmData.getString(alarmData.getColumnIndex("interval"));

            TextView alarmContent = (TextView) findViewById(R.id.alarm_content);
            daysAlarmData = alarmData.getString(alarmData.getColumnIndex("days"));
            // 19:00 - 09:00 / interval 5hrs
            StringBuffer strAlarm = new StringBuffer();
            strAlarm.append(startAlarmData);
            strAlarm.append(" - ");
            strAlarm.append(endAlarmData);
            strAlarm.append(" / ");
            strAlarm.append(getString(R.string.interval));
            strAlarm.append(" ");
            // The raw interval value is formatted by appUtils.getHoursOrMinutes before it is
            // appended.
            strAlarm.append(appUtils.getHoursOrMinutes(intervalAlarmData, this));

            alarmContent.setText(strAlarm);
			CommonUtils.setRegularFont(alarmContent,this);
            // With empty start and end times the built text would be " -  / " plus the interval,
            // so the summary is cleared instead. If only one time is empty, the partial text
            // stays.
            if (startAlarmData.isEmpty() && endAlarmData.isEmpty()) {
                alarmContent = (TextView) findViewById(R.id.alarm_content);
                alarmContent.setText("");
            }
        }

        // Both cursors stay open until every value has been read, and are closed only here at the
        // end of onCreate.
        if(settings!=null && (!settings.isClosed())) {
            settings.close();
        }

        if(alarmData!=null && (!alarmData.isClosed())) {
            alarmData.close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sets the shared Globals.otherSync flag each time this screen comes to the front.
        Globals.otherSync = true;

        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            public void run() {
            }
        }, 2000); // 2 seconds

        // Refreshes the alarm summary on every resume, which also covers a return from
        // ActivityAlarm.
        updateAlarms();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Starts ActivityAlarm with request code 1. onActivityResult refreshes the summary whatever
     * code comes back.
     */
    public void showActivityAlarm(View view) {
        Intent intent = new Intent(this, ActivityAlarm.class);
        int SAVE_ALARM = 1;
        startActivityForResult(intent, SAVE_ALARM);
    }

    /**
     * Builds the goal dialog. The field is pre-filled with goalFromDb and the cursor is placed
     * after the last character.
     */
    public void showGoalAlert(View view) {
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(FitnessSettings.this);

        View view2 = LayoutInflater.from(FitnessSettings.this).inflate(R.layout.fitness_settings_goal, null);
        final EditText goal = (EditText) view2.findViewById(R.id.goal);
        goal.setText(goalFromDb);
        goal.setSelection(goal.getText().length());

        // Setting Dialog Title
        alertDialog2.setTitle(R.string.select_goal);

        // Back and touches outside the dialog do not close it; only Cancel or a valid save does.
        alertDialog2.setCancelable(false);
        // Setting Positive "Yes" Button
        alertDialog2.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Handled in the show listener so the dialog stays open on invalid input
            }
        });

        // Setting Negative "NO" Button
        alertDialog2.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog2.setView(view2);

        // The dialog is created before it is shown so the show listener can put its own click
        // handler on the Save button. The builder's handler would close the dialog on any click,
        // even with invalid input.
        final AlertDialog mAlertDialog = alertDialog2.create();
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button b = mAlertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE);
                final DialogInterface dialog2 = dialog;
                final EditText goal2 = goal;
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The exact strings "" and "0" get their own message. Other low values
                        // such as "00" or "50" pass this check and are rejected by the range check
                        // below.
                        if (("").equals(goal2.getText().toString())||("0").equals(goal2.getText().toString())) {
                            Toast.makeText(FitnessSettings.this, R.string.invalid_goal_empty,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // Goals below 100 are rejected, so 99 fails and 100 is saved. Text
                            // that is not an integer, including values above Integer.MAX_VALUE,
                            // is rejected the same way.
                            int goalValue;
                            try {
                                goalValue = Integer.parseInt(goal2.getText().toString());
                            } catch (NumberFormatException e) {
                                goalValue = 0;
                            }
                            if (goalValue < 100) {
                                Toast.makeText(FitnessSettings.this, R.string.invalid_goal,
                                        Toast.LENGTH_LONG).show();
                            } else {
                                // The raw text is stored, so an input of "0150" parses to 150,
                                // passes the check, and is saved and shown as "0150".
                                databaseHelper.updateItem(1, "fitness_settings", "goal", goal2.getText().toString());
                                // getGoal reads the goal back from the database, so the band
                                // receives the stored integer ("150" in the example above), and
                                // goalFromDb is updated for the next dialog.
                                BluetoothUtils.setDailyGoal(getGoal());
                                TextView goalData = (TextView) findViewById(R.id.goal_data);
                                goalData.setText(goal2.getText().toString() + " " + getString(R.string.steps));
                                dialog2.dismiss();
                            }
                        }
                    }
                });
            }
        });

        mAlertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:  // finish Activity on effect
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Request and result codes are ignored; any returning activity triggers a refresh of the alarm
     * summary.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        updateAlarms();
    }

    /**
     * Repeats the alarm part of onCreate: reads the first activity_alarm row, rebuilds the
     * summary, clears it when both times are empty, and closes the cursor.
     */
    private void updateAlarms() {

        Cursor alarmData = databaseHelper.selectEverything("activity_alarm");
        alarmData.moveToFirst();
        if (alarmData.getCount() > 0) {
            startAlarmData = alarmData.getString(alarmData.getColumnIndex("start_time"));
            endAlarmData = alarmData.getString(alarmData.getColumnIndex("end_time"));
            intervalAlarmData = alarmData.getString(alarmData.getColumnIndex("interval"));
            daysAlarmData = alarmData.getString(alarmData.getColumnIndex("days"));

            TextView alarmContent = (TextView) findViewById(R.id.alarm_content);
            // 19:00 - 09:00 / interval 5hrs
            StringBuffer strAlarm = new StringBuffer();
            strAlarm.append(startAlarmData);
            strAlarm.append(" - ");
            strAlarm.append(endAlarmData);
            strAlarm.append(" / ");
            strAlarm.append(getString(R.string.interval));
            strAlarm.append(" ");
            strAlarm.append(appUtils.getHoursOrMinutes(intervalAlarmData, this));

            alarmContent.setText(strAlarm);
			CommonUtils.setRegularFont(alarmContent,this);
            if (startAlarmData.isEmpty() && endAlarmData.isEmpty()) {
                alarmContent = (TextView) findViewById(R.id.alarm_content);
                alarmContent.setText("");
            }
        }

        if(alarmData!=null && (!alarmData.isClosed())) {
            alarmData.close();
        }
    }


    /**
     * Reads the goal from the first fitness_settings row, stores it in goalFromDb and returns it
     * as text. Like onCreate, it expects at least one row.
     */
    private String getGoal() {
        Cursor settings = databaseHelper.selectEverything("fitness_settings");
        settings.moveToFirst();
        goalFromDb = Integer.toString(settings.getInt(settings.getColumnIndex("goal")));

        if (settings!=null && (!settings.isClosed())) {
            settings.close();
        }

        return goalFromDb;
    }
}
