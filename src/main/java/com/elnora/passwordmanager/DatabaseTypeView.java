/*
 * Shows one stored database login read-only, with its password decrypted, and offers copy, edit
 * and delete. onCreate loads the pw_manager_database row named by the "rowId" extra into text
 * views and keeps three values from it: the row's own key (dbRowId), the decrypted password (pwd)
 * and the linked item id (reference). The copy button puts pwd on the clipboard. The delete
 * action, once confirmed, removes both the database row and the linked pw_manager_items row. The
 * edit action reopens the same row in DatabaseType, and a successful save there closes this
 * screen.
 */
package com.elnora.passwordmanager;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.utils.LogInHelper;

public class DatabaseTypeView extends ActionBarActivity {
	/**
	 * Request code for the editor; only an OK result tagged with it closes this screen.
	 */
	private static final int PASSWORD_ENTRY_UPDATE_CODE = 2;
	private TextView etxtTitle;
    private TextView etxtDBKind;
    private TextView etxtPort;
    private TextView etxtAccessId;
	private TextView etxtUsername;
	private TextView etxtPwd;
    private TextView etxtSid;
    private TextView etxtAlias;
    private TextView etxtConnOptions;
    private TextView etxtNote;
	private PwdDatabaseHelper databaseHelper;
	/**
	 * Id of the pw_manager_items row (the database row's reference). It is also passed on to the
	 * editor under the same "rowId" extra.
	 */
	private int rowId;
	/**
	 * Primary key of the pw_manager_database row.
	 */
	private String dbRowId;
	/**
	 * Id of the linked pw_manager_items row, read as text from the last column and passed
	 * unchanged to removeItem.
	 */
	private String reference;
	/**
	 * Shown in the toolbar and as the initial title text until the stored title replaces it.
	 */
	final private String TITLE = "Database";

