package com.VelveVan.b005.j_style_Pro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The band alarms database. AlaramDAO closes every handle it is given, so each call opens a fresh
 * one: mode 0 readable, any other mode writable.
 */
public class DBHandler extends SQLiteOpenHelper {

    private static final String DB_NAME = "alarams.db";
    private static final int DB_VERSION = 1;

    private DBHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static SQLiteDatabase getDBObj(int mode, Context context) {
        DBHandler handler = new DBHandler(context.getApplicationContext());
        return mode == 0 ? handler.getReadableDatabase() : handler.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AlaramDAO reads the columns by position in this order.
        db.execSQL("CREATE TABLE Alarams (idAlaram INTEGER PRIMARY KEY AUTOINCREMENT, aTime TEXT, "
                + "alarmWeeks TEXT, activeStatus TEXT, visible TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS Alarams");
        onCreate(db);
    }
}
