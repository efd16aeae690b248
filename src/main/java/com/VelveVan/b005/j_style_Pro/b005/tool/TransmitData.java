package com.VelveVan.b005.j_style_Pro.b005.tool;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Builds the 16-byte frames the band takes: byte 0 the command, bytes 1-14 its data, byte 15 the
 * low byte of the sum of bytes 0-14. Times go in BCD (12:45 is 0x12 0x45). The screens stage the
 * values here before asking the service for a command by its code.
 */
public class TransmitData {

    /** Height (cm), weight (kg), step length (cm), age, sex (1 male, 0 female), in that order. */
    public static final ArrayList<String> userInfo = new ArrayList<String>();
    /** The daily step goal. */
    public static int setDataGoald = 10000;
    /** The band name, at most 14 characters. */
    public static char[] devideID = new char[0];

    /** The frame for a command code; codes without data give a frame holding the code alone. */
    public static byte[] getFrame(int code) {
        byte[] frame = new byte[16];
        frame[0] = (byte) code;
        switch (code) {
            case 0x01: {
                Calendar now = Calendar.getInstance();
                frame[1] = toBcd(now.get(Calendar.YEAR) % 100);
                frame[2] = toBcd(now.get(Calendar.MONTH) + 1);
                frame[3] = toBcd(now.get(Calendar.DAY_OF_MONTH));
                frame[4] = toBcd(now.get(Calendar.HOUR_OF_DAY));
                frame[5] = toBcd(now.get(Calendar.MINUTE));
                frame[6] = toBcd(now.get(Calendar.SECOND));
                break;
            }
            case 0x02:
                for (int i = 0; i < userInfo.size() && i < 5; i++) {
                    frame[i + 1] = (byte) (int) Double.parseDouble(userInfo.get(i).trim());
                }
                break;
            case 0x0B:
                frame[1] = (byte) (setDataGoald >> 16);
                frame[2] = (byte) (setDataGoald >> 8);
                frame[3] = (byte) setDataGoald;
                break;
            case 0x3D:
                for (int i = 0; i < devideID.length && i < 14; i++) {
                    frame[i + 1] = (byte) devideID[i];
                }
                break;
            default:
                break;
        }
        frame[15] = checksum(frame);
        return frame;
    }

    /** A request with one data byte, such as 0x43 with the number of history days. */
    public static byte[] getFrame(byte code, byte data) {
        byte[] frame = new byte[16];
        frame[0] = code;
        frame[1] = data;
        frame[15] = checksum(frame);
        return frame;
    }

    /** The low byte of the sum of bytes 0-14. */
    public static byte checksum(byte[] frame) {
        int sum = 0;
        for (int i = 0; i < 15; i++) {
            sum += frame[i];
        }
        return (byte) (sum & 0xff);
    }

    public static byte toBcd(int value) {
        return (byte) (((value / 10) << 4) | (value % 10));
    }

    public static int fromBcd(byte value) {
        return ((value >> 4) & 0x0f) * 10 + (value & 0x0f);
    }
}
