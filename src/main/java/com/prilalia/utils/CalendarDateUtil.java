/*
 * Finds the next date on which a given weekday falls, at a clock time passed as "hours:minutes".
 * There is one method per weekday; all follow the same steps and share no state. Each reads the
 * current moment from Calendar and moves forward to the target weekday by a day count taken modulo
 * 7. When today already is that weekday, it keeps today unless the requested time has passed, and
 * then moves one week on.
 */
package com.prilalia.utils;

import java.util.Calendar;
import java.util.Date;

public class CalendarDateUtil {


    /**
     * The time string must split on a colon into two integers; otherwise Integer.parseInt throws
     * NumberFormatException, and a string with no colon makes strings[1] throw
     * ArrayIndexOutOfBoundsException.
     */
    public Date nextSunday(String time) {
        String strings[] = time.split(":");
        Calendar cal = Calendar.getInstance();// current date
        int day = Calendar.DAY_OF_WEEK;
        int dayOfWeek = cal.get(day);

        if (dayOfWeek != Calendar.SUNDAY) {
            // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, and adding 7 before the modulo
            // keeps the count positive: on a Thursday (5) it is (1 + 7 - 5) % 7 = 3 days. This
            // branch excludes the target day, so the count lies between 1 and 6 and the day
            // reached is always in the future, needing no time check.
            int diffDays = (Calendar.SUNDAY + 7 - dayOfWeek) % 7;
            cal.add(Calendar.DAY_OF_YEAR, diffDays);
        } else {
            // Today's date at the requested hour and minute is compared with the current moment:
            // on a Sunday at 18:00, "07:30" is already past, so the calendar moves 7 days and the
            // result is the following Sunday at 07:30.
            Date today = new Date();
            Date dt = cal.getTime();

            dt.setHours(Integer.parseInt(strings[0]));
            dt.setMinutes(Integer.parseInt(strings[1]));
            if (dt.before(today)) {
                cal.add(Calendar.DAY_OF_YEAR, 7);
            }
        }
        // Reads the calendar again so any days added above are included; seconds and milliseconds
        // keep the values read from the clock at the start.
        Date dt = cal.getTime();
        dt.setHours(Integer.parseInt(strings[0]));
        dt.setMinutes(Integer.parseInt(strings[1]));
        return dt;
    }

    /**
     * Same steps with MONDAY (2) as target: on a Saturday (7) the count is (2 + 7 - 7) % 7 = 2
     * days.
     */
    public Date nextMonday(String time) {
        String strings[] = time.split(":");
        Calendar cal = Calendar.getInstance();// current date

        int day = Calendar.DAY_OF_WEEK;
        int dayOfWeek = cal.get(day);

        if (dayOfWeek != Calendar.MONDAY) {
            int diffDays = (Calendar.MONDAY + 7 - dayOfWeek) % 7;
            cal.add(Calendar.DAY_OF_YEAR, diffDays);
        } else {
            Date today = new Date();
            Date dt = cal.getTime();

            dt.setHours(Integer.parseInt(strings[0]));
            dt.setMinutes(Integer.parseInt(strings[1]));
            if (dt.before(today)) {
                cal.add(Calendar.DAY_OF_YEAR, 7);
            }
        }

        Date dt = cal.getTime();
        dt.setHours(Integer.parseInt(strings[0]));
        dt.setMinutes(Integer.parseInt(strings[1]));
        return dt;
    }

    /**
     * With TUESDAY (3) as target, a Sunday (1) gives (3 + 7 - 1) % 7 = 2 days ahead.
     */
    public Date nextTuesday(String time) {
        String strings[] = time.split(":");
        Calendar cal = Calendar.getInstance();// current date
        int day = Calendar.DAY_OF_WEEK;
        int dayOfWeek = cal.get(day);
        if (dayOfWeek != Calendar.TUESDAY) {
            int diffDays = (Calendar.TUESDAY + 7 - dayOfWeek) % 7;
            cal.add(Calendar.DAY_OF_YEAR, diffDays);
        } else {
            Date today = new Date();
            Date dt = cal.getTime();

            dt.setHours(Integer.parseInt(strings[0]));
            dt.setMinutes(Integer.parseInt(strings[1]));
            if (dt.before(today)) {
                cal.add(Calendar.DAY_OF_YEAR, 7);
            }
        }

        Date dt = cal.getTime();
        dt.setHours(Integer.parseInt(strings[0]));
        dt.setMinutes(Integer.parseInt(strings[1]));
        return dt;

    }

