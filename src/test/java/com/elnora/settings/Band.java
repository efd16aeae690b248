package com.elnora.settings;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.VelveVan.b005.jump.FitnessBand;
import com.elnora.band.StandInBand;

import java.util.concurrent.Callable;

/** The settings tests' band: the stand-in, paired and connected through ConnectDevice as the app does. */
final class Band {

    static StandInBand connect() {
        return FitnessBand.connect();
    }

    /** Runs the main looper (and lets worker threads answer) until done() holds, for up to 10 s. */
    static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
