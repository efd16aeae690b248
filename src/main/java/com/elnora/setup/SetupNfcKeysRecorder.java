/*
 * Walks the user through scanning the NFC tags of a band and/or a ring in a fixed order, storing
 * each new tag's id in the local database. onCreate fills selectedDevices with device labels and
 * sets nfcToRecord to the number expected. onResume and onPause turn foreground dispatch on and
 * off, so scans arrive through onNewIntent. There, nfcRecorded picks the label that the scanned
 * tag is saved under. When a stored preference is set for that side, the tag is first written with
 * a URI record that carries the contents of the "masterPassword" file.
 */
package com.elnora.setup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.homescreen.HomeScreenActivity;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.prilalia.utils.FileOperations;
import com.prilalia.utils.Globals;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class SetupNfcKeysRecorder extends ActionBarActivity {

    /**
     * Labels in scan order; the entry at index nfcRecorded names whichever device the next
     * accepted tag is saved as.
     */
    private final ArrayList<String> selectedDevices = new ArrayList<>();
    /**
     * Advanced only after both database saves succeed, so a duplicate, failed or rejected scan
     * leaves the same device pending.
     */
    private int nfcRecorded = 0;
    /**
     * Set in onCreate to 2 or 4, matching the size of selectedDevices; reaching it reveals
     * thatsItBtn.
     */
    private int nfcToRecord = 0;
    private com.prilalia.utils.NfcUtils NfcUtils;
    /**
     * Mirrors whether foreground dispatch is on; only ReadModeOn and ReadModeOff assign it.
     */
    private boolean readMode;
    private static final String PREFS_NAME = "MyPrefsFile";

    SharedPreferences.Editor editor;
    private PwdDatabaseHelper databaseHelper;

    /**
     * Per-side preference flags: when the matching one is true, the tag scanned for that side
     * receives the key record before it is saved.
     */
    private boolean bandLeft;
    private boolean bandRight;
    private boolean ringLeft;
    private boolean ringRight;

    private ImageView bandRightIV;
    private ImageView bandLeftIV;
    private ImageView RingvIV;
    private ImageView RinglIV;

    private TextView bandLeftTV;
    private TextView ringElnoraTV;
    private TextView ringVTV;

    private Button thatsItBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.setup_nfc_keys_recorder);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.menu_device_setup);
        CommonUtils.setBoldFont(mTitle, this);

        NfcUtils = new com.prilalia.utils.NfcUtils(this);
        databaseHelper = new PwdDatabaseHelper(this);
        setSupportActionBar(toolbar);

        TextView title = (TextView) findViewById(R.id.title);
        CommonUtils.setBoldFont(title, this);
        TextView instructions = (TextView) findViewById(R.id.instructions);
        CommonUtils.setRegularFont(instructions, this);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);

        LinearLayout bandLeftLL = (LinearLayout) findViewById(R.id.band_left);
        LinearLayout bandRightLL = (LinearLayout) findViewById(R.id.band_right);
        LinearLayout ringVLL = (LinearLayout) findViewById(R.id.ring_v);
        LinearLayout ringElnoraLL = (LinearLayout) findViewById(R.id.ring_elnora);

        bandRightIV = (ImageView) findViewById(R.id.img_band_right);
        bandLeftIV = (ImageView) findViewById(R.id.img_band_left);
        RingvIV = (ImageView) findViewById(R.id.img_ring_v);
        RinglIV = (ImageView) findViewById(R.id.img_ring_l);

        ringElnoraTV = (TextView) findViewById(R.id.tv_ring_l);
        ringVTV = (TextView) findViewById(R.id.tv_ring_v);
        bandLeftTV = (TextView) findViewById(R.id.tv_band_left);
        TextView bandRightTV = (TextView) findViewById(R.id.tv_band_right);

        thatsItBtn = (Button) findViewById(R.id.nextButton);

        // A missing key defaults to false, so that side is stored without writing to the tag.
        bandLeft = settings.getBoolean("Band Left", false);
        bandRight = settings.getBoolean("Band Right", false);
        ringLeft = settings.getBoolean("Ring Left", false);
        ringRight = settings.getBoolean("Ring Right", false);

        // Globals.band is tested first, so if both flags are true only the band is set up; the
        // first label added is the one scanned first.
        if (Globals.band) {
            bandRightIV.setBackgroundResource(R.drawable.band_right_active);
            bandRightTV.setTextColor(Color.BLACK);
            bandLeftIV.setBackgroundResource(R.drawable.band_left);
            selectedDevices.add("Elnora Life Band Right Side");
            selectedDevices.add("Elnora Life Band Left Side");
            ringVLL.setVisibility(View.GONE);
            ringElnoraLL.setVisibility(View.GONE);
            nfcToRecord = 2;
        } else if (Globals.ring) {
            RingvIV.setBackgroundResource(R.drawable.ring_v_active);
            ringVTV.setTextColor(Color.BLACK);
            RinglIV.setBackgroundResource(R.drawable.ring_elnora);
            selectedDevices.add("Elnora Life Ring 'V' Side");
            selectedDevices.add("Elnora Life Ring 'Elnora' Side");
            bandLeftLL.setVisibility(View.GONE);
            bandRightLL.setVisibility(View.GONE);
            nfcToRecord = 2;
        } else {
            bandRightIV.setBackgroundResource(R.drawable.band_right_active);
            bandRightTV.setTextColor(Color.BLACK);
            bandLeftIV.setBackgroundResource(R.drawable.band_left);
            RingvIV.setBackgroundResource(R.drawable.ring_v);
            RinglIV.setBackgroundResource(R.drawable.ring_elnora);

            selectedDevices.add("Elnora Life Band Right Side");
            selectedDevices.add("Elnora Life Band Left Side");
            selectedDevices.add("Elnora Life Ring 'V' Side");
            selectedDevices.add("Elnora Life Ring 'Elnora' Side");
            nfcToRecord = 4;
        }
    }

    /**
     * Returning true makes the wizard menu with its skip item visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_wizard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items fall through to the superclass handling unchanged.
        if (item.getItemId() == R.id.skip_option_menu) {
            onSkip();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clearing the task means Back from the home screen cannot return to this wizard.
     */
    private void onSkip() {
        Intent intent = new Intent(this, HomeScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Intents that are not a matching tag discovery are ignored entirely.
        if (NfcUtils.checkTagIntentMatch(intent)) {
            Log.i("TAG","nfcRecorded" +nfcRecorded);
            // All devices already recorded; nothing left to assign this tag to
            if (nfcRecorded >= selectedDevices.size()) {
                return;
            }
            String deviceName = selectedDevices.get(nfcRecorded);
            Tag mytag = NfcUtils.getTag(intent);
            if (mytag == null) {
                Toast.makeText(this, getString(R.string.nfc_tag_not_detected), Toast.LENGTH_LONG).show();
            } else {
                // Example: id bytes {0x04, 0xA1} become "0x04a1"; this string is the key used to
                // detect tags already stored.
                String nfcTagId = bytesToHexString(mytag.getId());
                Log.i("tagid",nfcTagId);
                // A tag id already in nfc_devices is rejected with a toast, and the pending device
                // stays the same.
                Cursor nfcDeviceOnDB = databaseHelper.selectItemByColumn("device_id", nfcTagId, "nfc_devices");
                try {
                    nfcDeviceOnDB.moveToFirst();
                    if (nfcDeviceOnDB.getCount() > 0) {
                        Log.i("nfc","already exist");
                        Toast.makeText(this, R.string.device_already_exist, Toast.LENGTH_SHORT).show();
                    } else {
                        Log.i("name",deviceName);
                        boolean needsKey = false;
                        // The branch is chosen by substrings of the label: the band's "Right"
                        // label pairs with bandRight and its other label with bandLeft. The ring
                        // label containing "V" pairs with ringRight and the remaining ring label
                        // with ringLeft. Each branch marks its device done and highlights the next
                        // one.
                        if (deviceName.contains("Band")) {
                            if (deviceName.contains("Right")) {
                                bandRightIV.setBackgroundResource(R.drawable.band_right_done);
                                bandLeftIV.setBackgroundResource(R.drawable.band_left_active);
                                bandLeftTV.setTextColor(Color.BLACK);
                                if (bandRight)
                                    needsKey = true;
                            } else {
                                bandLeftIV.setBackgroundResource(R.drawable.band_left_done);
                                ringVTV.setTextColor(Color.BLACK);
                                if (bandLeft)
                                    needsKey = true;
                            }
                        } else if (deviceName.contains("V")) {
                            RingvIV.setBackgroundResource(R.drawable.ring_v_done);
                            RinglIV.setBackgroundResource(R.drawable.ring_elnora_active);
                            ringElnoraTV.setTextColor(Color.BLACK);
                            if (ringRight)
                                needsKey = true;
                        } else {
                            RinglIV.setBackgroundResource(R.drawable.ring_elnora_done);
                            if (ringLeft)
                                needsKey = true;
                        }
                        Cursor nfcDeviceOnNFC = databaseHelper.selectItemByColumn("action", "Elnora LIFE key", "nfc");
                        int action = 0;
                        try {
                            // The tag is written before anything is saved; on a write error the
                            // return skips both saves and the counter, and the finally blocks
                            // still close both cursors.
                            if (needsKey) {
                                write_to_nfc_tag(mytag);
                                action = 1;
                            }
                        } catch (IOException | FormatException e) {
                            e.printStackTrace();
                            Toast.makeText(this, R.string.nfc_write_error, Toast.LENGTH_LONG).show();
                            return;
                        } finally {
                            nfcDeviceOnNFC.close();
                        }
                        // saveDevice returns the new row id, which links the nfc_devices row to
                        // it; action is 1 only when the key record was written.
                        Long dbDeviceId = databaseHelper.saveDevice(deviceName, nfcTagId, "nfc");
                        databaseHelper.saveNFCDevice(nfcTagId, 1, dbDeviceId.toString(), deviceName, action);
                        nfcRecorded++;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    nfcDeviceOnDB.close();
                }
                // The early return at the top stops nfcRecorded from passing the list size, so
                // equality is enough here.
                if (nfcRecorded == nfcToRecord)
                {
                    thatsItBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Foreground dispatch may only be active while the activity is in the foreground, so it is
     * turned off on pause and on again on resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        ReadModeOff();
    }

    @Override
    public void onResume() {
        super.onResume();
        ReadModeOn();
    }

    private void ReadModeOn() {
        readMode = true;
        NfcUtils.enableForegroundDispatch();
    }

    private void ReadModeOff() {
        readMode = false;
        NfcUtils.disableForegroundDispatch();
    }

    /**
     * Returns null for a null or empty array, otherwise "0x" followed by two lowercase hex digits
     * per byte.
     */
    private String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("0x");
        if (src == null || src.length <= 0) {
            return null;
        }

        char[] buffer = new char[2];
        for (byte aSrc : src) {
            // The 0x0F mask drops the sign bits that >>> leaves on a negative byte: (byte)0xA1 is
            // -95, and the high nibble becomes 0xA, giving 'a'.
            buffer[0] = Character.forDigit((aSrc >>> 4) & 0x0F, 16);
            buffer[1] = Character.forDigit(aSrc & 0x0F, 16);
            System.out.println(buffer);
            stringBuilder.append(buffer);
        }

        return stringBuilder.toString();
    }

    /**
     * Ndef.get returns null for tags without NDEF support; throwing FormatException routes that
     * case to the caller's write-error toast.
     */
    private void write_to_nfc_tag(Tag tag) throws IOException, FormatException {
        NdefRecord[] records = {createRecord()};
        NdefMessage message = new NdefMessage(records);

        Ndef ndef = Ndef.get(tag);
        if (ndef == null) {
            throw new FormatException("Tag does not support NDEF");
        }
        ndef.connect();
        try {
            ndef.writeNdefMessage(message);
        } finally {
            // Closing in finally releases the tag connection even when the write throws.
            ndef.close();
        }
    }

    private NdefRecord createRecord() throws UnsupportedEncodingException {
        /**
         * Append Password to URL as additional Parameter
         */
        FileOperations fileOperations = new FileOperations(this);
        // If the file cannot be read, the exception is logged and the record is still built from
        // filekey.
        String filekey = null;
        try {
            filekey = fileOperations.openFile("masterPassword");
        } catch (IOException e) {
            String TAG = "NFC manager";
            Log.i(TAG, "exception: " + e.getMessage());
        }

        // The file contents are placed as the k query parameter of a lycoslife scheme URI, stored
        // as a single NDEF URI record.
        Uri uri = Uri.parse("lycoslife://login.user.com/id?k=" + filekey);
        return NdefRecord.createUri(uri);
    }

    /**
     * Its public View parameter gives it the signature of a layout click handler; like onSkip it
     * clears the task before opening the home screen.
     */
    public void onNext(View v)
    {
        Intent intent=new Intent(this,HomeScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
