/*
 * Lists the paired Bluetooth and NFC devices from the local database in two cursor-backed lists.
 * Tapping a row opens DeviceInfo with the row id, the shown name and a type string. When any
 * screen started here returns RESULT_OK, both cursors are reloaded. The menu opens band pairing or
 * NFC registration. onDestroy releases both cursors before it closes the database they read from.
 */
package com.elnora.settings;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.nfcmanager.RegisterNewNfc;
import com.elnora.setup.SetupBandParingActivity;
import com.prilalia.utils.Globals;
import com.prilalia.utils.NfcUtils;

/**
 * Devices screen
 */
public class Devices extends ActionBarActivity {

	/**
	 * All four screens started here share this request code, so a RESULT_OK from any of them
	 * reloads both lists.
	 */
	private static final int DEVICE_ACTIVITY = 1;

	// Database handler object
	private PwdDatabaseHelper databaseHelper;

	// Bluetooth devices adapter
	private DevicesBlutoothListAdapter bluetoothAdapter;

	// Nfc devices adapter
	private DevicesNFCListAdapter nfcAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("");
		setContentView(R.layout.devices);

		// Custom toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		mTitle.setText(R.string.nfc_devices);
		CommonUtils.setBoldFont(mTitle, this);
		setSupportActionBar(toolbar);
		// Up Navigation
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Info from database
		databaseHelper = new PwdDatabaseHelper(this);

		// The two lists are filled separately, each by its own adapter and cursor.
		ListView bluetoothList = (ListView) findViewById(R.id.bluetooth_list);
		ListView nfcList = (ListView) findViewById(R.id.nfc_list);

		Cursor bluetoothCursor = null;
		// Both cursors stay open while the activity lives and are released only through
		// changeCursor.
		bluetoothCursor = databaseHelper.getAllBluetoothDevicesRecords();

		Cursor nfcCursor = null;
		nfcCursor = databaseHelper.getAllNfcDevicesRecords();

		// Headers
		TextView blutoth = (TextView) findViewById(R.id.bluetooth);
		CommonUtils.setRegularFont(blutoth, this);
		TextView nfc = (TextView) findViewById(R.id.nfc);
		CommonUtils.setRegularFont(nfc, this);

		bluetoothAdapter = new DevicesBlutoothListAdapter(this, bluetoothCursor);
		bluetoothList.setAdapter(bluetoothAdapter);

		nfcAdapter = new DevicesNFCListAdapter(this, nfcCursor);
		nfcList.setAdapter(nfcAdapter);
		/**
		 * Event on Bluetooth item click
		 * Start Device Info Activity
		 */
		bluetoothList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				TextView device = (TextView) view.findViewById(R.id.device_bluetooth_name);
				Intent i = new Intent(Devices.this, DeviceInfo.class);
				// The adapter's item id is passed as a string.
				i.putExtra("id", Long.toString(id));
				i.putExtra("deviceName", device.getText().toString());
				// This string, compared with "Nfc" in the other handler, is the only extra that
				// tells the kinds of row apart; it is passed exactly as written.
				i.putExtra("type", "Blutooth");
				startActivityForResult(i, DEVICE_ACTIVITY);
			}
		});
		/**
		 * Event on Nfc item click
		 * Start Device Info Activity
		 */
		nfcList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// The name is read from the row's view, not from the cursor, so the extra holds
				// whatever text the row shows.
				TextView device = (TextView) view.findViewById(R.id.device_nfc_name);
				Intent i = new Intent(Devices.this, DeviceInfo.class);
				i.putExtra("id", Long.toString(id));
				i.putExtra("deviceName", device.getText().toString());
				i.putExtra("type", "Nfc");
				startActivityForResult(i, DEVICE_ACTIVITY);
			}
		});
	}

	/**
	 * On Activity Result
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == DEVICE_ACTIVITY) {
			if (resultCode == RESULT_OK) {
				// changeCursor swaps in a fresh query and closes the old cursor.
				bluetoothAdapter.changeCursor(databaseHelper.getAllBluetoothDevicesRecords());
				nfcAdapter.changeCursor(databaseHelper.getAllNfcDevicesRecords());
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The Bluetooth list is reloaded on resume only when Globals.deviceName is not empty; the
		// NFC list is not reloaded here.
		if (!Globals.deviceName.isEmpty()) {
			bluetoothAdapter.changeCursor(databaseHelper.getAllBluetoothDevicesRecords());
		}
	}

	@Override
	protected void onDestroy() {
		// changeCursor(null) closes the current cursor of each adapter.
		bluetoothAdapter.changeCursor(null);
		nfcAdapter.changeCursor(null);
		// The database is closed after both cursors are released, because those cursors read from
		// it.
		databaseHelper.database.close();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.devices_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu items that this method handles return true; any other item falls through to the
		// superclass result.
		boolean result = true;
		int id = item.getItemId();
		if (id == R.id.pair_bluetooth) {
			Intent intent = new Intent(this, SetupBandParingActivity.class);
			// The pairing screen is started without a history entry, so it is not kept in the back
			// stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivityForResult(intent, DEVICE_ACTIVITY);
		} else if (id == R.id.add_nfc_device) {
			// The NFC registration screen opens only when checkStatusNFC returns true; otherwise
			// the tap does nothing here.
			if (NfcUtils.checkStatusNFC(this)) {
				Intent intent = new Intent(this, RegisterNewNfc.class);
				startActivityForResult(intent, DEVICE_ACTIVITY);
			}
		} else if (id == android.R.id.home) {
			// Up navigation simply finishes this screen.
			finish();
		} else
			result = super.onOptionsItemSelected(item);

		return result;
	}
}
