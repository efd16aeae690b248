/*
 * Connects the app to a Bluetooth LE device whose MAC address is stored in PwdDatabaseHelper, by
 * way of BluetoothLeService. connect() goes ahead only when the adapter is on. If MyApplication
 * already holds the service and a default connection is wanted, it connects at once. Otherwise it
 * starts and binds the service once and registers a receiver for bond and adapter state changes,
 * and onServiceConnected stores the service in MyApplication and then connects if asked. The
 * static fields mService, mDevice and isBluetoothConnection in MyApplication are shared with the
 * rest of the app, and disconnect() undoes the bind and the receiver.
 */
package com.elnora.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.VelveVan.b005.j_style_Pro.b005.tool.BluetoothLeService;
import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.VelveVan.b005.j_style_Pro.b005.tool.MyBrostReiver;
import com.VelveVan.b005.j_style_Pro.b005.tool.MyHandler;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;

public class ConnectDevice {
    private static final String TAG =
            ConnectDevice.class.getName();

    private final Context context;

    private final MyHandler mHandler;

    private final MyBrostReiver deviceStateListener;

    private final PwdDatabaseHelper databaseHelper;

    /**
     * Local reference to the bound service; connect(), disconnect() and isConnected() read
     * MyApplication's copy instead.
     */
    private BluetoothLeService mService = null;
    /**
     * Saved by connect() before binding and read in onServiceConnected, so a connection asked for
     * before the bind finishes still happens once the service arrives.
     */
    private boolean needsDefaultConnection;
    /**
     * Makes start, bind and registerReceiver happen at most once until disconnect(), and stops
     * disconnect() from unbinding or unregistering what was never registered, which would throw
     * IllegalArgumentException.
     */
    private boolean isServiceBound;

    // Code to manage Service lifecycle.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clears only this instance's field; MyApplication's mService keeps its value.
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {
            // Checks the adapter again, because Bluetooth may have been turned off between binding
            // and this callback; in that case the service is neither stored nor used.
            if(isBluetoothEnable() == 2) {
                MyApplication.getInstance().mService = ((BluetoothLeService.LocalBinder)service)
                        .getService();

                mService = MyApplication.getInstance().mService;

                // The handler is handed over before any connect call is issued on the service.
                mService.setActivityHandler(mHandler);
                // Connects to the paired device once the service is bound, if requested.
                if (needsDefaultConnection) {
                    connectDefaultBluetooth();
                }
            }

        }
    };

    public ConnectDevice(Context context) {
        this.context = context;
        mHandler = new MyHandler(context);
        deviceStateListener = new MyBrostReiver();
        databaseHelper = new PwdDatabaseHelper(context);
    }

    public void connect(boolean needsDefaultConnection) {
        // Return codes are 0 for no adapter, 1 for off and 2 for on; for anything but 2 the call
        // does nothing.
        if(isBluetoothEnable() == 2) {
            this.needsDefaultConnection = needsDefaultConnection;

            // The else branch also runs when the service exists but no default connection was
            // requested.
            if(MyApplication.getInstance().mService != null && needsDefaultConnection) {
                connectDefaultBluetooth();
            } else {
                if (!MyApplication.isBluetoothConnection && !isServiceBound) {
                    final Intent intent = new Intent(context, BluetoothLeService.class);
                    Log.i("BluetoothService", "About to start Bluetooth Service @ ConnectDevice(connect)");
                    // Uses the application context, so the binding and the receiver belong to the
                    // application and not to the given context; disconnect() must undo them
                    // through the same context.
                    context.getApplicationContext().startService(intent);
                    context.getApplicationContext().bindService(intent, mServiceConnection,
                            android.content.Context.BIND_AUTO_CREATE);

                    IntentFilter filter = new IntentFilter();
                    filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                    filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                    context.getApplicationContext().registerReceiver(deviceStateListener, filter);
                    isServiceBound = true;
                }
            }
        }
    }

    /**
     * Returns 0, 1 or 2 as described in connect(), and shows a long toast on every call when the
     * device has no Bluetooth adapter.
     */
    public int isBluetoothEnable() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        int result = 1;
        if (mBluetoothAdapter == null) {
            Toast.makeText(context, R.string.bt_no_support, Toast.LENGTH_LONG).show();
            result = 0;
        } else if(mBluetoothAdapter.isEnabled()) {
            result = 2;
        }

        return result;
    }

    private void connectDefaultBluetooth() {
        try {
            if (!MyApplication.isBluetoothConnection) {
                // An empty stored MAC means no paired device is saved, and nothing is attempted.
                if (!databaseHelper.getMACPairedBluetooth().isEmpty()) {
                    // getRemoteDevice throws IllegalArgumentException for a malformed address; the
                    // catch below logs it.
                    final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter()
                            .getRemoteDevice(databaseHelper.getMACPairedBluetooth());
                    if(device != null) {

                        MyApplication.getInstance().mService.connect(device, false);

                        // Recorded so that disconnect() can pass the same device to the service.
                        MyApplication.mDevice = device;
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        } finally {
            // The database is closed after every attempt, whether it connected, skipped or failed.
            databaseHelper.database.close();
        }
    }

    public void disconnect() {
        if(MyApplication.getInstance().mService != null &&
                MyApplication.isBluetoothConnection) {
            MyApplication.getInstance().mService.disconnect(MyApplication.mDevice);
        }
        if (isServiceBound) {
            context.getApplicationContext().unbindService(mServiceConnection);
            context.getApplicationContext().unregisterReceiver(deviceStateListener);
            isServiceBound = false;
        }
    }

    /**
     * Reports the app-wide connection flag, not whether this instance bound the service.
     */
    public boolean isConnected() {
        return MyApplication.getInstance().mService != null &&
                MyApplication.isBluetoothConnection;
    }
}
