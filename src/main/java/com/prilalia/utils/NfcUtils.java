package com.prilalia.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.elnora.lycoslife.R;

import java.io.IOException;

/**
 * NFC related utility methods.
 */
public class NfcUtils {

	private final Activity activity;
	private final NfcAdapter mNfcAdapter;

	/**
	 * Shows a toast and leaves the adapter null when the device has no NFC hardware.
	 * enableForegroundDispatch then fails on the null adapter, so callers must check
	 * getNfcAdapter() first.
	 */
	public NfcUtils(Activity activity) {
		this.activity = activity;

		mNfcAdapter = NfcAdapter.getDefaultAdapter(activity);
		if (mNfcAdapter == null) {
			Toast.makeText(activity, R.string.no_nfc, Toast.LENGTH_LONG).show();

		} else {
			if (!isNfcEnabled()) {
				Toast.makeText(activity, R.string.active_nfc, Toast.LENGTH_LONG)
						.show();
				// Opens the system NFC settings when the adapter exists but is switched off.
				// Construction still goes on, so dispatch can be enabled before the user turns NFC
				// on.
				activity.startActivity(new Intent(
						Settings.ACTION_NFC_SETTINGS));
			}

			// Both results are discarded here. enableForegroundDispatch builds a fresh intent and
			// filter on each call.
			getPendingIntent();
			getFilter();
			Log.i("nfcutils", activity.getLocalClassName());
		}
	}
	
	public NfcAdapter getNfcAdapter(){
		return mNfcAdapter;
	}
	
	/**
	 * Checks if NFC chip is activated
	 */	
	public static boolean checkStatusNFC(Context con) {
		// Returns false only when there is no adapter. A disabled adapter still returns true after
		// the settings screen is opened, and only an enabled one sets Globals.hasNFCchip.
		boolean valid = true;
		NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(con);
		
		if (mNfcAdapter == null) {
			Toast.makeText(con, R.string.no_nfc, Toast.LENGTH_LONG).show();
			valid = false;
		}
		else {
			if (!isNfcEnabled(mNfcAdapter)) {
				Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
				// NO_HISTORY keeps the settings screen off the back stack once the user leaves it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				con.startActivity(intent);
			} else {
				Globals.hasNFCchip = true;
			}
		}
		return valid;
	}
	
	/**
	 * Checks if NFC chip is activated on locked screen
	 */
	public static boolean checkStatusNFCLockScreen(Context con) {
		// Silent variant with no toast and no settings screen. It is true only when an adapter
		// exists and is enabled.
		boolean valid = false;
		NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(con);
		
		if ((mNfcAdapter != null) && (isNfcEnabled(mNfcAdapter))) {
			Globals.hasNFCchip = true;
			valid = true;
		}		
		
		return valid;
	}

	/**
	 * Checks if NFC chip is activated between keyboard's states use
	 */	 
	public static boolean checkStatusNFCKeyboard(Context con) {
		boolean valid = true;
		NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(con);
		
		if (mNfcAdapter == null) {
			Toast.makeText(con, R.string.no_nfc, Toast.LENGTH_LONG).show();
			valid = false;
		}
		else {
			if (!isNfcEnabled(mNfcAdapter)) {
				Toast.makeText(con, R.string.active_nfc, Toast.LENGTH_LONG).show();
				Intent NFSettings = new Intent(Settings.ACTION_NFC_SETTINGS);
				// NEW_TASK is needed because the context given here may not be an Activity, and
				// starting an activity from such a context requires it.
				NFSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				con.startActivity(NFSettings);
			} 
		}
		
		return valid;
	}
		
	private boolean isNfcEnabled() {
		if ((mNfcAdapter != null) && (mNfcAdapter.isEnabled())) {
			return true;
		} else {
			return false;
		}
	}
	
	private static boolean isNfcEnabled(NfcAdapter mAdapter) {
		if ((mAdapter != null) && (mAdapter.isEnabled())) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * getPendingIntent
	 * Create a generic PendingIntent that will be delivered to this activity.
	 * The NFC stack will fill in the intent with the details of the discovered
	 * tag before delivering it to this activity.
	 */
	private PendingIntent getPendingIntent() {
		// SINGLE_TOP sends a tag scanned while this activity is on top to onNewIntent, so no
		// second instance is created. Request code 0 and flags 0 mean calls with the same activity
		// class resolve to the same PendingIntent.
		return PendingIntent.getActivity(activity, 0, new Intent(activity,
				activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
	}

	public boolean checkTagIntentMatch(Intent intent) {
		String action = intent.getAction();
		// Only ACTION_TAG_DISCOVERED matches, which is the one action the foreground filter
		// declares. NDEF_DISCOVERED and TECH_DISCOVERED intents return false.
		if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Foreground Dispatch Foreground dispatching allows your Activity to
	 * intercept NDEF messages at a higher priority than any other app by
	 * requesting that intents be delivered to a PendingIntent while the
	 * Activity is in the foreground. In order to request foreground dispatching
	 * you need to call the enableForegroundDispatch() method as well as create
	 * the PendingIntent listed above
	 */
	public void enableForegroundDispatch() {
		// Must run while the activity is resumed, and mNfcAdapter must be non-null here.
		mNfcAdapter.enableForegroundDispatch(activity, getPendingIntent(),
				getFilter(), null);
	}

	/**
	 * Disable foreground dispatch, for example in your onPause().
	 */
	public void disableForegroundDispatch() {
		// Safe to call from onPause even on devices without NFC.
		if (activity != null && mNfcAdapter != null) {
			mNfcAdapter.disableForegroundDispatch(activity);
		}
	}

	/**
	 * Get Tag
	 * 
	 * Returns the tag carried by the intent, or null if there is none
	 */
	public Tag getTag(Intent intent) {
		// Parcelable extra for NFC android.nfc.extra.TAG
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		return tag;
	}

	/**
	 * Extract Payload
	 */
	public byte[] getNdefPayload(Tag tag) throws IOException, FormatException {
		byte[] payloadBytes = null;

		// Ndef.get returns null for tags without NDEF support, and connect() would then throw
		// NullPointerException. Only the first record's payload is read. The result is null when
		// the message is null or has no records.
		Ndef ndef = Ndef.get(tag);
		ndef.connect();
		try {
			NdefMessage nMsg = ndef.getNdefMessage();

			if (nMsg != null && nMsg.getRecords().length > 0) {
				payloadBytes = nMsg.getRecords()[0].getPayload();
			}
		} finally {
			// Runs even if getNdefMessage throws, so the connection is closed on every path.
			ndef.close();
		}
		return payloadBytes;
	}

	/**
	 * Declare the intent filters for foreground dispatch
	 */
	private IntentFilter[] getFilter() {
		// Create an intent filter for when an NFC tag is discovered.
		// When the NFC stack see that tag is scanned, it send the
		// tag data tagged in an intent.
		IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
		// Foreground-dispatch filters must carry CATEGORY_DEFAULT to match the dispatched intent.
		ndef.addCategory(Intent.CATEGORY_DEFAULT);
		IntentFilter[] mFilters = new IntentFilter[] { ndef, };
		return mFilters;
	}
}
