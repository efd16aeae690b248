/*
 * A scripted test double for the band, built on Robolectric's Bluetooth shadows: switchOn()
 * registers the device and a connection interceptor, and accept() builds the service and puts Link
 * in front of the app's callback. Link tracks the connected GATT and queues each written frame for
 * take() on the main looper. take() records every frame, but answers only those that are 16 bytes
 * long with byte 15 equal to the byte-wrapped sum of bytes 0 to 14. Replies go through send(),
 * which posts them to the main looper and drops them if the link has closed by then. Daily counts
 * are kept per yyyymmdd of the band's own clock, so setClock() and endDay() decide which day
 * walk() and sleep() change.
 */
package com.elnora.band;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for the wrist band (a Bluetooth LE device), for runs under Robolectric's Bluetooth
 * shadows. switchOn() makes it advertise, so the app's scan finds it; it accepts the GATT
 * connection, takes every 16-byte frame written to its characteristic and answers by
 * notification from its own state: the clock, profile, goal, alarms and activity alarm it was
 * last sent, the steps it counts (walk) and the nights it records (sleep), day by day.
 */
public class StandInBand {

    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** One day of the band's memory. */
    private static class Day {
        int steps;
        int running;
        int bedHour;
        int bedMinute;
        int sleepMinutes;
        int deepMinutes;
    }

    public final String name;
    public final String address;
    private final int batteryPercent;
    private final int[] firmware;
    private final Handler air = new Handler(Looper.getMainLooper());
    private final Map<Integer, Day> days = new HashMap<Integer, Day>();
    private final Map<Integer, byte[]> alarms = new HashMap<Integer, byte[]>();
    /** Every frame the band took, in order. */
    public final List<byte[]> received = new ArrayList<byte[]>();

    private Calendar clock = Calendar.getInstance();
    private int heightCm = 170;
    private int weightKg = 70;
    private int strideCm = 70;
    private int goal = 10000;
    private String bandName;
    private byte[] activityAlarm = new byte[7];
    private int timeFormat = 1;
    private int orientation = 0;
    private boolean live;
    private int stepsSinceHeartRate;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic characteristic;

    public StandInBand(String name, String address, int batteryPercent, int major, int minor, int patch) {
        this.name = name;
        this.bandName = name;
        this.address = address;
        this.batteryPercent = batteryPercent;
        this.firmware = new int[]{major, minor, patch};
    }

