/*
 * Loads both times from the first band_data row into startTime and endTime. These fields feed the
 * labels, the picker's preset and the save. Picking a time only updates a field and its label. The
 * database is written only from the save menu item, which requires both times; leaving by Up
 * discards the picks.
 */
package com.elnora.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.VelveVan.b005.jump.AlarmUtils;
import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;

import java.util.Locale;

/**
 * Quiet hours of the notifications sent to the band. The user picks a start and an end time,
 * shown in 12 or 24 hour form as AlarmUtils.is24Format says; saving stores both as "HH:mm" in
 * row 1 of band_data (notification_start_time, notification_end_time), where
 * NotificationsSettings and NotificationsService read them, and returns RESULT_OK.
 */
public class NotificationHours extends ActionBarActivity {

    private PwdDatabaseHelper databaseHelper;
    private TextView startTimeTV;
    private TextView endTimeTV;
    /**
     * An empty string means "not set"; a null from the database is turned into "" so that the
     * isEmpty checks never throw.
     */
    private String startTime = "";
    private String endTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.notification_hours);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.not_hourss);
        CommonUtils.setHeaderFont(mTitle, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        startTimeTV = (TextView) findViewById(R.id.hours_start_time);
        endTimeTV = (TextView) findViewById(R.id.hours_end_time);
        CommonUtils.setRegularFont(startTimeTV, this);
        CommonUtils.setRegularFont(endTimeTV, this);

        databaseHelper = new PwdDatabaseHelper(this);
        Cursor bandData = databaseHelper.selectEverything("band_data");
        try {
            if (bandData.moveToFirst()) {
                String start = bandData.getString(bandData.getColumnIndex("notification_start_time"));
                String end = bandData.getString(bandData.getColumnIndex("notification_end_time"));
                startTime = start == null ? "" : start;
                endTime = end == null ? "" : end;
            }
        } finally {
            bandData.close();
        }
        showTime(startTimeTV, startTime);
        showTime(endTimeTV, endTime);
    }

    /**
     * The View parameter is unused; the flag chooses which field the dialog edits.
     */
    public void setStartTime(View view) {
        showDialogSelectTime(true);
    }

    public void setEndTime(View view) {
        showDialogSelectTime(false);
    }

    /**
     * Times stay in "HH:mm" 24-hour form internally; only the label is converted, uppercased with
     * the default locale, when the phone uses 12-hour time.
     */
    private void showTime(TextView textView, String time) {
        if (time.isEmpty()) {
            textView.setText("");
        } else if (AlarmUtils.is24Format()) {
            textView.setText(time);
        } else {
            textView.setText(AlarmUtils.get12HoursTime(time).toUpperCase(Locale.getDefault()));
        }
    }

    private void showDialogSelectTime(final boolean isStart) {
        // Inflated without a parent because the dialog supplies its own container.
        View pickerLayout = LayoutInflater.from(this).inflate(R.layout.time_select, null);
        final TimePicker timePicker = (TimePicker) pickerLayout.findViewById(R.id.time_picker_spinner);
        // The picker matches the display format, but getCurrentHour still returns 0–23 either way.
        timePicker.setIs24HourView(AlarmUtils.is24Format());
        String time = isStart ? startTime : endTime;
        if (!time.isEmpty()) {
            // Assumes the stored "HH:mm" form; a value without a colon or with non-digits throws
            // here.
            String[] parts = time.split(":");
            timePicker.setCurrentHour(Integer.valueOf(parts[0]));
            timePicker.setCurrentMinute(Integer.valueOf(parts[1]));
        }

        new AlertDialog.Builder(this)
                .setTitle(isStart ? R.string.start_time : R.string.end_time)
                .setView(pickerLayout)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Locale.US keeps ASCII digits and zero padding, so 7 h 5 min becomes
                        // "07:05".
                        String picked = String.format(Locale.US, "%02d:%02d",
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                        // isStart is captured when the dialog opens, so OK writes the field that
                        // opened it.
                        if (isStart) {
                            startTime = picked;
                            showTime(startTimeTV, startTime);
                        } else {
                            endTime = picked;
                            showTime(endTimeTV, endTime);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_element, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.save_item) {
            // The start time is checked first, so only one message shows at a time.
            if (startTime.isEmpty()) {
                Toast.makeText(this, R.string.empty_start_time, Toast.LENGTH_SHORT).show();
            } else if (endTime.isEmpty()) {
                Toast.makeText(this, R.string.empty_end_time, Toast.LENGTH_SHORT).show();
            } else {
                // Row 1 is written, while onCreate reads whichever row comes first, so both assume
                // the same single row.
                databaseHelper.updateItem(1, "band_data", "notification_start_time", startTime);
                databaseHelper.updateItem(1, "band_data", "notification_end_time", endTime);
                setResult(RESULT_OK);
                finish();
            }
            // Returns true after a failed check too, which keeps the screen open for correction.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
