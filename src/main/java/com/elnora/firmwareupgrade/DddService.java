package com.elnora.firmwareupgrade;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The Nordic DFU service that sends the downloaded firmware to the band in its bootloader
 * ("DfuTarg"); OtaActivity starts it with the device and file extras. The library posts its
 * progress, error and log broadcasts on androidx' LocalBroadcastManager; they are handed on to the
 * support library's LocalBroadcastManager, where OtaActivity listens for them.
 */
public class DddService extends DfuBaseService {

    private final BroadcastReceiver relay = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_PROGRESS);
        filter.addAction(BROADCAST_ERROR);
        filter.addAction(BROADCAST_LOG);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(relay, filter);
    }

    @Override
    public void onDestroy() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(relay);
        super.onDestroy();
    }

    /** The notification of the transfer opens the firmware update screen. */
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return OtaActivity.class;
    }
}
