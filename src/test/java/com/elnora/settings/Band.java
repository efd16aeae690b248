package com.elnora.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.VelveVan.b005.j_style_Pro.b005.tool.BluetoothLeService;
import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.elnora.band.StandInBand;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.utils.ConnectDevice;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The settings tests' band: the stand-in, paired and connected through ConnectDevice as the app does. */
final class Band {

    static final String MAC = "C4:7C:8D:6A:11:02";

    static StandInBand connect() {
        Application app = RuntimeEnvironment.getApplication();
        MyApplication.isBluetoothConnection = false;
        StandInBand band = new StandInBand("LYCOS-7", MAC, 80, 2, 1, 0);
        band.switchOn();
        PwdDatabaseHelper db = new PwdDatabaseHelper(app);
        long id = db.saveDevice("LYCOS-7", MAC, "bluetooth");
        db.saveBluetoothDevice(MAC, 0, "24", "", String.valueOf(id), "LYCOS-7", "true", 0, "", "");
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), service.onBind(null));
        new ConnectDevice(app).connect(true);
        shadowOf(Looper.getMainLooper()).idle();
        return band;
    }

    /** Runs the main looper (and lets worker threads answer) until done() holds, for up to 10 s. */
    static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
