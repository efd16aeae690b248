/*
 * Shows the paired device's firmware status and drives an over-the-air update of it. On creation
 * it builds Tools.device from the paired MAC address, registers Bluetooth and DFU receivers, and
 * asks the server for the latest version and file URL. Tapping bt_ota downloads that file to
 * external storage on a worker thread, and the handler then starts the update with
 * Tools.device.sendUpdate(). After a GATT disconnect broadcast, a BLE scan looks for a device
 * named "DfuTarg" and hands the stored file to DddService. Progress broadcasts then drive the
 * progress bar until completion finishes the activity.
 */
package com.elnora.firmwareupgrade;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.utils.ConnectDevice;
import com.prilalia.utils.Globals;
import com.prilalia.utils.NetworkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;

import no.nordicsemi.android.error.GattError;

import org.json.JSONObject;

public class OtaActivity extends ActionBarActivity implements View.OnClickListener {

    private final static String TAG = OtaActivity.class.getName();

    private Button bt_ota;
    private Button bt_download;

    /**
     * dialog is shown while the update command is sent and is cancelled after 20 seconds or by the
     * first DFU status. downDialog covers the file download.
     */
    private ProgressDialog dialog;
    private ProgressDialog downDialog;


    private ConnectivityManager cManager;
    /**
     * Expected byte count of the firmware file, compared with the file's length in the handler,
     * loadToLocation and startOtaAction.
     */
    private int fileSize;

    private BluetoothAdapter mAdapter;

    /**
     * These three values are sent unchanged as extras to DddService in sendHex. mFileType is set
     * to 4 in onCreate.
     */
    private String mFilePath;
    private Uri mFileStreamUri;
    private int mFileType;
    private String serverVersion;

    /**
     * Stops sendHex from starting the DFU service twice, since scan results can repeat the same
     * device. onTransferCompleted resets it.
     */
    private boolean sentHex = false;
    /**
     * Set once the "DfuTarg" device is found, so later ACL connects no longer resend the update
     * command.
     */
    private boolean isDFU = false;

    public String firmwareVersion = "123";

    private TextView mTextPercentage;
    private ProgressBar mProgressBar;

    /**
     * Stays empty unless the server answers with status "success". onPostExecute only offers the
     * update when it is non-empty.
     */
    private String urlLastVersion = "";

    private String fileName = null;
    private ConnectDevice bluetoothConnection = null;

