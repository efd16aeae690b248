/*
 * Displays one stored SSA entry read-only and lets the user reveal, copy, edit or delete it. When
 * started with a "rowId" extra, onCreate reads that row from pw_manager_ssa, decrypts the stored
 * password through LogInHelper and fills the text views. Holding the eye icon unmasks the
 * password, and the settings icon copies the decrypted value to the clipboard. Edit opens SSAType
 * with the same row id and closes this screen when that returns RESULT_OK. Delete removes both the
 * SSA row and its linked pw_manager_items row.
 */
package com.elnora.passwordmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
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
import com.elnora.utils.LogInHelper;

public class SSATypeView extends ActionBarActivity {

	/**
	 * etxtNumber and passwordd are both looked up from R.id.password, so the decrypted text set on
	 * one is the text whose masking the other toggles.
	 */
	private TextView etxtTitle, etxtName, etxtNumber;
	private TextView etxtNote;
	private TextView passwordd;
	String title, password, notes;
	/**
	 * Row id from the launching intent, handed back to SSAType so the editor loads the same row.
	 */
	private int key;
	/**
	 * Id of the matching pw_manager_items row, parsed from the last column read; the delete uses
	 * it to remove the list entry along with the SSA row.
	 */
	private int reference;
	/**
	 * Request code that onActivityResult matches to recognise the editor's reply.
	 */
	private static final int PASSWORD_ENTRY_UPDATE_CODE = 2;
	private PwdDatabaseHelper databaseHelper;
	/**
	 * Decrypted password kept for the copy button; it stays null when the stored password string
	 * is empty, because decryption is skipped then.
	 */
	private String pwd;

