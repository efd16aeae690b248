/*
 * Listens for two system broadcasts and updates shared state. Adapter changes set
 * Globals.isBlueToothEnable to 2 when the adapter is on and to 1 in any other state, including
 * turning on. When Bluetooth is turning off or off, the connection flag is cleared. A device whose
 * bonding completes has its address stored as the band in use.
 */
package com.VelveVan.b005.j_style_Pro.b005.tool;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.prilalia.utils.Globals;

/**
 * Follows the adapter and bond state for the band link: with Bluetooth off the band is no longer
 * connected; a band that bonds is remembered as the one in use.
 */
public class MyBrostReiver extends BroadcastReceiver {

    private static final String TAG = MyBrostReiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // ERROR is the default when the extra is missing, and it counts as not on.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            Log.i(TAG, "adapter state " + state);
            Globals.isBlueToothEnable = state == BluetoothAdapter.STATE_ON ? 2 : 1;
            if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_TURNING_OFF) {
                MyApplication.isBluetoothConnection = false;
            }
        } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Other bond states are only logged; only BOND_BONDED with a device present updates
            // the address.
            int bond = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
            Log.i(TAG, "bond state " + bond);
            if (device != null && bond == BluetoothDevice.BOND_BONDED) {
                Globals.bandMacAddress = device.getAddress();
            }
        }
    }
}
