/*
 * Creates or edits one entry in the pw_manager_ssa table, storing its number encrypted. With a
 * "rowId" extra, onCreate loads the row, decrypts the number and sets isUpdate, so saving updates
 * that row and its linked pw_manager_items row. Without one, saving inserts an item row first and
 * stores its id as the new row's reference. Saving encrypts the number with an AES key read from a
 * file and stores the ciphertext Base64-encoded, aborting all writes if encryption fails. A
 * generator button opens PwdGenSettingsAlert and puts its returned "password" into the number
 * field.
 */
package com.elnora.passwordmanager;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuInflater;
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

public class SSAType extends ActionBarActivity{

	private EditText etxtTitle,etxtName,etxtNumber,etxtNote;
	/**
	 * pw_manager_items id read from the loaded row; only the update path uses it.
	 */
	private int reference;
	/**
	 * Chooses between the update and insert paths when saving.
	 */
	private Boolean isUpdate = false;
	private PwdDatabaseHelper databaseHelper;
	private String rowId;
	private static final int PASSWORD_RETURN_CODE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_strg_ssa);
		setTitle("");
		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
    	 TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
    	 mTitle.setText(R.string.nfc_ssa);
    	 CommonUtils.setBoldFont(mTitle, SSAType.this);
    	 setSupportActionBar(toolbar);
    	 getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		databaseHelper = new PwdDatabaseHelper(this);
		EditText tit = (EditText)findViewById(R.id.title);
		CommonUtils.setRegularFont(tit, this);
		EditText acc = (EditText)findViewById(R.id.name);
		CommonUtils.setRegularFont(acc, this);
		EditText pass = (EditText)findViewById(R.id.password);
		CommonUtils.setRegularFont(pass, this);
		EditText note = (EditText)findViewById(R.id.note);
		CommonUtils.setRegularFont(note, this);
		TextView titlee = (TextView)findViewById(R.id.titlee);
		CommonUtils.setRegularFont(titlee, this);
		TextView user = (TextView)findViewById(R.id.user);
		CommonUtils.setRegularFont(user, this);
		TextView password = (TextView)findViewById(R.id.pass);
		CommonUtils.setRegularFont(password, this);
		TextView not = (TextView)findViewById(R.id.not);
		CommonUtils.setRegularFont(not, this);
		// Sets the default title before the load below, so a stored title overwrites it.
		initUI();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			isUpdate = true;

			int key = extras.getInt("rowId");
			Cursor cursor = databaseHelper.selectRow(key, "pw_manager_ssa");
			cursor.moveToFirst();
			// Columns are read by position: 0 row id, 1 title, 2 name, 3 encrypted number, 4 note,
			// 5 reference.
			int j = 0;
			rowId = cursor.getString(j++);
			etxtTitle.setText(cursor.getString(j++));
			etxtName.setText(cursor.getString(j++));
         	String strPwd = cursor.getString(j++);
         	// An empty stored number skips decryption and leaves the field blank.
         	if(!strPwd.isEmpty()){
         		LogInHelper aes = new LogInHelper();
         		String decrypted = aes.decryptData(strPwd, this);
         		etxtNumber.setText(decrypted);
         	}
			etxtNote.setText(cursor.getString(j++));
			reference = Integer.parseInt(cursor.getString(j++));
			if (!cursor.isClosed()){
			cursor.close();
			}
		}

		// The result arrives in onActivityResult under PASSWORD_RETURN_CODE.
		findViewById(R.id.pwd_manager_settings).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SSAType.this, PwdGenSettingsAlert.class);
						startActivityForResult(intent, PASSWORD_RETURN_CODE);
					}
				});
		findViewById(R.id.show_pwd).setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Masked when the finger lifts or the gesture is cancelled, visible for any other
				// action.
				if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
					etxtNumber.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}else{
					etxtNumber.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				// Consuming every event keeps the up event coming back here so the field is
				// re-masked.
				return true;
			}
		});
	}

	private void initUI() {
		this.etxtTitle = (EditText) findViewById(R.id.title);
		this.etxtName = (EditText) findViewById(R.id.name);
		this.etxtNumber = (EditText) findViewById(R.id.password);
		this.etxtNote = (EditText) findViewById(R.id.note);

		etxtTitle.setText(R.string.nfc_ssa);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.pwd_gen_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean yes = true;
		
		int id = item.getItemId();
		// This menu item acts as save for both new and loaded entries.
		if (id == R.id.change_pwd_gen_settings) {
			String title = etxtTitle.getText().toString();
			String name = etxtName.getText().toString();
			String number = etxtNumber.getText().toString();
			String note = etxtNote.getText().toString();
			
			// Encryption runs before any database write, so on failure nothing is stored, an error
			// toast shows and the screen stays open.
			byte[] eKey = encryptPassword(number);
			if (eKey == null) {
				Toast.makeText(this, R.string.pass_encrypt_error, Toast.LENGTH_LONG).show();
				return false;
			}

			if (isUpdate) {
				// Flag 0 is Base64.DEFAULT, the same flag used to decode the key file.
				databaseHelper.updatePMSsaRecord(title, name, Base64.encodeToString(eKey,0), note, rowId);
				databaseHelper.updateItem(reference, "pw_manager_items", "title", title);
				// The item row's account column receives the note text.
				databaseHelper.updateItem(reference, "pw_manager_items", "account", note);
				Intent returnIntent = getIntent();
				setResult(RESULT_OK, returnIntent);
			}else{
			// The item row is inserted first because its returned id becomes the SSA row's
			// reference, kept as a string.
			int ref = databaseHelper.savePwManItem(title, getBaseContext().getString(R.string.nfc_ssa), note);
			databaseHelper.savePwManSSA(title, name,  Base64.encodeToString(eKey, 0), note, Integer.toString(ref));
			Toast.makeText(SSAType.this, R.string.item_saved, Toast.LENGTH_SHORT).show();
			Intent returnIntent = getIntent();
			setResult(RESULT_OK, returnIntent);
			}
			// Both paths set RESULT_OK and close the screen.
			finish();
		}
		if(id == android.R.id.home){
			finish();
		}else{
			yes = super.onOptionsItemSelected(item);
		}
		
		return yes;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data carries the generated text under the "password" extra.
		if (requestCode == PASSWORD_RETURN_CODE && resultCode == Activity.RESULT_OK) {
			etxtNumber.setText(data.getStringExtra("password"));
		}
	}
	
	/**
	 * Reads a Base64 key from the file "key", builds an AES key from it and encrypts pass; returns
	 * null when the file cannot be read or encryption throws.
	 */
	private byte[] encryptPassword(String pass) {
		FileOperations fo = new FileOperations(this);
		String key = null;
		try {
			key = fo.openFile("key");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// When openFile threw, key is still null at this point and nothing is encrypted.
		if (key == null) {
			return null;
		}
		// Flag 0 is Base64.DEFAULT, the same flag used to encode the stored ciphertext.
		byte[] encodedKey = Base64.decode(key, 0);
        // The whole decoded array becomes the key, so its length sets the AES size: 24 Base64
        // characters decode to 16 bytes, a 128-bit key.
        SecretKeySpec originalKey = new SecretKeySpec(encodedKey, 0, encodedKey.length, "AES");
        byte[] eKey = null;
		EncryptionTools etool = new EncryptionTools();
		try {
			eKey = etool.encryptData(originalKey, pass);
		} catch (InvalidKeyException | BadPaddingException
				| IllegalBlockSizeException | NoSuchPaddingException
				| NoSuchAlgorithmException e) {
			// Any of these exceptions leaves eKey null, which the caller reports with the encrypt
			// error toast.
			e.printStackTrace();
		}
		return eKey;
	}
}
