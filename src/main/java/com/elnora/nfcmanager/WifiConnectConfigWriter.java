package com.elnora.nfcmanager;

import android.nfc.NdefRecord;
import android.os.Bundle;

import com.elnora.model.SimpleWifiInfo;

import java.nio.charset.Charset;

/**
 * Writes the "SIMPLE_WIFI_INFO" extra to a tag as the MIME record NFCFinalContentActivity
 * previews: "actionType" 7 (ERRORRETURN) a Wi-Fi network as text/x-wifi, 9 (RETURNBACK) a
 * Bluetooth device as text/x-bluetooth, both holding "ssid;type;key". The tap, the overwrite check
 * and the result codes are NFCrecorder's.
 */
public class WifiConnectConfigWriter extends NFCrecorder {

    @Override
    protected NdefRecord createRecord(Bundle extras) {
        SimpleWifiInfo info = extras.getParcelable("SIMPLE_WIFI_INFO");
        String mimeType = extras.getInt("actionType") == RETURNBACK ? "text/x-bluetooth" : "text/x-wifi";
        return NdefRecord.createMime(mimeType,
                SimpleWifiInfoConverter.toString(info).getBytes(Charset.forName("UTF-8")));
    }
}
