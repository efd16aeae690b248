/*
 * Lets the user create or edit a stored database login and writes it, with its password encrypted,
 * to two tables through PwdDatabaseHelper. onCreate binds the fields via initUI. When the
 * launching intent carries extras, it fills them from the pw_manager_database row named by the
 * "rowId" extra, decrypting the stored password with LogInHelper. The save menu action checks the
 * required fields and encrypts the password with encryptPassword. It then either updates the
 * existing row and its linked pw_manager_items row, or inserts a new item row first and then a
 * database row that points at it. A generator screen can fill the password field through
 * onActivityResult.
 */
package com.elnora.passwordmanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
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

public class DatabaseType extends ActionBarActivity {

    /**
     * Request code for the password generator screen; onActivityResult only accepts a result
     * tagged with it.
     */
    private static final int PASSWORD_RETURN_CODE = 1;

	private EditText etxtTitle;
    private EditText etxtDBKind;
    private EditText etxtPort;
    private EditText etxtAccessId;
	private EditText etxtUsername;
	private EditText etxtPwd;
    private EditText etxtSid;
    private EditText etxtAlias;
    private EditText etxtConnOptions;
    private EditText etxtNote;

	private PwdDatabaseHelper databaseHelper;
	
	/**
	 * Set to true in onCreate whenever the launching intent has any extras; the save action then
	 * updates instead of inserting.
	 */
	private Boolean isUpdate = false;
	/**
	 * Primary key of the loaded pw_manager_database row, taken from its first column and passed to
	 * updatePMDBRecord on save.
	 */
	private String rowId;
    /**
     * Id of the linked pw_manager_items row, parsed from the last column of the loaded row; it is
     * used to update that item's title and account on save.
     */
    private int reference;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        String TITLE = getString(R.string.nfc_database);
		setContentView(R.layout.pwd_strg_db);
        // Clears the default activity title so only the custom TextView inside the toolbar shows
        // the screen name.
        setTitle("");
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(TITLE);
        CommonUtils.setBoldFont(mTitle,this);
        setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		databaseHelper = new PwdDatabaseHelper(this);
		// initUI must run before the edit-mode load below, which writes into the fields it binds.
		initUI();

        // Applies the regular font to every input and its label; these lookups return the same
        // views initUI already bound.
        EditText title = (EditText) findViewById(R.id.title);
        CommonUtils.setRegularFont(title,this);

        EditText database_kind = (EditText) findViewById(R.id.database_kind);
        CommonUtils.setRegularFont(database_kind,this);

        EditText database_port = (EditText) findViewById(R.id.database_port);
        CommonUtils.setRegularFont(database_port,this);

        EditText database_accessid = (EditText) findViewById(R.id.database_accessid);
        CommonUtils.setRegularFont(database_accessid,this);

        EditText username = (EditText) findViewById(R.id.username);
        CommonUtils.setRegularFont(username,this);

        EditText password = (EditText) findViewById(R.id.password);
        CommonUtils.setRegularFont(password,this);

        EditText database_sid = (EditText) findViewById(R.id.database_sid);
        CommonUtils.setRegularFont(database_sid,this);

        EditText database_alias = (EditText) findViewById(R.id.database_alias);
        CommonUtils.setRegularFont(database_alias,this);

        EditText database_conn_options = (EditText) findViewById(R.id.database_conn_options);
        CommonUtils.setRegularFont(database_conn_options,this);

        EditText note = (EditText) findViewById(R.id.note);
        CommonUtils.setRegularFont(note,this);

        TextView labelA = (TextView) findViewById(R.id.a);
        CommonUtils.setRegularFont(labelA,this);

        TextView labelB = (TextView) findViewById(R.id.b);
        CommonUtils.setRegularFont(labelB,this);

        TextView labelC = (TextView) findViewById(R.id.c);
        CommonUtils.setRegularFont(labelC,this);

        TextView labelD = (TextView) findViewById(R.id.d);
        CommonUtils.setRegularFont(labelD,this);

        TextView labelE = (TextView) findViewById(R.id.e);
        CommonUtils.setRegularFont(labelE,this);

        TextView labelF = (TextView) findViewById(R.id.f);
        CommonUtils.setRegularFont(labelF,this);

