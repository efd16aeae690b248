/*
 * Takes over BluetoothLeService's activity handler while the screen is open. onServiceReady keeps
 * the previous handler and installs pairingHandler, which forwards the service's messages to the
 * kept handler, and onDestroy puts it back if ours is still installed. Scan results arrive as
 * messages and go to onBandFound. A tap runs connectTo, which sets chosen, stops the scan and
 * connects. A later result message either completes onPaired or reports failure. The service is
 * reused from MyApplication when set; otherwise it is started and bound.
 */
package com.elnora.setup;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.j_style_Pro.b005.tool.BluetoothLeService;
import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.VelveVan.b005.j_style_Pro.b005.tool.MyHandler;
import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.prilalia.utils.Globals;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs a band: scans, lists the bands found, connects to the one the user taps and, once it
 * answers, stores it as the paired band. In the setup wizard it goes on to the band PIN, otherwise
 * it returns RESULT_OK with the band's name and address.
 */
public class SetupBandParingActivity extends ActionBarActivity {

    /**
     * Keys of the result intent returned outside the wizard.
     */
    public static final String EXTRA_NAME = "device_name";
    public static final String EXTRA_ADDRESS = "device_address";

    /**
     * Kept parallel to listAdapter: both are cleared and appended together, so a tapped list
     * position indexes the same band here.
     */
    private final List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    private ArrayAdapter<String> listAdapter;
    private TextView status;
    private BluetoothLeService service;
    private Handler previousHandler;
    /**
     * Non-null only between a tap and the connect result, so messages 1 and 2 act only for a band
     * the user chose.
     */
    private BluetoothDevice chosen;
    /**
     * True only when this activity did the binding, so onDestroy unbinds only then.
     */
    private boolean bound;

