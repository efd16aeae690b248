/*
 * The band is switched on and the service bound before the launcher Activity is built, so its
 * first screen already sees them. After setup and an idle, the decor view is walked depth-first
 * for visible texts and drawn into a bitmap; NATIVE graphics mode makes the drawn pixels real.
 */
package com.elnora.lycoslife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.VelveVan.b005.j_style_Pro.b005.tool.BluetoothLeService;
import com.elnora.band.StandInBand;
import com.elnora.stubs.ServerStandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The README's start command (not a test; run it with -Dtest=StartApp): starts the server
 * stand-ins, switches on the stand-in band, starts the manifest's launcher Activity under Robolectric and writes what its screen shows to target/screen.txt (the
 * visible texts) and target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ServerStandIns.start();
        new StandInBand("LYCOS-1", "C4:7C:8D:6A:11:01", 80, 2, 1, 0).switchOn();
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), service.onBind(null));
        // The package manager resolves the manifest's launcher. asSubclass throws if that class is
        // not an Activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs work posted during setup so the screen read below is settled.
        ShadowLooper.idleMainLooper();

        View screen = activity.getWindow().getDecorView();
        try (PrintWriter out = new PrintWriter("target/screen.txt", "UTF-8")) {
            // The first line names the Activity shown, so a redirect to another screen is visible
            // in the file.
            out.println(activity.getClass().getName());
            texts(screen, out);
        }
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
        // 0.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    /**
     * Skips a view, and everything under it, if it is not shown or has no visible area. Non-empty
     * TextViews print in child order, so button labels appear too.
     */
    private static void texts(View view, PrintWriter out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