	/**
	 * Decrypted password, set only when the stored password is non-empty; the copy button reads
	 * it, so otherwise it stays null.
	 */
	private String pwd;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_strg_db_view);

		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        // Clears the default activity title so only the toolbar's own TextView shows the name.
        setTitle("");

        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(TITLE);
        CommonUtils.setBoldFont(mTitle,this);
        setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		databaseHelper = new PwdDatabaseHelper(this);
		// initUI binds the fields before the load below writes into them.
		initUI();

        // Applies the regular font to every value view and label; these are the same views initUI
        // bound.
        TextView title = (TextView) findViewById(R.id.title);
        CommonUtils.setRegularFont(title,this);

        TextView database_kind = (TextView) findViewById(R.id.database_kind);
        CommonUtils.setRegularFont(database_kind,this);

        TextView database_port = (TextView) findViewById(R.id.database_port);
        CommonUtils.setRegularFont(database_port,this);

        TextView database_accessid = (TextView) findViewById(R.id.database_accessid);
        CommonUtils.setRegularFont(database_accessid,this);

        TextView username = (TextView) findViewById(R.id.username);
        CommonUtils.setRegularFont(username,this);

        TextView password = (TextView) findViewById(R.id.password);
        CommonUtils.setRegularFont(password,this);

        TextView database_sid = (TextView) findViewById(R.id.database_sid);
        CommonUtils.setRegularFont(database_sid,this);

        TextView database_alias = (TextView) findViewById(R.id.database_alias);
        CommonUtils.setRegularFont(database_alias,this);

        TextView database_conn_options = (TextView) findViewById(R.id.database_conn_options);
        CommonUtils.setRegularFont(database_conn_options,this);

        TextView note = (TextView) findViewById(R.id.note);
        CommonUtils.setRegularFont(note,this);

        TextView labelA = (TextView) findViewById(R.id.a);
        CommonUtils.setRegularFont(labelA,this);

        TextView labelB = (TextView) findViewById(R.id.b);
        CommonUtils.setRegularFont(labelB,this);

        TextView labelC = (TextView) findViewById(R.id.c);
        CommonUtils.setRegularFont(labelC,this);

        TextView labelD = (TextView) findViewById(R.id.d);
        CommonUtils.setRegularFont(labelD,this);

        TextView labelE = (TextView) findViewById(R.id.e);
        CommonUtils.setRegularFont(labelE,this);

        TextView labelF = (TextView) findViewById(R.id.f);
        CommonUtils.setRegularFont(labelF,this);

        TextView labelG = (TextView) findViewById(R.id.g);
        CommonUtils.setRegularFont(labelG,this);

        TextView labelH = (TextView) findViewById(R.id.h);
        CommonUtils.setRegularFont(labelH,this);

        TextView labelI = (TextView) findViewById(R.id.i);
        CommonUtils.setRegularFont(labelI,this);

        TextView labelJ = (TextView) findViewById(R.id.j);
        CommonUtils.setRegularFont(labelJ,this);

		// this will be the PM Id
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The same number is later handed to DatabaseType, so the editor opens this very row.
			rowId = extras.getInt("rowId");

			// Read by position, in the same column order DatabaseType uses, ending with the item
			// reference.
			Cursor c = databaseHelper.selectRow(rowId, "pw_manager_database");
			c.moveToFirst();
			int i = 0;
			// The first column is the database row's own id, kept for the delete.
			dbRowId = c.getString(i++);
			etxtTitle.setText(c.getString(i++));
            etxtDBKind.setText(c.getString(i++));
            etxtPort.setText(c.getString(i++));
            etxtAccessId.setText(c.getString(i++));
			etxtUsername.setText(c.getString(i++));

			// decrypt the password
			String pwdStr = c.getString(i++);
			if (!pwdStr.isEmpty()) {
				LogInHelper loginHelper = new LogInHelper();
				pwd = loginHelper.decryptData(pwdStr, this);
				etxtPwd.setText(pwd);
			}

            etxtSid.setText(c.getString(i++));
            etxtAlias.setText(c.getString(i++));
            etxtConnOptions.setText(c.getString(i++));
            etxtNote.setText(c.getString(i++));
            reference = c.getString(i++);

			if (!c.isClosed())
				c.close();
		}

		findViewById(R.id.pwd_manager_settings).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Copies the decrypted password held in pwd, not the field's displayed
						// text, to the system clipboard.
						ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText("simple text",
								pwd);
						clipboard.setPrimaryClip(clip);
						Toast.makeText(DatabaseTypeView.this,
								"Text saved on clipboard", Toast.LENGTH_SHORT)
								.show();
					}
				});

		// While the button is held, the password view takes one input type; release or cancel
		// restores the other, and returning true consumes the gesture.
		findViewById(R.id.show_pwd).setOnTouchListener(
				new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP
								|| event.getAction() == MotionEvent.ACTION_CANCEL)
							etxtPwd.setInputType(129);
						else
							etxtPwd.setInputType(145);
						return true;
					}
				});
	}

	/**
	 * Binds the ten value views and sets the title to the fixed type name, which the stored title
	 * later overwrites.
	 */
	private void initUI() {
        etxtTitle = (TextView) findViewById(R.id.title);
        etxtDBKind = (TextView) findViewById(R.id.database_kind);
        etxtPort = (TextView) findViewById(R.id.database_port);
        etxtAccessId = (TextView) findViewById(R.id.database_accessid);
        etxtUsername = (TextView) findViewById(R.id.username);
        etxtPwd = (TextView) findViewById(R.id.password);
        etxtSid = (TextView) findViewById(R.id.database_sid);
        etxtAlias = (TextView) findViewById(R.id.database_alias);
        etxtConnOptions = (TextView) findViewById(R.id.database_conn_options);
        etxtNote = (TextView) findViewById(R.id.note);

		etxtTitle.setText(TITLE);
	}

	/**
	 * Asks for confirmation; only the positive button deletes, and the negative one just dismisses
	 * the dialog.
	 */
	private void onDelete() {
		// Ask the user to confirm the deletion
		new AlertDialog.Builder(this)
				.setTitle("Delete entry")
				.setMessage(
						"Are you sure you want to delete this entry?")
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
							                    int which) {
								// Deletes the database row by its own key, then the linked item
								// row by reference, and closes the screen.
								databaseHelper = new PwdDatabaseHelper(
										DatabaseTypeView.this);
								databaseHelper.removeItem(dbRowId,
										"pw_manager_database");
								databaseHelper.removeItem(reference,
										"pw_manager_items");

								Toast.makeText(DatabaseTypeView.this,
										"Item Removed", Toast.LENGTH_SHORT)
										.show();
								finish();
							}
						}).setNegativeButton(android.R.string.no, null)
				.setIconAttribute(android.R.attr.alertDialogIcon).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.pwd_gen_item_view_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.edit_item) {
			Intent intent = new Intent(this, DatabaseType.class);
			// Passes the same key this screen loaded, so the editor starts in update mode on this
			// row.
			intent.putExtra("rowId", rowId);
			startActivityForResult(intent, PASSWORD_ENTRY_UPDATE_CODE);
		}
		
		else if (id == R.id.remove_item) {
			// Nothing is removed until the user confirms in the dialog.
			onDelete();
		}

		else if (id == android.R.id.home) {
			finish();
		}

		else
			return super.onOptionsItemSelected(item);

		// Every action handled above reports the event as consumed; any other item goes to the
		// superclass.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PASSWORD_ENTRY_UPDATE_CODE
				&& resultCode == RESULT_OK) {
			// Closes instead of reloading the fields, so edited values are never shown here; a
			// cancelled edit leaves this screen open with the old values.
			Toast.makeText(this, "Item Saved", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
