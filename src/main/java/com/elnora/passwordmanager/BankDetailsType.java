/*
 * Shows an editor for one bank account record, either blank for a new entry or filled from an
 * existing database row. onCreate binds the twelve input fields, sets fonts and, when the
 * launching intent carries extras, loads the row from pw_manager_bank_ac and decrypts the stored
 * SWIFT code and PIN into their fields. Two generator buttons open PwdGenSettingsAlert for a
 * result, and onActivityResult copies the returned "password" extra into the SWIFT or PIN field.
 * The save menu item checks the required fields, AES-encrypts the SWIFT code and PIN with a key
 * read from the "key" file, and then updates the bank row and its linked item row or inserts both.
 */
package com.elnora.passwordmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.utils.LogInHelper;
import com.prilalia.utils.EncryptionTools;
import com.prilalia.utils.FileOperations;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class BankDetailsType extends ActionBarActivity {

    /**
     * Bound by initUI, which must run before any code here reads or writes these fields.
     */
    private EditText etxtTitle, etxtBankName, etxtAcName, etxtAcType, etxtRouteNo, etxtAcNo,
            etxtSwiftCode, etxtIbanNo, etxtPin, etxtPhno, etxtAddress, etxtNote;

    private PwdDatabaseHelper databaseHelper;
    /**
     * Primary key of the edited bank row, read from column 0 and passed back to updatePMBankRecord
     * on save; stays null for a new record.
     */
    private String rowId;
    /**
     * Request codes that onActivityResult uses to tell which field the generated value belongs in.
     */
    private final int SWIFT_RETURN_CODE = 1;
    private final int PIN_RETURN_CODE = 2;
    /**
     * Set to true only when the launching intent has extras, which selects the update path on save
     * instead of the insert path.
     */
    private Boolean isUpdate = false;
    /**
     * Id of the pw_manager_items row linked to this bank row, parsed from its last column, so that
     * saving an edit can also update that item's title and account.
     */
    private int reference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pwd_strg_bank);
        setTitle("");
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.nfc_bank);
        CommonUtils.setBoldFont(mTitle, this);
        setSupportActionBar(toolbar);

        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The helper has to exist before the extras block below queries it.
        databaseHelper = new PwdDatabaseHelper(this);
        // Runs before the extras block so the fields are bound, and the default title it sets is
        // overwritten when an existing row is loaded.
        initUI();

        // These lookups return the same views initUI already bound; here they are fetched only to
        // apply the regular font.
        EditText title = (EditText) findViewById(R.id.title);
        CommonUtils.setRegularFont(title, this);
        EditText rowI = (EditText) findViewById(R.id.rowId);
        CommonUtils.setRegularFont(rowI, this);
        EditText bank_name = (EditText) findViewById(R.id.bank_name);
        CommonUtils.setRegularFont(bank_name, this);
        EditText ac_name = (EditText) findViewById(R.id.ac_name);
        CommonUtils.setRegularFont(ac_name, this);
        EditText ac_type = (EditText) findViewById(R.id.ac_type);
        CommonUtils.setRegularFont(ac_type, this);
        EditText route_no = (EditText) findViewById(R.id.route_no);
        CommonUtils.setRegularFont(route_no, this);
        EditText ac_no = (EditText) findViewById(R.id.ac_no);
        CommonUtils.setRegularFont(ac_no, this);
        EditText swift_code = (EditText) findViewById(R.id.swift_code);
        CommonUtils.setRegularFont(swift_code, this);
        EditText iban_no = (EditText) findViewById(R.id.iban_no);
        CommonUtils.setRegularFont(iban_no, this);
        EditText pin = (EditText) findViewById(R.id.pin);
        CommonUtils.setRegularFont(pin, this);
        EditText telephone_number = (EditText) findViewById(R.id.telephone_number);
        CommonUtils.setRegularFont(telephone_number, this);
        EditText address = (EditText) findViewById(R.id.address);
        CommonUtils.setRegularFont(address, this);
        EditText note = (EditText) findViewById(R.id.note);
        CommonUtils.setRegularFont(note, this);

        TextView a = (TextView) findViewById(R.id.a);
        CommonUtils.setRegularFont(a, this);
        TextView b = (TextView) findViewById(R.id.b);
        CommonUtils.setRegularFont(b, this);
        TextView c = (TextView) findViewById(R.id.c);
        CommonUtils.setRegularFont(c, this);
        TextView d = (TextView) findViewById(R.id.d);
        CommonUtils.setRegularFont(d, this);
        TextView e = (TextView) findViewById(R.id.e);
        CommonUtils.setRegularFont(e, this);
        TextView f = (TextView) findViewById(R.id.f);
        CommonUtils.setRegularFont(f, this);
        TextView g = (TextView) findViewById(R.id.g);
        CommonUtils.setRegularFont(g, this);
        TextView h = (TextView) findViewById(R.id.h);
        CommonUtils.setRegularFont(h, this);
        TextView i = (TextView) findViewById(R.id.i);
        CommonUtils.setRegularFont(i, this);
        TextView j = (TextView) findViewById(R.id.j);
        CommonUtils.setRegularFont(j, this);
        TextView k = (TextView) findViewById(R.id.k);
        CommonUtils.setRegularFont(k, this);
        TextView l = (TextView) findViewById(R.id.l);
        CommonUtils.setRegularFont(l, this);
        Bundle bundle = getIntent().getExtras();

        // Any extras at all switch to edit mode; if "rowId" is missing, getInt returns 0 and row 0
        // is queried.
        if (bundle != null) {
            isUpdate = true;
            int id = bundle.getInt("rowId");
            Cursor c1 = databaseHelper.selectRow(id, "pw_manager_bank_ac");
            c1.moveToFirst();
            // The columns are read by position in this fixed order: id, title, bank name, account
            // name, account type, route number, account number, SWIFT, IBAN, PIN, phone, address,
            // note, item reference. Adding or reordering table columns shifts every field after
            // the change.
            int i1 = 0;//Field start index
            rowId = c1.getString(i1++);
            etxtTitle.setText(c1.getString(i1++));
            etxtBankName.setText(c1.getString(i1++));
            etxtAcName.setText(c1.getString(i1++));
            etxtAcType.setText(c1.getString(i1++));
            etxtRouteNo.setText(c1.getString(i1++));
            etxtAcNo.setText(c1.getString(i1++));
            String swiftCode = c1.getString(i1++);
            // The SWIFT code is stored as Base64 ciphertext, and an empty string means nothing was
            // saved, so decryption is skipped and the field keeps its empty state.
            if (!swiftCode.isEmpty()) {
                LogInHelper logInHelper = new LogInHelper();
                String decrySwiftCode = logInHelper.decryptData(swiftCode, this);
                etxtSwiftCode.setText(decrySwiftCode);
            }
            etxtIbanNo.setText(c1.getString(i1++));
            String pinStr = c1.getString(i1++);
            // The PIN is handled in the same way as the SWIFT code: it is decrypted only when the
            // stored value is non-empty.
            if (!pinStr.isEmpty()) {
                LogInHelper logInHelper = new LogInHelper();
                String decryPin = logInHelper.decryptData(pinStr, this);
                etxtPin.setText(decryPin);
            }
            etxtPhno.setText(c1.getString(i1++));
            etxtAddress.setText(c1.getString(i1++));
            etxtNote.setText(c1.getString(i1++));
            // The reference is stored as text; a non-numeric value would make parseInt throw and
            // abort onCreate.
            reference = Integer.parseInt(c1.getString(i1++));//pw_manager_items

            if (!c1.isClosed()) {
                c1.close();
            }
        }

        // Password generator settings - SWIFT code
        View pwdGenSettings = findViewById(R.id.pwd_manager_settings);
        // Opens the generator with request code 1, and onActivityResult then writes the result
        // into the SWIFT field.
        pwdGenSettings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent pwdGenlayout = new Intent(BankDetailsType.this, PwdGenSettingsAlert.class);
                startActivityForResult(pwdGenlayout, SWIFT_RETURN_CODE);
            }
        });

        // Show SWIFT code while pressed, hide it again on release
        View showPwd = findViewById(R.id.show_pwd);
        // The touch is consumed, so every action other than ACTION_UP and ACTION_CANCEL, including
        // DOWN and MOVE, keeps the SWIFT code shown. Releasing or cancelling the press masks it again.
        showPwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    etxtSwiftCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    etxtSwiftCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Returning true for ACTION_DOWN is what makes the view keep receiving the MOVE,
                // UP and CANCEL events of the same gesture, so the code is masked again when the
                // press ends.
                return true;
            }
        });

        //PIN
        // Password generator settings - PIN
        View pwdGenSettings1 = findViewById(R.id.pwd_manager_settings1);
        pwdGenSettings1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent pwdGenlayout = new Intent(BankDetailsType.this, PwdGenSettingsAlert.class);
                // Request code 2 comes back through the default branch of onActivityResult, which
                // fills the PIN field.
                startActivityForResult(pwdGenlayout, PIN_RETURN_CODE);
            }
        });

        // Show pin while pressed, hide it again on release
        View previewPin = findViewById(R.id.show_pwd1);
        // This works like the SWIFT preview. Any action except ACTION_UP and ACTION_CANCEL shows
        // the PIN, and those two mask it.
        previewPin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    etxtPin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    etxtPin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Consuming the event keeps the remaining events of the press coming to this
                // listener, as with the SWIFT preview.
                return true;
            }
        });
    }


    /**
     * Binds all twelve input fields and pre-fills the title with the bank label, which is what a
     * new record keeps unless the user edits it.
     */
    private void initUI() {
        etxtTitle = (EditText) findViewById(R.id.title);
        etxtBankName = (EditText) findViewById(R.id.bank_name);
        etxtAcName = (EditText) findViewById(R.id.ac_name);
        etxtAcType = (EditText) findViewById(R.id.ac_type);
        etxtRouteNo = (EditText) findViewById(R.id.route_no);
        etxtAcNo = (EditText) findViewById(R.id.ac_no);
        etxtSwiftCode = (EditText) findViewById(R.id.swift_code);
        etxtIbanNo = (EditText) findViewById(R.id.iban_no);
        etxtPin = (EditText) findViewById(R.id.pin);
        etxtPhno = (EditText) findViewById(R.id.telephone_number);
        etxtAddress = (EditText) findViewById(R.id.address);
        etxtNote = (EditText) findViewById(R.id.note);
        etxtTitle.setText(getString(R.string.nfc_bank));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pwd_gen_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean flag = false;
        int id = item.getItemId();
        // The save action: it reads every field, encrypts the two secret values, validates, then
        // writes to the database and closes the screen.
        if (id == R.id.change_pwd_gen_settings) {

            String title = etxtTitle.getText().toString();
            String bankName = etxtBankName.getText().toString();
            String acName = etxtAcName.getText().toString();
            String acType = etxtAcType.getText().toString();
            String routeNo = etxtRouteNo.getText().toString();
            String acNo = etxtAcNo.getText().toString();
            String swiftCode = etxtSwiftCode.getText().toString();
            String ibanNo = etxtIbanNo.getText().toString();
            String pin = etxtPin.getText().toString();
            String phNo = etxtPhno.getText().toString();
            String address = etxtAddress.getText().toString();
            String note = etxtNote.getText().toString();

            // Both values are encrypted before validation runs. A null result from encryptPassword
            // means the key file was unreadable or encryption threw, and it is reported only after
            // the required-field check passes.
            byte[] encrySwiftCode = encryptPassword(swiftCode);
            byte[] encryPin = encryptPassword(pin);

            // Bank name, account number and PIN are required, while the SWIFT code may be left
            // empty. Returning false keeps the activity open so the user can complete the form.
            if (bankName.isEmpty() || acNo.isEmpty() || pin.isEmpty()) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.pass_empty))
                        .setMessage(getString(R.string.pass_bank_required))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            // The button only dismisses the dialog; no state changes.
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .show();
                return false;
            } else if (encrySwiftCode == null || encryPin == null) {
                Toast.makeText(this, R.string.pass_encrypt_error, Toast.LENGTH_LONG).show();
                return false;
            } else {
                if (isUpdate) {
                    // Ciphertext is stored as Base64 text with the DEFAULT flag, the same form
                    // that LogInHelper.decryptData receives when the row is loaded in onCreate.
                    // The two updateItem calls that follow keep the linked item's title and
                    // account in step with the bank row through reference.
                    databaseHelper.updatePMBankRecord(title, bankName, acName, acType, routeNo, acNo, Base64.encodeToString(encrySwiftCode, Base64.DEFAULT),
                            ibanNo, Base64.encodeToString(encryPin, Base64.DEFAULT), phNo, address, note, rowId);
                    databaseHelper.updateItem(reference, "pw_manager_items", "title", title);
                    databaseHelper.updateItem(reference, "pw_manager_items", "account", bankName);
                    Intent intent = getIntent();
                    setResult(RESULT_OK, intent);
                } else {
                    // The item row is inserted first because its returned id is saved as text in
                    // the bank row's last column, which onCreate later parses into reference.
                    int itemId = databaseHelper.savePwManItem(title, getString(R.string.nfc_bank), bankName);
                    databaseHelper.savePwManBankDtls(title, bankName, acName, acType, routeNo, acNo, Base64.encodeToString(encrySwiftCode, Base64.DEFAULT),
                            ibanNo, Base64.encodeToString(encryPin, Base64.DEFAULT), phNo, address, note, Integer.toString(itemId));

                    Toast.makeText(this, R.string.item_saved, Toast.LENGTH_SHORT).show();
                    Intent intent = getIntent();
                    setResult(RESULT_OK, intent);
                }
                // Finishes after both save paths and reports the event as handled.
                finish();
                return true;
            }
        }

        // The Up arrow closes the editor without saving and without setting a result.
        if (id == android.R.id.home) {
            finish();
            flag = true;
        } else {
            // Other items fall through to the framework default.
            flag = super.onOptionsItemSelected(item);
        }

        return flag;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are used only when RESULT_OK. Request code 1 fills the SWIFT field, and every
        // other code, including 2, fills the PIN field with the "password" extra.
        switch (requestCode) {
            case SWIFT_RETURN_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    String password = data.getStringExtra("password");
                    etxtSwiftCode.setText(password);
                }
                break;

            default:
                if (resultCode == Activity.RESULT_OK) {
                    String password = data.getStringExtra("password");
                    etxtPin.setText(password);
                }
                break;
        }

    }


    /**
     * Reads the Base64 master key text from the "key" file and decodes it with flag 0, which is
     * Base64.DEFAULT. It then wraps the full decoded length as an AES key and delegates to
     * EncryptionTools.encryptData. For example, a 24-character Base64 string with padding decodes
     * to 16 bytes, giving a 128-bit key, and 44 characters give 32 bytes. Returns null when the
     * file cannot be read or any listed crypto exception occurs; callers treat null as failure.
     */
    private byte[] encryptPassword(String password) {
        FileOperations fileOperations = new FileOperations(this);
        String masterKey = null;
        try {
            masterKey = fileOperations.openFile("key");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Covers both an IOException and a file read that yields no content, and stops before
        // Base64.decode is given a null string.
        if (masterKey == null) {
            return null;
        }
        byte[] tmpEncodedKey = Base64.decode(masterKey, 0);
        SecretKeySpec key = new SecretKeySpec(tmpEncodedKey, 0, tmpEncodedKey.length, "AES");

        byte[] passwordBytes = null;
        EncryptionTools encryptionTools = new EncryptionTools();
        try {
            passwordBytes = encryptionTools.encryptData(key, password);
        } catch (InvalidKeyException | NoSuchAlgorithmException | IllegalBlockSizeException | NoSuchPaddingException | BadPaddingException e) {
            e.printStackTrace();
        }
        // This is still null if encryptData threw, since the exception is only printed.
        return passwordBytes;
    }

}
