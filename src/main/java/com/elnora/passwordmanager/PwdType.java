/*
 * Creates or edits one stored password entry whose default title is the wifi password label. When
 * any extras are present it loads the row named by "rowId" from pw_manager_password, decrypts the
 * stored password with LogInHelper, and keeps the row id and its linked pw_manager_items reference
 * for saving later. The generator icon starts PwdGenSettingsAlert for a result and copies the
 * returned password into the field. The save menu item encrypts the password with an AES key read
 * from the "key" file and Base64-encodes the ciphertext. On an update it rewrites both tables;
 * otherwise it inserts an item and then a password row linked to the new item id. It then finishes
 * with RESULT_OK.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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

public class PwdType extends ActionBarActivity {

    /**
     * Must stay equal to the literal 1 passed to startActivityForResult for the generator, because
     * onActivityResult compares against this constant.
     */
    private static final int PASSWORD_RETURN_CODE = 1;
    private EditText etxtTitle, etxtPwd, etxtNote;
    private PwdDatabaseHelper databaseHelper;
    /**
     * Set when the activity starts with extras; it chooses update or insert when saving.
     */
    private Boolean isUpdate = false;
    /**
     * Id of the password row, read from column 0 as text and passed to updatePMPwdRecord.
     */
    private String rowId;
    /**
     * Id of the linked pw_manager_items row, read from column 4; it is updated alongside the
     * password row.
     */
    private int reference;

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pwd_strg_pwd);
        setTitle("");
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.wifi_pwd);
        CommonUtils.setBoldFont(mTitle, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        databaseHelper  = new PwdDatabaseHelper(this);

        // Must run before the extras block, because that block writes into the fields initUI
        // binds. The default title it sets is replaced when a row is loaded.
        initUI();

        EditText title = (EditText) findViewById(R.id.title);
        CommonUtils.setRegularFont(title, this);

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


        // Any non-null extras bundle counts as edit mode. getInt returns 0 if "rowId" is missing.
        Bundle extras = getIntent().getExtras();

        if(extras!=null){

            isUpdate = true;

            int rowId = extras.getInt("rowId");
            // Column layout used below: 0 is the id, 1 the title, 2 the encrypted password, 3 the
            // note, and 4 the item reference as decimal text.
            Cursor cursor = databaseHelper.selectRow(rowId, "pw_manager_password");

            cursor.moveToFirst();
            this.rowId  =   cursor.getString(0);
            etxtTitle.setText(cursor.getString(1));
            String pass = cursor.getString(2);

            // An empty stored password skips decryption and leaves the field blank.
            if(!pass.isEmpty()){

                LogInHelper logInHelper = new LogInHelper();
                String pwd = logInHelper.decryptData(pass, this);
                etxtPwd.setText(pwd);
            }
            etxtNote.setText(cursor.getString(3));
            // Column 4 must hold a decimal integer string, or parseInt throws here.
            reference   =   Integer.parseInt(cursor.getString(4));

            if (!cursor.isClosed())
                cursor.close();

        }

        View imgPwdGen = findViewById(R.id.pwd_manager_settings);

        imgPwdGen.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PwdType.this, (com.elnora.passwordmanager.PwdGenSettingsAlert.class));

                startActivityForResult(intent, 1);
            }
        });


        View imgPwdShow = findViewById(R.id.show_pwd);

        imgPwdShow.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The password is visible only while the icon is held. Lifting the finger or a
                // cancelled gesture switches back to masked input.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // hide your pass

                    etxtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                } else {

                    etxtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                }


                // Consuming the down event is what makes the view receive the later ACTION_UP or
                // ACTION_CANCEL for this gesture.
                return true;
            }
        });



    }


    private void initUI(){

        etxtTitle = (EditText) findViewById(R.id.title);
        etxtPwd = (EditText) findViewById(R.id.password);
        etxtNote = (EditText) findViewById(R.id.note);

        etxtTitle.setText(R.string.wifi_pwd);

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

        // This menu item works as Save.
        if(id == R.id.change_pwd_gen_settings){

            String title = etxtTitle.getText().toString();
            String pwd = etxtPwd.getText().toString();
            String note = etxtNote.getText().toString();

            // Encryption runs before the empty check, so a missing key file is only reported when
            // the password is not empty.
            byte[] encodedBytes = encryptPassword(pwd);


            if(pwd.isEmpty()||pwd.isEmpty()){

                new AlertDialog.Builder(this)
                        .setTitle(R.string.pass_empty)
                        .setMessage(R.string.pass_field)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                            }
                        })
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .show();
                // Returning false keeps the activity open so the user can type a password.
                return false;
            }else if(encodedBytes == null){
                Toast.makeText(this, R.string.pass_encrypt_error, Toast.LENGTH_LONG).show();
                return false;
            }else{

                if(isUpdate){

                    // Flag 0 is Base64.DEFAULT, the same flag encryptPassword uses to decode the
                    // key.
                    databaseHelper.
                            updatePMPwdRecord(title,  android.util.Base64.encodeToString(encodedBytes, 0), note, rowId);

                    // The items table mirrors the entry: the title goes to "title" and the note to
                    // "account".
                    databaseHelper.updateItem(reference, "pw_manager_items", "title", title);
                    databaseHelper.updateItem(reference, "pw_manager_items", "account", note);

                    Intent intent = getIntent();

                    setResult(Activity.RESULT_OK,intent);

                }else{

                    // The item row must be saved first, because its returned id becomes the
                    // reference stored with the password row.
                    int lastId = databaseHelper.savePwManItem(title, getBaseContext().getString(R.string.nfc_pass), note);

                    databaseHelper.savePwManPwds(title, android.util.Base64.encodeToString(encodedBytes, 0),
                            note, Integer.toString(lastId));

                    Toast.makeText(this, R.string.item_saved, Toast.LENGTH_SHORT).show();

                    Intent intent = getIntent();
                    setResult(Activity.RESULT_OK,intent);

                }

                // Finishing after either branch returns the starting intent with RESULT_OK;
                // PwdTypeView reacts to that by closing itself.
                finish();
            }
        }


        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Only the generator's result is handled. On RESULT_OK the generated text replaces
        // whatever is in the field.
        if (requestCode == PASSWORD_RETURN_CODE){

            if(resultCode == Activity.RESULT_OK){

                etxtPwd.setText(data.getStringExtra("password"));
            }

        }


    }

    /**
     * Reads the Base64 key text from the "key" file, decodes it into an AES key and encrypts
     * `pwd`. It returns null if the file read throws IOException or the cipher throws one of the
     * caught exceptions, and the caller treats that null as an encryption error.
     */
    private byte[] encryptPassword(String pwd){

        FileOperations fileOperations = new FileOperations(this);

        String key = null;

        try {
            key = fileOperations.openFile("key");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If reading the file failed, key is still null and nothing is encrypted.
        if (key == null) {
            return null;
        }
        byte[] keyDecoded  =   Base64.decode(key, 0);

        // The decoded key must be a valid AES length, or encryptData throws InvalidKeyException,
        // which is caught below and leads to null.
        SecretKeySpec originalKey = new SecretKeySpec(keyDecoded, 0, keyDecoded.length, "AES");

        byte[] encodedBytes	=	null;
        EncryptionTools encryptDecryptTool = new EncryptionTools();

        try {

            encodedBytes = encryptDecryptTool.encryptData(originalKey, pwd);
        } catch (InvalidKeyException | BadPaddingException
                | IllegalBlockSizeException | NoSuchPaddingException
                | NoSuchAlgorithmException e) {

            e.printStackTrace();
        }
        return encodedBytes;
    }


    

}
