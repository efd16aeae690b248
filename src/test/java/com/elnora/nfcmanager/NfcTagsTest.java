package com.elnora.nfcmanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.elnora.homescreen.NFCTagsFragment;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.stubs.NfcTagStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NfcTagsTest {

    /**
     * Payloads are decoded as UTF-8, so MIME payloads and text records compare as plain Java
     * strings.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Before
    public void enableNfc() {
        // Runs before every test. The package manager must report the NFC feature, or
        // NfcAdapter.getDefaultAdapter returns null and the next line cannot shadow it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        // An enabled adapter lets the forms and writers treat NFC as switched on.
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
    }

    /** A form opened as NFCChoose opens it, with its EditTexts filled from id/text pairs. */
    private static Activity form(Class<? extends Activity> type, Object... fields) {
        // The editContent value "new" marks a blank form for a new tag, the same value the chooser
        // test asserts for every entry it opens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("editContent", "new");
        // setup() runs create, start and resume, so the form's views exist before any text is
        // typed into them.
        Activity form = Robolectric.buildActivity(type, intent).setup().get();
        // fields alternates resource id and text, so {id1, "x", id2, "y"} fills two fields. An odd
        // count reads past the end of the array and throws.
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) form.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        return form;
    }

    /** Form write -> Final write -> the writer gets a tap of tag; results go back up the chain. */
    private static NFCFinalContentActivity writeFrom(Activity form, NfcTagStandIn tag) throws Exception {
        // If the form refuses to write, nothing is started and the next line returns null, so the
        // chain stops with an exception here.
        shadowOf(form).clickMenuItem(R.id.write_option_menu);
        IntentForResult toFinal = shadowOf(form).getNextStartedActivityForResult();
        // The final screen is built from the exact intent the form sent, so it sees the same
        // extras.
        NFCFinalContentActivity fin = Robolectric.buildActivity(NFCFinalContentActivity.class, toFinal.intent).setup().get();
        shadowOf(fin).clickMenuItem(R.id.write_option_menu);
        // The final screen's own write item starts the writer for result.
        IntentForResult toWriter = shadowOf(fin).getNextStartedActivityForResult();
        writeTap(fin, toWriter, tag);
        // Only a finished final screen reports back to the form. If the tag already held data and
        // overwrite was not confirmed, the final screen stays open and the form receives nothing.
        if (fin.isFinishing()) {
            shadowOf(form).receiveResult(toFinal.intent, shadowOf(fin).getResultCode(), shadowOf(fin).getResultIntent());
        }
        // The final screen is returned so that a caller can keep driving it, as the overwrite test
        // does.
        return fin;
    }

    private static NFCrecorder writeTap(Activity fin, IntentForResult toWriter, NfcTagStandIn tag) throws Exception {
        // The writer class is whatever the final screen chose, read from the component of the
        // intent it started.
        Class<? extends Activity> type = Class.forName(toWriter.intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The tag arrives as a new intent after setup, the way a tap reaches a writer already in
        // the foreground.
        NFCrecorder writer = (NFCrecorder) Robolectric.buildActivity(type, toWriter.intent).setup()
                .newIntent(tag.discovered(NfcAdapter.ACTION_TAG_DISCOVERED)).get();
        // The writer's result code and data are passed back to the final screen, which decides
        // from them whether to finish, retry or start another writer.
        shadowOf(fin).receiveResult(toWriter.intent, shadowOf(writer).getResultCode(), shadowOf(writer).getResultIntent());
        return writer;
    }

    private static NdefRecord written(Activity form) throws Exception {
        // Each call uses a fresh tag, so earlier writes never leave data that would block this
        // one.
        NfcTagStandIn tag = new NfcTagStandIn(new byte[] { 4, 17, 34 });
        writeFrom(form, tag);
        // Only the first record of the message on the tag is checked.
        return tag.getMessage().getRecords()[0];
    }

    private static String mime(NdefRecord r) {
        // Joins the MIME type and the payload with a space, for example "text/x-wifi
        // Home;WPA;s3cret".
        return r.toMimeType() + " " + new String(r.getPayload(), UTF8);
    }

    private static List<String> rows() {
        // Reads every saved tag row as action=data_saved, for example "WiFi=Home;WPA;s3cret", so
        // that rows can be compared as strings.
        Cursor c = new PwdDatabaseHelper(RuntimeEnvironment.getApplication()).getAllNFCRecords();
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) rows.add(c.getString(c.getColumnIndex("action")) + "=" + c.getString(c.getColumnIndex("data_saved")));
        c.close();
        return rows;
    }

    /**
     * Fake contacts provider that the business-card form queries after a contact is picked. It
     * ignores projection, selection and sort order, and returns rows chosen only by URI.
     */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] { "_id", "display_name", "data1", "data2" });
            // A path prefix match answers both the picked contact URI and any other lookup under
            // /contacts with the same named contact, id 1.
            if (uri.getPath().startsWith("/contacts")) c.addRow(new Object[] { 1, "Ann", null, null });
            // Only the exact phone content URI returns the number. Type 2 is Phone.TYPE_MOBILE,
            // which the expected vCard shows as TEL;MOBILE.
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) c.addRow(new Object[] { 9, null, "555-0100", 2 });
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void job1_writesEachTagTypeFromItsForm() throws Exception {
        assertEquals("http://example.org/a", written(form(NFCLinkWrite.class, R.id.urlEditText, "example.org/a")).toUri().toString());
        assertEquals("tel:5550100", written(form(NFCTelephoneActivity.class, R.id.telephone_number, "5550100")).toUri().toString());
        // The SMS message is carried in a body query on the sms: URI.
        assertEquals("sms:5550100?body=hi", written(form(NFCSmsActivity.class, R.id.telephone_number, "5550100", R.id.sms_message, "hi")).toUri().toString());
        // The social form builds a full profile URL from the user name alone.
        assertEquals("http://www.facebook.com/joe", written(form(NFCSocialNetowrkActivity.class, R.id.etxt_username, "joe")).toUri().toString());
        // Wi-Fi and Bluetooth are written as MIME records whose payload joins the fields with ';'.
        // The Bluetooth payload leaves its middle field empty, hence ";;".
        assertEquals("text/x-wifi Home;WPA;s3cret", mime(written(form(NFCWiFiActivity.class, R.id.wifi_ssid, "Home", R.id.wifi_key, "s3cret"))));
        assertEquals("text/x-bluetooth Band;;00:11:22:33:44:55", mime(written(form(NFCBluetoothActivity.class, R.id.bluetooth_name, "Band", R.id.bluetooth_address, "00:11:22:33:44:55"))));
        assertEquals("mailto:a@b.org?subject=Hi&body=See you", written(form(NFCEmailActivity.class, R.id.email_address, "a@b.org", R.id.email_subject, "Hi", R.id.email_message, "See you")).toUri().toString());
        // Reserved characters in the subject and body are percent-encoded: & becomes %26, #
        // becomes %23 and ? becomes %3F. Spaces stay literal.
        assertEquals("mailto:a@b.org?subject=Q%26A %231&body=Who%3F You %26 me", written(form(NFCEmailActivity.class,
                R.id.email_address, "a@b.org", R.id.email_subject, "Q&A #1", R.id.email_message, "Who? You & me")).toUri().toString());
        assertEquals("geo:1.5,-2.25", written(form(NFCGeoLocationActivity.class, R.id.geo_latitude, "1.5", R.id.geo_longitude, "-2.25")).toUri().toString());
        NdefRecord text = written(form(NFCTextActivity.class, R.id.plain_text, "hello tag"));
        assertArrayEquals(NdefRecord.RTD_TEXT, text.getType());
        // A text record payload starts with a status byte giving the language code length, so the
        // text begins at 1 plus that byte. Using the whole byte as the length holds while the
        // UTF-8 flag and reserved bits are zero.
        assertEquals("hello tag", new String(text.getPayload(), 1 + text.getPayload()[0], text.getPayload().length - 1 - text.getPayload()[0], UTF8));

        // One launcher activity is registered, so the launch form's list has exactly one entry, at
        // position 0.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "org.example.notes";
        app.activityInfo.name = "org.example.notes.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), app);
        Activity launch = form(NFCLaunchACtivity.class);
        ((ListView) launch.findViewById(R.id.listview)).setItemChecked(0, true);
        // The expected record is an Android application record: external type android.com:pkg, an
        // empty id and the package name as payload.
        assertEquals(new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, "android.com:pkg".getBytes(UTF8), new byte[0],
                "org.example.notes".getBytes(UTF8)), written(launch));

        // The fake provider is registered under the contacts authority, so the form's queries
        // reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Activity card = form(NFCContactsActivity.class);
        // The contact form starts a picker when it is created, and the picker's result is sent
        // back as the URI of contact 1.
        shadowOf(card).receiveResult(shadowOf(card).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/1")));
        ((CheckBox) card.findViewById(3000)).setChecked(true);
        // The vCard holds the number without the dash the provider returned, while the saved row
        // below keeps the dash.
        assertEquals("text/vcard BEGIN:VCARD\nVERSION:2.1\nN:;Ann\nTEL;MOBILE:5550100\nEND:VCARD", mime(written(card)));

        // Twelve rows: one for each write above, counting both e-mail writes.
        assertEquals(12, rows().size());
        // containsAll checks eleven of those rows and leaves out the second e-mail. Some actions
        // store label pieces alongside the data, for example SMS keeps "To:" and "?body=".
        assertTrue(rows().containsAll(Arrays.asList("URL=http://example.org/a", "Phone Number=5550100",
                "SMS=To:;5550100;?body=;hi", "Social Network=http://www.facebook.com/joe;joe;http://www.facebook.com/",
                "WiFi=Home;WPA;s3cret", "Bluetooth=Band;;00:11:22:33:44:55", "Email=a@b.org;Hi;See you",
                "Geo=Latitude: ;1.5;,;Longitude: ;-2.25", "Text=hello tag", "Launch=org.example.notes",
                "Bussiness Card=Ann 555-0100")));

        // A form with an empty field starts nothing and says so.
        Activity email = form(NFCEmailActivity.class, R.id.email_address, "a@b.org", R.id.email_message, "x");
        shadowOf(email).clickMenuItem(R.id.write_option_menu);
        // The subject was left empty, so no activity is started.
        assertNull(shadowOf(email).getNextStartedActivityForResult());
        assertEquals(email.getString(R.string.mandatory_fields), ShadowToast.getTextOfLatestToast());
    }

    private static String text(NfcTagStandIn tag) {
        byte[] p = tag.getMessage().getRecords()[0].getPayload();
        // This uses the same language-length skip as the text case in the first test, applied to
        // whatever the tag holds now.
        return new String(p, 1 + p[0], p.length - 1 - p[0], UTF8);
    }

    /** The NFC tab of the home screen, with the saved rows. */
    private static ActivityController<FragmentActivity> tab() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the fragment synchronously, and idling the main looper lets posted
        // work finish before the list is read.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NFCTagsFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** A tap on row 1 (after the header) of the NFC tab. */
    private static Intent openFromTab() {
        RecyclerView list = (RecyclerView) tab().get().findViewById(R.id.nfc_list);
        // Position 0 is the header row, so the first saved row sits at position 1. A fresh tab is
        // built on each call, so it reflects the rows as they are now.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static boolean hintShown(ActivityController<FragmentActivity> tab) {
        RecyclerView list = (RecyclerView) tab.get().findViewById(R.id.nfc_list);
        // The header row carries the empty-list hint. isShown is true only when the hint and all
        // of its ancestors are visible.
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.empty_list_view).isShown();
    }

    @Test
    public void emptyTabShowsItsHintUntilATagIsWritten() throws Exception {
        ActivityController<FragmentActivity> tab = tab();
        assertTrue(hintShown(tab));
        written(form(NFCTextActivity.class, R.id.plain_text, "hello tag"));
        // The hint is expected to go only after a pause and resume, followed by idling so that the
        // list rebinds.
        tab.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(hintShown(tab));
    }

    @Test
    public void job2_savedTagReopensFromTheTabAndWelcomeAndIsUpdated() throws Exception {
        // Seeds one Wi-Fi row directly, without going through a form.
        new PwdDatabaseHelper(RuntimeEnvironment.getApplication()).saveNFCData("Home;WPA;s3cret", "WiFi");
        Intent edit = openFromTab();
        // The row's action, WiFi, decides which form the tab opens.
        assertEquals(NFCWiFiActivity.class.getName(), edit.getComponent().getClassName());
        Activity wifi = Robolectric.buildActivity(NFCWiFiActivity.class, edit).setup().get();
        assertEquals("Home", ((EditText) wifi.findViewById(R.id.wifi_ssid)).getText().toString());
        ((EditText) wifi.findViewById(R.id.wifi_key)).setText("n3w");
        // Writing the reopened form updates its row in place, so rows() still holds a single Wi-Fi
        // row.
        assertEquals("text/x-wifi Home;WPA;n3w", mime(written(wifi)));
        assertEquals(Arrays.asList("WiFi=Home;WPA;n3w"), rows());

        NFCWelcome welcome = Robolectric.buildActivity(NFCWelcome.class).setup().get();
        shadowOf((ListView) welcome.findViewById(R.id.listview)).performItemClick(0);
        Intent again = shadowOf(welcome).getNextStartedActivity();
        assertEquals(NFCWiFiActivity.class.getName(), again.getComponent().getClassName());
        // The welcome list's first item reopens the form with the saved data as editContent and
        // the same row id.
        assertEquals("Home;WPA;n3w", again.getStringExtra("editContent"));
        assertEquals(edit.getIntExtra("id", -1), again.getIntExtra("id", -2));

        // an open network, written with no key, reopens too
        new PwdDatabaseHelper(RuntimeEnvironment.getApplication()).updateNFCRecord("" + edit.getIntExtra("id", -1), "Home;WPA;", "WiFi");
        welcome = Robolectric.buildActivity(NFCWelcome.class).setup().get();
        shadowOf((ListView) welcome.findViewById(R.id.listview)).performItemClick(0);
        wifi = Robolectric.buildActivity(NFCWiFiActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        assertEquals("Home", ((EditText) wifi.findViewById(R.id.wifi_ssid)).getText().toString());

        // a key or a message holding ';' reopens whole
        ((EditText) wifi.findViewById(R.id.wifi_key)).setText("n3w;x");
        written(wifi);
        wifi = Robolectric.buildActivity(NFCWiFiActivity.class, openFromTab()).setup().get();
        // The key holds the ';' separator, yet it reads back whole.
        assertEquals("n3w;x", ((EditText) wifi.findViewById(R.id.wifi_key)).getText().toString());
        Intent saved = new Intent(RuntimeEnvironment.getApplication(), NFCEmailActivity.class).putExtra("editContent", "a@b.org;Hi;See you; bye");
        Activity email = Robolectric.buildActivity(NFCEmailActivity.class, saved).setup().get();
        // Only the first two ';' separate e-mail fields. Everything after them, separators
        // included, is the message.
        assertEquals("See you; bye", ((EditText) email.findViewById(R.id.email_message)).getText().toString());
    }

    @Test
    public void job3_chooserOpensEachFormForANewTag() {
        NFCChoose choose = Robolectric.buildActivity(NFCChoose.class).setup().get();
        ListView list = (ListView) choose.findViewById(R.id.listview);
        List<String> opened = new ArrayList<>();
        Intent started = null;
        // Every item starts a form for result. started keeps the last intent for the final step.
        for (int i = 0; i < list.getCount(); i++) {
            shadowOf(list).performItemClick(i);
            started = shadowOf(choose).getNextStartedActivityForResult().intent;
            assertEquals("new", started.getStringExtra("editContent"));
            // Records label>class with the package prefix stripped, for example Link>NFCLinkWrite.
            opened.add(list.getItemAtPosition(i) + ">" + started.getComponent().getClassName().replace("com.elnora.nfcmanager.", ""));
        }
        assertEquals(Arrays.asList("Link>NFCLinkWrite", "Telephone number>NFCTelephoneActivity", "SMS>NFCSmsActivity",
                "Social network>NFCSocialNetowrkActivity", "Business card>NFCContactsActivity", "Wi-Fi>NFCWiFiActivity",
                "Bluetooth>NFCBluetoothActivity", "E-mail>NFCEmailActivity", "Geo location>NFCGeoLocationActivity",
                "Plain text>NFCTextActivity", "Launch app>NFCLaunchACtivity"), opened);
        // An OK result from any form finishes the chooser.
        shadowOf(choose).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(choose.isFinishing());
    }

    @Test
    public void overwriteIsRefusedUntilConfirmed_multipleWritesGoOn() throws Exception {
        // The same tag is reused, so the second write finds data already on it.
        NfcTagStandIn tag = new NfcTagStandIn(new byte[] { 7 });
        writeFrom(form(NFCTextActivity.class, R.id.plain_text, "first"), tag);
        NFCFinalContentActivity fin = writeFrom(form(NFCTextActivity.class, R.id.plain_text, "second"), tag);
        // The second write was refused: the tag keeps "first", the final screen stays open and no
        // row is saved for "second".
        assertEquals("first", text(tag));
        assertFalse(fin.isFinishing());
        assertEquals(Arrays.asList("Text=first"), rows());

        ((CheckBox) fin.findViewById(R.id.checkBoxOverWrite)).setChecked(true);
        // Checking overwrite shows a confirmation dialog, and its positive button accepts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((CheckBox) fin.findViewById(R.id.checkBoxMulti)).setChecked(true);
        shadowOf(fin).clickMenuItem(R.id.write_option_menu);
        writeTap(fin, shadowOf(fin).getNextStartedActivityForResult(), tag);
        assertEquals("second", text(tag));
        // Multiple tags: the next writer waits for another tag until one is cancelled.
        NfcTagStandIn other = new NfcTagStandIn(new byte[] { 8 });
        // With multiple checked, a finished write starts another writer at once, which waits for
        // the next tag.
        writeTap(fin, shadowOf(fin).getNextStartedActivityForResult(), other);
        assertEquals("second", text(other));
        // Cancelling the waiting writer ends the series. The final screen then finishes with
        // RESULT_OK.
        shadowOf(fin).receiveResult(shadowOf(fin).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(fin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fin).getResultCode());
    }

    @Test
    public void slipsMended() throws Exception {
        // The menu write sends the record id, and a retried phone write still writes "tel:".
        Intent phone = new Intent(RuntimeEnvironment.getApplication(), NFCFinalContentActivity.class).putExtra("type", "Telephone Number")
                .putExtra("editContent", "5550100").putExtra("link", "tel:5550100").putExtra("id", 42);
        NFCFinalContentActivity fin = Robolectric.buildActivity(NFCFinalContentActivity.class, phone).setup().get();
        shadowOf(fin).clickMenuItem(R.id.write_option_menu);
        IntentForResult toWriter = shadowOf(fin).getNextStartedActivityForResult();
        // The record id extra is passed on to the writer.
        assertEquals(42, toWriter.intent.getIntExtra("id", -1));
        // After an ERRORRETURN result, the final screen starts a writer again with a plain start,
        // and the link is still the full tel: URI.
        shadowOf(fin).receiveResult(toWriter.intent, NFCrecorder.ERRORRETURN, null);
        assertEquals("tel:5550100", shadowOf(fin).getNextStartedActivity().getStringExtra("link"));

        // An edited e-mail row keeps its action.
        PwdDatabaseHelper db = new PwdDatabaseHelper(RuntimeEnvironment.getApplication());
        db.saveNFCData("a@b.org;Hi;Yo", "Email");
        Cursor c = db.getAllNFCRecords();
        c.moveToFirst();
        Intent email = new Intent(RuntimeEnvironment.getApplication(), NFCFinalContentActivity.class).putExtra("type", "Email")
                .putExtra("editContent", "a@b.org;Re;Yo").putExtra("link", "mailto:a@b.org").putExtra("id", c.getInt(0));
        fin = Robolectric.buildActivity(NFCFinalContentActivity.class, email).setup().get();
        shadowOf(fin).clickMenuItem(R.id.write_option_menu);
        writeTap(fin, shadowOf(fin).getNextStartedActivityForResult(), new NfcTagStandIn(new byte[] { 9 }));
        // The row is updated with the edited subject and is still stored under Email.
        assertEquals(Arrays.asList("Email=a@b.org;Re;Yo"), rows());

        // A Wi-Fi row with two fields opens the form empty instead of reading a third field.
        db.updateNFCRecord("" + c.getInt(0), "Home;WPA", "WiFi");
        // editContent comes back as the empty string rather than "new".
        assertEquals("", openFromTab().getStringExtra("editContent"));
    }
}
