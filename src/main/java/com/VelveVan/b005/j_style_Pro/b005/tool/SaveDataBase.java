/*
 * Keeps the band's synced days and a small key/value store in the SQLite file pedometer.db. Each
 * static method builds a new SaveDateBaseHelp, opens the database, does one query or write, and
 * closes the handle, so callers hold no connection between calls. savePedoMeter deletes any row
 * for the same year, month and day before it inserts, so rows written through it stay one per day.
 * getPeodeterInfo reads that row back by the same three values.
 */
package com.VelveVan.b005.j_style_Pro.b005.tool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.VelveVan.b005.j_style_Pro.b005.entity.PedoMeter;

/**
 * The band's local store: one db_pedometer_info row per synced day, and the user_info key/value
 * pairs (the last band address and sync date).
 */
public class SaveDataBase {

    /**
     * Public, so other code can name the day table; the user info table is reached only through
     * the methods here.
     */
    public static final String DB_PEDOMETER_INFO = "db_pedometer_info";
    private static final String USER_INFO = "user_info";

    /**
     * Schema version 1; the two tables are created together the first time a handle is opened.
     */
    public static class SaveDateBaseHelp extends SQLiteOpenHelper {

        public SaveDateBaseHelp(Context context) {
            super(context, "pedometer.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + DB_PEDOMETER_INFO + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "pedometer_year INTEGER, pedometer_month INTEGER, pedometer_day INTEGER, "
                    + "pedometer_steps INTEGER, pedometer_calories INTEGER, pedometer_distance INTEGER, "
                    + "pedometer_activity_time INTEGER, pedometer_sleep_time INTEGER, "
                    + "pedometer_goal INTEGER, pedometer_slept TEXT)");
            db.execSQL("CREATE TABLE " + USER_INFO + " (info_key TEXT PRIMARY KEY, info_value TEXT)");
        }

        /**
         * Runs only when the version passed to super is raised: both tables are dropped and
         * rebuilt, losing every stored day and user info value.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + DB_PEDOMETER_INFO);
            db.execSQL("DROP TABLE IF EXISTS " + USER_INFO);
            onCreate(db);
        }
    }

    public static void saveUserInfo(Context context, String key, String value) {
        SQLiteDatabase db = new SaveDateBaseHelp(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("info_key", key);
        values.put("info_value", value);
        // info_key is the primary key, so saving an existing key replaces its row instead of
        // adding a second one.
        db.insertWithOnConflict(USER_INFO, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    /** The stored value, or "" when none was saved. */
    public static String getUserInfo(Context context, String key) {
        SQLiteDatabase db = new SaveDateBaseHelp(context).getReadableDatabase();
        Cursor cursor = db.query(USER_INFO, new String[]{"info_value"}, "info_key = ?",
                new String[]{key}, null, null, null);
        // Stays "" when no row has the key, so callers can test for the empty string rather than
        // null.
        String value = "";
        if (cursor.moveToFirst()) {
            value = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return value;
    }

    /** Stores one day, replacing the row that day already had. */
    public static void savePedoMeter(Context context, PedoMeter p) {
        SQLiteDatabase db = new SaveDateBaseHelp(context).getWritableDatabase();
        // The selection arguments must be strings; the day's numbers are converted here and
        // compared against the INTEGER columns.
        String[] day = {String.valueOf(p.year), String.valueOf(p.month), String.valueOf(p.day)};
        // Clearing the day first turns the insert below into a replace, since the table has no
        // unique key on the date.
        db.delete(DB_PEDOMETER_INFO, "pedometer_year = ? AND pedometer_month = ? AND pedometer_day = ?", day);
        ContentValues values = new ContentValues();
        values.put("pedometer_year", p.year);
        values.put("pedometer_month", p.month);
        values.put("pedometer_day", p.day);
        values.put("pedometer_steps", p.steps);
        values.put("pedometer_calories", p.calories);
        values.put("pedometer_distance", p.distance);
        values.put("pedometer_activity_time", p.activityTtime);
        values.put("pedometer_sleep_time", p.sleepTime);
        values.put("pedometer_goal", p.dailyGoal);
        values.put("pedometer_slept", p.slept);
        db.insert(DB_PEDOMETER_INFO, null, values);
        db.close();
    }

    /** The stored day, or null when that day was never synced. Month is 1-12. */
    public static PedoMeter getPeodeterInfo(Context context, int year, int month, int day) {
        SQLiteDatabase db = new SaveDateBaseHelp(context).getReadableDatabase();
        Cursor c = db.query(DB_PEDOMETER_INFO, null,
                "pedometer_year = ? AND pedometer_month = ? AND pedometer_day = ?",
                new String[]{String.valueOf(year), String.valueOf(month), String.valueOf(day)},
                null, null, null);
        PedoMeter p = null;
        // If several rows share the date, only the first one the cursor returns is read.
        if (c.moveToFirst()) {
            p = new PedoMeter();
            // The date fields come from the arguments, which the query has already matched, rather
            // than from the cursor.
            p.year = year;
            p.month = month;
            p.day = day;
            p.steps = c.getInt(c.getColumnIndex("pedometer_steps"));
            p.calories = c.getInt(c.getColumnIndex("pedometer_calories"));
            p.distance = c.getInt(c.getColumnIndex("pedometer_distance"));
            p.activityTtime = c.getInt(c.getColumnIndex("pedometer_activity_time"));
            p.sleepTime = c.getInt(c.getColumnIndex("pedometer_sleep_time"));
            p.dailyGoal = c.getInt(c.getColumnIndex("pedometer_goal"));
            p.slept = c.getString(c.getColumnIndex("pedometer_slept"));
        }
        c.close();
        db.close();
        return p;
    }
}
