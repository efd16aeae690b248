package com.elnora.nfcmanager;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.prilalia.utils.NfcUtils;

/*
 * 
 * SMS write activity
 */

public class NFCSmsActivity extends ActionBarActivity {

	private EditText phoneNumber;
	private String contactID; 	// contact ID
	private Uri uriContact; 	// contact URI
	private EditText message;
	// request code for starting Contact List Activity
	private static final int REQUEST_CODE_PICK_CONTACTS = 1;
	private static final int RETURN_CODE = 2;
	private static final int ERRORRETURN = 7;
	private String editcontent;
	private int ids;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nfc_sms_activity);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);

		// Get a support ActionBar corresponding to this toolbar
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		TextView mTitle = (TextView) toolbar
				.findViewById(R.id.toolbar_title);
		mTitle.setText(R.string.sms_title);
		CommonUtils.setBoldFont(mTitle,NFCSmsActivity.this);
		setTitle("");
		
		//get the string values passed by the caller
		
		Bundle extras = getIntent().getExtras();
		// "editContent" is either "new", "" or a stored record in the form
		// "To:;<number>;?body=;<message>".
		editcontent = extras.getString("editContent");
		
		//set the ui
		message = (EditText) findViewById(R.id.sms_message);
		phoneNumber = (EditText) findViewById(R.id.telephone_number);

		// button for getting number of contact 
		ImageButton phoneBook = (ImageButton) findViewById(R.id.telephone_book);
		
		//layout to get old datainside DB
		
		LinearLayout OldDataShow = (LinearLayout) findViewById(R.id.layout_old_data);
		TextView txtOldData = (TextView) findViewById(R.id.old_data);
		

		TextView telephone_number = (TextView) findViewById(R.id.telephone_number);
		CommonUtils.setRegularFont(telephone_number, NFCSmsActivity.this);
		TextView sms_message = (TextView) findViewById(R.id.sms_message);
		CommonUtils.setRegularFont(sms_message, NFCSmsActivity.this);
		
		TextView a = (TextView) findViewById(R.id.a);
		CommonUtils.setRegularFont(a, NFCSmsActivity.this);
		
		TextView b = (TextView) findViewById(R.id.b);
		CommonUtils.setRegularFont(b, NFCSmsActivity.this);
		
		
		if (!editcontent.equalsIgnoreCase("new")) {
			// if old data then this if condition will execute
			if (editcontent.equalsIgnoreCase("")) {
				OldDataShow.setVisibility(View.VISIBLE);
				CommonUtils.setRegularFont(txtOldData, NFCSmsActivity.this);
			
				
				// now this element will show	
			} else {
				// new data saved by user new data
				ids = extras.getInt("id");
				// Field 1 of the split is the number and field 3 is the message. The split stops
				// at four fields so a message that contains ';' is kept whole, and a record with
				// fewer than four fields throws.
				phoneNumber.setText(editcontent.split(";", 4)[1]);
				message.setText(editcontent.split(";", 4)[3]);
			}
		}
	}

	public void openPhoneBook(View v) {
		// build URI of Android contact data provider
		Uri contactData = ContactsContract.Contacts.CONTENT_URI;
		// create an intent to pick a contact based on the URI
		Intent intent = new Intent(Intent.ACTION_PICK, contactData);
		// start activity using the intent and request code
		startActivityForResult(intent, REQUEST_CODE_PICK_CONTACTS);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.write_nfc_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.write_option_menu) {
			if (validateFields() && NfcUtils.checkStatusNFC(NFCSmsActivity.this)) {
				Intent intent = new Intent(NFCSmsActivity.this,
						NFCFinalContentActivity.class);
				// The tag gets an "sms:<number>?body=<message>" URI. The message is inserted
				// without encoding.
				intent.putExtra("link", "sms:" + phoneNumber.getText() + "?body=" + message.getText());
				intent.putExtra("actionType", 4); 
				intent.putExtra("id", ids);
				intent.putExtra("type", "SMS");
				intent.putExtra("editContent",
						"To:;" + phoneNumber.getText().toString() + ";"+"?body=;"+message.getText().toString());
				startActivityForResult(intent, RETURN_CODE);
			}
		}

		if (id == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// check if the request code is same as what is passed here it is 1

		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the contact picker and 2 is the tag write, so results from both share
		// this method.
		if (requestCode == REQUEST_CODE_PICK_CONTACTS && resultCode == RESULT_OK) {

			uriContact = data.getData();
			if (data.getData() != null) {
				String number = retrieveContactNumber();
				if (number != null) {
					// Dashes, dots, carets, colons, commas, brackets and spaces are stripped, e.g.
					// "(555) 123-4567" becomes "5551234567".
					String uniqueNumber = number.replaceAll(
							"[-.^:,() ]", "");
					phoneNumber.setText(uniqueNumber);
				}
			}
		} else if ((requestCode == RETURN_CODE) && resultCode == RESULT_OK) {

			PwdDatabaseHelper pwdDbh = new PwdDatabaseHelper(this);
			if (editcontent.equalsIgnoreCase("new")) {
				// The saved text is rebuilt from the fields in the same layout as the
				// "editContent" extra sent to the write screen.
				pwdDbh.saveNFCData("To:;" + phoneNumber.getText().toString() + ";"+"?body=;"+message.getText().toString(), "SMS");
			} else {
				pwdDbh.updateNFCRecord(ids + "", "To:;"+phoneNumber.getText() + ";"+"?body=;"+message.getText(),"SMS");
			}
			Intent resultIntent = getIntent();
			setResult(RESULT_OK, resultIntent);
			finish();
		} else if (resultCode == ERRORRETURN) {
			System.out.println("result_error");
			Intent resultIntent = getIntent();
			setResult(RESULT_OK, resultIntent);
			finish();
		} else if (requestCode != REQUEST_CODE_PICK_CONTACTS) {
			finish();
		}
	}

	// query contact data store when contact number is retrieved
	private String retrieveContactNumber() {

		String contactNumber = null;

		// The first query turns the picked contact URI into its _ID. If that query returns no row,
		// contactID keeps its previous value.
		Cursor cursorID = getContentResolver().query(uriContact,
				new String[] { ContactsContract.Contacts._ID }, null, null,
				null);
		if (cursorID.moveToFirst()) {

			contactID = cursorID.getString(cursorID
					.getColumnIndex(ContactsContract.Contacts._ID));
		}

		cursorID.close();


		// Only the first phone row of the contact is used; a contact with no phone gives null.
		Cursor cursorPhone = getContentResolver()
				.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID
								+ " = " + contactID, null, null);

		if (cursorPhone.moveToFirst()) {

			contactNumber = cursorPhone
					.getString(cursorPhone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
		}

		cursorPhone.close();

		return contactNumber;
	}

	private boolean validateFields() {

		boolean flag = false;

		// Both the number and the message must be non-empty; the check does not trim spaces.
		if (!"".equals(phoneNumber.getText().toString())&& !"".equals(message.getText().toString())) {

			flag = true;

		} else {

			Toast toast = Toast.makeText(
					this,
					getResources().getString(R.string.mandatory_fields),
					Toast.LENGTH_SHORT);
			toast.show();

		}
		return flag;
	}
}
