/*
 * Shows a form for passport details and saves it as two linked database rows. onCreate sets up the
 * toolbar and fonts and binds the fields through initUI. When the intent carries extras, onCreate
 * also fills the fields from a pw_manager_passport row and keeps that row's key and its link to a
 * pw_manager_items row. The save menu action checks that the number and full name are filled, then
 * either updates both rows or inserts a new item row first and stores its returned id in the new
 * passport row. Both save paths return RESULT_OK and finish.
 */
package com.elnora.passwordmanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;

public class PassportType extends ActionBarActivity {

	/**
	 * Id of the pw_manager_items row this passport belongs to, read from column 14 when editing;
	 * on update, that row's title and account are changed.
	 */
	private int reference;
	private PwdDatabaseHelper databaseHelper;
	private EditText etxtTitle;
	private EditText etxtKind;
	private EditText etxtExpidatorCountry;
	private EditText etxtNumber;
	private EditText etxtFullname;
	private EditText etxtGender;
	private EditText etxtNationality;
	private EditText etxtAuthority;
	private EditText etxtBirthDate;
	private EditText etxtBirthPlace;
	private EditText etxtIssuedDay;
	private EditText etxtExpiryDate;
	private EditText etxtNote;
	
	/**
	 * Key of the passport row as text, taken from column 0 and passed to updatePMPassportRecord;
	 * it is separate from the int rowId extra used for the lookup.
	 */
	private String rowId;
	
	/**
	 * Becomes true whenever any extras arrive, and makes save update the existing rows instead of
	 * inserting new ones.
	 */
	private Boolean isUpdate = false;
	
