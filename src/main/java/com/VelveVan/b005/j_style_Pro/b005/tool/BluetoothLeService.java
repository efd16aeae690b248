/*
 * Drives the band link as a chain of callbacks. connect opens GATT, and the connected state starts
 * service discovery. Discovery switches notifications on and writes the client configuration
 * descriptor, and the end of that write marks the link ready. Outgoing frames are copied into a
 * queue that writeNext drains one at a time, and each onCharacteristicWrite lets the next one go.
 * A disconnect resets the queue, the write and notify flags and the shared MyApplication
 * connection flag. Commands sent before the ready messages find no characteristic and are skipped
 * without notice.
 */
package com.VelveVan.b005.j_style_Pro.b005.tool;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The band link: scans for the band, keeps the GATT connection, writes the 16-byte command frames
 * one at a time to the band's characteristic and hands every frame the band notifies to
 * ResolveData. Connection changes reach the activity handler: 3 and 1 once the band is ready for
 * commands, 2 when it is lost, 5 for each band the scan finds.
 */
public class BluetoothLeService extends Service {

    private static final String TAG = BluetoothLeService.class.getName();

    public static final UUID UUID_PEDOMETER_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    /** Written with the command frames; notifies the band's replies. */
    public static final UUID UUID_PEDOMETER_SEND = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb");
    /**
     * Standard client characteristic configuration descriptor. Writing ENABLE_NOTIFICATION_VALUE
     * to it makes the band send notifications, while setCharacteristicNotification only lets them
     * through on the phone side.
     */
    public static final UUID UUID_CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Milliseconds until the delayed stop in scan runs.
     */
    private static final long SCAN_PERIOD = 10000;

    /**
     * Bound clients cast the IBinder to this class and call getService to reach the service object
     * directly.
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();
    /**
     * Main-looper handler, used only to time the automatic end of a scan.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Frames waiting to be written. Queuing and write completion both take this queue's monitor.
     */
    private final ArrayDeque<byte[]> mWriteQueue = new ArrayDeque<byte[]>();
    /**
     * Distinct addresses seen in the current scan, used for the NO_FOUND count. The list is
     * cleared when a new scan starts.
     */
    private final List<String> mFoundAddresses = new ArrayList<String>();
    /**
     * Receives the status codes and the parsed replies. While it is null, messages are dropped.
     */
    private Handler mActivityHandler;
    private BluetoothGatt mGatt;
    /**
     * True from the start of a write until its onCharacteristicWrite arrives.
     */
    private boolean mWriting;
    /**
     * Whether notifications are switched on. onCharacteristicChanged ignores replies while this is
     * false.
     */
    private boolean mNotifying;
    private ResolveData mResolveData;
    /**
     * Callback of the running scan, or null when no scan runs. The delayed stop compares against
     * it to tell whether it still belongs to the current scan.
     */
    private ScanCallback mScanCallback;

