/*
 * Shows a saved credit-card entry as read-only text built from the intent extras. The values are
 * kept in fields, so the edit action can pass them on to CreditCardType and the copy icon can put
 * the PIN on the clipboard without reading the views. Edit opens the editor with request code 2
 * and closes this screen when the editor reports RESULT_OK. Delete asks for confirmation and then
 * removes the card row by rowId and its list-item row by reference.
 */
package com.elnora.passwordmanager;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;

public class CreditCardTypeView extends ActionBarActivity
{
	
	public 	static final int PASSWORD_RETURN_CODE = 1;
	/**
	 * Request code for the editor; onActivityResult reacts only to this value.
	 */
	private static final int PASSWORD_ENTRY_UPDATE_CODE = 2;
	private static final String	TAG = CreditCardTypeView.class.getName();
	
	private 	PwdDatabaseHelper	databaseHelper;
	/**
	 * The field values below are copied once from the extras in onCreate and are not reloaded from
	 * the database.
	 */
	private 	String				title;
	private 	String				password;
	private 	String				notes;
	private 	String				holder;
	private 	String				kind;
	private 	String				number;
	private 	String				verificationNumber;
	private 	String				expirationDate;
	private 	String				validTru;
	private 	String				bank;
	
	/**
	 * rowId identifies the card row and reference its list-item row; both are needed for delete
	 * and are forwarded to the editor.
	 */
	private String	rowId;
	private String 	reference;
	
	Boolean isUpdate = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pwd_strg_credit_card_view);
		
		// Sets the view to the custom toolbar
		setTitle("");
		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		TextView mTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);
		mTitle.setText(R.string.nfc_credit_card);			
		CommonUtils.setBoldFont(mTitle, this);
		
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		databaseHelper = new PwdDatabaseHelper(this);
		
		// Retrieving data from the intent extras
		Bundle extras = getIntent().getExtras();
		getIntent();
		
		// If the activity is started without extras, extras is null and this first getString
		// throws NullPointerException.
		title = extras.getString("title");
		password = extras.getString("password");
		notes = extras.getString("note");
		holder = extras.getString("holder");
		kind = extras.getString("kind");
		number = extras.getString("number");
		verificationNumber = extras.getString("verificationNumber");
		expirationDate = extras.getString("expirationDate");
		validTru = extras.getString("validTru");
		bank = extras.getString("bank");
		rowId = extras.getString("rowId");
		reference = extras.getString("reference");
		
		
		Log.i(TAG, "title on view" + title);
		
		// Custom font to the fields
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
		
		final TextView etTitle = (TextView) findViewById(R.id.etTitle);
		CommonUtils.setRegularFont(etTitle, this);
		
		final TextView etCardHolder = (TextView) findViewById(R.id.etCardHolder);
		CommonUtils.setRegularFont(etCardHolder, this);
		
		final TextView etKind = (TextView) findViewById(R.id.etKind);
		CommonUtils.setRegularFont(etKind, this);
		
		final TextView etNumber = (TextView) findViewById(R.id.etNumber);
		CommonUtils.setRegularFont(etNumber, this);
		
		final TextView etVerificationNumber = (TextView) findViewById(R.id.etVerificationNumber);
		CommonUtils.setRegularFont(etVerificationNumber, this);
		
		final TextView etExpirationDate = (TextView) findViewById(R.id.etExpirationDate);
		CommonUtils.setRegularFont(etExpirationDate, this);
		
		final TextView etValidTru= (TextView) findViewById(R.id.etValidTru);
		CommonUtils.setRegularFont(etValidTru, this);
		
		final TextView etBank= (TextView) findViewById(R.id.etBank);
		CommonUtils.setRegularFont(etBank, this);
		
		// The PIN is shown in R.id.pin here, whereas the editor uses R.id.password.
		final TextView etPin = (TextView) findViewById(R.id.pin);
		CommonUtils.setRegularFont(etPin, this);
		
		final TextView etNote = (TextView) findViewById(R.id.etNote);
		CommonUtils.setRegularFont(etNote, this);
		
		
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
		
		// Show-password and copy buttons
		ImageView button = (ImageView) findViewById(R.id.show_pwd);
		ImageView pwdSettings = (ImageView) findViewById(R.id.pwd_manager_settings);
		
		
		// The PIN is revealed only while the icon is held: any action other than ACTION_UP or
		// ACTION_CANCEL shows it, and returning true consumes the gesture.
		button.setOnTouchListener(new View.OnTouchListener() {
	        
			@Override
			public boolean onTouch(View v, MotionEvent event) {            
				if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){

			        //hide the password
			    	etPin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

			    }else{

			        //show the password while pressed
			    	etPin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			    }

			    return true;            
			}
	    });
		
		// Copies the password to the clip board
		pwdSettings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the stored password field from the extras rather than the view text,
				// under the clip label "simple text".
				ClipData clip = ClipData.newPlainText("simple text", password);

				clipboard.setPrimaryClip(clip);
				Toast.makeText(CreditCardTypeView.this,R.string.pass_saved, Toast.LENGTH_SHORT).show();
				
			}
		});

	}

	/**
	 * Shows a yes/no confirmation. Yes deletes the card row, then the list-item row, shows a toast
	 * and closes the screen; No only dismisses the dialog.
	 */
	private void onDelete()
	{
		// Display prompt
		new AlertDialog.Builder(this)
				.setTitle(R.string.pass_delete)
				.setMessage(R.string.pass_delete_confirm)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// Remove the card record and its list item
						databaseHelper = new PwdDatabaseHelper(CreditCardTypeView.this);
						databaseHelper.removeItem(rowId, "pw_manager_credit_card");
						databaseHelper.removeItem(reference, "pw_manager_items");

						Toast.makeText(CreditCardTypeView.this, "Item Removed", Toast.LENGTH_SHORT).show();
						finish();
					}
				})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setIconAttribute(android.R.attr.alertDialogIcon)
				.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pwd_gen_item_view_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.edit_item)
		{	
		
			Log.i(TAG, "click on edit item");
			
			// Passes every value under the keys CreditCardType reads. Because the extras are
			// non-empty, the editor opens in update mode.
			Intent intent = new Intent(this,CreditCardType.class);
			
			intent.putExtra("rowId", rowId);
		    intent.putExtra("password", password);
		    intent.putExtra("note", notes);
		    intent.putExtra("title", title);
		    intent.putExtra("reference", reference);
		    intent.putExtra("holder", holder);
		    intent.putExtra("kind", kind);
		    intent.putExtra("number", number);
		    intent.putExtra("verificationNumber", verificationNumber);
		    intent.putExtra("expirationDate", expirationDate);
		    intent.putExtra("validTru", validTru);
		    intent.putExtra("bank", bank);
		    intent.putExtra("rowId", rowId);
		    intent.putExtra("reference", reference);
		    
			// The editor's result comes back to onActivityResult with this code.
			startActivityForResult(intent, PASSWORD_ENTRY_UPDATE_CODE);
			return true;
			
		} else if (id == R.id.remove_item)
		{
			// Display prompt
			onDelete();
			return true;
			
		} else if (id == android.R.id.home)
		{
			finish();
			return true;
		} 
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		
		// After a successful edit the screen closes, because the values it shows came from the
		// extras and would now be out of date.
		if (requestCode == PASSWORD_ENTRY_UPDATE_CODE)
		{
			if (resultCode == RESULT_OK)
			{
				// Display toast and close the view
				Toast.makeText(this, R.string.pass_item, Toast.LENGTH_SHORT).show();
				finish();
				
			} 
		}
		
	}
	
}