	public static final int PASSWORD_RETURN_CODE = 1;
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.pwd_strg_passport);
        setTitle("");
        
        Toolbar toolBar = (Toolbar) findViewById(R.id.tool_bar);
		TextView mTitle = (TextView) toolBar.findViewById(R.id.toolbar_title);
		mTitle.setText(R.string.nfc_passport);
		CommonUtils.setBoldFont(mTitle, this);
        setSupportActionBar(toolBar);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
		// Created before the extras block below, which queries it.
		databaseHelper = new PwdDatabaseHelper(PassportType.this);
		// Must run before the extras block, which writes into the fields bound here; when editing,
		// the stored title then overwrites the default title set in initUI.
		initUI();
		
		// Looks up the same fields again only to set their font; the references bound in initUI
		// are unchanged.
		EditText txtview = (EditText) findViewById(R.id.title);
		CommonUtils.setRegularFont(txtview, this);
		txtview = (EditText) findViewById(R.id.kind);
		CommonUtils.setRegularFont(txtview, this);
		txtview = (EditText) findViewById(R.id.expeditor_country);
		CommonUtils.setRegularFont(txtview, this);
		txtview = (EditText) findViewById(R.id.number);
		CommonUtils.setRegularFont(txtview, this);
		txtview = (EditText) findViewById(R.id.full_name);
		CommonUtils.setRegularFont(txtview, this);
		txtview = (EditText) findViewById(R.id.gender);
		CommonUtils.setRegularFont(txtview, this);
		txtview = (EditText) findViewById(R.id.nationality);
		CommonUtils.setRegularFont(txtview, this);
		txtview = (EditText) findViewById(R.id.authority);
		CommonUtils.setRegularFont(txtview, this);
		txtview = (EditText) findViewById(R.id.birthdate);
		CommonUtils.setRegularFont(txtview, this);
		txtview = (EditText) findViewById(R.id.birthplace);
		CommonUtils.setRegularFont(txtview, this);
		txtview = (EditText) findViewById(R.id.issued_day);
		CommonUtils.setRegularFont(txtview, this);
		txtview = (EditText) findViewById(R.id.expiration_date);
		CommonUtils.setRegularFont(txtview, this);
		txtview = (EditText) findViewById(R.id.note);
		CommonUtils.setRegularFont(txtview, this);

		
		// Applies the same font to the TextViews under the remaining ids.
		TextView txtview1 = (TextView) findViewById(R.id.a);
		CommonUtils.setRegularFont(txtview1, this);
		txtview1 = (TextView) findViewById(R.id.b);
		CommonUtils.setRegularFont(txtview1, this);
		txtview1 = (TextView) findViewById(R.id.c);
		CommonUtils.setRegularFont(txtview1, this);
		txtview1 = (TextView) findViewById(R.id.d);
		CommonUtils.setRegularFont(txtview1, this);
		txtview1 = (TextView) findViewById(R.id.e);
		CommonUtils.setRegularFont(txtview1, this);
		txtview1 = (TextView) findViewById(R.id.f);
		CommonUtils.setRegularFont(txtview1, this);
		txtview1 = (TextView) findViewById(R.id.g);
		CommonUtils.setRegularFont(txtview1, this);
		txtview1 = (TextView) findViewById(R.id.h);
		CommonUtils.setRegularFont(txtview1, this);
		txtview1 = (TextView) findViewById(R.id.i);
		CommonUtils.setRegularFont(txtview1, this);
		txtview1 = (TextView) findViewById(R.id.j);
		CommonUtils.setRegularFont(txtview1, this);
		txtview1 = (TextView) findViewById(R.id.k);
		CommonUtils.setRegularFont(txtview1, this);
		txtview1 = (TextView) findViewById(R.id.l);
		CommonUtils.setRegularFont(txtview1, this);
		txtview1 = (TextView) findViewById(R.id.m);
		CommonUtils.setRegularFont(txtview1, this);
		
		Bundle extras = getIntent().getExtras();
		// Any extras at all switch to edit mode; if the rowId key is missing, Bundle's default
		// makes it read as 0.
		if(extras != null)
		{
			isUpdate=true;
	    	int rowId=extras.getInt("rowId");
	    	Cursor contacts= databaseHelper.selectRow(rowId, "pw_manager_passport");
	    	// Columns are read by position, so the order 0 to 14 here must match the column order
	    	// of pw_manager_passport: column 4 fills the number field, and column 14 must hold an
	    	// integer or parseInt throws.
	    	contacts.moveToFirst();
	    	this.rowId=contacts.getString(0);
	    	this.etxtTitle.setText(contacts.getString(1));
	    	this.etxtKind.setText(contacts.getString(2));
	    	this.etxtExpidatorCountry.setText(contacts.getString(3));
	    	this.etxtNumber.setText(contacts.getString(4));
	    	this.etxtFullname.setText(contacts.getString(5));
	    	this.etxtGender.setText(contacts.getString(6));
	    	this.etxtNationality.setText(contacts.getString(7));
	    	this.etxtAuthority.setText(contacts.getString(8));
	    	this.etxtBirthDate.setText(contacts.getString(9));
	    	this.etxtBirthPlace.setText(contacts.getString(10));
	    	this.etxtIssuedDay.setText(contacts.getString(11));
	    	this.etxtExpiryDate.setText(contacts.getString(12));
	    	this.etxtNote.setText(contacts.getString(13));
	    	this.reference=Integer.parseInt(contacts.getString(14));
	    	// Closed right after reading, since only the first row is used.
	    	if(!contacts.isClosed())contacts.close();
		}
	}
	
	/**
	 * Binds the thirteen form fields, which match columns 1 to 13 as loaded in onCreate. It also
	 * prefills the title with the passport label, which a new entry keeps unless the user edits
	 * it.
	 */
	private void initUI()
	{  
		this.etxtTitle = (EditText) findViewById(R.id.title);
		this.etxtKind = (EditText) findViewById(R.id.kind);
		this.etxtExpidatorCountry = (EditText) findViewById(R.id.expeditor_country);
		this.etxtNumber = (EditText) findViewById(R.id.number);
		this.etxtFullname = (EditText) findViewById(R.id.full_name);
		this.etxtGender = (EditText) findViewById(R.id.gender);
		this.etxtNationality = (EditText) findViewById(R.id.nationality);
		this.etxtAuthority = (EditText) findViewById(R.id.authority);
		this.etxtBirthDate = (EditText) findViewById(R.id.birthdate);
		this.etxtBirthPlace = (EditText) findViewById(R.id.birthplace);
		this.etxtIssuedDay = (EditText) findViewById(R.id.issued_day);
		this.etxtExpiryDate = (EditText) findViewById(R.id.expiration_date);
		this.etxtNote = (EditText) findViewById(R.id.note);
		this.etxtTitle.setText(getString(R.string.nfc_passport));
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pwd_gen_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		// The menu item with this id acts as the save action for the form.
		if (id == R.id.change_pwd_gen_settings)
		{
			String title = etxtTitle.getText().toString();
			String kind = etxtKind.getText().toString();
			String country = etxtExpidatorCountry.getText().toString();
			String number = etxtNumber.getText().toString();
			String fullname = etxtFullname.getText().toString();
			String gender = etxtGender.getText().toString();
			String nationality = etxtNationality.getText().toString();
			String authority = etxtAuthority.getText().toString();
			String birthDate = etxtBirthDate.getText().toString();
			String birthPlace = etxtBirthPlace.getText().toString();
			String issuedDay = etxtIssuedDay.getText().toString();
			String expirationDate = etxtExpiryDate.getText().toString();
			String note = etxtNote.getText().toString();
			
			// Only number and full name are required; if either is empty a dialog appears and
			// nothing is saved or closed, so a blank name with number 123 stops here.
			if(number.isEmpty() || fullname.isEmpty()) {
				new AlertDialog.Builder(this)
		        .setTitle(R.string.pass_empty)
		        .setMessage(R.string.pass_full)
		        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            }
		         })
		        .setIconAttribute(android.R.attr.alertDialogIcon)
		        .show();
				return false;
			}
			
			// Updates the passport row by its text key, then keeps the linked item row's title and
			// account in step with the new title and number.
			if(isUpdate)
			{
				this.databaseHelper.updatePMPassportRecord(title, kind, country, number,
							 fullname, gender, nationality, authority, birthDate, birthPlace,
					  		 issuedDay, expirationDate, note, rowId);
				
				this.databaseHelper.updateItem(this.reference, "pw_manager_items","title", title);
				this.databaseHelper.updateItem(this.reference, "pw_manager_items","account", number);
 
				Intent i = getIntent();			
				this.setResult(RESULT_OK, i);
			}
			else
			{
				// The item row is inserted first because its returned id is the link stored in the
				// passport row; if it returns 7, the passport row gets reference "7".
				int reference = this.databaseHelper.savePwManItem(title, getString(R.string.nfc_passport), number);
				this.databaseHelper.savePwManPassport(title, kind, country, number,
						 					  fullname, gender, nationality, authority, birthDate, birthPlace,
						 					  issuedDay, expirationDate, note, Integer.toString(reference));
						
				Toast.makeText(this, R.string.item_saved, Toast.LENGTH_SHORT).show();

				// Hands the incoming intent back with RESULT_OK, as the update path does.
				Intent i = getIntent();		
				this.setResult(RESULT_OK, i);			
			}
			this.finish();
			return true;
		}
		
        // Up navigation closes without setting a result, so the caller gets Android's default
        // RESULT_CANCELED.
        if (id == android.R.id.home){
            finish();
            return true;
        }
        
        return super.onOptionsItemSelected(item);
	}
}
