package com.elnora.alarms;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TimePicker;

import com.VelveVan.b005.j_style_Pro.b005.tool.BluetoothLeService;
import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.elnora.band.StandInBand;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test helpers: the stand-in band connected to the app's band service; dialogs; stored values. */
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

    static AlertDialog dialog() {
        idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Clicks the row that opens a time picker, sets the time and presses OK. */
    static void pickTime(View row, int hour, int minute) {
        row.performClick();
        TimePicker picker = (TimePicker) dialog().findViewById(R.id.time_picker_spinner);
        picker.setHour(hour);
        picker.setMinute(minute);
        ok();
    }

    /** The first column of the first row the query gives, from the app's tables. */
    static String cell(String sql) {
        Cursor c = new PwdDatabaseHelper(MyApplication.getInstance()).database.rawQuery(sql, null);
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        return value;
    }

    /** "4D 02 0C WhatsApp Msg CA": the head bytes in hex, the text bytes as text, the checksum. */
    static String text(byte[] f) {
        return String.format("%02X %02X %02X %s %02X", f[0], f[1], f[2], new String(f, 3, 12), f[15]);
    }
}
