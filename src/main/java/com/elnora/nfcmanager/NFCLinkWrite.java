/*
 * Lets the user enter a web address to write to an NFC tag, either as a new entry or by editing a
 * stored one chosen by the caller. onCreate reads the editContent extra. Any value other than
 * "new" (compared ignoring case) is taken as the stored URL and fills the field, and the record id
 * comes from the id extra. The write menu item hands the URL to NFCFinalContentActivity for the
 * write itself. onActivityResult saves or updates the database record with type "URL" only once
 * that screen reports success, and the userUrl field carries the URL from the first step to the
 * second.
 */
package com.elnora.nfcmanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.prilalia.utils.NfcUtils;

/*
 * 
 * URL Link Activity
 */
public class NFCLinkWrite extends ActionBarActivity {

	private EditText editTextURL;
	private static final int RETURN_CODE = 2;
	private static final int ERRORRETURN = 7;
	private String editcontent;
	private int ids;
	String urlText;
	private String userUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nfc_link_write);

		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		TextView mTitle = (TextView) toolbar
				.findViewById(R.id.toolbar_title);
		mTitle.setText(R.string.nfc_link_title);
		CommonUtils.setBoldFont(mTitle,NFCLinkWrite.this);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		setTitle("");

		Bundle extras = getIntent().getExtras();
		editcontent = extras.getString("editContent");
		editTextURL = (EditText) findViewById(R.id.urlEditText);
		CommonUtils.setRegularFont(editTextURL, NFCLinkWrite.this);
		if (!editcontent.equalsIgnoreCase("new")) {
			ids = extras.getInt("id");
			editTextURL.setText(editcontent);
		}
		TextView url = (TextView) findViewById(R.id.url);
		CommonUtils.setRegularFont(url, NFCLinkWrite.this);
		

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

			userUrl = editTextURL.getText().toString();
			if(!URLUtil.isValidUrl(userUrl)){
					userUrl = "http://"+userUrl;
			}
			// The emptiness test reads the field again rather than userUrl, because userUrl is
			// never empty after the prefix step.
			if (!"".equals(editTextURL.getText().toString())) {
				if (NfcUtils.checkStatusNFC(NFCLinkWrite.this)) {
					Intent intent = new Intent(NFCLinkWrite.this,
							NFCFinalContentActivity.class);
					intent.putExtra("link", userUrl);
					intent.putExtra("actionType", 4); // write Mode
					intent.putExtra("id", ids);
					intent.putExtra("type", "Link");
					intent.putExtra("editContent", userUrl);
					startActivityForResult(intent, RETURN_CODE);
				}
			} else {
				Toast toast = Toast.makeText(
						NFCLinkWrite.this,
						getResources().getString(R.string.mandatory_fields),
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
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Saving waits until request 2 comes back with RESULT_OK. New entries are inserted, and
		// edited ones are updated by the id read in onCreate, passed as a string.
		if ((requestCode == RETURN_CODE) && resultCode == RESULT_OK) {

			PwdDatabaseHelper pwdDbh = new PwdDatabaseHelper(this);
			if (editcontent.equalsIgnoreCase("new")) {
				pwdDbh.saveNFCData(userUrl, "URL");
			} else {
				pwdDbh.updateNFCRecord(ids + "", userUrl,"URL");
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