    @Override
    public void onCreate() {
        super.onCreate();
        // ResolveData needs a context to send broadcasts and to save history rows.
        mResolveData = new ResolveData(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Stops any scan, then closes GATT so the connection does not outlive the service.
        scan(false);
        if (mGatt != null) {
            mGatt.close();
            mGatt = null;
        }
        MyApplication.isBluetoothConnection = false;
        super.onDestroy();
    }

    public void setActivityHandler(Handler handler) {
        mActivityHandler = handler;
    }

    public Handler getActivityHandler() {
        return mActivityHandler;
    }

    private void sendToHandler(int what, Bundle data) {
        if (mActivityHandler != null) {
            Message msg = mActivityHandler.obtainMessage(what);
            if (data != null) {
                msg.setData(data);
            }
            mActivityHandler.sendMessage(msg);
        }
    }

    /** Starts (true) or stops (false) looking for bands; a scan stops by itself after 10 s. */
    public void scan(boolean enable) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without an enabled adapter, starting and stopping both return at once.
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        if (enable) {
            // A scan already running is stopped first, so two callbacks never report at the same
            // time.
            if (mScanCallback != null) {
                scanner.stopScan(mScanCallback);
            }
            mFoundAddresses.clear();
            mScanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    BluetoothDevice device = result.getDevice();
                    // Every result is forwarded, including repeats of the same band. NO_FOUND
                    // carries the count of distinct addresses so far: results from bands A, A, B
                    // send 1, 1, 2.
                    if (!mFoundAddresses.contains(device.getAddress())) {
                        mFoundAddresses.add(device.getAddress());
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(BluetoothDevice.EXTRA_DEVICE, device);
                    bundle.putInt("NO_FOUND", mFoundAddresses.size());
                    sendToHandler(5, bundle);
                }
            };
            // The timer keeps this scan's callback. If a newer scan replaced it, or it was already
            // stopped, the comparison fails and the newer scan keeps running.
            final ScanCallback started = mScanCallback;
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mScanCallback == started) {
                        scan(false);
                    }
                }
            }, SCAN_PERIOD);
            scanner.startScan(mScanCallback);
        } else if (mScanCallback != null) {
            scanner.stopScan(mScanCallback);
            mScanCallback = null;
        }
    }

    public boolean connect(BluetoothDevice device, boolean autoConnect) {
        if (device == null) {
            return false;
        }
        // The old connection is closed first, and its queued frames and write flag are dropped,
        // since they belong to the old GATT.
        if (mGatt != null) {
            mGatt.close();
            mGatt = null;
        }
        mWriteQueue.clear();
        mWriting = false;
        // Set before the connection succeeds; onReady sets it again from the connected GATT.
        MyApplication.mDevice = device;
        mGatt = device.connectGatt(this, autoConnect, mGattCallback);
        // True only means the connection attempt started. Readiness comes later through the
        // handler messages 3 and 1.
        return mGatt != null;
    }

    public void disconnect(BluetoothDevice device) {
        if (mGatt != null) {
            // Only asks for a disconnect. The STATE_DISCONNECTED callback then closes GATT and
            // clears the state.
            mGatt.disconnect();
        }
    }

    /** Writes the frame of a command code built by TransmitData (time 1, profile 2, goal 0x0B, ...). */
    public void writeDataToPedometer(UUID serviceUuid, UUID characteristicUuid, int code) {
        writeDataToPedometer(serviceUuid, characteristicUuid, TransmitData.getFrame(code));
    }

    public void writeDataToPedometer(UUID serviceUuid, UUID characteristicUuid, byte[] frame) {
        // Before a connection or before service discovery, the frame is dropped without notice.
        if (mGatt == null) {
            return;
        }
        BluetoothGattCharacteristic characteristic = getCharacteristic(mGatt, serviceUuid, characteristicUuid);
        if (characteristic == null) {
            return;
        }
        // A command expects an answer, so notifications come back on if they were switched off.
        if (!mNotifying) {
            // The result is kept, so if switching on fails, mNotifying stays false and the next
            // write tries again.
            mNotifying = mGatt.setCharacteristicNotification(characteristic, true);
        }
        synchronized (mWriteQueue) {
            // The frame is copied, so a caller reusing its buffer cannot change a frame still
            // waiting in the queue.
            mWriteQueue.add(frame.clone());
            // If a write is in flight, writeNext returns at once and this frame goes out later
            // from onCharacteristicWrite.
            writeNext();
        }
    }

    /** Asks the band for its history: command (0x43) with the number of days before today. */
    public void WriteSomedayData(UUID serviceUuid, UUID characteristicUuid, BluetoothDevice device,
                                 byte command, byte days) {
        writeDataToPedometer(serviceUuid, characteristicUuid, TransmitData.getFrame(command, days));
    }

    /** Stops the band's notifications from reaching the app until the next command. */
    public void disableNotification(UUID serviceUuid, UUID characteristicUuid, BluetoothDevice device) {
        if (mGatt == null) {
            return;
        }
        BluetoothGattCharacteristic characteristic = getCharacteristic(mGatt, serviceUuid, characteristicUuid);
        if (characteristic != null) {
            mGatt.setCharacteristicNotification(characteristic, false);
            // The flag is cleared even if the band keeps sending. onCharacteristicChanged checks
            // it and drops those frames.
            mNotifying = false;
        }
    }

    private static BluetoothGattCharacteristic getCharacteristic(BluetoothGatt gatt, UUID serviceUuid, UUID characteristicUuid) {
        BluetoothGattService service = gatt.getService(serviceUuid);
        // Null when services have not been discovered or the band lacks the service or
        // characteristic.
        return service == null ? null : service.getCharacteristic(characteristicUuid);
    }

    /** One write at a time: the next frame goes once the band took the last one. */
    private void writeNext() {
        // The loop only repeats when writeCharacteristic returns false. mWriting is then reset and
        // the next queued frame is tried; the refused frame has already left the queue.
        while (!mWriting && mGatt != null && !mWriteQueue.isEmpty()) {
            byte[] frame = mWriteQueue.poll();
            BluetoothGattCharacteristic characteristic = getCharacteristic(mGatt, UUID_PEDOMETER_SERVICE, UUID_PEDOMETER_SEND);
            if (characteristic == null) {
                // With the characteristic gone nothing can be written, so the whole queue is
                // emptied.
                mWriteQueue.clear();
                return;
            }
            mWriting = true;
            characteristic.setValue(frame);
            // The default write type asks for a response, and that response produces the
            // onCharacteristicWrite that lets the next frame go.
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            if (!mGatt.writeCharacteristic(characteristic)) {
                Log.e(TAG, "write failed");
                mWriting = false;
            }
        }
    }

    private void onReady(BluetoothGatt gatt) {
        // The shared flag and device are set before the handler receives 3 and then 1.
        MyApplication.isBluetoothConnection = true;
        MyApplication.mDevice = gatt.getDevice();
        sendToHandler(3, null);
        sendToHandler(1, null);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mGatt = gatt;
                // Commands cannot go out yet; the result of discovery arrives in
                // onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Any loss, asked for or not, resets all link state so a later connect starts
                // empty. Closing here releases the GATT client.
                MyApplication.isBluetoothConnection = false;
                mWriteQueue.clear();
                mWriting = false;
                mNotifying = false;
                gatt.close();
                // A callback from an older, already replaced GATT must not clear the current one.
                if (mGatt == gatt) {
                    mGatt = null;
                }
                sendToHandler(2, null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattCharacteristic characteristic = getCharacteristic(gatt, UUID_PEDOMETER_SERVICE, UUID_PEDOMETER_SEND);
            // If discovery failed or the band lacks the command characteristic, the link is
            // dropped, and the disconnect callback then reports 2.
            if (status != BluetoothGatt.GATT_SUCCESS || characteristic == null) {
                gatt.disconnect();
                return;
            }
            mNotifying = gatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor config = characteristic.getDescriptor(UUID_CLIENT_CONFIG);
            if (config != null) {
                config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // When the descriptor write starts, readiness waits for onDescriptorWrite. With no
                // descriptor, or a write that cannot start, the link is reported ready at once.
                if (gatt.writeDescriptor(config)) {
                    return;
                }
            }
            onReady(gatt);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Readiness follows any finished write of the configuration descriptor, whatever its
            // status.
            if (UUID_CLIENT_CONFIG.equals(descriptor.getUuid())) {
                onReady(gatt);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            synchronized (mWriteQueue) {
                // The end of the previous write, successful or not, frees the link for the next
                // queued frame.
                mWriting = false;
                writeNext();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Replies from other characteristics, or any that arrive while notifications are off,
            // are ignored.
            if (mNotifying && UUID_PEDOMETER_SEND.equals(characteristic.getUuid())) {
                mResolveData.resolve(characteristic.getValue(), mActivityHandler);
            }
        }
    };
}
