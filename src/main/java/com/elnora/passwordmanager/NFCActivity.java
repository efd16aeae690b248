/*
 * Handles a launch that carries a URI, such as one read from an NFC tag. It builds the expected
 * URI from a fixed prefix plus the contents of the file "masterPassword" and compares the full
 * strings exactly. A match sets the Globals login flags isLoged and logedWithNfc; a mismatch or
 * any exception shows the "not logged in" toast. Every path ends by finishing the activity.
 */
package com.elnora.passwordmanager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.elnora.lycoslife.R;
import com.prilalia.utils.FileOperations;
import com.prilalia.utils.Globals;

/**
 * Logs the user in when the URI read from an NFC tag matches the stored master key.
 */
public class NFCActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Handle     intent
            Intent     intent = getIntent();
            // Get     identifier     from     intent
            Uri     nfcURI     =     intent.getData();
            // A launch with no URI data throws here and lands in the catch.
            Log.i("uri", nfcURI.getScheme());
            String filekey                  = new FileOperations(this).openFile("masterPassword");
            Uri     fileUri     =     Uri.parse("lycoslife://login.user.com/id?k=" + filekey);
            String tagUri = nfcURI.toString();
            String originalUri = fileUri.toString();

            // Exact, case-sensitive comparison of the whole URI, query included.
            if (tagUri.equals(originalUri)) {
                Toast.makeText(this, R.string.nfc_mk_session_activated, Toast.LENGTH_LONG).show();
                Globals.isLoged = true;
                Globals.logedWithNfc = true;
            } else {
                Toast.makeText(this, R.string.pass_no_log, Toast.LENGTH_LONG).show();
            }

        finish();
        } catch (Exception e) {
            Log.i("NFCActivity", "exception: " + e.getMessage());
            Toast.makeText(this, R.string.pass_no_log, Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
