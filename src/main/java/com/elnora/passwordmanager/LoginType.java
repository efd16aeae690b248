/*
 * Lets the user create or edit one login entry: title, username, password, URL and note. If the
 * launching intent carries any extras, onCreate switches to edit mode. It loads the row from
 * "pw_manager_login" by the "rowId" extra, decrypts the stored password through LogInHelper, and
 * fills the fields. Saving from the options menu encrypts the password with the AES key read from
 * the "key" file and Base64-encodes it. It then either updates the login row and its linked
 * "pw_manager_items" row, or inserts a new item row and a login row that points back to it.
 * PwdGenSettingsAlert can supply a generated password through onActivityResult.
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

public class LoginType extends ActionBarActivity {

	private PwdDatabaseHelper databaseHelper;
	private EditText etxtTitle;
	private EditText etxtUsername;
	private EditText etxtPwd;
	private EditText etxtUrl;
	private EditText etxtNote;
	/**
	 * Set to true only when extras are present; it decides whether saving updates existing rows or
	 * inserts new ones.
	 */
	private Boolean isUpdate = false;
	/**
	 * Id from the first column of the loaded login row, passed back to updatePMLoginRecord so the
	 * same row is overwritten.
	 */
	private String rowId;
	/**
	 * Id of the linked row in "pw_manager_items", read from the login row's last column; the
	 * update path uses it to keep that row's title and account in step.
	 */
	private int reference;
	/**
	 * Request code that matches the generated-password result in onActivityResult.
	 */
	private static final int PASSWORD_RETURN_CODE = 1;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_strg_login);
		setTitle("");

		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);

		TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		String TITLE = getString(R.string.loginButton);
		mTitle.setText(TITLE);
		CommonUtils.setBoldFont(mTitle, LoginType.this);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		databaseHelper = new PwdDatabaseHelper(LoginType.this);
		initUI();

		Bundle extras = getIntent().getExtras();
		// Any extras bundle turns on edit mode; Bundle.getInt yields 0 when "rowId" is absent.
		if (extras != null) {
			isUpdate = true;
			int key = extras.getInt("rowId");
			// get the login record and show it for editing
			Cursor rowData = databaseHelper.selectRow(key,
					"pw_manager_login");
			rowData.moveToFirst();
			// Columns are read by position in this order: id, title, username, encrypted password,
			// URL, note, reference. The index steps must follow the table's column order.
			int index = 0;
			rowId = rowData.getString(index);
			index++;
			etxtTitle.setText(rowData.getString(index));
			index++;
			etxtUsername.setText(rowData.getString(index));
			index++;
			String pwdStr = rowData.getString(index);
			// An empty stored password skips decryption and leaves the password field blank.
			if (!pwdStr.isEmpty()) {
				LogInHelper loginHelper = new LogInHelper();
				String pwd = loginHelper.decryptData(pwdStr, LoginType.this);
				etxtPwd.setText(pwd);
			}

			index++;
			etxtUrl.setText(rowData.getString(index));
			index++;
			etxtNote.setText(rowData.getString(index));
			index++;
			// The reference is stored as text; a non-numeric value makes parseInt throw
			// NumberFormatException.
			reference = Integer.parseInt(rowData.getString(index));
			if (!rowData.isClosed()) {
				rowData.close();
			}
		}

		findViewById(R.id.pwd_manager_settings).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(LoginType.this,
								PwdGenSettingsAlert.class);
						startActivityForResult(intent,
								PASSWORD_RETURN_CODE);

					}
				});

		// Press-and-hold reveal: any event other than UP or CANCEL shows the password in plain
		// text, and releasing masks it again. Returning true consumes the touch.
		findViewById(R.id.show_pwd).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					etxtPwd.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					etxtPwd.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				return true;
			}
		});

	}

	/**
	 * Binds the five fields and pre-fills the title with the login label. onCreate calls this
	 * before loading a record, so an edited record's own title replaces the label.
	 */
	private void initUI() {
		String TITLE = getString(R.string.loginButton);
		etxtTitle = (EditText) findViewById(R.id.title);
		etxtUsername = (EditText) findViewById(R.id.username);
		etxtPwd = (EditText) findViewById(R.id.password);
		etxtUrl = (EditText) findViewById(R.id.url);
		etxtNote = (EditText) findViewById(R.id.note);

		etxtTitle.setText(TITLE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pwd_gen_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		// This menu item acts as the save action.
		if (id == R.id.change_pwd_gen_settings) {
			String titleStr = etxtTitle.getText().toString();
			String usernameStr = etxtUsername.getText().toString();
			String pwdStr = etxtPwd.getText().toString();
			String urlStr = etxtUrl.getText().toString();
			String noteStr = etxtNote.getText().toString();

			byte[] ciphertext = encryptPassword(pwdStr);
			if(usernameStr.isEmpty() || pwdStr.isEmpty()){
				new AlertDialog.Builder(LoginType.this)
				.setTitle(R.string.pass_empty)
				.setMessage(R.string.pass_user)
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setIconAttribute(android.R.attr.alertDialogIcon)
				.show();
				return false;
			}
			// A null result means the key file could not be read or encryption threw.
			if (ciphertext == null) {
				Toast.makeText(this, R.string.pass_encrypt_error, Toast.LENGTH_LONG).show();
				return false;
			}
			// Edit path: the new title and username are also copied into the linked item row, so
			// the list entry matches the login details.
			if (isUpdate) {
				databaseHelper.updatePMLoginRecord(titleStr, usernameStr,
						Base64.encodeToString(ciphertext, Base64.DEFAULT),
						urlStr, noteStr, rowId);
				databaseHelper.updateItem(reference,
						"pw_manager_items", "title", titleStr);
				databaseHelper.updateItem(reference,
						"pw_manager_items", "account",
						usernameStr);
				Intent intent = getIntent();
				setResult(RESULT_OK, intent);
			} else {
				String TITLE = getString(R.string.loginButton);
				// Insert path: the item row is saved first, and its returned id is stored as text
				// in the login row to link the two tables. This local variable shadows the field.
				int reference = databaseHelper.savePwManItem(titleStr, TITLE,
						usernameStr);

				databaseHelper.savePwManLogins(titleStr, usernameStr,
						Base64.encodeToString(ciphertext, Base64.DEFAULT),
						urlStr, noteStr, Integer.toString(reference));

				Toast.makeText(LoginType.this, R.string.item_saved,
						Toast.LENGTH_SHORT).show();
				Intent intent = getIntent();
				setResult(RESULT_OK, intent);
			}
			finish();
			return true;
		}
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == PASSWORD_RETURN_CODE){
			if(resultCode == RESULT_OK){
				// The generated password arrives under the "password" extra.
				etxtPwd.setText(data.getStringExtra("password"));
			}
		}
	}
	
	/**
	 * Reads the Base64 key text from the "key" file, decodes all of its bytes into an AES
	 * SecretKeySpec, and encrypts with EncryptionTools. It returns null if the file read gives
	 * null, since an IOException leaves fileKey null, or if encryption throws.
	 */
	private byte[] encryptPassword(String password){

		FileOperations fileOperations = new FileOperations(this);
		String fileKey = null;

		try {
			fileKey = fileOperations.openFile("key");
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (fileKey == null) {
			return null;
		}

		byte[] encodedKey     = Base64.decode(fileKey, Base64.DEFAULT); 
		SecretKeySpec originalKey = new SecretKeySpec(encodedKey, 0, encodedKey.length, "AES");
		byte[] ciphertext = null;
		EncryptionTools encryptionTools = new EncryptionTools();
		
		try {
			ciphertext = encryptionTools.encryptData(originalKey, password);
			
		} catch (InvalidKeyException | BadPaddingException
				| IllegalBlockSizeException | NoSuchPaddingException
				| NoSuchAlgorithmException e) {
			
			e.printStackTrace();
		}
		
		return ciphertext;
	}
}
