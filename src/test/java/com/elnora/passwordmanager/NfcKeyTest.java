/*
 * Covers the NFC master key. WriteNFC writes to a tag a link carrying the master password and
 * records the tag's id. NFCActivity opens a session when that link is viewed, and NFCLogin opens
 * one when the key tag itself is read. The NFC feature and adapter must be on, and a PIN
 * registered, before the writer runs. logIn clears the session flag first, so each call reports
 * only its own outcome.
 */
package com.elnora.passwordmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.nfc.NfcAdapter;

import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.stubs.NfcTagStandIn;
import com.prilalia.utils.FileOperations;
import com.prilalia.utils.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NfcKeyTest extends Pwm {

    /** Opens the app as the tag's link does, and reports whether the session is open. */
    private static boolean logIn(Uri link) {
        Globals.isLoged = false;
        Intent open = new Intent(Intent.ACTION_VIEW, link);
        // Checks that the manifest routes the link's VIEW intent to NFCActivity, the screen the
        // tag's link opens.
        assertEquals(NFCActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(open, 0).activityInfo.name);
        Robolectric.buildActivity(NFCActivity.class, open).setup();
        return Globals.isLoged;
    }

    @Test
    public void writesMasterKeyTagAndLogsInWithIt() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The NFC feature and the default adapter are both switched on before the writer is
        // created.
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        registered("1234");

        NfcTagStandIn tag = new NfcTagStandIn(new byte[] {1, 2, 3, 4});
        WriteNFC writer = Robolectric.buildActivity(WriteNFC.class).setup()
                .newIntent(tag.discovered(NfcAdapter.ACTION_TAG_DISCOVERED)).get();
        assertTrue(writer.isFinishing());
        Uri link = tag.getMessage().getRecords()[0].toUri();
        String master = new FileOperations(writer).openFile("masterPassword");
        // The tag's first record is a URI whose k parameter is the contents of the masterPassword
        // file.
        assertEquals("lycoslife://login.user.com/id?k=" + master, link.toString());
        // The id bytes 1, 2, 3, 4 are stored as the hex string 0x01020304 in nfc_devices under the
        // device name checked below.
        Cursor key = new PwdDatabaseHelper(writer).selectItemByColumn("device_id", "0x01020304", "nfc_devices");
        assertTrue(key.moveToFirst());
        assertEquals("Elnora LIFE key", key.getString(key.getColumnIndex("device_name")));

        assertTrue(logIn(link));
        assertTrue(Globals.logedWithNfc);
        assertEquals(writer.getString(R.string.nfc_mk_session_activated), ShadowToast.getTextOfLatestToast());
        // A link with a different k is refused with the pass_no_log toast, and the session stays
        // closed.
        assertFalse(logIn(Uri.parse("lycoslife://login.user.com/id?k=other")));
        assertEquals(writer.getString(R.string.pass_no_log), ShadowToast.getTextOfLatestToast());

        // NFCLogin: a tap of another (empty) tag is refused, a tap of the key opens the list
        Robolectric.buildActivity(NFCLogin.class).setup().newIntent(new NfcTagStandIn(new byte[] {7}).discovered(NfcAdapter.ACTION_TAG_DISCOVERED));
        assertFalse(Globals.isLoged);
        // Reading the key tag opens the session and starts the password list.
        NFCLogin reader = Robolectric.buildActivity(NFCLogin.class).setup().newIntent(tag.discovered(NfcAdapter.ACTION_TAG_DISCOVERED)).get();
        assertTrue(Globals.isLoged);
        assertEquals(PasswordsListActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }
}
