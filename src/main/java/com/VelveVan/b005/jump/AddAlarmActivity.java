/*
 * Lets the user create or edit one alarm: a time of day plus a set of weekdays. When the launching
 * intent carries extras, the record whose id is under "ALARAMID" is loaded through AlaramDAO and
 * its time and days are shown; otherwise the current clock time is shown. Tapping a day flips its
 * entry in isWeeks and the colour of its bar, and the time dialog rewrites aTime. The save item
 * joins the chosen day names into a space-separated string, updates or inserts the record, then
 * calls AlarmUtils.enableOrDisableAlarm. initUI must run before loading, since loading writes into
 * timeContainer and the day bars that initUI looks up.
 */
package com.VelveVan.b005.jump;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.VelveVan.b005.j_style_Pro.database.DBHandler;
import com.elnora.lycoslife.R;
import com.elnora.utils.MethodHelper;
import com.elnora.utils.appUtils;

import java.util.List;
import java.util.Calendar;
import java.util.Locale;

@SuppressLint("NewApi")
public class AddAlarmActivity extends ActionBarActivity implements View.OnClickListener {

    private static final String TAG = AddAlarmActivity.class.getName();

    /**
     * One flag per weekday, index 0 for Sunday through 6 for Saturday, in the same order as weeks
     * and the indexes passed to setColor and changeColor. contains and addAlaram read it; setColor
     * and changeColor are its only writers.
     */
    private final boolean[] isWeeks = new boolean[7];

    /**
     * Localized day names in isWeeks order, filled by initUI. addAlaram joins the selected ones,
     * and setDatatoViews matches saved names against the same string resources.
     */
    private String[] weeks = new String[7];
    private TextView timeContainer;
    /**
     * Record being built or edited; getDataFromDB replaces it with the stored record, so an update
     * keeps that record's id.
     */
    private AlaramDTO alarmDTO;
    /**
     * Time string in the form MyApplication.timeConversion returns, and the value addAlaram saves;
     * the on-screen text is derived from it only for display.
     */
    private String aTime;
    private String alertTime;

