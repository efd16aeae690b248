package com.prilalia.utils;

import android.os.IBinder;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodSubtype;

import com.VelveVan.b005.jump.AlaramDTO;

import java.util.ArrayList;

public class Globals {
    public static boolean bandRing;
    public static boolean band = true;
    public static boolean ring;
    public static boolean none;
    public static Object alarmsList;
    public static Object alarmContentDays;
    public static String currentPackage = "";
    public static boolean stopAnim = false;
    public static boolean animated = false;
    public static boolean isOnTop = false;
    public static boolean dataAquired = false;
    public static String devicesOwned = "";
    public static String bandAlarmData = "";
    public static String timeMode = "";
    public static String serverVersion = "";
    public static String bluetoothMac;
    public static boolean networkAvailable;
    public static boolean bluetoothReconnectionSrvRunning;

    public static int osVersion = 0;

    public static boolean recentlyUpgrated = false;
    public static boolean isFirstTimeTrackRoute = false;//true only for the first time: first time when sync track route
    public static final String activityAlarmDays = "";
    public static final String activityAlarmInterval = "";
    public static final String activityAlarmStart = "";
    public static final String activityAlarmEnd = "";
    public static final ArrayList<AlaramDTO> alarms = new ArrayList<AlaramDTO>();
    public static boolean activityAlarmData = false;
    public final static InputMethodSubtype currentMethod = null;
    public static IBinder tokenKeyboard = null;
    public static final String idCurrentKeyboard = "";
    /**
     * User name EditText
     */
    public static AccessibilityNodeInfo userEditText;
    /**
     * Password EditText
     */
    public static AccessibilityNodeInfo passwordEditText;
    public static boolean exceptionOnCheckPwd = false;
    /**
     * User Is Login
     */
    public static boolean isLoged = false;
    /**
     * Read NFC or Not
     */
    public static boolean readNFC = false;
    /**
     * Keyboard is showed
     */
    public static boolean isKeyboard = false;
    /**
     * Alarm list is updated
     */
    public static boolean listUpdated = false;
    public static boolean nfcListUpdated = false;
    /**
     * Activity alarm set or not
     */
    public static boolean activityAlarmSet = false;
    /**
     * Set index of password
     */
    public static int indexofPassword = 0;
    /**
     * Password package
     */
    public static String passwordPkg = "";
    /**
     * Interact keyboard
     */
    public static boolean isInteractKeyboard = false;
    /**
     * Set autofill service
     */
    public static boolean isAutofill = false;
    /**
     * Set user logged by NFC
     */
    public static boolean logedWithNfc = false;
    /**
     * Device name
     */
    public static String deviceName = "";
    /**
     * Pin security
     */
    public static String pinSecurity = "";
    /**
     * Security wizard
     */
    public static int securityWizardPage = 0;
    public static boolean unlockServiceActivated = false;
    public static boolean securityWizard = false;
    //////////////////////////Fitnes Data//////////////////////////////////////////
    public static String heartRate = "";
    public static String steps = "";
    public static boolean remindMeLater=false;
    public static boolean fitnessSync = true;//to know when user when to fitness tab so fitness data should be updated automatically
    public static boolean sync = false;//to know when user press fitness sync button
    public static boolean otherSync = false;//to know when to synch when user goes to diagnostic tab, ... etc.
    public static boolean trackRouteCommand = false;//first time when sync track route
    public static boolean inGetFirmware=false;
    public static boolean isFisrtTime = true;
    public static boolean inGetBatteryStatus=false;
    public static boolean isFirmwareUpdated = true;
    public static boolean isAppUpdated = true;

    //////////////////////////Labels//////////////////////////////////////////
    public static String bandBatteryPercent;
    public static String cloudUser;
    public static String cloudPassword;
    public static boolean isThreadRunning = false;
    public static boolean isFitnessVisible = false;
    public static String steps_taken = "0";//current band steps
    public static String steps_running = "0";//current band running steps
    public static String active_time = "0";//current band active time
    public static String calories_burned = "0";//current band calories
    public static String traveled_distance = "0";////current band distance
    public static Boolean basicInformationUpdated = false;//true only when basic data from cloud is read
    public static Boolean isOnWizard = false;
    public static Boolean changeDeviceName = false;
    public static String preferredUnits = "Metric";
    public static String distanceUnit;
    public static String bandUserBasicData;
    public static Boolean controlThreadSync = false;
    public static Boolean onFitnessTutorial = false;
    public static int isBlueToothEnable=0;
    public static Boolean gettingFitnessData = false;
    public static String lastUpdateDate = "";
    public static String lastUpdateTime = "";

    public static Boolean isInACall = false;
    public static Boolean bandConnectionCheckerThreadRunning = false;

    public static Boolean needsReset = false;
    public static Boolean isGoalUpdated = false;

    public static Boolean isActivityAlarmUpdated = false;
    public static Boolean isAlarmUpdated = false;
    public static  Boolean isAccess=false;
    public static  Boolean isBluetoothActive=false;
    public static  Boolean iskeyboardEnable=false;
    public static int firstPage=2;

    public static Boolean isAlarmActive= false;

    public static String softwareVersion="";

    public static int displayDirection = 0;

    public static String bandMacAddress;
    // Band Local Date and local Time
    public static String bandYear;
    public static String bandMonth;
    public static String bandDay;
    public static String bandHour;
    public static String bandMinute;
    public static String bandSecond;
    public static String bandBirthDay;
    public static String lastDaySync;

    public static boolean hasNFCchip;

    public static String steps_taken1 = "0";//current band steps, first band
    public static String steps_running_taken1="0";//current band running steps, first band
    public static String active_time1 = "0";//current band active time, first band
    public static String calories_burned1 = "0";//current band calories, first band
    public static String traveled_distance1 = "0";//current band distance , first band
    public static String heartRate1 = "0";//current band heart rate, first band

    public static String steps_taken2 = "0";//current band steps
    public static String steps_running_taken2="0";//current band running steps
    public static String active_time2 = "0";//current band active time
    public static String calories_burned2 = "0";//current band calories
    public static String traveled_distance2 = "0";////current band distance
    public static String heartRate2 = "0";//current band heart rate

}
