/*
 * Shows the user's basic profile (measurement system, gender, age, weight and height) as a
 * five-row list, and lets each row be edited through its own dialog. fillArray reads the first
 * user-data row into cached fields and into the arr display strings, and inserts an empty row when
 * none exists. updateList calls fillArray and rebuilds the adapter, so each successful edit writes
 * through the database helper and then refreshes the list. The dialog handlers read the cached
 * unit fields to decide which inputs to show and which range to check, so fillArray must have run
 * before any dialog opens. Each successful change sets Globals.basicInformationUpdated, which
 * onCreate clears, and pressing Back returns RESULT_OK to the caller.
 */
package com.elnora.settings;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.elnora.adapters.SettingsBasicInfoAdapter;
import com.elnora.homescreen.FitnessFragment;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.utils.PersonalInfoUtils;
import com.elnora.utils.appUtils;
import com.prilalia.utils.Globals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class BasicInfo extends ActionBarActivity {

    /**
     * Replaced with a new instance on every fillArray call, and fillArray closes its database
     * before returning; the dialog handlers use whichever instance the latest fillArray call left
     * here.
     */
    private PwdDatabaseHelper databaseHelper;
    /**
     * Copy of the last user-data row read by fillArray, kept as strings; the dialogs use the unit
     * fields to choose between metric and imperial inputs, and the measurement dialog passes these
     * values on when converting.
     */
    private String heightFromDB = "", weightFromDB = "", lengthFromDB = "",
	    length_unitsFromDB = "", height_unitsFromDB = "",
	    weight_unitsFromDB = "", birthDayFromDB = "",
	    preferredUnits = "";
    private List<String> items;
    private SettingsBasicInfoAdapter adapter;
    private ListView listView;
    /**
     * List positions of the five rows; they must stay in step with the order in which fillArray
     * fills arr.
     */
    private static final int CHOOSE_MEASUREMENT_SYSTEM = 0;
    private static final int CHOOSE_GENDER = 1;
    private static final int CHOOSE_AGE = 2;
    private static final int CHOOSE_WEIGHT = 3;
    private static final int CHOOSE_HEIGHT = 4;
    /**
     * Display text for the five rows, indexed by the CHOOSE_ constants; it is refilled in place by
     * fillArray and copied into a new list on each refresh.
     */
    private final String[] arr = new String[5];
    private static final String PREFS_NAME = "MyPrefsFile";
    private static final String TAG = FitnessFragment.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setTitle("");
	setContentView(R.layout.basic_info_list);
	Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
	TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
	// Setting Toolbar title and Bold Font
	mTitle.setText(R.string.bi_title);
	CommonUtils.setBoldFont(mTitle, BasicInfo.this);

	setSupportActionBar(toolbar);
	getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	// The ISO3 country code of the current locale picks the default units below: "USA" gives
	// Imperial, anything else gives Metric.
	Locale current = getResources().getConfiguration().locale;

	String country = current.getISO3Country();

	SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
	// Must run before the check below, because it loads preferredUnits from the stored row (or
	// inserts an empty row when none exists).
	fillArray();
	// A stored row with no measurement system gets locale defaults, e.g. a USA locale stores
	// Imperial with ft for length and height and Lbs for weight, while any other country stores
	// Metric with cm and Kg.
	if (preferredUnits.isEmpty()) {
	    try {
		databaseHelper = new PwdDatabaseHelper(BasicInfo.this);
		if (country.equalsIgnoreCase("USA")) {
		    databaseHelper.updateUserDataValue("measurement_system",
			    "Imperial");
		    databaseHelper.updateUserDataValue("lenght_units", "ft");
		    databaseHelper.updateUserDataValue("height_units", "ft");
		    databaseHelper.updateUserDataValue("weight_units", "Lbs");

		} else {
		    databaseHelper.updateUserDataValue("measurement_system",
			    "Metric");
		    databaseHelper.updateUserDataValue("lenght_units", "cm");
		    databaseHelper.updateUserDataValue("height_units", "cm");
		    databaseHelper.updateUserDataValue("weight_units", "Kg");
		}
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("firstTimeOnProfile", false);
		editor.apply();

	    } catch (Exception ex) {
		ex.printStackTrace();
	    } finally {
		// Closed here because the helper created just above opened its own connection; later
		// handlers use the instance made by the next fillArray call.
		databaseHelper.database.close();
	    }
	}
	// This initial list is replaced straight away by updateList, which re-reads the row so that
	// any defaults written above are shown.
	items = new ArrayList<>(Arrays.asList(arr));
	adapter = new SettingsBasicInfoAdapter(BasicInfo.this, items);
	listView = (ListView) findViewById(R.id.basic_info_list);
	// Cleared on every start of this screen, so the flag only reports changes made during this
	// visit.
	Globals.basicInformationUpdated = false;
	updateList();
	listView.setAdapter(adapter);

	// open the matching edit dialog when a list item is clicked

	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view,
		    int position, long id) {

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

		default:
		    break;
		}
	    }
	});

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
	// The toolbar's up arrow closes the screen without setting a result.
	case android.R.id.home:
	    finish();
	    return true;
	default:
	    return super.onOptionsItemSelected(item);
	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back sets RESULT_OK with the launching intent before the default handling finishes the
	// activity, so the caller always sees OK however many edits were made.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    Intent intent = getIntent();
	    setResult(RESULT_OK, intent);
	}
	return super.onKeyDown(keyCode, event);
    }

    // - - - - - - - - - - - - - - - - HELPER METHODS - - - - - - - - - - - - -

    private void measurementDialog() {
	AlertDialog.Builder builder = new AlertDialog.Builder(BasicInfo.this);
	View unitsView = LayoutInflater.from(BasicInfo.this).inflate(
		R.layout.basic_info_preferred_units, null);
	Spinner spinner = (Spinner) unitsView.findViewById(R.id.units_spinner);
	ArrayAdapter<CharSequence> adapter = ArrayAdapter
		.createFromResource(BasicInfo.this, R.array.preferred_unit,
			android.R.layout.simple_spinner_item);
	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	spinner.setAdapter(adapter);
	// The spinner defaults to position 0 (Imperial) and moves to position 1 only for a stored
	// "Metric"; the resource array order must match these positions.
	if (!preferredUnits.isEmpty()) {
	    if (preferredUnits.equals("Metric"))
		spinner.setSelection(1);
	}

	// A one-element array lets the anonymous listener update the choice from inside its body; it
	// starts at the stored value, so saving without touching the spinner keeps the current system.
	final String[] selectedUnits = { preferredUnits };
	spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    @Override
	    public void onItemSelected(AdapterView<?> parentView,
		    View selectedItemView, int position, long id) {
		// Only records the choice. Nothing is stored until Save is pressed, and Cancel leaves the
		// database unchanged.
		if (position == 0) {
		    selectedUnits[0] = "Imperial";
		}
		if (position == 1) {
		    selectedUnits[0] = "Metric";
		}
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> parentView) {
	    }

	});
	builder.setTitle(R.string.bi_units);
	builder.setPositiveButton(R.string.save,
		new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {

			try {
			    // The stored system is replaced first, then PersonalInfoUtils gets the previously
			    // cached values and units to convert length, height and weight to the chosen
			    // system.
			    preferredUnits = selectedUnits[0];
			    // Update the systems database
			    databaseHelper.updateUserDataValue(
				    "measurement_system", preferredUnits);
			    // change the values in the database of weight and
			    // height according to the preferredUnits
			    if (preferredUnits.equals("Imperial")) {
				PersonalInfoUtils.setImperialUnits(
					length_unitsFromDB, lengthFromDB,
					databaseHelper, height_unitsFromDB,
					heightFromDB, weight_unitsFromDB,
					weightFromDB);
				// Reloads the cached fields so they reflect the converted values before the list
				// is rebuilt.
				fillArray();
			    } else {
				PersonalInfoUtils.setMetricUnits(
					length_unitsFromDB, lengthFromDB,
					databaseHelper, height_unitsFromDB,
					heightFromDB, weight_unitsFromDB,
					weightFromDB);
				fillArray();
			    }
			    updateList();
			    Globals.basicInformationUpdated = true;
			} catch (Exception ex) {
			    ex.printStackTrace();
			} finally {
			    databaseHelper.database.close();
			}
		    }
		});

	builder.setNegativeButton(R.string.cancel,
		new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		    }
		});

	builder.setView(unitsView);

	AlertDialog alertDialog = builder.create();

	alertDialog.show();
    }

    private void birthdayDialog() {
	DatePickerDialog dpd = null;
	int mYear, mMonth, mDay;
	// With no stored birthday, the picker opens on today's date.
	if (birthDayFromDB == null || birthDayFromDB.isEmpty()) {
	    Calendar c = Calendar.getInstance();
	    mYear = c.get(Calendar.YEAR);
	    mMonth = c.get(Calendar.MONTH);
	    mDay = c.get(Calendar.DAY_OF_MONTH);
	} else {
	    // Birthdays are stored as day-month-year with a 1-based month and no padding, e.g.
	    // "5-3-1990", which gives day 5, month index 2 (the picker counts months from 0) and year
	    // 1990.
	    String[] birthDayArr = birthDayFromDB
		    .split("-");
	    mDay = Integer.parseInt(birthDayArr[0]);
	    mMonth = Integer.parseInt(birthDayArr[1]) - 1;
	    mYear = Integer.parseInt(birthDayArr[2]);
	}

	dpd = new DatePickerDialog(BasicInfo.this,
		android.R.style.Theme_Holo_Light_Dialog_MinWidth,
		new DatePickerDialog.OnDateSetListener() {
		    @Override
		    public void onDateSet(DatePicker view, int year,
			    int monthOfYear, int dayOfMonth) {
			try {
			    // Builds the same day-month-year format that the parsing above expects, adding 1
			    // to the picker's 0-based month, e.g. picker month 2 becomes "5-3-1990".
			    String birthday = dayOfMonth + "-"
				    + (monthOfYear + 1) + "-"
				    + year;
			    // A thrown IllegalArgumentException leaves age at 0. An age of 0 is therefore
			    // never stored, and neither is the birthday.
			    int age = 0;
			    try {
				age = appUtils.getAge(year, monthOfYear + 1,
					dayOfMonth);

			    } catch (IllegalArgumentException e) {
				Toast.makeText(BasicInfo.this,
					R.string.bi_future,
					Toast.LENGTH_SHORT).show();
			    }

			    if (age != 0) {
				databaseHelper.updateItem(1, "userdata",
					"birthday", birthday);
				databaseHelper.updateUserDataValue("age",
					Integer.toString(age));
				Globals.basicInformationUpdated = true;
				updateList();
			    }
			} catch (Exception ex) {
			    ex.printStackTrace();
			} finally {
			    databaseHelper.database.close();
			}
		    }
		}, mYear, mMonth, mDay) {
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Gives the dialog window a transparent background in place of the theme's own.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	    }
	};
	String title = BasicInfo.this.getString(R.string.bi_birth);
	LayoutInflater layoutInflater = LayoutInflater.from(BasicInfo.this);
	// A custom title view replaces the theme's default title text.
	View iView = layoutInflater.inflate(R.layout.text_layout, null);
	final TextView textView = (TextView) iView.findViewById(R.id.textss);
	textView.setText(title);
	dpd.setCustomTitle(iView);
	dpd.show();
    }

    private void genderDialog() {
	DialogInterface.OnClickListener actionListener = new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {

		try {
		    // The item index decides the stored value regardless of the displayed text, so
		    // R.array.bi_gender must list the male option first and the female option second.
		    switch (which) {

		    case 0:
			Globals.basicInformationUpdated = true;
			databaseHelper.updateUserDataValue("gender",
				"Male");
			updateList();
			break;

		    case 1:
			Globals.basicInformationUpdated = true;
			databaseHelper.updateUserDataValue("gender",
				"Female");
			updateList();
			break;
		    default:
			break;
		    }
		} catch (Exception ex) {
		    ex.printStackTrace();
		} finally {
		    databaseHelper.database.close();
		}
	    }
	};

	AlertDialog.Builder builder = new AlertDialog.Builder(BasicInfo.this);
	builder.setTitle(R.string.selectGender);
	String[] options = BasicInfo.this.getResources().getStringArray(R.array.bi_gender);
	builder.setItems(options, actionListener);
	// A null listener leaves the Cancel button to simply dismiss the dialog.
	builder.setNegativeButton(R.string.cancel, null);
	builder.create();

	builder.show();
    }

    private void weightDialog() {
	AlertDialog.Builder builder = new AlertDialog.Builder(BasicInfo.this);
	final View weightView = LayoutInflater.from(BasicInfo.this).inflate(
		R.layout.basic_info_weight, null);
	EditText kgWeight = (EditText) weightView.findViewById(R.id.kg);
	EditText libWeight = (EditText) weightView.findViewById(R.id.lib);
	RelativeLayout kgLayout = (RelativeLayout) weightView
		.findViewById(R.id.kg_container);
	RelativeLayout libLayout = (RelativeLayout) weightView
		.findViewById(R.id.lib_container);

	// The stored weight unit decides which input is shown; for any unit other than "Lbs" or "Kg",
	// both containers keep their layout defaults and no value is filled in.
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
	// Left empty on purpose: the real handler is attached in onShow, so a click that fails
	// validation does not auto-dismiss the dialog.
	builder.setPositiveButton(R.string.save,
		new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    }
		});
	builder.setNegativeButton(R.string.cancel,
		new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		    }
		});
	builder.setView(weightView);

	final AlertDialog alertDialog = builder.create();

	alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
	    @Override
	    public void onShow(DialogInterface dialog) {
		Button okButton = alertDialog
			.getButton(DialogInterface.BUTTON_POSITIVE);
		// Replacing the positive button's click listener bypasses AlertDialog's automatic dismiss,
		// so the dialog closes only through the explicit dismiss calls on valid input.
		okButton.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
			try {
			    if (weight_unitsFromDB.equals("Kg")) {

				EditText kgValue = (EditText) weightView
					.findViewById(R.id.kg);
				String strKg = kgValue.getText().toString();
				if (!strKg.isEmpty()) {
				    // Integer parsing rejects a decimal kilogram entry such as "70.5". Such an
				    // entry is treated as out of range, so nothing is saved and the dialog stays open.
				    int intKg;
				    try {
					intKg = Integer.parseInt(strKg);
				    } catch (NumberFormatException e) {
					intKg = 0;
				    }
				    // Kilograms are accepted as whole numbers from 45 to 250 inclusive; on
				    // rejection the current unit is written back unchanged and the weight is left
				    // as it was.
				    if (intKg < 45 || intKg > 250) {
					// invalid weight
					databaseHelper.updateUserDataValue(
						"weight_units", weight_unitsFromDB);
					Toast.makeText(BasicInfo.this,
						R.string.invalid_weight,
						Toast.LENGTH_LONG).show();
				    } else {
					// weight is valid
					databaseHelper.updateUserDataValue(
						"weight", kgValue.getText()
							.toString());
					databaseHelper.updateUserDataValue(
						"weight_units", "Kg");
					Globals.basicInformationUpdated = true;
					alertDialog.dismiss();

				    }
				} else
				    Toast.makeText(BasicInfo.this,
					    R.string.invalid_weight,
					    Toast.LENGTH_LONG).show();

			    }
			    if (weight_unitsFromDB.equals("Lbs")) {

				EditText libValue = (EditText) weightView
					.findViewById(R.id.lib);
				String strLib = libValue.getText().toString();
				if (!strLib.isEmpty()) {
				    // Pounds are parsed as a decimal and accepted from 99 to 551 inclusive, e.g.
				    // 98.9 is rejected and 99 is accepted; text that does not parse throws, which
				    // the outer catch logs, and the dialog stays open.
				    double dblLbs = Double.parseDouble(libValue
					    .getText().toString());
				    if (dblLbs < 99 || dblLbs > 551) {
					databaseHelper.updateUserDataValue(
						"weight_units", weight_unitsFromDB);
					Toast.makeText(BasicInfo.this,
						R.string.invalid_weight_lbs,
						Toast.LENGTH_LONG).show();
				    } else {
					databaseHelper.updateUserDataValue(
						"weight", libValue.getText()
							.toString());
					databaseHelper.updateUserDataValue(
						"weight_units", "Lbs");
					Globals.basicInformationUpdated = true;
					alertDialog.dismiss();
				    }

				} else
				    Toast.makeText(BasicInfo.this,
					    R.string.invalid_weight_lbs,
					    Toast.LENGTH_LONG).show();
			    }
			} catch (Exception ex) {
			    ex.printStackTrace();
			} finally {
			    databaseHelper.database.close();
			}
			// Runs after every Save click, valid or not, so the list is rebuilt from the database
			// each time.
			updateList();
		    }

		});

	    }
	});
	// Asks for the soft keyboard to be shown as soon as the dialog opens.
	alertDialog.getWindow().setSoftInputMode(
		WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	alertDialog.show();
    }

    private void heightDialog() {
	AlertDialog.Builder builder = new AlertDialog.Builder(BasicInfo.this);
	final View heightView = LayoutInflater.from(BasicInfo.this).inflate(
		R.layout.basic_info_height, null);
	EditText cmHeight = (EditText) heightView.findViewById(R.id.height);
	EditText ftHeight = (EditText) heightView.findViewById(R.id.ft_height);
	EditText inHeight = (EditText) heightView.findViewById(R.id.in_height);
	RelativeLayout footLayout = (RelativeLayout) heightView
		.findViewById(R.id.foot_container);
	RelativeLayout cmLayout = (RelativeLayout) heightView
		.findViewById(R.id.cm_container);
	// Feet-and-inches heights are stored as "feet inches" separated by a space, e.g. "5 10"; a
	// value without a space fills the feet field and sets inches to 0.
	if (height_unitsFromDB.equals("ft")) {

	    String[] heightInFt = heightFromDB.split(" ");
	    if (heightInFt.length == 2) {
		ftHeight.setText(heightInFt[0]);
		inHeight.setText(heightInFt[1]);
	    } else {
		ftHeight.setText(heightInFt[0]);
		inHeight.setText("0");
	    }
	    ftHeight.setSelection(ftHeight.getText().length());
	    footLayout.setVisibility(View.VISIBLE);
	    cmLayout.setVisibility(View.GONE);
	} else {

	    cmHeight.setText(heightFromDB);
	    cmHeight.setSelection(cmHeight.getText().length());
	    footLayout.setVisibility(View.GONE);
	    cmLayout.setVisibility(View.VISIBLE);

	}

	builder.setTitle(R.string.bi_height);
	// Empty for the same reason as in weightDialog: the validating handler is attached in onShow
	// so that invalid input keeps the dialog open.
	builder.setPositiveButton(R.string.save,
		new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {

		    }
		});

	builder.setNegativeButton(R.string.cancel,
		new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		    }
		});
	builder.setView(heightView);
	final AlertDialog alertDialog = builder.create();

	alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
	    @Override
	    public void onShow(DialogInterface dialog) {
		Button okButton = alertDialog
			.getButton(DialogInterface.BUTTON_POSITIVE);
		okButton.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
			try {
			    if (height_unitsFromDB.equals("cm")) {

				EditText value = (EditText) heightView
					.findViewById(R.id.height);
				String strHeight = value.getText().toString();
				if (!strHeight.isEmpty()) {
				    int intHeight;
				    try {
					intHeight = Integer.parseInt(strHeight);
				    } catch (NumberFormatException e) {
					intHeight = 0;
				    }
				    // Centimetres are accepted as whole numbers from 100 to 300 inclusive; text
				    // that does not parse counts as 0 and is rejected.
				    if (intHeight < 100 || intHeight > 300) {

					databaseHelper.updateUserDataValue(
						"height_units", height_unitsFromDB);
					Toast.makeText(BasicInfo.this,
						R.string.invalid_height,
						Toast.LENGTH_LONG).show();
				    } else {
					databaseHelper.updateUserDataValue("height",
						value.getText().toString());
					databaseHelper.updateUserDataValue(
						"height_units", "cm");
					Globals.basicInformationUpdated = true;
					// update straight length on the basis of
					// measurement
					PersonalInfoUtils.updateStraightLenght(intHeight,
						databaseHelper, alertDialog.getContext());
					updateList();
					alertDialog.dismiss();

				    }
				} else
				    Toast.makeText(BasicInfo.this,
					    R.string.invalid_height,
					    Toast.LENGTH_LONG).show();
			    }
			    if (height_unitsFromDB.equals("ft")) {

				EditText footValue = (EditText) heightView
					.findViewById(R.id.ft_height);
				EditText inValue = (EditText) heightView
					.findViewById(R.id.in_height);
				String strFt = footValue.getText().toString();
				String strIn = inValue.getText().toString();

				// The feet and inches text is converted first, and the result is checked against
				// the same 100 to 300 range as the centimetre entry.
				double cms = appUtils.f2c(strFt,
					strIn);
				if ((strFt.isEmpty() && strIn.isEmpty()) || cms < 100
					|| cms > 300) {
				    Toast.makeText(BasicInfo.this,
					    R.string.invalid_height_ft,
					    Toast.LENGTH_LONG).show();
				} else {
				    // An empty field is stored as "0", so an entry of 6 feet with blank inches is
				    // saved as "6 0".
				    if (strFt.isEmpty()) {
					strFt = "0";
				    }
				    if (strIn.isEmpty()) {
					strIn = "0";
				    }
				    String fValue = strFt + " " + strIn;

				    // Double.parseDouble throws on text that does not parse; the outer catch logs
				    // it and the dialog stays open.
				    double doubleFt = Double.parseDouble(strFt);
				    double doubleIn = Double.parseDouble(strIn);

				    if (doubleFt == 0 && doubleIn == 0) {
					databaseHelper.updateUserDataValue(
						"height_units", height_unitsFromDB);
					Toast.makeText(BasicInfo.this,
						R.string.invalid_height,
						Toast.LENGTH_LONG).show();
				    } else {
					databaseHelper.updateUserDataValue("height",
						fValue);
					databaseHelper.updateUserDataValue(
						"height_units", "ft");
					// update straight length on the basis
					// of measurement
					PersonalInfoUtils.updateStraightLenght((int) cms,
						databaseHelper, alertDialog.getContext());
					updateList();
					Globals.basicInformationUpdated = true;
					alertDialog.dismiss();
				    }
				}

			    }
			} catch (Exception ex) {
			    ex.printStackTrace();
			} finally {
			    databaseHelper.database.close();
			}
			// Like the weight dialog, this rebuilds the list after every Save click whether or not
			// anything was stored.
			updateList();
		    }

		});

	    }
	});
	alertDialog.getWindow().setSoftInputMode(
		WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	alertDialog.show();
    }

    /**
     * A fresh adapter over a new copy of arr is set on the list, not updating the old one in
     * place, so the rows always match the latest fillArray read.
     */
    private void updateList() {
	adapter.clear();
	items.clear();
	fillArray();
	items = new ArrayList<String>(Arrays.asList(arr));
	adapter = new SettingsBasicInfoAdapter(BasicInfo.this, items);
	listView.setAdapter(adapter);
    }

    // Only the first row of the cursor is used; more than one row may
    // produce wrong results
    private void fillArray() {
	// A new helper is made on every call and its database is closed in the finally block below, so
	// each read runs on its own connection.
	databaseHelper = new PwdDatabaseHelper(BasicInfo.this);
	Cursor data = databaseHelper.getAllUserDataRecords();
	try {
	    // A null or empty cursor falls into the else branch, which inserts a blank record so that
	    // later updates have a row to change.
	    if (data != null && data.getCount() > 0) {
		data.moveToFirst();
		heightFromDB = data.getString(data.getColumnIndex("height"));
		weightFromDB = data.getString(data.getColumnIndex("weight"));
		lengthFromDB = data.getString(data.getColumnIndex("length"));
		data.getString(data.getColumnIndex("age"));
		data.getString(data.getColumnIndex("gender"));
		length_unitsFromDB = data.getString(data
			.getColumnIndex("lenght_units"));
		height_unitsFromDB = data.getString(data
			.getColumnIndex("height_units"));
		weight_unitsFromDB = data.getString(data
			.getColumnIndex("weight_units"));
		data.getString(data.getColumnIndex("time"));
		data.getString(data.getColumnIndex("daily_goal"));
		preferredUnits = data.getString(data
			.getColumnIndex("measurement_system"));
		birthDayFromDB = data.getString(data.getColumnIndex("birthday"));

		String height = "";

		// Formats height for display: "170" with unit cm becomes "170 cm", and "5 10" with unit ft
		// becomes "5 ft 10 in "; any other unit leaves the height row blank.
		if (height_unitsFromDB.equals("cm")) {
		    height = heightFromDB + " cm";
		} else if (height_unitsFromDB.equals("ft")) {
		    String[] heightArray = heightFromDB.split(" ");
		    String foot, in;
		    if (heightArray.length == 2) {
			foot = heightArray[0];
			in = heightArray[1];
		    } else {
			foot = heightArray[0];
			in = "0";
		    }
		    height = foot + " ft "
			    + in + " in ";
		}
		// The row text is built straight from the cursor, so an empty age shows as " yrs" and an
		// empty weight as just the unit.
		arr[0] = data.getString(data.getColumnIndex("measurement_system"));
		arr[1] = data.getString(data.getColumnIndex("gender"));
		arr[2] = data.getString(data.getColumnIndex("age"))
			+ " yrs";
		arr[3] = data.getString(data.getColumnIndex("weight")) + " "
			+ weight_unitsFromDB;
		arr[4] = height;

	    } else {
		// Add an empty user data record if none exists yet
		databaseHelper.saveUserData("", "", "", "", "",
			"", "", "", "", "", "10000", "");
		arr[0] = "";
		arr[1] = "";
		arr[2] = " yrs";
		// With no stored row, the placeholders follow the app-wide Globals.preferredUnits, not the
		// local field, which is still empty at this point.
		if (Globals.preferredUnits.equals("Metric")) {
		    arr[3] = " Kg";
		    arr[4] = " cm";
		} else {
		    arr[3] = " Lbs";
		    arr[4] = " ft 0 in";
		}
	    }
	} catch (Exception ex) {
	    // Any failure while reading is only logged, so arr and the cached fields keep their
	    // earlier values and the list shows those.
	    ex.printStackTrace();
	} finally {
	    if (data != null) {
		data.close();
	    }
	    databaseHelper.database.close();
	}
    }
}
