/*
 * Shows an editable form for a member-type password entry, and either creates a new entry or
 * updates the one whose id arrives in the launching intent. In edit mode, onCreate reads the row
 * from pw_manager_member by column position into the fields and decrypts the stored password for
 * display. The save menu item collects the fields and encrypts the password with the AES key kept
 * in the file "key" (encryptPassword). It then checks the required fields and writes both the
 * member row and its linked pw_manager_items row. The password generator activity can be started
 * for a result, and its returned "password" extra replaces the password field.
 */
package com.elnora.passwordmanager;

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

public class MemberType extends ActionBarActivity {

    /**
     * Request code for starting PwdGenSettingsAlert; onActivityResult only accepts results
     * carrying this code.
     */
    private static final int PASSWORD_RETURN_CODE = 1;
    private EditText etxtTitle;
    private EditText etxtCompany;
    private EditText etxtWebpage;
    private EditText etxtPhno;
    private EditText etxtMemberName;
    private EditText etxtMemberFrom;
    private EditText etxtExpDate;
    private EditText etxtPwd;
    private EditText etxtNote;
    /**
     * Becomes true only when the launching intent has extras, and then selects the update branch
     * instead of the insert branch when saving.
     */
    private Boolean isUpdate = false;
    private PwdDatabaseHelper databaseHelper;
    /**
     * Primary key of the loaded member row, read from column 0; it is the key passed to
     * updatePMMemberRecord.
     */
    private String rowId;
    /**
     * Id of the pw_manager_items row linked to this member, read from the last column; it lets an
     * update keep that row's title and account in step.
     */
    private int reference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pwd_strg_member);

        //---- set up action bar title here ----//
        setTitle("");
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.nfc_member);
        CommonUtils.setBoldFont(mTitle, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The helper must exist before the extras block below, which queries it.
        this.databaseHelper = new PwdDatabaseHelper(this);
        // Binds the fields and presets the title, so it must run before a loaded row overwrites
        // them.
        initUI();

        // These lookups resolve the same views that initUI stored in fields; here they only
        // receive the regular font.
        EditText title = (EditText) findViewById(R.id.title);
        CommonUtils.setRegularFont(title, this);
        EditText company = (EditText) findViewById(R.id.company);
        CommonUtils.setRegularFont(company, this);
        EditText webpage = (EditText) findViewById(R.id.webpage);
        CommonUtils.setRegularFont(webpage, this);
        EditText ph_no = (EditText) findViewById(R.id.ph_no);
        CommonUtils.setRegularFont(ph_no, this);
        EditText member_name = (EditText) findViewById(R.id.member_name);
        CommonUtils.setRegularFont(member_name, this);
        EditText member_from = (EditText) findViewById(R.id.member_from);
        CommonUtils.setRegularFont(member_from, this);
        EditText expiration_date = (EditText) findViewById(R.id.expiration_date);
        CommonUtils.setRegularFont(expiration_date, this);
        EditText password = (EditText) findViewById(R.id.password);
        CommonUtils.setRegularFont(password, this);
        EditText note = (EditText) findViewById(R.id.note);
        CommonUtils.setRegularFont(note, this);
        TextView labelA = (TextView) findViewById(R.id.a);
        CommonUtils.setRegularFont(labelA, this);
        TextView labelB = (TextView) findViewById(R.id.b);
        CommonUtils.setRegularFont(labelB, this);
        TextView labelC = (TextView) findViewById(R.id.c);
        CommonUtils.setRegularFont(labelC, this);
        TextView labelD = (TextView) findViewById(R.id.d);
        CommonUtils.setRegularFont(labelD, this);
        TextView labelE = (TextView) findViewById(R.id.e);
        CommonUtils.setRegularFont(labelE, this);
        TextView labelF = (TextView) findViewById(R.id.f);
        CommonUtils.setRegularFont(labelF, this);
        TextView labelG = (TextView) findViewById(R.id.g);
        CommonUtils.setRegularFont(labelG, this);
        TextView labelH = (TextView) findViewById(R.id.h);
        CommonUtils.setRegularFont(labelH, this);
        TextView labelI = (TextView) findViewById(R.id.i);
        CommonUtils.setRegularFont(labelI, this);

        // Any extras at all switch to update mode; Bundle.getInt returns 0 when "rowId" is absent.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isUpdate = true;

            int key = extras.getInt("rowId"); // get entry key
            Cursor rowData = databaseHelper.selectRow(key, "pw_manager_member");
            // The selected row is read by column position, so the cursor is first moved onto it.
            rowData.moveToFirst();

            // The count walks the columns in table order: 0 id, 1 title, 2 company, 3 webpage, 4
            // phone, 5 member name, 6 member from, 7 expiration date, 8 password, 9 note, 10
            // reference. Reordering the table columns breaks this mapping.
            int count = 0;
            rowId = rowData.getString(count++);
            etxtTitle.setText(rowData.getString(count++));
            etxtCompany.setText(rowData.getString(count++));
            etxtWebpage.setText(rowData.getString(count++));
            etxtPhno.setText(rowData.getString(count++));
            etxtMemberName.setText(rowData.getString(count++));
            etxtMemberFrom.setText(rowData.getString(count++));
            etxtExpDate.setText(rowData.getString(count++));

            // password
            String pwdStr = rowData.getString(count++);
            // An empty stored password skips decryption and leaves the field blank.
            if (!pwdStr.isEmpty()) {
                LogInHelper loginHelper = new LogInHelper();
                // The stored value is the Base64 text of the ciphertext that the save path writes,
                // and decryptData turns it back into plain text.
                final String pwd = loginHelper.decryptData(pwdStr, this);
                etxtPwd.setText(pwd);
            }

            etxtNote.setText(rowData.getString(count++));
            // The reference is saved as text via Integer.toString, so it is parsed back into an
            // int here.
            reference = Integer.parseInt(rowData.getString(count++));

            if (!rowData.isClosed()) {
                rowData.close();
            }
        }

        // pwd gen settings alert
        findViewById(R.id.pwd_manager_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the password generator; its result comes back through onActivityResult
                // under PASSWORD_RETURN_CODE.
                Intent intent = new Intent(MemberType.this, PwdGenSettingsAlert.class);
                startActivityForResult(intent, PASSWORD_RETURN_CODE);
            }
        });

        // show password while the button is held
        findViewById(R.id.show_pwd).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down and move events show the password as plain text, while release or cancel
                // masks it again. Returning true consumes the touch so the button gets no click.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    etxtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    etxtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                return true;
            }
        });

    }

    private void initUI() {
        etxtTitle = (EditText) findViewById(R.id.title);
        etxtCompany = (EditText) findViewById(R.id.company);
        etxtWebpage = (EditText) findViewById(R.id.webpage);
        etxtPhno = (EditText) findViewById(R.id.ph_no);
        etxtMemberName = (EditText) findViewById(R.id.member_name);
        etxtMemberFrom = (EditText) findViewById(R.id.member_from);
        etxtExpDate = (EditText) findViewById(R.id.expiration_date);
        etxtPwd = (EditText) findViewById(R.id.password);
        etxtNote = (EditText) findViewById(R.id.note);

        // New entries start with the member label as title; edit mode replaces it with the stored
        // title.
        etxtTitle.setText(getString(R.string.nfc_member));
    }

    /**
     * Create the options menu
     *
     * @param menu The options menu
     * @return true
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // In this menu, the item with id change_pwd_gen_settings triggers the save path in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.pwd_gen_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Save path: gather, encrypt, validate, write, then close.
        if (id == R.id.change_pwd_gen_settings) {
            String titleStr = etxtTitle.getText().toString();
            String companyStr = etxtCompany.getText().toString();
            String webpageStr = etxtWebpage.getText().toString();
            String phNoStr = etxtPhno.getText().toString();
            String memberNameStr = etxtMemberName.getText().toString();
            String memberFromStr = etxtMemberFrom.getText().toString();
            String expDateStr = etxtExpDate.getText().toString();
            String pwdStr = etxtPwd.getText().toString();
            String noteStr = etxtNote.getText().toString();

            // --- crypt pwd ---//
            byte[] ciphertext = encryptPassword(pwdStr);

            // Member name and member-from are required. The dialog's only button just closes it,
            // and returning false keeps the form open with its text intact.
            if (memberNameStr.isEmpty() || memberFromStr.isEmpty()) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.pass_empty)
                        .setMessage(R.string.pass_member)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .show();
                return false;
            }
            // With no ciphertext nothing is written, and the user stays on the form.
            if (ciphertext == null) {
                Toast.makeText(this, R.string.pass_encrypt_error, Toast.LENGTH_LONG).show();
                return false;
            }

            // Update mode changes the member row keyed by rowId and then mirrors fields into the
            // items row keyed by reference.
            if (isUpdate) {
                // base64 encrypted password
                this.databaseHelper.updatePMMemberRecord(titleStr, companyStr, webpageStr, phNoStr, memberNameStr,
                        memberFromStr, expDateStr, Base64.encodeToString(ciphertext, Base64.DEFAULT), noteStr, rowId);
                // Only title and account are copied to the items row; the other fields live only
                // in the member row.
                this.databaseHelper.updateItem(reference, "pw_manager_items", "title", titleStr);
                this.databaseHelper.updateItem(reference, "pw_manager_items", "account", memberNameStr);
                Intent intent = getIntent();
                // RESULT_OK tells MemberTypeView that the edit was saved.
                setResult(RESULT_OK, intent);
            } else {
                // The items row is inserted first so that its returned id can be stored as the
                // member row's reference. This local is separate from the reference field.
                int reference = this.databaseHelper.savePwManItem(titleStr, getString(R.string.nfc_member), memberNameStr);
                // The password is stored as Base64 text of the ciphertext, the form onCreate
                // expects when decrypting.
                this.databaseHelper.savePwManMember(titleStr, companyStr, webpageStr, phNoStr, memberNameStr, memberFromStr,
                        expDateStr, Base64.encodeToString(ciphertext, Base64.DEFAULT), noteStr, Integer.toString(reference));
                Toast.makeText(this, R.string.item_saved, Toast.LENGTH_SHORT).show();
                Intent intent = getIntent();
                setResult(RESULT_OK, intent);
            }
            // Both branches close the form once their writes are done.
            finish();
            return true;


            // handle home button to finish viewer
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }

        // Items not handled here go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // password generator inputDialog
        if (requestCode == PASSWORD_RETURN_CODE && resultCode == RESULT_OK) {
            etxtPwd.setText(data.getStringExtra("password"));
        }
    }

    /**
     * Reads the Base64 key text from the file "key", decodes it, wraps the bytes as an AES key and
     * encrypts the password with EncryptionTools. It returns null instead of throwing when the
     * file read or the encryption fails.
     */
    private byte[] encryptPassword(String password) {

        FileOperations fileOperations = new FileOperations(this);
        String fileKey = null;
        try {
            fileKey = fileOperations.openFile("key");
        } catch (IOException e1) {
            // A read failure is only logged; fileKey stays null, so the method returns null below.
            e1.printStackTrace();
        }
        if (fileKey == null) {
            return null;
        }
        byte[] encodedKey = Base64.decode(fileKey, Base64.DEFAULT);
        // The whole decoded byte array is used as the key material.
        SecretKeySpec originalKey = new SecretKeySpec(encodedKey, 0, encodedKey.length,
                "AES");

        byte[] ciphertext = null;
        EncryptionTools encryptionTools = new EncryptionTools();
        try {
            ciphertext = encryptionTools.encryptData(originalKey, password);
        } catch (InvalidKeyException | BadPaddingException | IllegalBlockSizeException | NoSuchPaddingException | NoSuchAlgorithmException e) {
            // Any of these exceptions is logged and leaves ciphertext null, which makes the caller
            // abort the save.
            e.printStackTrace();
        }

        return ciphertext;
    }
}
