/*
 * resolve checks each frame, then by its command byte does one of three things. It posts a bare
 * status message, stores a reading in Globals and broadcasts, or passes decoded fields in a
 * Bundle. History replies go to resolveHistory, which merges the two frames of each day by
 * days-before-today and saves the day once both are in. The sync counters and the half days are
 * static and guarded by partialDays. syncDataThread1 resets them and sets the number of days that
 * marks the end.
 */
package com.VelveVan.b005.j_style_Pro.b005.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.VelveVan.b005.j_style_Pro.b005.entity.PedoMeter;
import com.prilalia.utils.Globals;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Reads each 16-byte frame the band sends (byte 0 the command it answers, byte 15 the low byte of
 * the sum of bytes 0-14; frames failing that check are dropped) and hands it on as the MyHandler
 * message and the broadcast its readers wait for.
 * <p>
 * History (0x43): two frames per day, byte 1 the kind, byte 2 days before today, bytes 3-5 the date
 * (BCD yy MM dd). Kind 0: steps (6-8), calories in hundredths (9-11), distance in hundredths of a km
 * (12-14). Kind 1: active minutes (6-7), minutes slept (8-9), deep sleep minutes (10-11), bed time
 * (12-13, BCD HH mm), percent of the step goal (14). Numbers are big-endian.
 */
public class ResolveData {

    private static final String TAG = ResolveData.class.getName();

    /** Days still awaited by the running sync, and the days half received. */
    private static int expectedDays = 0;
    /**
     * Complete days stored since syncDataThread1; compared with expectedDays to detect the end of
     * the sync.
     */
    private static int storedDays = 0;
    /**
     * Days with only one of their two frames, keyed by the offset byte. An entry is removed once
     * the day is complete.
     */
    private static final SparseArray<PedoMeter> partialDays = new SparseArray<PedoMeter>();
    /**
     * Bit mask per offset: 1 after the kind 0 frame, 2 after kind 1, 3 when both are in.
     */
    private static final SparseArray<Integer> partsReceived = new SparseArray<Integer>();

    private final Context context;

    public ResolveData(Context context) {
        this.context = context;
    }

    /**
     * Prepares for a history sync of MyApplication.saveDataTimes days before today plus today;
     * the band's answer to command (0x43) then fills one db_pedometer_info row per day.
     */
    public static void syncDataThread1(byte command, Context context) {
        synchronized (partialDays) {
            // Today counts too, so saveDataTimes 6 expects 7 days.
            expectedDays = MyApplication.saveDataTimes + 1;
            storedDays = 0;
            // Halves left from an earlier, unfinished sync are dropped so they cannot merge with
            // the new frames.
            partialDays.clear();
            partsReceived.clear();
        }
        Log.i(TAG, "sync " + Integer.toHexString(command & 0xff) + " for " + expectedDays + " days");
    }

    public void resolve(byte[] frame, Handler handler) {
        // Any length other than 16 is rejected, longer buffers included.
        if (frame == null || frame.length != 16 || TransmitData.checksum(frame) != frame[15]) {
            Log.e(TAG, "frame dropped");
            return;
        }
        int command = frame[0] & 0xff;
        switch (command) {
            // Acknowledgements carry no data: each command maps to a fixed MyHandler code, for
            // example 0x01 to 10. Several setting commands share 16.
            case 0x01:
                send(handler, 10, null);
                break;
            case 0x02:
                send(handler, 9, null);
                break;
            case 0x3D:
                send(handler, 11, null);
                break;
            case 0x0B:
                send(handler, 12, null);
                break;
            case 0x25:
                send(handler, 13, null);
                break;
            case 0x23:
                send(handler, 14, null);
                break;
            case 0x12:
                send(handler, 15, null);
                break;
            case 0x0D:
            case 0x0F:
            case 0x2E:
            case 0x37:
            case 0x51:
            case 0x53:
            case 0x84:
                send(handler, 16, null);
                break;
            case 0x13:
                // Byte 1 is read unsigned, so a raw 0xFF becomes 255, not -1.
                Globals.bandBatteryPercent = String.valueOf(frame[1] & 0xff);
                context.sendBroadcast(new Intent("com.elnora.BATTERY_STATUS"));
                break;
            case 0x27:
                // Three unsigned bytes joined by dots: bytes 1, 4, 0 give "1.4.0".
                Globals.softwareVersion = (frame[1] & 0xff) + "." + (frame[2] & 0xff) + "." + (frame[3] & 0xff);
                context.sendBroadcast(new Intent("com.elnora.ACTION_DATA_AVAILABLE"));
                break;
            case 0x38:
                // 0 means 12-hour mode; any other value means 24-hour.
                Globals.timeMode = frame[1] == 0 ? "12 hrs" : "24 hrs";
                break;
            case 0x85:
                Globals.displayDirection = frame[1];
                break;
            case 0x09: {
                ArrayList<String> times = new ArrayList<String>();
                // Six big-endian fields go out as decimal strings in this order: offset 1 (3
                // bytes), 4 (2), 6 (3), 9 (3), 12 (2) and 14 (1).
                times.add(String.valueOf(number(frame, 1, 3)));
                times.add(String.valueOf(number(frame, 4, 2)));
                times.add(String.valueOf(number(frame, 6, 3)));
                times.add(String.valueOf(number(frame, 9, 3)));
                times.add(String.valueOf(number(frame, 12, 2)));
                times.add(String.valueOf(frame[14] & 0xff));
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("HOME_TIMES", times);
                send(handler, 4, bundle);
                context.sendBroadcast(new Intent("com.elnora.STEPS_RECEIVED"));
                break;
            }
            case 0x96: {
                Globals.heartRate = String.valueOf(frame[1] & 0xff);
                Bundle bundle = new Bundle();
                // The whole raw frame goes along, not only the heart rate byte.
                bundle.putSerializable("HEART_RATE", frame);
                send(handler, 99, bundle);
                break;
            }
            case 0x24: {
                // Bytes 1 to 11 inclusive give eleven hex strings. Globals keeps them joined as 22
                // characters.
                ArrayList<String> alarm = hexList(frame, 1, 11);
                Globals.bandAlarmData = join(alarm);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("ALARM", alarm);
                send(handler, 36, bundle);
                context.sendBroadcast(new Intent("com.elnora.ALARM_DATA_RECEIVED"));
                break;
            }
            case 0x26: {
                Bundle bundle = new Bundle();
                // Bytes 1 to 7 inclusive as hex; the raw frame also goes out as the broadcast
                // extra.
                bundle.putStringArrayList("ACTIVITY_ALARM", hexList(frame, 1, 7));
                send(handler, 38, bundle);
                Intent intent = new Intent("com.youhong.ACTION_DATA_AVAILABLE");
                intent.putExtra("com.youhong.EXTRA.DATA", frame);
                context.sendBroadcast(intent);
                break;
            }
            case 0x43:
                resolveHistory(frame, handler);
                break;
            default:
                break;
        }
    }

