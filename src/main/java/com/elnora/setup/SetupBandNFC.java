/*
 * Activity for the band setup step that writes a key to an NFC tag and registers that tag in the
 * local database. While the screen is resumed, NfcUtils foreground dispatch sends scanned tags to
 * onNewIntent. There the tag gets an NDEF URI record built from the content of the masterPassword
 * file, and the tag is formatted first if it only supports NdefFormatable. After the write, the
 * tag's hex ID is looked up in nfc_devices and the matching rows are updated or created, and then
 * the next button is shown. Both next and skip clear the task and open the home screen.
 */
package com.elnora.setup;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.homescreen.HomeScreenActivity;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.prilalia.utils.FileOperations;
import com.prilalia.utils.NfcUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class SetupBandNFC extends ActionBarActivity {

    private boolean readMode;
    public int actionType;
    NfcAdapter mNfcAdapter;
    PendingIntent pendingIntent;
    IntentFilter[] readTagFilters;
    Context ctx;
    String contentStr;
    String contactData;
    byte[] content;
    /**
     * Created in onCreate, which Android always runs before onResume, so enableForegroundDispatch
     * finds it set.
     */
    private NfcUtils nfcUtils;
    /**
     * Its database handle is closed in the finally block after each of the two query blocks in
     * onNewIntent.
     */
    private PwdDatabaseHelper databaseHelper;
    /**
     * Same view as the "done" button styled in onCreate; onNewIntent makes it visible only after a
     * tag is both written and registered.
     */
    private Button thatsItBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setup_band_nfc);

        // Put font on toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.menu_device_setup);
        CommonUtils.setBoldFont(mTitle, this);
        setTitle("");
        setSupportActionBar(toolbar);

        this.databaseHelper = new PwdDatabaseHelper(this);
        this.nfcUtils = new NfcUtils(this);

        this.thatsItBtn = (Button) findViewById(R.id.nextButton);

        // Set fonts of the screen's views
        TextView titleWizardTwoTextView = (TextView) findViewById(R.id.titleWizardTwoTextView);
        CommonUtils.setBoldFont(titleWizardTwoTextView, this);

        TextView instructionsTextView = (TextView) findViewById(R.id.instructionsTextView);
        CommonUtils.setRegularFont(instructionsTextView, this);

        Button done = (Button) findViewById(R.id.nextButton);
        CommonUtils.setRegularFont(done, this);

    }


    public void onNext(View v) {
        /**
         * Triggered when the user taps the "Next button".
         *
         * It runs the home screen activity
         */
        // Create a new Intent.
        Intent tutorialScreenIntent =  new Intent(this, HomeScreenActivity.class);
        // The two task flags together drop the setup screens from the back stack, so Back from the
        // home screen does not return here.
        tutorialScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        tutorialScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        tutorialScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Start activity
        this.startActivity(tutorialScreenIntent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Intents that NfcUtils does not recognise as a tag discovery are ignored.
        if (nfcUtils.checkTagIntentMatch(intent)) {

            // Take the NFC tag from the intent
            Tag mytag = nfcUtils.getTag(intent);

            if(mytag == null) {
                Toast.makeText(this, getString(R.string.nfc_tag_not_detected), Toast.LENGTH_LONG).show();
                return;
            }

            // Queried before the write so the finally below can close it on both the success and
            // the error path.
            Cursor nfc_device_on_NFC = databaseHelper.selectItemByColumn("action", "Elnora LIFE key", "nfc");
            // write the login key URI to the tag

            try {
                Log.i("SetUpNFC", "aqui 1");
                // If the write throws, a toast is shown and the method returns before any
                // registration, so the button stays as it was.
                write_to_nfc_tag(mytag);
                nfc_device_on_NFC.moveToFirst();
                // A key row in the nfc table is saved only when none exists with this action, so
                // repeated scans add no duplicates.
                if (nfc_device_on_NFC == null || nfc_device_on_NFC.getCount()<1) {
                    databaseHelper.saveNFCData("", "Elnora LIFE key");
                }

            } catch (IOException | FormatException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.nfc_write_error, Toast.LENGTH_LONG).show();
                return;
            } finally {
                nfc_device_on_NFC.close();
                databaseHelper.database.close();
            }
            // verify if the tag is registered to the device
            String tagid = bytesToHexString(mytag.getId());
            Log.i("tagid", tagid);

            Cursor nfc_devices = databaseHelper.selectItemByColumn("device_id", tagid, "nfc_devices");

            try {

                nfc_devices.moveToFirst();
                // A known tag is marked lock_phone = 1 and renamed. The devices row it points to
                // through reference_key is renamed too, so reference_key must hold an integer row
                // id.
                if (nfc_devices != null && nfc_devices.getCount() >= 1) {
                    int id = nfc_devices.getInt(0);
                    String ref_key = nfc_devices.getString(nfc_devices.getColumnIndex("reference_key"));

                    this.databaseHelper.updateItem(id, "nfc_devices", "lock_phone", "1");
                    this.databaseHelper.updateItem(id, "nfc_devices", "device_name", "Elnora LIFE key");
                    this.databaseHelper.updateItem(Integer.parseInt(ref_key), "devices", "device_name", "Elnora LIFE key");

                } else {
                    Log.i("nfc", "already exist");

                    // saveDevice returns the new devices row id, and that id is stored as the new
                    // tag's reference_key, the link the branch above reads back.
                    Long device_lid = this.databaseHelper.saveDevice("Elnora LIFE key", tagid, "nfc");
                    this.databaseHelper.saveNFCDevice(tagid, 1, device_lid.toString(), "Elnora LIFE key", 1);
                }
            } catch (Exception e) {
                Log.e("SetUpBandNFC", "Could not register the tag", e);
                Toast.makeText(this, "Could not register the tag", Toast.LENGTH_LONG).show();
                return;
            } finally {
                nfc_devices.close();
                databaseHelper.database.close();
            }

            this.thatsItBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dispatch is turned off whenever the activity leaves the foreground and turned on again
        // in onResume.
        ReadModeOff();
    }

    @Override
    public void onResume() {
        super.onResume();
        ReadModeOn();
    }

    private void ReadModeOn() {
        readMode = true;
        this.nfcUtils.enableForegroundDispatch();
    }

    private void ReadModeOff() {
        readMode = false;
        this.nfcUtils.disableForegroundDispatch();
    }

    /**
     * Returns null for a null or empty array. Otherwise it returns "0x" followed by two lowercase
     * hex digits per byte, high nibble first. For byte 0xA1 (-95), (-95 >>> 4) & 0x0F is 10 and
     * gives 'a', and -95 & 0x0F is 1, so the result is "a1". The mask removes the sign bits left
     * by widening to int.
     */
    private String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("0x");
        if (src == null || src.length <= 0) {
            return null;
        }
        char[] buffer = new char[2];
        for (byte aSrc : src) {
            buffer[0] = Character.forDigit((aSrc >>> 4) & 0x0F, 16);
            buffer[1] = Character.forDigit(aSrc & 0x0F, 16);
            System.out.println(buffer);
            stringBuilder.append(buffer);
        }
        return stringBuilder.toString();
    }

    /**
     * Builds a message with one record. Tags without Ndef support go to the formatting path.
     * Otherwise the connection is opened, the message is written, and the connection is closed in
     * finally even if the write throws.
     */
    private void write_to_nfc_tag(Tag tag) throws IOException, FormatException{
        NdefRecord[] records = {createRecord() };
        Log.i("SetUpNFC", "aqui 2");
        NdefMessage message = new NdefMessage(records);
        Log.i("SetUpNFC", "aqui 3");
        // Get an instance of Ndef for the tag.
        Ndef ndef = Ndef.get(tag);
        Log.i("SetUpNFC", "aqui 4");
        if (ndef == null) {
            write_to_nfcDEF_tag(tag);
            return;
        }
        // Enable I/O
        ndef.connect();
        Log.i("SetUpNFC", "aqui 5");
        try {
            // Write the message
            ndef.writeNdefMessage(message);
            Log.i("SetUpNFC", "aqui 6");
        } finally {
            // Close the connection
            ndef.close();
        }
        Log.i("SetUpNFC", "aqui 7");
    }

    /**
     * Formatting with the message writes it in the same step. If the tag is not NdefFormatable,
     * this only logs and returns normally. Exceptions from connect or format are printed here and
     * not passed to the caller.
     */
    private void write_to_nfcDEF_tag (Tag tag) throws IOException, FormatException {

        NdefRecord[] records = { createRecord() };
        NdefFormatable formatable = NdefFormatable.get(tag);
        NdefMessage message = new NdefMessage(records);

        if(formatable != null) {
            try {

                formatable.connect();
                try {
                    formatable.format(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }catch(Exception e){
                e.printStackTrace();
            }finally {
                formatable.close();
            }

        }else{
            Log.i("SetUpNFC", "Cant format");
        }

    }

    private NdefRecord createRecord() throws UnsupportedEncodingException {


        FileOperations fileOperations = new FileOperations(this);

        String filekey = null;
        try {
            // If reading fails, filekey stays null, and the URI below is still built with it.
            filekey = fileOperations.openFile("masterPassword");
        } catch (IOException e) {
            String TAG = "NFC manager";
            Log.i(TAG, "exception: " + e.getMessage());
        }

        // The file content is placed as-is in the k query parameter of a URI with the custom
        // lycoslife scheme, and Uri.parse does not encode it.
        Uri uri = Uri.parse("lycoslife://login.user.com/id?k="+filekey);
        NdefRecord uriRecord = NdefRecord.createUri(uri);
        return uriRecord;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        // The menu_wizard menu holds the skip item handled below.
        inflater.inflate(R.menu.menu_wizard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {
            // Skip leads to the same place as the next button, without writing a tag.
            case R.id.skip_option_menu:
                this.onSkip();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    private void onSkip() {
        //Go to the home screen
        Intent i = new Intent(this, HomeScreenActivity.class);
        // Same flags as onNext, so the setup screens are also removed from the back stack.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.startActivity(i);
    }
}
