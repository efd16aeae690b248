/*
 * Runs the profile step of device setup. A six-row list shows the measurement system, gender, age,
 * weight, height and daily step goal, and tapping a row opens a dialog that edits the matching
 * database value. Each accepted edit writes through PwdDatabaseHelper and then calls updateList,
 * which reloads the row texts and the cached ...FromDB fields through fillArray. On the first
 * visit, onCreate stores Imperial or Metric defaults based on the locale's country. onNext sends
 * the stored profile and goal to the band through BluetoothUtils, then opens NFC key setup or the
 * home screen.
 */
package com.elnora.setup;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.homescreen.HomeScreenActivity;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.settings.BasicInfoAdapter;
import com.elnora.utils.BluetoothUtils;
import com.elnora.utils.PersonalInfoUtils;
import com.elnora.utils.appUtils;
import com.prilalia.utils.Globals;
import com.prilalia.utils.NfcUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Activity behind the profile wizard step. Its dialogs, click listeners and the database reload
 * share the cached fields below, so any dialog reads the values from the most recent reload.
 */
public class SetupBandProfile extends ActionBarActivity {

    private static final String TAG = SetupBandProfile.class.getName();
    /**
     * These are list positions of the rows that fillArray writes into arr, and the click listener
     * switches on them. Position 5, the step goal, has no named constant.
     */
    private static final int CHOOSE_MEASUREMENT_SYSTEM = 0;
    private static final int CHOOSE_GENDER = 1;
    private static final int CHOOSE_AGE = 2;
    private static final int CHOOSE_WEIGHT = 3;
    private static final int CHOOSE_HEIGHT = 4;

    /**
     * Each fillArray call replaces this with a new helper, and that call's finally block closes
     * the helper's database. onCreate and the dialogs always use the most recently created
     * instance.
     */
    private PwdDatabaseHelper databaseHelper;

    private List<String> items;
    private BasicInfoAdapter adapter;
    private ListView listView;
    /**
     * Row texts in list order: 0 system, 1 gender, 2 age, 3 weight, 4 height, 5 goal. fillArray
     * overwrites them in place, and updateList copies them into items.
     */
    private final String[] arr = new String[6];
    /**
     * Cache of the first user-data row and the fitness goal, as of the last fillArray or
     * saveBasicData call. The dialogs prefill their fields and choose which unit to check from
     * these values.
     */
    private String heightFromDB = "", weightFromDB = "",
            lengthFromDB = "", ageFromDB = "", genderFromDB = "",
            length_unitsFromDB = "", height_unitsFromDB = "", weight_unitsFromDB = "",
            timeFromDB = "", dailyGoalFromDB = "", preferredUnits = "", birthDayFromDB = "";