    /** Turns the phone's Bluetooth on and starts advertising, so a scan finds the band. */
    public BluetoothDevice switchOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
        return device;
    }

    public boolean isConnected() {
        return gatt != null;
    }

    public String getBandName() {
        return bandName;
    }

    /** The wearer walks: today's count grows, and in live mode the band reports it at once. */
    public void walk(int steps) {
        today().steps += steps;
        stepsSinceHeartRate += steps;
        if (live && gatt != null) {
            send(liveFrame());
        }
    }

    /** The wearer runs: these steps count as steps and as running steps. */
    public void run(int steps) {
        today().running += steps;
        walk(steps);
    }

    /** Records last night's sleep on today's page. */
    public void sleep(int bedHour, int bedMinute, int minutes, int deepMinutes) {
        Day day = today();
        day.bedHour = bedHour;
        day.bedMinute = bedMinute;
        day.sleepMinutes = minutes;
        day.deepMinutes = deepMinutes;
    }

    /** The wearer sets the band's clock with its buttons. */
    public void setClock(Calendar time) {
        clock = (Calendar) time.clone();
    }

    /** The band's clock passes midnight. */
    public void endDay() {
        clock.add(Calendar.DAY_OF_MONTH, 1);
        clock.set(Calendar.HOUR_OF_DAY, 0);
        clock.set(Calendar.MINUTE, 0);
    }

    public byte[] lastReceived() {
        return received.isEmpty() ? null : received.get(received.size() - 1);
    }

    private void accept(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        ch.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(ch);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(ch);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Link());
        air.post(() -> shadow.notifyConnection(address));
    }

    /** Stands between the phone's GATT and the app's callback, seeing every frame written. */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            gatt = newState == android.bluetooth.BluetoothProfile.STATE_CONNECTED ? g : null;
            if (gatt == null) {
                live = false;
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            characteristic = g.getService(SERVICE).getCharacteristic(CHARACTERISTIC);
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            final byte[] frame = ch.getValue().clone();
            app.onCharacteristicWrite(g, ch, status);
            air.post(() -> take(frame));
        }
    }

    private void send(final byte[] frame) {
        air.post(() -> {
            if (gatt != null) {
                characteristic.setValue(frame);
                app.onCharacteristicChanged(gatt, characteristic, frame);
            }
        });
    }

    private void take(byte[] f) {
        received.add(f);
        if (f.length != 16 || sum(f) != f[15]) {
            return;
        }
        int command = f[0] & 0xff;
        switch (command) {
            case 0x01:
                clock = Calendar.getInstance();
                clock.clear();
                clock.set(2000 + bcd(f[1]), bcd(f[2]) - 1, bcd(f[3]), bcd(f[4]), bcd(f[5]), bcd(f[6]));
                ack(command);
                break;
            case 0x02:
                heightCm = f[1] & 0xff;
                weightKg = f[2] & 0xff;
                strideCm = f[3] & 0xff;
                ack(command);
                break;
            case 0x0B:
                goal = ((f[1] & 0xff) << 16) | ((f[2] & 0xff) << 8) | (f[3] & 0xff);
                ack(command);
                break;
            case 0x3D: {
                StringBuilder builder = new StringBuilder();
                for (int i = 1; i < 15 && f[i] != 0; i++) {
                    builder.append((char) (f[i] & 0xff));
                }
                bandName = builder.toString();
                ack(command);
                break;
            }
            case 0x37:
                timeFormat = f[1];
                ack(command);
                break;
            case 0x84:
                orientation = f[1];
                ack(command);
                break;
            case 0x23:
                alarms.put((int) f[1], java.util.Arrays.copyOfRange(f, 1, 12));
                ack(command);
                break;
            case 0x25:
                activityAlarm = java.util.Arrays.copyOfRange(f, 1, 8);
                ack(command);
                break;
            case 0x24: {
                byte[] alarm = alarms.get((int) f[1]);
                byte[] reply = new byte[12];
                reply[0] = 0x24;
                if (alarm != null) {
                    System.arraycopy(alarm, 0, reply, 1, alarm.length);
                } else {
                    reply[1] = f[1];
                }
                send(frame(reply));
                break;
            }
            case 0x26: {
                byte[] reply = new byte[8];
                reply[0] = 0x26;
                System.arraycopy(activityAlarm, 0, reply, 1, 7);
                send(frame(reply));
                break;
            }
            case 0x13:
                send(frame(new byte[]{0x13, (byte) batteryPercent}));
                break;
            case 0x27:
                send(frame(new byte[]{0x27, (byte) firmware[0], (byte) firmware[1], (byte) firmware[2]}));
                break;
            case 0x38:
                send(frame(new byte[]{0x38, (byte) timeFormat}));
                break;
            case 0x85:
                send(frame(new byte[]{(byte) 0x85, (byte) orientation}));
                break;
            case 0x09:
                live = true;
                send(liveFrame());
                break;
            case 0x0A:
                live = false;
                ack(command);
                break;
            case 0x96: {
                int rate = Math.min(180, 60 + stepsSinceHeartRate / 10);
                stepsSinceHeartRate = 0;
                send(frame(new byte[]{(byte) 0x96, (byte) rate}));
                break;
            }
            case 0x47:
                enterBootloader();
                break;
            case 0x43:
                for (int back = 0; back <= (f[1] & 0xff); back++) {
                    sendHistory(back);
                }
                break;
            default:
                ack(command);
                break;
        }
    }

    /**
     * The firmware update's command: the band drops the link and restarts in its DFU bootloader,
     * which advertises as "DfuTarg" at the next address, once a second for 30 s.
     */
    private void enterBootloader() {
        final BluetoothGatt link = gatt;
        air.post(() -> shadowOf(link).notifyDisconnection(address));
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        int last = (Integer.parseInt(address.substring(15), 16) + 1) & 0xff;
        final BluetoothDevice dfu = adapter.getRemoteDevice(address.substring(0, 15) + String.format("%02X", last));
        shadowOf(dfu).setName("DfuTarg");
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(dfu, null, -50, 0));
        for (int second = 1; second <= 30; second++) {
            air.postDelayed(() -> {
                for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                    scan.onLeScan(dfu, -50, new byte[0]);
                }
            }, second * 1000L);
        }
    }

    private void sendHistory(int back) {
        Calendar date = (Calendar) clock.clone();
        date.add(Calendar.DAY_OF_MONTH, -back);
        Day day = days.get(key(date));
        if (day == null) {
            day = new Day();
        }
        byte[] head = {0x43, 0, (byte) back, bcdOf(date.get(Calendar.YEAR) % 100),
                bcdOf(date.get(Calendar.MONTH) + 1), bcdOf(date.get(Calendar.DAY_OF_MONTH))};
        byte[] activity = new byte[15];
        System.arraycopy(head, 0, activity, 0, head.length);
        put(activity, 6, 3, day.steps);
        put(activity, 9, 3, calories(day.steps));
        put(activity, 12, 3, distance(day.steps));
        send(frame(activity));
        byte[] sleep = new byte[15];
        System.arraycopy(head, 0, sleep, 0, head.length);
        sleep[1] = 1;
        put(sleep, 6, 2, day.steps / 100);
        put(sleep, 8, 2, day.sleepMinutes);
        put(sleep, 10, 2, day.deepMinutes);
        sleep[12] = bcdOf(day.bedHour);
        sleep[13] = bcdOf(day.bedMinute);
        sleep[14] = (byte) Math.min(255, day.steps * 100 / goal);
        send(frame(sleep));
    }

    private byte[] liveFrame() {
        int steps = today().steps;
        byte[] f = new byte[15];
        f[0] = 0x09;
        put(f, 1, 3, steps);
        put(f, 4, 2, today().running);
        put(f, 6, 3, calories(steps));
        put(f, 9, 3, distance(steps));
        put(f, 12, 2, steps / 100);
        f[14] = (byte) Math.min(180, 60 + stepsSinceHeartRate / 10);
        return frame(f);
    }

    /** Hundredths of a km walked with the stride the band was sent. */
    private int distance(int steps) {
        return steps * strideCm / 1000;
    }

    /** Hundredths of a kcal: about 1.04 kcal per kg per km. */
    private int calories(int steps) {
        return (int) ((long) weightKg * distance(steps) * 104 / 100);
    }

    private Day today() {
        int key = key(clock);
        Day day = days.get(key);
        if (day == null) {
            day = new Day();
            days.put(key, day);
        }
        return day;
    }

    private static int key(Calendar c) {
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    private void ack(int command) {
        send(frame(new byte[]{(byte) command}));
    }

    private static void put(byte[] f, int start, int length, int value) {
        for (int i = start + length - 1; i >= start; i--) {
            f[i] = (byte) value;
            value >>= 8;
        }
    }

    private static byte[] frame(byte[] data) {
        byte[] f = new byte[16];
        System.arraycopy(data, 0, f, 0, Math.min(15, data.length));
        f[15] = sum(f);
        return f;
    }

    private static byte sum(byte[] f) {
        int s = 0;
        for (int i = 0; i < 15; i++) {
            s += f[i];
        }
        return (byte) s;
    }

    private static int bcd(byte b) {
        return ((b >> 4) & 0x0f) * 10 + (b & 0x0f);
    }

    private static byte bcdOf(int v) {
        return (byte) (((v / 10) << 4) | (v % 10));
    }
}