	boolean isAppLogin = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_strg_ssa_view);

		setTitle("");

		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		mTitle.setText(R.string.nfc_ssa);
		CommonUtils.setBoldFont(mTitle, this);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		databaseHelper = new PwdDatabaseHelper(this);

		TextView etTitle = (TextView) findViewById(R.id.title);
		CommonUtils.setRegularFont(etTitle, this);
		TextView etUsernamee = (TextView) findViewById(R.id.name);
		CommonUtils.setRegularFont(etUsernamee, this);
		passwordd = (TextView) findViewById(R.id.password);
		CommonUtils.setRegularFont(passwordd, this);
		TextView etNotee = (TextView) findViewById(R.id.note);
		CommonUtils.setRegularFont(etNotee, this);
		TextView titlee = (TextView) findViewById(R.id.titlee);
		CommonUtils.setRegularFont(titlee, this);
		TextView userr = (TextView) findViewById(R.id.user);
		CommonUtils.setRegularFont(userr, this);
		TextView pass = (TextView) findViewById(R.id.pass);
		CommonUtils.setRegularFont(pass, this);
		TextView not = (TextView) findViewById(R.id.not);
		CommonUtils.setRegularFont(not, this);

		// Binds the fields before the extras are read, since the row values are written into them;
		// the default title set there is replaced by the stored title when a row is loaded.
		initUI();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			Boolean isUpdate = true;
			key = extras.getInt("rowId");
			// The cursor is read by column index, so the table's column order is the contract: 0
			// id, 1 title, 2 name, 3 encrypted password, 4 note, 5 reference.
			Cursor rowData = databaseHelper.selectRow(key, "pw_manager_ssa");
			rowData.moveToFirst();

			int count = 0;
			// first column is the row id, kept in rowid_view for the delete
			((TextView) findViewById(R.id.rowid_view)).setText(rowData.getString(count++));

			etxtTitle.setText(rowData.getString(count++));
			etxtName.setText(rowData.getString(count++));

			String pwdStr = rowData.getString(count++);
			// An empty stored password skips decryption and leaves the password field as it is.
			if (!pwdStr.isEmpty()) {
				LogInHelper loginHelper = new LogInHelper();
				pwd = loginHelper.decryptData(pwdStr, this);
				etxtNumber.setText(pwd);
			}
			etxtNote.setText(rowData.getString(count++));

			String ref = rowData.getString(count++);
			// The reference column must hold a decimal integer string, otherwise parseInt throws a
			// NumberFormatException and onCreate fails.
			reference = Integer.parseInt(ref);

			// Every value has already been copied into views or fields, so the cursor can be
			// released here.
			if (!rowData.isClosed()) {
				rowData.close();
			}
		}

		final ImageView button = (ImageView) findViewById(R.id.show_pwd);
		final ImageView pwdSettings = (ImageView) findViewById(R.id.pwd_manager_settings);

		// show the password only while the button is held down
		button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// Any event other than ACTION_UP or ACTION_CANCEL keeps or makes the text visible, so
				// press and move both reveal it; only the release or a cancel hides it again.
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					passwordd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
				} else {
					passwordd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
				}
				// Consuming ACTION_DOWN by returning true is what makes the view receive the later
				// ACTION_UP or ACTION_CANCEL that re-masks the text.
				return true;
			}
		});

		pwdSettings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The whole decrypted password replaces the current primary clip.
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("simple text", pwd);
				clipboard.setPrimaryClip(clip);
				Toast.makeText(SSATypeView.this, R.string.pass_saved,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initUI() {
		etxtTitle = (TextView) this.findViewById(R.id.title);
		etxtName = (TextView) this.findViewById(R.id.username);
		etxtNumber = (TextView) this.findViewById(R.id.password);
		etxtNote = (TextView) this.findViewById(R.id.note);

		// Placeholder title shown until, or unless, a stored row overwrites it in onCreate.
		final String TITLE = "SSA Number";

		etxtTitle.setText(TITLE);
	}

	/**
	 * Asks for confirmation first; only the positive button deletes anything, and the negative
	 * button just dismisses the dialog. The SSA row id is read back from rowid_view, where
	 * onCreate stored column 0.
	 */
	private void onDelete() {

		new AlertDialog.Builder(this)
				.setTitle(R.string.pass_delete)
				.setMessage(R.string.pass_delete_confirm)
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								final EditText rowIdView = (EditText) findViewById(R.id.rowid_view);

								databaseHelper = new PwdDatabaseHelper(
										SSATypeView.this);
								databaseHelper.removeItem(rowIdView.getText()
										.toString(), "pw_manager_ssa");
								// The int reference is turned into a string by concatenation
								// because removeItem takes the id as text, e.g. 17 becomes "17".
								databaseHelper.removeItem("" + reference,
										"pw_manager_items");
								Toast.makeText(SSATypeView.this,
										"Item Removed", Toast.LENGTH_SHORT)
										.show();
								finish();
							}
						})
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setIconAttribute(android.R.attr.alertDialogIcon).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.pwd_gen_item_view_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts as true so the three handled items report the event as consumed; any other item
		// takes the superclass result.
		boolean result = true;
		int id = item.getItemId();

		if (id == R.id.edit_item) {
			Intent intent = new Intent(this, SSAType.class);
			intent.putExtra("rowId", key);
			// The outcome arrives in onActivityResult under PASSWORD_ENTRY_UPDATE_CODE.
			startActivityForResult(intent, PASSWORD_ENTRY_UPDATE_CODE);
		} else if (id == R.id.remove_item) {			
			onDelete();
		} else if (id == android.R.id.home) {
			finish();
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		switch (requestCode) {
		case PASSWORD_ENTRY_UPDATE_CODE:

			// This screen does not reload the row, so after a successful edit it shows a toast and
			// closes instead of showing old values; any other result code leaves it open
			// unchanged.
			if (resultCode == Activity.RESULT_OK) {

				Toast.makeText(this, R.string.pass_item, Toast.LENGTH_SHORT)
						.show();
				finish();
			}
			break;
		default:
			break;
		}
	}
}
