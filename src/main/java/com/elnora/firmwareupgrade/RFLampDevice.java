package com.elnora.firmwareupgrade;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.VelveVan.b005.j_style_Pro.b005.tool.BluetoothLeService;

/**
 * The firmware update's own GATT link to the band. It connects and turns on the band's
 * notifications (then "onDescriptorWrite" is broadcast); sendUpdate() sends the band the command
 * that restarts it in its bootloader, and when the link drops
 * "com.light.ble.service.ACTION_GATT_DISCONNECTED" is broadcast, so that OtaActivity scans for the
 * bootloader ("DfuTarg").
 */
public class RFLampDevice {

    private static final String TAG = RFLampDevice.class.getSimpleName();

    public static final String ACTION_DESCRIPTOR_WRITE = "onDescriptorWrite";
    public static final String ACTION_GATT_DISCONNECTED = "com.light.ble.service.ACTION_GATT_DISCONNECTED";

    /** The band's command (byte 0 of a 16-byte frame) to restart in its DFU bootloader. */
    public static final byte CMD_ENTER_BOOTLOADER = 0x47;

    private final Context context;
    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic characteristic;
    private boolean updateAsked = false;

    public RFLampDevice(Context context, BluetoothDevice device) {
        this.context = context.getApplicationContext();
        this.device = device;
        gatt = device.connectGatt(this.context, false, callback);
    }

    /** Sends the bootloader command now, or as soon as the link is ready. */
    public synchronized void sendUpdate() {
        if (characteristic == null) {
            updateAsked = true;
            return;
        }
        updateAsked = false;
        byte[] frame = new byte[16];
        frame[0] = CMD_ENTER_BOOTLOADER;
        int sum = 0;
        for (int i = 0; i < 15; i++) {
            sum += frame[i];
        }
        frame[15] = (byte) (sum & 0xFF);
        characteristic.setValue(frame);
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        Log.i(TAG, "enter bootloader: " + gatt.writeCharacteristic(characteristic));
    }

    /** Closes the link (when the update screen goes). */
    public void disconnectedDevice() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        characteristic = null;
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                characteristic = null;
                context.sendBroadcast(new Intent(ACTION_GATT_DISCONNECTED));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(BluetoothLeService.UUID_PEDOMETER_SERVICE);
            BluetoothGattCharacteristic ch = service == null ? null
                    : service.getCharacteristic(BluetoothLeService.UUID_PEDOMETER_SEND);
            if (ch == null) {
                return;
            }
            g.setCharacteristicNotification(ch, true);
            BluetoothGattDescriptor config = ch.getDescriptor(BluetoothLeService.UUID_CLIENT_CONFIG);
            if (config != null) {
                config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                g.writeDescriptor(config);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            synchronized (RFLampDevice.this) {
                characteristic = descriptor.getCharacteristic();
            }
            context.sendBroadcast(new Intent(ACTION_DESCRIPTOR_WRITE));
            synchronized (RFLampDevice.this) {
                if (updateAsked) {
                    sendUpdate();
                }
            }
        }
    };
}
