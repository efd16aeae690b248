/*
 * Builds 16-byte command frames for a connected device's alarm slots, and converts alarm times
 * between 24-hour and 12-hour text. enableOrDisableAlarm and readAlarm fill a frame and put
 * getCRCvalue's checksum in its last byte. They pass the frame to the application's Bluetooth
 * service only when that service exists and the connection flag is set. The format helpers use
 * SimpleDateFormat with the default locale, and is24Format reports the device's clock setting so
 * callers can choose which form to show.
 */
package com.VelveVan.b005.jump;

import android.text.format.DateFormat;
import android.util.Log;

import com.VelveVan.b005.j_style_Pro.b005.tool.BluetoothLeService;
import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.VelveVan.b005.j_style_Pro.b005.tool.TimeUtil;
import com.elnora.lycoslife.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The type Alarm utils.
 */
public class AlarmUtils {

    /**
     * Enable or disable alarm.
     *
     * @param dto          the dto
     * @param postion      the postion
     * @param isCheckchage the is checkchage
     */
    public static void enableOrDisableAlarm(final AlaramDTO dto, int postion, boolean
            isCheckchage) {
        Log.i("AlarmsUtils", "Go to send the alarm");
        // arr[0] is used as the hour text and arr[1] as the minute text below.
        String[] arr = TimeUtil.splitTimeStr(dto.getaTime());
        int hour = 0, votelity = 0;
        // Frame layout: byte 0 is the command, byte 1 the slot, byte 2 the on/off flag, bytes 3
        // and 4 the hour and minute, bytes 5 to 11 the day flags starting with Sunday, bytes 12 to
        // 14 stay zero, and byte 15 is the checksum.
        byte[] bt = new byte[16];
        bt[0] = 0x23;
        bt[1] = (byte) postion;
        // A checked switch writes 2 and an unchecked one writes 0.
        if (isCheckchage) {
            bt[2] = 2;
        } else {
            bt[2] = 0;
        }
        // Each decimal digit goes into its own nibble, so the hour text "15" becomes 1*16+5 = 0x15
        // (21), while "7" stays 7. Text of any other length leaves the value at 0.
        if (arr[0].length() == 1) {
            hour = Integer.parseInt(arr[0]);
        } else if (arr[0].length() == 2) {
            hour = Integer.parseInt(String.valueOf(arr[0].charAt(0))) * 16 + Integer.parseInt(String
                    .valueOf(arr[0].charAt(1)));
        }
        // Minutes use the same digit-per-nibble packing: "45" becomes 4*16+5 = 0x45 (69).
        if (arr[1].length() == 1) {
            votelity = Integer.parseInt(arr[1]);
        } else if (arr[1].length() == 2) {
            votelity = Integer.parseInt(String.valueOf(arr[1].charAt(0))) * 16 + Integer.parseInt
                    (String.valueOf(arr[1].charAt(1)));
        }
        bt[3] = (byte) hour;
        bt[4] = (byte) votelity;
        // Each day flag is 1 when the alarm's day text contains that day's name from the current
        // string resources, so the stored day text must use the same names as those resources.
        if (!dto.getAlarmWeeks().contains(MyApplication.getInstance().getResources()
                .getString(R.string.weeks_sunday))) {
            bt[5] = 0;
        } else {
            bt[5] = 1;
        }
        if (!dto.getAlarmWeeks().contains(MyApplication.getInstance().getResources()
                .getString(R.string.weeks_monday))) {
            bt[6] = 0;
        } else {
            bt[6] = 1;
        }
        if (!dto.getAlarmWeeks().contains(MyApplication.getInstance().getResources()
                .getString(R.string.weeks_tuesday))) {
            bt[7] = 0;
        } else {
            bt[7] = 1;
        }
        if (!dto.getAlarmWeeks().contains(MyApplication.getInstance().getResources()
                .getString(R.string.weeks_wednesday))) {
            bt[8] = 0;
        } else {
            bt[8] = 1;
        }
        if (!dto.getAlarmWeeks().contains(MyApplication.getInstance().getResources()
                .getString(R.string.weeks_thursday))) {
            bt[9] = 0;
        } else {
            bt[9] = 1;
        }
        if (!dto.getAlarmWeeks().contains(MyApplication.getInstance().getResources()
                .getString(R.string.weeks_friday))) {
            bt[10] = 0;
        } else {
            bt[10] = 1;
        }
        if (!dto.getAlarmWeeks().contains(MyApplication.getInstance().getResources()
                .getString(R.string.weeks_Saturday))) {
            bt[11] = 0;
        } else {
            bt[11] = 1;
        }
        // The checksum must be computed last, while byte 15 is still zero, because getCRCvalue
        // adds every byte, including the final one.
        bt[15] = getCRCvalue(bt);
        // Without a service or a connection, the frame is only logged and dropped, and the caller
        // gets no signal.
        if (MyApplication.getInstance().mService != null && MyApplication.isBluetoothConnection) {
            MyApplication
                    .getInstance()
                    .mService
                    .writeDataToPedometer(
                            BluetoothLeService.UUID_PEDOMETER_SERVICE,
                            BluetoothLeService.UUID_PEDOMETER_SEND,
                            bt);
        } else {
            Log.i("AlarmsUtils", "device does not connected");
            return;
        }

    }

