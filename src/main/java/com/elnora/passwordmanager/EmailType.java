/*
 * Shows a form for an email account entry and saves it to the password database, either as a new
 * record or over an existing one. onCreate inflates the layout and binds the fields through
 * initUI. When the launching intent carries extras, it loads the row named by "rowId" and decrypts
 * the stored password into the form. The save menu action reads every field, encrypts the password
 * with encryptPassword and checks the required fields. It then either updates both tables or
 * inserts an items row followed by an email row tied to it by reference. A generator screen
 * started under PASSWORD_RETURN_CODE can fill the password field through onActivityResult.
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

/**
 * @Description: Provides an interface for user to fill-in email wallet item information
 */
public class EmailType extends ActionBarActivity 
{
	
	/**
	 * Opened once in onCreate and used for every read and write this screen makes.
	 */
	private PwdDatabaseHelper databaseHelper;
	private EditText etxtTitle, etxtkind, etxtUsername, etxtServer, etxtPort, etxtAuthMethod;
	private EditText etxtPwd, etxtSsl, etxtProvider, etxtProviderWebpage;
	private EditText etxtPhLocal, etxtPhFree, etxtNote;
	/**
	 * Set in onCreate whenever the intent has any extras, and chooses update over insert when
	 * saving.
	 */
	private Boolean isUpdate = false;
	/**
	 * Taken from the first column of the loaded row and passed back as text to
	 * updatePMEmailRecord.
	 */
	private String rowId;
	/**
	 * Parsed from the last column read from the email row, and used to find the pw_manager_items
	 * row whose title and account are updated on save.
	 */
	private int reference;
	/**
	 * Request code for the generator screen; onActivityResult ignores results that carry any other
	 * code.
	 */
	private final static int PASSWORD_RETURN_CODE = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_strg_email);
		setTitle("");
		Toolbar toolbar = (Toolbar)findViewById(R.id.tool_bar);
	    TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
	    mTitle.setText(R.string.nfc_email_account);
	    CommonUtils.setBoldFont(mTitle, this);
	    setSupportActionBar(toolbar);
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		databaseHelper = new PwdDatabaseHelper(this) ;
		// initUI must run before the extras are read, because loading a row writes into the fields
		// it binds. It also presets the title to the email account label, which a loaded row then
		// overwrites.
		initUI();
		EditText title = (EditText)findViewById(R.id.title);
		CommonUtils.setRegularFont(title, this);
		EditText kind = (EditText)findViewById(R.id.kind);
		CommonUtils.setRegularFont(kind, this);
		EditText username = (EditText)findViewById(R.id.username);
		CommonUtils.setRegularFont(username, this);
		EditText server = (EditText)findViewById(R.id.server);
		CommonUtils.setRegularFont(server, this);
		EditText port = (EditText)findViewById(R.id.port);
		CommonUtils.setRegularFont(port, this);
		EditText password = (EditText)findViewById(R.id.password);
		CommonUtils.setRegularFont(password, this);
		EditText ssl = (EditText)findViewById(R.id.ssl);
		CommonUtils.setRegularFont(ssl, this);
		EditText auth_method = (EditText)findViewById(R.id.auth_method);
		CommonUtils.setRegularFont(auth_method, this);
		EditText provider = (EditText)findViewById(R.id.provider);
		CommonUtils.setRegularFont(provider, this);
		EditText provider_webpage = (EditText)findViewById(R.id.provider_webpage);
		CommonUtils.setRegularFont(provider_webpage, this);
		EditText ph_local = (EditText)findViewById(R.id.ph_local);
		CommonUtils.setRegularFont(ph_local, this);
		EditText ph_free = (EditText)findViewById(R.id.ph_free);
		CommonUtils.setRegularFont(ph_free, this);
		EditText note = (EditText)findViewById(R.id.note);
		CommonUtils.setRegularFont(note, this);
		
		TextView a = (TextView)findViewById(R.id.a);
		CommonUtils.setRegularFont(a, this);
		TextView b = (TextView)findViewById(R.id.b);
		CommonUtils.setRegularFont(b, this);
		TextView c = (TextView)findViewById(R.id.c);
		CommonUtils.setRegularFont(c, this);
		TextView d = (TextView)findViewById(R.id.d);
		CommonUtils.setRegularFont(d, this);
		TextView e = (TextView)findViewById(R.id.e);
		CommonUtils.setRegularFont(e, this);
		TextView f = (TextView)findViewById(R.id.f);
		CommonUtils.setRegularFont(f, this);
		TextView g = (TextView)findViewById(R.id.g);
		CommonUtils.setRegularFont(g, this);
		TextView h = (TextView)findViewById(R.id.h);
		CommonUtils.setRegularFont(h, this);
		TextView i = (TextView)findViewById(R.id.i);
		CommonUtils.setRegularFont(i, this);
		TextView j = (TextView)findViewById(R.id.j);
		CommonUtils.setRegularFont(j, this);
		TextView k = (TextView)findViewById(R.id.k);
		CommonUtils.setRegularFont(k, this);
		TextView l = (TextView)findViewById(R.id.l);
		CommonUtils.setRegularFont(l, this);
		TextView m = (TextView)findViewById(R.id.m);
		CommonUtils.setRegularFont(m, this);
		
		// Any extras at all switch the screen into update mode, and a missing "rowId" key makes
		// getInt return its default of 0.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			isUpdate = true;
			int key = extras.getInt("rowId");
			Cursor row_data = databaseHelper.selectRow(key, "pw_manager_email");
			row_data.moveToFirst();
			// Columns are read by position, with i_a incremented after each read, so the reads
			// below assume this sequence: id, title, kind, username, server, port, password, ssl,
			// auth method, provider, webpage, local phone, free phone, note, reference. The
			// password is read at index 6 and the reference at index 14.
			int i_a = 0;
			
			rowId = row_data.getString(i_a++);
			this.etxtTitle.setText(row_data.getString(i_a++));
			this.etxtkind.setText(row_data.getString(i_a++));
			this.etxtUsername.setText(row_data.getString(i_a++));
			this.etxtServer.setText(row_data.getString(i_a++));
			this.etxtPort.setText(row_data.getString(i_a++));
			
			String pwdStr = row_data.getString(i_a++);
			
			// An empty stored password is not decrypted and the field stays blank. i_a has already
			// moved past this column either way, so the later reads keep their positions.
			if(!pwdStr.isEmpty()) {
				LogInHelper loginHelper = new LogInHelper();
				String pwd = loginHelper.decryptData(pwdStr, this);
				this.etxtPwd.setText(pwd);
			}
			
			this.etxtSsl.setText(row_data.getString(i_a++));
			this.etxtAuthMethod.setText(row_data.getString(i_a++));
			this.etxtProvider.setText(row_data.getString(i_a++));
			this.etxtProviderWebpage.setText(row_data.getString(i_a++));
			this.etxtPhLocal.setText(row_data.getString(i_a++));
			this.etxtPhFree.setText(row_data.getString(i_a++));
			this.etxtNote.setText(row_data.getString(i_a++));
			// Integer.parseInt throws NumberFormatException if this column does not hold a decimal
			// integer.
			reference =  Integer.parseInt(row_data.getString(i_a++));
			if (!row_data.isClosed()) 
			{
				row_data.close();
			}
		}
		
		// Opens the generator screen, whose result comes back to onActivityResult under
		// PASSWORD_RETURN_CODE.
		findViewById(R.id.pwd_manager_settings).setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				Intent intent = new Intent(EmailType.this, PwdGenSettingsAlert.class);
				startActivityForResult(intent, PASSWORD_RETURN_CODE);
			}
		});
		
		// Password is shown only while the button is held down
		findViewById(R.id.show_pwd).setOnTouchListener(new View.OnTouchListener() 
		{
          @Override public boolean onTouch(View v, MotionEvent event) 
          {
        	  // Releasing the button or a cancelled gesture masks the text again. Every other
        	  // action, including move, shows it in plain text. Returning true consumes the event
        	  // so no click fires.
        	  if (event.getAction() == MotionEvent.ACTION_UP
        			  || event.getAction() == MotionEvent.ACTION_CANCEL) 
	  	      {
        		  etxtPwd.setInputType(InputType.TYPE_CLASS_TEXT |
        		        InputType.TYPE_TEXT_VARIATION_PASSWORD);
              }
  	          else 
  	          {
        		  etxtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
              }
        	 return true;
          }
      });
	}
	
	private void initUI() 
	{
		this.etxtTitle = (EditText) findViewById(R.id.title);
		this.etxtkind = (EditText) findViewById(R.id.kind);
		this.etxtUsername = (EditText) findViewById(R.id.username);
		this.etxtServer = (EditText) findViewById(R.id.server);
		this.etxtPort = (EditText) findViewById(R.id.port);
		this.etxtPwd = (EditText) findViewById(R.id.password);
		this.etxtSsl = (EditText) findViewById(R.id.ssl);
		this.etxtAuthMethod = (EditText) findViewById(R.id.auth_method);
		this.etxtProvider = (EditText) findViewById(R.id.provider);
		this.etxtProviderWebpage = (EditText) findViewById(R.id.provider_webpage);
		this.etxtPhLocal = (EditText) findViewById(R.id.ph_local);
		this.etxtPhFree = (EditText) findViewById(R.id.ph_free);
		this.etxtNote = (EditText) findViewById(R.id.note);
		// Default title for a new entry; a loaded row replaces it in onCreate.
		etxtTitle.setText(getString(R.string.nfc_email_account));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.pwd_gen_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// This menu item acts as the save action for the form.
		if (id == R.id.change_pwd_gen_settings) 
		{
			String titleStr = etxtTitle.getText().toString();
			String kindStr = this.etxtkind.getText().toString();
			String usernameStr = etxtUsername.getText().toString();
			String serverStr = etxtServer.getText().toString();
			String portStr = etxtPort.getText().toString();
			String pwdStr = etxtPwd.getText().toString();
			String sslStr = etxtSsl.getText().toString();
			String authMethodStr = etxtAuthMethod.getText().toString();
			String providerStr = etxtProvider.getText().toString();
			String providerWebpgStr = etxtProviderWebpage.getText().toString();
			String phFreeStr = etxtPhFree.getText().toString();
			String phLocalStr = etxtPhLocal.getText().toString();
			String noteStr = etxtNote.getText().toString();
			// Encryption runs before the required-field check, so it also runs for input that is
			// then rejected. A missing key file or a cipher failure yields null here.
			byte[] ciphertext = encryptPassword(pwdStr);
			
			// Username, server, port and password are required, while title, kind and the other
			// fields may be empty. The dialog's button only dismisses it, and the screen stays
			// open with its input.
			if(usernameStr.isEmpty() || serverStr.isEmpty() || portStr.isEmpty() || pwdStr.isEmpty()) {
				new AlertDialog.Builder(this)
			    .setTitle(getString(R.string.pass_empty))
			    .setMessage(R.string.pass_server_required)
			    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) { 
			        	
			        }
			     })
				.setIconAttribute(android.R.attr.alertDialogIcon)
				.show();
				return false;
			}
			// Reached only when every required field is filled; a failed encryption keeps the
			// screen open rather than storing an entry without a password.
			if (ciphertext == null) {
				Toast.makeText(this, R.string.pass_encrypt_error, Toast.LENGTH_LONG).show();
				return false;
			}
			
			if(isUpdate) {
				// The ciphertext is stored as Base64 text with the DEFAULT flag. This is the
				// column that onCreate later passes to LogInHelper.decryptData.
				databaseHelper.updatePMEmailRecord(titleStr, kindStr, usernameStr, serverStr, 
						portStr, Base64.encodeToString(ciphertext, Base64.DEFAULT), 
						sslStr, authMethodStr, providerStr, providerWebpgStr, phLocalStr, phFreeStr, 
						noteStr, rowId);
				// The matching pw_manager_items row, found by reference, receives the new title
				// and username so it agrees with the email row.
				this.databaseHelper.updateItem(this.reference, "pw_manager_items", 
						"title", titleStr);
				this.databaseHelper.updateItem(this.reference, "pw_manager_items", 
						"account", usernameStr);
				Intent intent = getIntent();
				// The launching intent is returned unchanged as the result data.
				setResult(RESULT_OK, intent);
			}
			else {
				// The items row is saved first because the value it returns is stored in the email
				// row as the reference that later updates use.
				int reference = this.databaseHelper.savePwManItem(titleStr, 
						getString(R.string.nfc_email_account), usernameStr);
				
				this.databaseHelper.savePwManEmails(titleStr, kindStr, usernameStr, serverStr, 
						portStr, Base64.encodeToString(ciphertext, Base64.DEFAULT), 
						sslStr, authMethodStr, providerStr, providerWebpgStr, phLocalStr, 
						phFreeStr, noteStr, Integer.toString(reference));
				Toast.makeText(this, R.string.item_saved, Toast.LENGTH_SHORT).show();
				Intent intent = getIntent();
				setResult(RESULT_OK, intent);
			}
			// Both branches close the screen after writing; only the insert branch shows a
			// confirmation toast.
			finish();
			return true;
		}
		
		// The up arrow enabled in onCreate closes the screen without saving.
		if (id == android.R.id.home){
            finish();
            return true;
        }

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if((requestCode == PASSWORD_RETURN_CODE) && (resultCode == RESULT_OK)) {
			// The generator's result arrives in the "password" extra and replaces whatever the
			// field held.
			etxtPwd.setText(data.getStringExtra("password"));
		}
	}
	
	/**
	 * Loads the Base64 AES key from the app file "key" and encrypts the password with it. An
	 * IOException here leaves fileKey null, and null is returned.
	 */
	private byte[] encryptPassword(String password){
		// Runs on every save attempt, so the key file is read again each time rather than cached.
		FileOperations fileOperations = new FileOperations(this);
		String fileKey = null;
		try {
			fileKey = fileOperations.openFile("key");
		} catch (IOException e1) {
			// The read error is only logged.
			e1.printStackTrace();
		}
		if (fileKey == null) {
			return null;
		}
		// The file holds Base64 text, and all of its decoded bytes form the key, so their count
		// sets the AES key size: 16 bytes gives AES-128 and 32 gives AES-256.
		byte[] encodedKey = Base64.decode(fileKey, Base64.DEFAULT);
	    SecretKeySpec originalKey = new SecretKeySpec(encodedKey, 0, encodedKey.length, "AES");
	    byte[] ciphertext = null;
	    EncryptionTools encryptionTools = new EncryptionTools();
	    try {
			ciphertext = encryptionTools
					.encryptData(originalKey, password);
		} catch (InvalidKeyException | BadPaddingException
				| IllegalBlockSizeException | NoSuchPaddingException
				| NoSuchAlgorithmException e) {
			// Any of these cipher errors leaves ciphertext null, which the save action reports
			// with a toast.
			e.printStackTrace();
		}
	    return ciphertext;
	}
}