        TextView labelG = (TextView) findViewById(R.id.g);
        CommonUtils.setRegularFont(labelG,this);

        TextView labelH = (TextView) findViewById(R.id.h);
        CommonUtils.setRegularFont(labelH,this);

        TextView labelI = (TextView) findViewById(R.id.i);
        CommonUtils.setRegularFont(labelI,this);
        TextView labelJ = (TextView) findViewById(R.id.j);
        CommonUtils.setRegularFont(labelJ,this);



		// this will be the PM Id
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			isUpdate = true;
			// Bundle.getInt yields 0 when the key is absent, so extras without "rowId" still enter
			// edit mode, with key 0.
			int key = extras.getInt("rowId");

			// Columns are read by position, so this sequence must match the table's column order:
			// id, title, kind, port, access id, username, encrypted password, sid, alias,
			// connection options, note, item reference.
			Cursor c = databaseHelper.selectRow(key, "pw_manager_database");
			c.moveToFirst();
			int i = 0;
			
			rowId = c.getString(i++);
			etxtTitle.setText(c.getString(i++));
            etxtDBKind.setText(c.getString(i++));
            etxtPort.setText(c.getString(i++));
            etxtAccessId.setText(c.getString(i++));
			etxtUsername.setText(c.getString(i++));

            // decrypt the pwd
            String pwdStr = c.getString(i++);
            // An empty stored password skips decryption and leaves the password field blank.
            if (!pwdStr.isEmpty()) {
                LogInHelper loginHelper = new LogInHelper();
                String pwd = loginHelper.decryptData(pwdStr, this);
                etxtPwd.setText(pwd);
            }

            etxtSid.setText(c.getString(i++));
            etxtAlias.setText(c.getString(i++));
            etxtConnOptions.setText(c.getString(i++));
            etxtNote.setText(c.getString(i++));
            // Integer.parseInt throws NumberFormatException if this column does not hold a decimal
            // integer.
            reference = Integer.parseInt(c.getString(i++));
			
