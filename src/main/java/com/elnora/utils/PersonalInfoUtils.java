/*
 * Converts stored body measurements between metric and imperial units and derives a step length
 * from height, writing each result through updateUserDataValue. The caller passes unit and value
 * strings as read from the database. Each of length, height and weight is converted only when its
 * unit is non-empty and differs from the target unit. Imperial lengths are stored as feet and
 * inches separated by one space, the form that setMetricUnits splits apart again.
 */
package com.elnora.utils;

import android.content.Context;
import android.database.Cursor;

import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.prilalia.utils.Globals;

import java.text.DecimalFormat;

public class PersonalInfoUtils {
    public static void setMetricUnits(String length_unitsFromDB, String lengthFromDB, PwdDatabaseHelper pwdDatabaseHelper, String height_unitsFromDB, String heightFromDB, String weight_unitsFromDB, String weightFromDB) {
        String ft;
        String in;
        String[] myLength;
        double i;
        // An empty unit string leaves both unit and value untouched; the comparison is
        // case-sensitive, so "CM" would count as non-metric.
        if(!length_unitsFromDB.isEmpty() && !length_unitsFromDB.equals("cm")) {
            // The unit is switched before the value is checked, so an empty value still ends up
            // marked as centimetres; the key is spelled "lenght_units" and must stay that way to
            // match the stored column.
            pwdDatabaseHelper.updateUserDataValue("lenght_units", "cm");
            if(!lengthFromDB.isEmpty()) {
                myLength = lengthFromDB.split(" ");
                // "5 10" gives feet "5" and inches "10", while a single number such as "6" gets
                // inches "0".
                if(myLength.length == 2) {
                    ft = myLength[0];
                    in = myLength[1];
                } else {
                    ft = myLength[0];
                    in = "0";
                }

                // The result of f2c is cut to an int before storing, dropping any fraction.
                i = appUtils.f2c(ft, in);
                pwdDatabaseHelper.updateUserDataValue("length", Integer.toString((int)i));
            }
        }

        if(!height_unitsFromDB.isEmpty() && !height_unitsFromDB.equals("cm")) {
            pwdDatabaseHelper.updateUserDataValue("height_units", "cm");
            if(!heightFromDB.isEmpty()) {
                myLength = heightFromDB.split(" ");
                if(myLength.length == 2) {
                    ft = myLength[0];
                    in = myLength[1];
                } else {
                    ft = myLength[0];
                    in = "0";
                }

                i = appUtils.f2c(ft, in);
                pwdDatabaseHelper.updateUserDataValue("height", Integer.toString((int)i));
            }
        }

        if(!weight_unitsFromDB.isEmpty() && !weight_unitsFromDB.equals("Kg")) {
            pwdDatabaseHelper.updateUserDataValue("weight_units", "Kg");
            if(!weightFromDB.isEmpty()) {
                // Double.parseDouble throws NumberFormatException for non-numeric text, and the
                // converted weight is truncated to an int.
                pwdDatabaseHelper.updateUserDataValue("weight", Integer.toString((int)appUtils.lb2Kg(Double.parseDouble(weightFromDB))));
            }
        }
    }

    public static void setImperialUnits(String length_unitsFromDB, String lengthFromDB, PwdDatabaseHelper pwdDatabaseHelper, String height_unitsFromDB, String heightFromDB, String weight_unitsFromDB, String weightFromDB) {
        if(!length_unitsFromDB.isEmpty() && !length_unitsFromDB.equals("ft")) {
            pwdDatabaseHelper.updateUserDataValue("lenght_units", "ft");
            if(!lengthFromDB.isEmpty()) {
                DecimalFormat df = new DecimalFormat("#.000");
                double[] dValue = appUtils.c2f(lengthFromDB);
                String strFt = Integer.toString((int)dValue[0]);
                // The pattern "#.000" always gives three decimals and omits a zero integer part,
                // so 10.5 becomes "10.500" and 0.25 becomes ".250".
                String strIn = String.valueOf(df.format(dValue[1]));
                // The single space is what setMetricUnits splits on.
                String fValue = strFt + " " + strIn;
                pwdDatabaseHelper.updateUserDataValue("length", fValue);
            }
        }

        if(!height_unitsFromDB.isEmpty() && !height_unitsFromDB.equals("ft")) {
            pwdDatabaseHelper.updateUserDataValue("height_units", "ft");
            if(!heightFromDB.isEmpty()) {
                DecimalFormat df = new DecimalFormat("#.000");
                double[] dValue = appUtils.c2f(heightFromDB);
                String strFt = Integer.toString((int)dValue[0]);
                String strIn = String.valueOf(df.format(dValue[1]));
                String fValue = strFt + " " + strIn;
                pwdDatabaseHelper.updateUserDataValue("height", fValue);
            }
        }

        if(!weight_unitsFromDB.isEmpty() && !weight_unitsFromDB.equals("Lbs")) {
            pwdDatabaseHelper.updateUserDataValue("weight_units", "Lbs");
            if(!weightFromDB.isEmpty()) {
                // Unlike the metric direction, the weight is stored as the full double text, not
                // truncated.
                pwdDatabaseHelper.updateUserDataValue("weight", String.valueOf(appUtils.kg2Lb(Double.parseDouble(weightFromDB))));
            }
        }
    }

    public static void updateStraightLenght(int heightInCms, PwdDatabaseHelper pwdDatabaseHelper, Context context) {
        int straightLenght = 0;
        Cursor cursor = pwdDatabaseHelper.getAllUserDataRecords();
        String gender;
        try {
            // Reads gender from the first user record only; with no rows it stays null, and the
            // cursor is closed either way.
            gender = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("gender")) : null;
        } finally {
            cursor.close();
        }

        // Compared against localised strings, so the stored gender must use the same wording as
        // the current locale.
        if(appUtils.getStr(context, R.string.bi_male).equals(gender)) {
            // Step length is a fixed share of height; 200 cm gives 83 for male and 82 for female
            // after truncation, and any other gender stores 0.
            straightLenght = (int)((double)heightInCms * 0.415);
        } else if (appUtils.getStr(context, R.string.bi_female).equals(gender)){
            straightLenght = (int)((double)heightInCms * 0.413);
        }

        pwdDatabaseHelper.updateUserDataValue("length", Integer.toString(straightLenght));
        // The unit is forced to centimetres because the value above is always in centimetres.
        pwdDatabaseHelper.updateUserDataValue("lenght_units", "cm");
        // Lets other code see that the basic information changed.
        Globals.basicInformationUpdated = true;

    }
}
