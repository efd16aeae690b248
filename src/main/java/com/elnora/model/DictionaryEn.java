package com.elnora.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This object creates the dictionary for the Keyboard.
 */
public class DictionaryEn extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 2;
    private static String DATABASE_NAME = "DictionaryEn";


    public DictionaryEn(Context context,String DATABASE_NAME) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.DATABASE_NAME = DATABASE_NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase dbObj) {

        String words = "CREATE TABLE Words(idWord INTEGER PRIMARY KEY AUTOINCREMENT, word text, frequency integer)";
        dbObj.execSQL(words);

    }

    // Method is called during an upgrade of the database,
    // Ex, increase in version
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }



}
