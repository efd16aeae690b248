/*
 * Lists the top-level settings entries and opens the matching screen when one is tapped.
 * Globals.devicesOwned picks the string array: "band" or "bandRing" gets the longer array, any
 * other value gets the shorter one. With the shorter list, position 4 opens account settings
 * instead of fitness settings. When an activity started for a result returns, the stored user
 * profile is sent through BluetoothUtils together with the measurement system. This happens only
 * if Globals.basicInformationUpdated is set and MyApplication reports a Bluetooth connection.
 */
package com.elnora.settings;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.adapters.GlobalSettingsAdapter;
import com.elnora.cloud.CloudActivity;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.passwordmanager.PasswordGlobalGenActivity;
import com.elnora.utils.BluetoothUtils;
import com.prilalia.utils.Globals;

import java.util.ArrayList;
import java.util.Collections;

public class GlobalSettings extends ActionBarActivity {

	
	private static final String TAG = GlobalSettings.class.getSimpleName();
	
	/**
	 * Last profile values read by saveBasicData. If no user record exists they stay "" (or keep
	 * earlier values), and those are still sent.
	 */
	private String heightFromDB = "";
	private String weightFromDB = "";
	private String lengthFromDB = "";
	private String ageFromDB = "";
	private String genderFromDB = "";
	private String length_unitsFromDB = "";
	private String height_unitsFromDB = "";
	private String weight_unitsFromDB = "";
	private String preferredUnits = "";

	/**
	 * Request code for BasicInfo. onActivityResult does not check it and relies on
	 * Globals.basicInformationUpdated instead.
	 */
	private final static int UPDATE_BASIC_INFORMATION = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.global_settings);

		// Set up top toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		mTitle.setText(R.string.action_setting);
		CommonUtils.setBoldFont(mTitle, this);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("");

		ListView listview = (ListView) findViewById(R.id.listview);

		String[] values;
		// True when the shorter list is shown, which changes what position 4 opens.
		boolean notHaveBandOrNFC = false;

		if (Globals.devicesOwned.equals("band")||
				Globals.devicesOwned.equals("bandRing")) {
			values = getResources().getStringArray(R.array.global_values);
		} else {
			values = getResources().getStringArray(R.array.global_values_less);
			notHaveBandOrNFC = true;
		}

		ArrayList<String> list = new ArrayList<String>();
		Collections.addAll(list, values);
		GlobalSettingsAdapter adapter = new GlobalSettingsAdapter(this, list);
		listview.setAdapter(adapter);

		// Final copy so the anonymous click listener can capture the flag.
		final boolean finalNotHaveBandOrNFC = notHaveBandOrNFC;

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions index into the chosen string array, so reordering either array changes
				// which screen each entry opens.
				switch (position) {
				case 0: {
					Intent intent = new Intent(GlobalSettings.this,
							BasicInfo.class);
					startActivityForResult(intent, UPDATE_BASIC_INFORMATION);
					break;
				}

				case 1: {
					Intent intentSettings = new Intent(GlobalSettings.this,
							Devices.class);
					startActivity(intentSettings);
					break;
				}

				case 2: {
					Intent intentLocking = new Intent(GlobalSettings.this,
							PhoneLockingSettings.class);
					startActivity(intentLocking);
					break;
				}

				case 3: {
					Intent intentSecurity = new Intent(GlobalSettings.this,
							PasswordGlobalGenActivity.class);
					startActivity(intentSecurity);
					break;
				}

				case 4: {
					if (finalNotHaveBandOrNFC) { // without a band this entry is Account
						Intent accountActivity = new Intent(GlobalSettings.this,
								AccountSettingsActivity.class);
						startActivity(accountActivity);
						break;
					}
					Intent intentFitness = new Intent(GlobalSettings.this,
							FitnessSettings.class);
					startActivity(intentFitness);
					break;
				}

				case 5: {
					Intent intentNotifications = new Intent(GlobalSettings.this,
							NotificationsSettings.class);
					startActivity(intentNotifications);
					break;
				}

				case 6: {
					Intent accountActivity = new Intent(GlobalSettings.this,
							AccountSettingsActivity.class);
					startActivity(accountActivity);
					break;
				}

				case 7: {//Cloud
					Intent cloud = new Intent(GlobalSettings.this, CloudActivity.class);
					startActivity(cloud);
					break;
				}

				default:
					break;
				}

			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home: // finish Activity on effect
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
                                    final Intent data) {
		// Acts only when another screen has set Globals.basicInformationUpdated and a Bluetooth
		// connection is flagged; otherwise nothing is sent.
		if (Globals.basicInformationUpdated) {
			if(MyApplication.isBluetoothConnection) {
				Log.e(TAG, "about to save basic data");
				saveBasicData();
				// preferredUnits was just refreshed by saveBasicData from the measurement_system
				// column, or keeps its previous value when no user row was found.
				BluetoothUtils.setPreferredUnits(preferredUnits);
			}
		}
	}

	private void saveBasicData() {
		PwdDatabaseHelper databaseHelper = new PwdDatabaseHelper(this);
		Cursor data = databaseHelper.getAllUserDataRecords();
		// Both cursors are opened before the try block so the finally block can close them. The
		// settings cursor is moved to its first row only inside the non-empty branch.
		Cursor settings = databaseHelper.selectEverything("fitness_settings");
		try {

			if (data != null) {
				if (data.getCount() > 0) {
					data.moveToFirst();
					settings.moveToFirst();
					heightFromDB = data.getString(data
							.getColumnIndex("height"));
					weightFromDB = data.getString(data
							.getColumnIndex("weight"));
					lengthFromDB = data.getString(data
							.getColumnIndex("length"));
					ageFromDB = data.getString(data
							.getColumnIndex("age"));
					genderFromDB = data.getString(data
							.getColumnIndex("gender"));
					length_unitsFromDB = data.getString(data
							.getColumnIndex("lenght_units"));
					height_unitsFromDB = data.getString(data
							.getColumnIndex("height_units"));
					weight_unitsFromDB = data.getString(data
							.getColumnIndex("weight_units"));

					data.getString(data
							.getColumnIndex("time"));

					int goal = settings.getInt(settings
							.getColumnIndex("goal"));
					String goalFromDB = Integer.toString(goal);

					preferredUnits = data.getString(data
							.getColumnIndex("measurement_system"));
				}
			}
			// Runs even when the user table is empty, sending whatever the fields already hold.
			BluetoothUtils.saveBasicdata(heightFromDB, weightFromDB,
					lengthFromDB, ageFromDB, length_unitsFromDB,
					height_unitsFromDB, weight_unitsFromDB, genderFromDB);
		} catch (Exception ex) {
			// Any exception during reading or sending is printed and swallowed; the finally block
			// still closes both cursors and the helper's database.
			ex.printStackTrace();
		} finally {
			data.close();
			settings.close();
			databaseHelper.database.close();
		}
	}

}
