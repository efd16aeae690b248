package com.VelveVan.b005.j_style_Pro.b005.calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for the band history: today's date as text, its parts, day differences.
 */
public class CalendarUtil {

    /** Now, formatted with the given pattern, for example "yyyy-MM-dd". */
    public static String getNowTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** Splits "yyyy-MM-dd" into {year, month, day}. */
    public static int[] splitNowTime(String date) {
        String[] parts = date.trim().split("-");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
    }

    /**
     * Whole days from date2 to date1 (both "yyyy-MM-dd"), as text: "3" when date1 is three days
     * later. An unreadable date gives "".
     */
    public static String getTwoDay(String date1, String date2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Date d1 = format.parse(date1);
            Date d2 = format.parse(date2);
            long days = Math.round((d1.getTime() - d2.getTime()) / (24.0 * 60 * 60 * 1000));
            return String.valueOf(days);
        } catch (ParseException e) {
            return "";
        }
    }

    /** The day after the given one, as {year, month, day} (month 1-12). */
    public static ArrayList<Integer> getTheDayAfter(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        ArrayList<Integer> result = new ArrayList<Integer>();
        result.add(calendar.get(Calendar.YEAR));
        result.add(calendar.get(Calendar.MONTH) + 1);
        result.add(calendar.get(Calendar.DAY_OF_MONTH));
        return result;
    }
}
