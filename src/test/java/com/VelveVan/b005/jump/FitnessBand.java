package com.VelveVan.b005.jump;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.VelveVan.b005.j_style_Pro.b005.tool.BluetoothLeService;
import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.VelveVan.b005.j_style_Pro.b005.tool.TransmitData;
import com.elnora.band.StandInBand;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.service.SyncService;
import com.elnora.utils.ConnectDevice;
import com.prilalia.utils.Globals;

import org.robolectric.Robolectric;

import java.util.Calendar;

/** The paired stand-in band, connected the app's way, and its history synced by SyncService. */
public final class FitnessBand {

    public static StandInBand connect() {
        MyApplication app = MyApplication.getInstance();
        MyApplication.isBluetoothConnection = false;
        Globals.sync = false;
        StandInBand band = new StandInBand("LYCOS-7", "C4:7C:8D:6A:11:02", 80, 2, 1, 0);
        band.switchOn();
        PwdDatabaseHelper db = new PwdDatabaseHelper(app);
        long id = db.saveDevice(band.name, band.address, "bluetooth");
        db.saveBluetoothDevice(band.address, 0, "24", "", String.valueOf(id), band.name, "true", 1, "8 sec", "Walk more");
        db.saveFitnessSettings(10000);
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        // Bind requests for BluetoothLeService are answered with this set-up service's binder, so
        // the app's bind in ConnectDevice reaches a running service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), service.onBind(null));
        new ConnectDevice(app).connect(true);
        idle();
        // Cleared so that a test's getNextStartedService sees only services started after
        // connecting, such as the sync the progress page starts.
        shadowOf(app).clearStartedServices();
        return band;
    }

    /** Sets the band's clock to 08:00 of the day that many days before today. */
    static void startDay(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        byte[] frame = TransmitData.getFrame(1);
        frame[1] = TransmitData.toBcd(day.get(Calendar.YEAR) % 100);
        // Calendar months start at 0, so one is added: March is 2 and goes out as BCD 3. The year
        // keeps only its last two digits.
        frame[2] = TransmitData.toBcd(day.get(Calendar.MONTH) + 1);
        frame[3] = TransmitData.toBcd(day.get(Calendar.DAY_OF_MONTH));
        frame[4] = TransmitData.toBcd(8);
        // The checksum is computed last, after the date and hour bytes are filled in, so it covers
        // them.
        frame[15] = TransmitData.checksum(frame);
        MyApplication.getInstance().mService.writeDataToPedometer(BluetoothLeService.UUID_PEDOMETER_SERVICE,
                BluetoothLeService.UUID_PEDOMETER_SEND, frame);
        idle();
    }

    static void sync() {
        Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
        idle();
    }

    /**
     * Runs every task queued on the main looper. Callers use it after any step whose effect
     * arrives through posted work.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
