/*
 * Base screen shared by the app's activities: it draws the sync action-bar button, routes menu
 * choices to other screens, and reacts to Bluetooth link changes. Sync state lives in the shared
 * Globals.sync flag, which onSyncButtonClick, stopSync and the disconnect receiver read and clear
 * before stopping SyncService. The spinning sync icon is driven from three places: the menu build,
 * the "start_anim"/"stop_anim" broadcasts, and an ACL disconnect. Receivers are registered in
 * onResume and removed in onPause, so these events reach only the visible activity.
 */
package com.VelveVan.b005.jump;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.VelveVan.b005.j_style_Pro.b005.tool.BluetoothLeService;
import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.elnora.lycoslife.R;
import com.elnora.routemaps.TrackMyRoute;
import com.elnora.service.SyncService;
import com.elnora.settings.FitnessSettings;
import com.prilalia.utils.Globals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

public class BaseActivity extends ActionBarActivity {
	public static String bluetoothName = "";
	private String bluetooth_name = "";
	/**
	 * Not read anywhere in this class.
	 */
	int anim = 2;
	private Timer mTimer;
	MenuItem syncButton;
	/**
	 * Optional single subscriber for ACL connect/disconnect actions; a second setBluetoothListener
	 * call replaces the first.
	 */
	private onBluetoothState bluetoothListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Copies the last sync day and time from the "DateTime" preferences into Globals. An empty
	 * "user_time" leaves Globals untouched, and a parse failure is logged and ignored, so creation
	 * never fails here.
	 */
	private void init() {
		try {
			String userTime = getSharedPreferences("DateTime", 0).getString("user_time", "");
			String syncTime = getSharedPreferences("DateTime", 0).getString("sync_time", "");
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			if (!userTime.isEmpty()) {
				Date datetmp = simpleDateFormat.parse(userTime);
				// Reorders the stored day from year-month-day to month-day-year.
				Globals.lastUpdateDate = new SimpleDateFormat("MM-dd-yyyy").format(datetmp);
				Globals.lastUpdateTime = syncTime;
			}
		} catch (Exception ex) {
			Log.e("HomeCreenActivity", "Exception " + ex);

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Sets gettingFitnessData every time the menu is built, whether or not a sync is running.
		Globals.gettingFitnessData = true;
		System.out.println("onCreateOptionsMenu");
		getMenuInflater().inflate(R.menu.popup_menu_actions, menu);
		// Assumes the sync button is the first item of popup_menu_actions.
		syncButton = menu.getItem(0);
		final Animation animation = AnimationUtils.loadAnimation(BaseActivity.this, R.anim.sync_anim);
		if (Globals.sync) {
			if (syncButton.getActionView() == null) {
				// An action view swallows taps that would otherwise reach onOptionsItemSelected,
				// so the inner update_data image gets its own click listener below.
				syncButton.setActionView(R.layout.actionbar_indeterminate_progress);
				// -1 is Animation.INFINITE, so the icon spins until clearAnimation is called.
				animation.setRepeatCount(-1);
				syncButton.getActionView().startAnimation(animation);
				ImageView imgView = (ImageView) syncButton.getActionView().findViewById(R.id.update_data);
				imgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onSyncButtonClick();
					}
				});
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Progress, activity and sleep replace this screen (finish). Settings and route keep it on
		// the back stack. Every branch still returns the superclass result.
		int id = item.getItemId();
		switch (id) {
		case R.id.update_data:
			onSyncButtonClick();
			break;
		case R.id.action_progress:
			CommonUtils.startIntent(BaseActivity.this, ProgressActivity.class);
			finish();
			break;
		case R.id.action_activity:
			CommonUtils.startIntent(BaseActivity.this, ActivityActivity.class);
			finish();
			break;
		case R.id.action_sleep:
			CommonUtils.startIntent(BaseActivity.this, SleepActivity.class);
			finish();
			break;
		case R.id.heart_rate:
			stopSync();
			CommonUtils.startIntent(BaseActivity.this, HomePageActivity.class);
			finish();
			break;
		case R.id.fitness_settings:
			stopSync();
			CommonUtils.startIntent(BaseActivity.this, FitnessSettings.class);
			break;
		case R.id.track_my_route:
			stopSync();
			Intent intentMap = new Intent(BaseActivity.this, TrackMyRoute.class);
			startActivity(intentMap);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Toggles sync. While a sync runs, it turns off the pedometer notification, clears the flag
	 * and animation, tells local listeners to refresh the header, and stops SyncService. Otherwise
	 * it only starts SyncService; the flag and animation are left to other code.
	 */
	private void onSyncButtonClick() {
		if (Globals.sync) {
			if (MyApplication.mDevice != null) {
				MyApplication.getInstance().mService.disableNotification(BluetoothLeService.UUID_PEDOMETER_SERVICE,
						BluetoothLeService.UUID_PEDOMETER_SEND, MyApplication.mDevice);
			}
			Globals.sync = false;
			// When the menu did not install an action view, the plain update_data view may still
			// carry the animation from the start_anim receiver.
			if (syncButton.getActionView() != null) {
				syncButton.getActionView().clearAnimation();
				syncButton.setActionView(null);
			} else {
				findViewById(R.id.update_data).clearAnimation();
			}

			Intent intentUpdate = new Intent("update_header");
			LocalBroadcastManager.getInstance(BaseActivity.this).sendBroadcast(intentUpdate);
			Intent intent = new Intent(BaseActivity.this, SyncService.class);
			stopService(intent);
		} 
		else {
			Intent intent = new Intent(BaseActivity.this, SyncService.class);
			startService(intent);
		}

	}

	/**
	 * Handles the "start_anim" broadcast. It spins the update_data view if this layout has one;
	 * otherwise it does nothing.
	 */
	private final BroadcastReceiver startAnim = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			{
				final Animation animation = AnimationUtils.loadAnimation(BaseActivity.this, R.anim.sync_anim);
				animation.setRepeatCount(-1);
				View updateView = findViewById(R.id.update_data);
				if (updateView != null) {
					updateView.startAnimation(animation);
				}
			}
		}
	};

