/*
 * Lets the user type a phone number or pick one from contacts, and writes it to an NFC tag as a
 * tel: link through NFCFinalContentActivity. Two requests come back through onActivityResult. Code
 * 10 returns a picked contact, whose first phone number replaces the field. Code 2 returns the
 * write outcome, after which the number is saved or updated in the database under type "Phone
 * Number". When editContent is not "new", it is the stored number and fills the field, with the
 * record id from the id extra.
 */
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
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.prilalia.utils.NfcUtils;

/*
 * 
 * Telephone Activity
 */

public class NFCTelephoneActivity extends ActionBarActivity {

	private EditText phoneNumber;
	/**
	 * Kept distinct from RETURN_CODE so onActivityResult can tell a contact pick from a write
	 * result.
	 */
	private static final int REQUEST_CODE_PICK_CONTACTS = 10;
	private String contactID; // contacts unique ID
	private Uri uriContact; // contact URI

	private ImageButton phoneBook;
	private static final int ERRORRETURN = 7;
	private static final int RETURN_CODE = 2;
	private String editcontent;
	private int ids;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nfc_telephone_activity);

		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);
		TextView mTitle = (TextView) toolbar
				.findViewById(R.id.toolbar_title);
		mTitle.setText(R.string.phone_title_short);
		CommonUtils.setBoldFont(mTitle,NFCTelephoneActivity.this);
		
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		setTitle("");

		// here we will get the data of extra which we got
		Bundle extras = getIntent().getExtras();
		// The caller must supply an editContent extra, and "new" in any case starts a fresh entry
		// and leaves ids at 0.
		editcontent = extras.getString("editContent");
		

		TextView a = (TextView) findViewById(R.id.a);
		CommonUtils.setRegularFont(a, NFCTelephoneActivity.this);
		TextView b = (TextView) findViewById(R.id.b);
		CommonUtils.setRegularFont(b, NFCTelephoneActivity.this);
		TextView c = (TextView) findViewById(R.id.c);
		CommonUtils.setRegularFont(c, NFCTelephoneActivity.this);
		EditText title = (EditText) findViewById(R.id.title);
		CommonUtils.setRegularFont(title, NFCTelephoneActivity.this);
		phoneNumber = (EditText) findViewById(R.id.telephone_number);
		CommonUtils.setRegularFont(phoneNumber, NFCTelephoneActivity.this);
		EditText name = (EditText) findViewById(R.id.telephone_name);
		CommonUtils.setRegularFont(name, NFCTelephoneActivity.this);
		
		if (!editcontent.equalsIgnoreCase("new")) {
			// new data saved by user new data
			ids = extras.getInt("id");
			phoneNumber.setText(editcontent);
		}

		
	}

	/**
	 * Starts the system contact picker, and the chosen contact comes back to onActivityResult
	 * under request code 10.
	 */
	public void openPhoneBook(View v) {
		Uri contactData = ContactsContract.Contacts.CONTENT_URI;
		// create an intent to pick a contact based on the URI
		Intent intent = new Intent(Intent.ACTION_PICK, contactData);
		// start activity using the intent and request code
		startActivityForResult(intent, REQUEST_CODE_PICK_CONTACTS);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.write_nfc_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		if (id == R.id.write_option_menu) {

			// Only the number is required. The NFC link gets a tel: prefix, while editContent and
			// the saved record keep the bare number.
			if (!"".equals(phoneNumber.getText().toString())) {
				if (NfcUtils.checkStatusNFC(NFCTelephoneActivity.this)) {
					Intent intent = new Intent(NFCTelephoneActivity.this,
							NFCFinalContentActivity.class);
					intent.putExtra("link", "tel:" + phoneNumber.getText().toString());
					intent.putExtra("actionType", 4); 
					intent.putExtra("id", ids);
					intent.putExtra("type", "Telephone Number");
					intent.putExtra("editContent", phoneNumber.getText().toString());
					startActivityForResult(intent, RETURN_CODE);
				}
			} else {
				Toast toast = Toast.makeText(NFCTelephoneActivity.this, this
						.getResources().getString(R.string.mandatory_fields),
						Toast.LENGTH_SHORT);
				toast.show();

			}
		}
		// Respond to the action bar's Up/Home button
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {

		super.onActivityResult(reqCode, resultCode, data);
		// check request and result code
		if (reqCode == REQUEST_CODE_PICK_CONTACTS
				&& resultCode == RESULT_OK) {

			// The contact URI is stored in a field because retrieveContactNumber reads it from
			// there rather than taking a parameter.
			uriContact = data.getData();
			// put the picked number into the field
			if (data.getData() != null) {
				String number = retrieveContactNumber();
				// remove invalid characters from
				// number
				if (number != null) {
					// Strips hyphens, dots, carets, colons, commas, parentheses and spaces, so
					// "(555) 123-4567" becomes "5551234567", and a plus sign is kept.
					String uniqueNumber = number.replaceAll(
							"[-.^:,() ]", "");
					phoneNumber.setText(uniqueNumber);
				}
			}

		} else if ((reqCode == RETURN_CODE) && resultCode == RESULT_OK) {

			PwdDatabaseHelper pwdDbh = new PwdDatabaseHelper(this);

			if (editcontent.equalsIgnoreCase("new")) {
				pwdDbh.saveNFCData(phoneNumber.getText().toString(), "Phone Number");
			} else {
				pwdDbh.updateNFCRecord(ids + "", phoneNumber.getText().toString(), "Phone Number");
			}
			Intent resultIntent = getIntent();
			setResult(RESULT_OK, resultIntent);
			finish();
		} else if (resultCode == ERRORRETURN) {
			System.out.println("result_error");
			Intent resultIntent = getIntent();
			setResult(RESULT_OK, resultIntent);
			finish();
		} else if (reqCode != REQUEST_CODE_PICK_CONTACTS) {
			finish();
		}
	}

	// retrieve contact number from contact list
	private String retrieveContactNumber() {

		String contactNumber = null;


		// getting contacts ID
		Cursor cursorID = getContentResolver().query(uriContact,
				new String[] { ContactsContract.Contacts._ID }, null, null,
				null);

		// The picked URI names one contact, so only the first row's _ID is read.
		if (cursorID.moveToFirst()) {

			contactID = cursorID.getString(cursorID
					.getColumnIndex(ContactsContract.Contacts._ID));
		}

		cursorID.close();

		// Using the contact ID now we will get contact phone number
		Cursor cursorPhone = getContentResolver()
				.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID
								+ " = " + contactID, null, null);

		// Phone rows are filtered by that contact ID and only the first is used, so a contact with
		// several numbers yields whichever the provider returns first. No row leaves the result
		// null and the field unchanged.
		if (cursorPhone.moveToFirst()) {

			contactNumber = cursorPhone
					.getString(cursorPhone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
		}

		cursorPhone.close();

		return contactNumber;
	}

}
