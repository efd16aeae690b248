/*
 * Shows one safenote entry read-only and lets the user edit or delete it. When started with a
 * "rowId" extra, onCreate loads that pw_manager_safenote row into the text views and keeps its id
 * and reference. Edit opens SafenoteType with the same row id and closes this view on RESULT_OK.
 * Delete, after confirmation, removes the safenote row and the linked pw_manager_items row.
 */
package com.elnora.passwordmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;

public class SafenoteTypeView extends ActionBarActivity {

	/**
	 * Used both as the toolbar text and as the default title before a row is loaded.
	 */
	private final String TITLE = "Safenote";

	private TextView etxtTitle;
	private TextView etxtName;
	private TextView etxtNote;

	private PwdDatabaseHelper databaseHelper;
	/**
	 * Row id from the launching intent, passed to SafenoteType so the editor opens the same entry.
	 */
	private int key;

	/**
	 * Request code onActivityResult matches for the editor's reply.
	 */
	private static final int PASSWORD_ENTRY_UPDATE_CODE = 2;
	/**
	 * Safenote row id read from column 0, used by onDelete.
	 */
	private String rowId;
	/**
	 * Id of the linked pw_manager_items row, parsed from column 4 and removed together with the
	 * safenote.
	 */
	private int reference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_strg_safenote_view);

		setTitle("");

		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		mTitle.setText(TITLE);
		CommonUtils.setBoldFont(mTitle, this);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		databaseHelper = new PwdDatabaseHelper(this);

		// Binds the fields before the extras are read, since loaded values overwrite the default
		// title.
		initUI();

		TextView title = (TextView) findViewById(R.id.title);
		CommonUtils.setRegularFont(title, this);
		TextView name = (TextView) findViewById(R.id.name);
		CommonUtils.setRegularFont(name, this);
		TextView note = (TextView) findViewById(R.id.note);
		CommonUtils.setRegularFont(note, this);
		TextView a = (TextView) findViewById(R.id.a);
		CommonUtils.setRegularFont(a, this);
		TextView b = (TextView) findViewById(R.id.b);
		CommonUtils.setRegularFont(b, this);
		TextView c = (TextView) findViewById(R.id.c);
		CommonUtils.setRegularFont(c, this);

		Bundle extras = getIntent().getExtras();
		if (null != extras) {
			Boolean isUpdate = true;
			key = extras.getInt("rowId");
			Cursor rowData = databaseHelper.selectRow(key,
					"pw_manager_safenote");
			rowData.moveToFirst();

			// Column order must match the editor's: 0 id, 1 title, 2 name, 3 note, 4 reference,
			// which parseInt requires to be a decimal integer string.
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
		etxtTitle = (TextView) this.findViewById(R.id.title);
		etxtName = (TextView) this.findViewById(R.id.name);
		etxtNote = (TextView) this.findViewById(R.id.note);
		etxtTitle.setText(TITLE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.pwd_gen_item_view_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// True for the three handled items; anything else takes the superclass result.
		boolean result = true;
		int id = item.getItemId();

		if (id == R.id.edit_item) {

			Intent intent = new Intent(this, SafenoteType.class);
			// Any extras put SafenoteType into update mode, so this single extra makes it edit the
			// row instead of creating one.
			intent.putExtra("rowId", key);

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

			// The view does not reload after editing, so on success it shows a toast and closes;
			// other results leave it open.
			if (resultCode == Activity.RESULT_OK) {
				Toast.makeText(SafenoteTypeView.this, "Item Saved",
						Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only the positive button deletes; the safenote row goes first, then the list row through
	 * reference, and the screen closes.
	 */
	private void onDelete() {

		new AlertDialog.Builder(this)
				.setTitle("Delete entry")
				.setMessage("Are you sure you want to delete this entry?")
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								databaseHelper = new PwdDatabaseHelper(
										SafenoteTypeView.this);

								databaseHelper.removeItem("" + rowId,
										"pw_manager_safenote");
								databaseHelper.removeItem("" + reference,
										"pw_manager_items");

								Toast.makeText(SafenoteTypeView.this,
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
}
