/*
 * Lets the user create or edit a credit-card entry whose PIN is stored encrypted. onCreate fills
 * the form from intent extras when any are present, which switches on update mode and keeps rowId
 * and reference; otherwise the form starts empty apart from a default title. The save menu item
 * reads every field, encrypts the PIN with an AES key read from the "key" file, checks the
 * required fields, and then either updates the existing list-item and card rows or inserts a new
 * list item followed by a card row linked to it. The settings icon opens the password generator
 * for a result, and onActivityResult copies the returned password into the PIN field.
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

public class CreditCardType extends ActionBarActivity
{
	/**
	 * Request code for the password generator; onActivityResult acts only on results carrying this
	 * value.
	 */
	private static final int				PASSWORD_RETURN_CODE = 1;

	/**
	 * Created in onCreate before any menu item can be selected, so the save path can rely on it.
	 */
	private PwdDatabaseHelper				databaseHelper;
	
	/**
	 * Id of the card record, passed as the last argument of updateCreditCardRecord; set only in
	 * update mode.
	 */
	private String	rowId;
	/**
	 * Id of the matching list-item row, kept as text and parsed to int when the list item is
	 * updated.
	 */
	private String 	reference;
	
	/**
	 * Set whenever the intent carries a non-null extras bundle, whatever keys it holds; decides
	 * between update and insert on save.
	 */
	private Boolean isUpdate = false;
	
	private static final String	TAG = CreditCardType.class.getName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pwd_strg_credit_card);
		
		// Sets the view to the custom toolbar
	    setTitle("");
		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		TextView mTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);
		mTitle.setText(R.string.nfc_credit_card);			
		CommonUtils.setBoldFont(mTitle, this);
		
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		databaseHelper = new PwdDatabaseHelper(this);
		
		// Default title for a new credit card entry
		EditText titleInput = (EditText) findViewById(R.id.etTitle);
		// The default title is overwritten further down when extras supply one.
		titleInput.setText(getString(R.string.nfc_credit_card));
		
		Bundle extras = getIntent().getExtras();
		
		// Custom font to the fields
		EditText titleField = (EditText) findViewById(R.id.etTitle);
		CommonUtils.setRegularFont(titleField, this);
		
		EditText cardHolderField = (EditText) findViewById(R.id.etCardHolder);
		CommonUtils.setRegularFont(cardHolderField, this);
		
		EditText kindField = (EditText) findViewById(R.id.etKind);
		CommonUtils.setRegularFont(kindField, this);
		
		EditText numberField = (EditText) findViewById(R.id.etNumber);
		CommonUtils.setRegularFont(numberField, this);
		
		EditText verificationField = (EditText) findViewById(R.id.etVerificationNumber);
		CommonUtils.setRegularFont(verificationField, this);
		
		EditText expirationField = (EditText) findViewById(R.id.etExpirationDate);
		CommonUtils.setRegularFont(expirationField, this);
		
		EditText validField = (EditText) findViewById(R.id.etValidTru);
		CommonUtils.setRegularFont(validField, this);
		
		EditText bankField = (EditText) findViewById(R.id.etBank);
		CommonUtils.setRegularFont(bankField, this);
		
		EditText pinField = (EditText) findViewById(R.id.password);
		CommonUtils.setRegularFont(pinField, this);
		
		EditText noteField = (EditText) findViewById(R.id.etNote);
		CommonUtils.setRegularFont(noteField, this);
		
		TextView titleLabel = (TextView) findViewById(R.id.a);
		CommonUtils.setRegularFont(titleLabel, this);
		
		TextView holderLabel = (TextView) findViewById(R.id.b);
		CommonUtils.setRegularFont(holderLabel, this);
		
		TextView kindLabel = (TextView) findViewById(R.id.c);
		CommonUtils.setRegularFont(kindLabel, this);
		
		TextView numberLabel = (TextView) findViewById(R.id.d);
		CommonUtils.setRegularFont(numberLabel, this);
		
		TextView verificationLabel = (TextView) findViewById(R.id.e);
		CommonUtils.setRegularFont(verificationLabel, this);
		
		TextView expirationLabel = (TextView) findViewById(R.id.f);
		CommonUtils.setRegularFont(expirationLabel, this);
		
		TextView validLabel = (TextView) findViewById(R.id.g);
		CommonUtils.setRegularFont(validLabel, this);
		
		TextView bankLabel = (TextView) findViewById(R.id.h);
		CommonUtils.setRegularFont(bankLabel, this);
		
		TextView pinLabel = (TextView) findViewById(R.id.i);
		CommonUtils.setRegularFont(pinLabel, this);
		
		TextView noteLabel = (TextView) findViewById(R.id.j);
		CommonUtils.setRegularFont(noteLabel, this);
		
		// Update mode: the keys read here match those CreditCardTypeView puts when it opens this
		// screen for editing.
		if (extras != null) {
		    Log.i(TAG, "it has extras");
		    for (String key : extras.keySet())
		    {
		        Log.d(TAG, key);
		    }
		    
		    isUpdate = true;
		    
		    String title = extras.getString("title");
		    String password = extras.getString("password");
		    String notes = extras.getString("note");
		    String holder = extras.getString("holder");
		    String kind = extras.getString("kind");
		    String number = extras.getString("number");
		    String verificationNumber = extras.getString("verificationNumber");
		    String expirationDate = extras.getString("expirationDate");
		    String validTru = extras.getString("validTru");
		    String bank = extras.getString("bank");
		    
		    // Both ids stay strings here; only reference is converted, at save time.
		    rowId = extras.getString("rowId");
		    reference = extras.getString("reference");
		    
		    Log.i(TAG, "rowid " + rowId);
		    Log.i(TAG, "holder "+ holder );
		    
		    EditText etTitle = (EditText) findViewById(R.id.etTitle);
		    EditText etCardHolder = (EditText) findViewById(R.id.etCardHolder);
		    EditText etKind = (EditText) findViewById(R.id.etKind);
		    EditText etNumber = (EditText) findViewById(R.id.etNumber);
		    EditText etVerificationNumber = (EditText) findViewById(R.id.etVerificationNumber);
		    EditText etExpirationDate = (EditText) findViewById(R.id.etExpirationDate);
		    EditText etValidTru = (EditText) findViewById(R.id.etValidTru);
		    EditText etBank = (EditText) findViewById(R.id.etBank);
		    EditText etPin = (EditText) findViewById(R.id.password);
		    EditText etNote = (EditText) findViewById(R.id.etNote);
		    
		    etTitle.setText(title);
		    etCardHolder.setText(holder);
		    etKind.setText(kind);
		    etNumber.setText(number);
		    etVerificationNumber.setText(verificationNumber);
		    etExpirationDate.setText(expirationDate);
		    etValidTru.setText(validTru);
		    etBank.setText(bank);
		    etPin.setText(password);
		    etNote.setText(notes);
		    
		} else {
			Log.i(TAG, "no extras here");
	    }
		
		
		ImageView button = (ImageView) findViewById(R.id.show_pwd);
		ImageView pwdSettings = (ImageView) findViewById(R.id.pwd_manager_settings);
		// Declared final so the anonymous touch listener can capture it.
		final EditText pwdView = (EditText) findViewById(R.id.password);
		

		pwdSettings.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(CreditCardType.this, PwdGenSettingsAlert.class);
				
				// The generator is expected to return RESULT_OK with a "password" extra, which
				// onActivityResult places in the PIN field.
				startActivityForResult(intent, PASSWORD_RETURN_CODE);
				
			}
		});
		
		// The PIN is visible only while the icon is held; any action other than ACTION_UP or
		// ACTION_CANCEL shows it, and returning true consumes the gesture.
		button.setOnTouchListener(new View.OnTouchListener() {
	        
			@Override
			public boolean onTouch(View v, MotionEvent event) {            
				
				if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){

			        //hide the password
			    	pwdView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

			    }else{

			        //show the password while pressed
			    	pwdView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			    }

			    return true;            
			}
	    });
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pwd_gen_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The item with id change_pwd_gen_settings acts as the save action on this screen.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.change_pwd_gen_settings)
		{	
			// Store user input into database
			
			EditText etTitle = (EditText) findViewById(R.id.etTitle);
			EditText etCardHolder = (EditText) findViewById(R.id.etCardHolder);
			EditText etKind = (EditText) findViewById(R.id.etKind);
			EditText etNumber = (EditText) findViewById(R.id.etNumber);
			EditText etVerificationNumber = (EditText) findViewById(R.id.etVerificationNumber);
			EditText etExpirationDate = (EditText) findViewById(R.id.etExpirationDate);
			EditText etValidTru = (EditText) findViewById(R.id.etValidTru);
			EditText etBank = (EditText) findViewById(R.id.etBank);
			EditText etPin = (EditText) findViewById(R.id.password);
			EditText etNote = (EditText) findViewById(R.id.etNote);
			
			String holder = etCardHolder.getText().toString();
			String kind = etKind.getText().toString();
			String number = etNumber.getText().toString();
			String verificationNumber = etVerificationNumber.getText().toString();
			String expirationDate = etExpirationDate.getText().toString();
			String validTru = etValidTru.getText().toString();
			String bank = etBank.getText().toString();
			String pin = etPin.getText().toString();
			String note = etNote.getText().toString();
			String title = etTitle.getText().toString();
			
			// ciphertext is null when the key file cannot be read or encryption throws. It is
			// checked only after the required fields, so the empty-field prompt wins when both
			// problems occur.
			byte[] ciphertext = encryptPassword(pin);
			
			// Number, holder and PIN are required. For example, a filled number and PIN with an
			// empty holder shows the dialog, saves nothing, returns false and leaves the screen
			// open.
			if (number.isEmpty() || holder.isEmpty() || pin.isEmpty())
			{
				// Display prompt
				new AlertDialog.Builder(this)
					    .setTitle(getString(R.string.pass_empty))
					    .setMessage(getString(R.string.pass_card_required))
					    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					        // The positive button only dismisses the dialog, so the user can keep
					        // editing.
					        public void onClick(DialogInterface dialog, int which) {
					          
					        }
					     })
					    .setIconAttribute(android.R.attr.alertDialogIcon)
					    .show();
				
				return false;
			}
			// The screen stays open so the entered values are not lost.
			if (ciphertext == null) {
				Toast.makeText(this, R.string.pass_encrypt_error, Toast.LENGTH_LONG).show();
				return false;
			}
			
			
			if (isUpdate) {

				EditText row = (EditText) findViewById(R.id.rowId);
				
				row.getText().toString();
					
				// A non-numeric reference makes parseInt throw NumberFormatException before any
				// row is written. The title and note are mirrored into the list row's "title" and
				// "account" columns.
				databaseHelper.updateItem(Integer.parseInt(reference), "pw_manager_items", "title", title);
				databaseHelper.updateItem(Integer.parseInt(reference), "pw_manager_items", "account", note);
				// The PIN is stored as Base64 text of the ciphertext, not as plain text.
				databaseHelper.updateCreditCardRecord(title, holder, kind, number, verificationNumber, expirationDate, validTru, bank, Base64.encodeToString(ciphertext, Base64.DEFAULT), note, rowId);
				
				Intent intent = getIntent();
				// RESULT_OK tells CreditCardTypeView that the edit was saved, and that screen then
				// closes itself.
				setResult(RESULT_OK, intent);
			} else {
				// The list item must be inserted first, because its returned id becomes the card
				// row's reference that links the two rows.
				int reference =	databaseHelper.savePwManItem(title, "Credit Card", note);
				databaseHelper.savePwManCreditCard(title, holder, kind, number, verificationNumber, expirationDate, validTru, bank, Base64.encodeToString(ciphertext, Base64.DEFAULT), note, Integer.toString(reference));
				
				Toast.makeText(this, R.string.item_saved, Toast.LENGTH_SHORT).show();
				
				Intent intent = getIntent();
				setResult(RESULT_OK, intent);
			}
			
			// Finishes after both save paths and reports the event as handled.
			finish();
			return true;
			
		}   
		
		// The toolbar up arrow closes the screen without saving.
		if (id == android.R.id.home)
		{
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	// Check result of activity at return code
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		
		// Results for other request codes, and any result other than RESULT_OK, leave the PIN
		// field unchanged.
		if (requestCode == PASSWORD_RETURN_CODE)
		{
			if (resultCode == RESULT_OK)
			{
				// Set input field with password
				String pwd = data.getStringExtra("password");
				EditText password = (EditText) findViewById(R.id.password);
				password.setText(pwd);
			}
		}
		
	}
	
	/**
	 * Reads the Base64 key text from the "key" file through FileOperations, decodes it into an AES
	 * SecretKeySpec and encrypts the password with EncryptionTools. It returns null when the file
	 * cannot be read or when any of the listed crypto exceptions is thrown; the stack trace is
	 * printed and nothing else is reported.
	 */
	private byte[] encryptPassword(String password)
	{

		FileOperations fileOperations = new FileOperations(this);
		String fileKey = null;
		try {
			fileKey = fileOperations.openFile("key");
		} catch (IOException e1)
		{
			e1.printStackTrace();
		}
		// If the key file could not be read, fileKey is null and null is returned.
		if (fileKey == null) {
			return null;
		}
		byte[] encodedKey = Base64.decode(fileKey, Base64.DEFAULT);
		// SecretKeySpec takes the whole decoded array without checking its length; an
		// InvalidKeyException raised during encryption is caught below, and the method then
		// returns null.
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
	
}
