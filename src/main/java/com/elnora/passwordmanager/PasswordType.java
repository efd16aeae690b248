/*
 * Form for creating or editing a single web login entry made of URL, username, password, title and
 * note. When the starting intent has no extras it saves a new entry; when it has extras it fills
 * the fields and keeps the row id and reference so that saving updates the existing rows. Saving
 * is triggered by the change_pwd_gen_settings menu item. It validates the fields, encrypts the
 * password with an AES key read from a file named "key", stores the Base64 ciphertext through
 * PwdDatabaseHelper, then returns RESULT_OK and finishes. A settings icon opens
 * PwdGenSettingsAlert, whose "password" result replaces the password field.
 */
package com.elnora.passwordmanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.prilalia.utils.EncryptionTools;
import com.prilalia.utils.FileOperations;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class PasswordType extends ActionBarActivity {

    private PwdDatabaseHelper databaseHelper;
    /**
     * Set in onCreate whenever the starting intent carries any extras, and decides whether saving
     * updates existing rows or inserts new ones.
     */
    private Boolean isUpdate = false;
    /**
     * Id of the pw_manager_items row being edited, parsed from the "reference" extra, and
     * meaningful only when isUpdate is true.
     */
    private int reference;

    /**
     * Request code for PwdGenSettingsAlert, checked in onActivityResult.
     */
    private static final int PASSWORD_RETURN_CODE= 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pwd_strg_site);

        setTitle("");
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.pass_web);
        CommonUtils.setBoldFont(mTitle,this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        databaseHelper = new PwdDatabaseHelper(this);

        EditText roww = (EditText) findViewById(R.id.rowId);
        CommonUtils.setRegularFont(roww,this);

        EditText etUrll = (EditText) findViewById(R.id.urlValue);
        CommonUtils.setRegularFont(etUrll,this);

        EditText etUsernamee = (EditText) findViewById(R.id.username);
        CommonUtils.setRegularFont(etUsernamee,this);

        EditText passwordd = (EditText) findViewById(R.id.password);
        CommonUtils.setRegularFont(passwordd,this);

        EditText etTitlee = (EditText) findViewById(R.id.title);
        // New entries start with this preset title; in update mode the "title" extra below
        // overwrites it.
        etTitlee.setText(getString(R.string.nfc_web_log));
        CommonUtils.setRegularFont(etTitlee,this);

        EditText etNotee = (EditText) findViewById(R.id.note);
        CommonUtils.setRegularFont(etNotee,this);

        TextView titlee = (TextView) findViewById(R.id.titlee);
        CommonUtils.setRegularFont(titlee,this);

        TextView usernamee = (TextView) findViewById(R.id.usernamee);
        CommonUtils.setRegularFont(usernamee,this);

        TextView urll = (TextView) findViewById(R.id.urll);
        CommonUtils.setRegularFont(urll,this);

        TextView notee = (TextView) findViewById(R.id.notee);
        CommonUtils.setRegularFont(notee,this);

        TextView passworddd = (TextView) findViewById(R.id.passwordd);
        CommonUtils.setRegularFont(passworddd,this);

        Bundle extras = getIntent().getExtras();

        // The mere presence of a Bundle selects edit mode; a missing key inside it yields null,
        // which leaves that field empty.
        if (extras != null) {
            isUpdate=true;

            final EditText row = (EditText) findViewById(R.id.rowId);
            final EditText etUrl = (EditText) findViewById(R.id.urlValue);
            final EditText etUsername = (EditText) findViewById(R.id.username);
            final EditText password = (EditText) findViewById(R.id.password);
            final EditText etTitle = (EditText) findViewById(R.id.title);
            final EditText etNote = (EditText) findViewById(R.id.note);

            String rowId=extras.getString("rowId");
            String url = extras.getString("url");
            String user = extras.getString("user");
            String pwd = extras.getString("password");
            String notes = extras.getString("note");
            String title = extras.getString("title");
            // "reference" must be a decimal integer string; a missing or non-numeric value throws
            // NumberFormatException here and onCreate fails.
            reference=Integer.parseInt(extras.getString("reference"));

            row.setText(rowId);
            etUrl.setText(url);
            password.setText(pwd);
            etUsername.setText(user);
            etTitle.setText(title);
            etNote.setText(notes);
        }

        // This is the same view as the password EditText, looked up as a TextView only so that its
        // input type can be switched.
        final TextView pwdView = (TextView) findViewById(R.id.password);
        ImageView button =(ImageView)findViewById(R.id.show_pwd);
        ImageView pwdSettings = (ImageView)findViewById(R.id.pwd_manager_settings);

        pwdSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PasswordType.this, PwdGenSettingsAlert.class);
                startActivityForResult(intent, PASSWORD_RETURN_CODE);
            }
        });

        button.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Down and move events show the text, and up or cancel masks it again, so the
                // password is visible only while a finger holds the icon. Returning true consumes
                // every event, so the ImageView never sees a click.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    pwdView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    pwdView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }

                return true;
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pwd_gen_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // This menu item acts as the save action. It encrypts first, but the ciphertext is used
        // only if the checks below pass.
        if (id == R.id.change_pwd_gen_settings) {
            final EditText etUrl = (EditText) findViewById(R.id.urlValue);
            final EditText etUsername = (EditText) findViewById(R.id.username);
            final EditText password = (EditText) findViewById(R.id.password);
            final EditText etTitle = (EditText) findViewById(R.id.title);
            final EditText etNote = (EditText) findViewById(R.id.note);

            byte[] ciphertext = encryptPassword(password.getText().toString());

            String url = etUrl.getText().toString();
            String user = etUsername.getText().toString();
            String title = etTitle.getText().toString();
            String note = etNote.getText().toString();

            // URL, username and password are required, while title and note may be empty;
            // whitespace-only text counts as filled because isEmpty checks length only.
            if(url.isEmpty() || user.isEmpty() || password.getText().toString().isEmpty()) {
                new AlertDialog.Builder(this).setTitle(R.string.pass_empty).setMessage(R.string.pass_url).
                        setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setIconAttribute(android.R.attr.alertDialogIcon).show();
                // Returning false without finishing keeps the screen open with whatever the user
                // typed.
                return false;
            }
            // A null ciphertext means encryptPassword either could not read the key file or caught
            // an encryption exception.
            if (ciphertext == null) {
                Toast.makeText(this, R.string.pass_encrypt_error, Toast.LENGTH_LONG).show();
                return false;
            }
            if(isUpdate){
                final EditText row = (EditText) findViewById(R.id.rowId);
                String itemId = row.getText().toString();
                // The password record is found by the text of the rowId field. The
                // pw_manager_items row with id reference then has its title and account columns
                // kept in step with the edited values.
                databaseHelper.updatePwdRecord(url,user,Base64.encodeToString(ciphertext, Base64.DEFAULT)," "," ",itemId,title,note);
                databaseHelper.updateItem(reference,"pw_manager_items","title",title);
                databaseHelper.updateItem(reference,"pw_manager_items","account",user);

                Intent intent = getIntent();
                // RESULT_OK is what makes PasswordStorageTypes finish too when it started this
                // screen.
                setResult(RESULT_OK, intent);
            }else{

                // The item row is inserted first because its returned id links the password data
                // row saved on the next line.
                int itemId = databaseHelper.savePwManItem(title,getBaseContext().getString(R.string.pass_web),user);
                databaseHelper.savePasswordData(url,user,Base64.encodeToString(ciphertext, Base64.DEFAULT)," "," ",title,note,itemId);

                Toast.makeText(this, R.string.item_saved, Toast.LENGTH_SHORT).show();

                Intent intent = getIntent();
                setResult(RESULT_OK, intent);
            }

            // After finishing, control still reaches the switch below; this id is not home, so it
            // falls to the default branch and the superclass.
            this.finish();
        }

        boolean result = true;

        // respond to menu item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                // If we did not handle it, call super
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PASSWORD_RETURN_CODE) {
            if (resultCode == RESULT_OK) {
                // On RESULT_OK, data is expected to be non-null and to carry a "password" string.
                String pwd = data.getStringExtra("password");
                final EditText password = (EditText) findViewById(R.id.password);
                password.setText(pwd);
            }
        }
    }

    private byte[] encryptPassword(String password)
    {
        // The key file is expected to hold Base64 text of the raw key bytes.
        FileOperations fileOperations = new FileOperations(this);
        String fileKey = null;

        try {
            fileKey = fileOperations.openFile("key");
        } catch (IOException e) { e.printStackTrace(); }

        if (fileKey == null) {
            // The caller treats null as failure and shows the pass_encrypt_error toast.
            return null;
        }

        byte[] encodedKey =  Base64.decode(fileKey, Base64.DEFAULT);
        // Every decoded byte becomes AES key material, from offset 0 to the full length.
        SecretKeySpec originalKey = new SecretKeySpec(encodedKey, 0, encodedKey.length, "AES");

        byte[] ciphertext = null;
        EncryptionTools encryptionTools = new EncryptionTools();

        try {
            ciphertext = encryptionTools.encryptData(originalKey, password);
        } catch (InvalidKeyException |BadPaddingException|IllegalBlockSizeException|NoSuchPaddingException|NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return ciphertext;
    }
}
