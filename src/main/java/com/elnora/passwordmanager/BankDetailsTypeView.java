/*
 * Shows one stored bank account entry read-only. It loads the entry by the "rowId" extra from the
 * pw_manager_bank_ac table, fills each field in column order, and masks the swift code and PIN
 * after passing them through LogInHelper.decryptData. Those two decrypted values are kept in
 * fields so that copy buttons can put them on the clipboard and hold-to-reveal buttons can unmask
 * them. The options menu either opens BankDetailsType on the same row, closing this screen once
 * that edit returns RESULT_OK, or deletes the entry after confirmation from both the bank table
 * and pw_manager_items. encryptPassword builds an AES key from the Base64 text of the "key" file
 * and encrypts a string with EncryptionTools.
 */
package com.elnora.passwordmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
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

public class BankDetailsTypeView extends ActionBarActivity {

	/**
	 * Header text for the toolbar, and the initial title field value that a loaded row's title
	 * replaces.
	 */
	private final String TITLE = "Bank Account";

	private final int SWIFT_RETURN_CODE = 1;
	private final int PIN_RETURN_CODE = 2;

	/**
	 * Row id taken from the launching intent; it selects the row to show and is passed on
	 * unchanged to the edit screen.
	 */
	private int key;
	/**
	 * Decrypted swift code, kept for the clipboard copy; it stays null when the stored column is
	 * empty.
	 */
	private String swiftpwd;
	/**
	 * Decrypted PIN, kept for the clipboard copy; it stays null when the stored column is empty.
	 */
	private String pwd;

	private TextView etxtTitle;
	private TextView etxtBankName;
	private TextView etxtAcName;
	private TextView etxtAcType;
	private TextView etxtRouteNo;
	private TextView etxtAcNo;
	private TextView etxtSwiftCode;
	private TextView etxtIbanNo;
	private TextView etxtPin;
	private TextView etxtPhno;
	private TextView etxtAddress;
	private TextView etxtNote;

    /**
     * Id read from column 0 of the loaded row, used as the bank-table key when deleting.
     */
    private String rowId;

	/**
	 * Value of the row's last column, used as the id of the matching pw_manager_items row when
	 * deleting.
	 */
	private int reference;

