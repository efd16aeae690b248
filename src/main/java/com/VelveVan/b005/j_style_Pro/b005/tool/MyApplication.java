package com.VelveVan.b005.j_style_Pro.b005.tool;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.VelveVan.b005.j_style_Pro.b005.entity.PedoMeter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The application class: holds the band link (service, device, connection state) and the values
 * that the screens, the service and the reply parser share.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    /** The bound band service, set by ConnectDevice once it is bound. */
    public BluetoothLeService mService;
    /** The last history day stored by the sync. */
    public PedoMeter mPedoMeter = new PedoMeter();

    public static BluetoothDevice mDevice;
    public static boolean isBluetoothConnection = false;
    public static boolean disconnectedByUser = false;
    public static boolean homeboolean = true;
    public static boolean isUSA = false;
    public static boolean firstRound = true;
    public static int mState = 0;
    public static int goaldData = 0;
    public static int saveDataTimes = 0;
    /** The last activity alarm frame (0x25) built by the alarm screens. */
    public static byte[] fatigueRemind = new byte[16];
    public static String deviceAddrass = "";
    public static String yhDevice = "";
    public static final List<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();
    public static String userHeight;
    public static String userWeight;
    public static String userSteps;
    public static String userAge;
    public static String userSex;
    public static LinearLayout dataLayout;
    public static RelativeLayout dataGoaldLayout;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        deviceAddrass = SaveDataBase.getUserInfo(this, "deviceAddrass");
    }

    public int getScreenWidth() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /** Formats an hour and minute as "HH:mm", for example 7 and 5 give "07:05". */
    public static String timeConversion(int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }
}