	/**
	 * Handles the "stop_anim" broadcast by undoing either kind of animation. The null checks cover
	 * a menu that is not yet built.
	 */
	private final BroadcastReceiver stopAnim = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (syncButton != null && syncButton.getActionView() != null) {
				syncButton.getActionView().clearAnimation();
				syncButton.setActionView(null);
			} else if (findViewById(R.id.update_data) != null) {
				findViewById(R.id.update_data).clearAnimation();
			}

		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// One unregister call removes all three filters registered for this receiver in onResume.
		unregisterReceiver(mPairingRequestReceiver);
		unregisterReceiver(startAnim);
		unregisterReceiver(stopAnim);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets these flags on every return to the foreground.
		Globals.otherSync = false;
		Globals.fitnessSync = false;
		// With no sync running, pedometer notifications are turned off whenever a device object
		// exists.
		if (!Globals.sync)
			if(MyApplication.mDevice != null)
			{
				MyApplication.getInstance().mService.disableNotification(BluetoothLeService.UUID_PEDOMETER_SERVICE, BluetoothLeService.UUID_PEDOMETER_SEND, MyApplication.mDevice);
			}

		// DISCONNECT_REQUESTED is delivered too, but no branch below handles it.
		IntentFilter filter1 = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
		IntentFilter filter2 = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
		IntentFilter filter3 = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		registerReceiver(mPairingRequestReceiver, filter1);
		registerReceiver(mPairingRequestReceiver, filter2);
		registerReceiver(mPairingRequestReceiver, filter3);
		IntentFilter filter8 = new IntentFilter("start_anim");
		registerReceiver(startAnim, filter8);
		IntentFilter filter9 = new IntentFilter("stop_anim");
		registerReceiver(stopAnim, filter9);

	}

	private final BroadcastReceiver mPairingRequestReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (intent.getAction().equals("com.elnora.animation")) {
				Log.i("BroadcastReceiver", "*****GOT THE INTENT********");

			}
			if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
				Log.i("bluetoothBroadcast", "bluetooth connected catched on BaseActivity");

				if (bluetoothListener != null)
					bluetoothListener.onBluetoothChaged(action);
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				if (bluetoothListener != null)
					bluetoothListener.onBluetoothChaged(action);

				if (syncButton != null && syncButton.getActionView() != null) {
					syncButton.getActionView().clearAnimation();
					syncButton.setActionView(null);
				} else if (findViewById(R.id.update_data) != null) {
					findViewById(R.id.update_data).clearAnimation();
				}

				Toast.makeText(context, context.getResources().getString(R.string.device_discon), Toast.LENGTH_SHORT)
						.show();
				MyApplication.isBluetoothConnection = false;
				Globals.sync = false;
				Intent intentSyncStop = new Intent(BaseActivity.this, SyncService.class);
				stopService(intentSyncStop);

			}
		}
	};

	void setBluetoothListener(onBluetoothState listener) {
		this.bluetoothListener = listener;
	}

	public static interface onBluetoothState {
		void onBluetoothChaged(String state);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
			// Set after the superclass call, once the activity has begun finishing.
			Globals.stopAnim = true;
	}

	/**
	 * Same teardown as the running branch of onSyncButtonClick, used before leaving for the
	 * heart-rate, settings and route screens. It does nothing when no sync is running.
	 */
	private void stopSync() {
		if (Globals.sync) {
			if (MyApplication.mDevice != null) {
				MyApplication.getInstance().mService.disableNotification(BluetoothLeService.UUID_PEDOMETER_SERVICE,
						BluetoothLeService.UUID_PEDOMETER_SEND, MyApplication.mDevice);
			}
			Globals.sync = false;
			if (syncButton.getActionView() != null) {
				syncButton.getActionView().clearAnimation();
				syncButton.setActionView(null);
			} else {
				findViewById(R.id.update_data).clearAnimation();
			}

			Intent intentUpdate = new Intent("update_header");
			LocalBroadcastManager.getInstance(BaseActivity.this).sendBroadcast(intentUpdate);
			Intent intent = new Intent(BaseActivity.this, SyncService.class);
			stopService(intent);
		
		}
	}
}
