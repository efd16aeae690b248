package com.elnora.alarms;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.VelveVan.b005.j_style_Pro.b005.tool.BluetoothLeService;
import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.elnora.band.StandInBand;

import org.robolectric.Robolectric;

/** Test helper: the stand-in band, connected to the app's band service, with its frames. */
final class BandOnLine {

    static StandInBand connect() {
        StandInBand band = new StandInBand("LYCOS-7", "C4:7C:8D:6A:11:02", 80, 2, 1, 0);
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        MyApplication.getInstance().mService = service;
        service.connect(band.switchOn(), false);
        idle();
        band.received.clear();
        return band;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "4D 02 0C WhatsApp Msg 0F": the head bytes in hex, the text bytes as text, the checksum. */
    static String text(byte[] f) {
        return String.format("%02X %02X %02X %s %02X", f[0], f[1], f[2], new String(f, 3, 12), f[15]);
    }
}