    /**
     * With WEDNESDAY (4) as target, a Friday (6) gives (4 + 7 - 6) % 7 = 5 days ahead.
     */
    public Date nextWednesday(String time) {
        String strings[] = time.split(":");
        Calendar cal = Calendar.getInstance();// current date
        int day = Calendar.DAY_OF_WEEK;
        int dayOfWeek = cal.get(day);
        if (dayOfWeek != Calendar.WEDNESDAY) {
            int diffDays = (Calendar.WEDNESDAY + 7 - dayOfWeek) % 7;
            cal.add(Calendar.DAY_OF_YEAR, diffDays);
        } else {
            Date today = new Date();
            Date dt = cal.getTime();

            dt.setHours(Integer.parseInt(strings[0]));
            dt.setMinutes(Integer.parseInt(strings[1]));
            if (dt.before(today)) {
                cal.add(Calendar.DAY_OF_YEAR, 7);
            }
        }


        Date dt = cal.getTime();
        dt.setHours(Integer.parseInt(strings[0]));
        dt.setMinutes(Integer.parseInt(strings[1]));
        return dt;
    }

    /**
     * With THURSDAY (5) as target, a Monday (2) gives (5 + 7 - 2) % 7 = 3 days ahead.
     */
    public Date nextThursday(String time) {
        String strings[] = time.split(":");
        Calendar cal = Calendar.getInstance();// current date
        int day = Calendar.DAY_OF_WEEK;
        int dayOfWeek = cal.get(day);

        if (dayOfWeek != Calendar.THURSDAY) {
            int diffDays = (Calendar.THURSDAY + 7 - dayOfWeek) % 7;
            cal.add(Calendar.DAY_OF_YEAR, diffDays);
        } else {
            Date today = new Date();
            Date dt = cal.getTime();

            dt.setHours(Integer.parseInt(strings[0]));
            dt.setMinutes(Integer.parseInt(strings[1]));
            if (dt.before(today)) {
                cal.add(Calendar.DAY_OF_YEAR, 7);
            }
        }
        Date dt = cal.getTime();
        dt.setHours(Integer.parseInt(strings[0]));
        dt.setMinutes(Integer.parseInt(strings[1]));
        return dt;
    }

    /**
     * With FRIDAY (6) as target, a Saturday (7) gives (6 + 7 - 7) % 7 = 6 days ahead.
     */
    public Date nextFriday(String time) {
        String strings[] = time.split(":");
        Calendar cal = Calendar.getInstance();// current date
        int day = Calendar.DAY_OF_WEEK;
        int dayOfWeek = cal.get(day);

        if (dayOfWeek != Calendar.FRIDAY) {
            int diffDays = (Calendar.FRIDAY + 7 - dayOfWeek) % 7;
            cal.add(Calendar.DAY_OF_YEAR, diffDays);
        } else {
            Date today = new Date();
            Date dt = cal.getTime();

            dt.setHours(Integer.parseInt(strings[0]));
            dt.setMinutes(Integer.parseInt(strings[1]));
            if (dt.before(today)) {
                cal.add(Calendar.DAY_OF_YEAR, 7);
            }
        }
        Date dt = cal.getTime();
        dt.setHours(Integer.parseInt(strings[0]));
        dt.setMinutes(Integer.parseInt(strings[1]));
        return dt;

    }

    public Date nextSaturday(String time) {
        String strings[] = time.split(":");
        Calendar cal = Calendar.getInstance();// current date
        int day = Calendar.DAY_OF_WEEK;

        int dayOfWeek = cal.get(day);

        if (dayOfWeek != Calendar.SATURDAY) {
            // SATURDAY is 7, which is 0 modulo 7, so the target drops out of the formula: a Monday
            // (2) gives (7 - 2) % 7 = 5 days.
            int diffDays = (7 - dayOfWeek) % 7;
            cal.add(Calendar.DAY_OF_YEAR, diffDays);
        } else {
            Date today = new Date();
            Date dt = cal.getTime();

            dt.setHours(Integer.parseInt(strings[0]));
            dt.setMinutes(Integer.parseInt(strings[1]));
            if (dt.before(today)) {
                cal.add(Calendar.DAY_OF_YEAR, 7);
            }
        }

        Date dt = cal.getTime();
        dt.setHours(Integer.parseInt(strings[0]));
        dt.setMinutes(Integer.parseInt(strings[1]));
        return dt;
    }

}
