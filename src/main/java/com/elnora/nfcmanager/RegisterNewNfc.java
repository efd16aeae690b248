/*
 * Runs a one-time NFC tag registration: onCreate shows a dialog asking the user to scan a tag, and
 * onResume/onPause keep foreground dispatch on only while the activity is visible. When a matching
 * tag intent reaches onNewIntent, the tag ID becomes a "0x"-prefixed hex string and the scan
 * dialog is dismissed. If nfc_devices already holds that ID, a toast is shown and the activity
 * ends; otherwise a naming dialog saves the tag into two tables and returns RESULT_OK. Any cancel
 * or "later" choice ends the activity without setting a result, so the caller sees the default
 * RESULT_CANCELED.
 */
package com.elnora.nfcmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.prilalia.utils.NfcUtils;

public class RegisterNewNfc extends Activity {

	NfcAdapter mNfcAdapter;
	PendingIntent pendingIntent;
	IntentFilter[] readTagFilters;
	boolean wasSuccessfull  = false;

	
	private boolean readMode;
	
	private PwdDatabaseHelper databaseHelper;

	public int actionType;

	
	private AlertDialog alert;

	
	/**
	 * Set in onNewIntent before the naming dialog exists and read later by its Save button; null
	 * when the tag reports an empty ID.
	 */
	private String nfcTagId;
	
	byte[] content;
	
	String contentStr;

	
	Context ctx;

	String contactData;
	private NfcUtils nfcUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		databaseHelper = new PwdDatabaseHelper(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(getString(R.string.register_title));
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.nfc_record_alert, null);
		builder.setView(view);
		alert = builder.create();
		alert.show();
		// Back or an outside tap cancels the scan dialog, which ends the activity instead of
		// leaving a blank screen.
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				finish();
			}
		});
		nfcUtils = new NfcUtils(this);
	}

	private void saveTagIntoDbAlert() {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View view = inflater.inflate(R.layout.register_nfc, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		CheckBox copyPwd = (CheckBox) view.findViewById(R.id.checkbox);
		// The shared register_nfc layout carries a checkbox that this flow has no use for, so it
		// is hidden.
		copyPwd.setVisibility(View.GONE);
		builder.setTitle(getString(R.string.register_alert_title));
		builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				EditText deviceName = (EditText) view.findViewById(R.id.device_name);
				// The row id returned by saveDevice is passed as text to saveNFCDevice, linking
				// the nfc_devices row to the general device row.
				Long dbDeviceId = databaseHelper.saveDevice(deviceName.getText().toString(), nfcTagId, "nfc");
				databaseHelper.saveNFCDevice(nfcTagId, 1, dbDeviceId.toString(), deviceName.getText().toString(), 0);
				// Handing back the launching intent with RESULT_OK is the only path where the
				// caller learns a tag was saved.
				setResult(Activity.RESULT_OK, getIntent());
				finish();
			}
		});
		builder.setNegativeButton(getString(R.string.nfc_record_later), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				finish();
			}
		});
		builder.setView(view);
		builder.setView(view);
		alert = builder.create();
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				finish();
			}
		});
		alert.show();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Intents that fail the tag check are ignored, leaving the scan dialog open.
		if (this.nfcUtils.checkTagIntentMatch(intent)) {
			Tag mytag = this.nfcUtils.getTag(intent);
			if (mytag == null) {
				Toast.makeText(this, getString(R.string.nfc_tag_not_detected), Toast.LENGTH_LONG).show();
			} else {
				nfcTagId = bytesToHexString(mytag.getId());		
				// The scan dialog is closed before either branch, since both end the activity or
				// replace it with the naming dialog.
				alert.dismiss();
				// The tag id in nfc_devices decides whether the tag is already registered. The
				// cursor is closed on both branches.
				Cursor nfcDeviceOnDB = databaseHelper.selectItemByColumn("device_id", nfcTagId, "nfc_devices");
				// moveToFirst must run before getString; with zero rows the count check skips the
				// read.
				nfcDeviceOnDB.moveToFirst();
				Log.i("TAG", "device count" + nfcDeviceOnDB.getCount());
				if (nfcDeviceOnDB.getCount() > 0) {
					Log.i("TAG", nfcDeviceOnDB.getString(nfcDeviceOnDB.getColumnIndex("_id")));
					nfcDeviceOnDB.close();
					Toast.makeText(this, R.string.device_already_exist, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					nfcDeviceOnDB.close();
					saveTagIntoDbAlert();

				}
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		ReadModeOff();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Dispatch is enabled here and disabled in onPause, so tags are routed to onNewIntent only
		// while this screen is in front.
		ReadModeOn();
	}

	private void ReadModeOn() {
		readMode = true;
		this.nfcUtils.enableForegroundDispatch();
	}

	private void ReadModeOff() {
		readMode = false;
		this.nfcUtils.disableForegroundDispatch();
	}

	/**
	 * Each byte gives two lowercase hex digits after "0x"; for example bytes 0x04, 0xA1 give
	 * "0x04a1". The byte 0xA1 is -95, which widens to 0xFFFFFFA1; >>> 4 then & 0x0F leaves 0xA, so
	 * sign extension does not leak into the high digit.
	 */
	private String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("0x");
		if (src == null || src.length <= 0) {
			return null;
		}

		char[] buffer = new char[2];
		for (byte element : src) {
			buffer[0] = Character.forDigit((element >>> 4) & 0x0F, 16);
			buffer[1] = Character.forDigit(element & 0x0F, 16);
			System.out.println(buffer);
			stringBuilder.append(buffer);
		}

		return stringBuilder.toString();
	}
}
