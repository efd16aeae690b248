/*
 * Entry and first-time setup screen for the password manager. onCreate tries to read the "key"
 * file. If the file is readable, it opens LogInActivity and forwards the "source" extra;
 * otherwise, if Globals.isLoged is set, it opens PasswordsListActivity. In every case it then lays
 * out the setup form. onDone checks that both entries are non-empty and equal, makes a fresh salt,
 * derives a key string through SecretKeyGenerator, and encrypts the master password with that key.
 * It stores salt, key and ciphertext in the files "salt", "key" and "masterPassword", sets the
 * logged-in flag and opens the list. A RESULT_OK from either child closes this screen.
 */
package com.elnora.passwordmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.homescreen.Help;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.settings.RateUs;
import com.prilalia.utils.EncryptionTools;
import com.prilalia.utils.FileOperations;
import com.prilalia.utils.Globals;
import com.prilalia.utils.PasswordSalts;
import com.prilalia.utils.SecretKeyGenerator;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class MainPaswordManagerActivity extends ActionBarActivity {

	/**
	 * Value of the incoming "source" extra, relayed to LogInActivity; it stays empty when the
	 * extra is absent.
	 */
	private String source = "";
	private static final String TAG = MainPaswordManagerActivity.class.getName();
	/**
	 * One request code serves both the login launch and the list launch, so onActivityResult
	 * handles both the same way.
	 */
	private static final int PASSWORD_LOGGED_REQUEST_CODE = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		FileOperations fileOperations = new FileOperations(this);

		Intent intent = new Intent(MainPaswordManagerActivity.this, LogInActivity.class);

		String filekey = null;

		if (getIntent().getStringExtra("source") != null)	{
			source = getIntent().getStringExtra("source");
		}
		// A non-null result from openFile marks setup as done; an IOException is only logged and
		// leaves filekey null.
		try {
			// Check if file exists
			filekey = fileOperations.openFile("key");
		} catch (java.io.IOException e) {
			Log.i(TAG, "exception: " + e.getMessage());
		}
		
		// The child is started before setContentView, and the form below is still built. It is
		// what shows if the child returns without RESULT_OK.
		if(filekey != null){
			Log.i(TAG, "filekey is not null");
			intent.putExtra("source", source);
			startActivityForResult(intent, PASSWORD_LOGGED_REQUEST_CODE);
		}else if(Globals.isLoged){
			Intent loggedIntent = new Intent(MainPaswordManagerActivity.this, PasswordsListActivity.class);
			startActivityForResult(loggedIntent, PASSWORD_LOGGED_REQUEST_CODE);
		}
		Log.i(TAG, "is file key already created? " + (filekey != null));

		setContentView(R.layout.password_main);

		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		mTitle.setText("Security Manager");
		CommonUtils.setBoldFont(mTitle, MainPaswordManagerActivity.this);
		setTitle("");

		TextView titleWizardTwoTextView = (TextView) findViewById(R.id.titleWizardTwoTextView);
		CommonUtils.setBoldFont(titleWizardTwoTextView, MainPaswordManagerActivity.this);

		TextView instructionsTextView = (TextView) findViewById(R.id.instructionsTextView);
		CommonUtils.setRegularFont(instructionsTextView, MainPaswordManagerActivity.this);

		TextView textView1 = (TextView) findViewById(R.id.textView1);
		CommonUtils.setRegularFont(textView1, MainPaswordManagerActivity.this);

		EditText password_view = (EditText) findViewById(R.id.password_view);
		CommonUtils.setRegularFont(password_view, MainPaswordManagerActivity.this);

		EditText password_confirm_view = (EditText) findViewById(R.id.password_confirm_view);
		CommonUtils.setRegularFont(password_confirm_view, MainPaswordManagerActivity.this);

		Button nextButton = (Button) findViewById(R.id.nextButton);
		CommonUtils.setRegularFont(nextButton, MainPaswordManagerActivity.this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.password_manager_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		if (id == R.id.menu_help) {
			Intent intent = new Intent(MainPaswordManagerActivity.this, Help.class);
			startActivity(intent);
			return true;
		} else if (id == R.id.menu_rate_us) {
			Intent intent = new Intent(MainPaswordManagerActivity.this, RateUs.class);
			startActivity(intent);
			return true;
		}else if (id == R.id.close_session) {
			// Confirming only clears Globals.isLoged. The dialog shows asynchronously, and this
			// branch does not return, so the item id then falls through to the home check and
			// super.
			new AlertDialog.Builder(MainPaswordManagerActivity.this)
			.setTitle(R.string.close_sesion)
			.setMessage(R.string.close_sesion_alert)
			.setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							Globals.isLoged = false;

						}
					})
					.setNegativeButton(android.R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
							.setIconAttribute(android.R.attr.alertDialogIcon)
							.show();
		}
		
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Takes a View and reads both password fields from this activity's layout. An empty field
	 * shows a toast; a mismatch shows a short toast and writes nothing.
	 */
	public void onDone(View view)
	{     
		//create database
		new PwdDatabaseHelper(this);  		
		getIntent();
		// Get username and password from the edit text
		final EditText pwd = (EditText)findViewById(R.id.password_view);
		final EditText pwdConfirm = (EditText)findViewById(R.id.password_confirm_view);

		String pwdContent = pwd.getText().toString();       
		String pwdConfContent = pwdConfirm.getText().toString();

		PasswordSalts passwordSalts;
		byte[] originalSalt;
		String secretString = null;

		if(pwdContent.isEmpty() || pwdConfContent.isEmpty()){
			Toast.makeText(MainPaswordManagerActivity.this, getString(R.string.fill_pin), Toast.LENGTH_LONG).show();
		}else{

			if(pwdContent.equals(pwdConfContent)) //If data entered is correct
			{	

				passwordSalts = new PasswordSalts();
				// A new salt is drawn on every setup. NO_WRAP encoding keeps the string free of
				// line breaks, and the same string goes to the key generator and into the "salt"
				// file.
				originalSalt = passwordSalts.nextSalt();

				new SecretKeyGenerator();
				try {

					// The result is Base64 key text. It is decoded into an AES key just below, the
					// same way LoginType.encryptPassword later decodes the "key" file, so entries
					// and the master password use one key.
					secretString = SecretKeyGenerator.generateKey(pwdContent, Base64.encodeToString(originalSalt, Base64.NO_WRAP));

				} catch (NoSuchAlgorithmException
						|InvalidAlgorithmParameterException | UnsupportedEncodingException
						|BadPaddingException | IllegalBlockSizeException | InvalidParameterSpecException 
						|NoSuchPaddingException | InvalidKeyException | InvalidKeySpecException e) {

					e.printStackTrace();
				}		
				
				  byte[] encodedKey     = Base64.decode(secretString, Base64.DEFAULT);
				  SecretKeySpec originalKey = new SecretKeySpec(encodedKey, 0, encodedKey.length, "AES");
				  
				  EncryptionTools encryptionTools = new EncryptionTools();
				  byte[] ciphertext = null;
				  
				  try {
						// The master password is encrypted with the key derived from itself and
						// the salt.
						ciphertext = encryptionTools.encryptData(originalKey, pwdContent);
						
					} catch (InvalidKeyException | BadPaddingException
							| IllegalBlockSizeException | NoSuchPaddingException
							| NoSuchAlgorithmException e) {
						
						e.printStackTrace();
					}
				  
				  Log.i("SecretKeyGenerator", "ciphertext " + Base64.encodeToString(ciphertext, Base64.DEFAULT));

				//save to file
				FileOperations fileOperations = new  FileOperations(this);

				try {
					
					Log.i("pwd",  "secret key created");
					Log.i("pwd",  "master pwd" + Base64.encodeToString(ciphertext, Base64.DEFAULT));
					// Three files are written in order: salt, key and encrypted master password.
					// LoginType reads "key" when saving entries.
					fileOperations.createAndSave("salt", Base64.encodeToString(originalSalt, Base64.NO_WRAP));
					fileOperations.createAndSave("key", secretString);
					fileOperations.createAndSave("masterPassword", Base64.encodeToString(ciphertext, Base64.DEFAULT));
				} catch (IOException e) {
					
					e.printStackTrace();
				}
				// Marks the session as logged in; onCreate checks this flag when no key file is
				// read.
				Globals.isLoged = true;
				Intent nextIntent = new Intent(MainPaswordManagerActivity.this, PasswordsListActivity.class);
				startActivityForResult(nextIntent, PASSWORD_LOGGED_REQUEST_CODE);
			}
			else //If data entered is incorrect
			{	
				Context context = getApplicationContext();
				CharSequence text = getString(R.string.dontMatch);
				int duration = Toast.LENGTH_SHORT;

				Toast toast = Toast.makeText(context, text, duration);
				toast.show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK from login or from the list finishes this screen, so going back skips past
		// it.
		if(requestCode == PASSWORD_LOGGED_REQUEST_CODE){
			if(resultCode == RESULT_OK){
				finish();
			}
		}
	}
}
