/*
 * Reads the device's current date once, when the object is built, and returns each part as plain
 * decimal text with no zero padding. A page built just before midnight keeps the earlier date.
 */
package com.VelveVan.b005.j_style_Pro.b005.calendar;

import java.util.Calendar;

/**
 * The date a fitness page shows, taken as today when created.
 */
public class CalendarData {

    private final int currentYear;
    private final int currentMonth;
    private final int currentDay;

    public CalendarData() {
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January is stored as 1 here.
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public String getCurrentYear() {
        return String.valueOf(currentYear);
    }

    /** Month 1-12. */
    public String getCurrentMonth() {
        return String.valueOf(currentMonth);
    }

    public String getCurrentDay() {
        return String.valueOf(currentDay);
    }
}
