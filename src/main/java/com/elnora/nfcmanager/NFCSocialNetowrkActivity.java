/*
 * Builds a social network profile link from a user name and a network picked in a spinner, and
 * passes it to NFCFinalContentActivity to be written to an NFC tag. initUI must run before the
 * edit branch of onCreate, since that branch uses the spinner and old-data views it looks up.
 * Stored records hold the base URL plus name, then the name, then the base URL, joined by ';', and
 * onCreate splits an existing record to refill the form. The url and userName fields set when the
 * write starts are reused in onActivityResult to save or update the record once the write screen
 * reports success.
 */
package com.elnora.nfcmanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.utils.SocialNetworkURL;
import com.prilalia.utils.NfcUtils;

public class NFCSocialNetowrkActivity extends ActionBarActivity {

	private EditText etxtUserName;
	private Spinner spnSocialNetwork;
	private static final int RETURN_CODE = 2;
	/**
	 * Result code that onActivityResult answers by finishing with RESULT_OK without saving
	 * anything.
	 */
	private static final int ERRORRETURN = 7;
	private String userName;
	private String editcontent;
	private int ids;
	private TextView txtOldData;
	private LinearLayout OldDataShow;
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nfc_socialnetwrk_activity);

		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		
		TextView mTitle = (TextView) toolbar
				.findViewById(R.id.toolbar_title);
		mTitle.setText(R.string.social_network);
		CommonUtils.setBoldFont(mTitle, NFCSocialNetowrkActivity.this);
		
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		setTitle("");

		initUI();
		
		Bundle extras = getIntent().getExtras();
		editcontent = extras.getString("editContent");
		
		TextView a = (TextView) findViewById(R.id.a);
		CommonUtils.setRegularFont(a, NFCSocialNetowrkActivity.this);
		
		TextView b = (TextView) findViewById(R.id.b);
		CommonUtils.setRegularFont(b, NFCSocialNetowrkActivity.this);
		
		EditText etxt_username = (EditText) findViewById(R.id.etxt_username);
		CommonUtils.setRegularFont(etxt_username, NFCSocialNetowrkActivity.this);
		
		Spinner spn_socialnetwrk = (Spinner) findViewById(R.id.spn_socialnetwrk);
		CommonUtils.setRegularFont(spn_socialnetwrk, NFCSocialNetowrkActivity.this);
		
		// An editContent of "new" means a fresh entry and leaves ids at 0. An empty string shows
		// the old-data panel, and anything else is parsed as a stored record.
		if (!editcontent.equalsIgnoreCase("new")) {
			// if old data then this if condition will execute
			if (editcontent.equalsIgnoreCase("")) {

				OldDataShow.setVisibility(View.VISIBLE);
				CommonUtils.setRegularFont(txtOldData, NFCSocialNetowrkActivity.this);

				// now this element will show
			} else {
				// new data saved by user new data
				ids = extras.getInt("id");
				// Field 1 of a record is the user name and field 2 the base URL. For a record
				// built from base U and name alice, "Ualice;alice;U" gives alice and U. A record
				// with fewer than three fields throws.
				etxt_username.setText(editcontent.split(";")[1]);
				
				// The stored base URL is matched against each network in turn to pick the spinner
				// position. These positions follow the order of socialNetworkList in initUI and
				// the switch in validateFields, so all three must change together. An unmatched
				// URL leaves the default selection.
				if (editcontent.split(";")[2]
						.equalsIgnoreCase(SocialNetworkURL.facebook.getValue())) {
					spnSocialNetwork.setSelection(0);

				}
				if (editcontent.split(";")[2]
						.equalsIgnoreCase(SocialNetworkURL.linkedin.getValue())) {
					spnSocialNetwork.setSelection(1);

				}
				if (editcontent.split(";")[2]
						.equalsIgnoreCase(SocialNetworkURL.twitter.getValue())) {
					spnSocialNetwork.setSelection(2);

				}
				if (editcontent.split(";")[2]
						.equalsIgnoreCase(SocialNetworkURL.googleplus.getValue())) {
					spnSocialNetwork.setSelection(3);

				}
			}
		}
	}

	private void initUI() {

		etxtUserName = (EditText) findViewById(R.id.etxt_username);
		spnSocialNetwork = (Spinner) findViewById(R.id.spn_socialnetwrk);
		
		//layout to show saved data in database 
		OldDataShow = (LinearLayout) findViewById(R.id.layout_old_data);
		txtOldData = (TextView)findViewById(R.id.old_data);

		// to insert the data to the spinner
		// by using an array
		final String[] socialNetworkList = {
				"Facebook", "LinkedIn", "Twitter", "Google+" };

		final ArrayAdapter<String> socialAdapter = new ArrayAdapter<String>(
				NFCSocialNetowrkActivity.this,
				android.R.layout.simple_spinner_item, socialNetworkList);

		socialAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spnSocialNetwork.setAdapter(socialAdapter);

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
			userName = etxtUserName.getText().toString();
			// validateFields overwrites userName with the trimmed text, so the link and the record
			// use the trimmed name. An empty return means the name was blank and a toast has
			// already been shown.
			url = validateFields();

			if (!"".equals(url) && NfcUtils.checkStatusNFC(NFCSocialNetowrkActivity.this)) {
				Intent intent = new Intent(NFCSocialNetowrkActivity.this,
						NFCFinalContentActivity.class);
				intent.putExtra("link", url + userName);
				intent.putExtra("actionType", 4); // write Mode
				intent.putExtra("id", ids);
				intent.putExtra("type", "Social Network");
				// The record stored for editing is link;name;base URL, the layout that onCreate
				// splits.
				intent.putExtra("editContent", url + userName+";"+userName +";"+url);
				startActivityForResult(intent, RETURN_CODE);

			}
		}

		// Respond to the action bar's Up/Home button
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// returns the base URL of the selected network, or "" when the user name is blank
	private String validateFields() {

		userName = etxtUserName.getText().toString().trim();
		int socialNetwork = spnSocialNetwork.getSelectedItemPosition();
		String networkUrl;
		// check all the fields and validate
		if ("".equals(userName)) {

			// field is blank

			Toast toast = Toast.makeText(NFCSocialNetowrkActivity.this,
					getResources().getString(R.string.mandatory_fields),
					Toast.LENGTH_SHORT);
			toast.show();
			networkUrl = "";

		} else {

			// Positions 0 to 3 match the four entries of socialNetworkList. Any other position,
			// such as none selected, yields "" and blocks the write.
			switch (socialNetwork) {
			case 0:

				networkUrl = SocialNetworkURL.facebook.getValue();
				break;

			case 1:

				networkUrl = SocialNetworkURL.linkedin.getValue();
				break;

			case 2:

				networkUrl = SocialNetworkURL.twitter.getValue();
				break;

			case 3:

				networkUrl = SocialNetworkURL.googleplus.getValue();
				break;

			default:

				networkUrl = "";
				break;

			}

		}

		return networkUrl;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if ((requestCode == RETURN_CODE) && resultCode == RESULT_OK) {

			PwdDatabaseHelper pwdDbh = new PwdDatabaseHelper(this);
			if (editcontent.equalsIgnoreCase("new")) {
				pwdDbh.saveNFCData(url+userName+";"+userName +";"+url, "Social Network");
			} else {
				pwdDbh.updateNFCRecord(ids + "", url+userName+";"+userName +";"+url,"Social Network");
			}
			Intent resultIntent = getIntent();
			setResult(RESULT_OK, resultIntent);
			finish();
		} else if (resultCode == ERRORRETURN) {
			System.out.println("result_error");
			Intent resultIntent = getIntent();
			setResult(RESULT_OK, resultIntent);
			finish();
		} else {
			finish();
		}
	}
}
