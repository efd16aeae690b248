/*
 * Holds a lazily created single instance whose stopSync ends device synchronisation. When
 * Globals.sync is set, it turns off pedometer notifications on the recorded device, clears the
 * flag and stops SyncService.
 */
package com.elnora.utils;

import android.content.Context;
import android.content.Intent;

import com.VelveVan.b005.j_style_Pro.b005.tool.BluetoothLeService;
import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.elnora.service.SyncService;
import com.prilalia.utils.Globals;

public class MethodHelper {

    private static MethodHelper methodHelper;

    private MethodHelper() {
    }

    public static MethodHelper getInstance() {
        // Created on the first call; later calls return the same instance.
        if (methodHelper == null) {
            methodHelper = new MethodHelper();
        }
        return methodHelper;
    }

    public void stopSync(Context context){
        //Si esta sincronizando
        if (Globals.sync){
            //si existe el dispositivo
            if (MyApplication.mDevice != null){
                //deshabilitamos la notificacion del bracelete
                MyApplication.getInstance().mService.disableNotification(BluetoothLeService.UUID_PEDOMETER_SERVICE,
                        BluetoothLeService.UUID_PEDOMETER_SEND,MyApplication.mDevice);
            }
            // Cleared even when no device is recorded, so further calls do nothing until sync is
            // set again.
            Globals.sync = false;
            Intent intent = new Intent(context,SyncService.class);
            context.stopService(intent);
        }
    }
}