    private final Handler pairingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    // Each message 5 carries one scanned device under
                    // BluetoothDevice.EXTRA_DEVICE.
                    onBandFound((BluetoothDevice) msg.getData().getParcelable(BluetoothDevice.EXTRA_DEVICE));
                    break;
                case 1:
                    if (chosen != null) {
                        onPaired();
                    }
                    break;
                case 2:
                    if (chosen != null) {
                        // Clearing chosen makes any later message 1 count for nothing, and lets
                        // the user tap another band.
                        chosen = null;
                        status.setText(R.string.pairing_failed);
                    }
                    break;
                default:
                    break;
            }
            // Everything else the service reports still reaches the app's own handler.
            if (previousHandler != null && msg.what != 5) {
                // The incoming message is recycled after handleMessage returns, so a copy is sent
                // instead of the same instance.
                Message copy = Message.obtain(msg);
                previousHandler.sendMessage(copy);
            }
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Stored in MyApplication so that later screens, and this one when reopened, reuse the
            // service without binding.
            MyApplication.getInstance().mService = ((BluetoothLeService.LocalBinder) binder).getService();
            onServiceReady(MyApplication.getInstance().mService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the local field is cleared; the MyApplication reference stays set.
            service = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_band_paring);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.pairing_title);
        CommonUtils.setBoldFont(mTitle, this);
        setTitle("");
        setSupportActionBar(toolbar);

        status = (TextView) findViewById(R.id.paring_status);
        ListView list = (ListView) findViewById(R.id.paring_list);
        listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                connectTo(devices.get(position));
            }
        });

        // When the service is reused, no binding is made and bound stays false.
        if (MyApplication.getInstance().mService != null) {
            onServiceReady(MyApplication.getInstance().mService);
        } else {
            Intent intent = new Intent(this, BluetoothLeService.class);
            // Starting the service before binding keeps it running after onDestroy unbinds. The
            // application context is used for both calls because unbinding must use the same
            // context.
            getApplicationContext().startService(intent);
            bound = getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the scan and restores the handler only if ours is still installed, so a handler
        // set later by another screen is left alone.
        if (service != null) {
            service.scan(false);
            if (service.getActivityHandler() == pairingHandler) {
                service.setActivityHandler(previousHandler);
            }
        }
        if (bound) {
            getApplicationContext().unbindService(connection);
        }
        super.onDestroy();
    }

    private void onServiceReady(BluetoothLeService bandService) {
        service = bandService;
        // When ours is already installed, it is not saved as the previous handler; otherwise
        // pairingHandler would forward messages to itself.
        if (service.getActivityHandler() != pairingHandler) {
            previousHandler = service.getActivityHandler();
            if (previousHandler == null) {
                // A fresh MyHandler is used so that forwarding always has a target.
                previousHandler = new MyHandler(getApplicationContext());
            }
            service.setActivityHandler(pairingHandler);
        }
        startScan();
    }

    private void startScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter, or with Bluetooth off, the user is asked to turn it on and the old list
        // is kept.
        if (adapter == null || !adapter.isEnabled()) {
            status.setText(R.string.home_page_blutooth_dialog);
            return;
        }
        // Both lists are cleared together to keep their positions aligned.
        devices.clear();
        listAdapter.clear();
        status.setText(R.string.pairing_searching);
        service.scan(true);
    }

    /** The Scan button: looks for bands again. */
    public void onScan(View view) {
        // Taps on Scan before the service is ready are ignored.
        if (service != null) {
            startScan();
        }
    }

    private void onBandFound(BluetoothDevice device) {
        // Repeated reports of the same address add only one row.
        for (BluetoothDevice known : devices) {
            if (known.getAddress().equals(device.getAddress())) {
                return;
            }
        }
        devices.add(device);
        // A band with no name is listed with an empty first line and its address below.
        String name = device.getName() == null ? "" : device.getName();
        listAdapter.add(name + "\n" + device.getAddress());
        status.setText(R.string.pairing_choose);
    }

    private void connectTo(BluetoothDevice device) {
        chosen = device;
        // The scan is stopped before connecting.
        service.scan(false);
        status.setText(getString(R.string.pairing_connecting, bandName(device)));
        service.connect(device, false);
    }

    private String bandName(BluetoothDevice device) {
        return device.getName() == null ? device.getAddress() : device.getName();
    }

    private void onPaired() {
        String name = bandName(chosen);
        String mac = chosen.getAddress();
        // chosen is cleared first, so any further 1 or 2 messages are ignored.
        chosen = null;

        PwdDatabaseHelper databaseHelper = new PwdDatabaseHelper(this);
        // A band whose address already matches the stored one, in any letter case, adds no rows. A
        // null stored address never matches, so the band is saved.
        if (!mac.equalsIgnoreCase(databaseHelper.getMACPairedBluetooth())) {
            Long id = databaseHelper.saveDevice(name, mac, "bluetooth");
            String timeFormat = DateFormat.is24HourFormat(this) ? "24 hrs" : "12 hrs";
            // The new devices row id, as text, links this band row to it. The stored time format
            // follows the phone's 24-hour setting.
            databaseHelper.saveBluetoothDevice(mac, 0, timeFormat, "", String.valueOf(id), name,
                    "true", 1, "", "Walk more");
        }
        databaseHelper.database.close();

        Globals.deviceName = name;
        MyApplication.disconnectedByUser = false;
        status.setText(getString(R.string.pairing_done, name));
        Toast.makeText(this, getString(R.string.pairing_done, name), Toast.LENGTH_SHORT).show();

        // In the wizard, the next screen starts and no result is set.
        if (Globals.isOnWizard) {
            Intent next = new Intent();
            next.setClassName(this, "com.elnora.setup.SetupBandPinActivity");
            startActivity(next);
        } else {
            Intent result = new Intent();
            result.putExtra(EXTRA_NAME, name);
            result.putExtra(EXTRA_ADDRESS, mac);
            setResult(RESULT_OK, result);
        }
        // The screen finishes either way, and onDestroy then hands the service's handler back.
        finish();
    }
}
