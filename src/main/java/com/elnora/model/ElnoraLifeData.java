/*
 * Collects device information: getPhoneSpecifications returns the OS release, model and line
 * number as a map, and the other public methods send 16-byte command frames to the band through
 * the BluetoothLeService held by MyApplication. Each frame puts a command byte first, an optional
 * argument next, zeros after, and the low 8 bits of the sum of those bytes in the last position.
 * Frames are written only while the service exists and the connection flag is set; otherwise the
 * call does nothing.
 */
package com.elnora.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.VelveVan.b005.j_style_Pro.b005.tool.BluetoothLeService;
import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;

import java.util.HashMap;
import java.util.Timer;

public class ElnoraLifeData {

    String firmware = "N/A";
    String batteryStatus = "N/A";
    boolean  done = false;
    int alarmId = 0;
    /**
     * Counts firmware frames actually written; no method in this class resets it.
     */
    private int times;

    Timer T;
    int times3;
    Timer T2;
    Timer T3;
    private final PwdDatabaseHelper databaseHelper;

    private final Context context;


    private static final String TAG = ElnoraLifeData.class.getName();


    public ElnoraLifeData(Context context){
        this.context = context;
        databaseHelper = new PwdDatabaseHelper(this.context);
    }

    public HashMap<String,String> getPhoneSpecifications(){
        HashMap<String,String> phoneSpecifications = new HashMap<>();
        String phoneModel, osVersion, phoneNumber;




        osVersion = Build.VERSION.RELEASE;
        phoneModel = Build.MODEL;
        TelephonyManager tMgr =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // getLine1Number can return null or an empty string; the map stores whatever it returns.
        phoneNumber = tMgr.getLine1Number();

        phoneSpecifications.put("sys_version",osVersion);
        phoneSpecifications.put("phone_model",phoneModel);
        // Readers of this map must use these key names exactly as written.
        phoneSpecifications.put("phone_mumber",phoneNumber);

        return phoneSpecifications;
    }

    /**
     * This function reads the stored band entry from the database and then
     * requests the firmware version from the band.
     */
    public void getBandData(){
        Cursor deviceData;

        deviceData = databaseHelper.getDeviceData("1", "Blutooth");

        if (deviceData.getCount() > 0) {
            deviceData.moveToFirst();

            deviceData.getString(deviceData.getColumnIndex("device_id"));

        }
        // The cursor is closed whether or not it had a row, and the firmware frame is requested in
        // either case.
        deviceData.close();

        getBandFirmware();
    }

    public void getActivityAlarm(){

        int checksum;
        byte[] data;

        data = new byte[16];

        data[0] = 0x26;
        checksum = data[0];
        for (int x = 1; x < 16; x++)
        {
            data[x] = 0x00;
        }

        // Example: the frame is 0x26, fourteen zero bytes, then the checksum 0x26 in byte 15.
        data[15] = (byte) (checksum & 0xFF);

        // Without a service or a live connection the frame is dropped, not queued, and the caller
        // is not told.
        if (MyApplication.getInstance().mService != null && MyApplication.isBluetoothConnection) {
            MyApplication.getInstance().mService.writeDataToPedometer(
                    BluetoothLeService.UUID_PEDOMETER_SERVICE,
                    BluetoothLeService.UUID_PEDOMETER_SEND, data);
        }
    }

    public void getAlarms(byte alarmId){
        int checksum;
        byte[] data;

        data = new byte[16];

        data[0] = 0x24;
        data[1] = alarmId;
        // Example: alarmId 3 gives 0x24 + 3 = 0x27; a negative byte such as 0xF0 adds as -16, and
        // the & 0xFF mask below still gives 0x14, the same as unsigned addition.
        checksum = data[0] + data[1];
        for (int x = 2; x < 16; x++)
        {
            data[x] = 0x00;
        }

        data[15] = (byte) (checksum & 0xFF);

        if (MyApplication.getInstance().mService != null && MyApplication.isBluetoothConnection) {
            MyApplication.getInstance().mService.writeDataToPedometer(
                    BluetoothLeService.UUID_PEDOMETER_SERVICE,
                    BluetoothLeService.UUID_PEDOMETER_SEND, data);
        }
    }

    private void getBandFirmware() {
        int checksum;
        byte[] data;

        Log.i(TAG, "about to get version from band");

        data = new byte[16];
        data[0] = 0x27;
        checksum = data[0];
        for (int x = 1; x < 16; x++)
        {
            data[x] = 0x00;
        }
        data[15] = (byte) (checksum & 0xFF);

        if (MyApplication.getInstance().mService != null && MyApplication.isBluetoothConnection) {
            MyApplication.getInstance().mService.writeDataToPedometer(
                    BluetoothLeService.UUID_PEDOMETER_SERVICE,
                    BluetoothLeService.UUID_PEDOMETER_SEND, data);
            // Incremented only after a write call, so frames skipped for lack of a connection are
            // not counted.
            times++;
            Log.i(TAG, "sending data");
        }
    }

}
