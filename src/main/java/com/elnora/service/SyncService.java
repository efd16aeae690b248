/*
 * Asks a paired band for the pedometer history it is missing, then keeps asking until data
 * arrives. It runs only when MyApplication.isBluetoothConnection is set. It finds how many days to
 * request from the newest stored pedometer day, or from the saved registration date if there is
 * one, and caps that at 29. It sends command byte 0x43 with that count. A timer checks every three
 * ticks whether a data broadcast has come in, and runs the sync again if none has. The three
 * receivers are registered in onCreate before onStart first calls syncData. A stop broadcast ends
 * the service, and onDestroy then cancels the timer and unregisters the receivers.
 */
package com.elnora.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.VelveVan.b005.j_style_Pro.b005.calendar.CalendarUtil;
import com.VelveVan.b005.j_style_Pro.b005.tool.BluetoothLeService;
import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.VelveVan.b005.j_style_Pro.b005.tool.ResolveData;
import com.VelveVan.b005.j_style_Pro.b005.tool.SaveDataBase;
import com.elnora.lycoslife.R;
import com.prilalia.utils.Globals;

import java.util.Timer;
import java.util.TimerTask;

public class SyncService extends Service {

	/**
	 * Set by all three receivers. Cleared by syncData and by the timer after each check. If it is
	 * still false at a check, and broadcastVar2 is too, the sync is sent again.
	 */
	private boolean broadcastVar1 = false;
	/**
	 * Set only by dataEnd. When it is true at a check, the timer is cancelled and no new sync is
	 * sent.
	 */
	private boolean broadcastVar2 = false;
	/**
	 * Number of one-second timer ticks between checks.
	 */
	private final int time = 3;
	/**
	 * Ticks since the last check. It is reset to 0 at each check and by each syncData call.
	 */
	private int count = 0;
	/**
	 * The current polling timer, or null before the first sync with a connection. It is replaced
	 * by every CheckResponse call and cancelled before each replacement and in onDestroy.
	 */
	private Timer T1;