			if (!c.isClosed())
				c.close();
		}

		findViewById(R.id.pwd_manager_settings).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(DatabaseType.this,
								PwdGenSettingsAlert.class);
						// The generated password comes back through onActivityResult under
						// PASSWORD_RETURN_CODE.
						startActivityForResult(intent, PASSWORD_RETURN_CODE);
					}
				});

		// Any action other than up or cancel sets one input type, and release or cancel restores
		// the other, so the field changes only while the button is held; returning true consumes
		// the whole gesture.
		findViewById(R.id.show_pwd).setOnTouchListener(
				new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP
								|| event.getAction() == MotionEvent.ACTION_CANCEL)
							etxtPwd.setInputType(129);
						else
							etxtPwd.setInputType(145);
						return true;
					}
				});
	}

	/**
	 * Binds the ten input fields and prefills the title with the type's name, which the edit-mode
	 * load later overwrites.
	 */
	private void initUI() {
        etxtTitle = (EditText) findViewById(R.id.title);
        etxtDBKind = (EditText) findViewById(R.id.database_kind);
        etxtPort = (EditText) findViewById(R.id.database_port);
        etxtAccessId = (EditText) findViewById(R.id.database_accessid);
        etxtUsername = (EditText) findViewById(R.id.username);
        etxtPwd = (EditText) findViewById(R.id.password);
        etxtSid = (EditText) findViewById(R.id.database_sid);
        etxtAlias = (EditText) findViewById(R.id.database_alias);
        etxtConnOptions = (EditText) findViewById(R.id.database_conn_options);
        etxtNote = (EditText) findViewById(R.id.note);

		etxtTitle.setText(getString(R.string.nfc_database));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.pwd_gen_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.change_pwd_gen_settings) {
			String titleStr = etxtTitle.getText().toString();
            String dbKindStr = etxtDBKind.getText().toString();
            String portStr = etxtPort.getText().toString();
            String accessIdStr = etxtAccessId.getText().toString();
			String usernameStr = etxtUsername.getText().toString();
			String pwdStr = etxtPwd.getText().toString();
            String sidStr = etxtSid.getText().toString();
            String aliasStr = etxtAlias.getText().toString();
            String connOptStr = etxtConnOptions.getText().toString();
            String noteStr = etxtNote.getText().toString();
            // Encryption runs before the required-field check; its result is only used once that
            // check passes.
            byte[] ciphertext = encryptPassword(pwdStr);

            // Username, password, port and access id are required, while the other six fields may
            // be empty; the alert's button does nothing, and returning false keeps the screen open
            // for correction.
            if (usernameStr.isEmpty() || pwdStr.isEmpty() || portStr.isEmpty() || accessIdStr.isEmpty()) {
                // Tell the user that required fields are missing
                new AlertDialog.Builder(this)
                        .setTitle(R.string.pass_empty)
                        .setMessage(R.string.pass_item_required)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .show();

                return false;
            }
            // A null ciphertext means the key file could not be read or encryption threw, so
            // nothing is written and the screen stays open.
            if (ciphertext == null) {
                Toast.makeText(this, R.string.pass_encrypt_error, Toast.LENGTH_LONG).show();
                return false;
            }


			if (isUpdate) {
				// Updates the database row by its own key, then copies the title and username into
				// the linked item row so both tables show the same values.
				databaseHelper.updatePMDBRecord(titleStr, dbKindStr, portStr, accessIdStr, usernameStr,
                        Base64.encodeToString(ciphertext, 0), sidStr, aliasStr, connOptStr, noteStr, rowId);
                databaseHelper.updateItem(reference, "pw_manager_items", "title", titleStr);
                databaseHelper.updateItem(reference, "pw_manager_items", "account", usernameStr);
				Intent intent = getIntent();
				// RESULT_OK is what DatabaseTypeView waits for before showing its saved message
				// and closing itself.
				setResult(RESULT_OK, intent);
			} else {
				// The item row is written first because its returned id is stored, as text, in the
				// new database row's reference column; this local hides the field of the same
				// name.
				int reference = databaseHelper.savePwManItem(titleStr, getString(R.string.nfc_database), usernameStr);
                databaseHelper.savePwManDB(titleStr, dbKindStr, portStr, accessIdStr, usernameStr,
                        Base64.encodeToString(ciphertext, 0), sidStr, aliasStr, connOptStr, noteStr,
                        Integer.toString(reference));
                // Only the insert path shows a toast here; after an update the calling view shows
                // its own.
                Toast.makeText(this, R.string.item_saved, Toast.LENGTH_SHORT)
						.show();
				Intent intent = getIntent();
				setResult(RESULT_OK, intent);
			}

			finish();
			return true;
		}
		
		if (id == android.R.id.home) {
			// Leaves without saving or setting a result, so the caller receives RESULT_CANCELED.
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PASSWORD_RETURN_CODE
				&& resultCode == RESULT_OK) {
			// Replaces whatever was typed with the password from the generator's "password" extra.
			etxtPwd.setText(data.getStringExtra("password"));
		}
	}
	
	/**
	 * Encrypts a password with the AES key kept Base64-encoded in the app file "key". It returns
	 * the ciphertext, or null when reading the file throws, the read yields null, or encryption
	 * throws.
	 */
	private byte[] encryptPassword(String password){
		String keyStr = null;
		FileOperations fileOperations = new FileOperations(this);
		try {
			keyStr = fileOperations.openFile("key");
		} catch (IOException e1) {
			e1.printStackTrace();
		} 
		if (keyStr == null) {
			return null;
		}
		// The decoded bytes, whatever their length, are wrapped directly as the AES key.
		byte[] decodedKey = Base64.decode(keyStr, Base64.DEFAULT);
		SecretKeySpec originalKey = new SecretKeySpec(decodedKey, 0,
				decodedKey.length, "AES");

		byte[] ciphertext = null;
		EncryptionTools encryptionTools = new EncryptionTools();
		try {
			ciphertext = encryptionTools.encryptData(originalKey, password);
		} catch (InvalidKeyException | NoSuchAlgorithmException
				| IllegalBlockSizeException | NoSuchPaddingException
				| BadPaddingException e) {
			// Each listed encryption exception is only printed, which leaves ciphertext null for
			// the caller to reject.
			e.printStackTrace();
		}

		return ciphertext;
	}
}
