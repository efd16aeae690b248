/*
 * Shared constants: web service endpoint strings, two component names in the package/class form
 * that ComponentName.flattenToString produces, and three small int codes named sleep, activity and
 * progress.
 */
package com.elnora.utils;

public class Constants {
    public static final String getStatusFirmwareAndApp = "http://vendor.example/webservices/api.php/FirmwareAppStatus/CheckStatus";
    public static final String getStatusFirmwareAndAppUpdate = "http://vendor.example/webservices/api.php/FirmwareUpdate/CheckUpdate";
    public static final String getFirmwareServerVersion = "http://vendor.example/webservices/api.php/update/viewVersion";
    public static final String accesabilityService = "com.elnora.lycoslife/com.elnora.accesability.PwdAccesability";
    public static final String idKyeboardElnora = "com.elnora.lycoslife/com.elnora.accesability.KeyboardPasswordManager";
    public static final int sleep = 2;
    public static final int activity = 3;
    public static final int progress = 1;
}