    /**
     * Built on the main thread, so messages sent from the download thread in loadToLocation are
     * handled here, where touching dialogs and views is allowed.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // arg1 == 1 means the file is ready, either reused or just downloaded. Any other
            // value, sent as 0 before downloading, shows the download dialog.
            if (msg.arg1 == 1) {
                String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                        + fileName;
                File file = new File(sdpath);
                downDialog.cancel();
                // The download button is hidden only when the length matches fileSize exactly, but
                // startOtaAction runs either way and does its own size check.
                if (file.exists() && file.length() == fileSize) {
                    Log.i(TAG,"files exist");
                    bt_download.setVisibility(View.INVISIBLE);
                }
                startOtaAction();
            } else {
                downDialog.show();
            }
        }
    };

    /**
     * Registered both globally and with LocalBroadcastManager under the same filter, so it reacts
     * to these actions from either source. BROADCAST_LOG is in the filter but has no branch, so it
     * is only logged.
     */
    private final BroadcastReceiver mDfuUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "on Receive " + intent.getAction());
            final String action = intent.getAction();

            if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS".equals(action)) {
                final int progress = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
                final int currentPart = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PART_CURRENT", 1);
                final int totalParts = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PARTS_TOTAL", 1);
                updateProgressBar(progress, currentPart, totalParts, false);

            } else if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR".equals(action)) {
                // On error, EXTRA_DATA holds an error code rather than a percentage, and
                // error=true makes updateProgressBar route it to showErrorMessage.
                final int error = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
                Log.i(TAG, "progress error");
                updateProgressBar(error, 0, 0, true);

                // The notification with id 283 is cancelled after 200 ms rather than at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        nm.cancel(283);
                    }
                }, 200);

            } else if ("onDescriptorWrite".equals(action)) {
                Log.i(TAG, "on Description Write");
                // Re-enables the update button that startOtaAction disabled.
                bt_ota.setEnabled(true);

            } else if ("com.light.ble.service.ACTION_GATT_DISCONNECTED".equals(action)) {
                // A GATT disconnect starts a 20-second BLE scan, whose callback looks for the
                // device named "DfuTarg".
                startScan(true);
            }
        }
    };

    private final BluetoothAdapter.LeScanCallback callback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            Log.i(TAG, "on le scan");
            // Everything below runs on the main thread because it touches views and the isDFU and
            // sentHex flags.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final String name = device.getName();
                    final String address = device.getAddress();
                    Log.i(TAG, "name founded: " + name);

                    // Only a device advertising the name "DfuTarg" triggers the upload. Scanning
                    // is stopped first so no more results come in.
                    if (name != null && name.equals("DfuTarg")) {
                        isDFU = true;
                        startScan(false);

                        mTextPercentage.setText(getBaseContext().getString(R.string.ota_search));

                        Log.i(TAG,"about to sendHex");
                        sendHex(name, address);
                    }
                }
            });
        }
    };

    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final BluetoothDevice bluetoothDevice = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Every ACL connect before DFU mode is reached resends the update command through
            // startUpdate.
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                if (!isDFU) {
                    startUpdate();
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                // Two seconds after a disconnect, a ConnectDevice is created and connect(true) is
                // called. This happens only if none exists yet and Globals.devicesOwned is "band"
                // or "bandRing", so later disconnects do not create more.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // The bluetoothConnection null check makes this a one-time reconnection
                        // for the activity's lifetime.
                        if(bluetoothConnection == null && (Globals.devicesOwned.equals("band") || Globals.devicesOwned.equals("bandRing"))) {
                            Log.i(TAG,"about to get connectDevice instance");
                            bluetoothConnection = new ConnectDevice(OtaActivity.this);
                            bluetoothConnection.connect(true);
                        }
                    }
                }, 2000);
            }

        }
    };



    /**
     * Layout and view setup happen here; the version request at the end fills in the version label
     * and shows the update button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTitle("");

        // Tools.device is rebuilt on each creation from the MAC address stored in
        // PwdDatabaseHelper. startUpdate and onDestroy use it.
        PwdDatabaseHelper databaseHelper = new PwdDatabaseHelper(this);
        BluetoothAdapter bluetoothManager = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice bluetoothDevice = bluetoothManager
                .getRemoteDevice(databaseHelper.getMACPairedBluetooth());
        Tools.device = new RFLampDevice(this, bluetoothDevice);


        setContentView(R.layout.ota);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.update_firmware);
        CommonUtils.setBoldFont(mTitle, this);
        // The same receiver is registered three times, once per action. Only connect and
        // disconnect have branches, so disconnect-requested does nothing.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
        IntentFilter filter2 = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        IntentFilter filter3 = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);

        registerReceiver(bluetoothReceiver, filter);
        registerReceiver(bluetoothReceiver, filter2);
        registerReceiver(bluetoothReceiver, filter3);

        TextView version_number = (TextView) findViewById(R.id.version_number);
        CommonUtils.setBoldFont(version_number,this);

        Button bt_ota = (Button) findViewById(R.id.bt_ota);
        CommonUtils.setRegularFont(bt_ota,this);

        Button bt_download = (Button) findViewById(R.id.bt_download);
        CommonUtils.setRegularFont(bt_download,this);

        TextView textviewProgress = (TextView) findViewById(R.id.textviewProgress);
        CommonUtils.setRegularFont(textviewProgress,this);

        TextView latest_version = (TextView) findViewById(R.id.latest_version);
        CommonUtils.setRegularFont(latest_version,this);


        final BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = manager.getAdapter();

        IntentFilter dfuFilter = new IntentFilter();
        // This file type value goes to DddService as EXTRA_FILE_TYPE in sendHex.
        mFileType = 4;

        dfuFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
        dfuFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR");
        dfuFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG");
        dfuFilter.addAction("onDescriptorWrite");
        dfuFilter.addAction("com.light.ble.service.ACTION_GATT_DISCONNECTED");
        registerReceiver(mDfuUpdateReceiver, dfuFilter);

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        // The second registration with LocalBroadcastManager lets the receiver also get broadcasts
        // sent only within the app. onDestroy must undo both registrations.
        broadcastManager.registerReceiver(mDfuUpdateReceiver, dfuFilter);

        initView();
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The "LastVersion" argument selects the version-check branch in doInBackground.
        new DownloadLastVersionNumber().execute("LastVersion");

    }

    /**
     * Sets up both progress dialogs and the buttons, and caches the progress views that
     * updateProgressBar and clearUI change. It must run before any broadcast or download message
     * touches them.
     */
    private void initView() {

        Log.i("otaIssue","initView");


        cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        Log.i("OtaActivity","init");
        // Neither dialog can be dismissed by tapping outside it.
        downDialog = new ProgressDialog(this);
        downDialog.setTitle(getString(R.string.ota_download));
        downDialog.setCanceledOnTouchOutside(false);

        dialog = new ProgressDialog(this);
        dialog.setTitle(getString(R.string.ota_wait));
        dialog.setCanceledOnTouchOutside(false);

        bt_ota = (Button) findViewById(R.id.bt_ota);
        findViewById(R.id.bt_ota).setOnClickListener(this);
        bt_download = (Button) findViewById(R.id.bt_download);
        bt_download.setOnClickListener(this);
        // The download button starts hidden. onClick has no branch for it, so clicking it does
        // nothing.
        bt_download.setVisibility(View.GONE);


        String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + fileName;
        File file = new File(sdpath);
        if(file.exists()){

            Log.i(TAG,"files exist");

            Log.i(TAG,sdpath);
        }


        mTextPercentage = (TextView) findViewById(R.id.textviewProgress);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar_file);
    }

    /**
     * Only bt_ota is handled. With no active network it shows a toast and downloads nothing.
     */
    @Override
    public void onClick(View v) {
        Log.i(TAG,"onClick");
        switch (v.getId()) {
            case R.id.bt_ota:
                boolean state = getNetState();
                if (!state) {
                    Toast.makeText(this, getString(R.string.ota_no_network),
                            Toast.LENGTH_SHORT).show();

                } else {
                    startDownload();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Checks the downloaded file before sending the update command. A missing file or one shorter
     * than fileSize gives a toast and stops here.
     */
    private void startOtaAction() {
        Log.i(TAG, "startOtaAction");
        String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + fileName;
        File file = new File(sdpath);
        if (!file.exists()) {
            Toast.makeText(this, getString(R.string.ota_no_file), Toast.LENGTH_SHORT).show();
        } else {
            long size = file.length();
            // A file longer than fileSize is still accepted, which matches the >= test in
            // loadToLocation.
            if (size < fileSize) {
                Toast.makeText(this, getString(R.string.ota_error_file), Toast.LENGTH_SHORT)
                        .show();
            } else {
                startUpdate();

                // The dialog closes itself after 20000 ms in case no DFU status ever arrives. The
                // button stays disabled until a descriptor-write broadcast or completion
                // re-enables it.
                dialog.show();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        dialog.cancel();
                    }
                }, 20000);
                bt_ota.setEnabled(false);
                dialog.show();
            }
        }
    }

    /**
     * Checks whether an active network is available.
     *
     * @return true if a network is available
     */
    private boolean getNetState() {
        Log.i(TAG, "getNetState");
        final NetworkInfo networkInfo = cManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * Opens a POST connection to the given URL.
     *
     * @param urlStr the URL to open
     * @return the response stream, or null on failure
     */
    private InputStream getInputStream(String urlStr) {
        Log.i(TAG, "getInputStream");
        InputStream is = null;

        try {
            URL url = new URL(urlStr);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setConnectTimeout(30000);
            urlConnection.connect();
            is = urlConnection.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * Runs on the download thread. It reuses an existing file when fileSize is positive and the
     * file is at least that long. Otherwise it deletes and recreates the file and streams the URL
     * into it. The handler gets arg1=0 before downloading and arg1=1 when the file is ready.
     */
    private void loadToLocation(final String urlStr, String filename) {
        Log.i("otaIssue", "LoadTo Location");
        InputStream is = null;
        OutputStream os = null;

        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + filename);

        Log.i("OtaActivity", "Despues de File");
        if (!file.exists()) {
            try {
                Log.i("OtaActivity", "file exist");
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.i("OtaActivity", "file length: " + file.length());
            // Example: with fileSize 1000, an existing file of 1000 or 1200 bytes is reused
            // without any network call. With fileSize 0, any existing file is deleted and
            // downloaded again.
            if (fileSize > 0 && (file.length() == fileSize || file.length() >= fileSize)) {
                Log.i("OtaActivity", "fles >178387");

                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.arg1 = 1;
                handler.sendMessage(msg);

                // Returns early so the reused file is not overwritten. The handler has already
                // been told it is ready.
                return;
            } else {
                Log.i("OtaActivity", "fles < 178387");
                file.delete();
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.e("OtaActivity", "Borrador");
            }
        }
        Log.i("OtaActivity", "handler");
        // Shows downDialog on the main thread before the blocking download starts.
        Message msg = handler.obtainMessage();
        msg.arg1 = 0;
        handler.sendMessage(msg);

        is = getInputStream(urlStr);
        // Copies in 1024-byte chunks until read returns -1. If getInputStream returned null, the
        // first read throws and the catch block below shows the error toast.
        byte[] buffer = new byte[1024];
        int len;
        try {
            os = new FileOutputStream(file);
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }

            // Sent only after the whole stream is written, so the handler's size check and
            // startOtaAction see the complete file.
            msg = handler.obtainMessage();
            msg.arg1 = 1;
            handler.sendMessage(msg);
            Log.i("OtaActivity", "handler 2");

        } catch (Exception e) {
            // Toasts must be shown on the main thread, so the message is posted there from this
            // worker thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(OtaActivity.this, getString(R.string.ota_error),
                            Toast.LENGTH_SHORT).show();
                }
            });
            downDialog.cancel();
            Log.e("OTAActivity", String.valueOf(e.getMessage()));
        } finally {
            // Each stream is closed separately, so a failure closing one still lets the other
            // close.
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (os != null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Downloads the latest firmware file on a background thread
    private void startDownload() {

        Log.i("otaIssue", "startDownload");

        new Thread() {
            @Override
            public void run() {
                Log.i("OtaActivity", "Start download");
                String urlname = null;
                try {
                    urlname = URLEncoder.encode(urlLastVersion, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The file name is the last path segment of the URL. For example, a path
                // "/files/fw.zip" gives fileName "fw.zip", which the handler, startOtaAction and
                // findHexPath all use later.
                URI uri = URI.create(urlLastVersion);

                String path = uri.getPath();
                fileName = path.substring(path.lastIndexOf('/') + 1);
                Log.i("OTAActivity", "file name " + fileName);

                // Called with the raw URL; the encoded urlname above is not used.
                loadToLocation(urlLastVersion, fileName);
            }
        }.start();
    }

    /**
     * Undoes both registrations of the DFU receiver and the Bluetooth receiver, then disconnects
     * Tools.device. They share one try, so the first failure skips the rest and is only logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mDfuUpdateReceiver);
            unregisterReceiver(mDfuUpdateReceiver);
            unregisterReceiver(bluetoothReceiver);
            Tools.device.disconnectedDevice();
        }catch(Exception ex){
            Log.e(TAG,"On destroy");
            ex.printStackTrace();
        }

    }

    /**
     * Does nothing when Tools.device is null. Both the ACL-connect receiver and startOtaAction
     * call it.
     */
    private void startUpdate() {
        Log.i(TAG, "startUpdate");
        if (Tools.device != null) {
            Log.i(TAG, "start update");
            Tools.device.sendUpdate();
        }

    }


    /**
     * Negative values are DFU status codes that set a text and an indeterminate bar. Any other
     * value is either a percentage or, when error is true, an error code. Example: progress 42
     * with error=false sets the bar to 42 and the text to "42%".
     */
    private void updateProgressBar(int progress, int part, int total, boolean error) {
        Log.i(TAG, "progress: " + progress);
        switch (progress) {
            case -1:
                // The first status, connecting, closes the wait dialog and makes the progress
                // views visible.
                dialog.cancel();
                Log.i(TAG, "progress connecting");
                mProgressBar.setVisibility(ProgressBar.VISIBLE);
                mTextPercentage.setVisibility(ProgressBar.VISIBLE);
                mProgressBar.setIndeterminate(true);
                mTextPercentage.setText(R.string.dfu_status_connecting);
                break;
            case -2:
                Log.i(TAG, "progress starting");
                mProgressBar.setIndeterminate(true);
                mTextPercentage.setText(R.string.dfu_status_starting);
                break;
            case -4:
                Log.i(TAG, "progress validating");
                mProgressBar.setIndeterminate(true);
                mTextPercentage.setText(R.string.dfu_status_validating);
                break;
            case -5:
                Log.i(TAG, "progress disconecting");
                mProgressBar.setIndeterminate(true);
                mTextPercentage.setText(R.string.dfu_status_disconnecting);
                break;
            case -6:
                Log.i(TAG, "progress completed");
                // cancel the notification after a short delay
                mTextPercentage.setText(R.string.dfu_status_completed);
                // Completion is handled after 200 ms. onTransferCompleted then finishes the
                // activity and the notification with id 283 is cancelled.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onTransferCompleted();

                        final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        nm.cancel(283);
                    }
                }, 200);
                break;
            case -7:
                Log.i(TAG, "progress aborted");
                mTextPercentage.setText(R.string.dfu_status_aborted);
                // cancel the notification after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        nm.cancel(283);

                    }
                }, 200);
                break;
            // Percentage updates switch the bar back from indeterminate, which the earlier status
            // codes turned on.
            default:
                Log.i(TAG, "progress default");
                mProgressBar.setIndeterminate(false);
                if (error) {
                    showErrorMessage(progress);
                } else {
                    mProgressBar.setProgress(progress);
                    mTextPercentage.setText(progress + "%");
                }
                break;
        }
    }


    /**
     * Resets sentHex and sets Globals.recentlyUpgrated before finish() closes the screen.
     */
    private void onTransferCompleted() {
        Log.i(TAG, "onTransferCompleted");
        mProgressBar.setVisibility(ProgressBar.INVISIBLE);
        mTextPercentage.setVisibility(View.INVISIBLE);
        bt_ota.setEnabled(true);
        Toast.makeText(this, getString(R.string.ota_finished), Toast.LENGTH_SHORT).show();

        Globals.recentlyUpgrated = true;

        sentHex = false;
        finish();
    }

    // Starts the DFU service to upload the firmware file
    private void sendHex(String name, String address) {

        // Only the first call after a scan hit starts the service. Repeat calls only log.
        if (sentHex == false) {
            mTextPercentage.setVisibility(View.VISIBLE);

            Log.i(TAG, "sendHex");
            final Intent service = new Intent(this, DddService.class);
            // Must run before the extras are set, because it fills mFilePath from fileName.
            findHexPath();

            Log.i(TAG, "name " + name);
            Log.i(TAG, "address " + address);
            Log.i(TAG, "path " + mFilePath);
            Log.i(TAG, "file type " + mFileType);
            Log.i(TAG, "uri " + mFileStreamUri);


            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", name);
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", address);
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_MIME_TYPE", "application/octet-stream");
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", mFilePath);
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", mFileType);
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_URI", mFileStreamUri);
            // The device name and address come from the scan result, and the file path, type and
            // URI from the fields.
            startService(service);
            sentHex = true;

        } else {
            Log.i(TAG, "sendHex is true");
        }

    }

    /**
     * Builds the same external-storage path that loadToLocation wrote to, so the DFU service reads
     * the downloaded file.
     */
    private void findHexPath(){

        Log.i(TAG, "findHexPath");
        File sdpath = Environment.getExternalStorageDirectory();
        mFilePath = sdpath.toString() + "/" + fileName;

    }

    /**
     * Starts or stops the BLE scan that uses the shared callback. Starting also schedules a stop
     * after 20000 ms on the main handler, so a scan that finds no "DfuTarg" device ends by itself.
     */
    private void startScan(final boolean enable) {
        Log.i(TAG, "startScan");
        if (enable) {

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.stopLeScan(callback);
                }
            }, 20000);
            mAdapter.startLeScan(callback);
        } else
            mAdapter.stopLeScan(callback);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the progress views, then shows a long toast with the text from GattError.parse and the
     * masked numeric code.
     */
    private void showErrorMessage(final int code) {
        clearUI();
        // The mask clears bits 0x300. For example, a code of 0x105 is shown as 5.
        final String error = getString(R.string.ot_update_fail) + " " + GattError.parse(code) + " (" + (code & ~0x300) + ")";
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    private void clearUI() {
        mProgressBar.setVisibility(View.INVISIBLE);
        mTextPercentage.setVisibility(View.INVISIBLE);

    }


    /**
     * Runs the version check off the main thread. doInBackground fills urlLastVersion and
     * serverVersion, and onPostExecute, on the main thread, updates the labels and buttons from
     * its result string.
     */
    private class DownloadLastVersionNumber extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... params) {

            String optionSelecting = params[0];
            Log.i(TAG, "optionSelecting " + optionSelecting);

            try {

                // Ask the server for the latest firmware version and its download URL
                if(optionSelecting.equals("LastVersion")){

                    NetworkManager networkObject = new NetworkManager();

                    PackageInfo pInfo = null;
                    try {
                        pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // If the package lookup fails, pInfo is null and this line throws. The outer
                    // catch then returns "Excecuted", so onPostExecute changes nothing.
                    String version = pInfo.versionName;
                    if(version.isEmpty()){
                        version = "";
                    }
                    // Sends the current Globals.softwareVersion and the app's versionName with a
                    // 10000 timeout. The string "error" marks a failed request.
                    String status = networkObject.getFirmwareStatusString("http://firmware.example/webservices/api.php/FirmwareUpdate/CheckUpdate",10000,Globals.softwareVersion, version);

                    Log.e(TAG,status);
                    if(!status.equals("error")){
                        JSONObject response = null;
                        String finalResponse ="";
                        response = new JSONObject(status);

                        // Only a "success" status sets the URL and server version, but
                        // "LastVersion" is returned either way. onPostExecute therefore checks
                        // serverVersion and urlLastVersion itself.
                        if(response.getString("status").equals("success")){
                            urlLastVersion = response.getString("url");
                            serverVersion = response.getString("latest_firmware_version");
                        }

                        finalResponse = "LastVersion";

                        return finalResponse;

                    }else{

                        return "Error";


                    }

                }else{

                    return "Excecuted";
                }


            }catch (Exception e){
                e.printStackTrace();
                Log.e(TAG,"Exception" + e.getMessage());

                // JSON parse failures and missing keys end up here, and they are treated like the
                // non-version branch: onPostExecute ignores them.
                return "Excecuted";
            }

        }


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            Log.i(TAG,"Result " + result);
            // The "Error" and "Excecuted" results leave the screen as initView set it.
            if(result.equals("LastVersion")){
                Log.i(TAG,"fileVersion " + serverVersion);
                Log.i(TAG,"fileSize " + fileSize);

                TextView txtView = (TextView) findViewById(R.id.version_number);
                String stringtmp = txtView.getText().toString();

                Log.i(TAG,"serverVersion" + serverVersion);
                Log.i(TAG,"softwareVersion" + Globals.softwareVersion);
                // An update is offered only when the server gave a version that differs from
                // Globals.softwareVersion and a non-empty URL. The label then gets the server
                // version appended; otherwise it gets the current one.
                if(!(serverVersion == null) && !serverVersion.equals(Globals.softwareVersion) && !"".equals(urlLastVersion)) {

                    bt_download.setVisibility(View.GONE);
                    bt_ota.setVisibility(View.VISIBLE);
                    txtView.setText(stringtmp + " " + serverVersion);

                }else{

                    // The else branch shows the latest-version label and leaves bt_ota as the
                    // layout defines it.
                    TextView lastVersion = (TextView) findViewById(R.id.latest_version);
                    lastVersion.setVisibility(View.VISIBLE);

                    bt_download.setVisibility(View.GONE);
                    txtView.setText(stringtmp + " " + Globals.softwareVersion);

                }

            }


        }
    }

}