    private void resolveHistory(byte[] frame, Handler handler) {
        // Any kind other than 0 is read as the sleep half.
        int kind = frame[1];
        int offset = frame[2] & 0xff;
        PedoMeter complete = null;
        int stored;
        synchronized (partialDays) {
            // The first frame of a day creates its record, and the second fills the same object.
            PedoMeter day = partialDays.get(offset);
            if (day == null) {
                day = new PedoMeter();
                partialDays.put(offset, day);
                partsReceived.put(offset, 0);
            }
            // Both frames carry the date, so each writes it and the later one stands. The
            // two-digit year is taken as 20yy.
            day.year = 2000 + TransmitData.fromBcd(frame[3]);
            day.month = TransmitData.fromBcd(frame[4]);
            day.day = TransmitData.fromBcd(frame[5]);
            if (kind == 0) {
                day.steps = number(frame, 6, 3);
                day.calories = number(frame, 9, 3);
                day.distance = number(frame, 12, 3);
            } else {
                day.activityTtime = number(frame, 6, 2);
                day.sleepTime = number(frame, 8, 2);
                // Builds the PedoMeter.slept form that CharSleepView reads back. Bed 23:30 with
                // 420 minutes slept and 95 deep gives "23:30,420,95".
                day.slept = String.format(Locale.US, "%02d:%02d,%d,%d", TransmitData.fromBcd(frame[12]),
                        TransmitData.fromBcd(frame[13]), day.sleepTime, number(frame, 10, 2));
                day.dailyGoal = frame[14] & 0xff;
            }
            // OR makes a repeated half harmless: kind 0 twice still leaves 1, and the day
            // completes only at 1|2 = 3.
            int parts = partsReceived.get(offset) | (kind == 0 ? 1 : 2);
            partsReceived.put(offset, parts);
            if (parts == 3) {
                complete = day;
                // Removed so a later frame with the same offset starts a new day.
                partialDays.remove(offset);
                partsReceived.remove(offset);
                storedDays++;
            }
            // Copied under the lock, so the checks below use the count as this frame left it.
            stored = storedDays;
        }
        // Each half sends its own broadcast, whether or not the day is complete.
        context.sendBroadcast(new Intent(kind == 0 ? "com.elnora.DAILY_ACTIVITY_RECEIVED"
                : "com.elnora.SLEEP_ACTIVITY_RECEIVED"));
        if (complete == null) {
            return;
        }
        // Saving and messaging run outside the lock.
        SaveDataBase.savePedoMeter(context, complete);
        MyApplication.getInstance().mPedoMeter = complete;
        Bundle progress = new Bundle();
        // Progress codes start at 200: the third stored day sends 203.
        progress.putInt("HOME_GOALD", 200 + stored);
        send(handler, 6, progress);
        // Equality only: with expectedDays 7, the end message 107 follows 207 after the seventh
        // day, and an eighth day does not send it again.
        if (stored == expectedDays) {
            // MyHandler takes 101-199 as the end of the sync.
            Bundle end = new Bundle();
            end.putInt("HOME_GOALD", 100 + stored);
            send(handler, 6, end);
        }
    }

    private static void send(Handler handler, int what, Bundle data) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(what);
        if (data != null) {
            msg.setData(data);
        }
        handler.sendMessage(msg);
    }

    /** Big-endian unsigned number from length bytes at start. */
    static int number(byte[] frame, int start, int length) {
        int value = 0;
        for (int i = start; i < start + length; i++) {
            // Each byte shifts the total left by 8 bits: bytes 01 02 03 give 0x010203 = 66051.
            value = (value << 8) | (frame[i] & 0xff);
        }
        return value;
    }

    /** Bytes from..to as 2-digit upper-case hex strings, the form MyHandler reads. */
    static ArrayList<String> hexList(byte[] frame, int from, int to) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            // Masking first keeps each byte in 00-FF, so -1 becomes "FF".
            list.add(String.format("%02X", frame[i] & 0xff));
        }
        return list;
    }

    private static String join(ArrayList<String> list) {
        StringBuilder builder = new StringBuilder();
        for (String s : list) {
            builder.append(s);
        }
        return builder.toString();
    }
}
