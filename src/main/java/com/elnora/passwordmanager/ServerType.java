/*
 * Runs a form for adding or editing one server login record and its management console login. When
 * the launching intent carries extras, onCreate loads one row of "pw_manager_server" by its
 * "rowId" extra, decrypts its two stored passwords and fills the fields. Otherwise the form starts
 * empty except for a default title. The save menu item encrypts both passwords with an AES key
 * read from the file "key" and either updates the row and its linked "pw_manager_items" row, or
 * inserts a new items row and then a server row that points to it. Two buttons start
 * PwdGenSettingsAlert for a generated password, and two others unmask a password field while held.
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

//This activity adds a new server entry to the password manager or edits an existing one
public class ServerType extends ActionBarActivity implements View.OnClickListener,View.OnTouchListener
{


	/**
	 * Request code for the main password generator; onActivityResult gives any other request code,
	 * here 2 from the console button, to the console password field.
	 */
	private final int PASSWORD_RETURN_CODE = 1;


	private PwdDatabaseHelper pwdDatabase;
	/**
	 * Set only in onCreate when extras exist; chooses between the update and the insert path when
	 * saving.
	 */
	private Boolean isUpdate = false;
	/**
	 * Primary key of the loaded row, read as text and handed back to updatePMServerRecord.
	 */
	private String rowId;
	/**
	 * Id of the linked "pw_manager_items" row, taken from the loaded row's last column; the update
	 * path rewrites that row's title and account.
	 */
	private int reference;
	private EditText etxtTitle;
	private EditText etxtUrl;
	private EditText etxtUsername;
	private EditText etxtPwd;
	private EditText etxtMgntConUrl;
	private EditText etxtMgntConUser;
	private EditText etxtMgntConPwd;
	private EditText etxtName;
	private EditText etxtWebsite;
	private EditText etxtTechAsstUrl;
	private EditText etxthelpTel;
	private EditText etxtNote;


	//This method is exuted when ServerType activity is invoked
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_strg_server);

		// The activity title is cleared; the visible label is set on the toolbar's own TextView
		// below.
		setTitle("");

		// To set title font
		Toolbar mToolbar = (Toolbar) findViewById(R.id.tool_bar); // Attaching the layout to the toolbar object
		TextView mTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
		mTitle.setText(R.string.server);
		CommonUtils.setBoldFont(mTitle, this);
		setSupportActionBar(mToolbar);
		// getSupportActionBar only returns the toolbar after setSupportActionBar; the up arrow
		// reaches onOptionsItemSelected as android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		pwdDatabase=new PwdDatabaseHelper(this);

		// Must run before the extras block, which writes into the fields that initUI assigns.
		initUI();

		// To set font
		EditText title = (EditText) findViewById(R.id.title);
		// These lookups find the same views initUI stored and only apply the regular font.
		CommonUtils.setRegularFont(title, this);
		EditText url = (EditText) findViewById(R.id.url);
		CommonUtils.setRegularFont(url, this);
		EditText username = (EditText) findViewById(R.id.username);
		CommonUtils.setRegularFont(username, this);
		EditText password = (EditText) findViewById(R.id.password);
		CommonUtils.setRegularFont(password, this);
		EditText mgnt_con_url = (EditText) findViewById(R.id.mgnt_con_url);
		CommonUtils.setRegularFont(mgnt_con_url, this);
		EditText mgnt_con_user = (EditText) findViewById(R.id.mgnt_con_user);
		CommonUtils.setRegularFont(mgnt_con_user, this);
		EditText password1 = (EditText) findViewById(R.id.password1);
		CommonUtils.setRegularFont(password1, this);
		EditText name = (EditText) findViewById(R.id.name);
		CommonUtils.setRegularFont(name, this);
		EditText website = (EditText) findViewById(R.id.website);
		CommonUtils.setRegularFont(website, this);
		EditText tech_asst_url = (EditText) findViewById(R.id.tech_asst_url);
		CommonUtils.setRegularFont(tech_asst_url, this);
		EditText help_telephone = (EditText) findViewById(R.id.help_telephone);
		CommonUtils.setRegularFont(help_telephone, this);
		EditText note = (EditText) findViewById(R.id.note);
		CommonUtils.setRegularFont(note, this);

		//Setting font of the field labels
		TextView a = (TextView) findViewById(R.id.a);
		CommonUtils.setRegularFont(a, this);
		TextView b = (TextView) findViewById(R.id.b);
		CommonUtils.setRegularFont(b, this);
		TextView c = (TextView) findViewById(R.id.c);
		CommonUtils.setRegularFont(c, this);
		TextView d = (TextView) findViewById(R.id.d);
		CommonUtils.setRegularFont(d, this);
		TextView e = (TextView) findViewById(R.id.e);
		CommonUtils.setRegularFont(e, this);
		TextView f = (TextView) findViewById(R.id.f);
		CommonUtils.setRegularFont(f, this);
		TextView g = (TextView) findViewById(R.id.g);
		CommonUtils.setRegularFont(g, this);
		TextView h = (TextView) findViewById(R.id.h);
		CommonUtils.setRegularFont(h, this);
		TextView i = (TextView) findViewById(R.id.i);
		CommonUtils.setRegularFont(i, this);
		TextView j = (TextView) findViewById(R.id.j);
		CommonUtils.setRegularFont(j, this);
		TextView k = (TextView) findViewById(R.id.k);
		CommonUtils.setRegularFont(k, this);
		TextView l = (TextView) findViewById(R.id.l);
		CommonUtils.setRegularFont(l, this);


		//Gets a set of all the key fields sent in the intent
		Bundle extras = getIntent().getExtras();

		// Any extras switch to edit mode; getInt returns 0 if "rowId" is missing.
		if(extras != null)
		{
			isUpdate = true;
			int key = (int) extras.getInt("rowId");
			// Columns are read by position, so this order must match the table: id, title, url,
			// username, password, console url, console user, console password, name, website, tech
			// url, help phone, note, reference. For example, the main password is column 4.
			Cursor getPwd =pwdDatabase.selectRow(key, "pw_manager_server");
			getPwd.moveToFirst();
			int index = 0;
			rowId= getPwd.getString(index++);
			etxtTitle.setText(getPwd.getString(index++));
			etxtUrl.setText(getPwd.getString(index++));
			etxtUsername.setText(getPwd.getString(index++));

			String pwdStr=getPwd.getString(index++);
			// An empty stored password is not passed to decryptData and the field stays empty.
			if(!pwdStr.isEmpty()){
				LogInHelper logIn=new LogInHelper();
				String strPasswdCrypt=logIn.decryptData(pwdStr, this);
				etxtPwd.setText(strPasswdCrypt);
			}

			etxtMgntConUrl.setText(getPwd.getString(index++));
			etxtMgntConUser.setText(getPwd.getString(index++));

			pwdStr=getPwd.getString(index++);
			if(!pwdStr.isEmpty()){
				LogInHelper logIn=new LogInHelper();
				String strPasswdCrypt=logIn.decryptData(pwdStr, this);
				etxtMgntConPwd.setText(strPasswdCrypt);
			}

			etxtName.setText(getPwd.getString(index++));
			etxtWebsite.setText(getPwd.getString(index++));
			etxtTechAsstUrl.setText(getPwd.getString(index++));
			etxthelpTel.setText(getPwd.getString(index++));
			etxtNote.setText(getPwd.getString(index++));
			// The reference is stored as text; a non-numeric value makes parseInt throw
			// NumberFormatException.
			reference = Integer.parseInt(getPwd.getString(index++));

			if(!getPwd.isClosed()){
				getPwd.close();
			}
		}

	}


	//This method initializes UI elements
	private void initUI(){

		etxtTitle =(EditText)findViewById(R.id.title);
		etxtUrl =(EditText)findViewById(R.id.url);
		etxtUsername =(EditText)findViewById(R.id.username);
		etxtPwd =(EditText)findViewById(R.id.password);
		etxtMgntConUrl =(EditText)findViewById(R.id.mgnt_con_url);
		etxtMgntConUser =(EditText)findViewById(R.id.mgnt_con_user);
		etxtMgntConPwd =(EditText)findViewById(R.id.password1);
		etxtName =(EditText)findViewById(R.id.name);
		etxtWebsite =(EditText)findViewById(R.id.website);
		etxtTechAsstUrl =(EditText)findViewById(R.id.tech_asst_url);
		etxthelpTel =(EditText)findViewById(R.id.help_telephone);
		etxtNote =(EditText)findViewById(R.id.note);

		findViewById(R.id.pwd_manager_settings).setOnClickListener(this);
		findViewById(R.id.pwd_manager_settings1).setOnClickListener(this);

		findViewById(R.id.show_pwd).setOnTouchListener(this);
		findViewById(R.id.show_pwd1).setOnTouchListener(this);

		// Default title for a new record; in edit mode onCreate overwrites it with the stored
		// title afterwards.
		etxtTitle.setText(R.string.server);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.pwd_gen_menu, menu);
		return true;
	}

	//This method saves the record to sqlite database when user presses update button
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		//Getting user provided values to store record
		if(id==R.id.change_pwd_gen_settings)
		{
			String titleStr = etxtTitle.getText().toString();
			String urlStr = etxtUrl.getText().toString();
			String usernameStr = etxtUsername.getText().toString();
			String pwdStr = etxtPwd.getText().toString();
			String mgntConUrlStr = etxtMgntConUrl.getText().toString();
			String mgntConUserStr = etxtMgntConUser.getText().toString();
			String mgntConPwdStr = etxtMgntConPwd.getText().toString();
			String nameStr = etxtName.getText().toString();
			String websiteStr = etxtWebsite.getText().toString();
			String techAsstUrlStr = etxtTechAsstUrl.getText().toString();
			String helpTelStr = etxthelpTel.getText().toString();
			String noteStr = etxtNote.getText().toString();


			//Encrypting password
			byte[] ciphertext = encryptPassword(pwdStr);

			//Encrypting management console password
			byte[] mgntConPwdCiphertext = encryptPassword(mgntConPwdStr);


			// Username and main password are required; the console password may be empty.
			// Returning false keeps the form open behind the dialog.
			if(usernameStr.isEmpty() || pwdStr.isEmpty()){
				new AlertDialog.Builder(this)
						.setTitle(R.string.pass_empty)
						.setMessage(R.string.pass_user)
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener(){

							// The button only closes the dialog.
							public void onClick(DialogInterface dialog, int which)
							{
							}
						})
						.setIconAttribute(android.R.attr.alertDialogIcon)
						.show();
				return false;
			}
			// Null means the key file could not be read or encryption threw; nothing is written.
			if (ciphertext == null || mgntConPwdCiphertext == null) {
				Toast.makeText(this, R.string.pass_encrypt_error, Toast.LENGTH_LONG).show();
				return false;
			}

			if(isUpdate)
			{
				// Ciphertexts are stored as Base64 text; Base64.DEFAULT inserts line breaks, which
				// the reading side must accept.
				pwdDatabase.updatePMServerRecord(titleStr,urlStr,usernameStr,Base64.encodeToString(ciphertext, Base64.DEFAULT),mgntConUrlStr,
						mgntConUserStr,Base64.encodeToString(mgntConPwdCiphertext, Base64.DEFAULT),nameStr,websiteStr,techAsstUrlStr,helpTelStr,noteStr,
						rowId);

				// Keeps the list entry in "pw_manager_items" in step with the edited title and
				// username.
				pwdDatabase.updateItem(reference, "pw_manager_items", "title", titleStr);
				pwdDatabase.updateItem(reference, "pw_manager_items", "account", usernameStr);

				Intent i = getIntent();
				// Returns the launching intent with RESULT_OK for both paths.
				setResult(RESULT_OK, i);
			}else
			{
				// The items row is inserted first; its returned id, held in this local variable
				// and not the field, is stored as text in the server row's reference column, which
				// onCreate later parses back.
				int reference =pwdDatabase.savePwManItem(titleStr,getBaseContext().getString(R.string.nfc_server),usernameStr);
				pwdDatabase.savePwManServer(titleStr, urlStr, usernameStr, Base64.encodeToString(ciphertext, Base64.DEFAULT),mgntConUrlStr,
						mgntConUserStr,Base64.encodeToString(mgntConPwdCiphertext, Base64.DEFAULT),nameStr,websiteStr,techAsstUrlStr,helpTelStr,noteStr,
						Integer.toString(reference));

				Toast.makeText(this, R.string.item_saved, Toast.LENGTH_SHORT).show();

				Intent i = getIntent();
				setResult(RESULT_OK, i);
			}

			// After finish control falls through to the home check and then to the superclass
			// call.
			finish();
		}

		if(id==android.R.id.home)
		{
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	//This method is run when we return from password generation activity
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled generator leaves both fields unchanged; request code 1 fills the main
		// password and any other code fills the console password.
		if(resultCode == RESULT_OK)
		{
			if(requestCode == PASSWORD_RETURN_CODE)
			{
				etxtPwd.setText(data.getStringExtra("password"));
			}else
			{
				etxtMgntConPwd.setText(data.getStringExtra("password"));
			}
		}
	}

	/**
	 * Reads the Base64 key text from the file "key", decodes it to bytes, wraps them as an AES
	 * SecretKeySpec and passes them to EncryptionTools.encryptData. Returns null when the key
	 * cannot be read or any listed encryption exception is thrown, which the save path checks.
	 */
	private byte[] encryptPassword(String pwdStr){
		String strKey = null;
		//Reading the stored key from file
		FileOperations fileOp=new FileOperations(this);
		try {
			strKey = fileOp.openFile("key");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// An IOException leaves strKey null, so the method stops here.
		if (strKey == null) {
			return null;
		}

		byte[] key=Base64.decode(strKey, Base64.DEFAULT);

		// The whole decoded array becomes the key; its length is not checked here.
		SecretKeySpec originalKey = new SecretKeySpec(key, 0, key.length, "AES");

		// Encrypting with the loaded key
		byte[] ciphertext = null;
		EncryptionTools encr = new EncryptionTools();
		try {
			ciphertext = encr.encryptData(originalKey, pwdStr);
		} catch (InvalidKeyException
				| BadPaddingException | IllegalBlockSizeException
				| NoSuchPaddingException | NoSuchAlgorithmException e) {
			// The exception is only printed, so ciphertext stays null for the caller.
			e.printStackTrace();
		}

		return ciphertext;
	}

	@Override
	public void onClick(View v)
	{
		// Both buttons open the same generator; only the request code tells onActivityResult which
		// field to fill.
		Intent i=new Intent(this,PwdGenSettingsAlert.class);

		//Gets appropriate return code depending on whether user tapped the generate password button or generate management console login button
		switch(v.getId()){
			case R.id.pwd_manager_settings:
				startActivityForResult(i,PASSWORD_RETURN_CODE);
				break;
			case R.id.pwd_manager_settings1:
				// onActivityResult never compares against this value; it only relies on it not
				// being 1.
				final int MGNT_CON_PWD_RETURN_CODE = 2;
				startActivityForResult(i,MGNT_CON_PWD_RETURN_CODE);
				break;
		}

	}

	//This method shows the password while the button is held and hides it again on release
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{


		// Returning true consumes the touch sequence for the two show buttons; other views get
		// false and their normal handling.
		boolean result = true;

		switch(v.getId()){
			case R.id.show_pwd:
				// ACTION_UP or ACTION_CANCEL masks the field again; every other action, such as down or
				// move, shows the password while the button is held.
				if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					etxtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					break;
				}

				// While the button is held the field uses the visible password variation.
				etxtPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				break;

			// Same press-and-hold behaviour for the management console password field.
			case R.id.show_pwd1:
				if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					etxtMgntConPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					break;
				}

				etxtMgntConPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				break;
			default:
				result = false;
				break;
		}
		return result;
	}

}