	private PwdDatabaseHelper databaseHelper;
    /**
     * Request code for the edit screen; onActivityResult reacts only to this code.
     */
    private static final int PASSWORD_ENTRY_UPDATE_CODE = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_strg_bank_view);
		setTitle("");
		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		mTitle.setText(TITLE);
		CommonUtils.setBoldFont(mTitle, BankDetailsTypeView.this);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		databaseHelper = new PwdDatabaseHelper(this);

		// Must run before the row is read, because the loading code writes into the fields that
		// initUI binds.
		initUI();
		TextView title = (TextView) findViewById(R.id.title);
		CommonUtils.setRegularFont(title, BankDetailsTypeView.this);
		TextView rowIdView = (TextView) findViewById(R.id.rowId);
		CommonUtils.setRegularFont(rowIdView, BankDetailsTypeView.this);
		TextView bank_name = (TextView) findViewById(R.id.bank_name);
		CommonUtils.setRegularFont(bank_name, BankDetailsTypeView.this);
		TextView ac_name = (TextView) findViewById(R.id.ac_name);
		CommonUtils.setRegularFont(ac_name, BankDetailsTypeView.this);
		TextView ac_type = (TextView) findViewById(R.id.ac_type);
		CommonUtils.setRegularFont(ac_type, BankDetailsTypeView.this);
		TextView route_no = (TextView) findViewById(R.id.route_no);
		CommonUtils.setRegularFont(route_no, BankDetailsTypeView.this);
		TextView ac_no = (TextView) findViewById(R.id.ac_no);
		CommonUtils.setRegularFont(ac_no, BankDetailsTypeView.this);
		TextView swift_code = (TextView) findViewById(R.id.swift_code);
		CommonUtils.setRegularFont(swift_code, BankDetailsTypeView.this);
		TextView iban_no = (TextView) findViewById(R.id.iban_no);
		CommonUtils.setRegularFont(iban_no, BankDetailsTypeView.this);
		TextView pin = (TextView) findViewById(R.id.pin);
		CommonUtils.setRegularFont(pin, BankDetailsTypeView.this);
		TextView telephone_number = (TextView) findViewById(R.id.telephone_number);
		CommonUtils.setRegularFont(telephone_number, BankDetailsTypeView.this);
		TextView address = (TextView) findViewById(R.id.address);
		CommonUtils.setRegularFont(address, BankDetailsTypeView.this);
		TextView note = (TextView) findViewById(R.id.note);
		CommonUtils.setRegularFont(note, BankDetailsTypeView.this);

		// These single-letter views get the same regular font as the labelled ones.
		TextView a = (TextView) findViewById(R.id.a);
		CommonUtils.setRegularFont(a, BankDetailsTypeView.this);
		TextView b = (TextView) findViewById(R.id.b);
		CommonUtils.setRegularFont(b, BankDetailsTypeView.this);
		TextView c = (TextView) findViewById(R.id.c);
		CommonUtils.setRegularFont(c, BankDetailsTypeView.this);
		TextView d = (TextView) findViewById(R.id.d);
		CommonUtils.setRegularFont(d, BankDetailsTypeView.this);
		TextView e = (TextView) findViewById(R.id.e);
		CommonUtils.setRegularFont(e, BankDetailsTypeView.this);
		TextView f = (TextView) findViewById(R.id.f);
		CommonUtils.setRegularFont(f, BankDetailsTypeView.this);
		TextView g = (TextView) findViewById(R.id.g);
		CommonUtils.setRegularFont(g, BankDetailsTypeView.this);
		TextView h = (TextView) findViewById(R.id.h);
		CommonUtils.setRegularFont(h, BankDetailsTypeView.this);
		TextView i = (TextView) findViewById(R.id.i);
		CommonUtils.setRegularFont(i, BankDetailsTypeView.this);
		TextView j = (TextView) findViewById(R.id.j);
		CommonUtils.setRegularFont(j, BankDetailsTypeView.this);
		TextView k = (TextView) findViewById(R.id.k);
		CommonUtils.setRegularFont(k, BankDetailsTypeView.this);
		TextView l = (TextView) findViewById(R.id.l);
		CommonUtils.setRegularFont(l, BankDetailsTypeView.this);
		// Holds the column index of the reference value; it stays 0 when no extras arrive.
		int referenceColumn = 0;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			Boolean fromSearchActivity = true;

			key = extras.getInt("rowId");

			// Assumes a row with this id exists, since moveToFirst's result is not checked before
			// the columns are read.
			Cursor data = databaseHelper
					.selectRow(key, "pw_manager_bank_ac");

			data.moveToFirst();
			// Columns are read in table order
            int counter = 0;
            rowId = data.getString(counter++);
			etxtTitle.setText(data.getString(counter++));
			etxtBankName.setText(data.getString(counter++));
			etxtAcName.setText(data.getString(counter++));
			etxtAcType.setText(data.getString(counter++));
			etxtRouteNo.setText(data.getString(counter++));
			etxtAcNo.setText(data.getString(counter++));
			// Stored value must be non-null; an empty string means no swift code, so the field is
			// left unmasked and swiftpwd stays null.
			String swiftCodePwd = data.getString(counter++);

			if (!swiftCodePwd.isEmpty()) {
				LogInHelper loginHelper = new LogInHelper();
				swiftpwd = loginHelper
						.decryptData(swiftCodePwd, BankDetailsTypeView.this);
				etxtSwiftCode.setText(swiftpwd);
				// The password input type masks the decrypted text until the show_pwd button is
				// held.
				etxtSwiftCode.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			etxtIbanNo.setText(data.getString(counter++));

			String pinPwd = data.getString(counter++);

			// Same rule as the swift code: an empty PIN column leaves the field unmasked and pwd
			// null.
			if (!pinPwd.isEmpty()) {
				LogInHelper loginHelper = new LogInHelper();
				pwd = loginHelper.decryptData(pinPwd, BankDetailsTypeView.this);
				etxtPin.setText(pwd);
				etxtPin.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			etxtPhno.setText(data.getString(counter++));
			etxtAddress.setText(data.getString(counter++));
			etxtNote.setText(data.getString(counter++));
			// With the fourteen columns read from index 0, the thirteen before it end at 12, so
			// this takes index 13 and counter becomes 14.
			referenceColumn = counter++;
			// The column is read as text and parsed, so a non-numeric value throws
			// NumberFormatException here.
			reference = Integer.parseInt(data.getString(referenceColumn));

			// The cursor is closed once all columns are copied out, since nothing reads it later.
			if (!data.isClosed()) {
				data.close();
			}
		}

		// Copies the decrypted swift code, not the masked field text, so the copy works without
		// revealing it.
		findViewById(R.id.pwd_manager_settings).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Gets a handle to the clipboard service.
						ClipboardManager clipboard = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
						// Creates a new text clip to put on the clipboard
						ClipData clip = ClipData.newPlainText("simple text",
								swiftpwd);

						// Replacing the primary clip overwrites whatever the clipboard held
						// before.
						clipboard.setPrimaryClip(clip);
						Toast.makeText(BankDetailsTypeView.this,
								"Text saved on clipboard", Toast.LENGTH_SHORT)
								.show();

					}
				});

		findViewById(R.id.show_pwd).setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// The swift code is shown only while the button is held: any event other
						// than ACTION_UP or ACTION_CANCEL reveals it, and releasing or a cancelled
						// gesture masks it again. Returning true
						// consumes the touch so the release is always delivered here.
						if (event.getAction() == MotionEvent.ACTION_UP
								|| event.getAction() == MotionEvent.ACTION_CANCEL) {
							etxtSwiftCode
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						} else {
							etxtSwiftCode
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						}
						return true;
					}
				});

		// Same copy behaviour as the swift code button, but for the decrypted PIN.
		findViewById(R.id.pwd_manager_settings1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Gets a handle to the clipboard service.
						ClipboardManager clipboard = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
						// Creates a new text clip to put on the clipboard
						ClipData clip = ClipData
								.newPlainText("simple text", pwd);

						clipboard.setPrimaryClip(clip);
						Toast.makeText(BankDetailsTypeView.this,
								"Text saved on clipboard", Toast.LENGTH_SHORT)
								.show();

					}
				});

		findViewById(R.id.show_pwd1).setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Press-and-hold reveal for the PIN, masked again on ACTION_UP or
						// ACTION_CANCEL, like the swift code button.
						if (event.getAction() == MotionEvent.ACTION_UP
								|| event.getAction() == MotionEvent.ACTION_CANCEL) {
							etxtPin.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						} else {
							etxtPin.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						}
						return true;
					}
				});
	}

	/**
	 * Binds the view fields to their layout ids; onCreate relies on this before filling them.
	 */
	private void initUI() {

		etxtTitle = (TextView) findViewById(R.id.title);
		etxtBankName = (TextView) findViewById(R.id.bank_name);
		etxtAcName = (TextView) findViewById(R.id.ac_name);
		etxtAcType = (TextView) findViewById(R.id.ac_type);
		etxtRouteNo = (TextView) findViewById(R.id.route_no);
		etxtAcNo = (TextView) findViewById(R.id.ac_no);
		etxtSwiftCode = (TextView) findViewById(R.id.swift_code);
		etxtIbanNo = (TextView) findViewById(R.id.iban_no);
		etxtPin = (TextView) findViewById(R.id.pin);
		etxtPhno = (TextView) findViewById(R.id.telephone_number);
		etxtAddress = (TextView) findViewById(R.id.address);
		etxtNote = (TextView) findViewById(R.id.note);
		// Without extras this default stays; with a loaded row, onCreate overwrites it with the
		// stored title.
		etxtTitle.setText(TITLE);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pwd_gen_item_view_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The edit screen receives the same intent row id and is started for a result, so
		// onActivityResult can react to a save.
		if (id == R.id.edit_item) {

			Intent intent = new Intent(BankDetailsTypeView.this,
					BankDetailsType.class);
			intent.putExtra("rowId", key);
			startActivityForResult(intent, PASSWORD_ENTRY_UPDATE_CODE);

		} else if (id == R.id.remove_item) {

			onDelete();

		} else if (id == android.R.id.home) {

			// The up arrow closes this screen rather than navigating to a parent.
			finish();
		} else {
			// Unhandled items go to the superclass, and its result is returned; all handled items
			// return true below.
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// On a successful edit the screen closes instead of reloading its fields, so stale values
		// are never left shown; any other result keeps it open unchanged.
		if (requestCode == PASSWORD_ENTRY_UPDATE_CODE
				&& resultCode == Activity.RESULT_OK) {
			Toast.makeText(this, "Item Saved", Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	/**
	 * Returns the ciphertext, or null if encryption throws; a failed read of the "key" file is
	 * only logged, and decoding then proceeds with whatever openFile left.
	 */
	private byte[] encryptPassword(String pwdDetails) {

		FileOperations fileOperations = new FileOperations(BankDetailsTypeView.this);

		String filecontents = null;
		try {
			filecontents = fileOperations.openFile("key");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Flag 0 is Base64.DEFAULT; the decoded bytes are used whole as the AES key.
		byte[] key = Base64.decode(filecontents, 0);
		SecretKeySpec originalKey = new SecretKeySpec(key, 0, key.length, "AES");

		byte[] ciphertext = null;
		EncryptionTools encryptionTools = new EncryptionTools();
		try {
			ciphertext = encryptionTools.encryptData(originalKey,
					pwdDetails);
		} catch (InvalidKeyException | NoSuchAlgorithmException
				| IllegalBlockSizeException | NoSuchPaddingException
				| BadPaddingException e) {
			e.printStackTrace();
		}

		return ciphertext;
	}

	/**
	 * Asks for confirmation first; the negative button only dismisses the dialog and leaves both
	 * rows in place.
	 */
	private void onDelete() {
		
		new AlertDialog.Builder(this)
		.setTitle("Delete entry")
		.setMessage("Are you sure you want to delete this entry?")
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				databaseHelper = new PwdDatabaseHelper(
						BankDetailsTypeView.this);
				// Removes the bank row by its column-0 id and then the linked pw_manager_items row
				// by the reference value, both passed as strings.
				databaseHelper.removeItem("" + rowId, "pw_manager_bank_ac");
				databaseHelper.removeItem("" + reference, "pw_manager_items");
				Toast.makeText(BankDetailsTypeView.this, "Item Removed",
						Toast.LENGTH_SHORT).show();
				// Closing after the delete keeps this screen from showing the entry once it is
				// gone.
				finish();
			}
		})
		.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// do nothing
			}
		})
		.setIconAttribute(android.R.attr.alertDialogIcon)
		.show();
	
    }
}
