package com.elnora.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.VelveVan.b005.j_style_Pro.b005.tool.BluetoothLeService;
import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.elnora.band.StandInBand;
import com.elnora.firmwareupgrade.DddService;
import com.elnora.firmwareupgrade.OtaActivity;
import com.elnora.lycoslife.R;
import com.elnora.stubs.ServerStandIns;
import com.prilalia.utils.Globals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    private ServerStandIns servers;

    @After
    public void stop() {
        servers.stop();
    }

    @Test
    public void downloadsTheNewerBuildSendsTheBandToItsBootloaderAndStartsTheDfu() throws Exception {
        servers = ServerStandIns.start();
        // 2.1.0 is published first as the newest build, matching the version the band reports, so
        // the first screen offers no update.
        servers.firmware.publish("2.1.0", new byte[]{1});
        final StandInBand band = Band.connect();
        // The version is cleared so the wait below ends only when the band's answer to 0x27 has
        // set it again.
        Globals.softwareVersion = "";
        MyApplication.getInstance().mService.writeDataToPedometer(BluetoothLeService.UUID_PEDOMETER_SERVICE,
                BluetoothLeService.UUID_PEDOMETER_SEND, 0x27);
        Band.until(() -> !Globals.softwareVersion.isEmpty());
        // The band has the newest build: no update is offered.
        ActivityController<OtaActivity> screen = Robolectric.buildActivity(OtaActivity.class).setup();
        final OtaActivity current = screen.get();
        Band.until(() -> current.findViewById(R.id.latest_version).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, current.findViewById(R.id.bt_ota).getVisibility());
        // The first screen is destroyed so it does not react to the build published next.
        screen.pause().stop().destroy();

        byte[] image = "band firmware 2.2.0".getBytes("UTF-8");
        servers.firmware.publish("2.2.0", image);
        final OtaActivity ota = Robolectric.buildActivity(OtaActivity.class).setup().get();
        Band.until(() -> ota.findViewById(R.id.bt_ota).getVisibility() == View.VISIBLE);
        assertEquals("Firmware version: 2.2.0", ((TextView) ota.findViewById(R.id.version_number)).getText().toString());

        // Cleared so that the next started service is the one the button starts.
        shadowOf(ota).clearStartedServices();
        ota.findViewById(R.id.bt_ota).performClick();
        Band.until(() -> band.lastReceived() != null && band.lastReceived()[0] == 0x47);
        // Three one-second steps let the delayed work that follows the 0x47 frame run.
        for (int second = 0; second < 3; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
        Intent dfu = shadowOf(ota).getNextStartedService();
        assertEquals(DddService.class.getName(), dfu.getComponent().getClassName());
        assertEquals("DfuTarg", dfu.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME"));
        // The DFU library extras name the target device, DfuTarg at this address, and the file to
        // flash.
        assertEquals("C4:7C:8D:6A:11:03", dfu.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS"));
        File file = new File(dfu.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH"));
        assertEquals("band_fw_2.2.0.bin", file.getName());
        // The saved file must hold exactly the published bytes.
        assertArrayEquals(image, Files.readAllBytes(file.toPath()));
    }
}
