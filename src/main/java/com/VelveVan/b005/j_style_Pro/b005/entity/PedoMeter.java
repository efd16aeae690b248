package com.VelveVan.b005.j_style_Pro.b005.entity;

/**
 * One day of band history, as stored in db_pedometer_info.
 */
public class PedoMeter {
    public int year;
    public int month;
    public int day;
    public int steps;
    /** Hundredths of a kilocalorie. */
    public int calories;
    /** Hundredths of a kilometre. */
    public int distance;
    /** Active minutes. */
    public int activityTtime;
    /** Minutes slept. */
    public int sleepTime;
    /** Percent of the step goal reached. */
    public int dailyGoal;
    /** The night's sleep as "HH:mm,total,deep": bed time, minutes slept, minutes of deep sleep. */
    public String slept = "";
}