    /**
     * Preferences file that holds the firstTimeOnProfile flag.
     */
    private static final String PREFS_NAME = "MyPrefsFile";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_band_profile);
        setTitle("");

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.menu_device_setup);
        CommonUtils.setBoldFont(mTitle, SetupBandProfile.this);
        setSupportActionBar(toolbar);

        // Restore preferences
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        // Defaults to true, so the locale-based unit defaults below are applied only until one of
        // the two branches stores false.
        Boolean firstTimeOnProfile = settings.getBoolean("firstTimeOnProfile", true);

        Locale current = getResources().getConfiguration().locale;
        // Three-letter country code of the current locale. The value USA selects the Imperial
        // defaults below.
        String country = current.getISO3Country();
        // Creates databaseHelper and loads the cached fields before the code below uses either of
        // them.
        fillArray();

        items = new ArrayList<String>(Arrays.asList(arr));
        adapter = new BasicInfoAdapter(this, items);
        listView = (ListView) findViewById(R.id.basic_info_list);
        listView.setAdapter(adapter);

        TextView titleWizardTwoTextView = (TextView) findViewById(R.id.titleWizardTwoTextView);
        CommonUtils.setBoldFont(titleWizardTwoTextView, SetupBandProfile.this);

        final Button nextButton = (Button) findViewById(R.id.nextButton);
        CommonUtils.setRegularFont(nextButton, SetupBandProfile.this);

        // First visit from a USA locale: store Imperial units, let PersonalInfoUtils convert the
        // stored values using the fields just loaded, then reload so the fields hold the converted
        // values.
        if (country.equalsIgnoreCase("USA") && firstTimeOnProfile) {
            databaseHelper.updateUserDataValue("measurement_system", "Imperial");
            databaseHelper.updateUserDataValue("lenght_units", "ft");
            databaseHelper.updateUserDataValue("height_units", "ft");
            databaseHelper.updateUserDataValue("weight_units", "Lbs");
            PersonalInfoUtils.setImperialUnits(length_unitsFromDB, lengthFromDB, databaseHelper, height_unitsFromDB, heightFromDB, weight_unitsFromDB, weightFromDB);
            fillArray();
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("firstTimeOnProfile", false);
            editor.apply();
        } else {
            // Every other country gets Metric defaults, also only on the first visit. Later visits
            // keep whatever the user chose.
            if (firstTimeOnProfile) {
                databaseHelper.updateUserDataValue("measurement_system", "Metric");
                databaseHelper.updateUserDataValue("height_units", "cm");
                databaseHelper.updateUserDataValue("lenght_units", "cm");
                databaseHelper.updateUserDataValue("weight_units", "Kg");
                PersonalInfoUtils.setMetricUnits(length_unitsFromDB, lengthFromDB, databaseHelper, height_unitsFromDB, heightFromDB, weight_unitsFromDB, weightFromDB);
                fillArray();
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("firstTimeOnProfile", false);
                editor.apply();
            }
        }

        // Rebuilds the adapter from the reloaded rows, so the list shows any defaults applied
        // above.
        updateList();


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Dispatches on the tapped row's position. Any position outside 0 to 5 does
                // nothing.
                switch (position) {
                    case CHOOSE_MEASUREMENT_SYSTEM:
                        measurementDialog();
                        break;
                    case CHOOSE_GENDER:
                        genderDialog();
                        break;
                    case CHOOSE_AGE:
                        birthdayDialog();
                        break;
                    case CHOOSE_WEIGHT:
                        weightDialog();
                        break;
                    case CHOOSE_HEIGHT:
                        heightDialog();
                        break;
                    case 5:
                        dailyGoalDialog();
                        break;
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The skip item leaves the wizard, and the call still falls through to the superclass
        // handler.
        if (item.getItemId() == R.id.skip_option_menu) {
            onSkip();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_wizard, menu);
        return true;
    }


    /**
     * Opens a date picker that starts at the stored birthday, or at today's date when none is
     * stored. A valid pick stores both the birthday and the computed age.
     */
    private void birthdayDialog() {
        Calendar c = Calendar.getInstance();
        int mYear;
        int mMonth;
        int mDay;

        if (birthDayFromDB.isEmpty()) {
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

        } else {
            // The birthday is stored as day, month and year joined by dashes. For example,
            // "7-3-1990" gives day 7, month index 2 and year 1990; the month is lowered by one
            // because the picker counts months from 0.
            String[] birthDayArr = birthDayFromDB.split("-");
            mDay = Integer.parseInt(birthDayArr[0]);
            mMonth = Integer.parseInt(birthDayArr[1]) - 1;
            mYear = Integer.parseInt(birthDayArr[2]);
        }

        // The picker uses a Holo light dialog theme, and its listener receives the zero-based
        // month that is set as the starting value here.
        DatePickerDialog dpd = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog_MinWidth, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The date is saved in the same "d-M-yyyy" form that the parser above expects.
                // It is stored only after the age check passes, so a future date is not saved.
                String birthday = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                // The picker's month is zero-based, so the month is raised by one before getAge;
                // March arrives at getAge as 3.
                monthOfYear++;
                // userAge stays 0 when getAge throws for a future date. A computed age of 0 is
                // handled the same way, so in both cases nothing is written.
                int userAge = 0;
                try {
                    userAge = appUtils.getAge(year, monthOfYear, dayOfMonth);
                } catch (IllegalArgumentException e) {
                    Toast.makeText(SetupBandProfile.this, R.string.bi_future, Toast.LENGTH_SHORT).show();
                }
                if (userAge != 0) {
                    // Writes the birthday into row 1 of userdata and the age through the user-data
                    // setter. It then raises Globals.basicInformationUpdated and refreshes the
                    // list.
                    databaseHelper.updateItem(1, "userdata", "birthday", birthday);
                    databaseHelper.updateUserDataValue("age", Integer.toString(userAge));
                    Globals.basicInformationUpdated = true;
                    updateList();
                }
            }
        }, mYear, mMonth, mDay) {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // Replaces the dialog window's background with a transparent drawable once the
                // dialog is created.
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        };

        // A custom title view, inflated from text_layout, carries the birthday prompt in place of
        // the picker's default title.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.text_layout, null);
        ((TextView) dialogView.findViewById(R.id.textss)).setText(R.string.bi_birth);
        dpd.setCustomTitle(dialogView);
        dpd.show();

    }

    /**
     * Shows a spinner built from the preferred_unit array. Save writes the chosen system and
     * converts the stored values to it.
     */
    private void measurementDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View contentView = LayoutInflater.from(this).inflate(R.layout.basic_info_preferred_units, null);

        final Spinner spinner = (Spinner) contentView.findViewById(R.id.units_spinner);
        // The spinner's order follows the preferred_unit resource. The code below treats index 0
        // as Imperial and index 1 as Metric.
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.preferred_unit, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // Selects Metric only when it is the stored value. An empty or any other stored value
        // leaves the spinner on index 0.
        if (!preferredUnits.isEmpty()) {
            if (preferredUnits.equals("Metric")) {
                spinner.setSelection(1);
            }
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (position == 0) {
                    preferredUnits = "Imperial";
                    Globals.basicInformationUpdated = true;
                }
                if (position == 1) {
                    preferredUnits = "Metric";
                    Globals.basicInformationUpdated = true;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) { }
        });

        builder.setTitle(R.string.bi_units);
        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any value other than Imperial takes the metric path. The conversion helpers
                // receive the cached values from before the change, and fillArray then reloads the
                // converted ones.
                databaseHelper.updateUserDataValue("measurement_system", preferredUnits);
                if (preferredUnits.equals("Imperial")) {
                    PersonalInfoUtils.setImperialUnits(length_unitsFromDB, lengthFromDB, databaseHelper, height_unitsFromDB, heightFromDB, weight_unitsFromDB, weightFromDB);
                    fillArray();
                } else {
                    PersonalInfoUtils.setMetricUnits(length_unitsFromDB, lengthFromDB, databaseHelper, height_unitsFromDB, heightFromDB, weight_unitsFromDB, weightFromDB);
                    fillArray();
                }
                updateList();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setView(contentView);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Lets the user type a step goal, prefilled from the stored goal. Save writes the typed text
     * to the goal column of row 1 in fitness_settings.
     */
    private void dailyGoalDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View contentView = LayoutInflater.from(this).inflate(R.layout.basic_info_daily_goal, null);
        final EditText goal = ((EditText) contentView.findViewById(R.id.goal));

        if (!dailyGoalFromDB.isEmpty()) {
            goal.setText(dailyGoalFromDB);
            // Places the cursor after the prefilled text, so typing continues from the end of the
            // number.
            goal.setSelection(goal.getText().length());
        }

        builder.setTitle(R.string.fs_set_goal);
        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EditText goal = ((EditText) contentView.findViewById(R.id.goal));
                databaseHelper.updateItem(1, "fitness_settings", "goal", goal.getText().toString());
                updateList();
            }

        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setView(contentView);
        AlertDialog alertDialog = builder.create();
        // Asks for the soft keyboard to appear with the dialog, so the goal can be typed at once.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
    }


    /**
     * Offers the bi_gender options as a tappable list. A tap stores the gender immediately, with
     * no Save step.
     */
    private void genderDialog() {

        DialogInterface.OnClickListener actionListener =
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // which is the tapped index in the bi_gender array. Index 0 is saved as
                        // Male and index 1 as Female, whatever the displayed text says; any other
                        // index changes nothing.
                        switch (which) {
                            case 0:
                                Globals.basicInformationUpdated = true;
                                databaseHelper.updateUserDataValue("gender", "Male");
                                updateList();
                                break;
                            case 1:
                                Globals.basicInformationUpdated = true;
                                databaseHelper.updateUserDataValue("gender", "Female");
                                updateList();
                                break;
                        }
                    }
                };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.selectGender);
        final String[] options = this.getResources().getStringArray(R.array.bi_gender);
        builder.setItems(options, actionListener);
        // With no listener, the Cancel button only closes the dialog.
        builder.setNegativeButton("Cancel", null);
        builder.create();
        builder.show();
    }

    /**
     * Edits weight in the unit stored in weight_units, showing only the Kg or the Lbs field. The
     * dialog stays open until a value in range is saved or Cancel is pressed.
     */
    private void weightDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View contentView = LayoutInflater.from(this).inflate(R.layout.basic_info_weight, null);
        final EditText kgWeight = ((EditText) contentView.findViewById(R.id.kg));
        final EditText libWeight = ((EditText) contentView.findViewById(R.id.lib));

        final RelativeLayout kgLayout = (RelativeLayout) contentView.findViewById(R.id.kg_container);
        final RelativeLayout libLayout = (RelativeLayout) contentView.findViewById(R.id.lib_container);

        // Prefills and shows only the field for the stored unit. A unit other than Lbs or Kg
        // leaves both containers as the layout defines them.
        if (weight_unitsFromDB.equals("Lbs")) {
            libWeight.setText(weightFromDB);
            libWeight.setSelection(libWeight.getText().length());

            libLayout.setVisibility(View.VISIBLE);
            kgLayout.setVisibility(View.GONE);
        } else if (weight_unitsFromDB.equals("Kg")) {
            kgWeight.setText(weightFromDB);
            kgWeight.setSelection(kgWeight.getText().length());

            libLayout.setVisibility(View.GONE);
            kgLayout.setVisibility(View.VISIBLE);
        }

        builder.setTitle(R.string.bi_weight);
        // This listener is empty on purpose. A builder button listener closes the dialog after
        // every click, so the real Save handler is set directly on the shown button in onShow,
        // which lets invalid input keep the dialog open.
        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }

        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setView(contentView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                // getButton returns the button only after the dialog has been shown, which is why
                // the handler is attached in this listener.
                Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (weight_unitsFromDB.equals("Kg")) {
                            EditText kgValue = ((EditText) contentView.findViewById(R.id.kg));
                            String strKg = kgValue.getText().toString();
                            if (strKg.isEmpty()) {
                                Toast.makeText(SetupBandProfile.this, R.string.invalid_weight, Toast.LENGTH_LONG).show();
                            } else {
                                // Kilograms must be a whole number from 45 to 250 inclusive. For
                                // example, 44 or 251 shows invalid_weight and the dialog stays
                                // open, while 70 is saved with the unit Kg and the dialog closes.
                                int intKg = Integer.parseInt(strKg);
                                if (intKg < 45 || intKg > 250) {
                                    // On rejection, the units column is written with the value
                                    // already loaded, and the stored weight is left as it was.
                                    databaseHelper.updateUserDataValue("weight_units", weight_unitsFromDB);
                                    Toast.makeText(SetupBandProfile.this, R.string.invalid_weight, Toast.LENGTH_LONG).show();

                                } else {
                                    databaseHelper.updateUserDataValue("weight", kgValue.getText().toString());
                                    databaseHelper.updateUserDataValue("weight_units", "Kg");
                                    Globals.basicInformationUpdated = true;
                                    alertDialog.dismiss();
                                }
                            }
                        }

                        if (weight_unitsFromDB.equals("Lbs")) {
                            EditText libValue = ((EditText) contentView.findViewById(R.id.lib));
                            String strLib = libValue.getText().toString();
                            if (strLib.isEmpty()) {
                                Toast.makeText(SetupBandProfile.this, R.string.invalid_weight_lbs, Toast.LENGTH_LONG).show();
                            } else {
                                // Pounds are parsed as a decimal and must lie from 99 to 551
                                // inclusive. For example, 150.5 is accepted and stored exactly as
                                // typed, while 98.9 is rejected.
                                double dblLbs = Double.parseDouble(libValue.getText().toString());
                                if (dblLbs < 99 || dblLbs > 551) {
                                    databaseHelper.updateUserDataValue("weight_units", weight_unitsFromDB);
                                    Toast.makeText(SetupBandProfile.this, R.string.invalid_weight_lbs, Toast.LENGTH_LONG).show();
                                } else {
                                    databaseHelper.updateUserDataValue("weight", libValue.getText().toString());
                                    databaseHelper.updateUserDataValue("weight_units", "Lbs");
                                    Globals.basicInformationUpdated = true;
                                    alertDialog.dismiss();
                                }
                            }
                        }
                        // Runs after every Save click, accepted or not, so the list is rebuilt
                        // from what the database now holds.
                        updateList();
                    }
                });
            }

        });

        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        alertDialog.show();
    }

    /**
     * Edits height either as a single centimetre number or as feet plus inches, depending on
     * height_units. A valid Save also updates the stored length through
     * PersonalInfoUtils.updateStraightLenght.
     */
    private void heightDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View contentView = LayoutInflater.from(this).inflate(R.layout.basic_info_height, null);
        final EditText cmHeigth = ((EditText) contentView.findViewById(R.id.height));
        final EditText ftHeigth = ((EditText) contentView.findViewById(R.id.ft_height));
        final EditText inHeigth = ((EditText) contentView.findViewById(R.id.in_height));
        final RelativeLayout footLayout = (RelativeLayout) contentView.findViewById(R.id.foot_container);
        final RelativeLayout cmLayout = (RelativeLayout) contentView.findViewById(R.id.cm_container);

        // Foot heights are stored as feet and inches separated by a space, so "5 11" fills 5 and
        // 11. A value with no space, such as "6", fills 6 feet and 0 inches.
        if (height_unitsFromDB.equals("ft")) {
            String[] heightInFt = heightFromDB.split(" ");
            if (heightInFt.length == 2) {
                ftHeigth.setText(heightInFt[0]);
                inHeigth.setText(heightInFt[1]);
            } else {
                ftHeigth.setText(heightInFt[0]);
                inHeigth.setText("0");
            }

            ftHeigth.setSelection(ftHeigth.getText().length());

            footLayout.setVisibility(View.VISIBLE);
            cmLayout.setVisibility(View.GONE);
        } else {
            // Any unit other than ft shows the centimetre field, prefilled with the stored height
            // as it is.
            cmHeigth.setText(heightFromDB);
            cmHeigth.setSelection(cmHeigth.getText().length());

            footLayout.setVisibility(View.GONE);
            cmLayout.setVisibility(View.VISIBLE);
        }


        builder.setTitle(R.string.bi_height);
        // This listener is left empty for the same reason as in weightDialog: the Save handler is
        // attached in onShow, so rejected input keeps the dialog open.
        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }

        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setView(contentView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (height_unitsFromDB.equals("cm")) {
                            EditText value = ((EditText) contentView.findViewById(R.id.height));
                            String strHeight = value.getText().toString();
                            if (strHeight.isEmpty()) {
                                Toast.makeText(SetupBandProfile.this, R.string.invalid_height, Toast.LENGTH_LONG).show();
                            } else {
                                // Centimetres must be a whole number from 100 to 300 inclusive.
                                // For example, 180 is saved with the unit cm and passed as an int
                                // to updateStraightLenght.
                                int intHeight = Integer.parseInt(strHeight);
                                if (intHeight < 100 || intHeight > 300) {
                                    databaseHelper.updateUserDataValue("height_units", height_unitsFromDB);
                                    Toast.makeText(SetupBandProfile.this, R.string.invalid_height, Toast.LENGTH_LONG).show();

                                } else {
                                    databaseHelper.updateUserDataValue("height", value.getText().toString());
                                    databaseHelper.updateUserDataValue("height_units", "cm");
                                    Globals.basicInformationUpdated = true;
                                    PersonalInfoUtils.updateStraightLenght(intHeight, databaseHelper, alertDialog.getContext());
                                    updateList();
                                    alertDialog.dismiss();
                                }
                            }
                        }

                        if (height_unitsFromDB.equals("ft")) {
                            EditText footValue = ((EditText) contentView.findViewById(R.id.ft_height));
                            EditText inValue = ((EditText) contentView.findViewById(R.id.in_height));
                            String strFt = footValue.getText().toString();
                            String strIn = inValue.getText().toString();

                            // appUtils.f2c turns the raw feet and inches strings into the value
                            // held as cms. That value is checked against the same 100 to 300
                            // bounds as the centimetre field.
                            double cms = (double) appUtils.f2c(strFt, strIn);

                            // Input with both fields empty is rejected. A single empty field is
                            // allowed and is treated as 0 below.
                            if ((strFt.isEmpty() && strIn.isEmpty()) || cms < 100 || cms > 300) {
                                Toast.makeText(SetupBandProfile.this, R.string.invalid_height_ft, Toast.LENGTH_LONG).show();
                            } else {
                                if (strFt.isEmpty()) {
                                    strFt = "0";
                                }
                                if (strIn.isEmpty()) {
                                    strIn = "0";
                                }

                                // The stored form is feet, a space, then inches. For example, "5"
                                // and an empty inches field become "5 0", which fillArray later
                                // shows as "5 ft 0 in ".
                                String fValue = strFt + " " + strIn;

                                double doubleFt = Double.parseDouble(strFt);
                                double doubleIn = Double.parseDouble(strIn);
                                // Input with both parts zero, such as "0" and "0", is rejected
                                // with invalid_height.
                                if (doubleFt == 0 && doubleIn == 0) {
                                    databaseHelper.updateUserDataValue("height_units", height_unitsFromDB);
                                    Toast.makeText(SetupBandProfile.this, R.string.invalid_height, Toast.LENGTH_LONG).show();
                                } else {
                                    databaseHelper.updateUserDataValue("height", fValue);
                                    databaseHelper.updateUserDataValue("height_units", "ft");
                                    // cms is truncated to an int for updateStraightLenght, so
                                    // 180.9 is passed as 180.
                                    PersonalInfoUtils.updateStraightLenght((int) cms, databaseHelper, alertDialog.getContext());
                                    updateList();
                                    Globals.basicInformationUpdated = true;
                                    alertDialog.dismiss();
                                }
                            }
                        }

                        updateList();
                    }
                });
            }

        });

        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        alertDialog.show();


    }

    /**
     * Finishes the profile step: it sends the profile to the band when one is owned, then moves to
     * the next screen.
     */
    public void onNext(View v) {
        // The profile is sent only when the owned device is neither ring nor none. setDailyGoal
        // runs after saveBasicData, so it sends the goal that call has just re-read.
        if (!Globals.devicesOwned.equals("ring") && !Globals.devicesOwned.equals("none")) {
            BluetoothUtils.setPreferredUnits(preferredUnits);
            saveBasicData();
            BluetoothUtils.setDailyGoal(dailyGoalFromDB);
            // Sends a display time of 12 to the band. The device name is sent only when
            // Globals.changeDeviceName is set.
            BluetoothUtils.sendDisplayTimeToBand(12);
            if (Globals.changeDeviceName) {
                BluetoothUtils.SetDeviceId(Globals.deviceName);
            }
        }

        // NFC key setup comes next when NfcUtils reports NFC as available and a device is owned.
        // Otherwise the home screen opens as a new task and clears this wizard from the back
        // stack.
        if (NfcUtils.checkStatusNFC(this) && !Globals.devicesOwned.equals("none")) {
            Intent intent = new Intent(this, com.elnora.setup.SetupNfcKeys.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, HomeScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * Rebuilds the list from the database. It reloads arr through fillArray, then sets a new
     * adapter over a fresh copy of arr, so the adapter never holds arr itself.
     */
    private void updateList() {
        adapter.clear();
        items.clear();
        fillArray();

        items = new ArrayList<String>(Arrays.asList(arr));
        adapter = new BasicInfoAdapter(this, items);
        listView.setAdapter(adapter);
    }

    /**
     * Creates a new helper and reads the first user-data row and the first fitness_settings row.
     * It fills both the cached ...FromDB fields and the six arr rows; when no user-data row
     * exists, it creates default records instead.
     */
    private void fillArray() {
        databaseHelper = new PwdDatabaseHelper(this);
        Cursor data = databaseHelper.getAllUserDataRecords();
        Cursor settings = databaseHelper.selectEverything("fitness_settings");
        try {
            // Moves the settings cursor to its first row before the goal is read, because the goal
            // comes from this cursor and not from the user row.
            settings.moveToFirst();
            String height = "";
            if (data != null && data.getCount() > 0) {
                data.moveToFirst();
                heightFromDB = data.getString(data.getColumnIndex("height"));
                weightFromDB = data.getString(data.getColumnIndex("weight"));
                lengthFromDB = data.getString(data.getColumnIndex("length"));
                ageFromDB = data.getString(data.getColumnIndex("age"));
                genderFromDB = data.getString(data.getColumnIndex("gender"));
                length_unitsFromDB = data.getString(data.getColumnIndex("lenght_units"));
                height_unitsFromDB = data.getString(data.getColumnIndex("height_units"));
                weight_unitsFromDB = data.getString(data.getColumnIndex("weight_units"));
                timeFromDB = data.getString(data.getColumnIndex("time"));
                dailyGoalFromDB = Integer.toString(settings.getInt(settings.getColumnIndex("goal")));
                preferredUnits = data.getString(data.getColumnIndex("measurement_system"));
                birthDayFromDB = data.getString(data.getColumnIndex("birthday"));
                // Also publishes the goal, as text, through Globals.steps.
                Globals.steps = dailyGoalFromDB;

                // The height text depends on the unit. With cm, "180" gives "180 cm"; with ft, "5
                // 11" gives "5 ft 11 in " and "6" gives "6 ft 0 in "; any other unit leaves the
                // text empty.
                if (height_unitsFromDB.equals("cm")) {
                    height = heightFromDB + " cm";
                } else if (height_unitsFromDB.equals("ft")) {
                    String[] heightArray = heightFromDB.split(" ");
                    String foot, in = "0";

                    if (heightArray.length == 2) {
                        foot = heightArray[0];
                        in = heightArray[1];
                    } else {
                        foot = heightArray[0];
                    }
                    height = foot + " ft " + in + " in ";
                }
                arr[0] = data.getString(data.getColumnIndex("measurement_system"));
                arr[1] = data.getString(data.getColumnIndex("gender"));
                // The age and weight rows add units to the raw stored text, so an age of 30 shows
                // as "30 yrs" and a weight of 70 with Kg shows as "70 Kg".
                arr[2] = data.getString(data.getColumnIndex("age")) + " yrs";
                arr[3] = data.getString(data.getColumnIndex("weight")) + " " + weight_unitsFromDB;
                arr[4] = height;
                arr[5] = Integer.toString(settings.getInt(settings.getColumnIndex("goal"))) + " steps";

            }
            else{
                // With no user row yet, this stores an empty user record, with "10000" as its
                // eleventh argument, and a fitness goal of 10000. All rows are then shown empty
                // except the age suffix and the goal.
                databaseHelper.saveUserData("", "","", "","", "","", "","", "","10000","");
                int defaultSteps = 10000;
                databaseHelper.saveFitnessSettings(defaultSteps);

                for (int i = 0; i < 5; i++) {
                    arr[i] = "";
                }

                arr[5] = defaultSteps + " steps";
                // The age row keeps its " yrs" suffix even when no age is stored.
                arr[2] = " yrs";
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The cursors and the helper's database are closed on every path, so each call opens
            // and closes its own connection.
            data.close();
            settings.close();
            databaseHelper.database.close();
        }

    }

    /**
     * Leaves the wizard without saving anything to the band, apart from the device name when
     * Globals.changeDeviceName is set. The home screen opens as a new task with no transition
     * animation.
     */
    private void onSkip() {
        if (Globals.changeDeviceName) {
            BluetoothUtils.SetDeviceId(Globals.deviceName);
        }
        Intent i = new Intent(this, HomeScreenActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
    }


    /**
     * Re-reads the stored profile into the cached fields and sends it through
     * BluetoothUtils.saveBasicdata, using the helper created by the last fillArray. With no
     * user-data row, it sends the values already cached.
     */
    private void saveBasicData() {
        Cursor data = databaseHelper.getAllUserDataRecords();
        Cursor settings = databaseHelper.selectEverything("fitness_settings");
        try {

            if (data != null && data.getCount() > 0) {
                data.moveToFirst();
                settings.moveToFirst();
                heightFromDB = data.getString(data.getColumnIndex("height"));
                weightFromDB = data.getString(data.getColumnIndex("weight"));
                lengthFromDB = data.getString(data.getColumnIndex("length"));
                ageFromDB = data.getString(data.getColumnIndex("age"));
                genderFromDB = data.getString(data.getColumnIndex("gender"));
                length_unitsFromDB = data.getString(data.getColumnIndex("lenght_units"));
                height_unitsFromDB = data.getString(data.getColumnIndex("height_units"));
                weight_unitsFromDB = data.getString(data.getColumnIndex("weight_units"));
                timeFromDB = data.getString(data.getColumnIndex("time"));
                dailyGoalFromDB = Integer.toString(settings.getInt(settings.getColumnIndex("goal")));
                preferredUnits = data.getString(data.getColumnIndex("measurement_system"));
            }
            // Runs whether or not a row was found, so the band always receives the cached values,
            // which are empty strings if nothing was ever loaded.
            BluetoothUtils.saveBasicdata(heightFromDB, weightFromDB, lengthFromDB, ageFromDB, length_unitsFromDB, height_unitsFromDB, weight_unitsFromDB, genderFromDB);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closes the cursors and the helper's database on every path, as fillArray does.
            data.close();
            settings.close();
            databaseHelper.database.close();
        }
    }
}
