/*
 * Static helpers shared across the app: checks in the system secure settings whether this app's
 * own keyboard and accessibility service are switched on, height, weight and distance conversions,
 * text helpers, a share chooser, and date arithmetic. getNextAlarmString is where the methods work
 * together. It builds one candidate date for each selected weekday, picks the closest with
 * getNearestDate, splits the gap into parts with GetDifferenceBetweenDates, and assembles the
 * label from string resources through getStr. No mutable state is kept between calls; the class
 * holds only two constants.
 */
package com.elnora.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.accesability.KeyboardPasswordManager;
import com.elnora.lycoslife.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class appUtils {

    private static final String TAG = appUtils.class.getName();
    /**
     * Flattened component name in "package/class" form, compared, ignoring case, against each
     * entry of the enabled accessibility services setting.
     */
    private static final String ACCESSIBILITY_SERVICE_NAME = "com.elnora.lycoslife/com.elnora.accesability.PwdAccesability";

    /**
     * Check if permission for app as input keyboard is enable
     *
     * @param context
     * @return
     */
    public static boolean isInputMethodEnabled(Context context) {
        // The setting holds the flattened component name of the current default keyboard. If it
        // cannot be unflattened, defaultInputMethod is null and the equals below returns false, so
        // the check reports "not enabled".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        ComponentName defaultInputMethod = ComponentName.unflattenFromString(id);
        // Builds this app's keyboard service component, so the result is true only when that
        // service is the default keyboard, not merely installed or enabled.
        ComponentName myInputMethod = new ComponentName(context, KeyboardPasswordManager.class);
        return myInputMethod.equals(defaultInputMethod);
    }

    /**
     * Return a string value from resources.
     *
     * @param context
     * @param id
     * @return
     */
    public static String getStr(Context context, int id) {
        return context.getResources().getString(id);
    }

    /**
     * Check if permission for app as accessibility services is enable
     *
     * @param context
     * @return
     */
    public static boolean isAccesabilityActive(Context context) {
        // Stays 0 when the setting is missing (the exception is caught below), which the code
        // treats the same as accessibility being turned off.
        int accessibilityEnabled = 0;
        // The result flag; it stays false unless a matching entry is found.
        final boolean[] accessibilityFound = {false};
        try {
            accessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        // The service list is read only when the global accessibility flag is exactly 1. The list
        // is colon-separated, such as "a/b.C:d/e.F", and each entry is compared whole with
        // ACCESSIBILITY_SERVICE_NAME.
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();
                    if (accessibilityService.equalsIgnoreCase(ACCESSIBILITY_SERVICE_NAME)) {
                        Log.d("TAG", "We've found the correct setting - accessibility is switched on!");
                        accessibilityFound[0] = true;
                        // Stop at the first match; later entries cannot change the result.
                        break;
                    }
                }
            }
        }
        return accessibilityFound[0];
    }

    /**
     * Makes the view visible in case it was hidden, sets the text, then applies the regular font
     * through CommonUtils. Like any view change, it must run on the UI thread.
     */
    public static void setData(Context _context, String data, TextView _textView) {

        _textView.setVisibility(View.VISIBLE);
        _textView.setText(data);
        CommonUtils.setRegularFont(_textView, _context);

    }

    /**
     * Return a hour or minutes string from minutes value.
     *
     * @param minutes
     * @return
     */
    public static String getHoursOrMinutes(String minutes, Context context) {
        // The empty string is returned when minutes is not an integer; the catch below swallows
        // the exception.
        String result = "";
        try {
            int minutesInt = Integer.parseInt(minutes);
            // Below 60 the caller's original string is echoed with the minutes label, so "45"
            // gives "45 " plus that label. Zero and negative values also take this branch.
            if (minutesInt < 60) {
                result = minutes + " " + context.getResources().getString(R.string.parameter_clock_minutes_txt);
            } else {
                // Integer division drops the leftover minutes: "150" gives 2 and the plural label,
                // while "90" gives 1 and the singular label.
                int hoursInt = minutesInt / 60;
                if (hoursInt == 1) {
                    result = String.valueOf(hoursInt) + " " + context.getResources().getString(R.string.hour_alarm_activity);
                } else {
                    result = String.valueOf(hoursInt) + " " + context.getResources().getString(R.string.hours_alarm_activity);
                }
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Counts a hex string to int
     *
     * @param hexColor
     * @return
     */
    public static int hex2decimal(String hexColor) {
        // Each upper-cased character is looked up by its position in this table, so "ff" and "FF"
        // both give 15*16+15 = 255. An empty string gives 0.
        String digits = "0123456789ABCDEF";
        String hex = hexColor.toUpperCase();
        int val = 0;
        for (int i = 0; i < hex.length(); i++) {
            char c = hex.charAt(i);
            int d = digits.indexOf(c);
            val = 16 * val + d;
        }
        return val;
    }

    /**
     * Counts foot string to centimeters
     *
     * @param foot
     * @param inches
     * @return
     */
    public static double f2c(String foot, String inches) {
        double val0;
        double val1;

        // Blank or null parts count as 0. If foot parses but inches fails, the feet value is kept
        // and inches stays 0. If foot fails, inches is never parsed and both stay 0.
        double foots = 0;
        double inc = 0;

        try {
            if (foot != null && !foot.trim().isEmpty()) {
                foots = Double.parseDouble(foot);
            }

            if (inches != null && !inches.trim().isEmpty()) {
                inc = Double.parseDouble(inches);
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }

        // Only the feet part is rounded up to a whole centimetre; inches are added unrounded. For
        // example, "5" and "7" give ceil(152.4) = 153 plus 17.78, which is 170.78.
        val0 = Math.ceil(foots * 30.48);
        val1 = inc * 2.54;
        return val0 + val1;
    }

    /**
     * Counts pounds to kilograms
     *
     * @param lb
     * @return
     */
    public static double lb2Kg(double lb) {
        // The result goes through format, so 150 lb gives 68.0388555, which rounds to 68.0, and 0
        // lb gives -1.
        return format(0.45359237 * lb);
    }

    /**
     * Counts kilograms to pounds
     *
     * @param kg
     * @return
     */
    public static double kg2Lb(double kg) {
        // For example, 70 kg gives 154.3235834, which format rounds to 154.3.
        return format(2.20462262 * kg);
    }

    /**
     * Round a double to one decimal place. Returns -1 for zero.
     *
     * @param value
     * @return
     */
    private static double format(double value) {
        double result;
        if (value != 0) {
            // The pattern keeps at most one decimal and has no grouping separator. The US symbols
            // force '.' as the decimal mark whatever the device locale, so Double.valueOf can
            // parse the formatted text back. For example, 68.0388555 formats as "68", which parses
            // to 68.0.
            DecimalFormat df = new DecimalFormat("###.#", DecimalFormatSymbols.getInstance(Locale.US));
            result = Double.valueOf(df.format(value));
        } else {
            // Zero maps to -1 instead of 0, so callers receive -1 for a zero input.
            result = -1d;
        }
        return result;
    }

    /**
     * Return the length of a string. Each character outside the range 1..255 counts as 2.
     *
     * @param s
     * @return
     */
    public static int getWordCount(String s) {
        int i = 0;

        // The loop steps by char index, not by code point. A character outside the Basic
        // Multilingual Plane is therefore seen twice, once as its full code point and once as its
        // low surrogate, and adds 4. For example, "ab中" gives 1+1+2 = 4. A '\0' character also
        // counts as 2.
        for (int j = 0; j < s.length(); j++) {
            int c = Character.codePointAt(s, j);
            if (c > 0 && c <= 255) {
                i++;
            } else {
                i += 2;
            }
        }

        return i;
    }

    /**
     * Show share screen with the route information.
     *
     * @param context
     * @param steps
     * @param calories
     * @param distance
     * @param hours
     * @param uri
     * @param dateHours
     * @param distanaceFormat
     */
    public static void shareRouteContent(Context context, String steps, String calories, String distance, String hours, String uri, String dateHours, String distanaceFormat) {
        //Create the string content for share.
        String stringBuilderShare = context.getResources().getString(R.string.share_track_my_route) +
                " " + dateHours +
                "\nSteps:" + steps +
                "\nCalories:" + calories +
                "\nDistance:" + distance + " " + distanaceFormat +
                "\nHours:" + hours;

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("*/*");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, stringBuilderShare);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        context.startActivity(Intent.createChooser(sharingIntent, context.getResources().getString(R.string.share_track_my_route_title)));
    }

    /**
     * Return a km value to mi value.
     *
     * @param value
     * @return
     */
    public static double convertKmToMi(double value) {
        // 10 km gives 6.21 mi.
        return 0.621d * value;
    }

    /**
     * Return a mi value to km value
     *
     * @param value
     * @return
     */
    public static double convertMiToKm(double value) {
        // 5 mi gives 8.04672 km.
        return 1.609344d * value;
    }

    /**
     * Return the actual date formated.
     *
     * @return
     */
    public static String getDateNow() {

        Calendar c = Calendar.getInstance();
        // Day and month names follow the device's default locale, in the order weekday, day,
        // month, year.
        SimpleDateFormat df = new SimpleDateFormat("EEE, d MMM, yyyy", Locale.getDefault());
        return df.format(c.getTime());
    }

    /**
     * Converts cm to feet.
     *
     * @param adult_cmstr
     * @return
     */
    public static double[] c2f(String adult_cmstr) {
        // A non-numeric string throws NumberFormatException here; nothing in this method catches
        // it.
        double adult_cm = Double.parseDouble(adult_cmstr);
        double adult_foot = adult_cm / 30.48;
        // ft[0] keeps the fractional total in feet, and only its whole part is subtracted for the
        // inches. For example, 170 cm gives 5.577 ft and 66.929 - 60 = 6.929 in, so callers that
        // want whole feet must truncate ft[0] themselves.
        double adult_inch = adult_cm / 2.54 - ((int) adult_foot) * 12;

        double[] ft = new double[2];
        ft[0] = adult_foot;
        ft[1] = adult_inch;

        return ft;

    }

    /**
     * Counts age
     *
     * @param _year  birth year
     * @param _month birth month
     * @param _day   birth day
     * @return user age
     * @throws IllegalArgumentException if age < 0
     */
    public static int getAge(final int _year, final int _month, final int _day) {

        // Create a calendar object with the current date
        GregorianCalendar cal = new GregorianCalendar();
        // y, m and d are read from today's date before the same calendar is overwritten with the
        // birth date, so every later get reads the birth fields.
        int y, m, d, a;

        y = cal.get(Calendar.YEAR);
        m = cal.get(Calendar.MONTH);
        d = cal.get(Calendar.DAY_OF_MONTH);
        // _month is 1-based (January is 1), as the callers pass it; Calendar.MONTH is zero-based.
        cal.set(_year, _month - 1, _day);
        // This is the year difference, reduced by one below if the birthday has not come yet this
        // year. For example, a 30-year gap whose birth month is later than the current month, or
        // is the same month with a later day, gives 29.
        a = y - cal.get(Calendar.YEAR);
        if ((m < cal.get(Calendar.MONTH))
                || ((m == cal.get(Calendar.MONTH)) && (d < cal
                .get(Calendar.DAY_OF_MONTH)))) {
            --a;
        }
        // A birth date in the future gives a negative age, which is rejected instead of returned.
        if (a < 0)
            throw new IllegalArgumentException("Age < 0");
        return a;

    }

    /**
     * Splits the gap from startDate to endDate into {days, hours, minutes}; the leftover seconds
     * are not returned. For example, 93,784,000 ms is 1 day, 2 h, 3 min and 4 s, which gives {1,
     * 2, 3}. If endDate is earlier, Java division truncates toward zero, so every part is zero or
     * negative.
     */
    public static long[] GetDifferenceBetweenDates(Date startDate, Date endDate) {
        //milliseconds

        long different = endDate.getTime() - startDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        long[] difference = new long[3];
        difference[0] = elapsedDays;
        difference[1] = elapsedHours;
        difference[2] = elapsedMinutes;

        return difference;
    }

    /**
     * Returns the date nearest to the current time
     */
    public static Date getNearestDate(ArrayList<Date> listDate) {
        // now is captured once so that every comparison measures distance from the same instant.
        long now = System.currentTimeMillis();
        // The distance is absolute, so a past date can win over a future one. When two dates are
        // equally close, Collections.min keeps the one that comes first in the list. An empty list
        // throws NoSuchElementException.
        Date nearest = Collections.min(listDate, new Comparator<Date>() {
            @Override
            public int compare(Date d1, Date d2) {
                long diff1 = Math.abs(d1.getTime() - now);
                long diff2 = Math.abs(d2.getTime() - now);
                return Long.compare(diff1, diff2);
            }
        });
        return nearest;
    }

    /**
     * Return a string for the next label alarm.
     *
     * @param aTime
     * @param isWeeks
     * @param context
     * @return
     */
    public static String getNextAlarmString(String aTime, boolean[] isWeeks, Context context) {
        Calendar currentDate = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so isWeeks[i] stands for day i+1, with
        // isWeeks[0] being Sunday. isWeeks needs at least 7 entries and at least one true, because
        // getNearestDate fails on an empty list. aTime must be "H:mm" or "HH:mm".
        int daysInt = currentDate.get(Calendar.DAY_OF_WEEK);
        String[] resultTime = aTime.split(":");
        int hourSelected = Integer.parseInt(resultTime[0]);
        int minuteSelected = Integer.parseInt(resultTime[1]);

        ArrayList<Date> listAlarms = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            if (isWeeks[i]) {
                Calendar alarmDateCal = Calendar.getInstance();
                // A weekday earlier in the week moves to next week. For example, with today
                // Wednesday (4) and i = 1 (Monday, 2), the offset is 7 - 4 + 2 = 5 days.
                if ((i + 1) < daysInt) {
                    alarmDateCal.add(Calendar.DAY_OF_MONTH, (7 - daysInt) + (i + 1));
                } else if ((i + 1) > daysInt) {
                    alarmDateCal.add(Calendar.DAY_OF_MONTH, (i + 1) - daysInt);
                } else if ((i + 1) == daysInt) {
                    if (hourSelected < alarmDateCal.get(Calendar.HOUR_OF_DAY)) {
                        alarmDateCal.add(Calendar.DAY_OF_MONTH, 7);
                    } else if (hourSelected == alarmDateCal.get(Calendar.HOUR_OF_DAY)) {
                        if (minuteSelected <= alarmDateCal.get(Calendar.MINUTE)) {
                            alarmDateCal.add(Calendar.DAY_OF_MONTH, 7);
                        }
                    }
                }
                // The time is set after the day shift. Seconds and milliseconds are left as in the
                // current time, so the gap to currentDate comes out as whole minutes plus a few
                // milliseconds, which the truncating split ignores.
                alarmDateCal.set(Calendar.HOUR_OF_DAY, hourSelected);
                alarmDateCal.set(Calendar.MINUTE, minuteSelected);
                listAlarms.add(alarmDateCal.getTime());
            }
        }

        // Every candidate lies in the future, so the date nearest to now is the next alarm to
        // fire.
        Date nextAlarm = com.elnora.utils.appUtils.getNearestDate(listAlarms);
        long[] difference = com.elnora.utils.appUtils.GetDifferenceBetweenDates(currentDate.getTime(), nextAlarm);
        String daysStr = String.valueOf(difference[0]);
        String hoursStr = String.valueOf(difference[1]);
        String minutesStr = String.valueOf(difference[2]);

        // The label is the prefix, then each non-zero part with its singular or plural resource,
        // then the suffix. For example, {0, 2, 1} gives prefix + "2" + hours + "1" + minute +
        // suffix. Any spacing comes from the resource strings, and when all parts are zero only
        // the prefix and suffix remain.
        StringBuilder strAlarmNext = new StringBuilder();
        strAlarmNext.append(com.elnora.utils.appUtils.getStr(context, R.string.next_alarm_time));
        if (difference[0] != 0) {
            strAlarmNext.append(daysStr);
            if (difference[0] == 1) {
                strAlarmNext.append(com.elnora.utils.appUtils.getStr(context, R.string.next_alarm_day));
            } else {
                strAlarmNext.append(com.elnora.utils.appUtils.getStr(context, R.string.next_alarm_days));
            }
        }
        if (difference[1] != 0) {
            strAlarmNext.append(hoursStr);
            if (difference[1] == 1) {
                strAlarmNext.append(com.elnora.utils.appUtils.getStr(context, R.string.next_alarm_hour));
            } else {
                strAlarmNext.append(com.elnora.utils.appUtils.getStr(context, R.string.next_alarm_hours));
            }
        }
        if (difference[2] != 0) {
            strAlarmNext.append(minutesStr);
            if (difference[2] == 1) {
                strAlarmNext.append(com.elnora.utils.appUtils.getStr(context, R.string.next_alarm_minute));
            } else {
                strAlarmNext.append(com.elnora.utils.appUtils.getStr(context, R.string.next_alarm_minutes));
            }
        }
        strAlarmNext.append(com.elnora.utils.appUtils.getStr(context, R.string.next_alarm_now));

        return strAlarmNext.toString();
    }


}
