/*
 * Reads the device row once in onCreate through getDeviceData(id, type), fills the name and device
 * id and, for a band, the time format, power plan and vibrate text, and then attaches the
 * listeners. The "Nfc" type shows only a remove button and returns early. For the band, each
 * switch, radio and dialog choice acts at once: it writes its column through updateBlutoothData
 * and sends the command through BluetoothUtils. Orientation is the exception: it lives only in
 * Globals.displayDirection and is not stored in the row. Only renaming and removal set RESULT_OK.
 */
package com.elnora.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.firmwareupgrade.OtaActivity;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.utils.BluetoothUtils;
import com.prilalia.utils.Globals;

/**
 * A device's page, opened from Devices with the extras "id" (the devices row id, which is the
 * reference_key of its bluetooth_devices / nfc_devices row), "deviceName" and "type" ("Blutooth" or
 * "Nfc"). Renames the device and removes an NFC key; for the band it sets time format, display
 * orientation, vibrate time, power plan, factory reset and opens the firmware update. Any change
 * sets RESULT_OK so that Devices reloads its lists.
 */
public class DeviceInfo extends ActionBarActivity {

	/**
	 * The stored power_plan value is the index into this array, so it must be 0, 1 or 2, or the
	 * check in onCreate throws ArrayIndexOutOfBoundsException.
	 */
	private static final int[] POWER_PLANS = {R.id.power_saver, R.id.power_default, R.id.power_high};

	private PwdDatabaseHelper databaseHelper;
	private String id;
	private String type;
	/**
	 * Stays null when the cursor has no row; the id view then shows nothing, and remove uses that
	 * value.
	 */
	private String deviceId;
	private TextView vibrateTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("");
		setContentView(R.layout.device_info);

		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");

		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		mTitle.setText(getIntent().getStringExtra("deviceName"));
		CommonUtils.setBoldFont(mTitle, this);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		databaseHelper = new PwdDatabaseHelper(this);
		final EditText name = (EditText) findViewById(R.id.device_name);
		TextView idView = (TextView) findViewById(R.id.device_id);
		vibrateTime = (TextView) findViewById(R.id.vibrate_time);
		String timeFormat = "";
		// Index 1 (power_default) is used when no row is found and for NFC devices.
		int powerPlan = 1;

		Cursor device = databaseHelper.getDeviceData(id, type);
		// The finally block closes the cursor even when a column lookup throws.
		try {
			if (device.moveToFirst()) {
				name.setText(device.getString(device.getColumnIndex("device_name")));
				deviceId = device.getString(device.getColumnIndex("device_id"));
				// The "type" extra must be present; a missing extra throws NullPointerException
				// here and again below.
				if (type.equals("Blutooth")) {
					timeFormat = device.getString(device.getColumnIndex("time_format"));
					powerPlan = device.getInt(device.getColumnIndex("power_plan"));
					vibrateTime.setText(device.getString(device.getColumnIndex("vibrate_time")));
				}
			}
		} finally {
			device.close();
		}
		idView.setText(deviceId);

		Button save = (Button) findViewById(R.id.save_name);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newName = name.getText().toString();
				// The name is written twice, to the devices row and to the type's own table, both
				// keyed by the same id.
				databaseHelper.updateDeviceData(id, "device_name", newName);
				if (type.equals("Nfc")) {
					databaseHelper.updateNFCData(id, "device_name", newName);
				} else {
					databaseHelper.updateBlutoothData(id, "device_name", newName);
				}
				setResult(RESULT_OK);
				finish();
			}
		});

		boolean isNfc = type.equals("Nfc");
		findViewById(R.id.nfc_options).setVisibility(isNfc ? View.VISIBLE : View.GONE);
		findViewById(R.id.band_options).setVisibility(isNfc ? View.GONE : View.VISIBLE);

		if (isNfc) {
			findViewById(R.id.remove_device).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The NFC table is cleared by device id, while the devices table is cleared by
					// row id.
					databaseHelper.removeNFCItem(deviceId);
					databaseHelper.removeItem(id, "devices");
					setResult(RESULT_OK);
					finish();
				}
			});
			// Returning here means none of the band controls below get a listener for an NFC
			// device.
			return;
		}

		Switch format24 = (Switch) findViewById(R.id.time_format_switch);
		// Any stored value other than "12 hrs", including the empty default, shows as 24 hours.
		// The switch is set before its listener is attached, so this initial state writes nothing.
		format24.setChecked(!"12 hrs".equals(timeFormat));
		format24.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					databaseHelper.updateBlutoothData(id, "time_format", "24 hrs");
					BluetoothUtils.changeTo_24H_Format();
				} else {
					databaseHelper.updateBlutoothData(id, "time_format", "12 hrs");
					BluetoothUtils.changeTo_12H_Format();
				}
			}
		});

		Switch orientation = (Switch) findViewById(R.id.orientation_switch);
		// The switch reflects only the value held in Globals, so it starts off (0) unless it was
		// set earlier in the same process.
		orientation.setChecked(Globals.displayDirection == 1);
		orientation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					Globals.displayDirection = 1;
					BluetoothUtils.switchDisplay180Direction();
				} else {
					Globals.displayDirection = 0;
					BluetoothUtils.switchDisplayNormalDirection();
				}
			}
		});

		RadioGroup plans = (RadioGroup) findViewById(R.id.power_plan);
		// Checked before the listener is attached, so the stored plan is not written back on open.
		plans.check(POWER_PLANS[powerPlan]);
		plans.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the radio id back to its index; for example, checking power_high saves 2.
				for (int plan = 0; plan < POWER_PLANS.length; plan++) {
					if (POWER_PLANS[plan] == checkedId) {
						databaseHelper.updateBlutoothData(id, "power_plan", plan);
					}
				}
			}
		});

		findViewById(R.id.factory_reset).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(DeviceInfo.this)
						.setMessage(R.string.factory_reset_confirm)
						.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Only the band command is sent; no database value changes.
								BluetoothUtils.bandFactoryReset();
							}
						})
						.setNegativeButton(R.string.cancel, null)
						.show();
			}
		});

		findViewById(R.id.firmware_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DeviceInfo.this, OtaActivity.class));
			}
		});
	}

	/**
	 * The View parameter is unused. The choice is stored, sent to the band and shown in the label,
	 * all in one step.
	 */
	public void showVibrateTimes(View view) {
		final String[] options = getResources().getStringArray(R.array.vibrate_times);
		new AlertDialog.Builder(this)
				.setTitle(R.string.vibrate_time)
				.setItems(options, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// "8 sec": the seconds go to the band, the text to the row.
						databaseHelper.updateBlutoothData(id, "vibrate_time", options[which]);
						// Each option must begin with an integer followed by a space, or parseInt
						// throws; for example, "10 sec" sends 10.
						BluetoothUtils.sendVibrateTime(Integer.parseInt(options[which].split(" ")[0]));
						vibrateTime.setText(options[which]);
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up closes the screen without setting a result.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
