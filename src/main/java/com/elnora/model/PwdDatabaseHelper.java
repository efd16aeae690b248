/*
 * Keeps one SQLite database for the app and exposes insert, update, delete and query methods for
 * its tables: saved logins, typed credential items, devices, settings, fitness data, dashboard
 * tiles and tracked routes. The nested SQLiteOpenHelper builds the schema on a fresh install or
 * steps an older one up to DATABASE_VERSION. The outer class holds the open handle in the public
 * database field. Most methods reopen that handle through the helper when they find it closed, so
 * the handle may be closed between calls. Credential writers set Globals.listUpdated and some NFC,
 * alarm and band writers set Globals.nfcListUpdated. Methods returning a Cursor leave closing it
 * to the caller, while those building lists, maps, strings or counts close theirs.
 */
package com.elnora.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.elnora.utils.LogInHelper;
import com.prilalia.utils.Globals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PwdDatabaseHelper {

    /**
     * The table and column strings below are the stored schema, not just labels. onCreate and
     * onUpgrade build tables from them, and every query names them. Editing a string does not
     * rename anything in an existing database, so queries against older installs would miss the
     * renamed column unless an upgrade step is added.
     */
    private static final String USERDATA_TABLE_NAME = "userdata";

    private static final String NFC_TABLE_NAME = "nfc";

    private static final String DATABASE_NAME = "passwordmanager.db";

    /**
     * Handed to SQLiteOpenHelper. When an installed database carries a lower number, onUpgrade
     * runs one switch case for each version up to this one. Raising it therefore needs a matching
     * case for the new number and the same schema change in onCreate, because a fresh install is
     * built directly at this version and never runs the upgrade cases.
     */
    private static final int DATABASE_VERSION = 60;

    /**
     * The saved-login table. Its rows carry an app package that getAccountsByUse matches on, and a
     * last_used stamp that getAllRecordsByLastUsed sorts by.
     */
    private static final String TABLE_NAME = "passwords";

    /**
     * Declared INTEGER PRIMARY KEY, so it aliases SQLite's rowid. An insert that leaves it out
     * gets one more than the largest id present, and the first row in an empty table gets 1.
     */
    private static final String PASSWORDS_COLUMN_ID = "_id";

    private static final String PASSWORDS_COLUMN_TITLE = "title";

    private static final String PASSWORDS_COLUMN_URL = "url";

    private static final String PASSWORDS_COLUMN_USER = "user";

    private static final String PASSWORDS_COLUMN_PASSWORD = "password";

    private static final String PASSWORDS_COLUMN_APPNAME = "appname";

    private static final String PASSWORDS_COLUMN_APPPKG = "apppkg";

    private static final String PASSWORDS_COLUMN_NOTE = "note";

    /**
     * Declared TEXT. savePasswordData puts an int here, which TEXT affinity stores as its decimal
     * text. selectRow compares this column with a bare number, and SQLite applies TEXT affinity to
     * that number before comparing, so id 7 matches a stored "7".
     */
    private static final String PASSWORDS_COLUMN_REFERENCE_NUMBER = "reference";

    /**
     * Set by the column default CURRENT_TIMESTAMP on insert and again by updateLastUsed. The value
     * is UTC text of the form YYYY-MM-DD HH:MM:SS, and such text sorts in time order as plain
     * text, so a DESC sort puts the most recent use first.
     */
    private static final String PASSWORDS_COLUMN_LAST_USED = "last_used";

    // columns for the userdata table

    private static final String USERDATA_COLUMN_ID = "_id";

    /**
     * updateUserDataRecord writes its units argument into this column.
     */
    private static final String USERDATA_COLUMN_MEASUREMENT_SYSTEM = "measurement_system";

    private static final String USERDATA_COLUMN_HEIGHT = "height";

    private static final String USERDATA_COLUMN_WEIGHT = "weight";

    private static final String USERDATA_COLUMN_LENGTH = "length";

    private static final String USERDATA_COLUMN_AGE = "age";

    private static final String USERDATA_COLUMN_GENDER = "gender";

    private static final String USERDATA_COLUMN_HEIGHT_UNITS = "height_units";

    private static final String USERDATA_COLUMN_WEIGHT_UNITS = "weight_units";

    /**
     * The stored column is spelled lenght_units. onCreate and saveUserData both use this constant,
     * so the string has to stay exactly as it is for databases that already hold it.
     */
    private static final String USERDATA_COLUMN_LENGHT_UNITS = "lenght_units";

    private static final String USERDATA_COLUMN_TIME = "time";

    private static final String USERDATA_COLUMN_GOAL = "daily_goal";

    /**
     * Older databases gain this column in upgrade step 54, while onCreate includes it directly.
     */
    private static final String USERDATA_BIRTHDAY = "birthday";

    // columns for the nfc table

    private static final String NFC_COLUMN_ID = "_id";

    private static final String NFC_COLUMN_DATA_SAVED = "data_saved";

    private static final String NFC_COLUMN_ACTION = "action";

    /**
     * Filled only by the column default when a row is inserted, to whole seconds. getAllNFCRecords
     * and getLastNFCRecord order by it.
     */
    private static final String NFC_COLUMN_LAST_USED = "last_used";

    private static final String WIZARD_TABLE_NAME = "wizard";

    private static final String WIZARD_COLUMN_ID = "_id";

    /**
     * Declared INTEGER. saveWizardData stores an int, while updateWizards binds a String. INTEGER
     * affinity stores numeric-looking text such as "2" as the number 2.
     */
    private static final String WIZARD_COLUMN_STATE = "state";

    //devices table

    private static final String DEVICES_TABLE_NAME = "devices";

    private static final String DEVICES_COLUMN_ID = "_id";

    private static final String DEVICES_COLUMN_NAME = "device_name";

    private static final String DEVICES_COLUMN_DEVICE_ID = "device_id";

    /**
     * getAllBluetoothDevicesRecords and getAllNfcDevicesRecords select rows whose value is exactly
     * bluetooth or nfc. SQLite's default comparison is case-sensitive, so saveDevice must receive
     * those lowercase spellings for a row to show up in either list.
     */
    private static final String DEVICES_COLUMN_TYPE_ID = "device_type";

    //bluetooth devices table

    private static final String BLUTOOTH_DEVICE_TABLE_NAME = "blutooth_devices";

    private static final String BLUTOOTH_COLUMN_ID = "_id";

    private static final String BLUTOOTH_COLUMN_NAME = "device_name";

    private static final String BLUTOOTH_COLUMN_DEVICE_ID = "device_id";

    private static final String BLUTOOTH_COLUMN_LOCK_PHONE = "lock_phone";

    private static final String BLUTOOTH_COLUMN_TIME_FORMAT = "time_format";

    private static final String BLUTOOTH_COLUMN_DEVICE_TIME = "device_time";

    private static final String BLUTOOTH_COLUMN_REFERENCE_KEY = "reference_key";

    /**
     * Declared INTEGER, but saveBluetoothDevice and updateBlutoothDataById store a String here.
     * Text that does not look like a number, such as true, stays text, and that text is what
     * getMACPairedBluetooth compares against.
     */
    private static final String BLUTOOTH_COLUMN_PAIRED = "paired";

    /**
     * Gets default 1 from onCreate on new installs and from upgrade step 57 on older ones. ALTER
     * TABLE ADD COLUMN with a default also fills existing rows with that value.
     */
    private static final String BLUTOOTH_COLUMN_POWER_PLAN = "power_plan";

    /**
     * Defaults to '8 sec', both in onCreate and in upgrade step 60, so rows that existed before
     * the upgrade read that value.
     */
    private static final String BLUTOOTH_COLUMN_VIBRATE = "vibrate_time";

    /**
     * Defaults to 'Walk more' through the same two paths as vibrate_time.
     */
    private static final String BLUTOOTH_COLUMN_ACTIVITY = "activity_alarm_display";

    //nfc devices table

    private static final String NFC_DEVICES_TABLE_NAME = "nfc_devices";

    private static final String NFC_DEVICE_COLUMN_ID = "_id";

    private static final String NFC_DEVICE_COLUMN_NAME = "device_name";

    private static final String NFC_DEVICE_COLUMN_DEVICE_ID = "device_id";

    private static final String NFC_DEVICE_COLUMN_LOCK_PHONE = "lock_phone";

    /**
     * The bluetooth table has a column with the same name. That is why getDeviceData can filter
     * either device table by this one constant. The updateNFCData and updateBlutoothData overloads
     * also locate rows by it.
     */
    private static final String NFC_DEVICE_REFERENCE_KEY = "reference_key";

    /**
     * Older nfc_devices tables gain this column in upgrade step 53.
     */
    private static final String NFC_DEVICE_IS_SECURE_KEY = "secure_key";


    //phone locking

    private static final String SETTINGS_PHONE_LOCKING_TABLE_NAME = "phone_locking";

    private static final String SETTINGS_PHONE_LOCKING_ID = "_id";

    private static final String SETTINGS_PHONE_LOCKING_LOCK_PHONE = "lock_phone";

    private static final String SETTINGS_PHONE_LOCKING_SECURITY_CHIP = "security_chip";

    private static final String SETTINGS_PHONE_LOCKING_LOCK_AUTOMATICALLY = "lock_automatically";

    private static final String SETTINGS_PHONE_LOCKING_TIME = "time";

    private static final String SETTINGS_PHONE_LOCKING_LOCK_WITH_PK = "lock_instantly_pk";

    private static final String SETTINGS_PHONE_LOCKING_NFC_UNLOCK_WITH_PK = "unlock_nfc_instantly_pk";

    /**
     * Older databases get this column from upgrade step 60.
     */
    private static final String SETTINGS_PHONE_LOCKING_PROXIMITY = "proximity";

//pw generator table

    private static final String SETTINGS_PW_GENERATOR_TABLE_NAME = "pw_generator";

    private static final String SETTINGS_PW_GENERATOR_ID = "_id";

    private static final String SETTINGS_PW_GENERATOR_lENGTH = "length";

    private static final String SETTINGS_PW_GENERATOR_LOWERCASE = "lowercase";

    private static final String SETTINGS_PW_GENERATOR_UPPERCASE = "uppercase";

    private static final String SETTINGS_PW_GENERATOR_DIGITS = "digits";

    private static final String SETTINGS_PW_GENERATOR_SYMBOLS = "symbols";

    /**
     * Fully qualified class name, used as the log tag by saveNFCDevice and by upgrade step 60.
     */
    private static final String TAG = PwdDatabaseHelper.class.getName();

    // activity_alarm

    private static final String ACTIVITY_ALARM_TABLE_NAME = "activity_alarm";

    private static final String ACTIVITY_ALARM_ID = "_id";

    private static final String ACTIVITY_ALARM_START_TIME = "start_time";

    private static final String ACTIVITY_ALARM_END_TIME = "end_time";

    private static final String ACTIVITY_ALARM_INTERVAL = "interval";

    /**
     * onCreate declares this INTEGER, while upgrade step 48 adds it as TEXT. The declared type of
     * this column can therefore differ between a fresh install and an upgraded one.
     */
    private static final String ACTIVITY_ALARM_STATUS = "status";

    private static final String ACTIVITY_ALARM_DAYS = "days";

    // band data

    private static final String BAND_DATA_TABLE_NAME = "band_data";

    private static final String BAND_DATA_ID = "_id";

    private static final String BAND_DATA_CALORIES_BURNED = "calories_burned";

    private static final String BAND_DATA_STEPS = "steps";

    private static final String BAND_DATA_ACTIVE_TIME = "active_time";

    /**
     * The stored column is spelled travveled_distance. Keep the string unchanged for existing
     * tables.
     */
    private static final String BAND_DATA_TRAVELED_DISTANCE = "travveled_distance";

    private static final String BAND_DATA_WIFI_BANNED_NOFITIFICATIONS = "wifi";

    private static final String BAND_DATA_NOFITIFICATIONS_START_TIME = "notification_start_time";

    private static final String BAND_DATA_NOFITIFICATIONS_END_TIME = "notification_end_time";

    /**
     * Added with default 6 by upgrade step 57. saveBandData writes 6 explicitly as well.
     */
    private static final String BAND_DATA_DISPLAY_TIME = "notification_display_time";

    /**
     * Added with default 0 by upgrade step 57. saveBandData writes 0 explicitly as well.
     */
    private static final String BAND_DATA_DISPLAY_CONTACT = "notification_display_contact";

    // notifications app table

    private static final String NOTIFICATIONS_APP_TABLE_NAME = "notifications";

    private static final String NOTIFICATION_APP_ID = "_id";

    private static final String NOTIFICATION_APP_PACKAGE = "app_package";

    private static final String NOTIFICATION_STATUS = "notification_status";

    /**
     * Each typed credential table has the same layout: an _id key, a title, type-specific TEXT
     * columns, a note and a reference. Its name constant is public, so it can be passed as the
     * table argument of removeItem, getAllItems, selectRow, selectItem, selectItemByColumn,
     * selectEverything and updateItem.
     */
    public static final String PW_MANAGER_DB = "pw_manager_database";

    /**
     * The typed tables' column constants are instance fields, not static ones. The open helper is
     * an inner class, so it reads them through its enclosing instance.
     */
    private final String PW_MANAGER_DB_ID = "_id";

    private final String PW_MANAGER_DB_TITLE = "title";

    private final String PW_MANAGER_DB_KIND = "database_kind";

    private final String PW_MANAGER_DB_PORT = "port";

    private final String PW_MANAGER_DB_ACCESSID = "accessid";

    private final String PW_MANAGER_DB_USERNAME = "username";

    private final String PW_MANAGER_DB_PWD = "password";

    private final String PW_MANAGER_DB_SID = "sid";

    private final String PW_MANAGER_DB_ALIAS = "alias";

    private final String PW_MANAGER_DB_CONN_OPTIONS = "conn_options";

    private final String PW_MANAGER_DB_NOTE = "note";

    /**
     * Every typed table ends with a reference column. The savePwMan methods fill it, but none of
     * the updatePM methods set it, so it keeps the value it had at insert.
     */
    private final String PW_MANAGER_DB_REF_NO = "reference";


    public static final String PW_MANAGER_BANK_AC = "pw_manager_bank_ac";

    private final String PW_MANAGER_BANK_ID = "_id";

    private final String PW_MANAGER_BANK_TITLE = "title";

    private final String PW_MANAGER_BANK_NAME = "bank_name";

    private final String PW_MANAGER_BANK_AC_NAME = "ac_name";

    private final String PW_MANAGER_BANK_AC_TYPE = "ac_type";

    private final String PW_MANAGER_BANK_ROUTE_NO = "route_no";

    private final String PW_MANAGER_BANK_AC_NO = "ac_no";

    private final String PW_MANAGER_BANK_SWIFT_CODE = "swift_code";

    private final String PW_MANAGER_BANK_IBAN_NO = "iban_no";

    private final String PW_MANAGER_BANK_PAN = "pan";

    private final String PW_MANAGER_BANK_PH_NO = "phone_no";

    private final String PW_MANAGER_BANK_ADDRESS = "address";

    private final String PW_MANAGER_BANK_NOTE = "note";

    private final String PW_MANAGER_BANK_REF_NO = "reference";

    /**
     * Table for login items. savePwManLogins and updatePMLoginRecord write title, username,
     * password, url and note here.
     */
    public static final String PW_MANAGER_LOGIN = "pw_manager_login";

    private final String PW_MANAGER_LOGIN_ID = "_id";

    private final String PW_MANAGER_LOGIN_TITLE = "title";

    private final String PW_MANAGER_LOGIN_USERNAME = "username";

    private final String PW_MANAGER_LOGIN_PWD = "password";

    private final String PW_MANAGER_LOGIN_URL = "url";

    private final String PW_MANAGER_LOGIN_NOTE = "note";

    private final String PW_MANAGER_LOGIN_REF_NO = "reference";

    /**
     * Table for password-only items: title, password, note and reference.
     */
    public static final String PW_MANAGER_PWD = "pw_manager_password";

    private final String PW_MANAGER_PWD_ID = "_id";

    private final String PW_MANAGER_PWD_TITLE = "title";

    private final String PW_MANAGER_PWD_PWD = "password";

    private final String PW_MANAGER_PWD_NOTE = "note";

    private final String PW_MANAGER_PWD_REF_NO = "reference";

    public static final String PW_MANAGER_EMAIL = "pw_manager_email";

    private final String PW_MANAGER_EMAIL_ID = "_id";

    private final String PW_MANAGER_EMAIL_TITLE = "title";

    private final String PW_MANAGER_EMAIL_KIND = "kind";

    private final String PW_MANAGER_EMAIL_USERNAME = "username";

    private final String PW_MANAGER_EMAIL_SERVER = "server";

    private final String PW_MANAGER_EMAIL_PORT = "port";

    private final String PW_MANAGER_EMAIL_PWD = "password";

    private final String PW_MANAGER_EMAIL_SSL = "ssl";

    private final String PW_MANAGER_EMAIL_AUTH_METHOD = "auth_method";

    private final String PW_MANAGER_EMAIL_PROVIDER = "provider";

    private final String PW_MANAGER_EMAIL_PROVIDER_WEBPAGE = "provider_webpage";

    private final String PW_MANAGER_EMAIL_PH_LOCAL = "phone_local";

    private final String PW_MANAGER_EMAIL_PH_FREE = "phone_free";

    private final String PW_MANAGER_EMAIL_NOTE = "note";

    private final String PW_MANAGER_EMAIL_REF_NO = "reference";

    public static final String PW_MANAGER_PASSPORT = "pw_manager_passport";

    private final String PW_MANAGER_PP_ID = "_id";

    private final String PW_MANAGER_PP_TITLE = "title";

    private final String PW_MANAGER_PP_KIND = "kind";

    private final String PW_MANAGER_PP_EXP_COUNTRY = "expeditor_country";

    private final String PW_MANAGER_PP_NUMBER = "number";

    private final String PW_MANAGER_PP_FULLNAME = "fullname";

    private final String PW_MANAGER_PP_GENDER = "gender";

    private final String PW_MANAGER_PP_NATIONALITY = "nationality";

    private final String PW_MANAGER_PP_AUTHORITY = "authority";

    private final String PW_MANAGER_PP_BIRTHDATE = "birth_date";

    private final String PW_MANAGER_PP_BIRTH_PLACE = "birth_place";

    private final String PW_MANAGER_PP_ISSUED_DAY = "issued_day";

    private final String PW_MANAGER_PP_EXPIRATION_DATE = "expiration_day";

    private final String PW_MANAGER_PP_NOTE = "note";

    private final String PW_MANAGER_PP_REF_NO = "reference";

    public static final String PW_MANAGER_ROUTER = "pw_manager_router";

    private final String PW_MANAGER_ROUTER_ID = "_id";

    private final String PW_MANAGER_ROUTER_TITLE = "title";

    private final String PW_MANAGER_ROUTER_BS_NAME = "base_station_name";

    private final String PW_MANAGER_ROUTER_BS_PWD = "base_station_password";

    private final String PW_MANAGER_ROUTER_SERVER_IP_ADDRSS = "server_ip_address";

    private final String PW_MANAGER_ROUTER_AIRPORT_ID = "airport_id";

    private final String PW_MANAGER_ROUTER_NW_NAME = "network_name";

    private final String PW_MANAGER_ROUTER_NW_SECURITY = "network_security";

    private final String PW_MANAGER_ROUTER_NE_PWD = "network_password";

    private final String PW_MANAGER_ROUTER_PWD_ATTACH_STORAGE = "pwd_attached_storage";

    private final String PW_MANAGER_ROUTER_NOTE = "note";

    private final String PW_MANAGER_ROUTER_REF_NO = "reference";

    /**
     * Table for note items with a title, name and note.
     */
    public static final String PW_MANAGER_SAFENOTE = "pw_manager_safenote";

    private final String PW_MANAGER_SAFENOTE_ID = "_id";

    private final String PW_MANAGER_SAFENOTE_TITLE = "title";

    private final String PW_MANAGER_SAFENOTE_NAME = "name";

    private final String PW_MANAGER_SAFENOTE_NOTE = "note";

    private final String PW_MANAGER_SAFENOTE_REF_NO = "reference";

    public static final String PW_MANAGER_SERVER = "pw_manager_server";

    private final String PW_MANAGER_SERVER_ID = "_id";

    private final String PW_MANAGER_SERVER_TITLE = "title";

    private final String PW_MANAGER_SERVER_URL = "url";

    private final String PW_MANAGER_SERVER_USERNAME = "username";

    private final String PW_MANAGER_SERVER_PWD = "password";

    private final String PW_MANAGER_SERVER_MANG_CON_URL = "mgnt_console_url";

    private final String PW_MANAGER_SERVER_MANG_CON_USER = "mgnt_console_user";

    private final String PW_MANAGER_SERVER_MANG_CON_PWD = "mgnt_console_password";

    private final String PW_MANAGER_SERVER_NAME = "name";

    private final String PW_MANAGER_SERVER_WEBSITE = "website";

    private final String PW_MANAGER_SERVER_TECH_ASST_URL = "technical_assistance_url";

    private final String PW_MANAGER_SERVER_TELEPHONE = "help_telephone";

    private final String PW_MANAGER_SERVER_NOTE = "note";

    private final String PW_MANAGER_SERVER_REF_NO = "reference";

    public static final String PW_MANAGER_LICENCE = "pw_manager_licence";

    private final String PW_MANAGER_LICENCE_ID = "_id";

    private final String PW_MANAGER_LICENCE_TITLE = "title";

    private final String PW_MANAGER_LICENCE_LICENCE_NAME = "licence_name";

    private final String PW_MANAGER_LICENCE_NAME = "name";

    private final String PW_MANAGER_LICENCE_VALID_FROM = "valid_from";

    private final String PW_MANAGER_LICENCE_OCCUPANCY = "occupancy";

    private final String PW_MANAGER_LICENCE_STATE = "state";

    private final String PW_MANAGER_LICENCE_COUNTRY = "country";

    private final String PW_MANAGER_LICENCE_NOTE = "note";

    private final String PW_MANAGER_LICENCE_REF_NO = "reference";

    public static final String PW_MANAGER_MEMBER = "pw_manager_member";

    private final String PW_MANAGER_MEMBER_ID = "_id";

    private final String PW_MANAGER_MEMBER_TITLE = "title";

    private final String PW_MANAGER_MEMBER_COMPANY = "company";

    private final String PW_MANAGER_MEMBER_WEBPAGE = "webpage";

    private final String PW_MANAGER_MEMBER_PHNO = "phone_no";

    private final String PW_MANAGER_MEMBER_NAME = "member_name";

    private final String PW_MANAGER_MEMBER_FROM = "member_from";

    private final String PW_MANAGER_MEMBER_EXP_DATE = "expiration_date";

    private final String PW_MANAGER_MEMBER_PWD = "password";

    private final String PW_MANAGER_MEMBER_NOTE = "note";

    private final String PW_MANAGER_MEMBER_REF_NO = "reference";

    public static final String PW_MANAGER_SWL = "pw_manager_software_licence";

    private final String PW_MANAGER_SWL_ID = "_id";

    private final String PW_MANAGER_SWL_TITLE = "title";

    private final String PW_MANAGER_SWL_LICENCE_NAME = "licence_name";

    private final String PW_MANAGER_SWL_VERSION = "version";

    private final String PW_MANAGER_SWL_LICENCE_KEY = "licence_key";

    private final String PW_MANAGER_SWL_AUTHORIZED = "authorized";

    private final String PW_MANAGER_SWL_REG_EMAIL = "registered_email";

    private final String PW_MANAGER_SWL_COMPANY = "company";

    private final String PW_MANAGER_SWL_DOWNLOAD_PAGE = "download_page";

    private final String PW_MANAGER_SWL_SALE_PRICE = "sale_price";

    private final String PW_MANAGER_SWL_EMAIL_TECH = "email_tech_assistance";

    private final String PW_MANAGER_SWL_PURCHASE_DATE = "purchase_date";

    private final String PW_MANAGER_SWL_ORDER_NO = "order_no";

    private final String PW_MANAGER_SWL_NOTE = "note";

    private final String PW_MANAGER_SWL_REF_NO = "reference";

    /**
     * Upgrade step 52 drops this table and rebuilds it, together with the other typed tables,
     * through newPMTables.
     */
    public static final String PW_MANAGER_SSA = "pw_manager_ssa";

    private final String PW_MANAGER_SSA_ID = "_id";

    private final String PW_MANAGER_SSA_TITLE = "title";

    private final String PW_MANAGER_SSA_NAME = "name";

    private final String PW_MANAGER_SSA_NUMBER = "number";

    private final String PW_MANAGER_SSA_NOTE = "note";

    private final String PW_MANAGER_SSA_REF_NO = "reference";

    public static final String PW_MANAGER_IDENTITY = "pw_manager_identity";

    private final String PW_MANAGER_IDENTITY_ID = "_id";

    private final String PW_MANAGER_IDENTITY_TITLE = "title";

    private final String PW_MANAGER_IDENTITY_IDENTITY = "identity";

    private final String PW_MANAGER_IDENTITY_NAME = "name";

    private final String PW_MANAGER_IDENTITY_INITIAL = "initial";

    private final String PW_MANAGER_IDENTITY_LASTNAME = "lastname";

    private final String PW_MANAGER_IDENTITY_GENDER = "gender";

    private final String PW_MANAGER_IDENTITY_BIRTHDATE = "birthdate";

    private final String PW_MANAGER_IDENTITY_OCCUPATION = "occupation";

    private final String PW_MANAGER_IDENTITY_COMPANY = "company";

    private final String PW_MANAGER_IDENTITY_DEPT = "department";

    private final String PW_MANAGER_IDENTITY_POSITION = "position";

    private final String PW_MANAGER_IDENTITY_ADDRESS_LINE1 = "address_line1";

    private final String PW_MANAGER_IDENTITY_ADDRESS_LINE2 = "address_line2";

    private final String PW_MANAGER_IDENTITY_CITY = "city";

    private final String PW_MANAGER_IDENTITY_POSTAL_CODE = "postal_code";

    private final String PW_MANAGER_IDENTITY_STATE = "state";

    private final String PW_MANAGER_IDENTITY_COUNTRY = "country";

    private final String PW_MANAGER_IDENTITY_PH_LOCAL = "phone_local";

    private final String PW_MANAGER_IDENTITY_PH_HOME = "phone_home";

    private final String PW_MANAGER_IDENTITY_PH_MOBILE = "phone_mobile";

    private final String PW_MANAGER_IDENTITY_PH_COMPANY = "phone_company";

    private final String PW_MANAGER_IDENTITY_USERNAME = "username";

    private final String PW_MANAGER_IDENTITY_REMINDER_QSTN = "reminder_question";

    private final String PW_MANAGER_IDENTITY_EMAIL = "email";

    private final String PW_MANAGER_IDENTITY_WEBSITE = "website";

    private final String PW_MANAGER_IDENTITY_ICQ = "icq";

    private final String PW_MANAGER_IDENTITY_SKYPE = "skype";

    private final String PW_MANAGER_IDENTITY_AOL_AIM = "aol_aim";

    private final String PW_MANAGER_IDENTITY_YAHOO = "yahoo";

    private final String PW_MANAGER_IDENTITY_MSN = "msn";

    private final String PW_MANAGER_IDENTITY_FORUM_SIGN = "forums_signature";

    private final String PW_MANAGER_IDENTITY_NOTE = "note";

    private final String PW_MANAGER_IDENTITY_REF_NO = "reference";



    /**
     * An index of stored items. savePwManItem appends a title, type and account and returns the
     * new id, and getLastSecurityRecord reads back the row with the highest id.
     */
    private static final String PW_MANAGER_ITEMS = "pw_manager_items";

    private static final String PW_MANAGER_ITEMS_ID = "_id";

    private static final String PW_MANAGER_ITEMS_TITLE = "title";

    private static final String PW_MANAGER_ITEMS_TYPE = "type";

    private static final String PW_MANAGER_ITEMS_ACCOUNT = "account";

    // fitness settings table

    private static final String FITNESS_SETTINGS_TABLE_NAME = "fitness_settings";

    private static final String FITNESS_SETTINGS_ID = "_id";

    private static final String FITNESS_SETTINGS_GOAL = "goal";

    /**
     * saveNFCSettings appends here and returns the new row id.
     */
    private static final String NFC_SETTINGS_TABLE_NAME = "nfc_settings";

    private static final String NFC_SETTINGS_ID = "_id";

    private static final String NFC_SETTINGS_SAVE = "save_data";

    /**
     * Unlike the other typed table names, this constant is private. Code outside this class cannot
     * name the credit card table through it when calling the generic table methods.
     */
    private static final String PW_MANAGER_CREDITCARD = "pw_manager_credit_card";

    private static final String PW_MANAGER_CREDITCARD_ID = "_id";

    private static final String PW_MANAGER_CREDITCARD_TITLE = "title";

    private static final String PW_MANAGER_CREDITCARD_CARDHOLDER = "holder";

    private static final String PW_MANAGER_CREDITCARD_KIND = "kind";

    private static final String PW_MANAGER_CREDITCARD_NUMBER = "number";

    private static final String PW_MANAGER_CREDITCARD_VERIFICATION_NUMBER = "verification_number";

    private static final String PW_MANAGER_CREDITCARD_EXPIRATION_DATE = "expiration_date";

    private static final String PW_MANAGER_CREDITCARD_VALID_TRU = "valid_tru";

    private static final String PW_MANAGER_CREDITCARD_BANK = "bank";

    private static final String PW_MANAGER_CREDITCARD_LOCAL_TELEPHONE_NUMBER = "local_telephone_number";

    private static final String PW_MANAGER_CREDITCARD_FREE_TELEPHONE_NUMBER = "free_telephone_number";

    private static final String PW_MANAGER_CREDITCARD_INTL_TELEPHONE_NUMBER = "international_telephone_number";

    private static final String PW_MANAGER_CREDITCARD_WEBSITE = "website";

    private static final String PW_MANAGER_CREDITCARD_PIN = "pin";

    private static final String PW_MANAGER_CREDITCARD_LIMIT = "credit_limit";

    private static final String PW_MANAGER_CREDITCARD_WITHDRAW_LIMIT = "withdraw_limit";

    private static final String PW_MANAGER_CREDITCARD_KIND_OF_INTEREST = "kind_of_interest";

    private static final String PW_MANAGER_CREDITCARD_EXPEDITION_NUMBER = "expedition_number";

    private static final String PW_MANAGER_CREDITCARD_NOTE = "note";

    private static final String PW_MANAGER_CREDITCARD_REFERENCE = "reference";


    // The main route table

    private static final String TRACK_ROUTES_TABLE = "track_routes";

    private static final String GEOPOINTS = "geopoints";

    private static final String STEPS = "steps";

    private static final String CALORIES = "calories";

    private static final String DISTANCE = "distance";

    private static final String HOURS = "hours";

    private static final String DATE_ROUTE = "date_route";

    private static final String UNITS = "units";

    private static final String ID_ROUTE = "id";

    // DASHBOARD ITEMS

    private final String DASHBOARD_ITEMS_TABLE = "dashboard";

    private final String DASHBOARD_ITEMS_ID = "_id";

    private final String DASHBOARD_ITEMS_POSITION = "dashboard_position";

    private final String DASHBOARD_ITEMS_KEY = "dashboard_key";

    private final String DASHBOARD_ITEMS_VALUE = "dashboard_value";

    private final String DASHBOARD_ITEMS_STATUS = "dashboard_status";

    /**
     * The shared handle. Methods replace it with openHelper.getWritableDatabase() when they find
     * it closed. SQLiteOpenHelper caches the database it opens, so that call returns the same
     * instance while it is open and opens a new one after a close.
     */
    public SQLiteDatabase database;

    /**
     * Owns creation and migration of the schema. It is built once per outer instance, and every
     * reopen goes through it.
     */
    private final PwdDatabaseHelper.UserDataOpenHelper openHelper;
    Context context;
    /**
     * Replaced by a new LogInHelper at the start of each getAccounts and getAccountsByUse call.
     * Those two methods use it only to pass stored passwords through decryptData.
     */
    private LogInHelper loginHelper;


    /**
     * Asking for a writable database here triggers onCreate on a first install, or onUpgrade when
     * the stored version is lower. Either one runs on the calling thread before the constructor
     * returns, so the schema is current before any other method runs.
     */
    public PwdDatabaseHelper(Context context) {
        openHelper = new PwdDatabaseHelper.UserDataOpenHelper(context);
        database = openHelper.getWritableDatabase();
    }


    /**
     * Appends one login row. _id and last_used are left out, so SQLite assigns the next id and
     * stamps the current time. Globals.listUpdated is set before the insert, so it is raised even
     * when insert fails and returns -1.
     */
    public void savePasswordData(String url, String user, String password, String appname, String apppkg, String title, String note, int reference) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        Log.i("TAG", "at save password Data");
        Globals.listUpdated = true;
        ContentValues pwdRecord = new ContentValues();
        pwdRecord.put(PASSWORDS_COLUMN_TITLE, title); // titulo
        pwdRecord.put(PASSWORDS_COLUMN_URL, url);
        pwdRecord.put(PASSWORDS_COLUMN_USER, user);
        pwdRecord.put(PASSWORDS_COLUMN_PASSWORD, password);
        pwdRecord.put(PASSWORDS_COLUMN_APPNAME, appname);
        pwdRecord.put(PASSWORDS_COLUMN_APPPKG, apppkg);
        pwdRecord.put(PASSWORDS_COLUMN_NOTE, note);
        pwdRecord.put(PASSWORDS_COLUMN_REFERENCE_NUMBER, reference);
        database.insert(TABLE_NAME, null, pwdRecord);
    }


    /**
     * Deletes from the passwords table by _id, with the id bound as a parameter. Returns true when
     * at least one row was removed, and false when no row had that id.
     */
    public boolean removeRecord(String id) {
        boolean ret;
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        Globals.listUpdated = true;
        ret = database.delete(TABLE_NAME, "_id = ?", new String[]{String.valueOf(id)}) > 0;

        return ret;
    }

    /**
     * Works like removeRecord on any table with an _id column. The table name is joined into the
     * statement text, so it must be a real table name, such as one of the public constants.
     * Globals.listUpdated is raised whether or not a row was deleted.
     */
    public boolean removeItem(String id, String table) {
        boolean ret;
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        Globals.listUpdated = true;
        ret = database.delete(table, "_id = ?", new String[]{String.valueOf(id)}) > 0;

        return ret;
    }

    /**
     * Deletes every nfc_devices row whose device_id equals macId, so duplicate rows for one device
     * all go. Returns true if any row was removed. Unlike removeItem, this raises no Globals flag.
     */
    public boolean removeNFCItem(String macId) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        return database.delete(NFC_DEVICES_TABLE_NAME, NFC_DEVICE_COLUMN_DEVICE_ID + " = ?", new String[]{String.valueOf(macId)}) > 0;
    }

    /**
     * Returns rows newest first by _id, for any table that has that column. The caller owns the
     * returned cursor and must close it.
     */
    public Cursor getAllItems(String table) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        String query = "select * from " + table + " order by " + PASSWORDS_COLUMN_ID + " DESC";

        return database.rawQuery(query, null);
    }

    /**
     * Because _id is an INTEGER PRIMARY KEY without AUTOINCREMENT, each new row gets one more than
     * the current largest id, so the highest id belongs to the newest surviving row. The cursor is
     * empty when the table has no rows.
     */
    public Cursor getLastSecurityRecord() {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        String query = "select * from " + PW_MANAGER_ITEMS + " order by " + PW_MANAGER_ITEMS_ID + " DESC LIMIT 1";
        return database.rawQuery(query, null);

    }

    /**
     * Unlike the methods around it, this one has no reopen step, so the handle must already be
     * open when it is called.
     */
    public Cursor getAllRecords() {
        return database.rawQuery("select * from " + TABLE_NAME, null);
    }

    /**
     * Puts the most recently used logins first; the last_used column note explains why sorting the
     * text matches time order. Rows stamped in the same second come back in no guaranteed order.
     */
    public Cursor getAllRecordsByLastUsed() {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        return database.rawQuery("select * from " + TABLE_NAME + " order by " + PASSWORDS_COLUMN_LAST_USED + " DESC", null);
    }

    /**
     * Orders NFC rows by their insert stamp, newest first.
     */
    public Cursor getAllNFCRecords() {

        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        return database.rawQuery("select * from " + NFC_TABLE_NAME + " order by " + NFC_COLUMN_LAST_USED + " DESC", null);
    }

    /**
     * Same ordering as getAllNFCRecords, limited to one row. The cursor is empty when no NFC rows
     * exist.
     */
    public Cursor getLastNFCRecord() {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        return database.rawQuery("select * from " + NFC_TABLE_NAME + " order by " + NFC_COLUMN_LAST_USED + " DESC LIMIT 1", null);
    }

    /**
     * Returns at most one row: the profile with _id 1. That row is what saveUserData creates when
     * it is the first insert into an empty table, and it is what updateUserDataValue edits.
     */
    public Cursor getAllUserDataRecords() {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        return database.rawQuery("select * from " + USERDATA_TABLE_NAME + " where _id = 1", null);
    }


    /**
     * Reads the generic devices table, not blutooth_devices. The type match is exact and
     * case-sensitive.
     */
    public Cursor getAllBluetoothDevicesRecords() {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        return database.rawQuery("select * from " + DEVICES_TABLE_NAME + " where device_type = 'bluetooth'", null);
    }

    /**
     * Same as the bluetooth query but for type nfc.
     */
    public Cursor getAllNfcDevicesRecords() {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        return database.rawQuery("select * from " + DEVICES_TABLE_NAME + " where device_type = 'nfc'", null);
    }

    // get all nfc devices which we have unblock with him
    public Cursor getNFCWhoUnblock() {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // lock_phone is an INTEGER column, so SQLite converts the text '1' to the number 1 before
        // comparing. Rows saved with lock_phone 1 by saveNFCDevice therefore match.
        return database.rawQuery("select * from " + NFC_DEVICES_TABLE_NAME + " where " + NFC_DEVICE_COLUMN_LOCK_PHONE + " = '1'", null);
    }

    // get MAC from the first paired bluetooth device
    public String getMACPairedBluetooth() {
        // This empty string is what the method returns when no row has paired equal to the text
        // true.
        String MAC = "";
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // The paired column note explains why the String value from saveBluetoothDevice matches
        // this text comparison.
        Cursor result = database.rawQuery("select * from " + BLUTOOTH_DEVICE_TABLE_NAME + " where " + BLUTOOTH_COLUMN_PAIRED + " = 'true'", null);

        if (result != null) {
            try {
                // Only the first row is read. With no ORDER BY, when several devices are paired,
                // the query does not fix which one comes first.
                if (result.getCount() > 0) {
                    result.moveToNext();
                    MAC = result.getString(result.getColumnIndex(BLUTOOTH_COLUMN_DEVICE_ID));
                }
            } finally {
                // Closing in finally releases the cursor even if getColumnIndex or getString
                // throws.
                result.close();
            }
        }

        return MAC;
    }

    /**
     * Counts rows rather than reading a value. Zero means the wizard has never been saved. The
     * cursor is closed before returning.
     */
    public int getWizardStateCount() {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        int cant = 0;
        Cursor result = database.rawQuery("select * from " + WIZARD_TABLE_NAME, null);
        if (result != null) {
            cant = result.getCount();
            result.close();
        }

        return cant;
    }


    /**
     * Reads state from the first wizard row as text and parses it; a stored 3 comes back as "3"
     * and then as 3. A row has to exist, because on an empty table moveToNext returns false and
     * the column read fails, so check getWizardStateCount first.
     */
    public int getWizardValue() {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        int value = 0;
        Cursor result = database.rawQuery("select * from " + WIZARD_TABLE_NAME, null);
        if (result != null) {
            try {
                result.moveToNext();
                value = Integer.parseInt(result.getString(result.getColumnIndex(WIZARD_COLUMN_STATE)));
            } finally {
                result.close();
            }
        }
        return value;
    }

    /**
     * Appends an alarm with every field, including days and status. It then raises
     * Globals.nfcListUpdated, the same flag the NFC and band writers set.
     */
    public void saveAlarmData(String start_time, String end_time, String interval, String days, int status) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        ContentValues pwdRecord = new ContentValues();
        pwdRecord.put(ACTIVITY_ALARM_START_TIME, start_time);
        pwdRecord.put(ACTIVITY_ALARM_END_TIME, end_time);
        pwdRecord.put(ACTIVITY_ALARM_INTERVAL, interval);
        pwdRecord.put(ACTIVITY_ALARM_DAYS, days);
        pwdRecord.put(ACTIVITY_ALARM_STATUS, status);
        database.insert(ACTIVITY_ALARM_TABLE_NAME, null, pwdRecord);
        Globals.nfcListUpdated = true;
    }


    /**
     * Stores the payload and its action. last_used is left to its insert-time default, which the
     * two NFC readers sort by.
     */
    public void saveNFCData(String data, String action) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        ContentValues pwdRecord = new ContentValues();
        pwdRecord.put(NFC_COLUMN_DATA_SAVED, data);
        pwdRecord.put(NFC_COLUMN_ACTION, action);
        database.insert(NFC_TABLE_NAME, null, pwdRecord);
        Globals.nfcListUpdated = true;
    }


    /**
     * Appends a band_data row of fixed starting values: 1 for steps, active time, calories and
     * distance, empty strings for the three notification fields, display time 6 and display
     * contact 0. Each call adds a further row rather than resetting one.
     */
    public void saveBandData() {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        ContentValues pwdRecord = new ContentValues();
        pwdRecord.put(BAND_DATA_STEPS, 1);
        pwdRecord.put(BAND_DATA_ACTIVE_TIME, 1);
        pwdRecord.put(BAND_DATA_CALORIES_BURNED, 1);
        pwdRecord.put(BAND_DATA_TRAVELED_DISTANCE, 1);
        pwdRecord.put(BAND_DATA_WIFI_BANNED_NOFITIFICATIONS, "");
        pwdRecord.put(BAND_DATA_NOFITIFICATIONS_START_TIME, "");
        pwdRecord.put(BAND_DATA_NOFITIFICATIONS_END_TIME, "");
        pwdRecord.put(BAND_DATA_DISPLAY_TIME, 6);
        pwdRecord.put(BAND_DATA_DISPLAY_CONTACT, 0);
        database.insert(BAND_DATA_TABLE_NAME, null, pwdRecord);
        Globals.nfcListUpdated = true;
    }


    /**
     * Appends a profile row. The readers and updaters here address only _id 1, so a row added by a
     * second call is never read back by them. Later changes go through updateUserDataValue or
     * updateUserDataRecord instead.
     */
    public void saveUserData(String measurementSyte, String height, String weight, String length, String age, String gender, String height_units, String weight_units, String lenght_units, String time, String daily_goal, String birthday) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        ContentValues pwdRecord = new ContentValues();
        pwdRecord.put(USERDATA_COLUMN_MEASUREMENT_SYSTEM, measurementSyte);
        pwdRecord.put(USERDATA_COLUMN_HEIGHT, height);
        pwdRecord.put(USERDATA_COLUMN_WEIGHT, weight);
        pwdRecord.put(USERDATA_COLUMN_LENGTH, length);
        pwdRecord.put(USERDATA_COLUMN_AGE, age);
        pwdRecord.put(USERDATA_COLUMN_GENDER, gender);
        pwdRecord.put(USERDATA_COLUMN_HEIGHT_UNITS, height_units);
        pwdRecord.put(USERDATA_COLUMN_WEIGHT_UNITS, weight_units);
        pwdRecord.put(USERDATA_COLUMN_LENGHT_UNITS, lenght_units);
        pwdRecord.put(USERDATA_COLUMN_TIME, time);
        pwdRecord.put(USERDATA_COLUMN_GOAL, daily_goal);
        pwdRecord.put(USERDATA_BIRTHDAY, birthday);
        database.insert(USERDATA_TABLE_NAME, null, pwdRecord);
    }


    /**
     * Adds a wizard row on each call. getWizardValue reads whichever row the query returns first,
     * so a state saved by a later call is not what it reports while earlier rows remain.
     */
    public void saveWizardData(int state) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        ContentValues pwdRecord = new ContentValues();
        pwdRecord.put(WIZARD_COLUMN_STATE, state);
        database.insert(WIZARD_TABLE_NAME, null, pwdRecord);

    }


    /**
     * Returns the new row id from insert, or -1 when the insert failed. The deviceType string
     * decides which of the two device list queries will find this row.
     */
    public Long saveDevice(String deviceName, String deviceId, String deviceType) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        ContentValues pwdRecord = new ContentValues();
        pwdRecord.put(DEVICES_COLUMN_NAME, deviceName);
        pwdRecord.put(DEVICES_COLUMN_DEVICE_ID, deviceId);
        pwdRecord.put(DEVICES_COLUMN_TYPE_ID, deviceType);
        return database.insert(DEVICES_TABLE_NAME, null, pwdRecord);
    }

    /**
     * Writes ten columns, including power_plan, vibrate_time and activity_alarm_display, so their
     * column defaults do not apply to rows added here. paired goes in as a String and is later
     * compared as text.
     */
    public void saveBluetoothDevice(String deviceId, int lock_phone, String time_format, String deviceTime, String reference_key, String deviceName, String paired, int power_plan, String vibrateTime, String displayActivity) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        ContentValues pwdRecord = new ContentValues();
        pwdRecord.put(BLUTOOTH_COLUMN_DEVICE_ID, deviceId);
        pwdRecord.put(BLUTOOTH_COLUMN_LOCK_PHONE, lock_phone);
        pwdRecord.put(BLUTOOTH_COLUMN_TIME_FORMAT, time_format);
        pwdRecord.put(BLUTOOTH_COLUMN_DEVICE_TIME, deviceTime);
        pwdRecord.put(BLUTOOTH_COLUMN_REFERENCE_KEY, reference_key);
        pwdRecord.put(BLUTOOTH_COLUMN_NAME, deviceName);
        pwdRecord.put(BLUTOOTH_COLUMN_PAIRED, paired);
        pwdRecord.put(BLUTOOTH_COLUMN_POWER_PLAN, power_plan);
        pwdRecord.put(BLUTOOTH_COLUMN_VIBRATE, vibrateTime);
        pwdRecord.put(BLUTOOTH_COLUMN_ACTIVITY, displayActivity);
        database.insert(BLUTOOTH_DEVICE_TABLE_NAME, null, pwdRecord);
    }

    /**
     * Logs the name and secure flag, then appends a row. removeNFCItem later deletes by this
     * deviceId, while the NFC update methods find the row by reference_key.
     */
    public void saveNFCDevice(String deviceId, int lock_phone, String reference_key, String deviceName, int secure_key) {
        Log.i(TAG, "deviceName: " + deviceName);
        Log.i(TAG, "secureKey: " + secure_key);
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        ContentValues pwdRecord = new ContentValues();
        pwdRecord.put(NFC_DEVICE_COLUMN_DEVICE_ID, deviceId);
        pwdRecord.put(NFC_DEVICE_COLUMN_LOCK_PHONE, lock_phone);
        pwdRecord.put(NFC_DEVICE_REFERENCE_KEY, reference_key);
        pwdRecord.put(NFC_DEVICE_COLUMN_NAME, deviceName);
        pwdRecord.put(NFC_DEVICE_IS_SECURE_KEY, secure_key);
        database.insert(NFC_DEVICES_TABLE_NAME, null, pwdRecord);

    }


    /**
     * Appends a settings row. updateSettingsPhoneLocking edits only _id 1, so what matters is the
     * row created by the first call into an empty table.
     */
    public void savePhoneLockingSettings(String locking, String security_chip, String lock_automatically, String time, String lock_instantly_pk, String unlock_nfc_instantly_pk, String proximity) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        ContentValues pwdRecord = new ContentValues();
        pwdRecord.put(SETTINGS_PHONE_LOCKING_LOCK_PHONE, locking);
        pwdRecord.put(SETTINGS_PHONE_LOCKING_SECURITY_CHIP, security_chip);
        pwdRecord.put(SETTINGS_PHONE_LOCKING_LOCK_AUTOMATICALLY, lock_automatically);
        pwdRecord.put(SETTINGS_PHONE_LOCKING_TIME, time);
        pwdRecord.put(SETTINGS_PHONE_LOCKING_LOCK_WITH_PK, lock_instantly_pk);
        pwdRecord.put(SETTINGS_PHONE_LOCKING_NFC_UNLOCK_WITH_PK, unlock_nfc_instantly_pk);
        pwdRecord.put(SETTINGS_PHONE_LOCKING_PROXIMITY, proximity);
        database.insert(SETTINGS_PHONE_LOCKING_TABLE_NAME, null, pwdRecord);

    }

    /**
     * Appends generator settings. getPwGenSettings and updatePwGenSettings use only _id 1, the row
     * created by the first call into an empty table.
     */
    public void savePwGeneratorSettings(int length, int lowercase, int uppercase, int digits, int symbols) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        ContentValues pwdRecord = new ContentValues();
        pwdRecord.put(SETTINGS_PW_GENERATOR_lENGTH, length);
        pwdRecord.put(SETTINGS_PW_GENERATOR_LOWERCASE, lowercase);
        pwdRecord.put(SETTINGS_PW_GENERATOR_UPPERCASE, uppercase);
        pwdRecord.put(SETTINGS_PW_GENERATOR_DIGITS, digits);
        pwdRecord.put(SETTINGS_PW_GENERATOR_SYMBOLS, symbols);
        database.insert(SETTINGS_PW_GENERATOR_TABLE_NAME, null, pwdRecord);

    }

    /**
     * This overload has no title. It fills the telephone, website, limit, interest and expedition
     * columns that the shorter overload leaves out. It raises Globals.listUpdated after the
     * insert.
     */
    public void savePwManCreditCard(String cardholder, String kind, String number, String verification_number, String expiration_date, String valid_tru, String bank, String local_telephone_number, String free_telephone_number, String international_telephone_number, String website, String pin, String limit, String withdraw_limit, String kind_of_interest, String expedition_number, String note, String reference) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        ContentValues pwdRecord = new ContentValues();
        pwdRecord.put(PW_MANAGER_CREDITCARD_CARDHOLDER, cardholder);
        pwdRecord.put(PW_MANAGER_CREDITCARD_KIND, kind);
        pwdRecord.put(PW_MANAGER_CREDITCARD_NUMBER, number);
        pwdRecord.put(PW_MANAGER_CREDITCARD_VERIFICATION_NUMBER, verification_number);
        pwdRecord.put(PW_MANAGER_CREDITCARD_EXPIRATION_DATE, expiration_date);
        pwdRecord.put(PW_MANAGER_CREDITCARD_VALID_TRU, valid_tru);
        pwdRecord.put(PW_MANAGER_CREDITCARD_BANK, bank);
        pwdRecord.put(PW_MANAGER_CREDITCARD_LOCAL_TELEPHONE_NUMBER, local_telephone_number);
        pwdRecord.put(PW_MANAGER_CREDITCARD_FREE_TELEPHONE_NUMBER, free_telephone_number);
        pwdRecord.put(PW_MANAGER_CREDITCARD_INTL_TELEPHONE_NUMBER, international_telephone_number);
        pwdRecord.put(PW_MANAGER_CREDITCARD_WEBSITE, website);
        pwdRecord.put(PW_MANAGER_CREDITCARD_PIN, pin);
        pwdRecord.put(PW_MANAGER_CREDITCARD_LIMIT, limit);
        pwdRecord.put(PW_MANAGER_CREDITCARD_WITHDRAW_LIMIT, withdraw_limit);
        pwdRecord.put(PW_MANAGER_CREDITCARD_KIND_OF_INTEREST, kind_of_interest);
        pwdRecord.put(PW_MANAGER_CREDITCARD_EXPEDITION_NUMBER, expedition_number);
        pwdRecord.put(PW_MANAGER_CREDITCARD_NOTE, note);
        pwdRecord.put(PW_MANAGER_CREDITCARD_REFERENCE, reference);
        database.insert(PW_MANAGER_CREDITCARD, null, pwdRecord);
        Globals.listUpdated = true;
    }

    /**
     * The columns this overload omits stay null. updateCreditCardRecord edits the same subset of
     * columns that this overload writes.
     */
    public void savePwManCreditCard(String title, String cardholder, String kind, String number, String verification_number, String expiration_date, String valid_tru, String bank, String pin, String note, String reference) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        ContentValues pwdRecord = new ContentValues();
        pwdRecord.put(PW_MANAGER_CREDITCARD_TITLE, title);
        pwdRecord.put(PW_MANAGER_CREDITCARD_CARDHOLDER, cardholder);
        pwdRecord.put(PW_MANAGER_CREDITCARD_KIND, kind);
        pwdRecord.put(PW_MANAGER_CREDITCARD_NUMBER, number);
        pwdRecord.put(PW_MANAGER_CREDITCARD_VERIFICATION_NUMBER, verification_number);
        pwdRecord.put(PW_MANAGER_CREDITCARD_EXPIRATION_DATE, expiration_date);
        pwdRecord.put(PW_MANAGER_CREDITCARD_VALID_TRU, valid_tru);
        pwdRecord.put(PW_MANAGER_CREDITCARD_BANK, bank);
        pwdRecord.put(PW_MANAGER_CREDITCARD_PIN, pin);
        pwdRecord.put(PW_MANAGER_CREDITCARD_NOTE, note);
        pwdRecord.put(PW_MANAGER_CREDITCARD_REFERENCE, reference);
        database.insert(PW_MANAGER_CREDITCARD, null, pwdRecord);
        Globals.listUpdated = true;
    }


    /**
     * The savePwMan methods from here on share one pattern: reopen if needed, map each argument to
     * its column, insert into the typed table, then set Globals.listUpdated. _id is left to
     * SQLite, and the reference argument is stored as text in the reference column.
     */
    public void savePwManDB(String title, String dbKind, String port, String accessid, String username, String pwd, String sid, String alias, String conn_options, String note, String ref_number) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        ContentValues pwdRecord = new ContentValues();
        pwdRecord.put(PW_MANAGER_DB_TITLE, title);
        pwdRecord.put(PW_MANAGER_DB_KIND, dbKind);
        pwdRecord.put(PW_MANAGER_DB_PORT, port);
        pwdRecord.put(PW_MANAGER_DB_ACCESSID, accessid);
        pwdRecord.put(PW_MANAGER_DB_USERNAME, username);
        pwdRecord.put(PW_MANAGER_DB_PWD, pwd);
        pwdRecord.put(PW_MANAGER_DB_SID, sid);
        pwdRecord.put(PW_MANAGER_DB_ALIAS, alias);
        pwdRecord.put(PW_MANAGER_DB_CONN_OPTIONS, conn_options);
        pwdRecord.put(PW_MANAGER_DB_NOTE, note);
        pwdRecord.put(PW_MANAGER_DB_REF_NO, ref_number);
        database.insert(PW_MANAGER_DB, null, pwdRecord);
        Globals.listUpdated = true;
    }

    /**
     * All thirteen arguments are Strings placed by position. A call that swaps two of them still
     * compiles and stores each value in the other's column, so call sites must follow this
     * parameter order.
     */
    public void savePwManBankDtls(String title, String bankName, String acName, String acType, String rtNo, String acNo, String swiftCode, String ibanNo, String pan, String phno, String addrss, String note, String ref_number) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        ContentValues pwdRecord = new ContentValues();
        pwdRecord.put(PW_MANAGER_BANK_TITLE, title);
        pwdRecord.put(PW_MANAGER_BANK_NAME, bankName);
        pwdRecord.put(PW_MANAGER_BANK_AC_NAME, acName);
        pwdRecord.put(PW_MANAGER_BANK_AC_TYPE, acType);
        pwdRecord.put(PW_MANAGER_BANK_ROUTE_NO, rtNo);
        pwdRecord.put(PW_MANAGER_BANK_AC_NO, acNo);
        pwdRecord.put(PW_MANAGER_BANK_SWIFT_CODE, swiftCode);
        pwdRecord.put(PW_MANAGER_BANK_IBAN_NO, ibanNo);
        pwdRecord.put(PW_MANAGER_BANK_PAN, pan);
        pwdRecord.put(PW_MANAGER_BANK_PH_NO, phno);
        pwdRecord.put(PW_MANAGER_BANK_ADDRESS, addrss);
        pwdRecord.put(PW_MANAGER_BANK_NOTE, note);
        pwdRecord.put(PW_MANAGER_BANK_REF_NO, ref_number);
        database.insert(PW_MANAGER_BANK_AC, null, pwdRecord);
        Globals.listUpdated = true;
    }

    /**
     * Appends a login item. Its password is stored as passed, with no call to decryptData or
     * anything similar on the way in.
     */
    public void savePwManLogins(String title, String username, String pwd, String url, String note, String ref_no) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        ContentValues pwdRecord = new ContentValues();
        pwdRecord.put(PW_MANAGER_LOGIN_TITLE, title);
        pwdRecord.put(PW_MANAGER_LOGIN_USERNAME, username);
        pwdRecord.put(PW_MANAGER_LOGIN_PWD, pwd);
        pwdRecord.put(PW_MANAGER_LOGIN_URL, url);
        pwdRecord.put(PW_MANAGER_LOGIN_NOTE, note);
        pwdRecord.put(PW_MANAGER_LOGIN_REF_NO, ref_no);
        database.insert(PW_MANAGER_LOGIN, null, pwdRecord);
        Globals.listUpdated = true;
    }

    /**
     * Appends a password-only item: title, password, note and reference.
     */
    public void savePwManPwds(String title, String pwd, String note, String ref_no) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        ContentValues pwdRecord = new ContentValues();
        pwdRecord.put(PW_MANAGER_PWD_TITLE, title);
        pwdRecord.put(PW_MANAGER_PWD_PWD, pwd);
        pwdRecord.put(PW_MANAGER_PWD_NOTE, note);
        pwdRecord.put(PW_MANAGER_PWD_REF_NO, ref_no);
        database.insert(PW_MANAGER_PWD, null, pwdRecord);
        Globals.listUpdated = true;
    }

    /**
     * Fourteen String arguments in column order. phl and phf go into the phone_local and
     * phone_free columns.
     */
    public void savePwManEmails(String title, String kind, String username, String server, String port, String pwd, String ssl, String auth_method, String provider, String provider_webpage, String phl, String phf, String note, String ref_no) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        ContentValues pwdRecord = new ContentValues();
        pwdRecord.put(PW_MANAGER_EMAIL_TITLE, title);
        pwdRecord.put(PW_MANAGER_EMAIL_KIND, kind);
        pwdRecord.put(PW_MANAGER_EMAIL_USERNAME, username);
        pwdRecord.put(PW_MANAGER_EMAIL_SERVER, server);
        pwdRecord.put(PW_MANAGER_EMAIL_PORT, port);
        pwdRecord.put(PW_MANAGER_EMAIL_PWD, pwd);
        pwdRecord.put(PW_MANAGER_EMAIL_SSL, ssl);
        pwdRecord.put(PW_MANAGER_EMAIL_AUTH_METHOD, auth_method);
        pwdRecord.put(PW_MANAGER_EMAIL_PROVIDER, provider);
        pwdRecord.put(PW_MANAGER_EMAIL_PROVIDER_WEBPAGE, provider_webpage);
        pwdRecord.put(PW_MANAGER_EMAIL_PH_LOCAL, phl);
        pwdRecord.put(PW_MANAGER_EMAIL_PH_FREE, phf);
        pwdRecord.put(PW_MANAGER_EMAIL_NOTE, note);
        pwdRecord.put(PW_MANAGER_EMAIL_REF_NO, ref_no);
        database.insert(PW_MANAGER_EMAIL, null, pwdRecord);
        Globals.listUpdated = true;
    }

    /**
     * Fourteen String arguments in column order. Dates are stored as whatever text the caller
     * passes; nothing here parses or checks them.
     */
    public void savePwManPassport(String title, String kind, String exp_country, String number, String fullname, String gender, String nationality, String authority, String birth_dt, String birth_place, String issued_dt, String expiration_dt, String note, String ref_no) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        ContentValues pwdRecord = new ContentValues();
        pwdRecord.put(PW_MANAGER_PP_TITLE, title);
        pwdRecord.put(PW_MANAGER_PP_KIND, kind);
        pwdRecord.put(PW_MANAGER_PP_EXP_COUNTRY, exp_country);
        pwdRecord.put(PW_MANAGER_PP_NUMBER, number);
        pwdRecord.put(PW_MANAGER_PP_FULLNAME, fullname);
        pwdRecord.put(PW_MANAGER_PP_GENDER, gender);
        pwdRecord.put(PW_MANAGER_PP_NATIONALITY, nationality);
        pwdRecord.put(PW_MANAGER_PP_AUTHORITY, authority);
        pwdRecord.put(PW_MANAGER_PP_BIRTHDATE, birth_dt);
        pwdRecord.put(PW_MANAGER_PP_BIRTH_PLACE, birth_place);
        pwdRecord.put(PW_MANAGER_PP_ISSUED_DAY, issued_dt);
        pwdRecord.put(PW_MANAGER_PP_EXPIRATION_DATE, expiration_dt);
        pwdRecord.put(PW_MANAGER_PP_NOTE, note);
        pwdRecord.put(PW_MANAGER_PP_REF_NO, ref_no);
        database.insert(PW_MANAGER_PASSPORT, null, pwdRecord);
        Globals.listUpdated = true;
    }

    /**
     * Eleven String arguments in column order, from the base station fields through the
     * attached-storage password.
     */
    public void savePwManRouter(String title, String bs_name, String bs_pwd, String server_ip, String airport_id, String nw_name, String nw_security, String nw_pwd, String pwd_attached_str, String note, String ref_number) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        ContentValues pwdRecord = new ContentValues();
        pwdRecord.put(PW_MANAGER_ROUTER_TITLE, title);
        pwdRecord.put(PW_MANAGER_ROUTER_BS_NAME, bs_name);
        pwdRecord.put(PW_MANAGER_ROUTER_BS_PWD, bs_pwd);
        pwdRecord.put(PW_MANAGER_ROUTER_SERVER_IP_ADDRSS, server_ip);
        pwdRecord.put(PW_MANAGER_ROUTER_AIRPORT_ID, airport_id);
        pwdRecord.put(PW_MANAGER_ROUTER_NW_NAME, nw_name);
        pwdRecord.put(PW_MANAGER_ROUTER_NW_SECURITY, nw_security);
        pwdRecord.put(PW_MANAGER_ROUTER_NE_PWD, nw_pwd);
        pwdRecord.put(PW_MANAGER_ROUTER_PWD_ATTACH_STORAGE, pwd_attached_str);
        pwdRecord.put(PW_MANAGER_ROUTER_NOTE, note);
        pwdRecord.put(PW_MANAGER_ROUTER_REF_NO, ref_number);
        database.insert(PW_MANAGER_ROUTER, null, pwdRecord);
        Globals.listUpdated = true;
    }

    /**
     * Appends a note item: title, name, note and reference.
     */
    public void savePwManSafenote(String title, String name, String note, String ref_number) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        ContentValues pwdRecord = new ContentValues();
        pwdRecord.put(PW_MANAGER_SAFENOTE_TITLE, title);
        pwdRecord.put(PW_MANAGER_SAFENOTE_NAME, name);
        pwdRecord.put(PW_MANAGER_SAFENOTE_NOTE, note);
        pwdRecord.put(PW_MANAGER_SAFENOTE_REF_NO, ref_number);
        database.insert(PW_MANAGER_SAFENOTE, null, pwdRecord);
        Globals.listUpdated = true;
    }

    /**
     * Thirteen String arguments in column order, including the three management console fields.
     */
    public void savePwManServer(String title, String url, String username, String pwd, String mgnt_console_url, String mgnt_console_user, String mgnt_console_pwd, String name, String website, String tech_asist_url, String help_telephone, String note, String ref_number) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        ContentValues pwdRecord = new ContentValues();
        pwdRecord.put(PW_MANAGER_SERVER_TITLE, title);
        pwdRecord.put(PW_MANAGER_SERVER_URL, url);
        pwdRecord.put(PW_MANAGER_SERVER_USERNAME, username);
        pwdRecord.put(PW_MANAGER_SERVER_PWD, pwd);
        pwdRecord.put(PW_MANAGER_SERVER_MANG_CON_URL, mgnt_console_url);
        pwdRecord.put(PW_MANAGER_SERVER_MANG_CON_USER, mgnt_console_user);
        pwdRecord.put(PW_MANAGER_SERVER_MANG_CON_PWD, mgnt_console_pwd);
        pwdRecord.put(PW_MANAGER_SERVER_NAME, name);
        pwdRecord.put(PW_MANAGER_SERVER_WEBSITE, website);
        pwdRecord.put(PW_MANAGER_SERVER_TECH_ASST_URL, tech_asist_url);
        pwdRecord.put(PW_MANAGER_SERVER_TELEPHONE, help_telephone);
        pwdRecord.put(PW_MANAGER_SERVER_NOTE, note);
        pwdRecord.put(PW_MANAGER_SERVER_REF_NO, ref_number);
        database.insert(PW_MANAGER_SERVER, null, pwdRecord);
        Globals.listUpdated = true;
    }


    /**
     * Nine String arguments in column order.
     */
    public void savePwManLicence(String title, String licence_name, String name, String valid_from, String occupancy, String state, String country, String note, String ref_number) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        ContentValues pwdRecord = new ContentValues();
        pwdRecord.put(PW_MANAGER_LICENCE_TITLE, title);
        pwdRecord.put(PW_MANAGER_LICENCE_LICENCE_NAME, licence_name);
        pwdRecord.put(PW_MANAGER_LICENCE_NAME, name);
        pwdRecord.put(PW_MANAGER_LICENCE_VALID_FROM, valid_from);
        pwdRecord.put(PW_MANAGER_LICENCE_OCCUPANCY, occupancy);
        pwdRecord.put(PW_MANAGER_LICENCE_STATE, state);
        pwdRecord.put(PW_MANAGER_LICENCE_COUNTRY, country);
        pwdRecord.put(PW_MANAGER_LICENCE_NOTE, note);
        pwdRecord.put(PW_MANAGER_LICENCE_REF_NO, ref_number);
        database.insert(PW_MANAGER_LICENCE, null, pwdRecord);
        Globals.listUpdated = true;
    }

    /**
     * Ten String arguments in column order. The member dates are stored as plain text.
     */
    public void savePwManMember(String title, String company, String webpage, String phNo, String member_name, String member_from, String exp_date, String pwd, String note, String ref_number) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        ContentValues pwdRecord = new ContentValues();
        pwdRecord.put(PW_MANAGER_MEMBER_TITLE, title);
        pwdRecord.put(PW_MANAGER_MEMBER_COMPANY, company);
        pwdRecord.put(PW_MANAGER_MEMBER_WEBPAGE, webpage);
        pwdRecord.put(PW_MANAGER_MEMBER_PHNO, phNo);
        pwdRecord.put(PW_MANAGER_MEMBER_NAME, member_name);
        pwdRecord.put(PW_MANAGER_MEMBER_FROM, member_from);
        pwdRecord.put(PW_MANAGER_MEMBER_EXP_DATE, exp_date);
        pwdRecord.put(PW_MANAGER_MEMBER_PWD, pwd);
        pwdRecord.put(PW_MANAGER_MEMBER_NOTE, note);
        pwdRecord.put(PW_MANAGER_MEMBER_REF_NO, ref_number);
        database.insert(PW_MANAGER_MEMBER, null, pwdRecord);
        Globals.listUpdated = true;
    }


    /**
     * Fourteen String arguments in column order. The authorised argument is written to the
     * authorized column.
     */
    public void savePwManSwLicence(String title, String swl_name, String version, String licence_key, String authorised, String reg_email, String company, String downloadPage, String salePrice, String email_tech_asist, String purchase_date, String order_no, String note, String ref_number) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        ContentValues pwdRecord = new ContentValues();
        pwdRecord.put(PW_MANAGER_SWL_TITLE, title);
        pwdRecord.put(PW_MANAGER_SWL_LICENCE_NAME, swl_name);
        pwdRecord.put(PW_MANAGER_SWL_VERSION, version);
        pwdRecord.put(PW_MANAGER_SWL_LICENCE_KEY, licence_key);
        pwdRecord.put(PW_MANAGER_SWL_AUTHORIZED, authorised);
        pwdRecord.put(PW_MANAGER_SWL_REG_EMAIL, reg_email);
        pwdRecord.put(PW_MANAGER_SWL_COMPANY, company);
        pwdRecord.put(PW_MANAGER_SWL_DOWNLOAD_PAGE, downloadPage);
        pwdRecord.put(PW_MANAGER_SWL_SALE_PRICE, salePrice);
        pwdRecord.put(PW_MANAGER_SWL_EMAIL_TECH, email_tech_asist);
        pwdRecord.put(PW_MANAGER_SWL_PURCHASE_DATE, purchase_date);
        pwdRecord.put(PW_MANAGER_SWL_ORDER_NO, order_no);
        pwdRecord.put(PW_MANAGER_SWL_NOTE, note);
        pwdRecord.put(PW_MANAGER_SWL_REF_NO, ref_number);
        database.insert(PW_MANAGER_SWL, null, pwdRecord);
        Globals.listUpdated = true;
    }

    /**
     * Appends a row to the table that upgrade step 52 rebuilds: title, name, number, note and
     * reference.
     */
    public void savePwManSSA(String title, String name, String number, String note, String ref_number) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        ContentValues pwdRecord = new ContentValues();
        pwdRecord.put(PW_MANAGER_SSA_TITLE, title);
        pwdRecord.put(PW_MANAGER_SSA_NAME, name);
        pwdRecord.put(PW_MANAGER_SSA_NUMBER, number);
        pwdRecord.put(PW_MANAGER_SSA_NOTE, note);
        pwdRecord.put(PW_MANAGER_SSA_REF_NO, ref_number);
        database.insert(PW_MANAGER_SSA, null, pwdRecord);
        Globals.listUpdated = true;
    }

    /**
     * Thirty-three String parameters in column order. The compiler cannot catch an argument
     * shifted by one, so call sites must keep exactly this order.
     */
    public void savePwManIdentity(String title, String identity, String name, String initial, String lastname, String gender, String birthdate, String occupation, String company, String dept, String position, String address_line1, String address_line2, String city, String postal_code, String state, String country, String phone_local, String phone_home, String phone_mobile, String phone_company, String username, String reminder_question, String email, String website, String icq, String skype, String aol_aim, String yahoo, String msn, String forums_signature, String note, String ref_number) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        ContentValues pwdRecord = new ContentValues();
        pwdRecord.put(PW_MANAGER_IDENTITY_TITLE, title);
        pwdRecord.put(PW_MANAGER_IDENTITY_IDENTITY, identity);
        pwdRecord.put(PW_MANAGER_IDENTITY_NAME, name);
        pwdRecord.put(PW_MANAGER_IDENTITY_INITIAL, initial);
        pwdRecord.put(PW_MANAGER_IDENTITY_LASTNAME, lastname);
        pwdRecord.put(PW_MANAGER_IDENTITY_GENDER, gender);
        pwdRecord.put(PW_MANAGER_IDENTITY_BIRTHDATE, birthdate);
        pwdRecord.put(PW_MANAGER_IDENTITY_OCCUPATION, occupation);
        pwdRecord.put(PW_MANAGER_IDENTITY_COMPANY, company);
        pwdRecord.put(PW_MANAGER_IDENTITY_DEPT, dept);
        pwdRecord.put(PW_MANAGER_IDENTITY_POSITION, position);
        pwdRecord.put(PW_MANAGER_IDENTITY_ADDRESS_LINE1, address_line1);
        pwdRecord.put(PW_MANAGER_IDENTITY_ADDRESS_LINE2, address_line2);
        pwdRecord.put(PW_MANAGER_IDENTITY_CITY, city);
        pwdRecord.put(PW_MANAGER_IDENTITY_POSTAL_CODE, postal_code);
        pwdRecord.put(PW_MANAGER_IDENTITY_STATE, state);
        pwdRecord.put(PW_MANAGER_IDENTITY_COUNTRY, country);
        pwdRecord.put(PW_MANAGER_IDENTITY_PH_LOCAL, phone_local);
        pwdRecord.put(PW_MANAGER_IDENTITY_PH_HOME, phone_home);
        pwdRecord.put(PW_MANAGER_IDENTITY_PH_MOBILE, phone_mobile);
        pwdRecord.put(PW_MANAGER_IDENTITY_PH_COMPANY, phone_company);
        pwdRecord.put(PW_MANAGER_IDENTITY_USERNAME, username);
        pwdRecord.put(PW_MANAGER_IDENTITY_REMINDER_QSTN, reminder_question);
        pwdRecord.put(PW_MANAGER_IDENTITY_EMAIL, email);
        pwdRecord.put(PW_MANAGER_IDENTITY_WEBSITE, website);
        pwdRecord.put(PW_MANAGER_IDENTITY_ICQ, icq);
        pwdRecord.put(PW_MANAGER_IDENTITY_SKYPE, skype);
        pwdRecord.put(PW_MANAGER_IDENTITY_AOL_AIM, aol_aim);
        pwdRecord.put(PW_MANAGER_IDENTITY_YAHOO, yahoo);
        pwdRecord.put(PW_MANAGER_IDENTITY_MSN, msn);
        pwdRecord.put(PW_MANAGER_IDENTITY_FORUM_SIGN, forums_signature);
        pwdRecord.put(PW_MANAGER_IDENTITY_NOTE, note);
        pwdRecord.put(PW_MANAGER_IDENTITY_REF_NO, ref_number);
        database.insert(PW_MANAGER_IDENTITY, null, pwdRecord);
        Globals.listUpdated = true;
    }

    /**
     * Appends a goal row on each call. No reader of this table appears among these methods.
     */
    public void saveFitnessSettings(int goal) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        ContentValues pwdRecord = new ContentValues();
        pwdRecord.put(FITNESS_SETTINGS_GOAL, goal);
        database.insert(FITNESS_SETTINGS_TABLE_NAME, null, pwdRecord);
    }


    /**
     * Returns the new _id narrowed from long to int, or -1 when insert fails. The cast is exact
     * while ids stay at or below Integer.MAX_VALUE (2147483647). Unlike the typed savers, it
     * raises no Globals flag.
     */
    public int savePwManItem(String title, String type, String account) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        ContentValues pwdRecord = new ContentValues();
        pwdRecord.put(PW_MANAGER_ITEMS_TITLE, title);
        pwdRecord.put(PW_MANAGER_ITEMS_TYPE, type);
        pwdRecord.put(PW_MANAGER_ITEMS_ACCOUNT, account);
        return (int) database.insert(PW_MANAGER_ITEMS, null, pwdRecord);
    }

    /**
     * save_data is an INTEGER column, so numeric text such as "1" is stored as the number 1.
     * Returns the new id as an int, or -1 on failure.
     */
    public int saveNFCSettings(String save) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        ContentValues pwdRecord = new ContentValues();
        pwdRecord.put(NFC_SETTINGS_SAVE, save);
        return (int) database.insert(NFC_SETTINGS_TABLE_NAME, null, pwdRecord);
    }

    /**
     * A shorter form of saveAlarmData: days and status stay null, and no Globals flag is raised.
     * Returns the new id as an int, or -1 on failure.
     */
    public int saveActivityAlarm(String start_time, String end_time, int interval) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        ContentValues pwdRecord = new ContentValues();
        pwdRecord.put(ACTIVITY_ALARM_START_TIME, start_time);
        pwdRecord.put(ACTIVITY_ALARM_END_TIME, end_time);
        pwdRecord.put(ACTIVITY_ALARM_INTERVAL, interval);
        return (int) database.insert(ACTIVITY_ALARM_TABLE_NAME, null, pwdRecord);
    }


    /**
     * Appends an app package with its notification status. Each call adds a row, even for a
     * package that is already present.
     */
    public void saveNotificationData(String app_package, String status) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        ContentValues pwdRecord = new ContentValues();
        pwdRecord.put(NOTIFICATION_APP_PACKAGE, app_package);
        pwdRecord.put(NOTIFICATION_STATUS, status);
        database.insert(NOTIFICATIONS_APP_TABLE_NAME, null, pwdRecord);
    }


    /**
     * Inserts the whole list as one batch. _id is left to AUTOINCREMENT, so the stored ids follow
     * insert order while each item's own position is stored separately.
     */
    public void insertDashboardItems(List<DashBoardItemModel> alist) {

        try {

            if (!database.isOpen()) {
                database = openHelper.getWritableDatabase();
            }
            // Running the batch in one transaction makes it a single commit. If anything throws
            // inside the loop, setTransactionSuccessful is skipped and endTransaction rolls back
            // every row of this batch.
            database.beginTransaction();
            for (int i = 0; i < alist.size(); i++) {
                ContentValues pwdRecord = new ContentValues();
                pwdRecord.put(DASHBOARD_ITEMS_KEY, alist.get(i).getItemName());
                pwdRecord.put(DASHBOARD_ITEMS_POSITION, alist.get(i).getPosition());
                pwdRecord.put(DASHBOARD_ITEMS_STATUS, alist.get(i).getStatus());
                pwdRecord.put(DASHBOARD_ITEMS_VALUE, alist.get(i).getValue());
                // insert catches SQL errors itself and returns -1. A row rejected that way is
                // skipped without rolling back the others; only exceptions thrown out of the loop
                // undo the batch.
                database.insert(DASHBOARD_ITEMS_TABLE, null, pwdRecord);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("insertDashboardItems", e.getMessage());
        } finally {
            // Ends the transaction begun above. It commits only if setTransactionSuccessful ran
            // first, and otherwise rolls back.
            database.endTransaction();
        }
    }

    /**
     * id is left out, so SQLite assigns it, and every value is stored as TEXT. Exceptions are
     * printed and swallowed, so the caller gets no sign that a route was not saved.
     */
    public void saveRoute(String geoPoints, String steps, String calories, String distance, String hours, String date_route, String units) {
        try {
            if (!database.isOpen()) {
                database = openHelper.getWritableDatabase();
            }
            ContentValues contentVal = new ContentValues();
            contentVal.put(GEOPOINTS, geoPoints);
            contentVal.put(STEPS, steps);
            contentVal.put(CALORIES, calories);
            contentVal.put(DISTANCE, distance);
            contentVal.put(HOURS, hours);
            contentVal.put(DATE_ROUTE, date_route);
            contentVal.put(UNITS, units);
            database.insert(TRACK_ROUTES_TABLE, null, contentVal);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void updateDashboardItems(String itemName, String status, int position, int id) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // itemName, status and position are bound as parameters, while id is joined into the text
        // as a number. The dashboard_value column is not changed.
        String query = "UPDATE " + DASHBOARD_ITEMS_TABLE + " SET dashboard_key=?,dashboard_status=?,dashboard_position=? WHERE _id = " + id;
        Log.i(" ", query);
        database.execSQL(query, new Object[]{itemName, status, position});
    }

    public void updateDashboardPositions(int position, String identifier) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // Matches by dashboard_key rather than by id, so every row carrying that key gets the new
        // position. Passing identifier Add/Remove, for example, targets the tile that upgrade step
        // 59 renamed.
        String query = "UPDATE " + DASHBOARD_ITEMS_TABLE + " SET dashboard_position=? WHERE " + DASHBOARD_ITEMS_KEY + " = ?";
        Log.i(" ", query);
        database.execSQL(query, new Object[]{position, identifier});
    }

    /**
     * Reads columns by index in the table's create order. Any exception is logged and the rows
     * read so far are returned, so an empty list can mean either an empty table or a failure.
     */
    public List<DashBoardItemModel> getAllDashboardItems() {
        List<DashBoardItemModel> instList = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (!database.isOpen()) {
                database = openHelper.getWritableDatabase();
            }
            cursor = database.rawQuery(
                    "select * from " + DASHBOARD_ITEMS_TABLE + " order by " + DASHBOARD_ITEMS_POSITION + " ASC",
                    null);
            // On an empty table moveToFirst returns false, the loop is skipped and the result is
            // an empty list.
            if (cursor.moveToFirst()) {
                do {
                    DashBoardItemModel dto = new DashBoardItemModel();
                    int i = 0;
                    // Index 0 is _id, then 1 key, 2 position, 3 status, 4 value. select * yields
                    // columns in create order, so this mapping holds only while onCreate and
                    // upgrade step 58 keep that order.
                    dto.setId(cursor.getInt(i++));
                    dto.setItemName(cursor.getString(i++));
                    dto.setPosition(cursor.getInt(i++));
                    dto.setStatus(cursor.getString(i++));
                    dto.setValue(cursor.getString(i++));
                    instList.add(dto);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("UserDetailsDAO", e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return instList;
    }

    /**
     * Same mapping as getAllDashboardItems but sorted by key text. The default comparison is
     * byte-wise, so keys starting with an uppercase letter sort before lowercase ones; "Zoom"
     * comes before "apps", for example.
     */
    public ArrayList<DashBoardItemModel> getAllDashboardItemsByAlphabeticOrder() {
        ArrayList<DashBoardItemModel> instList = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (!database.isOpen()) {
                database = openHelper.getWritableDatabase();
            }
            cursor = database.rawQuery(
                    "select * from " + DASHBOARD_ITEMS_TABLE + " order by " + DASHBOARD_ITEMS_KEY + " ASC",
                    null);
            if (cursor.moveToFirst()) {
                do {
                    DashBoardItemModel dto = new DashBoardItemModel();
                    int i = 0;
                    dto.setId(cursor.getInt(i++));
                    dto.setItemName(cursor.getString(i++));
                    dto.setPosition(cursor.getInt(i++));
                    dto.setStatus(cursor.getString(i++));
                    dto.setValue(cursor.getString(i++));
                    instList.add(dto);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("UserDetailsDAO", e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return instList;
    }

    /**
     * Maps each track_routes row by column index: 0 id, then geopoints, steps, calories, distance,
     * hours, date_route and units. There is no ORDER BY. Exceptions are printed, and the routes
     * read so far are returned.
     */
    public ArrayList<RouteItemModel> getAllRoutes() {
        ArrayList<RouteItemModel> routeList = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (!database.isOpen()) {
                database = openHelper.getWritableDatabase();
            }

            cursor = database.rawQuery("select * from " + TRACK_ROUTES_TABLE, null);

            if (cursor.moveToFirst()) {
                do {
                    RouteItemModel dto = new RouteItemModel();
                    int i = 0;
                    dto.setId(cursor.getInt(i++));
                    dto.setGeoPoints(cursor.getString(i++));
                    dto.setSteps(cursor.getString(i++));
                    dto.setCalories(cursor.getString(i++));
                    dto.setDistance(cursor.getString(i++));
                    dto.setHours(cursor.getString(i++));
                    dto.setDate(cursor.getString(i++));
                    dto.setUnits(cursor.getString(i++));
                    routeList.add(dto);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return routeList;
    }

    /**
     * pck is only written to the log; every passwords row is read. The map is keyed by user, so
     * when two rows share a user name the later row's password replaces the earlier one and only
     * one entry remains. Passwords come back as stored, without the decryptData step that
     * getAccounts applies.
     */
    public HashMap<String, String> getUsersAndPassByUse(String pck) {
        Log.i("usuario", pck);
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        Cursor result = database.rawQuery("select " + PASSWORDS_COLUMN_USER + "," + PASSWORDS_COLUMN_PASSWORD + " from " + TABLE_NAME, null);
        Log.i("usuario", "obtener usuario");
        HashMap<String, String> usersPass = new HashMap<>();
        if (result != null) {
            Log.i("usuario", String.valueOf(result.getCount()));
            while (result.moveToNext()) {
                String dataUser = result.getString(result.getColumnIndex(PASSWORDS_COLUMN_USER));
                String dataPass = result.getString(result.getColumnIndex(PASSWORDS_COLUMN_PASSWORD));
                usersPass.put(dataUser, dataPass);
                Log.i("usuario", dataUser);
            }
            result.close();
        } else {
            Log.i("usuario", "no hay usuarios");
        }
        return usersPass;
    }

    public List<ElnoraAccount> getAccountsByUse(Context context, String pck) {

        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }


        Cursor result = database.rawQuery("select * from " + TABLE_NAME, null);

        // dataWebsite and pckLocal hold the current row's URL and package. They are cleared after
        // each row.
        String dataWebsite = "";

        String pckLocal = "";

        Log.i("Resultado", "el paque es:" + pck);

        List<ElnoraAccount> accounts = new ArrayList<>();

        loginHelper = new LogInHelper();
        if (result != null) {


            while (result.moveToNext()) {


                result.getString(result.getColumnIndex(PASSWORDS_COLUMN_USER));

                // The URL and package are copied only when not null. A null leaves the value empty
                // because of the reset at the bottom of the loop.
                if(result.getString(result.getColumnIndex(PASSWORDS_COLUMN_URL)) != null){
                    dataWebsite = result.getString(result.getColumnIndex(PASSWORDS_COLUMN_URL));
                }



                if(result.getString(result.getColumnIndex(PASSWORDS_COLUMN_APPPKG)) != null){
                    pckLocal = result.getString(result.getColumnIndex(PASSWORDS_COLUMN_APPPKG));
                }



               // Exact match: only a stored package equal to the requested one matches. Rows with
               // an empty stored package, and an empty request, never match, because "".equals("")
               // would otherwise match every row without a package.
               if(pckLocal.equals(pck) && !pckLocal.isEmpty() && !pck.isEmpty()){
                   Log.i("Resultado", "es paquete actual getAccountsByUse ");
                   Log.i("Resultado", pckLocal);
                   String dataUser = result.getString(result.getColumnIndex(PASSWORDS_COLUMN_USER));
                   String dataPass = result.getString(result.getColumnIndex(PASSWORDS_COLUMN_PASSWORD));
                   // Only rows that pass the package test reach decryptData, together with the
                   // context handed to this method.
                   dataPass = loginHelper.decryptData(dataPass, context);
                   String dbId = result.getString(result.getColumnIndex(PASSWORDS_COLUMN_ID));
                   // The account carries the row's _id as text, its URL (empty when null), the
                   // user and the decryptData result.
                   ElnoraAccount acount = new ElnoraAccount(dbId, (dataWebsite),(dataUser), dataPass);
                   accounts.add(acount);
               }
               // Clearing both values here means the next row starts empty. Without it, a row with
               // a null URL or package would carry over this row's value, and a null package could
               // then match pck.
               dataWebsite = ""; pckLocal = "";
            }
                result.close();

        } else {
            Log.i("usuario", "no hay usuarios");
        }

        return accounts;
    }

    /**
     * Does what getAccountsByUse does but without the package test: every passwords row becomes an
     * account. The list is empty when the table has no rows.
     */
    public List<ElnoraAccount> getAccounts(Context context) {

        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }


        Cursor result = database.rawQuery("select * from " + TABLE_NAME, null);

        String dataWebsite = "";

        List<ElnoraAccount> accounts = new ArrayList<>();

        loginHelper = new LogInHelper();
        if (result != null) {


            while (result.moveToNext()) {

                result.getString(result.getColumnIndex(PASSWORDS_COLUMN_USER));

                if(result.getString(result.getColumnIndex(PASSWORDS_COLUMN_URL)) != null){
                    dataWebsite = result.getString(result.getColumnIndex(PASSWORDS_COLUMN_URL));
                }

                Log.i("Resultado", "es paquete actual getAccounts");
                String dataUser = result.getString(result.getColumnIndex(PASSWORDS_COLUMN_USER));
                String dataPass = result.getString(result.getColumnIndex(PASSWORDS_COLUMN_PASSWORD));
                dataPass = loginHelper.decryptData(dataPass, context);
                String dbId = result.getString(result.getColumnIndex(PASSWORDS_COLUMN_ID));
                ElnoraAccount account = new ElnoraAccount(dbId, (dataWebsite), (dataUser), dataPass);
                accounts.add(account);
                // Clearing dataWebsite gives the next row an empty website when its URL is null,
                // instead of this row's URL.
                dataWebsite = "";
            }
            result.close();

        } else {
            Log.i("usuario", "no hay usuarios");
        }

        return accounts;
    }

    /**
     * Filters on the reference column, with id joined into the text as a bare number. TEXT
     * affinity on that column turns the number into text before comparing. The table must have a
     * reference column, which every typed table does.
     */
    public Cursor selectRow(long id, String table) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }

        return database.rawQuery("select * from " + table + " WHERE " + PASSWORDS_COLUMN_REFERENCE_NUMBER + " = " + id, null);
    }

    /**
     * id is joined as a number literal. Because _id is the key, the cursor holds at most one row.
     */
    public Cursor selectItem(int id, String table) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }

        return database.rawQuery("select * from " + table + " WHERE _id = " + id, null);

    }

    /**
     * key is joined into the text as a column name, while value is bound. String.valueOf turns a
     * null value into the four-letter text null, so that is what gets searched for.
     */
    public Cursor selectItemByColumn(String key, String value, String table) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }

        return database.rawQuery("select * from " + table + " WHERE " + key + " = ?", new String[]{String.valueOf(value)});

    }

    /**
     * Returns every row of the table with no ORDER BY. The caller closes the cursor.
     */
    public Cursor selectEverything(String table) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }

        return database.rawQuery("select * from " + table, null);

    }

    /**
     * type must be exactly "Blutooth" or "Nfc"; any other value leaves the table name empty. Both
     * device tables have a reference_key column, so the same filter fits either table.
     */
    public Cursor getDeviceData(String id, String type) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        String tableName = "";
        if (type.equals("Blutooth")) {
            tableName = BLUTOOTH_DEVICE_TABLE_NAME;
        }
        if (type.equals("Nfc")) {
            tableName = NFC_DEVICES_TABLE_NAME;
        }

        return database.rawQuery("select * from " + tableName + " WHERE " + NFC_DEVICE_REFERENCE_KEY + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Reads the single generator row, _id 1. The cursor is empty until savePwGeneratorSettings has
     * run on the empty table.
     */
    public Cursor getPwGenSettings() {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        return database.rawQuery("select * from " + SETTINGS_PW_GENERATOR_TABLE_NAME + " WHERE _id = 1", null);


    }

    public void updatePwdRecord(String url, String user, String password, String appname, String apppkg, String reference, String title, String note) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // Placeholders are filled in array order, which differs from the parameter order: url,
        // user, password, appname, title, note, apppkg, then the argument named reference as the
        // _id. That argument is what selects the row; the reference and last_used columns are left
        // unchanged.
        String query = "UPDATE " + TABLE_NAME + " SET " + PASSWORDS_COLUMN_URL + " = ?, " + PASSWORDS_COLUMN_USER + " = ?, " + PASSWORDS_COLUMN_PASSWORD + " = ?, " + PASSWORDS_COLUMN_APPNAME + "= ?, " + PASSWORDS_COLUMN_TITLE + "= ?, " + PASSWORDS_COLUMN_NOTE + "= ?, " + PASSWORDS_COLUMN_APPPKG + "= ? WHERE _id = ?";
        Log.i(" ", query);
        database.execSQL(query, new Object[]{url, user, password, appname, title, note, apppkg, reference});
    }

    public void updateCreditCardRecord(String title, String card_holder, String kind, String number, String verification_number, String expiration_date, String valid_tru, String bank, String pin, String note, String reference) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // card_holder is bound first and title second, matching the SET order. The last argument,
        // named reference, selects the row by _id. The columns that only the long save overload
        // fills are not touched.
        String query = "UPDATE " + PW_MANAGER_CREDITCARD + " SET " + PW_MANAGER_CREDITCARD_CARDHOLDER + " = ?, " + PW_MANAGER_CREDITCARD_TITLE + " = ?,  " + PW_MANAGER_CREDITCARD_KIND + " = ?, " + PW_MANAGER_CREDITCARD_NUMBER + " = ?, " + PW_MANAGER_CREDITCARD_VERIFICATION_NUMBER + "= ?, " + PW_MANAGER_CREDITCARD_EXPIRATION_DATE + "= ?, " + PW_MANAGER_CREDITCARD_VALID_TRU + " = ?, " + PW_MANAGER_CREDITCARD_BANK + " = ?, " + PW_MANAGER_CREDITCARD_PIN + " = ?, " + PW_MANAGER_CREDITCARD_NOTE + " = ?" + " WHERE _id = ?";
        Log.i(" ", query);
        database.execSQL(query, new Object[]{card_holder, title, kind, number, verification_number, expiration_date, valid_tru, bank, pin, note, reference});
    }

    public void updatePMDBRecord(String title, String db_kind, String port, String accessid, String username, String pwd, String sid, String alias, String connOptions, String note, String id) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // Ten columns are set and id selects the row by _id. The reference column keeps its insert
        // value.
        String query = "UPDATE " + PW_MANAGER_DB + " SET " + PW_MANAGER_DB_TITLE + "=?,"+PW_MANAGER_DB_KIND+"=?,"+PW_MANAGER_DB_PORT+"=?,"+PW_MANAGER_DB_ACCESSID+"=?,"+PW_MANAGER_DB_USERNAME+"=?,"+PW_MANAGER_DB_PWD+"=?,"+PW_MANAGER_DB_SID+"=?,"+PW_MANAGER_DB_ALIAS+"=?,"+PW_MANAGER_DB_CONN_OPTIONS+"=?,"+PW_MANAGER_DB_NOTE+"=? WHERE _id = ?";
        Log.i(" ", query);
        database.execSQL(query, new Object[]{title, db_kind, port, accessid, username, pwd, sid, alias, connOptions, note, id});
    }

    public void updatePMBankRecord(String title, String bank_name, String ac_name, String ac_type, String route_no, String ac_no, String swift_code, String iban_no, String pan, String phone_no, String address, String note, String id) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // Twelve columns are set in the order of the array below, with id last for the _id match.
        String query = "UPDATE " + PW_MANAGER_BANK_AC + " SET " + PW_MANAGER_BANK_TITLE + "=?,"+PW_MANAGER_BANK_NAME+"=?,"+PW_MANAGER_BANK_AC_NAME+"=?,"+PW_MANAGER_BANK_AC_TYPE+"=?,"+PW_MANAGER_BANK_ROUTE_NO+"=?,"+PW_MANAGER_BANK_AC_NO+"=?,"+PW_MANAGER_BANK_SWIFT_CODE+"=?,"+PW_MANAGER_BANK_IBAN_NO+"=?,"+PW_MANAGER_BANK_PAN+"=?,"+PW_MANAGER_BANK_PH_NO+"=?, "+PW_MANAGER_BANK_ADDRESS+"=?, "+PW_MANAGER_BANK_NOTE+"=? WHERE _id = ?";
        Log.i(" ", query);
        database.execSQL(query, new Object[]{title, bank_name, ac_name, ac_type, route_no, ac_no, swift_code, iban_no, pan, phone_no, address, note, id});
    }


    public void updatePMLoginRecord(String title, String username, String pwd, String url, String note, String id) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // Sets title, username, password, url and note on the login item with this _id.
        String query = "UPDATE " + PW_MANAGER_LOGIN + " SET " + PW_MANAGER_LOGIN_TITLE + "=?,"+PW_MANAGER_LOGIN_USERNAME+"=?,"+PW_MANAGER_LOGIN_PWD+"=?,"+PW_MANAGER_LOGIN_URL+"=?,"+PW_MANAGER_LOGIN_NOTE+"=? WHERE _id = ?";
        Log.i(" ", query);
        database.execSQL(query, new Object[]{title, username, pwd, url, note, id});
    }

    public void updatePMPwdRecord(String title, String pwd, String note, String id) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // Sets title, password and note on the password-only item with this _id.
        String query = "UPDATE " + PW_MANAGER_PWD + " SET " + PW_MANAGER_PWD_TITLE + "=?,"+PW_MANAGER_PWD_PWD+"=?,"+PW_MANAGER_PWD_NOTE+"=? WHERE _id = ?";
        Log.i(" ", query);
        database.execSQL(query, new Object[]{title, pwd, note, id});
    }

    public void updatePMEmailRecord(String title, String kind, String username, String server, String port, String pwd, String ssl, String auth_method, String provider, String provider_webpage, String phl, String phf, String note, String id) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // Thirteen columns are set; phl and phf map to phone_local and phone_free as in
        // savePwManEmails.
        String query = "UPDATE " + PW_MANAGER_EMAIL + " SET " + PW_MANAGER_EMAIL_TITLE + "=?,"+PW_MANAGER_EMAIL_KIND+"=?,"+PW_MANAGER_EMAIL_USERNAME+"=?, "+PW_MANAGER_EMAIL_SERVER+"=?,"+PW_MANAGER_EMAIL_PORT+"=?,"+PW_MANAGER_EMAIL_PWD+"=?, "+PW_MANAGER_EMAIL_SSL+"=?,"+PW_MANAGER_EMAIL_AUTH_METHOD+"=?,"+PW_MANAGER_EMAIL_PROVIDER+"=?, "+PW_MANAGER_EMAIL_PROVIDER_WEBPAGE+"=?,"+PW_MANAGER_EMAIL_PH_LOCAL+"=?,"+PW_MANAGER_EMAIL_PH_FREE+"=?, "+PW_MANAGER_EMAIL_NOTE+"=? WHERE _id = ?";
        Log.i(" ", query);
        database.execSQL(query, new Object[]{title, kind, username, server, port, pwd, ssl, auth_method, provider, provider_webpage, phl, phf, note, id});
    }

    public void updatePMPassportRecord(String title, String kind, String exp_country, String number, String fullname, String gender, String nationality, String authority, String birth_dt, String birth_place, String issued_dt, String expiration_dt, String note, String id) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // Thirteen columns are set in the same order savePwManPassport uses, with id added for the
        // _id match.
        String query = "UPDATE " + PW_MANAGER_PASSPORT + " SET " + PW_MANAGER_PP_TITLE + "=?,"+PW_MANAGER_PP_KIND+"=?,"+PW_MANAGER_PP_EXP_COUNTRY+"=?, "+PW_MANAGER_PP_NUMBER+"=?,"+PW_MANAGER_PP_FULLNAME+"=?,"+PW_MANAGER_PP_GENDER+"=?, "+PW_MANAGER_PP_NATIONALITY+"=?,"+PW_MANAGER_PP_AUTHORITY+"=?,"+PW_MANAGER_PP_BIRTHDATE+"=?, "+PW_MANAGER_PP_BIRTH_PLACE+"=?,"+PW_MANAGER_PP_ISSUED_DAY+"=?,"+PW_MANAGER_PP_EXPIRATION_DATE+"=?, "+PW_MANAGER_PP_NOTE+"=? WHERE _id = ?";
        Log.i(" ", query);
        database.execSQL(query, new Object[]{title, kind, exp_country, number, fullname, gender, nationality, authority, birth_dt, birth_place, issued_dt, expiration_dt, note, id});
    }

    public void updatePMRouterRecord(String title, String bs_name, String bs_pwd, String server_ip, String airport_id, String nw_name, String nw_security, String nw_pwd, String pwd_attached_str, String note,String id) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // Ten columns are set; nw_pwd goes to network_password and id selects the row.
        String query = "UPDATE " + PW_MANAGER_ROUTER + " SET " + PW_MANAGER_ROUTER_TITLE + "=?,"+PW_MANAGER_ROUTER_BS_NAME+"=?,"+PW_MANAGER_ROUTER_BS_PWD+"=?, "+PW_MANAGER_ROUTER_SERVER_IP_ADDRSS+"=?,"+PW_MANAGER_ROUTER_AIRPORT_ID+"=?,"+PW_MANAGER_ROUTER_NW_NAME+"=?, "+PW_MANAGER_ROUTER_NW_SECURITY+"=?,"+PW_MANAGER_ROUTER_NE_PWD+"=?,"+PW_MANAGER_ROUTER_PWD_ATTACH_STORAGE+"=?, "+PW_MANAGER_ROUTER_NOTE+"=? WHERE _id = ?";
        Log.i(" ", query);
        database.execSQL(query, new Object[]{title, bs_name, bs_pwd, server_ip, airport_id, nw_name, nw_security, nw_pwd, pwd_attached_str, note, id});
    }

    public void updatePMSafenoteRecord(String title, String name, String note, String id) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // Sets title, name and note on the note item with this _id.
        String query = "UPDATE " + PW_MANAGER_SAFENOTE + " SET " + PW_MANAGER_SAFENOTE_TITLE + "=?,"+PW_MANAGER_SAFENOTE_NAME+"=?,"+PW_MANAGER_SAFENOTE_NOTE+"=? WHERE _id = ?";
        Log.i(" ", query);
        database.execSQL(query, new Object[]{title, name, note, id});
    }

    public void updatePMServerRecord(String title, String url, String username, String pwd, String mgnt_console_url, String mgnt_console_user, String mgnt_console_pwd, String name, String website, String tech_asist_url, String help_telephone, String note, String id) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // Twelve columns are set, including the three management console fields, with id last.
        String query = "UPDATE " + PW_MANAGER_SERVER + " SET " + PW_MANAGER_SERVER_TITLE + "=?,"+PW_MANAGER_SERVER_URL+"=?,"+PW_MANAGER_SERVER_USERNAME+"=?, "+PW_MANAGER_SERVER_PWD+"=?, "+PW_MANAGER_SERVER_MANG_CON_URL+"=?, "+PW_MANAGER_SERVER_MANG_CON_USER+"=?, "+PW_MANAGER_SERVER_MANG_CON_PWD+"=?, "+PW_MANAGER_SERVER_NAME+"=?, "+PW_MANAGER_SERVER_WEBSITE+"=?, "+PW_MANAGER_SERVER_TECH_ASST_URL+"=?, "+PW_MANAGER_SERVER_TELEPHONE+"=?, "+PW_MANAGER_SERVER_NOTE+"=? WHERE _id = ?";
        Log.i(" ", query);
        database.execSQL(query, new Object[]{title, url, username, pwd, mgnt_console_url, mgnt_console_user, mgnt_console_pwd, name, website, tech_asist_url, help_telephone, note, id});
    }

    public void updatePMLicenceRecord(String title, String licence_name, String name, String valid_from, String occupancy, String state, String country, String note, String id) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // Eight columns are set, with id last for the _id match.
        String query = "UPDATE " + PW_MANAGER_LICENCE + " SET " + PW_MANAGER_LICENCE_TITLE + "=?,"+PW_MANAGER_LICENCE_LICENCE_NAME+"=?,"+PW_MANAGER_LICENCE_NAME+"=?,"+PW_MANAGER_LICENCE_VALID_FROM+"=?,"+PW_MANAGER_LICENCE_OCCUPANCY+"=?,"+PW_MANAGER_LICENCE_STATE+"=?,"+PW_MANAGER_LICENCE_COUNTRY+"=?,"+PW_MANAGER_LICENCE_NOTE+"=? WHERE _id = ?";
        Log.i(" ", query);
        database.execSQL(query, new Object[]{title, licence_name, name, valid_from, occupancy, state, country, note, id});
    }

    public void updatePMMemberRecord(String title, String company, String webpage, String phno, String member_name, String member_from, String exp_date, String pwd, String note, String id) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // Nine columns are set, with id last for the _id match.
        String query = "UPDATE " + PW_MANAGER_MEMBER + " SET " + PW_MANAGER_MEMBER_TITLE + "=?,"+PW_MANAGER_MEMBER_COMPANY+"=?,"+PW_MANAGER_MEMBER_WEBPAGE+"=?,"+PW_MANAGER_MEMBER_PHNO+"=?,"+PW_MANAGER_MEMBER_NAME+"=?,"+PW_MANAGER_MEMBER_FROM+"=?,"+PW_MANAGER_MEMBER_EXP_DATE+"=?,"+PW_MANAGER_MEMBER_PWD+"=?, "+PW_MANAGER_MEMBER_NOTE+"=? WHERE _id = ?";
        Log.i(" ", query);
        database.execSQL(query, new Object[]{title, company, webpage, phno, member_name, member_from, exp_date, pwd, note, id});
    }

    public void updatePMSwLicenceRecord(String title, String licence_name, String version, String licence_key, String authorized, String registered_email, String company, String download_page, String sale_price, String email_tech_assistance, String purchase_date, String order_no, String note, String id) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // Thirteen columns are set in savePwManSwLicence order, with id last for the _id match.
        String query = "UPDATE " + PW_MANAGER_SWL + " SET " + PW_MANAGER_SWL_TITLE + "=?,"+PW_MANAGER_SWL_LICENCE_NAME+"=?,"+PW_MANAGER_SWL_VERSION+"=?,"+PW_MANAGER_SWL_LICENCE_KEY+"=?,"+PW_MANAGER_SWL_AUTHORIZED+"=?,"+PW_MANAGER_SWL_REG_EMAIL+"=?,"+PW_MANAGER_SWL_COMPANY+"=?,"+PW_MANAGER_SWL_DOWNLOAD_PAGE+"=?, "+PW_MANAGER_SWL_SALE_PRICE+"=?, "+PW_MANAGER_SWL_EMAIL_TECH+"=?, "+PW_MANAGER_SWL_PURCHASE_DATE+"=?, "+PW_MANAGER_SWL_ORDER_NO+"=?, "+PW_MANAGER_SWL_NOTE+"=? WHERE _id = ?";
        Log.i(" ", query);
        database.execSQL(query, new Object[]{title, licence_name, version, licence_key, authorized, registered_email, company, download_page, sale_price, email_tech_assistance, purchase_date, order_no, note, id});
    }

    public void updatePMSsaRecord(String title, String name, String number, String note, String id) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // Sets title, name, number and note on the row with this _id.
        String query = "UPDATE " + PW_MANAGER_SSA + " SET " + PW_MANAGER_SSA_TITLE + "=?,"+PW_MANAGER_SSA_NAME+"=?,"+PW_MANAGER_SSA_NUMBER+"=?,"+PW_MANAGER_SSA_NOTE+"=? WHERE _id = ?";
        Log.i(" ", query);
        database.execSQL(query, new Object[]{title, name, number, note, id});
    }

    public void updatePMIdentityRecord(String title, String identity, String name, String initial, String lastname, String gender, String birthdate, String occupation, String company, String dept, String position, String address_line1, String address_line2, String city, String postal_code, String state, String country, String phone_local, String phone_home, String phone_mobile, String phone_company, String username, String reminder_question, String email, String website, String icq, String skype, String aol_aim, String yahoo, String msn, String forums_signature, String note, String id) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // Thirty-two columns are set in the same order as savePwManIdentity. The array below must
        // keep exactly that order, followed by id.
        String query = "UPDATE " + PW_MANAGER_IDENTITY + " SET " + PW_MANAGER_IDENTITY_TITLE + "=?,"+PW_MANAGER_IDENTITY_IDENTITY+"=?,"+PW_MANAGER_IDENTITY_NAME+"=?,"+PW_MANAGER_IDENTITY_INITIAL+"=?, "+PW_MANAGER_IDENTITY_LASTNAME+"=?,"+PW_MANAGER_IDENTITY_GENDER+"=?,"+PW_MANAGER_IDENTITY_BIRTHDATE+"=?,"+PW_MANAGER_IDENTITY_OCCUPATION+"=?, "+PW_MANAGER_IDENTITY_COMPANY+"=?,"+PW_MANAGER_IDENTITY_DEPT+"=?,"+PW_MANAGER_IDENTITY_POSITION+"=?,"+PW_MANAGER_IDENTITY_ADDRESS_LINE1+"=?, "+PW_MANAGER_IDENTITY_ADDRESS_LINE2+"=?,"+PW_MANAGER_IDENTITY_CITY+"=?,"+PW_MANAGER_IDENTITY_POSTAL_CODE+"=?,"+PW_MANAGER_IDENTITY_STATE+"=?, "+PW_MANAGER_IDENTITY_COUNTRY+"=?,"+PW_MANAGER_IDENTITY_PH_LOCAL+"=?,"+PW_MANAGER_IDENTITY_PH_HOME+"=?,"+PW_MANAGER_IDENTITY_PH_MOBILE+"=?, "+PW_MANAGER_IDENTITY_PH_COMPANY+"=?,"+PW_MANAGER_IDENTITY_USERNAME+"=?,"+PW_MANAGER_IDENTITY_REMINDER_QSTN+"=?,"+PW_MANAGER_IDENTITY_EMAIL+"=?, "+PW_MANAGER_IDENTITY_WEBSITE+"=?,"+PW_MANAGER_IDENTITY_ICQ+"=?,"+PW_MANAGER_IDENTITY_SKYPE+"=?,"+PW_MANAGER_IDENTITY_AOL_AIM+"=?, "+PW_MANAGER_IDENTITY_YAHOO+"=?,"+PW_MANAGER_IDENTITY_MSN+"=?,"+PW_MANAGER_IDENTITY_FORUM_SIGN+"=?,"+PW_MANAGER_IDENTITY_NOTE+"=? WHERE _id = ?";
        Log.i(" ", query);
        database.execSQL(query, new Object[]{title, identity, name, initial, lastname, gender, birthdate, occupation, company, dept, position, address_line1, address_line2, city, postal_code, state, country, phone_local, phone_home, phone_mobile, phone_company, username, reminder_question, email, website, icq, skype, aol_aim, yahoo, msn, forums_signature, note, id});
    }


    public void updateUserDataValue(String key, String value) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // key is joined in as a column name and value is bound. Only row 1 is edited, so nothing
        // changes until that row exists.
        String query = "UPDATE " + USERDATA_TABLE_NAME + " SET " + key + " = ? WHERE _id = 1";
        database.execSQL(query, new Object[]{value});
    }

    public void updatePwGenSettings(String key, int value) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // value is joined in quotes; key length with value 12 gives SET length = '12', and INTEGER
        // affinity stores it as the number 12. rawQuery only compiles the statement, and it runs
        // when the cursor is stepped, so moveToFirst is what applies the update and close releases
        // it.
        String query = "UPDATE " + SETTINGS_PW_GENERATOR_TABLE_NAME + " SET " + key + " = '" + value + "' WHERE _id = 1";
        Cursor cu = database.rawQuery(query, null);
        cu.moveToFirst();
        cu.close();
    }

    public void updateDeviceData(String id, String key, String data) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // key is joined in as a column of the devices table, while data and id are bound. The
        // update takes effect on moveToFirst, as in updatePwGenSettings.
        String query = "UPDATE " + DEVICES_TABLE_NAME + " SET " + key + " =? WHERE _id = ?";
        Cursor cu = database.rawQuery(query, new String[]{data, String.valueOf(id)});
        cu.moveToFirst();
        cu.close();
    }

    public void updateSettingsPhoneLocking(String key, String value) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // key is joined in as a column name. Only the settings row with _id 1 is edited.
        String query = "UPDATE " + SETTINGS_PHONE_LOCKING_TABLE_NAME + " SET " + key + " = ? WHERE _id = 1";
        Log.i("TAG", "update Settings phone locking " + query);
        database.execSQL(query, new Object[]{value});
    }


    public void updateBlutoothDataById(String id, String device_name, String device_id, String lock_phone, String time_format, String device_time, String reference_key, String paired, String power_plan, String vibrateTime, String displayActivity) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // Eleven String arguments are bound in SET order, with id last for the _id match. Numeric
        // text such as "1" for lock_phone or power_plan is stored as a number by the INTEGER
        // columns.
        String query = "UPDATE " + BLUTOOTH_DEVICE_TABLE_NAME + " SET " + BLUTOOTH_COLUMN_NAME + " = ?, " + BLUTOOTH_COLUMN_DEVICE_ID + " = ?, " + BLUTOOTH_COLUMN_LOCK_PHONE + " = ?, " + BLUTOOTH_COLUMN_TIME_FORMAT + " = ?, " + BLUTOOTH_COLUMN_DEVICE_TIME + " = ?, " + BLUTOOTH_COLUMN_REFERENCE_KEY + " =?, " + BLUTOOTH_COLUMN_PAIRED + " = ?, " + BLUTOOTH_COLUMN_POWER_PLAN + "=?, " + BLUTOOTH_COLUMN_VIBRATE + "=?, " + BLUTOOTH_COLUMN_ACTIVITY + "=? WHERE " + BLUTOOTH_COLUMN_ID + " =?";
        Log.i("SetupBand", "query: " + query);
        // The update runs when moveToFirst steps the cursor, then close releases it.
        Cursor cu = database.rawQuery(query, new String[]{device_name, device_id, lock_phone, time_format, device_time, reference_key, paired, power_plan, vibrateTime, displayActivity, id});
        cu.moveToFirst();
        cu.close();
    }


    public void updateBlutoothDataByMAC(String id, String key, String value) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // Matches on device_id, so every bluetooth row with that id gets the value.
        String query = "UPDATE " + BLUTOOTH_DEVICE_TABLE_NAME + " SET " + key + " = ? WHERE " + BLUTOOTH_COLUMN_DEVICE_ID + " = ?";
        database.execSQL(query, new Object[]{value, id});
    }


    public void updateBlutoothData(String id, String key, String value) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // Matches on reference_key, with value bound as text.
        String query = "UPDATE " + BLUTOOTH_DEVICE_TABLE_NAME + " SET " + key + " = ? WHERE " + BLUTOOTH_COLUMN_REFERENCE_KEY + " = ?";
        database.execSQL(query, new Object[]{value, id});
    }

    public void updateBlutoothData(String id, String key, int value) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // value is joined into the text as a number; value 0 with key lock_phone gives SET
        // lock_phone = 0. Only id is bound.
        String query = "UPDATE " + BLUTOOTH_DEVICE_TABLE_NAME + " SET " + key + " = " + value + " WHERE " + BLUTOOTH_COLUMN_REFERENCE_KEY + " = ?";
        database.execSQL(query, new Object[]{id});
    }

    public void updateNFCData(String id, String key, int value) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // Same as the int bluetooth overload, but for nfc_devices: value joined as a number, row
        // chosen by reference_key.
        String query = "UPDATE " + NFC_DEVICES_TABLE_NAME + " SET " + key + " = " + value + " WHERE " + NFC_DEVICE_REFERENCE_KEY + " = ?";
        Log.i("query", query);
        database.execSQL(query, new Object[]{id});
    }


    public void updateNFCData(String id, String key, String value) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // value and id are both bound. The row is chosen by reference_key, as in the int overload.
        String query = "UPDATE " + NFC_DEVICES_TABLE_NAME + " SET " + key + " = ? WHERE " + NFC_DEVICE_REFERENCE_KEY + " = ?";
        Log.i("query", query);
        database.execSQL(query, new Object[]{value, id});
    }

    public void updateNFCRecord(String id, String data, String action) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // Changes the payload and action of one NFC row by _id. last_used is not touched, so the
        // row keeps its place in the NFC orderings.
        String query = "UPDATE " + NFC_TABLE_NAME + " SET " + NFC_COLUMN_DATA_SAVED + "=?," + NFC_COLUMN_ACTION + "=? WHERE _id = ?";
        Log.i("query", query);
        database.execSQL(query, new Object[]{data, action, id});
    }

    public void updateUserDataRecord(String height, String weight, String length, int age, String gender, String units, String time, String id, String goal) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // units goes into measurement_system, and age is sent as its decimal text. The unit
        // columns and birthday are not touched. Placeholders follow the SET order, weight before
        // height, with id last.
        String query = "UPDATE " + USERDATA_TABLE_NAME + " SET " + USERDATA_COLUMN_WEIGHT + " = ?, " + USERDATA_COLUMN_HEIGHT + " = ?, " + USERDATA_COLUMN_LENGTH + " = ?, " + USERDATA_COLUMN_AGE + " = ?, " + USERDATA_COLUMN_GENDER + " = ?, " + USERDATA_COLUMN_MEASUREMENT_SYSTEM + " = ?, " + USERDATA_COLUMN_TIME + " = ?, " + USERDATA_COLUMN_GOAL + " = ? WHERE _id = ?";
        Log.i(" ", query);
        Cursor cu = database.rawQuery(query, new String[]{weight, height, length, String.valueOf(age), gender, units, time, goal, id});
        cu.moveToFirst();
        cu.close();
    }

    public void updateLastUsed(int id) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // CURRENT_TIMESTAMP is evaluated by SQLite at the moment this statement runs, in UTC. The
        // update takes effect when moveToFirst steps the cursor.
        String query = "UPDATE " + TABLE_NAME + " SET " + PASSWORDS_COLUMN_LAST_USED + " = CURRENT_TIMESTAMP" + " WHERE _id = " + id;
        Log.i(" ", query);
        Cursor cu = database.rawQuery(query, null);
        cu.moveToFirst();
        cu.close();
    }

    public void updateNFCLock(int id, String value, String key) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // key is joined in as a column name and value is bound. id is joined in as a number for
        // the _id match.
        String query = "UPDATE " + NFC_DEVICES_TABLE_NAME + " SET " + key + " = ? WHERE _id = " + id;
        Log.i(" ", query);
        database.execSQL(query, new Object[]{value});
    }

    public void updateItem(int id, String table, String key, String value) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        Globals.listUpdated = true;

        // key and table are joined in as names, while value and the id text are bound. Comparing
        // the INTEGER _id with the text "5" first converts it to 5, so the match works.
        String query = "UPDATE " + table + " " + " SET " + key + " = ? WHERE _id = ?";

        Log.i(" ", query);

        String newId = Integer.toString(id);

        // The update takes effect when moveToFirst steps the cursor. This overload raises
        // Globals.listUpdated; the int overload below does not.
        Cursor cu = database.rawQuery(query, new String[]{value, newId});
        cu.moveToFirst();


        cu.close();
    }

    public void updateItem(int id, String table, String key, int value) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }

        String query = "UPDATE " + table + " " + " SET " + key + " = ? WHERE _id = ?";

        Log.i(" ", query);

        String newId = Integer.toString(id);
        // The number is sent as text. An INTEGER column stores "3" as 3, while a TEXT column keeps
        // "3".
        String newValue = Integer.toString(value);

        Cursor cu = database.rawQuery(query, new String[]{newValue, newId});
        cu.moveToFirst();


        cu.close();
    }

    public void updateWizards(int id, String value) {
        if (!database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        // value is bound and id is joined in as a number. INTEGER affinity stores numeric text
        // such as "2" as 2.
        String query = "UPDATE " + WIZARD_TABLE_NAME + " SET " + WIZARD_COLUMN_STATE + " = ? WHERE _id = " + id;
        database.execSQL(query, new Object[]{value});
    }

    /**
     * Writes this process's current log lines to a file at the root of external storage and
     * returns that File.
     */
    private File extractLogToFileAndWeb() {

        Date datum = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        // The date prefix gives one file per day. A second call on the same day deletes and
        // rewrites that day's file.
        String fullName = df.format(datum) + "NotificationsAppLog.log";

        File file = new File(Environment.getExternalStorageDirectory(), fullName);
        if (file.exists()) {
            file.delete();
        }
        String command = null;
        int pid = android.os.Process.myPid();
        try {
            // With -d, logcat prints the buffered log and exits, so readLine reaches the end of
            // the stream. The threadtime format includes the process id on each line.
            command = "logcat -d -v threadtime *:*";
            Process process = Runtime.getRuntime().exec(command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));

            StringBuilder result = new StringBuilder();
            String currentLine = null;
            while ((currentLine = reader.readLine()) != null) {
                // A plain substring test: a line is kept when the pid's digits appear anywhere in
                // it.
                if (currentLine.contains(String.valueOf(pid))) {
                    result.append(currentLine);
                    result.append("\n");
                }
            }
            // The whole filtered text is held in memory and written in one go.
            FileWriter out = new FileWriter(file);
            out.write(result.toString());
            out.close();
            return file;
        } catch (IOException e) {
            // On an IOException a short Toast shows the error. The File is still returned, and at
            // that point it may be missing or only partly written.
            Toast.makeText(context, e.toString(),
                    Toast.LENGTH_SHORT).show();
        }
        return file;
    }


    /**
     * An inner, not static, class so it can read the instance column constants of the outer class.
     * SQLiteOpenHelper runs onCreate for a new file and onUpgrade for a lower stored version, each
     * inside one transaction. A step that throws therefore rolls back the whole change and leaves
     * the stored version as it was.
     */
    private class UserDataOpenHelper extends SQLiteOpenHelper {

        UserDataOpenHelper(Context context) {
            // The file name and version come from the outer constants. The cursor factory argument
            // is null, so the default cursors are used.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase _db) {
            // last_used has no declared type, only the CURRENT_TIMESTAMP default, which stamps
            // each inserted row with the UTC time text.
            _db.execSQL(
                    "create table " + TABLE_NAME + "(" + PASSWORDS_COLUMN_ID + " INTEGER PRIMARY KEY," + PASSWORDS_COLUMN_URL + " TEXT, " + PASSWORDS_COLUMN_USER + " TEXT," + PASSWORDS_COLUMN_PASSWORD + " TEXT," + PASSWORDS_COLUMN_APPNAME + " TEXT," + PASSWORDS_COLUMN_APPPKG + " TEXT," + PASSWORDS_COLUMN_NOTE + " TEXT," + PASSWORDS_COLUMN_TITLE + " TEXT," + PASSWORDS_COLUMN_REFERENCE_NUMBER + " TEXT," + PASSWORDS_COLUMN_LAST_USED + " DEFAULT CURRENT_TIMESTAMP " + ")");

            // STRING is not one of SQLite's text type names, so these columns get NUMERIC
            // affinity. Numeric-looking values such as "75" are stored as numbers and read back
            // through getString as "75".
            _db.execSQL(
                    "create table " + USERDATA_TABLE_NAME + "(" + USERDATA_COLUMN_ID + " INTEGER PRIMARY KEY," + USERDATA_COLUMN_MEASUREMENT_SYSTEM + " STRING, " + USERDATA_COLUMN_HEIGHT + " STRING, " + USERDATA_COLUMN_WEIGHT + " STRING," + USERDATA_COLUMN_LENGTH + " STRING," + USERDATA_COLUMN_AGE + " STRING," + USERDATA_COLUMN_GENDER + " STRING," + USERDATA_COLUMN_LENGHT_UNITS + " STRING," + USERDATA_COLUMN_HEIGHT_UNITS + " STRING," + USERDATA_COLUMN_WEIGHT_UNITS + " STRING," + USERDATA_COLUMN_TIME + " STRING," + USERDATA_BIRTHDAY + " STRING," + USERDATA_COLUMN_GOAL + " STRING)");

            _db.execSQL(
                    "create table " + NFC_TABLE_NAME + "(" + NFC_COLUMN_ID + " INTEGER PRIMARY KEY," + NFC_COLUMN_DATA_SAVED + " TEXT, " + NFC_COLUMN_ACTION + " TEXT," + NFC_COLUMN_LAST_USED + " DEFAULT CURRENT_TIMESTAMP " + ")");

            _db.execSQL(
                    "create table " + DEVICES_TABLE_NAME + "(" + DEVICES_COLUMN_ID + " INTEGER PRIMARY KEY," + DEVICES_COLUMN_NAME + " TEXT, " + DEVICES_COLUMN_TYPE_ID + " TEXT, " + DEVICES_COLUMN_DEVICE_ID + " TEXT)");

            // The three trailing columns carry the same defaults that upgrade steps 57 and 60 add
            // to older tables.
            _db.execSQL(
                    "create table " + BLUTOOTH_DEVICE_TABLE_NAME + "(" + BLUTOOTH_COLUMN_ID + " INTEGER PRIMARY KEY," + BLUTOOTH_COLUMN_DEVICE_ID + " TEXT," + BLUTOOTH_COLUMN_LOCK_PHONE + " INTEGER, " + BLUTOOTH_COLUMN_TIME_FORMAT + " TEXT, " + BLUTOOTH_COLUMN_NAME + " TEXT, " + BLUTOOTH_COLUMN_DEVICE_TIME + " INTEGER, " + BLUTOOTH_COLUMN_REFERENCE_KEY + " INTEGER, " + BLUTOOTH_COLUMN_PAIRED + " INTEGER, " + BLUTOOTH_COLUMN_POWER_PLAN + " INTEGER DEFAULT 1, " + BLUTOOTH_COLUMN_VIBRATE + " TEXT DEFAULT '8 sec', " + BLUTOOTH_COLUMN_ACTIVITY + " TEXT TEXT DEFAULT 'Walk more'" + ")");

            _db.execSQL(
                    "create table " + NFC_DEVICES_TABLE_NAME + "(" + NFC_DEVICE_COLUMN_ID + " INTEGER PRIMARY KEY," + NFC_DEVICE_COLUMN_DEVICE_ID + " TEXT," + NFC_DEVICE_COLUMN_NAME + " TEXT," + NFC_DEVICE_IS_SECURE_KEY + " INTEGER," + NFC_DEVICE_COLUMN_LOCK_PHONE + " INTEGER, " + NFC_DEVICE_REFERENCE_KEY + " TEXT )");

            _db.execSQL(
                    "create table " + SETTINGS_PHONE_LOCKING_TABLE_NAME + "(" + SETTINGS_PHONE_LOCKING_ID + " INTEGER PRIMARY KEY," + SETTINGS_PHONE_LOCKING_LOCK_PHONE + " TEXT," + SETTINGS_PHONE_LOCKING_SECURITY_CHIP + " TEXT," + SETTINGS_PHONE_LOCKING_LOCK_AUTOMATICALLY + " TEXT," + SETTINGS_PHONE_LOCKING_TIME + " TEXT, " + SETTINGS_PHONE_LOCKING_LOCK_WITH_PK + " TEXT, " + SETTINGS_PHONE_LOCKING_NFC_UNLOCK_WITH_PK + " TEXT, " + SETTINGS_PHONE_LOCKING_PROXIMITY + " TEXT )");

            _db.execSQL(
                    "create table " + SETTINGS_PW_GENERATOR_TABLE_NAME + "(" + SETTINGS_PW_GENERATOR_ID + " INTEGER PRIMARY KEY," + SETTINGS_PW_GENERATOR_lENGTH + " INTEGER," + SETTINGS_PW_GENERATOR_LOWERCASE + " INTEGER, " + SETTINGS_PW_GENERATOR_UPPERCASE + " INTEGER, " + SETTINGS_PW_GENERATOR_DIGITS + " INTEGER, " + SETTINGS_PW_GENERATOR_SYMBOLS + " INTEGER )");

            _db.execSQL(
                    "create table " + PW_MANAGER_ITEMS + "(" + PW_MANAGER_ITEMS_ID + " INTEGER PRIMARY KEY," + PW_MANAGER_ITEMS_TITLE + " TEXT," + PW_MANAGER_ITEMS_TYPE + " TEXT," + PW_MANAGER_ITEMS_ACCOUNT + " TEXT)");

            // The credit card table is created only here. newPMTables does not include it.
            _db.execSQL(
                    "create table " + PW_MANAGER_CREDITCARD + "(" + PW_MANAGER_CREDITCARD_ID + " INTEGER PRIMARY KEY," + PW_MANAGER_CREDITCARD_TITLE + " TEXT," + PW_MANAGER_CREDITCARD_CARDHOLDER + " TEXT," + PW_MANAGER_CREDITCARD_KIND + " TEXT," + PW_MANAGER_CREDITCARD_NUMBER + " TEXT," + PW_MANAGER_CREDITCARD_VERIFICATION_NUMBER + " TEXT," + PW_MANAGER_CREDITCARD_EXPIRATION_DATE + " TEXT," + PW_MANAGER_CREDITCARD_VALID_TRU + " TEXT," + PW_MANAGER_CREDITCARD_BANK + " TEXT," + PW_MANAGER_CREDITCARD_LOCAL_TELEPHONE_NUMBER + " TEXT," + PW_MANAGER_CREDITCARD_FREE_TELEPHONE_NUMBER + " TEXT," + PW_MANAGER_CREDITCARD_INTL_TELEPHONE_NUMBER + " TEXT," + PW_MANAGER_CREDITCARD_PIN + " TEXT," + PW_MANAGER_CREDITCARD_LIMIT + " TEXT," + PW_MANAGER_CREDITCARD_WITHDRAW_LIMIT + " TEXT," + PW_MANAGER_CREDITCARD_KIND_OF_INTEREST + " TEXT," + PW_MANAGER_CREDITCARD_EXPEDITION_NUMBER + " TEXT," + PW_MANAGER_CREDITCARD_REFERENCE + " TEXT," + PW_MANAGER_CREDITCARD_NOTE + " TEXT)");

            _db.execSQL(
                    "create table " + WIZARD_TABLE_NAME + "(" + WIZARD_COLUMN_ID + " INTEGER PRIMARY KEY," + WIZARD_COLUMN_STATE + " INTEGER)");

            _db.execSQL(
                    "create table " + FITNESS_SETTINGS_TABLE_NAME + "(" + FITNESS_SETTINGS_ID + " INTEGER PRIMARY KEY," + FITNESS_SETTINGS_GOAL + " INTEGER)");

            _db.execSQL(
                    "create table " + NFC_SETTINGS_TABLE_NAME + "(" + NFC_SETTINGS_ID + " INTEGER PRIMARY KEY," + NFC_SETTINGS_SAVE + " INTEGER)");

            _db.execSQL(
                    "create table " + ACTIVITY_ALARM_TABLE_NAME + "(" + ACTIVITY_ALARM_ID + " INTEGER PRIMARY KEY," + ACTIVITY_ALARM_START_TIME + " TEXT," + ACTIVITY_ALARM_END_TIME + " TEXT," + ACTIVITY_ALARM_INTERVAL + " INTEGER," + ACTIVITY_ALARM_STATUS + " INTEGER," + ACTIVITY_ALARM_DAYS + " TEXT)");

            _db.execSQL(
                    "create table " + BAND_DATA_TABLE_NAME + "(" + BAND_DATA_ID + " INTEGER PRIMARY KEY," + BAND_DATA_STEPS + " INTEGER," + BAND_DATA_ACTIVE_TIME + " REAL," + BAND_DATA_CALORIES_BURNED + " REAL," + BAND_DATA_TRAVELED_DISTANCE + " REAL," + BAND_DATA_WIFI_BANNED_NOFITIFICATIONS + " TEXT," + BAND_DATA_NOFITIFICATIONS_START_TIME + " TEXT," + BAND_DATA_NOFITIFICATIONS_END_TIME + " TEXT," + BAND_DATA_DISPLAY_TIME + " INTEGER DEFAULT 6," + BAND_DATA_DISPLAY_CONTACT + " INTEGER DEFAULT 0" + ")");

            _db.execSQL("create table " + NOTIFICATIONS_APP_TABLE_NAME + "(" + NOTIFICATION_APP_ID + " INTEGER PRIMARY KEY," + NOTIFICATION_APP_PACKAGE + " TEXT," + NOTIFICATION_STATUS + " INTEGER)");

            _db.execSQL(
                    "create table " + PW_MANAGER_DB + "(" + PW_MANAGER_DB_ID + " INTEGER PRIMARY KEY," + PW_MANAGER_DB_TITLE + " TEXT, " + PW_MANAGER_DB_KIND + " TEXT," + PW_MANAGER_DB_PORT + " TEXT," + PW_MANAGER_DB_ACCESSID + " TEXT," + PW_MANAGER_DB_USERNAME + " TEXT," + PW_MANAGER_DB_PWD + " TEXT," + PW_MANAGER_DB_SID + " TEXT," + PW_MANAGER_DB_ALIAS + " TEXT," + PW_MANAGER_DB_CONN_OPTIONS + " TEXT," + PW_MANAGER_DB_NOTE + " TEXT," + PW_MANAGER_DB_REF_NO + " TEXT)");

            _db.execSQL(
                    "create table " + PW_MANAGER_BANK_AC + "(" + PW_MANAGER_BANK_ID + " INTEGER PRIMARY KEY," + PW_MANAGER_BANK_TITLE + " TEXT, " + PW_MANAGER_BANK_NAME + " TEXT," + PW_MANAGER_BANK_AC_NAME + " TEXT," + PW_MANAGER_BANK_AC_TYPE + " TEXT," + PW_MANAGER_BANK_ROUTE_NO + " TEXT," + PW_MANAGER_BANK_AC_NO + " TEXT," + PW_MANAGER_BANK_SWIFT_CODE + " TEXT," + PW_MANAGER_BANK_IBAN_NO + " TEXT," + PW_MANAGER_BANK_PAN + " TEXT," + PW_MANAGER_BANK_PH_NO + " TEXT," + PW_MANAGER_BANK_ADDRESS + " TEXT," + PW_MANAGER_BANK_NOTE + " TEXT," + PW_MANAGER_BANK_REF_NO + " TEXT)");

            _db.execSQL(
                    "create table " + PW_MANAGER_LOGIN + "(" + PW_MANAGER_LOGIN_ID + " INTEGER PRIMARY KEY," + PW_MANAGER_LOGIN_TITLE + " TEXT, " + PW_MANAGER_LOGIN_USERNAME + " TEXT," + PW_MANAGER_LOGIN_PWD + " TEXT," + PW_MANAGER_LOGIN_URL + " TEXT," + PW_MANAGER_LOGIN_NOTE + " TEXT," + PW_MANAGER_LOGIN_REF_NO + " TEXT)");

            _db.execSQL("create table " + PW_MANAGER_PWD + "(" + PW_MANAGER_PWD_ID + " INTEGER PRIMARY KEY," + PW_MANAGER_PWD_TITLE + " TEXT, " + PW_MANAGER_PWD_PWD + " TEXT," + PW_MANAGER_PWD_NOTE + " TEXT," + PW_MANAGER_PWD_REF_NO + " TEXT)");

            _db.execSQL("create table " + PW_MANAGER_EMAIL + "(" + PW_MANAGER_EMAIL_ID + " INTEGER PRIMARY KEY," + PW_MANAGER_EMAIL_TITLE + " TEXT, " + PW_MANAGER_EMAIL_KIND + " TEXT," + PW_MANAGER_EMAIL_USERNAME + " TEXT," + PW_MANAGER_EMAIL_SERVER + " TEXT, " + PW_MANAGER_EMAIL_PORT + " TEXT, " + PW_MANAGER_EMAIL_PWD + " TEXT, " + PW_MANAGER_EMAIL_SSL + " TEXT, " + PW_MANAGER_EMAIL_AUTH_METHOD + " TEXT, " + PW_MANAGER_EMAIL_PROVIDER + " TEXT, " + PW_MANAGER_EMAIL_PROVIDER_WEBPAGE + " TEXT, " + PW_MANAGER_EMAIL_PH_LOCAL + " TEXT, " + PW_MANAGER_EMAIL_PH_FREE + " TEXT, " + PW_MANAGER_EMAIL_NOTE + " TEXT, " + PW_MANAGER_EMAIL_REF_NO + " TEXT )");

            _db.execSQL("create table " + PW_MANAGER_PASSPORT + "(" + PW_MANAGER_PP_ID + " INTEGER PRIMARY KEY," + PW_MANAGER_PP_TITLE + " TEXT, " + PW_MANAGER_PP_KIND + " TEXT," + PW_MANAGER_PP_EXP_COUNTRY + " TEXT," + PW_MANAGER_PP_NUMBER + " TEXT, " + PW_MANAGER_PP_FULLNAME + " TEXT, " + PW_MANAGER_PP_GENDER + " TEXT, " + PW_MANAGER_PP_NATIONALITY + " TEXT, " + PW_MANAGER_PP_AUTHORITY + " TEXT, " + PW_MANAGER_PP_BIRTHDATE + " TEXT, " + PW_MANAGER_PP_BIRTH_PLACE + " TEXT, " + PW_MANAGER_PP_ISSUED_DAY + " TEXT, " + PW_MANAGER_PP_EXPIRATION_DATE + " TEXT, " + PW_MANAGER_PP_NOTE + " TEXT, " + PW_MANAGER_PP_REF_NO + " TEXT )");

            _db.execSQL("create table " + PW_MANAGER_ROUTER + "(" + PW_MANAGER_ROUTER_ID + " INTEGER PRIMARY KEY," + PW_MANAGER_ROUTER_TITLE + " TEXT, " + PW_MANAGER_ROUTER_BS_NAME + " TEXT," + PW_MANAGER_ROUTER_BS_PWD + " TEXT," + PW_MANAGER_ROUTER_SERVER_IP_ADDRSS + " TEXT, " + PW_MANAGER_ROUTER_AIRPORT_ID + " TEXT, " + PW_MANAGER_ROUTER_NW_NAME + " TEXT, " + PW_MANAGER_ROUTER_NW_SECURITY + " TEXT, " + PW_MANAGER_ROUTER_NE_PWD + " TEXT, " + PW_MANAGER_ROUTER_PWD_ATTACH_STORAGE + " TEXT, " + PW_MANAGER_ROUTER_NOTE + " TEXT, " + PW_MANAGER_ROUTER_REF_NO + " TEXT )");

            _db.execSQL("create table " + PW_MANAGER_SAFENOTE + "(" + PW_MANAGER_SAFENOTE_ID + " INTEGER PRIMARY KEY," + PW_MANAGER_SAFENOTE_TITLE + " TEXT, " + PW_MANAGER_SAFENOTE_NAME + " TEXT," + PW_MANAGER_SAFENOTE_NOTE + " TEXT," + PW_MANAGER_SAFENOTE_REF_NO + " TEXT)");

            _db.execSQL("create table " + PW_MANAGER_SERVER + "(" + PW_MANAGER_SERVER_ID + " INTEGER PRIMARY KEY," + PW_MANAGER_SERVER_TITLE + " TEXT, " + PW_MANAGER_SERVER_URL + " TEXT," + PW_MANAGER_SERVER_USERNAME + " TEXT," + PW_MANAGER_SERVER_PWD + " TEXT," + PW_MANAGER_SERVER_MANG_CON_URL + " TEXT," + PW_MANAGER_SERVER_MANG_CON_USER + " TEXT," + PW_MANAGER_SERVER_MANG_CON_PWD + " TEXT," + PW_MANAGER_SERVER_NAME + " TEXT," + PW_MANAGER_SERVER_WEBSITE + " TEXT," + PW_MANAGER_SERVER_TECH_ASST_URL + " TEXT," + PW_MANAGER_SERVER_TELEPHONE + " TEXT," + PW_MANAGER_SERVER_NOTE + " TEXT," + PW_MANAGER_SERVER_REF_NO + " TEXT)");

            _db.execSQL("create table " + PW_MANAGER_LICENCE + "(" + PW_MANAGER_LICENCE_ID + " INTEGER PRIMARY KEY," + PW_MANAGER_LICENCE_TITLE + " TEXT, " + PW_MANAGER_LICENCE_LICENCE_NAME + " TEXT," + PW_MANAGER_LICENCE_NAME + " TEXT," + PW_MANAGER_LICENCE_VALID_FROM + " TEXT," + PW_MANAGER_LICENCE_OCCUPANCY + " TEXT," + PW_MANAGER_LICENCE_STATE + " TEXT," + PW_MANAGER_LICENCE_COUNTRY + " TEXT," + PW_MANAGER_LICENCE_NOTE + " TEXT," + PW_MANAGER_LICENCE_REF_NO + " TEXT)");

            _db.execSQL("create table " + PW_MANAGER_MEMBER + "(" + PW_MANAGER_MEMBER_ID + " INTEGER PRIMARY KEY," + PW_MANAGER_MEMBER_TITLE + " TEXT, " + PW_MANAGER_MEMBER_COMPANY + " TEXT," + PW_MANAGER_MEMBER_WEBPAGE + " TEXT," + PW_MANAGER_MEMBER_PHNO + " TEXT," + PW_MANAGER_MEMBER_NAME + " TEXT," + PW_MANAGER_MEMBER_FROM + " TEXT," + PW_MANAGER_MEMBER_EXP_DATE + " TEXT," + PW_MANAGER_MEMBER_PWD + " TEXT," + PW_MANAGER_MEMBER_NOTE + " TEXT," + PW_MANAGER_MEMBER_REF_NO + " TEXT)");

            _db.execSQL("create table " + PW_MANAGER_SWL + "(" + PW_MANAGER_SWL_ID + " INTEGER PRIMARY KEY," + PW_MANAGER_SWL_TITLE + " TEXT, " + PW_MANAGER_SWL_LICENCE_NAME + " TEXT," + PW_MANAGER_SWL_VERSION + " TEXT," + PW_MANAGER_SWL_LICENCE_KEY + " TEXT, " + PW_MANAGER_SWL_AUTHORIZED + " TEXT, " + PW_MANAGER_SWL_REG_EMAIL + " TEXT, " + PW_MANAGER_SWL_COMPANY + " TEXT, " + PW_MANAGER_SWL_DOWNLOAD_PAGE + " TEXT, " + PW_MANAGER_SWL_SALE_PRICE + " TEXT, " + PW_MANAGER_SWL_EMAIL_TECH + " TEXT, " + PW_MANAGER_SWL_PURCHASE_DATE + " TEXT, " + PW_MANAGER_SWL_ORDER_NO + " TEXT, " + PW_MANAGER_SWL_NOTE + " TEXT, " + PW_MANAGER_SWL_REF_NO + " TEXT)");

            _db.execSQL("create table " + PW_MANAGER_SSA + "(" + PW_MANAGER_SSA_ID + " INTEGER PRIMARY KEY," + PW_MANAGER_SSA_TITLE + " TEXT," + PW_MANAGER_SSA_NAME + " TEXT, " + PW_MANAGER_SSA_NUMBER + " TEXT, " + PW_MANAGER_SSA_NOTE + " TEXT, " + PW_MANAGER_SSA_REF_NO + " TEXT )");

            _db.execSQL("create table " + PW_MANAGER_IDENTITY + "(" + PW_MANAGER_IDENTITY_ID + " INTEGER PRIMARY KEY," + PW_MANAGER_IDENTITY_TITLE + " TEXT," + PW_MANAGER_IDENTITY_IDENTITY + " TEXT, " + PW_MANAGER_IDENTITY_NAME + " TEXT, " + PW_MANAGER_IDENTITY_INITIAL + " TEXT, " + PW_MANAGER_IDENTITY_LASTNAME + " TEXT, " + PW_MANAGER_IDENTITY_GENDER + " TEXT, " + PW_MANAGER_IDENTITY_BIRTHDATE + " TEXT, " + PW_MANAGER_IDENTITY_OCCUPATION + " TEXT, " + PW_MANAGER_IDENTITY_COMPANY + " TEXT, " + PW_MANAGER_IDENTITY_DEPT + " TEXT, " + PW_MANAGER_IDENTITY_POSITION + " TEXT, " + PW_MANAGER_IDENTITY_ADDRESS_LINE1 + " TEXT, " + PW_MANAGER_IDENTITY_ADDRESS_LINE2 + " TEXT, " + PW_MANAGER_IDENTITY_CITY + " TEXT, " + PW_MANAGER_IDENTITY_POSTAL_CODE + " TEXT, " + PW_MANAGER_IDENTITY_STATE + " TEXT, " + PW_MANAGER_IDENTITY_COUNTRY + " TEXT, " + PW_MANAGER_IDENTITY_PH_LOCAL + " TEXT, " + PW_MANAGER_IDENTITY_PH_HOME + " TEXT, " + PW_MANAGER_IDENTITY_PH_MOBILE + " TEXT, " + PW_MANAGER_IDENTITY_PH_COMPANY + " TEXT, " + PW_MANAGER_IDENTITY_USERNAME + " TEXT, " + PW_MANAGER_IDENTITY_REMINDER_QSTN + " TEXT, " + PW_MANAGER_IDENTITY_EMAIL + " TEXT, " + PW_MANAGER_IDENTITY_WEBSITE + " TEXT, " + PW_MANAGER_IDENTITY_ICQ + " TEXT, " + PW_MANAGER_IDENTITY_SKYPE + " TEXT, " + PW_MANAGER_IDENTITY_AOL_AIM + " TEXT, " + PW_MANAGER_IDENTITY_YAHOO + " TEXT, " + PW_MANAGER_IDENTITY_MSN + " TEXT, " + PW_MANAGER_IDENTITY_FORUM_SIGN + " TEXT, " + PW_MANAGER_IDENTITY_NOTE + " TEXT, " + PW_MANAGER_IDENTITY_REF_NO + " TEXT  )");

            // AUTOINCREMENT makes SQLite keep the highest id used in its sqlite_sequence table,
            // which is why ids are not reused after deletes.
            _db.execSQL("create table " + DASHBOARD_ITEMS_TABLE + "(" + DASHBOARD_ITEMS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + DASHBOARD_ITEMS_KEY + " TEXT, " + DASHBOARD_ITEMS_POSITION + " INTEGER, " + DASHBOARD_ITEMS_STATUS + " TEXT, " + DASHBOARD_ITEMS_VALUE + " TEXT)");

            // The key column is id, not _id. getAllRoutes reads these eight columns by position in
            // this order.
            _db.execSQL("create table " + TRACK_ROUTES_TABLE + "(" + ID_ROUTE + " INTEGER PRIMARY KEY, " + GEOPOINTS + " TEXT, " + STEPS + " TEXT, " + CALORIES + " TEXT, " + DISTANCE + " TEXT, " + HOURS + " TEXT, " + DATE_ROUTE + " TEXT, " + UNITS + " TEXT)");

            Log.i("new table created", "routes create");

        }

        @Override
        public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) {

            Log.e("oldVersion", " " + _oldVersion);

            Log.e("newVersion", " " + _newVersion);

            // Steps through every version after the stored one up to the target and runs that
            // version's case. From 56 to 60, for example, it runs 57, 58, 59 and 60 in order.
            // Numbers without a case, such as 55 and 56, and anything up to 44, change nothing.
            for (int upgradeTo = _oldVersion + 1; upgradeTo <= _newVersion; upgradeTo++) {

                switch (upgradeTo) {

                    case 45:

                        // Creates the alarm table without days and status; steps 47 and 48 add
                        // those columns. If not exists skips the create when the table is already
                        // there.
                        _db.execSQL("create table if not exists " + ACTIVITY_ALARM_TABLE_NAME + "(" + ACTIVITY_ALARM_ID + " INTEGER PRIMARY KEY," + ACTIVITY_ALARM_START_TIME + " TEXT," + ACTIVITY_ALARM_END_TIME + " TEXT," + ACTIVITY_ALARM_INTERVAL + " INTEGER)");
                        Log.i("new table created", "alarm table");
                        break;

                    case 46:

                        // Creates band_data without the two display columns, which step 57 adds.
                        _db.execSQL("create table " + BAND_DATA_TABLE_NAME + "(" + BAND_DATA_ID + " INTEGER PRIMARY KEY," + BAND_DATA_STEPS + " INTEGER," + BAND_DATA_ACTIVE_TIME + " REAL," + BAND_DATA_CALORIES_BURNED + " REAL," + BAND_DATA_TRAVELED_DISTANCE + " REAL," + BAND_DATA_WIFI_BANNED_NOFITIFICATIONS + " TEXT," + BAND_DATA_NOFITIFICATIONS_START_TIME + " TEXT," + BAND_DATA_NOFITIFICATIONS_END_TIME + " TEXT" + ")");
                        Log.i("new table created", "alarm table");
                        break;
                    case 47:
                        _db.execSQL("ALTER TABLE " + ACTIVITY_ALARM_TABLE_NAME + " ADD COLUMN " + ACTIVITY_ALARM_DAYS + " TEXT");
                        Log.i("new field created", "days on activity alarm");
                        break;
                    case 48:
                        _db.execSQL("ALTER TABLE " + ACTIVITY_ALARM_TABLE_NAME + " ADD COLUMN " + ACTIVITY_ALARM_STATUS + " TEXT");
                        Log.i("new field created", "status on activity alarm");
                        break;
                    case 49:
                        _db.execSQL("ALTER TABLE " + USERDATA_TABLE_NAME + " ADD COLUMN " + USERDATA_COLUMN_MEASUREMENT_SYSTEM + " TEXT");
                        Log.i("new field created", "status on activity alarm");
                        break;
                    case 50:
                        _db.execSQL("create table " + NOTIFICATIONS_APP_TABLE_NAME + "(" + NOTIFICATION_APP_ID + " INTEGER PRIMARY KEY," + NOTIFICATION_APP_PACKAGE + " TEXT," + NOTIFICATION_STATUS + " TEXT)");
                        break;
                    // Case 50 only creates the notifications table. The three band_data column
                    // additions run in their own step, case 51.
                    case 51:
                        _db.execSQL("ALTER TABLE " + BAND_DATA_TABLE_NAME + " ADD COLUMN " + BAND_DATA_WIFI_BANNED_NOFITIFICATIONS + " TEXT");
                        _db.execSQL("ALTER TABLE " + BAND_DATA_TABLE_NAME + " ADD COLUMN " + BAND_DATA_NOFITIFICATIONS_START_TIME + " TEXT");
                        _db.execSQL("ALTER TABLE " + BAND_DATA_TABLE_NAME + " ADD COLUMN " + BAND_DATA_NOFITIFICATIONS_END_TIME + " TEXT");
                        break;

                    case 52:
                        // Drops the SSA table, then newPMTables creates every typed item table,
                        // SSA included.
                        _db.execSQL("DROP TABLE IF EXISTS " + PW_MANAGER_SSA);
                        newPMTables(_db);
                        break;
                    case 53: // add secure flag for nfc keychain
                        _db.execSQL("ALTER TABLE " + NFC_DEVICES_TABLE_NAME + " ADD COLUMN " + NFC_DEVICE_IS_SECURE_KEY + " INTEGER");
                        break;
                    case 54: //Add birthday field
                        _db.execSQL("ALTER TABLE " + USERDATA_TABLE_NAME + " ADD COLUMN " + USERDATA_BIRTHDAY + " TEXT");
                        break;
                    case 57:
                        _db.execSQL("ALTER TABLE " + BAND_DATA_TABLE_NAME + " ADD COLUMN " + BAND_DATA_DISPLAY_TIME + " INTEGER DEFAULT 6");
                        _db.execSQL("ALTER TABLE " + BAND_DATA_TABLE_NAME + " ADD COLUMN " + BAND_DATA_DISPLAY_CONTACT + " INTEGER DEFAULT 0");
                        _db.execSQL("ALTER TABLE " + BLUTOOTH_DEVICE_TABLE_NAME + " ADD COLUMN " + BLUTOOTH_COLUMN_POWER_PLAN + " INTEGER DEFAULT 1");
                        break;
                    case 58:
                        _db.execSQL("create table " + DASHBOARD_ITEMS_TABLE + "(" + DASHBOARD_ITEMS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + DASHBOARD_ITEMS_KEY + " TEXT, " + DASHBOARD_ITEMS_POSITION + " INTEGER, " + DASHBOARD_ITEMS_STATUS + " TEXT, " + DASHBOARD_ITEMS_VALUE + " TEXT)");
                        break;

                    case 59:
                        // Renames the dashboard tile key Add More to Add/Remove in rows that
                        // already exist.
                        _db.execSQL("UPDATE " + DASHBOARD_ITEMS_TABLE + " SET " + DASHBOARD_ITEMS_KEY + " = 'Add/Remove' WHERE " + DASHBOARD_ITEMS_KEY + " = 'Add More'");

                        break;

                    case 60:
                        Log.e(TAG, "Case 60");
                        // If not exists keeps this step from failing where the routes table is
                        // already present. The three ALTER statements add columns with defaults,
                        // and SQLite applies those defaults to existing rows.
                        _db.execSQL("CREATE TABLE IF NOT EXISTS " + TRACK_ROUTES_TABLE + "(" + ID_ROUTE + " INTEGER PRIMARY KEY, " + GEOPOINTS + " TEXT, " + STEPS + " TEXT, " + CALORIES + " TEXT, " + DISTANCE + " TEXT, " + HOURS + " TEXT, " + DATE_ROUTE + " TEXT, " + UNITS + " TEXT)");
                        _db.execSQL("ALTER TABLE " + SETTINGS_PHONE_LOCKING_TABLE_NAME + " ADD COLUMN " + SETTINGS_PHONE_LOCKING_PROXIMITY + " TEXT");
                        _db.execSQL("ALTER TABLE " + BLUTOOTH_DEVICE_TABLE_NAME + " ADD COLUMN " + BLUTOOTH_COLUMN_VIBRATE + " TEXT DEFAULT '8 sec'");
                        _db.execSQL("ALTER TABLE " + BLUTOOTH_DEVICE_TABLE_NAME + " ADD COLUMN " + BLUTOOTH_COLUMN_ACTIVITY + " TEXT DEFAULT 'Walk more'");
                        Log.e(TAG, "No crasehes");
                        break;
                }
                Log.i("upgradeTo", "" + upgradeTo);
            }
        }


        /**
         * Creates all fourteen typed item tables with the same definitions as onCreate. Plain
         * create table raises an error for a table that already exists, which would roll back the
         * upgrade; SSA is dropped by step 52 just before this call.
         */
        private void newPMTables(SQLiteDatabase _db) {


            _db.execSQL("create table " + PW_MANAGER_DB + "(" + PW_MANAGER_DB_ID + " INTEGER PRIMARY KEY," + PW_MANAGER_DB_TITLE + " TEXT, " + PW_MANAGER_DB_KIND + " TEXT," + PW_MANAGER_DB_PORT + " TEXT," + PW_MANAGER_DB_ACCESSID + " TEXT," + PW_MANAGER_DB_USERNAME + " TEXT," + PW_MANAGER_DB_PWD + " TEXT," + PW_MANAGER_DB_SID + " TEXT," + PW_MANAGER_DB_ALIAS + " TEXT," + PW_MANAGER_DB_CONN_OPTIONS + " TEXT," + PW_MANAGER_DB_NOTE + " TEXT," + PW_MANAGER_DB_REF_NO + " TEXT)");

            _db.execSQL("create table " + PW_MANAGER_BANK_AC + "(" + PW_MANAGER_BANK_ID + " INTEGER PRIMARY KEY," + PW_MANAGER_BANK_TITLE + " TEXT, " + PW_MANAGER_BANK_NAME + " TEXT," + PW_MANAGER_BANK_AC_NAME + " TEXT," + PW_MANAGER_BANK_AC_TYPE + " TEXT," + PW_MANAGER_BANK_ROUTE_NO + " TEXT," + PW_MANAGER_BANK_AC_NO + " TEXT," + PW_MANAGER_BANK_SWIFT_CODE + " TEXT," + PW_MANAGER_BANK_IBAN_NO + " TEXT," + PW_MANAGER_BANK_PAN + " TEXT," + PW_MANAGER_BANK_PH_NO + " TEXT," + PW_MANAGER_BANK_ADDRESS + " TEXT," + PW_MANAGER_BANK_NOTE + " TEXT," + PW_MANAGER_BANK_REF_NO + " TEXT)");

            _db.execSQL("create table " + PW_MANAGER_LOGIN + "(" + PW_MANAGER_LOGIN_ID + " INTEGER PRIMARY KEY," + PW_MANAGER_LOGIN_TITLE + " TEXT, " + PW_MANAGER_LOGIN_USERNAME + " TEXT," + PW_MANAGER_LOGIN_PWD + " TEXT," + PW_MANAGER_LOGIN_URL + " TEXT," + PW_MANAGER_LOGIN_NOTE + " TEXT," + PW_MANAGER_LOGIN_REF_NO + " TEXT)");

            _db.execSQL("create table " + PW_MANAGER_PWD + "(" + PW_MANAGER_PWD_ID + " INTEGER PRIMARY KEY," + PW_MANAGER_PWD_TITLE + " TEXT, " + PW_MANAGER_PWD_PWD + " TEXT," + PW_MANAGER_PWD_NOTE + " TEXT," + PW_MANAGER_PWD_REF_NO + " TEXT)");

            _db.execSQL("create table " + PW_MANAGER_EMAIL + "(" + PW_MANAGER_EMAIL_ID + " INTEGER PRIMARY KEY," + PW_MANAGER_EMAIL_TITLE + " TEXT, " + PW_MANAGER_EMAIL_KIND + " TEXT," + PW_MANAGER_EMAIL_USERNAME + " TEXT," + PW_MANAGER_EMAIL_SERVER + " TEXT, " + PW_MANAGER_EMAIL_PORT + " TEXT, " + PW_MANAGER_EMAIL_PWD + " TEXT, " + PW_MANAGER_EMAIL_SSL + " TEXT, " + PW_MANAGER_EMAIL_AUTH_METHOD + " TEXT, " + PW_MANAGER_EMAIL_PROVIDER + " TEXT, " + PW_MANAGER_EMAIL_PROVIDER_WEBPAGE + " TEXT, " + PW_MANAGER_EMAIL_PH_LOCAL + " TEXT, " + PW_MANAGER_EMAIL_PH_FREE + " TEXT, " + PW_MANAGER_EMAIL_NOTE + " TEXT, " + PW_MANAGER_EMAIL_REF_NO + " TEXT )");

            _db.execSQL("create table " + PW_MANAGER_PASSPORT + "(" + PW_MANAGER_PP_ID + " INTEGER PRIMARY KEY," + PW_MANAGER_PP_TITLE + " TEXT, " + PW_MANAGER_PP_KIND + " TEXT," + PW_MANAGER_PP_EXP_COUNTRY + " TEXT," + PW_MANAGER_PP_NUMBER + " TEXT, " + PW_MANAGER_PP_FULLNAME + " TEXT, " + PW_MANAGER_PP_GENDER + " TEXT, " + PW_MANAGER_PP_NATIONALITY + " TEXT, " + PW_MANAGER_PP_AUTHORITY + " TEXT, " + PW_MANAGER_PP_BIRTHDATE + " TEXT, " + PW_MANAGER_PP_BIRTH_PLACE + " TEXT, " + PW_MANAGER_PP_ISSUED_DAY + " TEXT, " + PW_MANAGER_PP_EXPIRATION_DATE + " TEXT, " + PW_MANAGER_PP_NOTE + " TEXT, " + PW_MANAGER_PP_REF_NO + " TEXT )");

            _db.execSQL("create table " + PW_MANAGER_ROUTER + "(" + PW_MANAGER_ROUTER_ID + " INTEGER PRIMARY KEY," + PW_MANAGER_ROUTER_TITLE + " TEXT, " + PW_MANAGER_ROUTER_BS_NAME + " TEXT," + PW_MANAGER_ROUTER_BS_PWD + " TEXT," + PW_MANAGER_ROUTER_SERVER_IP_ADDRSS + " TEXT, " + PW_MANAGER_ROUTER_AIRPORT_ID + " TEXT, " + PW_MANAGER_ROUTER_NW_NAME + " TEXT, " + PW_MANAGER_ROUTER_NW_SECURITY + " TEXT, " + PW_MANAGER_ROUTER_NE_PWD + " TEXT, " + PW_MANAGER_ROUTER_PWD_ATTACH_STORAGE + " TEXT, " + PW_MANAGER_ROUTER_NOTE + " TEXT, " + PW_MANAGER_ROUTER_REF_NO + " TEXT )");

            _db.execSQL("create table " + PW_MANAGER_SAFENOTE + "(" + PW_MANAGER_SAFENOTE_ID + " INTEGER PRIMARY KEY," + PW_MANAGER_SAFENOTE_TITLE + " TEXT, " + PW_MANAGER_SAFENOTE_NAME + " TEXT," + PW_MANAGER_SAFENOTE_NOTE + " TEXT," + PW_MANAGER_SAFENOTE_REF_NO + " TEXT)");

            _db.execSQL("create table " + PW_MANAGER_SERVER + "(" + PW_MANAGER_SERVER_ID + " INTEGER PRIMARY KEY," + PW_MANAGER_SERVER_TITLE + " TEXT, " + PW_MANAGER_SERVER_URL + " TEXT," + PW_MANAGER_SERVER_USERNAME + " TEXT," + PW_MANAGER_SERVER_PWD + " TEXT," + PW_MANAGER_SERVER_MANG_CON_URL + " TEXT," + PW_MANAGER_SERVER_MANG_CON_USER + " TEXT," + PW_MANAGER_SERVER_MANG_CON_PWD + " TEXT," + PW_MANAGER_SERVER_NAME + " TEXT," + PW_MANAGER_SERVER_WEBSITE + " TEXT," + PW_MANAGER_SERVER_TECH_ASST_URL + " TEXT," + PW_MANAGER_SERVER_TELEPHONE + " TEXT," + PW_MANAGER_SERVER_NOTE + " TEXT," + PW_MANAGER_SERVER_REF_NO + " TEXT)");

            _db.execSQL("create table " + PW_MANAGER_LICENCE + "(" + PW_MANAGER_LICENCE_ID + " INTEGER PRIMARY KEY," + PW_MANAGER_LICENCE_TITLE + " TEXT, " + PW_MANAGER_LICENCE_LICENCE_NAME + " TEXT," + PW_MANAGER_LICENCE_NAME + " TEXT," + PW_MANAGER_LICENCE_VALID_FROM + " TEXT," + PW_MANAGER_LICENCE_OCCUPANCY + " TEXT," + PW_MANAGER_LICENCE_STATE + " TEXT," + PW_MANAGER_LICENCE_COUNTRY + " TEXT," + PW_MANAGER_LICENCE_NOTE + " TEXT," + PW_MANAGER_LICENCE_REF_NO + " TEXT)");

            _db.execSQL("create table " + PW_MANAGER_MEMBER + "(" + PW_MANAGER_MEMBER_ID + " INTEGER PRIMARY KEY," + PW_MANAGER_MEMBER_TITLE + " TEXT, " + PW_MANAGER_MEMBER_COMPANY + " TEXT," + PW_MANAGER_MEMBER_WEBPAGE + " TEXT," + PW_MANAGER_MEMBER_PHNO + " TEXT," + PW_MANAGER_MEMBER_NAME + " TEXT," + PW_MANAGER_MEMBER_FROM + " TEXT," + PW_MANAGER_MEMBER_EXP_DATE + " TEXT," + PW_MANAGER_MEMBER_PWD + " TEXT," + PW_MANAGER_MEMBER_NOTE + " TEXT," + PW_MANAGER_MEMBER_REF_NO + " TEXT)");

            _db.execSQL("create table " + PW_MANAGER_SWL + "(" + PW_MANAGER_SWL_ID + " INTEGER PRIMARY KEY," + PW_MANAGER_SWL_TITLE + " TEXT, " + PW_MANAGER_SWL_LICENCE_NAME + " TEXT," + PW_MANAGER_SWL_VERSION + " TEXT," + PW_MANAGER_SWL_LICENCE_KEY + " TEXT, " + PW_MANAGER_SWL_AUTHORIZED + " TEXT, " + PW_MANAGER_SWL_REG_EMAIL + " TEXT, " + PW_MANAGER_SWL_COMPANY + " TEXT, " + PW_MANAGER_SWL_DOWNLOAD_PAGE + " TEXT, " + PW_MANAGER_SWL_SALE_PRICE + " TEXT, " + PW_MANAGER_SWL_EMAIL_TECH + " TEXT, " + PW_MANAGER_SWL_PURCHASE_DATE + " TEXT, " + PW_MANAGER_SWL_ORDER_NO + " TEXT, " + PW_MANAGER_SWL_NOTE + " TEXT, " + PW_MANAGER_SWL_REF_NO + " TEXT)");

            _db.execSQL("create table " + PW_MANAGER_SSA + "(" + PW_MANAGER_SSA_ID + " INTEGER PRIMARY KEY," + PW_MANAGER_SSA_TITLE + " TEXT," + PW_MANAGER_SSA_NAME + " TEXT, " + PW_MANAGER_SSA_NUMBER + " TEXT, " + PW_MANAGER_SSA_NOTE + " TEXT, " + PW_MANAGER_SSA_REF_NO + " TEXT )");

            _db.execSQL("create table " + PW_MANAGER_IDENTITY + "(" + PW_MANAGER_IDENTITY_ID + " INTEGER PRIMARY KEY," + PW_MANAGER_IDENTITY_TITLE + " TEXT," + PW_MANAGER_IDENTITY_IDENTITY + " TEXT, " + PW_MANAGER_IDENTITY_NAME + " TEXT, " + PW_MANAGER_IDENTITY_INITIAL + " TEXT, " + PW_MANAGER_IDENTITY_LASTNAME + " TEXT, " + PW_MANAGER_IDENTITY_GENDER + " TEXT, " + PW_MANAGER_IDENTITY_BIRTHDATE + " TEXT, " + PW_MANAGER_IDENTITY_OCCUPATION + " TEXT, " + PW_MANAGER_IDENTITY_COMPANY + " TEXT, " + PW_MANAGER_IDENTITY_DEPT + " TEXT, " + PW_MANAGER_IDENTITY_POSITION + " TEXT, " + PW_MANAGER_IDENTITY_ADDRESS_LINE1 + " TEXT, " + PW_MANAGER_IDENTITY_ADDRESS_LINE2 + " TEXT, " + PW_MANAGER_IDENTITY_CITY + " TEXT, " + PW_MANAGER_IDENTITY_POSTAL_CODE + " TEXT, " + PW_MANAGER_IDENTITY_STATE + " TEXT, " + PW_MANAGER_IDENTITY_COUNTRY + " TEXT, " + PW_MANAGER_IDENTITY_PH_LOCAL + " TEXT, " + PW_MANAGER_IDENTITY_PH_HOME + " TEXT, " + PW_MANAGER_IDENTITY_PH_MOBILE + " TEXT, " + PW_MANAGER_IDENTITY_PH_COMPANY + " TEXT, " + PW_MANAGER_IDENTITY_USERNAME + " TEXT, " + PW_MANAGER_IDENTITY_REMINDER_QSTN + " TEXT, " + PW_MANAGER_IDENTITY_EMAIL + " TEXT, " + PW_MANAGER_IDENTITY_WEBSITE + " TEXT, " + PW_MANAGER_IDENTITY_ICQ + " TEXT, " + PW_MANAGER_IDENTITY_SKYPE + " TEXT, " + PW_MANAGER_IDENTITY_AOL_AIM + " TEXT, " + PW_MANAGER_IDENTITY_YAHOO + " TEXT, " + PW_MANAGER_IDENTITY_MSN + " TEXT, " + PW_MANAGER_IDENTITY_FORUM_SIGN + " TEXT, " + PW_MANAGER_IDENTITY_NOTE + " TEXT, " + PW_MANAGER_IDENTITY_REF_NO + " TEXT  )");
        }
    }
}
