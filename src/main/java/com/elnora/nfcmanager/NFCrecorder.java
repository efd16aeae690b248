package com.elnora.nfcmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.elnora.lycoslife.R;
import com.prilalia.utils.NfcUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

/**
 * Waits for a tag tap and writes one NDEF record built from the extras NFCFinalContentActivity
 * sends: "actionType" 1 vCard (MIME text/vcard from "nameVcard"), 4 URI, 6 text, 8 app launch
 * (each from "link"). With "overwrite" "no" a tag that already holds data is refused. Results:
 * RESULT_OK written, ERRORRETURN (7) the write failed and Final starts another, RETURNBACK (9) the
 * tag was refused and Final stays open.
 */
public class NFCrecorder extends Activity {

    private static final String TAG = "NFCrecorder";
    static final int ERRORRETURN = 7;
    static final int RETURNBACK = 9;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private NfcUtils nfcUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.nfc_record_store);
        View dialoglayout = LayoutInflater.from(this).inflate(R.layout.nfc_record_alert, null);
        builder.setView(dialoglayout);
        AlertDialog alert = builder.create();
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        alert.show();

        nfcUtils = new NfcUtils(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        nfcUtils.enableForegroundDispatch();
    }

    @Override
    public void onPause() {
        super.onPause();
        nfcUtils.disableForegroundDispatch();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (!nfcUtils.checkTagIntentMatch(intent)) {
            return;
        }
        Tag tag = nfcUtils.getTag(intent);
        if (tag == null) {
            Toast.makeText(this, R.string.nfc_tag_not_detected, Toast.LENGTH_LONG).show();
            return;
        }
        int result;
        try {
            result = write(tag, createRecord(getIntent().getExtras()));
        } catch (IOException | FormatException e) {
            Log.e(TAG, "write failed", e);
            Toast.makeText(this, R.string.nfc_write_error, Toast.LENGTH_LONG).show();
            result = ERRORRETURN;
        }
        setResult(result, getIntent());
        finish();
    }

    /** Writes the record unless the tag holds data and "overwrite" is "no"; returns the result code. */
    private int write(Tag tag, NdefRecord record) throws IOException, FormatException {
        Ndef ndef = Ndef.get(tag);
        if (ndef == null) {
            throw new FormatException("tag is not NDEF");
        }
        ndef.connect();
        try {
            NdefMessage onTag = ndef.getNdefMessage();
            boolean holdsData = onTag != null && onTag.getRecords()[0].getTnf() != NdefRecord.TNF_EMPTY;
            if (holdsData && "no".equals(getIntent().getStringExtra("overwrite"))) {
                Toast.makeText(this, R.string.nfc_tag_not_empty, Toast.LENGTH_LONG).show();
                return RETURNBACK;
            }
            ndef.writeNdefMessage(new NdefMessage(new NdefRecord[] { record }));
        } finally {
            ndef.close();
        }
        Toast.makeText(this, R.string.nfc_mk_successfully_written, Toast.LENGTH_LONG).show();
        return RESULT_OK;
    }

    /** The record the "actionType" extra names. */
    protected NdefRecord createRecord(Bundle extras) {
        String link = extras.getString("link");
        switch (extras.getInt("actionType")) {
            case 1:
                // NFCContactsActivity puts one leading byte before the vCard text.
                byte[] payload = extras.getByteArray("nameVcard");
                return NdefRecord.createMime("text/vcard", Arrays.copyOfRange(payload, 1, payload.length));
            case 4:
                return NdefRecord.createUri(link);
            case 6:
                return createTextRecord(link);
            case 8:
                return NdefRecord.createApplicationRecord(link);
            default:
                throw new IllegalArgumentException("unknown actionType " + extras.getInt("actionType"));
        }
    }

    /** An NFC Forum text record: status byte (UTF-8, language length), language code, text. */
    private static NdefRecord createTextRecord(String text) {
        byte[] language = Locale.getDefault().getLanguage().getBytes(UTF8);
        byte[] textBytes = text.getBytes(UTF8);
        byte[] payload = new byte[1 + language.length + textBytes.length];
        payload[0] = (byte) language.length;
        System.arraycopy(language, 0, payload, 1, language.length);
        System.arraycopy(textBytes, 0, payload, 1 + language.length, textBytes.length);
        return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload);
    }
}
