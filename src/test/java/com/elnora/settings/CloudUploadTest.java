package com.elnora.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.elnora.band.StandInBand;
import com.elnora.cloud.CloudActivity;
import com.elnora.stubs.CloudApiStandIn;
import com.elnora.stubs.ServerStandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CloudUploadTest {

    private static final String USER = "user@mail.example";
    private ServerStandIns servers;

    @After
    public void stop() {
        servers.stop();
    }

    @Test
    public void uploadsPhoneBandAndAlarmsThenRetriesTheExistingAsUpdates() throws Exception {
        servers = ServerStandIns.start();
        final CloudApiStandIn cloud = servers.cloud;
        StandInBand band = Band.connect();
        // The band holds one alarm, slot 1: on, 07:30, Mondays.
        byte[] alarm = {0x23, 1, 1, 0x07, 0x30, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // The last byte is the sum of the bytes before it: 0x23 + 1 + 1 + 0x07 + 0x30 + 1 = 93.
        alarm[15] = (byte) (0x23 + 1 + 1 + 0x07 + 0x30 + 1);
        com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication.getInstance().mService.writeDataToPedometer(
                com.VelveVan.b005.j_style_Pro.b005.tool.BluetoothLeService.UUID_PEDOMETER_SERVICE,
                com.VelveVan.b005.j_style_Pro.b005.tool.BluetoothLeService.UUID_PEDOMETER_SEND, alarm);

        ActivityController<CloudActivity> first = Robolectric.buildActivity(CloudActivity.class).setup();
        // Waits up to 10 s for three requests before reading the records.
        Band.until(() -> cloud.requests.size() >= 3);
        assertEquals(Build.MODEL, cloud.record("phoneData", USER, null).get("phone_model"));
        assertEquals("2.1.0", cloud.record("bandData", USER, null).get("firmware"));
        assertTrue(cloud.requests.contains("POST /api.php/userAlarm/create 201"));
        // The first activity is torn down so it sends nothing during the second run.
        first.pause().stop().destroy();

        // The log is cleared so the second run's requests can be checked on their own.
        cloud.requests.clear();
        Robolectric.buildActivity(CloudActivity.class).setup();
        Band.until(() -> cloud.requests.containsAll(Arrays.asList("PUT /api.php/phoneData/update 200",
                "PUT /api.php/bandData/update 200")));
        assertTrue(cloud.requests.containsAll(Arrays.asList("POST /api.php/phoneData/create 405",
                "PUT /api.php/phoneData/update 200", "POST /api.php/bandData/create 405", "PUT /api.php/bandData/update 200")));
    }
}
