package com.elnora.nfclockscreen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.elnora.model.PwdDatabaseHelper;
import com.prilalia.utils.Globals;

/**
 * Runs while "lock phone" is on and puts DrawOverLockScreen over the phone, following the
 * "phone_locking" row: when the screen goes off it locks at once if the power key locks instantly
 * or automatic locking is off, else after "time" seconds unless the screen comes back on first;
 * with "proximity" on, covering the proximity sensor locks too. Nothing is shown during a call or
 * while the lock screen is already up.
 */
public class ScreenLockService extends Service implements SensorEventListener {

    private static final String TAG = ScreenLockService.class.getName();

    private final Handler handler = new Handler();
    private PwdDatabaseHelper databaseHelper;
    private SensorManager sensorManager;

    private final Runnable lockTask = new Runnable() {
        @Override
        public void run() {
            showLockScreen();
        }
    };

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handler.removeCallbacks(lockTask);
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                String[] settings = readSettings();
                if (settings == null || !"1".equals(settings[0])) {
                    return;
                }
                if ("1".equals(settings[1]) && !"1".equals(settings[2])) {
                    handler.postDelayed(lockTask, Long.parseLong(settings[3]) * 1000);
                } else {
                    showLockScreen();
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        databaseHelper = new PwdDatabaseHelper(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (proximity != null) {
            sensorManager.registerListener(this, proximity, SensorManager.SENSOR_DELAY_NORMAL);
        }
        Globals.unlockServiceActivated = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(lockTask);
        unregisterReceiver(screenReceiver);
        sensorManager.unregisterListener(this);
        Globals.unlockServiceActivated = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Near: the reading is below the sensor's range.
        if (event.values[0] < event.sensor.getMaximumRange()) {
            String[] settings = readSettings();
            if (settings != null && "1".equals(settings[0]) && "1".equals(settings[4])) {
                showLockScreen();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * lock_phone, lock_automatically, lock_instantly_pk, time, proximity of row 1, or null if the
     * row is missing.
     */
    private String[] readSettings() {
        Cursor phoneLocking = databaseHelper.selectEverything("phone_locking");
        try {
            if (!phoneLocking.moveToFirst()) {
                return null;
            }
            String[] columns = {"lock_phone", "lock_automatically", "lock_instantly_pk", "time", "proximity"};
            String[] values = new String[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = phoneLocking.getString(phoneLocking.getColumnIndex(columns[i]));
            }
            return values;
        } finally {
            phoneLocking.close();
        }
    }

    private void showLockScreen() {
        Log.i(TAG, "lock: on top " + Globals.isOnTop + ", in a call " + Globals.isInACall);
        if (Globals.isOnTop || Globals.isInACall) {
            return;
        }
        Intent lock = new Intent(this, DrawOverLockScreen.class);
        lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(lock);
    }
}