    private View viewSun, viewMon, viewTues, viewWed, viewThurs, viewFri, viewSat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_new);
        initUI();
        // Loaded once here, so a time or days picked in this screen survive a pause and resume.
        if (getIntent().getExtras() != null) {
            getDataFromDB();
        } else {
            getSystemTime();
        }
        setTitle("");
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.base_alarm);
        CommonUtils.setBoldFont(mTitle, this);
        // Second setSupportActionBar call; it replaces the toolbar registered in initUI as the
        // action bar, so the menu and up arrow set below belong to tool_bar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initUI() {
        // time container
        timeContainer = (TextView) findViewById(R.id.time_container_new);
        CommonUtils.setHeaderFont(timeContainer, this);

        // week days
        TextView txtsun = (TextView) findViewById(R.id.txt_sun), txtmon = (TextView) findViewById(R.id.txt_mon), txttue = (TextView) findViewById(R.id.txt_tue), txtwed = (TextView) findViewById(R.id.txt_wed), txtthu = (TextView) findViewById(R.id.txt_thu), txtfri = (TextView) findViewById(R.id.txt_fri), txtsat = (TextView) findViewById(R.id.txt_sat);
        CommonUtils.setRegularFont(txtsun, this);
        CommonUtils.setRegularFont(txtmon, this);
        CommonUtils.setRegularFont(txttue, this);
        CommonUtils.setRegularFont(txtwed, this);
        CommonUtils.setRegularFont(txtthu, this);
        CommonUtils.setRegularFont(txtfri, this);
        CommonUtils.setRegularFont(txtsat, this);


        TextView lblAlarmtone = (TextView) findViewById(R.id.lbl_alarmtone);

        findViewById(R.id.ll_sun).setOnClickListener(this);
        findViewById(R.id.ll_mon).setOnClickListener(this);
        findViewById(R.id.ll_tues).setOnClickListener(this);
        findViewById(R.id.ll_wed).setOnClickListener(this);
        findViewById(R.id.ll_thur).setOnClickListener(this);
        findViewById(R.id.ll_fri).setOnClickListener(this);
        findViewById(R.id.ll_sat).setOnClickListener(this);

        viewSun = findViewById(R.id.view_sun);
        viewMon = findViewById(R.id.view_mon);
        viewTues = findViewById(R.id.view_tues);
        viewWed = findViewById(R.id.view_wed);
        viewThurs = findViewById(R.id.view_thurs);
        viewFri = findViewById(R.id.view_fri);
        viewSat = findViewById(R.id.view_sat);

        // Registered as the action bar here, then replaced by tool_bar in onCreate; its own
        // navigation listener still closes the screen directly.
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

        ((TextView) findViewById(R.id.txt_title)).setText(getResources().getString(R.string.title_new_alarm));
        CommonUtils.setRegularFont(lblAlarmtone, this);

        // Fresh record used when creating; getDataFromDB overwrites it when editing.
        alarmDTO = new AlaramDTO();
        String[] weekNames = new String[]{getResources().getString(R.string.weeks_sunday), getResources().getString(R.string.weeks_monday), getResources().getString(R.string.weeks_tuesday), getResources().getString(R.string.weeks_wednesday), getResources().getString(R.string.weeks_thursday), getResources().getString(R.string.weeks_friday), getResources().getString(R.string.weeks_Saturday)};
        weeks = weekNames;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only after creation.
        MethodHelper.getInstance().stopSync(AddAlarmActivity.this);
    }

    private void getDataFromDB() {
        // Bundle.getInt yields 0 when the key is absent, so the lookup would then use "0".
        int alrmId = getIntent().getExtras().getInt("ALARAMID");
        alarmDTO = AlaramDAO.getInstance().getRecordByID(String.valueOf(alrmId), DBHandler.getDBObj(1, AddAlarmActivity.this));
        setDatatoViews(alarmDTO);
        // With NEWALARM present the record is still loaded, but setDatatoViews skips its days and
        // getSystemTime then replaces aTime and the shown text with the current clock. alertTime
        // keeps the record's time, so the picker opens on it.
        if (getIntent().getExtras().containsKey("NEWALARM")) {
            getSystemTime();
        }
    }

    private void setDatatoViews(AlaramDTO dto) {
        try {
            // alertTime is set from a loaded record. It seeds the picker dialog and is updated
            // when the user picks a new time.
            alertTime = dto.getaTime();
            // Display follows AlarmUtils.is24Format; get12HoursTime only shapes the text, and
            // aTime keeps the stored form.
            if (!AlarmUtils.is24Format()) {
                timeContainer.setText(AlarmUtils.get12HoursTime(dto.getaTime()).toUpperCase(Locale.getDefault()));
            } else {
                timeContainer.setText(dto.getaTime());
            }
            aTime = dto.getaTime();
            if (getIntent().getExtras().containsKey("NEWALARM")) {

            } else {
                String alramDays = dto.getAlarmWeeks();
                // Saved days are names separated by single spaces, as addAlaram writes them: with
                // names Sun and Mon, "Sun Mon " splits into Sun and Mon, since split drops
                // trailing empty tokens. Each token is compared case-insensitively to the current
                // resources, and unmatched tokens are skipped.
                for (String week : alramDays.split(" ")) {
                    if (week.equalsIgnoreCase(getResources().getString(R.string.weeks_sunday))) {
                        setColor(viewSun, 0);
                    } else if (week.equalsIgnoreCase(getResources().getString(R.string.weeks_monday))) {
                        setColor(viewMon, 1);
                    } else if (week.equalsIgnoreCase(getResources().getString(R.string.weeks_tuesday))) {
                        setColor(viewTues, 2);
                    } else if (week.equalsIgnoreCase(getResources().getString(R.string.weeks_wednesday))) {
                        setColor(viewWed, 3);
                    } else if (week.equalsIgnoreCase(getResources().getString(R.string.weeks_thursday))) {
                        setColor(viewThurs, 4);
                    } else if (week.equalsIgnoreCase(getResources().getString(R.string.weeks_friday))) {
                        setColor(viewFri, 5);
                    } else if (week.equalsIgnoreCase(getResources().getString(R.string.weeks_Saturday))) {
                        setColor(viewSat, 6);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike changeColor this only ever selects, so a day name repeated in the saved string still
     * leaves that day selected.
     */
    private void setColor(View view, int position) {
        view.setBackgroundColor(getResources().getColor(R.color.week_bg_selected));
        isWeeks[position] = true;
    }

    /**
     * Current system time
     */
    private void getSystemTime() {
        final Calendar cur = Calendar.getInstance();
        int hours = cur.get(Calendar.HOUR_OF_DAY);
        int minutes = cur.get(Calendar.MINUTE);
        // Built from the 24-hour clock fields. alertTime is not set here, so for a new alarm the
        // picker seeds itself from the clock.
        aTime = MyApplication.timeConversion(hours, minutes);
        if (!AlarmUtils.is24Format()) {
            timeContainer.setText(AlarmUtils.get12HoursTime(aTime).toUpperCase(Locale.getDefault()));
        } else {
            timeContainer.setText(aTime);
        }
    }

    /**
     * The toggle is driven by the bar's current colour, not by isWeeks: only the exact unselected
     * colour turns a day on, and any other colour turns it off. For example, tapping Wednesday
     * twice from unselected sets isWeeks[3] to true and then back to false.
     */
    private void changeColor(View view, int position) {
        ColorDrawable drawable = (ColorDrawable) view.getBackground();
        int color_code = drawable.getColor();
        if (color_code == getResources().getColor(R.color.week_bg_unselected)) {
            view.setBackgroundColor(getResources().getColor(R.color.week_bg_selected));
            isWeeks[position] = true;
        } else {
            view.setBackgroundColor(getResources().getColor(R.color.week_bg_unselected));
            isWeeks[position] = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Each day row maps to its bar view and its isWeeks index; other ids are ignored.
        switch (v.getId()) {
            case R.id.ll_sun:
                changeColor(viewSun, 0);
                break;
            case R.id.ll_mon:
                changeColor(viewMon, 1);
                break;
            case R.id.ll_tues:
                changeColor(viewTues, 2);
                break;
            case R.id.ll_wed:
                changeColor(viewWed, 3);
                break;
            case R.id.ll_thur:
                changeColor(viewThurs, 4);
                break;
            case R.id.ll_fri:
                changeColor(viewFri, 5);
                break;
            case R.id.ll_sat:
                changeColor(viewSat, 6);
                break;
            default:
                break;
        }
    }

    private void addAlaram() {

        // At least one day must be chosen; otherwise only the time_day toast shows and the screen
        // stays open.
        if (contains()) {
            // Selected days are appended in Sunday-to-Saturday order, each followed by a space, so
            // Monday and Friday give "<Monday> <Friday> " with a trailing space.
            StringBuffer alramDays = new StringBuffer();
            for (int i = 0; i < isWeeks.length; i++) {
                if (isWeeks[i]) {
                    alramDays.append(weeks[i]);
                    alramDays.append(" ");
                }
            }

            // Saving happens only while MyApplication reports a Bluetooth connection. Without one
            // nothing is written, a toast explains why, and the screen still closes at the finish
            // below.
            if (MyApplication.isBluetoothConnection) {
                Log.i("AddAlarmActiviy", aTime);
                alarmDTO.setaTime(aTime);
                Log.i("AddAlarmActiviy", alramDays.toString());
                alarmDTO.setAlarmWeeks(alramDays.toString());
                alarmDTO.setActiveStatus("1");
                alarmDTO.setIsVisible("true");
                int position = 0;
                // Extras mean an existing record, which is updated; its position is id minus one,
                // so id 4 gives 3. For a new record the position is the record count read before
                // the insert, so 3 existing rows give 3.
                if (getIntent().getExtras() != null) {
                    AlaramDAO.getInstance().updateAlarm(alarmDTO, DBHandler.getDBObj(1, AddAlarmActivity.this));
                    position = alarmDTO.getIdAlaram() - 1;
                } else {
                    List<AlaramDTO> items = AlaramDAO.getInstance().getRecords(DBHandler.getDBObj(0, AddAlarmActivity.this));
                    position = items.size();
                    Log.i("AddAlarmActivity", String.valueOf(position));
                    AlaramDAO.getInstance().insert(alarmDTO, DBHandler.getDBObj(1, AddAlarmActivity.this));
                }
                // true turns the alarm on; the delete path passes false with the same id-based
                // position.
                AlarmUtils.enableOrDisableAlarm(alarmDTO, position,true);

                // The message is built from aTime and the selected day flags.
                Toast.makeText(this, appUtils.getNextAlarmString(aTime, isWeeks, this), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, getResources().getString(R.string.home_page_blutooth_dialog), Toast.LENGTH_LONG).show();
            }
            finish();
        } else {
            Toast.makeText(this, R.string.time_day, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True as soon as any day flag is set; false when all seven are clear.
     */
    private boolean contains() {
        boolean contains = false;
        for (boolean day : isWeeks)
            if (day) {
                contains = true;
                break;
            }
        return contains;
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (getIntent().getExtras() != null) {
            getMenuInflater().inflate(R.menu.alarm_menu, menu);
        } else {
            getMenuInflater().inflate(R.menu.alarm_new_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.save_item) {
            addAlaram();
        } else if (id == R.id.cancel) {
            finish();
        } else if (id == R.id.delete) {
            // Delete keeps the row and marks it with isVisible "false", then disables the alarm at
            // position id minus one.
            if (getIntent().getExtras() != null) {
                int position = alarmDTO.getIdAlaram() - 1;
                alarmDTO.setIsVisible("false");
                AlaramDAO.getInstance().updateAlarm(alarmDTO, DBHandler.getDBObj(1, AddAlarmActivity.this));
                position = alarmDTO.getIdAlaram() - 1;
                AlarmUtils.enableOrDisableAlarm(alarmDTO, position,false);
                Toast.makeText(AddAlarmActivity.this, getResources().getString(R.string.alarm_toast_delete), Toast.LENGTH_LONG).show();
                finish();
            } else {
                finish();
            }

        }

        // Reached after every branch, including those that already called finish.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Public with a single View parameter, the form Android requires for a handler named by a
     * layout onClick attribute; it opens the time dialog.
     */
    public void setTime(View view) {
        int id = view.getId();
        showDialogSelectTime();
    }

    private void showDialogSelectTime() {
        try {
            LayoutInflater li = LayoutInflater.from(this);
            View datPickerLayout = li.inflate(R.layout.time_select, null);
            final TimePicker timePickerSelect = (TimePicker) datPickerLayout.findViewById(R.id.time_picker_spinner);

            final Calendar c = Calendar.getInstance();
            int mHour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            // alertTime is read as hour and minute separated by a colon, so "07:30" seeds 7 and
            // 30. Without it the picker starts at the current time.
            if (alertTime != null && !alertTime.isEmpty()) {
                Log.i("alarm activity", alertTime);
                String[] splitString = alertTime.split(":");
                mHour = Integer.valueOf(splitString[0]);
                minute = Integer.valueOf(splitString[1]);
            }

            // setHour and setMinute exist only from API 23; older releases need the deprecated
            // setCurrentHour and setCurrentMinute.
            if (Build.VERSION.SDK_INT < 23) {
                timePickerSelect.setCurrentHour(mHour);
                timePickerSelect.setCurrentMinute(minute);
            } else {
                timePickerSelect.setHour(mHour);
                timePickerSelect.setMinute(minute);
            }

            // The picker's 12/24-hour view follows the system setting through DateFormat, while
            // the text written below uses AlarmUtils.is24Format.
            timePickerSelect.setIs24HourView(DateFormat.is24HourFormat(this));

            DialogInterface.OnClickListener DialogButtonClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int hor = 0;
                    int min = 0;
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            if (Build.VERSION.SDK_INT < 23) {
                                hor = timePickerSelect.getCurrentHour();
                                min = timePickerSelect.getCurrentMinute();
                            } else {
                                hor = timePickerSelect.getHour();
                                min = timePickerSelect.getMinute();
                            }

                            // Only aTime and alertTime change here. The days are untouched, and
                            // nothing is saved until the save menu item is pressed.
                            aTime = MyApplication.timeConversion(hor, min);
                            alertTime = aTime;
                            if (!AlarmUtils.is24Format()) {
                                timeContainer.setText(AlarmUtils.get12HoursTime(aTime).toUpperCase(Locale.getDefault()));
                            } else {
                                timeContainer.setText(aTime);
                            }
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                        default:
                            // The negative button and any other button just dismiss the dialog,
                            // leaving aTime unchanged.
                            dialog.dismiss();
                            break;
                    }
                }
            };

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setView(datPickerLayout);

            dialogBuilder.setPositiveButton(R.string.ok, DialogButtonClickListener);
            dialogBuilder.setNegativeButton(R.string.cancel, DialogButtonClickListener);
            dialogBuilder.setTitle(R.string.set_time);
            AlertDialog alartDialog = dialogBuilder.create();
            // Touching outside cancels the dialog without calling the listener, so the time stays
            // as it was.
            alartDialog.setCanceledOnTouchOutside(true);
            alartDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
