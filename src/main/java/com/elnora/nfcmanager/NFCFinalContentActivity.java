/*
 * Shows a summary of one NFC payload of a chosen kind and drives tag writes for it. A writer
 * screen is launched for a result, and the payload is stored in the local database once a write
 * succeeds. onCreate copies the launch extras into fields and fills the summary views; the write
 * menu item and onActivityResult build writer intents from those same fields. Request code
 * RETURN_CODE marks a write whose success is saved, and RETURN marks a repeat write that is not
 * saved. Writer results ERRORRETURN and RETURNBACK pick a retry or no action, and other unmatched
 * results close the screen.
 */
package com.elnora.nfcmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.model.SimpleWifiInfo;
import com.prilalia.utils.NfcUtils;

import org.nfctools.ndef.Ndef;
import org.nfctools.ndef.mime.TextMimeRecord;

/**
 * Every payload kind is recognised by comparing type, ignoring case, with the same literal in
 * three if-else chains: onCreate, onOptionsItemSelected and onActivityResult. A kind must appear
 * in all three with identical spelling. If it is missing from onCreate, the views keep their
 * layout defaults. If it is missing from onOptionsItemSelected, the write item starts nothing. If
 * it is missing from onActivityResult, writer results for it fall through every test, nothing is
 * saved and the screen stays open.
 */
public class NFCFinalContentActivity extends ActionBarActivity implements AdapterView.OnItemSelectedListener {
    private TextView txtnfcTitle;
    private TextView txtnfcsize;
    private TextView txtNfcData;
    /**
     * Read when each writer result arrives, not when a write starts. When checked, a successful
     * write starts the writer again for another tag instead of finishing this screen.
     */
    private CheckBox multipleCheckBox;
    /**
     * Its state at each launch becomes the "overwrite" extra, "yes" or "no". Checking it can open
     * the confirmation dialog built by overwriteRecord.
     */
    private CheckBox overWriteCheckBox;
    private ImageView iconType;
    /**
     * Payload kind from the "type" extra, set once in onCreate and read by every dispatch chain.
     * The comparison ignores case, so "wifi" or "WIFI" selects the WiFi branch as well.
     */
    private String type;
    /**
     * Raw "editContent" extra. The literal "new", in any case, makes a first successful write
     * insert a row; any other value makes it update the row named by id. For most kinds it is also
     * the payload text that is shown and saved.
     */
    private String editcontent;
    /**
     * Text measured for the size label. For WiFi, Bluetooth and Email it is also the value written
     * to the database after a first successful write.
     */
    private String content;
    /**
     * Request code of a write whose RESULT_OK saves or updates the database row. The menu uses it
     * for every first write, and error retries reuse it when multiple-tag mode is off.
     */
    private static final int RETURN_CODE = 2;
    /**
     * Request code of repeat writes. A RESULT_OK under this code starts the writer again without
     * touching the database.
     */
    private static final int RETURN = 5;
    private String nfcItems;
    /**
     * Preferences file "OverWriteCheck" opened with mode 0, which is MODE_PRIVATE. The key
     * "overWriteCheck" holds "yes" once the user ticks the box in the overwrite dialog, and the
     * editor below is kept so both dialog buttons can write that key.
     */
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    /**
     * When a writer returns this result code, this screen starts the same write again. The WiFi
     * writer also receives this value as its "actionType" extra.
     */
    private static final int ERRORRETURN = 7;
    /**
     * When a writer returns this result code, this screen takes no action and stays open. The
     * Bluetooth writer also receives this value as its "actionType" extra.
     */
    private static final int RETURNBACK = 9;

    /**
     * Parcelable from "SIMPLE_WIFI_INFO". It is read only for WiFi and Bluetooth, forwarded
     * unchanged to WifiConnectConfigWriter and shown through its SSID.
     */
    private SimpleWifiInfo simpleWifiInfo;
    /**
     * The "link" extra. For every kind from Email onward it is the text forwarded to NFCrecorder
     * as "link"; for Plain Text it is also the value saved.
     */
    private String dataEmail;
    /**
     * Bytes of the "nameVcard" extra. They are forwarded to NFCrecorder on every business card
     * write and are never measured or shown.
     */
    private byte payload[];
    /**
     * Name part of a business card's editcontent. It is shown as the title and saved either alone
     * or joined to number with one space.
     */
    private String name;
    /**
     * Second space-separated piece of a business card's editcontent. It stays null when
     * editcontent contains no space, and then only name is saved.
     */
    private String number=null ;
    /**
     * Row id from the "id" extra, read only when editcontent is not "new"; otherwise it keeps the
     * default 0. It is forwarded as the "id" extra to every writer except WiFi's.
     */
    private int id;

