/*
 * Opens the pairing screen with a switched-on band and a bound BluetoothLeService, checks that the
 * scan lists exactly one device, then taps it. The tap must connect the band, store its MAC as the
 * paired device, set Globals.deviceName and finish the screen with RESULT_OK.
 */
package com.elnora.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.ListView;

import com.VelveVan.b005.j_style_Pro.b005.tool.BluetoothLeService;
import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.setup.SetupBandParingActivity;
import com.prilalia.utils.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetupBandParingActivityTest {

    @Test
    public void pairsTheBandPickedFromTheScan() {
        StandInBand band = new StandInBand("LYCOS-7", "C4:7C:8D:6A:11:02", 80, 2, 1, 0);
        band.switchOn();
        // Keeps the screen off its wizard path, the one this test expects to end by finishing with
        // RESULT_OK.
        Globals.isOnWizard = false;
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(MyApplication.getInstance()).setComponentNameAndServiceForBindService(
                new ComponentName(MyApplication.getInstance(), BluetoothLeService.class), service.onBind(null));

        SetupBandParingActivity activity = Robolectric.buildActivity(SetupBandParingActivity.class).setup().get();
        // Idling lets scan results reach the list adapter before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.paring_list);
        assertEquals(1, list.getCount());

        // Row 0 is the only scanned band, and the tap's connection work runs in the next idle.
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(band.isConnected());
        assertTrue(MyApplication.isBluetoothConnection);
        assertEquals("C4:7C:8D:6A:11:02", new PwdDatabaseHelper(activity).getMACPairedBluetooth());
        assertEquals("LYCOS-7", Globals.deviceName);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
