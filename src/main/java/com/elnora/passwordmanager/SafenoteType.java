/*
 * Form for creating or updating a safenote entry. A "rowId" extra switches it to update mode and
 * preloads that pw_manager_safenote row; without extras it creates a new entry. The save menu item
 * requires a non-empty name, then either updates the safenote row plus the title and account
 * columns of its pw_manager_items row, or inserts a new items row first and stores its returned id
 * as the safenote's reference. Both paths set RESULT_OK and finish.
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

public class SafenoteType extends ActionBarActivity {

	private EditText etxtTitle;
	private EditText etxtName;
	private EditText etxtNote;

	private PwdDatabaseHelper databaseHelper;

	/**
	 * True only when the activity was started with any extras; it selects update instead of insert
	 * when saving.
	 */
	private Boolean isUpdate = false;
	/**
	 * Safenote row id read as a string from column 0, used as the key for updatePMSafenoteRecord.
	 */
	private String rowId;
	/**
	 * Id of the linked pw_manager_items row, kept so an update can rewrite that row's title and
	 * account columns.
	 */
	private int reference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_strg_safenote);

		setTitle("");

		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		mTitle.setText(R.string.nfc_safenote);
		CommonUtils.setBoldFont(mTitle, this);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		databaseHelper = new PwdDatabaseHelper(this);

		// Binds the EditText fields and puts in the default title, which a loaded row then
		// overwrites.
		initUI();
		EditText title = (EditText) findViewById(R.id.title);
		CommonUtils.setRegularFont(title, this);
		EditText name = (EditText) findViewById(R.id.name);
		CommonUtils.setRegularFont(name, this);
		EditText note = (EditText) findViewById(R.id.note);
		CommonUtils.setRegularFont(note, this);
		TextView a = (TextView) findViewById(R.id.a);
		CommonUtils.setRegularFont(a, this);
		TextView b = (TextView) findViewById(R.id.b);
		CommonUtils.setRegularFont(b, this);
		TextView c = (TextView) findViewById(R.id.c);
		CommonUtils.setRegularFont(c, this);

		Bundle extras = getIntent().getExtras();
		if (null != extras) {
			isUpdate = true;
			int key = extras.getInt("rowId");
			Cursor rowData = databaseHelper.selectRow(key,
					"pw_manager_safenote");
			rowData.moveToFirst();

			// Columns are read by index in this order: 0 id, 1 title, 2 name, 3 note, 4 reference,
			// which must be a decimal integer string for parseInt.
			int count = 0;
			rowId = rowData.getString(count++);

			etxtTitle.setText(rowData.getString(count++));
			etxtName.setText(rowData.getString(count++));
			etxtNote.setText(rowData.getString(count++));

			String ref = rowData.getString(count++);
			reference = Integer.parseInt(ref);

			if (!rowData.isClosed()) {
				rowData.close();
			}
		}
	}

	private void initUI() {
		etxtTitle = (EditText) this.findViewById(R.id.title);
		etxtName = (EditText) this.findViewById(R.id.name);
		etxtNote = (EditText) this.findViewById(R.id.note);
		etxtTitle.setText(R.string.nfc_safenote);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.pwd_gen_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays false when validation fails, so the early return reports the item as not consumed.
		boolean result = false;
		int id = item.getItemId();

		if (id == R.id.change_pwd_gen_settings) {
			String titleStr = etxtTitle.getText().toString();
			String nameStr = etxtName.getText().toString();
			String noteStr = etxtNote.getText().toString();

			// Only the name is required; title and note may be empty. The dialog's button only
			// dismisses it, and the early return keeps the form open with the user's input.
			if (nameStr.isEmpty()) {

				new AlertDialog.Builder(this)
						.setTitle(R.string.pass_empty)
						.setMessage(R.string.pass_name)
						.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								})
						.setIconAttribute(android.R.attr.alertDialogIcon)
						.show();
				return result;
			}

			if (isUpdate) {
				databaseHelper.updatePMSafenoteRecord(titleStr, nameStr,
						noteStr, rowId);

				// The list row mirrors the entry: its title gets the new title and its account
				// column gets the note text.
				databaseHelper.updateItem(reference, "pw_manager_items",
						"title", titleStr);
				databaseHelper.updateItem(reference, "pw_manager_items",
						"account", noteStr);
				// The launching intent goes back as result data; SafenoteTypeView only checks the
				// result code.
				Intent intent = getIntent();
				setResult(RESULT_OK, intent);
			} else {
				// The items row is inserted first because its returned int becomes the safenote's
				// reference column, e.g. a return of 42 is stored as "42", linking the two rows.
				int timeStamp = databaseHelper.savePwManItem(titleStr,
						getBaseContext().getString(R.string.nfc_safenote), noteStr);

				databaseHelper.savePwManSafenote(titleStr, nameStr, noteStr,
						Integer.toString(timeStamp));

				Toast.makeText(SafenoteType.this, R.string.item_saved,
						Toast.LENGTH_SHORT).show();

				Intent intent = getIntent();
				setResult(RESULT_OK, intent);
			}
			// After saving, control falls through to the home check; since this id is not home,
			// the returned value comes from the superclass.
			finish();
		}

		if (id == android.R.id.home) {
			finish();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}
}
