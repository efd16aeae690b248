/*
 * Adds a router entry or edits an existing one. When the activity is started with extras, onCreate
 * loads that router row and decrypts its three password columns into the fields. The save menu
 * item checks the required fields and encrypts each password with the AES key read from the "key"
 * file. It then either updates the router row and its pw_manager_items row, or inserts a new item
 * row followed by a router row that points to it. The three generate buttons start
 * PwdGenSettingsAlert, each with its own request code, and onActivityResult puts the returned
 * "password" extra into the matching field.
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

//This activity adds a new router entry to the password manager or edits an existing one
public class RouterType extends ActionBarActivity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Request codes for the password generator; the code a result comes back with decides which of
	 * the three password fields receives it.
	 */
	private static final int PASSWORD_RETURN_CODE = 1;
	private static final int NW_PWD_RETURN_CODE = 2;
	private static final int PWD_ATTACH_RETURN_CODE = 3;

	private PwdDatabaseHelper pwdDatabase;
	/**
	 * Set only when the activity starts with extras; it chooses between the update and insert
	 * branches on save.
	 */
	private Boolean isUpdate = false;
	/**
	 * Id of the loaded router row, passed to updatePMRouterRecord; unused for new entries.
	 */
	private String rowId;
	/**
	 * Id of the pw_manager_items row belonging to this router, used on update to keep that row's
	 * title and account in step.
	 */
	private int reference;
	private EditText etxtTitle, etxtBSName, etxtBSPwd, etxtServerIp, etxtAirportId, etxtNwName, etxtNwSecurity, etxtNwPwd, etxtPwdAttachedStorage, etxtNote;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_strg_router);
		setTitle("");
		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		mTitle.setText(R.string.nfc_router);
		CommonUtils.setBoldFont(mTitle, this);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		pwdDatabase = new PwdDatabaseHelper(this);
		initUI();

		// "rowId" is the pw_manager_items id that RouterTypeView was opened with; the router row
		// is found by its reference column.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Any extras switch to edit mode; if "rowId" itself is absent, getInt returns 0.
			isUpdate = true;
			Cursor cursor = pwdDatabase.selectRow(extras.getInt("rowId"), "pw_manager_router");
			cursor.moveToFirst();
			// id, title, base station name, password, server ip, airport id, network name,
			// network security, network password, attached storage password, note, reference
			int index = 0;
			// Columns are read by position with a running index, so the order of these calls must
			// match the table's column order.
			rowId = cursor.getString(index++);
			etxtTitle.setText(cursor.getString(index++));
			etxtBSName.setText(cursor.getString(index++));
			// Password columns pass through decrypt, so an empty stored value shows as empty text
			// instead of reaching the decryptor.
			etxtBSPwd.setText(decrypt(cursor.getString(index++)));
			etxtServerIp.setText(cursor.getString(index++));
			etxtAirportId.setText(cursor.getString(index++));
			etxtNwName.setText(cursor.getString(index++));
			etxtNwSecurity.setText(cursor.getString(index++));
			etxtNwPwd.setText(decrypt(cursor.getString(index++)));
			etxtPwdAttachedStorage.setText(decrypt(cursor.getString(index++)));
			etxtNote.setText(cursor.getString(index++));
			// The reference column comes back as text and is parsed, since updateItem takes it as
			// an int.
			reference = Integer.parseInt(cursor.getString(index++));
			cursor.close();
		}
	}

	private void initUI() {
		etxtTitle = (EditText) findViewById(R.id.title);
		etxtBSName = (EditText) findViewById(R.id.base_station_name);
		etxtBSPwd = (EditText) findViewById(R.id.password);
		etxtServerIp = (EditText) findViewById(R.id.server_id_address);
		etxtAirportId = (EditText) findViewById(R.id.airport_id);
		etxtNwName = (EditText) findViewById(R.id.network_name);
		etxtNwSecurity = (EditText) findViewById(R.id.network_security);
		etxtNwPwd = (EditText) findViewById(R.id.password1);
		etxtPwdAttachedStorage = (EditText) findViewById(R.id.password2);
		etxtNote = (EditText) findViewById(R.id.note);
		// The ten fields share one font setup; a new field must be added here as well as in the
		// field list above.
		EditText[] fields = {etxtTitle, etxtBSName, etxtBSPwd, etxtServerIp, etxtAirportId, etxtNwName, etxtNwSecurity, etxtNwPwd, etxtPwdAttachedStorage, etxtNote};
		for (EditText field : fields) {
			CommonUtils.setRegularFont(field, this);
		}

		// The three generate buttons share onClick and the three show buttons share onTouch; each
		// handler tells them apart by view id.
		findViewById(R.id.pwd_manager_settings).setOnClickListener(this);
		findViewById(R.id.pwd_manager_settings1).setOnClickListener(this);
		findViewById(R.id.pwd_manager_settings2).setOnClickListener(this);
		findViewById(R.id.show_pwd).setOnTouchListener(this);
		findViewById(R.id.show_pwd1).setOnTouchListener(this);
		findViewById(R.id.show_pwd2).setOnTouchListener(this);

		// New entries start with the router label as title; edit mode replaces it.
		etxtTitle.setText(R.string.nfc_router);
	}

	/** Decrypts a stored password column; an empty column stays empty. */
	private String decrypt(String stored) {
		if (stored == null || stored.isEmpty()) {
			return "";
		}
		// Non-empty values are handed to LogInHelper, with this activity as its context.
		return new LogInHelper().decryptData(stored, this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.pwd_gen_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Reads every field first, so the validation, encryption and both save branches work on
		// one snapshot of the text.
		if (id == R.id.change_pwd_gen_settings) {
			String titleStr = etxtTitle.getText().toString();
			String bsNameStr = etxtBSName.getText().toString();
			String bsPwdStr = etxtBSPwd.getText().toString();
			String serverIpStr = etxtServerIp.getText().toString();
			String airportIdStr = etxtAirportId.getText().toString();
			String nwNameStr = etxtNwName.getText().toString();
			String nwSecurityStr = etxtNwSecurity.getText().toString();
			String nwPwdStr = etxtNwPwd.getText().toString();
			String attachedPwdStr = etxtPwdAttachedStorage.getText().toString();
			String noteStr = etxtNote.getText().toString();

			// The base station name and its password are required.
			if (bsNameStr.isEmpty() || bsPwdStr.isEmpty()) {
				// The dialog's button only closes it; returning false keeps the activity open with
				// everything the user typed.
				new AlertDialog.Builder(this)
						.setTitle(R.string.pass_empty)
						.setMessage(R.string.pass_router_required)
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						})
						.setIconAttribute(android.R.attr.alertDialogIcon)
						.show();
				return false;
			}

			// All three passwords go through encryption, including the optional network and
			// storage ones when they are empty.
			String bsPwd = encryptPassword(bsPwdStr);
			String nwPwd = encryptPassword(nwPwdStr);
			String attachedPwd = encryptPassword(attachedPwdStr);
			// A missing key file or any encryption exception makes encryptPassword return null;
			// then nothing is written to either table.
			if (bsPwd == null || nwPwd == null || attachedPwd == null) {
				Toast.makeText(this, R.string.pass_encrypt_error, Toast.LENGTH_LONG).show();
				return false;
			}

			if (isUpdate) {
				// The router row is found by rowId, while the list row below is found by
				// reference; both must be updated or the list shows stale text.
				pwdDatabase.updatePMRouterRecord(titleStr, bsNameStr, bsPwd, serverIpStr, airportIdStr, nwNameStr,
						nwSecurityStr, nwPwd, attachedPwd, noteStr, rowId);
				// The list row keeps its own copy of title and account.
				pwdDatabase.updateItem(reference, "pw_manager_items", "title", titleStr);
				pwdDatabase.updateItem(reference, "pw_manager_items", "account", bsNameStr);
			} else {
				// The list item is saved first: its id is the router row's reference.
				int itemId = pwdDatabase.savePwManItem(titleStr, getString(R.string.nfc_router), bsNameStr);
				// The new item id becomes the router row's reference, stored as text; onCreate
				// parses it back when the entry is edited.
				pwdDatabase.savePwManRouter(titleStr, bsNameStr, bsPwd, serverIpStr, airportIdStr, nwNameStr,
						nwSecurityStr, nwPwd, attachedPwd, noteStr, Integer.toString(itemId));
				Toast.makeText(this, R.string.item_saved, Toast.LENGTH_SHORT).show();
			}
			// RESULT_OK tells the caller a row was written, in both the insert and update
			// branches.
			setResult(RESULT_OK, getIntent());
			finish();
			return true;
		}

		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	//This method is run when we return from the password generator
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled generator leaves every field unchanged; request codes other than the three
		// are ignored.
		if (resultCode == RESULT_OK) {
			String generated = data.getStringExtra("password");
			if (requestCode == PASSWORD_RETURN_CODE) {
				etxtBSPwd.setText(generated);
			} else if (requestCode == NW_PWD_RETURN_CODE) {
				etxtNwPwd.setText(generated);
			} else if (requestCode == PWD_ATTACH_RETURN_CODE) {
				etxtPwdAttachedStorage.setText(generated);
			}
		}
	}

	/**
	 * Encrypts one password with the AES key of the "key" file and returns it as Base64 text.
	 */
	private String encryptPassword(String pwdStr) {
		// The key file is read on every call, so one save reads it three times, once per password.
		String strKey = null;
		try {
			strKey = new FileOperations(this).openFile("key");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// An IOException is only printed, leaving strKey null, which is reported to the caller as
		// null.
		if (strKey == null) {
			return null;
		}
		// The file holds the key as Base64 text. The decoded bytes form the AES key, so their
		// length sets the key size; a length the cipher rejects ends as an InvalidKeyException
		// caught below.
		byte[] key = Base64.decode(strKey, Base64.DEFAULT);
		SecretKeySpec originalKey = new SecretKeySpec(key, 0, key.length, "AES");
		byte[] ciphertext = null;
		try {
			ciphertext = new EncryptionTools().encryptData(originalKey, pwdStr);
		} catch (InvalidKeyException | BadPaddingException | IllegalBlockSizeException
				| NoSuchPaddingException | NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Null means encryption failed. Base64.DEFAULT output can contain line breaks, and decrypt
		// receives that same stored text back on load.
		return ciphertext == null ? null : Base64.encodeToString(ciphertext, Base64.DEFAULT);
	}

	@Override
	public void onClick(View v) {
		// The three generate buttons open the same generator; the request code picks the field.
		Intent i = new Intent(this, PwdGenSettingsAlert.class);
		switch (v.getId()) {
			case R.id.pwd_manager_settings:
				startActivityForResult(i, PASSWORD_RETURN_CODE);
				break;
			case R.id.pwd_manager_settings1:
				startActivityForResult(i, NW_PWD_RETURN_CODE);
				break;
			case R.id.pwd_manager_settings2:
				startActivityForResult(i, PWD_ATTACH_RETURN_CODE);
				break;
		}
	}

	//Shows a password while its button is held and hides it again on release
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		EditText field;
		switch (v.getId()) {
			case R.id.show_pwd:
				field = etxtBSPwd;
				break;
			case R.id.show_pwd1:
				field = etxtNwPwd;
				break;
			case R.id.show_pwd2:
				field = etxtPwdAttachedStorage;
				break;
			default:
				return false;
		}
		// Up or cancel hides the text again, so a finger that slides off the button also ends with
		// the password masked; down and move show it.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
		// Returning true consumes the gesture, so this view keeps receiving the move and up events
		// that hide the text.
		return true;
	}
}
