package com.VelveVan.b005.j_style_Pro.b005.tool;

/**
 * Time text helpers for the band frames.
 */
public class TimeUtil {

    /** Splits "HH:mm" into its hour and minute parts, for example "07:30" gives {"07", "30"}. */
    public static String[] splitTimeStr(String time) {
        String[] parts = time.trim().split(":");
        return new String[]{parts[0].trim(), parts.length > 1 ? parts[1].trim() : "0"};
    }
}