    /**
     * Gets crc value.
     *
     * @param data the data
     * @return the crc value
     */
    private static byte getCRCvalue(byte[] data) {
        // Adds the signed value of every byte and keeps the low 8 bits, so bytes above 127 still
        // give the right result modulo 256. For example, readAlarm's frame 0x24, 2, zeros… gives
        // 36 + 2 = 38 (0x26).
        int crc = data[0];
        for (int i = 0; i < data.length - 1; i++) {
            crc += data[i + 1];
        }
        byte crc_value = (byte) (crc & 0xFF);
        return crc_value;
    }

    /**
     * Is 24 format boolean.
     *
     * @return the boolean
     */
    public static boolean is24Format() {
        return DateFormat.is24HourFormat(MyApplication.getInstance());
    }

    /**
     * Gets 24 hours time.
     *
     * @param fulltime the fulltime
     * @return the 24 hours time
     */
    public static String get24HoursTime(String fulltime) {
        // Parses 12-hour text such as "03:30 PM" and reformats it as "15:30". The AM/PM marker
        // must match the default locale.
        final SimpleDateFormat simpleDateFormat_24hour = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        Date date = null;
        try {
            date = sdf.parse(fulltime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return simpleDateFormat_24hour.format(date);
    }

    /**
     * Read alarm.
     *
     * @param index the index
     */
    public static void readAlarm(int index) {
        // Query frame: byte 0 is the read command and byte 1 the slot index, and bytes 2 to 14
        // stay zero. Unlike enableOrDisableAlarm, it logs nothing when the device is not
        // connected.
        byte[] bt = new byte[16];
        bt[0] = 0x24;
        bt[1] = (byte) index;
        bt[15] = getCRCvalue(bt);
        if (MyApplication.getInstance().mService != null && MyApplication.isBluetoothConnection) {
            MyApplication
                    .getInstance()
                    .mService
                    .writeDataToPedometer(
                            BluetoothLeService.UUID_PEDOMETER_SERVICE,
                            BluetoothLeService.UUID_PEDOMETER_SEND,
                            bt);
        }
    }

    /**
     * Gets 12 hours time.
     *
     * @param fulltime the fulltime
     * @return the 12 hours time
     */
    public static String get12HoursTime(String fulltime) {

        // The reverse of get24HoursTime: "15:30" becomes "03:30 PM", using the default locale's
        // marker.
        final SimpleDateFormat simpleDateFormat_12hour = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date date = null;
        try {
            date = sdf.parse(fulltime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return simpleDateFormat_12hour.format(date);
    }

    /**
     * Convert time_24 string.
     *
     * @param time24hours the time in 24-hour format
     * @return the time in 12-hour format, or an empty string on failure
     */
    public static String convertTime_24(String time24hours) {
        // Does the same conversion as get12HoursTime, but catches any failure and returns the
        // empty string it starts with.
        String finalDateTime = "";
        try {
            SimpleDateFormat sdf24hr = new SimpleDateFormat("HH:mm");
            SimpleDateFormat sdf12hr = new SimpleDateFormat("hh:mm a");
            Date date24 = sdf24hr.parse(time24hours);
            finalDateTime = sdf12hr.format(date24);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalDateTime;
    }

}