    /**
     * Reads the launch extras and fills the heading, content kind, size label and icon for the
     * selected kind. The intent must carry extras with non-null "type" and "editContent" strings,
     * because both are dereferenced with no check. Each branch wraps a payload in a single NDEF
     * record only to measure it. Nothing is written to a tag here, and nothing is stored in the
     * database.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_final);
        // The custom title view inside the toolbar carries the heading. Each branch below calls
        // setTitle("") so the action bar's own title does not show next to it.
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        final TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // Shows the up arrow. A tap arrives in onOptionsItemSelected as android.R.id.home, which
        // finishes without setting a result.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must run before the branches below, because they write into the views that initUI looks
        // up. With the order reversed, those fields would still be null.
        initUI();
        // Assigned after initUI has registered the overwrite listener. The listener reads pref
        // only when the box changes, and user input cannot reach the box until onCreate has
        // returned.
        pref = getApplicationContext().getSharedPreferences("OverWriteCheck", 0);
        editor = pref.edit();
        Bundle extras = getIntent().getExtras();
        // In every branch the value "new", compared ignoring case, means the payload has no
        // database row yet. Any other value means an existing row, whose id is read from "id".
        editcontent = extras.getString("editContent");
        type = extras.getString("type");
        // WiFi: the payload is the SIMPLE_WIFI_INFO parcelable, turned into text by
        // SimpleWifiInfoConverter. That text becomes content, which is later saved; editcontent is
        // used here only for the new-or-existing test.
        if (type.equalsIgnoreCase("WiFi")) {
            setTitle("");
            mTitle.setText("WiFI");
            CommonUtils.setBoldFont(mTitle,NFCFinalContentActivity.this);


            if (!editcontent.equalsIgnoreCase("new")) {
                // Bundle.getInt returns 0 when the key is absent, so an existing row launched
                // without "id" is handled as row 0. The same applies in every branch below.
                id = extras.getInt("id");
            }
            int action = extras.getInt("actionType");
            simpleWifiInfo = getIntent().getParcelableExtra("SIMPLE_WIFI_INFO");
            content = SimpleWifiInfoConverter.toString(simpleWifiInfo);
            TextMimeRecord record = new TextMimeRecord("text/x-wifi", content);
            // Encodes a one-record NDEF message of type text/x-wifi holding content. Its byte
            // count is the figure the size label reports.
            byte[] recordData = Ndef.getNdefMessageEncoder().encodeSingle(record);
            // Widens each byte into a char, but only the array's length is read afterwards, so the
            // label shows recordData.length. A 37-byte message is shown as "(37 characters)".
            char encodedData[] = new char[recordData.length];
            for (int i = 0; i < recordData.length; i++) {
                encodedData[i] = (char) recordData[i];
            }
            // String concatenation turns a null SSID into the text "null" instead of throwing.
            txtnfcTitle.setText("" + simpleWifiInfo.getSsid());
            txtNfcData.setText("WiFi");
            txtnfcsize.setText("(" + encodedData.length + " characters)");
            iconType.setBackgroundResource(R.drawable.wifi_icon);
        } else if (type.equalsIgnoreCase("Bussiness Card")) {
            setTitle("");
            mTitle.setText("Business Card");
            CommonUtils.setBoldFont(mTitle,NFCFinalContentActivity.this);
            payload = extras.getByteArray("nameVcard");
            // Splits on a single space. "Ann 5551234" gives name "Ann" and number "5551234", while
            // "Ann" alone gives name "Ann" and leaves number null. Pieces after the second are not
            // kept.
            if(editcontent.split(" ").length>1){
                System.out.println("dataFInal"+editcontent.split(" ")[0]+editcontent.split(" ")[1]);
                 name = editcontent.split(" ")[0];
                 number= editcontent.split(" ")[1];
            }else{
                 name = editcontent.split(" ")[0];
            }

            if (!editcontent.equalsIgnoreCase("new")) {
                id = extras.getInt("id");
            }
            int action = extras.getInt("actionType");
            content = editcontent;
            // The label here measures the editcontent text wrapped as a text/vcard record, not the
            // nameVcard bytes that the writer receives.
            TextMimeRecord record = new TextMimeRecord("text/vcard", content);
            byte[] recordData = Ndef.getNdefMessageEncoder().encodeSingle(record);
            char encodedData[] = new char[recordData.length];
            for (int i = 0; i < recordData.length; i++) {
                encodedData[i] = (char) recordData[i];
            }
            // Only the name part is shown, even when a number is present.
            txtnfcTitle.setText("" + name);
            txtNfcData.setText("Business Card");
            txtnfcsize.setText("(" + encodedData.length + " characters)");
            iconType.setBackgroundResource(R.drawable.business_card_icon);
        } else if (type.equalsIgnoreCase("Link")) {
            setTitle("");
            mTitle.setText("Link");
            CommonUtils.setBoldFont(mTitle,NFCFinalContentActivity.this);
            if (!editcontent.equalsIgnoreCase("new")) {
                id = extras.getInt("id");
            }
            int action = extras.getInt("actionType");
            content = editcontent;
            TextMimeRecord record = new TextMimeRecord("", content);
            // Same measuring step as the WiFi branch: the label counts the bytes of the encoded
            // message that holds content.
            byte[] recordData = Ndef.getNdefMessageEncoder().encodeSingle(record);
            char encodedData[] = new char[recordData.length];
            for (int i = 0; i < recordData.length; i++) {
                encodedData[i] = (char) recordData[i];
            }
            txtnfcTitle.setText("" + content);
            txtNfcData.setText("Link");
            txtnfcsize.setText("(" + encodedData.length + " characters)");
            iconType.setBackgroundResource(R.drawable.link_icon);
        } else if (type.equalsIgnoreCase("Bluetooth")) {
            setTitle("");
            mTitle.setText("Bluetooth");
            CommonUtils.setBoldFont(mTitle,NFCFinalContentActivity.this);
            if (!editcontent.equalsIgnoreCase("new")) {
                id = extras.getInt("id");
            }
            int action = extras.getInt("actionType");
            // Read again under the same key as WiFi. The Bluetooth writer receives this same
            // parcelable, and its converted text is what gets saved.
            simpleWifiInfo = getIntent().getParcelableExtra("SIMPLE_WIFI_INFO");
            content = SimpleWifiInfoConverter.toString(simpleWifiInfo);
            TextMimeRecord record = new TextMimeRecord("text/x-bluetooth", content);
            byte[] recordData = Ndef.getNdefMessageEncoder().encodeSingle(record);
            char encodedData[] = new char[recordData.length];
            for (int i = 0; i < recordData.length; i++) {
                encodedData[i] = (char) recordData[i];
            }
            txtnfcTitle.setText("" + simpleWifiInfo.getSsid() );
            txtNfcData.setText("Bluetooth");
            txtnfcsize.setText("(" + encodedData.length + " characters)");
            iconType.setBackgroundResource(R.drawable.bluetooth_icon);
        } else if (type.equalsIgnoreCase("Email")) {
            setTitle("");
            mTitle.setText("Email");
            CommonUtils.setBoldFont(mTitle,NFCFinalContentActivity.this);
            if (!editcontent.equalsIgnoreCase("new")) {
                id = extras.getInt("id");

            }
            int action = extras.getInt("actionType");
            dataEmail = extras.getString("link");
            content = editcontent;
            TextMimeRecord record = new TextMimeRecord("", content);
            byte[] recordData = Ndef.getNdefMessageEncoder().encodeSingle(record);
            char encodedData[] = new char[recordData.length];
            for (int i = 0; i < recordData.length; i++) {
                encodedData[i] = (char) recordData[i];
            }
            // Needs at least three fields separated by ';' and shows the first three on separate
            // lines, so "a;b;c" shows a, b and c. String.split drops trailing empty fields, so
            // "a;b;" yields only two and indexing the third throws ArrayIndexOutOfBoundsException.
            txtnfcTitle.setText(content.split(";")[0] + "\n" + content.split(";")[1] + "\n" + content.split(";")[2]);
            txtNfcData.setText("Email");
            txtnfcsize.setText("(" + encodedData.length + " characters)");
            iconType.setBackgroundResource(R.drawable.mail_icon);
        } else if (type.equalsIgnoreCase("Telephone Number")) {
            setTitle("");
            mTitle.setText("Telephone No.");
            CommonUtils.setBoldFont(mTitle,NFCFinalContentActivity.this);
            if (!editcontent.equalsIgnoreCase("new")) {
                id = extras.getInt("id");
            }
            int action = extras.getInt("actionType");
            dataEmail = extras.getString("link");
            content = editcontent;
            TextMimeRecord record = new TextMimeRecord("", content);
            byte[] recordData = Ndef.getNdefMessageEncoder().encodeSingle(record);
            char encodedData[] = new char[recordData.length];
            for (int i = 0; i < recordData.length; i++) {
                encodedData[i] = (char) recordData[i];
            }
            txtnfcTitle.setText(content);
            txtNfcData.setText("Telephone Number");
            txtnfcsize.setText("(" + encodedData.length + " characters)");
            iconType.setBackgroundResource(R.drawable.telephone_icon);
        } else if (type.equalsIgnoreCase("SMS")) {
            setTitle("");
            mTitle.setText("SMS");
            CommonUtils.setBoldFont(mTitle,NFCFinalContentActivity.this);


            if (!editcontent.equalsIgnoreCase("new")) {
                id = extras.getInt("id");

            }
            int action = extras.getInt("actionType");
            dataEmail = extras.getString("link");
            content = editcontent;
            TextMimeRecord record = new TextMimeRecord("", content);
            byte[] recordData = Ndef.getNdefMessageEncoder().encodeSingle(record);
            char encodedData[] = new char[recordData.length];
            for (int i = 0; i < recordData.length; i++) {
                encodedData[i] = (char) recordData[i];
            }
            // Shows fields 1 and 3, counting from zero, of the ';'-separated text on two lines, so
            // at least four fields are needed. "a;b;c;d" shows b and d; fields 0 and 2 are not
            // displayed.
            txtnfcTitle.setText(content.split(";")[1] + "\n" + content.split(";")[3]);
            txtNfcData.setText("SMS");
            txtnfcsize.setText("(" + encodedData.length + " characters)");
            iconType.setBackgroundResource(R.drawable.sms_icon);
        } else if (type.equalsIgnoreCase("Geo Location")) {
            setTitle("");
            mTitle.setText("Geo Location");
            CommonUtils.setBoldFont(mTitle,NFCFinalContentActivity.this);


            if (!editcontent.equalsIgnoreCase("new")) {
                id = extras.getInt("id");

            }
            int action = extras.getInt("actionType");
            dataEmail = extras.getString("link");
            content = editcontent;
            TextMimeRecord record = new TextMimeRecord("", content);
            byte[] recordData = Ndef.getNdefMessageEncoder().encodeSingle(record);
            char encodedData[] = new char[recordData.length];
            for (int i = 0; i < recordData.length; i++) {
                encodedData[i] = (char) recordData[i];
            }
            // Needs at least five ';'-separated fields. Fields 0 and 1 are joined with no
            // separator on the first line, fields 3 and 4 on the second, and field 2 is skipped,
            // so "A;B;C;D;E" shows "AB" above "DE".
            txtnfcTitle.setText(content.split(";")[0] + content.split(";")[1] + "\n" + content.split(";")[3] + content.split(";")[4]);
            txtNfcData.setText("Geo Location");
            txtnfcsize.setText("(" + encodedData.length + " characters)");
            iconType.setBackgroundResource(R.drawable.geolocation_icon);
        } else if (type.equalsIgnoreCase("Plain Text")) {
            setTitle("");
            mTitle.setText("Plain Text");
            CommonUtils.setBoldFont(mTitle,NFCFinalContentActivity.this);


            if (!editcontent.equalsIgnoreCase("new")) {
                id = extras.getInt("id");
            }
            int action = extras.getInt("actionType");
            dataEmail = extras.getString("link");
            content = editcontent;
            TextMimeRecord record = new TextMimeRecord("", content);
            byte[] recordData = Ndef.getNdefMessageEncoder().encodeSingle(record);
            char encodedData[] = new char[recordData.length];
            for (int i = 0; i < recordData.length; i++) {
                encodedData[i] = (char) recordData[i];
            }
            txtnfcTitle.setText(content);
            txtNfcData.setText("Plain Text");
            txtnfcsize.setText("(" + encodedData.length + " characters)");
            iconType.setBackgroundResource(R.drawable.text_icon);
        } else if (type.equalsIgnoreCase("Launch App")) {
            setTitle("");
            mTitle.setText("Launch App");
            CommonUtils.setBoldFont(mTitle,NFCFinalContentActivity.this);


            if (!editcontent.equalsIgnoreCase("new")) {
                id = extras.getInt("id");

            }
            int action = extras.getInt("actionType");
            dataEmail = extras.getString("link");
            // The display name comes from its own "appname" extra. For this kind the title shows
            // neither editcontent nor dataEmail.
            String appname =extras.getString("appname");
            Log.e("NFCFinal",dataEmail);
            Log.e("NFCFinal",appname);
            content = editcontent;
            TextMimeRecord record = new TextMimeRecord("", content);
            byte[] recordData = Ndef.getNdefMessageEncoder().encodeSingle(record);
            char encodedData[] = new char[recordData.length];
            for (int i = 0; i < recordData.length; i++) {
                encodedData[i] = (char) recordData[i];
            }


            txtnfcTitle.setText(appname);
            txtNfcData.setText("Launch App");
            txtnfcsize.setText("(" + encodedData.length + " characters)");
            iconType.setBackgroundResource(R.drawable.launchapp);
        } else if (type.equalsIgnoreCase("Social Network")) {
            setTitle("");
            mTitle.setText("Social Network");
            CommonUtils.setBoldFont(mTitle,NFCFinalContentActivity.this);


            if (!editcontent.equalsIgnoreCase("new")) {
                id = extras.getInt("id");

            }
            int action = extras.getInt("actionType");
            dataEmail = extras.getString("link");
            content = editcontent;
            // Unlike the other text kinds, the measured record wraps dataEmail, the text the
            // writer receives, rather than content.
            TextMimeRecord record = new TextMimeRecord("", dataEmail);
            byte[] recordData = Ndef.getNdefMessageEncoder().encodeSingle(record);
            char encodedData[] = new char[recordData.length];
            for (int i = 0; i < recordData.length; i++) {
                encodedData[i] = (char) recordData[i];
            }
            // Shows only the first ';' field of editcontent. Text that contains no ';' is shown
            // whole.
            txtnfcTitle.setText(content.split(";")[0]);
            txtNfcData.setText("Social Network");
            txtnfcsize.setText("(" + encodedData.length + " characters)");
            iconType.setBackgroundResource(R.drawable.socialnetwork);
        }


    }

    /**
     * Looks up the summary views and applies the shared regular font to each; the two label
     * TextViews are styled but not kept in fields. It also registers the overwrite listener, so
     * from then on, checking the box can open the confirmation dialog.
     */
    private void initUI(){
        txtnfcTitle = (TextView) findViewById(R.id.nfc_Title);
        CommonUtils.setRegularFont(txtnfcTitle,NFCFinalContentActivity.this);

        txtnfcsize = (TextView) findViewById(R.id.nfc_Conetent_size);
        CommonUtils.setRegularFont(txtnfcsize,NFCFinalContentActivity.this);

        txtNfcData = (TextView) findViewById(R.id.nfc_Conetent);
        CommonUtils.setRegularFont(txtNfcData,NFCFinalContentActivity.this);

        multipleCheckBox = (CheckBox) findViewById(R.id.checkBoxMulti);
        CommonUtils.setRegularFont(multipleCheckBox,NFCFinalContentActivity.this);

        overWriteCheckBox = (CheckBox) findViewById(R.id.checkBoxOverWrite);
        CommonUtils.setRegularFont(overWriteCheckBox,NFCFinalContentActivity.this);

        TextView txtMultiple = (TextView) findViewById(R.id.nfc_multiple_tags);
        CommonUtils.setRegularFont(txtMultiple,NFCFinalContentActivity.this);

        TextView txtOverWrite = (TextView) findViewById(R.id.nfc_confirm_overrite);
        CommonUtils.setRegularFont(txtOverWrite,NFCFinalContentActivity.this);

        iconType = (ImageView) findViewById(R.id.icon);
        // Only a change to checked can open the dialog. Unchecking passes isChecked false and does
        // nothing here, including the uncheck done by the dialog's Cancel button.
        overWriteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ask for confirmation unless the user chose not to be asked again
                if (isChecked) {
                    // Opens the dialog unless the stored value equals "yes" ignoring case. A
                    // missing key returns the default "" and opens it, and a stored "YES"
                    // suppresses it.
                    if (pref.getString("overWriteCheck", "").equals("")
                            ||
                            !pref.getString("overWriteCheck", "").equalsIgnoreCase("yes")) {
                        overwriteRecord();
                    }
                }


            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.write_nfc_menu, menu);
        // Returning true makes the inflated write menu visible.
        return true;
    }
    /**
     * Starts a write for the current kind when the write item is picked, or closes on the up
     * arrow. Every write launch first calls NfcUtils.checkStatusNFC; when that returns false,
     * nothing starts and the screen stays as it is. Every first write uses request code
     * RETURN_CODE, so its success is saved in onActivityResult.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean handled = true;
        // The "id" extras below carry the record id field; the menu item id is itemId.
        int itemId = item.getItemId();
        // A kind with no matching branch below starts nothing.
        if (itemId == R.id.write_option_menu) {
            if (type.equalsIgnoreCase("WiFi")) {
                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                    // WiFi goes to WifiConnectConfigWriter with FLAG_ACTIVITY_SINGLE_TOP,
                    // ERRORRETURN as "actionType" and the parcelable. Unlike the other kinds, it
                    // gets no "id" or "type" extra.
                    final Intent intent = new Intent(this, WifiConnectConfigWriter.class);
                    // Rebuilds content from the same parcelable, which gives the same text
                    // onCreate stored.
                    content = SimpleWifiInfoConverter.toString(simpleWifiInfo);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("actionType", ERRORRETURN);
                    intent.putExtra("SIMPLE_WIFI_INFO", simpleWifiInfo);
                    // The box is read at launch time, so toggling it between writes affects only
                    // later launches.
                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }
                    // RETURN_CODE marks this as a first write, so its success is saved.
                    startActivityForResult(intent, RETURN_CODE);
                }
            } else if (type.equalsIgnoreCase("Bussiness Card")) {
                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                    final Intent intent = new Intent(this, NFCrecorder.class);
                    intent.putExtra("nameVcard", payload);
                    intent.putExtra("contactData",editcontent);
                    intent.putExtra("id",id);
                    intent.putExtra("type", "Bussiness Card");
                    intent.putExtra("editContent", editcontent);
                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }
                    intent.putExtra("actionType", 1);
                    startActivityForResult(intent, RETURN_CODE);
                }
            } else if (type.equalsIgnoreCase("Link")) {
                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                    final Intent intent = new Intent(this, NFCrecorder.class);
                    intent.putExtra("link", editcontent);
                    intent.putExtra("actionType", 4);
                    intent.putExtra("id",id);
                    intent.putExtra("type", "Link");
                    intent.putExtra("editContent", editcontent);
                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }
                    startActivityForResult(intent, RETURN_CODE);

                }
            } else if (type.equalsIgnoreCase("Bluetooth")) {
                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                    final Intent intent = new Intent(this, WifiConnectConfigWriter.class);
                    intent.putExtra("SIMPLE_WIFI_INFO", simpleWifiInfo);
                    intent.putExtra("actionType", RETURNBACK);
                    intent.putExtra("id",id);
                    intent.putExtra("type", "Bluetooth");
                    intent.putExtra("editContent", simpleWifiInfo);
                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }
                    startActivityForResult(intent, RETURN_CODE);
                }
            } else if (type.equalsIgnoreCase("Email")) {
                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                    final Intent intent = new Intent(this, NFCrecorder.class);
                    intent.putExtra("link", dataEmail);
                    intent.putExtra("actionType", 4);
                    intent.putExtra("id",id);
                    intent.putExtra("type", "Email");
                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }
                    startActivityForResult(intent, RETURN_CODE);
                }
            } else if (type.equalsIgnoreCase("Telephone Number")) {
                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                    final Intent intent = new Intent(this, NFCrecorder.class);
                    intent.putExtra("link", dataEmail);
                    intent.putExtra("actionType", 4);
                    intent.putExtra("id",id);
                    intent.putExtra("type", "Telephone Number");
                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }
                    startActivityForResult(intent, RETURN_CODE);
                }
            } else if (type.equalsIgnoreCase("SMS")) {
                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                    final Intent intent = new Intent(this, NFCrecorder.class);
                    intent.putExtra("link", dataEmail);
                    intent.putExtra("actionType", 4);
                    intent.putExtra("id",id);
                    intent.putExtra("type", "SMS");

                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }
                    startActivityForResult(intent, RETURN_CODE);
                }
            } else if (type.equalsIgnoreCase("Geo Location")) {
                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                    final Intent intent = new Intent(this, NFCrecorder.class);
                    intent.putExtra("link", dataEmail);
                    intent.putExtra("actionType", 4);
                    intent.putExtra("id",id);
                    intent.putExtra("type", "Geo Location");
                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }
                    startActivityForResult(intent, RETURN_CODE);
                }

            } else if (type.equalsIgnoreCase("Plain Text")) {
                // Plain Text uses actionType 6, still with dataEmail as "link".
                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                    final Intent intent = new Intent(this, NFCrecorder.class);
                    intent.putExtra("link", dataEmail);
                    intent.putExtra("actionType", 6);
                    intent.putExtra("id",id);
                    intent.putExtra("type", "Plain Text");

                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }

                    startActivityForResult(intent, RETURN_CODE);
                }
            } else if (type.equalsIgnoreCase("Launch App")) {
                // Launch App uses actionType 8, still with dataEmail as "link".
                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                    final Intent intent = new Intent(this, NFCrecorder.class);
                    intent.putExtra("link", dataEmail);
                    intent.putExtra("actionType", 8);
                    intent.putExtra("id",id);
                    intent.putExtra("type", "Launch App");
                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }
                    startActivityForResult(intent, RETURN_CODE);
                }
            } else if (type.equalsIgnoreCase("Social Network")) {
                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                    final Intent intent = new Intent(this, NFCrecorder.class);
                    intent.putExtra("link", dataEmail);
                    intent.putExtra("actionType", 4);
                    intent.putExtra("id",id);
                    intent.putExtra("type", "Social Network");
                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }
                    startActivityForResult(intent, RETURN_CODE);
                }
            }

        }
        // Also reached after the write branch. For the write item this falls through to
        // super.onOptionsItemSelected, whose value is returned, so only the up arrow returns true
        // directly.
        if (itemId == android.R.id.home)
            finish();
        else
            handled = super.onOptionsItemSelected(item);
        return handled;

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Picks the next step from the current kind and the request and result codes. RETURN with
     * RESULT_OK starts the same writer again under RETURN. RETURN_CODE with RESULT_OK saves or
     * updates the row, then restarts under RETURN in multiple-tag mode, or otherwise returns
     * RESULT_OK and finishes. ERRORRETURN restarts the write, RETURNBACK does nothing, and any
     * other result finishes. Every restart first calls NfcUtils.checkStatusNFC; when that returns
     * false, the screen stays open with no result set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each WiFi restart goes to WifiConnectConfigWriter with the extras the menu used, namely
        // SINGLE_TOP, actionType ERRORRETURN, the parcelable and the overwrite choice.
        if (type.equalsIgnoreCase("WiFi")) {
            // A repeat write succeeded, so the next one starts under RETURN again without touching
            // the database. The loop goes on until the writer returns something other than
            // RESULT_OK or the NFC check fails.
            if (requestCode == RETURN && resultCode == RESULT_OK) {

                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                    Intent intent = new Intent(this, WifiConnectConfigWriter.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("actionType", ERRORRETURN);
                    intent.putExtra("SIMPLE_WIFI_INFO", simpleWifiInfo);
                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }
                    startActivityForResult(intent, RETURN);
                }

            } else if (requestCode == RETURN_CODE && resultCode == RESULT_OK) {

                // A new helper is made for each saved result. WiFi stores content, the converter
                // text, under the category "WiFi".
                PwdDatabaseHelper pwdDatabaseHelper = new PwdDatabaseHelper(NFCFinalContentActivity.this);
                // Inserts for a new payload and otherwise updates the row whose id arrived at
                // launch. The expression "" + id turns id 42 into "42".
                if (editcontent.equalsIgnoreCase("new")) {

                    pwdDatabaseHelper.saveNFCData(content, "WiFi");
                    System.out.println("WIFI DATA" + content);
                } else {
                    pwdDatabaseHelper.updateNFCRecord("" + id, content, "WiFi");

                }

                // In multiple-tag mode the next write starts under RETURN, so its success will not
                // insert a second row.
                if (multipleCheckBox.isChecked()) {

                    if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                        Intent intent = new Intent(this, WifiConnectConfigWriter.class);
                        if (overWriteCheckBox.isChecked()) {
                            intent.putExtra("overwrite", "yes");
                        } else {
                            intent.putExtra("overwrite", "no");
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("actionType", ERRORRETURN);
                        intent.putExtra("SIMPLE_WIFI_INFO", simpleWifiInfo);
                        startActivityForResult(intent, RETURN);
                    }

                } else {
                    // Returns the original launch intent, with all its extras, to the caller as
                    // the result data with RESULT_OK.
                    Intent returnIntent = getIntent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            } else if (resultCode == ERRORRETURN) {

                // The writer returned ERRORRETURN, so the same write starts again with identical
                // extras; the request code is chosen further down.
                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {

                    Intent intent = new Intent(this, WifiConnectConfigWriter.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("actionType", ERRORRETURN);
                    intent.putExtra("SIMPLE_WIFI_INFO", simpleWifiInfo);
                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }
                    // Without multiple-tag mode, the retry uses RETURN_CODE, so a successful retry
                    // saves the row as a first write would.
                    if (multipleCheckBox.isChecked()) {
                        startActivityForResult(intent, RETURN);
                    } else {
                        startActivityForResult(intent, RETURN_CODE);
                    }

                }

            } else if (resultCode == RETURNBACK) {

            } else {
                // Reached for RESULT_CANCELED or any other unmatched code. In multiple-tag mode
                // the caller still receives RESULT_OK. Otherwise finish runs without setResult, so
                // the caller gets RESULT_CANCELED.
                if (multipleCheckBox.isChecked()) {

                    Intent returnIntent = getIntent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();

                } else {
                    finish();


                }

            }

        } else if (type.equalsIgnoreCase("Bussiness Card")) {
            // Every card restart forwards the same vCard bytes, editcontent, id, type and
            // actionType 1 that the menu sent.
            if (requestCode == RETURN && resultCode == RESULT_OK){
                System.out.println("return_Ok");
                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                    final Intent intent = new Intent(this, NFCrecorder.class);
                    intent.putExtra("nameVcard", payload);
                    intent.putExtra("contactData",editcontent);
                    intent.putExtra("id",id);
                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }
                    intent.putExtra("type", "Bussiness Card");
                    intent.putExtra("editContent", editcontent);
                    intent.putExtra("actionType", 1);
                    startActivityForResult(intent, RETURN);
                }
            }else if (requestCode == RETURN_CODE && resultCode == RESULT_OK){
                // Card rows use the category "Bussiness Card", spelled as in the type string.
                PwdDatabaseHelper pwdDatabaseHelper = new PwdDatabaseHelper(NFCFinalContentActivity.this);
                System.out.println("result_Ok" + editcontent);
                if (editcontent.equalsIgnoreCase("new")) {
                    // The stored value is rebuilt from the split parts rather than copied from
                    // editcontent. "Ann 5551234" is stored as "Ann 5551234", and a lone "Ann" is
                    // stored as "Ann".
                    if(number==null){
                        pwdDatabaseHelper.saveNFCData(name, "Bussiness Card");
                    }else{
                        pwdDatabaseHelper.saveNFCData(name + " " + number, "Bussiness Card");
                    }

                } else {
                    if(number==null){
                        pwdDatabaseHelper.updateNFCRecord("" + id, name, "Bussiness Card");
                    }else{
                        pwdDatabaseHelper.updateNFCRecord("" + id, name + " " + number, "Bussiness Card");
                    }

                }

                // In multiple-tag mode the next card write starts under RETURN, so its success
                // adds no second row.
                if (multipleCheckBox.isChecked()) {
                    if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                        final Intent intent = new Intent(this, NFCrecorder.class);
                        intent.putExtra("nameVcard", payload);
                        intent.putExtra("contactData", editcontent);
                        intent.putExtra("id",id);
                        intent.putExtra("type", "Bussiness Card");
                        if (overWriteCheckBox.isChecked()) {
                            intent.putExtra("overwrite", "yes");
                        } else {
                            intent.putExtra("overwrite", "no");
                        }
                        intent.putExtra("editContent", editcontent);
                        intent.putExtra("actionType", 1);
                        startActivityForResult(intent, RETURN);
                    }

                } else {
                    Intent returnIntent = getIntent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();

                }
            } else if (resultCode == RETURNBACK) {
                // RETURNBACK only prints a marker; the screen stays open and no result is set.
                System.out.println("result_back");
            }else if (resultCode == ERRORRETURN) {
                System.out.println("result_error");
                // Card retry: as for WiFi, the request code follows the multiple-tag box, so with
                // the box unchecked a successful retry is saved.
                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                    Intent intent = new Intent(this, NFCrecorder.class);
                    intent.putExtra("nameVcard", payload);
                    intent.putExtra("contactData",editcontent);
                    intent.putExtra("id",id);
                    intent.putExtra("type", "Bussiness Card");
                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }
                    intent.putExtra("editContent", editcontent);
                    intent.putExtra("actionType", 1);
                    if (multipleCheckBox.isChecked()) {
                        startActivityForResult(intent, RETURN);
                    } else {
                        startActivityForResult(intent, RETURN_CODE);
                    }

                }
            }else {
                // Same closing rule as WiFi: RESULT_OK in multiple-tag mode, otherwise the default
                // RESULT_CANCELED.
                if (multipleCheckBox.isChecked()) {

                    Intent returnIntent = getIntent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();

                } else {
                    finish();


                }
            }

        }else if (type.equalsIgnoreCase("Link")) {
            // Link restarts send editcontent under "link" and "editContent", with the id, the type
            // and actionType 4, matching the first write.
            if (requestCode == RETURN && resultCode == RESULT_OK) {

                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                    Intent intent = new Intent(this, NFCrecorder.class);
                    intent.putExtra("link",editcontent);
                    intent.putExtra("actionType",4);
                    intent.putExtra("id",id);
                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }
                    intent.putExtra("type","Link");
                    intent.putExtra("editContent",editcontent);


                    startActivityForResult(intent, RETURN);
                }

            } else if (requestCode == RETURN_CODE && resultCode == RESULT_OK){
                // Link rows store editcontent under the category "URL", not under the type string
                // "Link".
                PwdDatabaseHelper pwdDatabaseHelper = new PwdDatabaseHelper(NFCFinalContentActivity.this);
                if (editcontent.equalsIgnoreCase("new")) {
                    pwdDatabaseHelper.saveNFCData(editcontent, "URL");
                } else {
                    pwdDatabaseHelper.updateNFCRecord("" + id, editcontent, "URL");
                }
                // In multiple-tag mode the next link write starts at once under RETURN; otherwise
                // the screen closes with RESULT_OK.
                if (multipleCheckBox.isChecked()) {

                    if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                        Intent intent = new Intent(this, NFCrecorder.class);
                        intent.putExtra("link", editcontent);
                        intent.putExtra("actionType", 4);
                        intent.putExtra("id",id);
                        if (overWriteCheckBox.isChecked()) {
                            intent.putExtra("overwrite", "yes");
                        } else {
                            intent.putExtra("overwrite", "no");
                        }
                        intent.putExtra("type", "Link");
                        intent.putExtra("editContent", editcontent);

                        startActivityForResult(intent, RETURN);
                    }

                } else {
                    Intent returnIntent = getIntent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            } else if (resultCode == RETURNBACK) {

            } else if (resultCode == ERRORRETURN) {

                // Link retry keeps every extra of the first write; only the request code depends
                // on the multiple-tag box.
                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {

                    Intent intent = new Intent(this, NFCrecorder.class);
                    intent.putExtra("link",editcontent);
                    intent.putExtra("actionType",4);
                    intent.putExtra("id",id);
                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }
                    intent.putExtra("type","Link");
                    intent.putExtra("editContent",editcontent);

                    if (multipleCheckBox.isChecked()) {
                        startActivityForResult(intent, RETURN);
                    } else {
                        startActivityForResult(intent, RETURN_CODE);
                    }



                }
            } else {
                // Any other link result ends the screen, with RESULT_OK only in multiple-tag mode.
                if (multipleCheckBox.isChecked()) {

                    Intent returnIntent = getIntent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();

                } else {
                    finish();


                }
            }

        } else if (type.equalsIgnoreCase("Bluetooth")){
            // Bluetooth restarts repeat the first write's extras to WifiConnectConfigWriter, with
            // RETURNBACK as "actionType". A writer result equal to RETURNBACK reaches the empty
            // branch further down.
            if (requestCode == RETURN && resultCode == RESULT_OK) {

                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                    Intent intent = new Intent(this, WifiConnectConfigWriter.class);
                    intent.putExtra("SIMPLE_WIFI_INFO", simpleWifiInfo);
                    intent.putExtra("actionType", RETURNBACK);
                    intent.putExtra("id",id);
                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }
                    intent.putExtra("type", "Bluetooth");
                    intent.putExtra("editContent", simpleWifiInfo);

                    startActivityForResult(intent, RETURN);
                }

            } else if (requestCode == RETURN_CODE && resultCode == RESULT_OK){
                // Stores content, the converter text of the parcelable, under the category
                // "Bluetooth".
                PwdDatabaseHelper pwdDatabaseHelper = new PwdDatabaseHelper(this);
                if (editcontent.equalsIgnoreCase("new")) {
                    pwdDatabaseHelper.saveNFCData(content, "Bluetooth");
                } else {
                    pwdDatabaseHelper.updateNFCRecord("" + id, content, "Bluetooth");
                }

                if (multipleCheckBox.isChecked()) {

                    if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                        Intent intent = new Intent(this, WifiConnectConfigWriter.class);
                        intent.putExtra("SIMPLE_WIFI_INFO", simpleWifiInfo);
                        intent.putExtra("actionType", RETURNBACK);
                        intent.putExtra("id",id);
                        if (overWriteCheckBox.isChecked()) {
                            intent.putExtra("overwrite", "yes");
                        } else {
                            intent.putExtra("overwrite", "no");
                        }
                        intent.putExtra("type", "Bluetooth");
                        intent.putExtra("editContent", simpleWifiInfo);

                        startActivityForResult(intent, RETURN);
                    }

                } else {
                    Intent returnIntent = getIntent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            } else if (resultCode == RETURNBACK) {

            } else if (resultCode == ERRORRETURN) {
                // Bluetooth retry sends the same extras again; with the multiple-tag box unchecked
                // it uses RETURN_CODE, so a success is saved.
                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                    Intent intent = new Intent(this, WifiConnectConfigWriter.class);
                    intent.putExtra("SIMPLE_WIFI_INFO", simpleWifiInfo);
                    intent.putExtra("actionType", RETURNBACK);
                    intent.putExtra("id",id);
                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }
                    intent.putExtra("type", "Bluetooth");
                    intent.putExtra("editContent", simpleWifiInfo);

                    if (multipleCheckBox.isChecked()) {
                        startActivityForResult(intent, RETURN);
                    } else {
                        startActivityForResult(intent, RETURN_CODE);
                    }
                }

            } else {
                // Any other Bluetooth result ends the screen, with RESULT_OK only in multiple-tag
                // mode.
                if (multipleCheckBox.isChecked()) {

                    Intent returnIntent = getIntent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();

                } else {
                    finish();


                }
            }


        }else if (type.equalsIgnoreCase("Email")){

            // Email restarts send dataEmail as "link", with actionType 4, the id and type "Email",
            // and no "editContent".
            if (requestCode == RETURN && resultCode == RESULT_OK) {

                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                    Intent intent = new Intent(this, NFCrecorder.class);
                    intent.putExtra("link",dataEmail);
                    intent.putExtra("actionType",4);
                    intent.putExtra("id",id);
                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }
                    intent.putExtra("type","Email");
                    startActivityForResult(intent, RETURN);
                }

            } else if (requestCode == RETURN_CODE && resultCode == RESULT_OK){
                // Stores content, which equals editcontent, under the category "Email".
                PwdDatabaseHelper pwdDatabaseHelper = new PwdDatabaseHelper(this);
                if (editcontent.equalsIgnoreCase("new")) {
                    pwdDatabaseHelper.saveNFCData(content, "Email");
                } else {
                    pwdDatabaseHelper.updateNFCRecord("" + id, content, "Email");
                }

                if (multipleCheckBox.isChecked()) {

                    if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                        Intent intent = new Intent(this, NFCrecorder.class);
                        intent.putExtra("link",dataEmail);
                        intent.putExtra("actionType",4);
                        intent.putExtra("id",id);
                        if (overWriteCheckBox.isChecked()) {
                            intent.putExtra("overwrite", "yes");
                        } else {
                            intent.putExtra("overwrite", "no");
                        }
                        intent.putExtra("type","Email");
                        startActivityForResult(intent, RETURN);
                    }

                } else {
                    Intent returnIntent = getIntent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();

                }
            } else if (resultCode == RETURNBACK) {

            } else if (resultCode == ERRORRETURN) {

                // Email retry repeats the same four extras plus the overwrite choice.
                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                    Intent intent = new Intent(this, NFCrecorder.class);
                    intent.putExtra("link",dataEmail);
                    intent.putExtra("actionType",4);
                    intent.putExtra("id",id);
                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }
                    intent.putExtra("type","Email");
                    if (multipleCheckBox.isChecked()) {
                        startActivityForResult(intent, RETURN);
                    } else {
                        startActivityForResult(intent, RETURN_CODE);
                    }
                }
            } else {
                // Any other Email result ends the screen, with RESULT_OK only in multiple-tag
                // mode.
                if (multipleCheckBox.isChecked()) {

                    Intent returnIntent = getIntent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();

                } else {
                    finish();


                }
            }

        }else if (type.equalsIgnoreCase("Telephone Number")){

            // Telephone Number restarts send dataEmail as "link" with actionType 4 and the full
            // type string.
            if (requestCode == RETURN && resultCode == RESULT_OK) {

                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                    Intent intent = new Intent(this, NFCrecorder.class);
                    intent.putExtra("link",dataEmail);
                    intent.putExtra("actionType",4);
                    intent.putExtra("id",id);
                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }
                    intent.putExtra("type","Telephone Number");
                    startActivityForResult(intent, RETURN);
                }

            } else if (requestCode == RETURN_CODE && resultCode == RESULT_OK){
                // Stores editcontent under the category "Phone Number", not under the type string.
                PwdDatabaseHelper pwdDatabaseHelper = new PwdDatabaseHelper(NFCFinalContentActivity.this);
                if (editcontent.equalsIgnoreCase("new")) {
                    pwdDatabaseHelper.saveNFCData(editcontent, "Phone Number");
                } else {
                    pwdDatabaseHelper.updateNFCRecord("" + id, editcontent, "Phone Number");
                }
                if (multipleCheckBox.isChecked()) {

                    if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                        Intent intent = new Intent(this, NFCrecorder.class);
                        intent.putExtra("link", dataEmail);
                        intent.putExtra("actionType", 4);
                        intent.putExtra("id",id);
                        if (overWriteCheckBox.isChecked()) {
                            intent.putExtra("overwrite", "yes");
                        } else {
                            intent.putExtra("overwrite", "no");
                        }
                        intent.putExtra("type", "Telephone Number");
                        startActivityForResult(intent, RETURN);
                    }

                } else {
                    Intent returnIntent = getIntent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            } else if (resultCode == RETURNBACK) {

            } else if (resultCode == ERRORRETURN) {

                // Telephone retry: the request code follows the multiple-tag box, as in every
                // other kind.
                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                    Intent intent = new Intent(this, NFCrecorder.class);
                    intent.putExtra("link",dataEmail);
                    intent.putExtra("actionType",4);
                    intent.putExtra("id",id);
                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }
                    intent.putExtra("type","Telephone Number");
                    if (multipleCheckBox.isChecked()) {
                        startActivityForResult(intent, RETURN);
                    } else {
                        startActivityForResult(intent, RETURN_CODE);
                    }
                }
            } else {
                // Any other Telephone Number result ends the screen, with RESULT_OK only in
                // multiple-tag mode.
                if (multipleCheckBox.isChecked()) {

                    Intent returnIntent = getIntent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();

                } else {
                    finish();


                }
            }


        }else if (type.equalsIgnoreCase("SMS")){
            // SMS restarts send dataEmail as "link" with actionType 4 and type "SMS".
            if (requestCode == RETURN && resultCode == RESULT_OK) {

                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                    Intent intent = new Intent(this, NFCrecorder.class);
                    intent.putExtra("link",dataEmail);
                    intent.putExtra("actionType",4);
                    intent.putExtra("id",id);
                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }
                    intent.putExtra("type","SMS");
                    startActivityForResult(intent, RETURN);
                }

            } else if (requestCode == RETURN_CODE && resultCode == RESULT_OK){
                // Stores the full editcontent under "SMS", not just the two fields shown in the
                // title.
                PwdDatabaseHelper pwdDatabaseHelper = new PwdDatabaseHelper(this);
                if (editcontent.equalsIgnoreCase("new")) {
                    pwdDatabaseHelper.saveNFCData(editcontent, "SMS");
                } else {
                    pwdDatabaseHelper.updateNFCRecord("" + id, editcontent, "SMS");
                }
                if (multipleCheckBox.isChecked()) {

                    if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                        Intent intent = new Intent(this, NFCrecorder.class);
                        intent.putExtra("link", dataEmail);
                        intent.putExtra("actionType", 4);
                        intent.putExtra("id",id);
                        if (overWriteCheckBox.isChecked()) {
                            intent.putExtra("overwrite", "yes");
                        } else {
                            intent.putExtra("overwrite", "no");
                        }
                        intent.putExtra("type", "SMS");
                        startActivityForResult(intent, RETURN);
                    }

                } else {
                    Intent returnIntent = getIntent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            } else if (resultCode == RETURNBACK) {

            } else if (resultCode == ERRORRETURN) {
                // SMS retry keeps the first write's extras; only the request code depends on the
                // multiple-tag box.
                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                    Intent intent = new Intent(this, NFCrecorder.class);
                    intent.putExtra("link",dataEmail);
                    intent.putExtra("actionType",4);
                    intent.putExtra("id",id);
                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }
                    intent.putExtra("type","SMS");
                    if (multipleCheckBox.isChecked()) {
                        startActivityForResult(intent, RETURN);
                    } else {
                        startActivityForResult(intent, RETURN_CODE);
                    }
                }
            } else {
                // Any other SMS result ends the screen, with RESULT_OK only in multiple-tag mode.
                if (multipleCheckBox.isChecked()) {

                    Intent returnIntent = getIntent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();

                } else {
                    finish();


                }
            }

        }else if (type.equalsIgnoreCase("Geo Location")){
            // Geo Location restarts send dataEmail as "link" with actionType 4 and type "Geo
            // Location".
            if (requestCode == RETURN && resultCode == RESULT_OK) {

                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                    Intent intent = new Intent(this, NFCrecorder.class);
                    intent.putExtra("link",dataEmail);
                    intent.putExtra("actionType",4);
                    intent.putExtra("id",id);
                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }
                    intent.putExtra("type","Geo Location");
                    startActivityForResult(intent, RETURN);
                }
            } else if (requestCode == RETURN_CODE && resultCode == RESULT_OK){
                // Stores the whole ';'-separated editcontent under the category "Geo".
                PwdDatabaseHelper pwdDatabaseHelper = new PwdDatabaseHelper(this);
                if (editcontent.equalsIgnoreCase("new")) {
                    pwdDatabaseHelper.saveNFCData(editcontent, "Geo");
                } else {
                    pwdDatabaseHelper.updateNFCRecord("" + id, editcontent, "Geo");
                }
                if (multipleCheckBox.isChecked()) {

                    if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                        Intent intent = new Intent(this, NFCrecorder.class);
                        intent.putExtra("link", dataEmail);
                        intent.putExtra("actionType", 4);
                        intent.putExtra("id",id);
                        if (overWriteCheckBox.isChecked()) {
                            intent.putExtra("overwrite", "yes");
                        } else {
                            intent.putExtra("overwrite", "no");
                        }
                        intent.putExtra("type", "Geo Location");
                        startActivityForResult(intent, RETURN);
                    }

                } else {
                    Intent returnIntent = getIntent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            } else if (resultCode == ERRORRETURN) {
                // Here ERRORRETURN is tested before RETURNBACK. The two codes differ, so the order
                // does not change the outcome.
                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                    Intent intent = new Intent(this, NFCrecorder.class);
                    intent.putExtra("link",dataEmail);
                    intent.putExtra("actionType",4);
                    intent.putExtra("id",id);
                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }
                    intent.putExtra("type","Geo Location");
                    if (multipleCheckBox.isChecked()) {
                        startActivityForResult(intent, RETURN);
                    } else {
                        startActivityForResult(intent, RETURN_CODE);
                    }
                }

            } else if (resultCode == RETURNBACK) {

            } else {
                // Any other Geo Location result ends the screen, with RESULT_OK only in
                // multiple-tag mode.
                if (multipleCheckBox.isChecked()) {

                    Intent returnIntent = getIntent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();

                } else {
                    finish();


                }
            }

        }else if (type.equalsIgnoreCase("Plain Text")){
            // Plain Text restarts keep actionType 6, the value the menu used for this kind, with
            // dataEmail as "link".
            if (requestCode == RETURN && resultCode == RESULT_OK) {

                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                    Intent intent = new Intent(this, NFCrecorder.class);
                    intent.putExtra("link",dataEmail);
                    intent.putExtra("actionType",6);
                    intent.putExtra("id",id);
                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }
                    intent.putExtra("type","Plain Text");
                    startActivityForResult(intent, RETURN);
                }
            } else if (requestCode == RETURN_CODE && resultCode == RESULT_OK){
                // Stores dataEmail, the text handed to the writer, under the category "Text"
                // rather than storing editcontent.
                PwdDatabaseHelper pwdDatabaseHelper = new PwdDatabaseHelper(this);
                if (editcontent.equalsIgnoreCase("new")) {
                    pwdDatabaseHelper.saveNFCData(dataEmail, "Text");
                } else {
                    pwdDatabaseHelper.updateNFCRecord("" + id, dataEmail, "Text");
                }
                if (multipleCheckBox.isChecked()) {

                    if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                        Intent intent = new Intent(this, NFCrecorder.class);
                        intent.putExtra("link", dataEmail);
                        intent.putExtra("actionType", 6);
                        intent.putExtra("id",id);
                        if (overWriteCheckBox.isChecked()) {
                            intent.putExtra("overwrite", "yes");
                        } else {
                            intent.putExtra("overwrite", "no");
                        }
                        intent.putExtra("type", "Plain Text");
                        startActivityForResult(intent, RETURN);
                    }

                } else {
                    Intent returnIntent = getIntent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            } else if (resultCode == RETURNBACK) {

            } else if (resultCode == ERRORRETURN) {
                // Plain Text retry sends the same extras, again with actionType 6.
                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                    Intent intent = new Intent(this, NFCrecorder.class);
                    intent.putExtra("link",dataEmail);
                    intent.putExtra("actionType",6);
                    intent.putExtra("id",id);
                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }
                    intent.putExtra("type","Plain Text");
                    if (multipleCheckBox.isChecked()) {
                        startActivityForResult(intent, RETURN);
                    } else {
                        startActivityForResult(intent, RETURN_CODE);
                    }
                }

            } else {
                // Any other Plain Text result ends the screen, with RESULT_OK only in multiple-tag
                // mode.
                if (multipleCheckBox.isChecked()) {

                    Intent returnIntent = getIntent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();

                } else {
                    finish();


                }
            }

        }else if (type.equalsIgnoreCase("Launch App")){

            // Launch App restarts keep actionType 8, with dataEmail as "link" and type "Launch
            // App".
            if (requestCode == RETURN && resultCode == RESULT_OK) {

                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                    Intent intent = new Intent(this, NFCrecorder.class);
                    intent.putExtra("link",dataEmail);
                    intent.putExtra("actionType",8);
                    intent.putExtra("id",id);
                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }
                    intent.putExtra("type","Launch App");
                    startActivityForResult(intent, RETURN);
                }

            } else if (requestCode == RETURN_CODE && resultCode == RESULT_OK){
                // Stores editcontent under the category "Launch", while the title showed the
                // separate "appname" extra.
                PwdDatabaseHelper pwdDatabaseHelper = new PwdDatabaseHelper(this);
                if (editcontent.equalsIgnoreCase("new")) {
                    pwdDatabaseHelper.saveNFCData(editcontent, "Launch");
                } else {
                    pwdDatabaseHelper.updateNFCRecord("" + id, editcontent, "Launch");
                }
                if (multipleCheckBox.isChecked()) {

                    if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                        Intent intent = new Intent(this, NFCrecorder.class);
                        intent.putExtra("link", dataEmail);
                        intent.putExtra("actionType", 8);
                        intent.putExtra("id",id);
                        if (overWriteCheckBox.isChecked()) {
                            intent.putExtra("overwrite", "yes");
                        } else {
                            intent.putExtra("overwrite", "no");
                        }
                        intent.putExtra("type", "Launch App");
                        startActivityForResult(intent, RETURN);
                    }



                } else {
                    Intent returnIntent = getIntent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            } else if (resultCode == ERRORRETURN) {
                // As in Geo Location, ERRORRETURN is tested before RETURNBACK; the retry keeps
                // actionType 8.
                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                    Intent intent = new Intent(this, NFCrecorder.class);
                    intent.putExtra("link",dataEmail);
                    intent.putExtra("actionType",8);
                    intent.putExtra("id",id);
                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }
                    intent.putExtra("type","Launch App");
                    if (multipleCheckBox.isChecked()) {
                        startActivityForResult(intent, RETURN);
                    } else {
                        startActivityForResult(intent, RETURN_CODE);
                    }
                }

            } else if (resultCode == RETURNBACK) {

            } else {
                // Any other Launch App result ends the screen, with RESULT_OK only in multiple-tag
                // mode.
                if (multipleCheckBox.isChecked()) {

                    Intent returnIntent = getIntent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();

                } else {
                    finish();


                }
            }

        }else if (type.equalsIgnoreCase("Social Network")){

            // Social Network restarts send dataEmail as "link" with actionType 4 and type "Social
            // Network".
            if (requestCode == RETURN && resultCode == RESULT_OK) {

                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                    Intent intent = new Intent(this, NFCrecorder.class);
                    intent.putExtra("link",dataEmail);
                    intent.putExtra("actionType",4);
                    intent.putExtra("id",id);
                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }
                    intent.putExtra("type","Social Network");
                    startActivityForResult(intent, RETURN);
                }

            } else if (requestCode == RETURN_CODE && resultCode == RESULT_OK){
                // Stores editcontent under "Social Network", although the writer received
                // dataEmail.
                PwdDatabaseHelper pwdDatabaseHelper = new PwdDatabaseHelper(this);
                if (editcontent.equalsIgnoreCase("new")) {
                    pwdDatabaseHelper.saveNFCData(editcontent, "Social Network");
                } else {
                    pwdDatabaseHelper.updateNFCRecord("" + id, editcontent, "Social Network");
                }
                if (multipleCheckBox.isChecked()) {

                    if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                        Intent intent = new Intent(this, NFCrecorder.class);
                        intent.putExtra("link", dataEmail);
                        intent.putExtra("actionType", 4);
                        intent.putExtra("id",id);
                        if (overWriteCheckBox.isChecked()) {
                            intent.putExtra("overwrite", "yes");
                        } else {
                            intent.putExtra("overwrite", "no");
                        }
                        intent.putExtra("type", "Social Network");
                        startActivityForResult(intent, RETURN);
                    }

                } else {
                    Intent returnIntent = getIntent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            } else if (resultCode == RETURNBACK) {

            } else if (resultCode == ERRORRETURN) {
                // Social Network retry: the request code follows the multiple-tag box, as
                // elsewhere.
                if (NfcUtils.checkStatusNFC(NFCFinalContentActivity.this)) {
                    Intent intent = new Intent(this, NFCrecorder.class);
                    intent.putExtra("link",dataEmail);
                    intent.putExtra("actionType",4);
                    intent.putExtra("id",id);
                    if (overWriteCheckBox.isChecked()) {
                        intent.putExtra("overwrite", "yes");
                    } else {
                        intent.putExtra("overwrite", "no");
                    }
                    intent.putExtra("type","Social Network");
                    if (multipleCheckBox.isChecked()) {
                        startActivityForResult(intent, RETURN);
                    } else {
                        startActivityForResult(intent, RETURN_CODE);
                    }
                }

            } else {
                // Any other Social Network result ends the screen, with RESULT_OK only in
                // multiple-tag mode.
                if (multipleCheckBox.isChecked()) {

                    Intent returnIntent = getIntent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();

                } else {
                    finish();


                }
            }

        }
    }

    /**
     * Builds and shows a confirmation dialog from the overwrite_checkbox layout, which holds one
     * check box. OK leaves overWriteCheckBox checked, and Cancel unchecks it. With either button,
     * a ticked inner box stores "yes" under "overWriteCheck", which stops the listener from
     * opening this dialog again. The value is kept in shared preferences, so it persists across
     * launches of this screen.
     */
    private void overwriteRecord() {
        LayoutInflater inflater = LayoutInflater.from(NFCFinalContentActivity.this);
        // Inflated with a null parent, because the dialog attaches the view through setView below.
        final View dialogLayout = inflater.inflate(R.layout.overwrite_checkbox, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(NFCFinalContentActivity.this, AlertDialog.THEME_HOLO_LIGHT );


        final CheckBox save;
        // Looked up before the button listeners are built, so both handlers can capture it as a
        // final local.
        save = (CheckBox) dialogLayout.findViewById(R.id.checkbox);

        dialogBuilder.setTitle("Confirm overwrite");

        dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int whichButton) {
                // An unticked box leaves the preference as it was, so the dialog appears again on
                // the next check.
                if (save.isChecked()) {
                    editor.putString("overWriteCheck", "yes");
                    // commit writes synchronously, so the next check of the box already reads
                    // "yes".
                    editor.commit();
                }
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // cancel also fires the OnCancelListener set below, which does nothing.
                dialogInterface.cancel();
                if (save.isChecked()) {
                    editor.putString("overWriteCheck", "yes");
                    editor.commit();

                }
                // Unchecking fires the initUI listener with isChecked false, so the dialog does
                // not reopen.
                overWriteCheckBox.setChecked(false);
            }
        });

        dialogBuilder.setView(dialogLayout);

        AlertDialog alert = dialogBuilder.create();
        // Dismissing with the back key runs only this empty handler, so the overwrite box stays
        // checked and nothing is stored.
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        alert.show();
    }


}