	public SyncService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		// Each registerReceiver here is paired with an unregisterReceiver in onDestroy, so adding
		// a receiver means adding both.
		IntentFilter filter = new IntentFilter("com.elnora.DAILY_ACTIVITY_RECEIVED");
		registerReceiver(dailyActivityReceived, filter);
		IntentFilter filter1 = new IntentFilter("com.elnora.SLEEP_ACTIVITY_RECEIVED");
		registerReceiver(sleepDataReceived, filter1);
		IntentFilter filter2 = new IntentFilter("com.elnora.STOP_ANIMATION");
		registerReceiver(dataEnd, filter2);
	}

	@Override
	public void onStart(Intent intent, int startid) {
		// Runs on every start request, so starting the service again while it runs sends a new
		// sync.
		Toast.makeText(this, "Sync Started", Toast.LENGTH_LONG).show();
		syncData();
	}

	@Override
	public void onDestroy() {
		Toast.makeText(this, "Sync Stopped", Toast.LENGTH_LONG).show();
		// Ends the animation that syncData began with its start_anim broadcast.
		Intent stopAnim = new Intent();
		stopAnim.setAction("stop_anim");
		sendBroadcast(stopAnim);
		// T1 is still null if no sync ever reached CheckResponse, for example when there was no
		// Bluetooth connection.
		if (T1 != null)
			T1.cancel();
		unregisterReceiver(dataEnd);
		unregisterReceiver(dailyActivityReceived);
		unregisterReceiver(sleepDataReceived);
	}

	private final BroadcastReceiver dataEnd = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Setting both flags makes any pending check cancel the timer instead of syncing
			// again; stopSelf then leads to onDestroy.
			broadcastVar1 = true;
			broadcastVar2 = true;
			stopSelf();
		}
	};

	private final BroadcastReceiver dailyActivityReceived = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcastVar1 is set, so at the next check the timer skips the resync but keeps
			// running, and the next window needs a new broadcast.
			broadcastVar1 = true;
			System.out.println("syncservice dailyActivityReceived");
		}
	};

	private final BroadcastReceiver sleepDataReceived = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			broadcastVar1 = true;
			System.out.println("syncservice sleepDataReceived");
		}
	};

	/**
	 * Works out the request size, writes it to the band, and restarts the response timer; with no
	 * connection it only stops the animation and shows a toast.
	 */
	private void syncData() {

		Log.i("TAG", "on update data");
		if (MyApplication.isBluetoothConnection) {
			Intent startAnim = new Intent();
			startAnim.setAction("start_anim");
			sendBroadcast(startAnim);
			// CheckResponse schedules its timer, and the timer sends a resync, only while this
			// flag is true.
			Globals.sync = true;
			Intent updateStart = new Intent("update_start");
			// sendBroadcastSync hands the intent to local receivers before it returns.
			LocalBroadcastManager.getInstance(SyncService.this).sendBroadcastSync(updateStart);
			SharedPreferences sharepreferencesUserData =
					getSharedPreferences("DateTime", Context.MODE_PRIVATE);
			// An empty string means no registration date has been stored.
			String registrationDate = sharepreferencesUserData.getString("user_time", "");
			// Fallback start date used when the table has no rows and no registration date is
			// stored.
			String databaseDate = "2013-07-14";
			SQLiteDatabase database = new SaveDataBase.SaveDateBaseHelp(this).getWritableDatabase();
			// The latest stored day comes first.
			String query = "SELECT * from db_pedometer_info ORDER BY pedometer_year DESC, pedometer_month DESC, pedometer_day DESC LIMIT 1; ";
			Cursor cursor = database.rawQuery(query, null);
			// LIMIT 1 gives at most one row, the newest day, whose column strings are joined with
			// dashes.
			if (cursor != null && cursor.getCount() == 1) {
				cursor.moveToFirst();
				String year = cursor.getString(cursor.getColumnIndex("pedometer_year"));
				String month = cursor.getString(cursor.getColumnIndex("pedometer_month"));
				String day = cursor.getString(cursor.getColumnIndex("pedometer_day"));
				databaseDate = year + "-" + month + "-" + day;
			}
			if (cursor != null)
				cursor.close();
			database.close();
			// A stored registration date replaces the database date, so the day count is measured
			// from registration.
			if (!"".equals(registrationDate)) {
				databaseDate = registrationDate;
				String[] resultStr = registrationDate.split("-");
				SQLiteDatabase databaseUserDate =
						new SaveDataBase.SaveDateBaseHelp(this).getWritableDatabase();
				String[] userDate = {resultStr[0], resultStr[1], resultStr[2]};
				databaseUserDate.close();
			}
			String nowDate = CalendarUtil.getNowTime("yyyy-MM-dd");
			String daysDifference = CalendarUtil.getTwoDay(nowDate, databaseDate);
			// Integer.valueOf throws NumberFormatException if the returned difference is not a
			// plain integer.
			int getSaveDataTimes = Integer.valueOf(daysDifference);
			// Example: a gap of 45 days is capped to 29, and a gap of 10 sends 10. A gap of 0 or
			// less sends 0. Both branches start syncDataThread1 with byte 0x43.
			if (getSaveDataTimes > 0) {
				if (getSaveDataTimes >= 30) {
					getSaveDataTimes = 29;
				}
				// The cap keeps the value at or below 29, so the byte cast used for the write does
				// not change it.
				MyApplication.saveDataTimes = getSaveDataTimes;
				ResolveData.syncDataThread1((byte) 0x43, this);
			} else {
				MyApplication.saveDataTimes = 0;
				ResolveData.syncDataThread1((byte) 0x43, this);
			}
			// With no service, nothing is written, but the timer still starts below, so the check
			// runs a new sync about two seconds later.
			if (MyApplication.getInstance().mService != null) {
				MyApplication.getInstance().mService.WriteSomedayData(
						BluetoothLeService.UUID_PEDOMETER_SERVICE,
						BluetoothLeService.UUID_PEDOMETER_SEND,
						MyApplication.mDevice,
						(byte) 0x43,
						(byte) MyApplication.saveDataTimes);
			} else {
				Log.i("TAG", "mservice is null");
			}
			// Flags, counter and old timer are all reset before a new timer starts, so a resync
			// never leaves two timers counting together.
			broadcastVar1 = false;
			broadcastVar2 = false;
			count = 0;
			if (T1 != null)
				T1.cancel();
			CheckResponse();
		} else {

			// Without a connection, this stops the animation and shows the Bluetooth message
			// instead of requesting data.
			Intent stopAnim = new Intent();
			stopAnim.setAction("stop_anim");
			sendBroadcast(stopAnim);
			Toast.makeText(SyncService.this,
					getResources().getString(R.string.home_page_blutooth_dialog),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Check Response
	 */
	private void CheckResponse() {
		// The task first runs after 1 ms and then every 1000 ms. Its ticks are counted 1, 2, 3, so
		// the first check comes about 2 seconds after the start and later checks every 3 seconds.
		Log.e("BaseActivity", "CheckResponse1");
		if (Globals.sync) {
			T1 = new Timer();
			T1.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					Log.e("BaseActivity", "run");
					// This runs on the Timer's own background thread, not the main thread.
					count++;
					if (count == time) {
						Log.e("BaseActivity", "Count and time equal");
						if (!broadcastVar1 && !broadcastVar2) {
							Log.e("BaseActivity", "Sync again");
							count = 0;
							// The old timer is cancelled here because the syncData posted below
							// creates a new one.
							T1.cancel();
							if (Globals.sync) {
								// syncData shows a toast, so it runs on the main thread.
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										syncData();
									}
								});
							}
						} else if (broadcastVar2) {
							// Only dataEnd sets broadcastVar2, so this branch is reached after the
							// service was told to stop.
							Log.e("BaseActivity", "T cancel");
							T1.cancel();
						}
						// Clearing the flag means each 3-second window needs its own data
						// broadcast to avoid a resync.
						broadcastVar1 = false;
						count = 0;
					}
				}
			}, 1, 1000);
		}
	}
}
