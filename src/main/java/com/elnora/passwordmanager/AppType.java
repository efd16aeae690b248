/*
 * Screen for creating or editing a stored login tied to an installed app. `onCreate` picks the
 * mode from the launching intent's extras. A "keyboard" extra starts a new entry, optionally with
 * the app already chosen. Any other extras open an existing record, and the field `isUpdate`
 * records that choice. The app choice and generated passwords come back through `onActivityResult`
 * and fill the same fields. The save menu action later reads those fields. It encrypts the
 * password with the key from the "key" file, then either updates the record or inserts a new item
 * plus its password row, and finishes with RESULT_OK.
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * State shared between `onCreate`, `onActivityResult` and the save action: `isUpdate` picks insert
 * versus update, `reference` is the item id used for updates, and `appNameReturn` and
 * `appPkgReturn` hold the chosen app.
 */
public class AppType extends ActionBarActivity {
    /**
     * Request codes that let `onActivityResult` tell the password generator's result apart from
     * the app picker's.
     */
    private static final int PASSWORD_RETURN_CODE = 1;
    private static final int CHOOSE_APP_RETURN = 2;
    private Boolean isUpdate = false;
    private PwdDatabaseHelper databaseHelper;
    private int reference;
    /**
     * Starting as empty strings makes the save check's `appPkgReturn.isEmpty()` block saving until
     * an app has been chosen. Example: a new entry with no app picked shows the "pass_empty"
     * dialog and returns false.
     */
    private String appNameReturn = "";
    private String appPkgReturn = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pwd_strg_app);
        setTitle("");
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.nfc_app_log);
        CommonUtils.setBoldFont(mTitle, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        databaseHelper = new PwdDatabaseHelper(this);
        EditText etUsernamee = (EditText) findViewById(R.id.username);
        CommonUtils.setRegularFont(etUsernamee, this);
        EditText passwordd = (EditText) findViewById(R.id.password);
        CommonUtils.setRegularFont(passwordd, this);
        EditText etTitlee=(EditText) findViewById(R.id.title);
        CommonUtils.setRegularFont(etTitlee, this);
        EditText etNotee= (EditText) findViewById(R.id.note);
        CommonUtils.setRegularFont(etNotee, this);
        Button riginalChooseApp=(Button) findViewById(R.id.originalChooseApp);
        CommonUtils.setRegularFont(riginalChooseApp, this);
        TextView titlee=(TextView) findViewById(R.id.titlee);
        CommonUtils.setRegularFont(titlee, this);
        TextView userr=(TextView) findViewById(R.id.user);
        CommonUtils.setRegularFont(userr, this);
        TextView pass=(TextView) findViewById(R.id.pass);
        CommonUtils.setRegularFont(pass, this);
        TextView app=(TextView) findViewById(R.id.app);
        CommonUtils.setRegularFont(app, this);
        TextView not=(TextView) findViewById(R.id.not);
        CommonUtils.setRegularFont(not, this);
        // With no extras at all, both branches are skipped and the screen stays in new-entry mode
        // with the app button visible.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Log.i("AppType", "has extras");
            Log.i("AppType", extras.getString("appName"));
            Log.i("AppType", extras.getString("appPkg"));
            //keyboard has been passed as extra
            if (getIntent().hasExtra("keyboard")) {
                Log.i("AppType", "has keyboard");
                appNameReturn = extras.getString("appName");
                appPkgReturn = extras.getString("appPkg");
                //if appname is set
                if(!appNameReturn.isEmpty()){
                    Log.i("AppType", "App y package"+appNameReturn+appPkgReturn);
                    TextView appNameView=(TextView) findViewById(R.id.appName);
                    appNameView.setText(appNameReturn);
                    LinearLayout appInfoContainer = (LinearLayout) findViewById(R.id.appInfo);
                    riginalChooseApp.setVisibility(View.GONE);
                    appInfoContainer.setVisibility(View.VISIBLE);
                }
            } else {
                // Update mode: every field is filled from the extras. The hidden row id is read
                // back on save to find the password record.
                isUpdate = true;
                EditText row = (EditText) findViewById(R.id.rowId);
                EditText etUsername = (EditText) findViewById(R.id.username);
                EditText password = (EditText) findViewById(R.id.password);
                EditText etTitle = (EditText) findViewById(R.id.title);
                EditText etNote = (EditText) findViewById(R.id.note);
                Button getAppButton = (Button) findViewById(R.id.originalChooseApp);
                TextView appNameContainer = (TextView) findViewById(R.id.appName);
                LinearLayout appInfoContainer = (LinearLayout) findViewById(R.id.appInfo);
                getAppButton.setVisibility(View.GONE);
                appInfoContainer.setVisibility(View.VISIBLE);
                String rowId = extras.getString("rowId");
                String user = extras.getString("user");
                String pwd = extras.getString("password");
                String notes = extras.getString("note");
                String title = extras.getString("title");
                appNameReturn = extras.getString("appName");
                appPkgReturn = extras.getString("appPkg");
                // The "reference" extra must be a decimal integer string; `Integer.parseInt`
                // throws on anything else. The parsed value is later used to update the matching
                // item's title and account.
                reference = Integer.parseInt(extras.getString("reference"));
                appNameContainer.setText(appNameReturn);
                row.setText(rowId);
                password.setText(pwd);
                etUsername.setText(user);
                etTitle.setText(title);
                etNote.setText(notes);

            }
        }
        final TextView pwdView = (TextView) findViewById(R.id.password);
        EditText title = (EditText)findViewById(R.id.title);
        // Only new entries get the default title. In update mode the title already set from the
        // extras is kept.
        if(!isUpdate) {
            title.setText(getString(R.string.nfc_app_log));
        }
        ImageView button = (ImageView) findViewById(R.id.show_pwd);
        ImageView pwdSettings = (ImageView) findViewById(R.id.pwd_manager_settings);
        // The password generator returns its result under `PASSWORD_RETURN_CODE`, which
        // `onActivityResult` copies into the password field.
        pwdSettings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(AppType.this, PwdGenSettingsAlert.class);
                startActivityForResult(intent, PASSWORD_RETURN_CODE);
            }
        });

        // show the password in clear text only while the button is held down
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any action other than ACTION_UP or ACTION_CANCEL, including DOWN and MOVE, shows
                // the text, so the password is hidden again when the finger lifts or the touch ends.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    pwdView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                }
                else {
                    pwdView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }


                // Returning true consumes the DOWN event, so this listener keeps receiving the
                // MOVE and UP events it needs to hide the password again.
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
        boolean ret;
        int id = item.getItemId();

        //respond to menu item selection
        if (id==R.id.change_pwd_gen_settings) {
            EditText etUsername = (EditText) findViewById(R.id.username);
            EditText password = (EditText) findViewById(R.id.password);
            EditText etTitle = (EditText) findViewById(R.id.title);
            EditText etNote = (EditText) findViewById(R.id.note);
            // Encryption runs before validation, but its result is only used once the required
            // fields pass. The null check below turns a missing key or a crypto failure into a
            // toast.
            byte[] ciphertext = encryptPassword(password.getText().toString());
            String user = etUsername.getText().toString();
            String title = etTitle.getText().toString();
            String note = etNote.getText().toString();
            // Only the app package, username and password are required; title and note may be
            // empty.
            if (appPkgReturn.isEmpty() || user.isEmpty() || password.getText().toString().isEmpty()) {
                new AlertDialog.Builder(this)
                        .setTitle(this.getString(R.string.pass_empty))
                        .setMessage(this.getString(R.string.pass_required))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })

                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .show();
                // Returning false keeps the activity open so the user can fill in the missing
                // fields.
                return false;
            }
            if (ciphertext == null) {
                Toast.makeText(this, R.string.pass_encrypt_error, Toast.LENGTH_LONG).show();
                return false;
            }

            //in update mode the existing record, identified by the row id, is updated
            if (isUpdate) {
                EditText row = (EditText) findViewById(R.id.rowId);
                String itemId = row.getText().toString();
                // The password is stored as Base64 ciphertext.
                databaseHelper.updatePwdRecord(" ", user, Base64.encodeToString(ciphertext, Base64.DEFAULT), appNameReturn, appPkgReturn, itemId, title, note);
                // The item row is updated separately so its title and account stay in step with
                // the edited password record.
                databaseHelper.updateItem(reference, "pw_manager_items", "title", title);
                databaseHelper.updateItem(reference, "pw_manager_items", "account", user);
                Intent intent = getIntent();
                setResult(RESULT_OK, intent);

            } else {

                // Inserts the item first, because its returned id links the password data saved
                // next to that item.
                int itemId = databaseHelper.savePwManItem(title,"Login",user);
                //save password to the database
                databaseHelper.savePasswordData(" ", user, Base64.encodeToString(ciphertext, Base64.DEFAULT), appNameReturn, appPkgReturn, title, note,itemId);
                Toast.makeText(this, R.string.item_saved, Toast.LENGTH_SHORT).show();
                // Returning the launching intent with RESULT_OK signals the caller that the data
                // changed.
                Intent intent = getIntent();
                setResult(RESULT_OK, intent);

            }
            // Finishes after both save paths and reports the event as handled.
            finish();
            return true;
        }

        if (id == android.R.id.home) {
            finish();
            ret = true;
        }
        else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PASSWORD_RETURN_CODE && resultCode == RESULT_OK) {
            String pwd = data.getStringExtra("password");
            EditText password = (EditText) findViewById(R.id.password);
            password.setText(pwd);
        }

        // A picked app replaces any earlier choice. The picker button is hidden and the name is
        // shown, matching the layout used in update mode.
        if (requestCode == CHOOSE_APP_RETURN && resultCode == RESULT_OK) {
            if(data!=null){
                appNameReturn=data.getStringExtra("appName");
                appPkgReturn=data.getStringExtra("appPkg");
                String appName = data.getStringExtra("appName");
                String appPkg = data.getStringExtra("appPkg");
                Button getAppButton = (Button) findViewById(R.id.originalChooseApp);
                getAppButton.setVisibility(View.GONE);
                TextView appNameContainer = (TextView) findViewById(R.id.appName);
                appNameContainer.setText(appNameReturn);
                LinearLayout appInfoContainer = (LinearLayout) findViewById(R.id.appInfo);
                appInfoContainer.setVisibility(View.VISIBLE);
            }

        }


    }
    /**
     * Encrypts with the AES key stored Base64-encoded in the file "key". A failed read or a crypto
     * exception is only printed; a missing key or an encryption error returns null.
     */
    private byte[] encryptPassword(String password) {
        FileOperations fileOperations = new FileOperations(this);
        String fileKey = null;
        try {
            fileKey = fileOperations.openFile("key");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (fileKey == null) {
            return null;
        }
        // The decoded bytes become the AES key as-is, so their length sets the key size. A length
        // AES does not accept surfaces in `encryptData` as `InvalidKeyException`, which is caught
        // below and yields null.
        byte[] encodedKey = Base64.decode(fileKey, Base64.DEFAULT);
        SecretKeySpec originalKey = new SecretKeySpec(encodedKey, 0, encodedKey.length, "AES");
        byte[] ciphertext = null;
        EncryptionTools encryptionTools = new EncryptionTools();

        try {
            ciphertext = encryptionTools.encryptData(originalKey, password);
        } catch (InvalidKeyException | NoSuchAlgorithmException | IllegalBlockSizeException | NoSuchPaddingException | BadPaddingException e) {
            e.printStackTrace();
        }

        return ciphertext;
    }

    /**
     * Public with a single `View` parameter, the signature Android requires for a click handler
     * named in a layout. The chosen app comes back under `CHOOSE_APP_RETURN`.
     */
    public void chooseApp(View view) {
        Intent intent = new Intent(this, appsList.class);
        startActivityForResult(intent, CHOOSE_APP_RETURN);
    }


}
