/*
 * Writes a URI record carrying the contents of a stored file onto an NFC tag held to the device,
 * then records that tag in the local database. onCreate shows a prompt dialog, and cancelling it
 * ends the activity. onResume and onPause turn foreground dispatch on and off, so tag discoveries
 * reach onNewIntent only while this screen is visible. onNewIntent writes the tag through
 * write_to_nfc_tag and createRecord, makes sure an nfc row exists, and derives the tag's hex
 * serial with bytesToHexString. It then inserts or updates the device rows and finishes on
 * success. A failed write or device step logs and returns, leaving the screen open.
 */
package com.elnora.passwordmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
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
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.prilalia.utils.FileOperations;
import com.prilalia.utils.NfcUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class WriteNFC extends Activity {

    /**
     * Tracks whether foreground dispatch was last switched on; only ReadModeOn and ReadModeOff set
     * it.
     */
    private boolean readMode;
    IntentFilter[] readTagFilters;
    PendingIntent pendingIntent;
    NfcAdapter mNfcAdapter;
    private NfcUtils nfcUtils;
    private PwdDatabaseHelper databaseHelper;

    /**
     * Activity context used for the toasts and strings in onNewIntent.
     */
    private Context ctx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        databaseHelper = new PwdDatabaseHelper(this);

        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
                this, AlertDialog.THEME_HOLO_LIGHT);

        alertDialog2.setTitle(R.string.nfc_record_store);

        View dialoglayout = LayoutInflater.from(this).inflate(R.layout.nfc_record_alert, null);
        alertDialog2.setView(dialoglayout);
        AlertDialog alert = alertDialog2.create();
        alert.show();

        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                // Cancelling the prompt is the way out without writing a tag.
                finish();
            }
        });

        // Built last; onResume enables its dispatch, and onResume runs after onCreate.
        nfcUtils = new NfcUtils(this);
    }

    /**
     * Decodes the tag's NDEF payload as UTF-8 and shows it in text_view.
     */
    private void read_nfc_tag(Tag detectedTag) throws IOException, FormatException {

        byte[] payload = nfcUtils.getNdefPayload(detectedTag);

        String text = new String(payload, "UTF-8");

        TextView edit_text = (TextView)findViewById(R.id.text_view);
        edit_text.setText(text);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // Intents the helper does not match as tag discoveries are ignored.
        if(this.nfcUtils.checkTagIntentMatch(intent)){

            Tag mytag = this.nfcUtils.getTag(intent);

            if(mytag == null){
                Toast.makeText(ctx, ctx.getString(R.string.nfc_tag_not_detected), Toast.LENGTH_LONG).show();
            }else{

                // Looks up an nfc row for the fixed key name, so that only a write with no
                // existing row inserts one.
                Cursor cursor = this.databaseHelper.selectItemByColumn("action", "Elnora LIFE key", "nfc");

                try {
                    // The write comes before the table check, so a failing write skips the insert.
                    // An IOException here also covers createRecord failing to read the stored
                    // file.
                    write_to_nfc_tag(mytag);

                    cursor.moveToFirst();

                    if(cursor == null || cursor.getCount() < 1){
                        this.databaseHelper.saveNFCData("", "Elnora LIFE key");

                    }


                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                } catch (FormatException e) {
                    e.printStackTrace();
                    return;
                }finally {

                    // Runs on every path, including the early returns, closing the cursor and the
                    // helper's database.
                    cursor.close();
                    this.databaseHelper.database.close();
                }


                // The tag id becomes a lowercase hex string with a 0x prefix and serves as the
                // device_id key.
                String tag_serial = bytesToHexString(mytag.getId());
                Log.i("tagid", tag_serial);

                Cursor cursor_device = this.databaseHelper.selectItemByColumn("device_id", tag_serial, "nfc_devices");
                try {
                    cursor_device.moveToFirst();

                    // With no row for this serial, a devices row is inserted first, and its
                    // returned id links the new nfc_devices row. Otherwise the existing rows are
                    // renamed: column 0 gives the nfc_devices id, and reference_key gives the
                    // linked devices id.
                    if(cursor_device == null || cursor_device.getCount() < 1){
                        Log.i("nfc", "already exist");
                        Long device_id = this.databaseHelper.saveDevice("Elnora LIFE key", tag_serial, "nfc");
                        this.databaseHelper.saveNFCDevice(tag_serial, 1, device_id.toString(), "Elnora LIFE key", 1);
                    }else{

                        int id = cursor_device.getInt(0);
                        String reference = cursor_device.getString(cursor_device.getColumnIndex("reference_key"));
                        this.databaseHelper.updateItem(id, "nfc_devices", "device_name", "Elnora LIFE key");
                        this.databaseHelper.updateItem(Integer.parseInt(reference), "devices", "device_name", "Elnora LIFE key");
                    }

                }catch (Exception e){

                    // Any failure in the device step ends here, so the success toast and finish
                    // are skipped.
                    Log.e("WriteNFC", "device save failed", e);
                    return;

                }finally {
                    cursor_device.close();
                    this.databaseHelper.database.close();

                }

                Toast.makeText(ctx, R.string.nfc_mk_successfully_written, Toast.LENGTH_LONG).show();
                finish();

            }

        }

    }


    public void onPause(){
        super.onPause();
        // Dispatch is turned off when the activity leaves the foreground; onResume turns it back
        // on.
        ReadModeOff();
    }

    public void onResume(){
        super.onResume();
        ReadModeOn();
    }

    private void ReadModeOn(){
        readMode = true;
        nfcUtils.enableForegroundDispatch();
    }

    private void ReadModeOff(){
        readMode = false;
        nfcUtils.disableForegroundDispatch();
    }


    /**
     * Each byte gives two lowercase hex digits, high nibble first. Masking with 0x0F after the
     * shift drops the sign-extended bits. For example, {0x04, (byte)0xA1} gives "0x04a1". Null or
     * empty input returns null.
     */
    private String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("0x");

        String ret = null;
        if (src != null && src.length > 0) {

            char[] buffer = new char[2];

            for (byte b : src) {
                buffer[0] = Character.forDigit((b >>> 4) & 0x0F, 16);
                buffer[1] = Character.forDigit(b & 0x0F, 16);
                System.out.println(buffer);
                stringBuilder.append(buffer);
            }
            ret = stringBuilder.toString();

        }

        return ret;
    }


    /**
     * Wraps createRecord's single record in a message and writes it over an Ndef connection. The
     * finally block releases the connection whether or not the write succeeds, and exceptions
     * propagate to onNewIntent.
     */
    private void write_to_nfc_tag(Tag detectedTag) throws IOException, FormatException {

        NdefRecord[] records = { createRecord() };
        NdefMessage message = new NdefMessage(records);
        // Get an instance of Ndef for the tag.
        Ndef ndef= Ndef.get(detectedTag);
        // Enable I/O
        ndef.connect();
        try {
            // Write the message
            ndef.writeNdefMessage(message);
        } finally {
            // Close the connection
            ndef.close();
        }

    }


    /**
     * Reads the file named masterPassword through FileOperations and appends its text as the k
     * query parameter of a lycoslife URI. A read failure is rethrown as
     * UnsupportedEncodingException with the original cause. As an IOException subclass, it lands
     * in onNewIntent's IOException handler.
     */
    private NdefRecord createRecord() throws UnsupportedEncodingException {

        FileOperations op= new FileOperations(this);
        String filekey = null;

        try {
            filekey = op.openFile("masterPassword");
        } catch (IOException e) {
            String TAG = "PasswordManager";
            Log.i(TAG, "exception: " + e.getMessage());
            throw (UnsupportedEncodingException) new UnsupportedEncodingException("master password unavailable").initCause(e);
        }
        Uri uri = Uri.parse("lycoslife://login.user.com/id?k="+filekey);
        // createUri builds a standard NFC URI record from the parsed URI.
        NdefRecord rtdUriRecord = NdefRecord.createUri(uri);
        return rtdUriRecord;

    }
}
