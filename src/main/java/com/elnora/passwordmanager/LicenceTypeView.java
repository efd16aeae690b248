/*
 * Shows one licence record read-only and offers edit and delete from its menu. onCreate loads the
 * "pw_manager_licence" row named by the "rowId" extra into eight TextViews, keeping the row's own
 * id, the linked item reference and the requested key. Edit launches LicenceType with the same key
 * for a result. When that returns RESULT_OK this screen toasts and finishes, because only onCreate
 * fills in the fields. Delete asks for confirmation, then removes both the licence row and its
 * linked "pw_manager_items" row.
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
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;

public class LicenceTypeView extends ActionBarActivity
{
    /**
     * Label shown in the toolbar and in the title field until a loaded record replaces it.
     */
    private final String TITLE = "Licence";
    private TextView etxtTitle, etxtLicenceName, etxtName, etxtValidFrom, etxtOccupancy, etxtState, etxtCountry, etxtNote;
    private PwdDatabaseHelper databaseHelper;
    /**
     * Licence row id from the first column, passed to removeItem on delete.
     */
    private String rowId;
    /**
     * Id of the linked "pw_manager_items" row from the licence row's last column, deleted together
     * with the licence.
     */
    private int reference;
    /**
     * The id received in the "rowId" extra, passed back out unchanged when opening the editor.
     */
    private int key;
    /**
     * Request code for the editor, checked in onActivityResult.
     */
    private static final int PASSWORD_ENTRY_UPDATE_CODE = 2;

    public LicenceTypeView() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pwd_strg_licence_view);
        setTitle("");
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);

        mTitle.setText(TITLE);
        CommonUtils.setBoldFont(mTitle, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        databaseHelper = new PwdDatabaseHelper(this);
        // Must precede the extras block, which writes into the views initUI assigns.
        initUI();
        TextView title = (TextView)findViewById(R.id.title);
        CommonUtils.setRegularFont(title, this);
        TextView licence_name = (TextView)findViewById(R.id.licence_name);
        CommonUtils.setRegularFont(licence_name, this);
        TextView name = (TextView)findViewById(R.id.name);
        CommonUtils.setRegularFont(name, this);
        TextView valid_from = (TextView)findViewById(R.id.valid_from);
        CommonUtils.setRegularFont(valid_from, this);
        TextView occupancy = (TextView)findViewById(R.id.occupancy);
        CommonUtils.setRegularFont(occupancy, this);
        TextView state = (TextView)findViewById(R.id.state);
        CommonUtils.setRegularFont(state, this);
        TextView country = (TextView)findViewById(R.id.country);
        CommonUtils.setRegularFont(country, this);
        TextView note = (TextView)findViewById(R.id.note);
        CommonUtils.setRegularFont(note, this);

        // Field labels a to h only receive the regular font here.
        TextView a = (TextView)findViewById(R.id.a);
        CommonUtils.setRegularFont(a, this);
        TextView b = (TextView)findViewById(R.id.b);
        CommonUtils.setRegularFont(b, this);
        TextView c = (TextView)findViewById(R.id.c);
        CommonUtils.setRegularFont(c, this);

        TextView d = (TextView)findViewById(R.id.d);
        CommonUtils.setRegularFont(d, this);
        TextView e = (TextView)findViewById(R.id.e);
        CommonUtils.setRegularFont(e, this);
        TextView f = (TextView)findViewById(R.id.f);
        CommonUtils.setRegularFont(f, this);
        TextView g = (TextView)findViewById(R.id.g);
        CommonUtils.setRegularFont(g, this);
        TextView h = (TextView)findViewById(R.id.h);
        CommonUtils.setRegularFont(h, this);


        // Without extras the fields keep the values set by initUI and the layout, and key and
        // reference stay 0.
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            Boolean isUpdate = true;
            key = extras.getInt("rowId");
            Cursor row = databaseHelper.selectRow(key, "pw_manager_licence");
            // Columns are read in the same positional order as LicenceType: id, title, licence
            // name, name, valid from, occupancy, state, country, note, item reference.
            row.moveToFirst();
            int nextIndex = 0;
            rowId = row.getString(nextIndex++);
            etxtTitle.setText(row.getString(nextIndex++));
            etxtLicenceName.setText(row.getString(nextIndex++));
            etxtName.setText(row.getString(nextIndex++));
            etxtValidFrom.setText(row.getString(nextIndex++));
            etxtOccupancy.setText(row.getString(nextIndex++));
            etxtState.setText(row.getString(nextIndex++));
            etxtCountry.setText(row.getString(nextIndex++));
            etxtNote.setText(row.getString(nextIndex++));
            // The stored reference text is parsed to int, and parsing throws if it is not a
            // decimal integer.
            reference = Integer.parseInt(row.getString(nextIndex++));
            if(!row.isClosed())
            {
                row.close();
            }
        }
    }
    private void initUI()
    {
        etxtTitle = (TextView)findViewById(R.id.title);
        etxtLicenceName = (TextView)findViewById(R.id.licence_name);
        etxtName = (TextView)findViewById(R.id.name);
        etxtValidFrom = (TextView)findViewById(R.id.valid_from);
        etxtOccupancy = (TextView)findViewById(R.id.occupancy);
        etxtState = (TextView)findViewById(R.id.state);
        etxtCountry = (TextView)findViewById(R.id.country);
        etxtNote = (TextView)findViewById(R.id.note);
        etxtTitle.setText(TITLE);
    }

    /**
     * Deletion waits for the positive button. Cancelling only closes the dialog and leaves both
     * rows untouched.
     */
    private void onDelete() {
        new AlertDialog.Builder(LicenceTypeView.this)
        .setTitle("Delete entry")
        .setMessage("Are you sure you want to delete this entry?")
        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                databaseHelper = new PwdDatabaseHelper(LicenceTypeView.this);
                // The ids are turned into strings by concatenation. The licence row goes by its
                // own id, and the item row goes by the reference read in onCreate.
                databaseHelper.removeItem(""+rowId, "pw_manager_licence");
                databaseHelper.removeItem(""+reference, "pw_manager_items");
                Toast.makeText(LicenceTypeView.this, "Item Removed", Toast.LENGTH_SHORT).show();
                // The screen closes after removal because the record it shows no longer exists.
                finish();
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setIconAttribute(android.R.attr.alertDialogIcon).show();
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
            Intent saveItemIntent = new Intent(this, com.elnora.passwordmanager.LicenceType.class);
            // Sends key, the id this screen was opened with, so the editor loads the same row and
            // runs in update mode.
            saveItemIntent.putExtra("rowId", key);
            startActivityForResult(saveItemIntent, PASSWORD_ENTRY_UPDATE_CODE);
        } else if (id == R.id.remove_item) {
            onDelete();
        } else if (id == android.R.id.home) {
            finish();
        }
        else {
            return super.onOptionsItemSelected(item);
        }
        // Reached only for edit, remove and home, which count as handled; other items go to the
        // superclass.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is the value of RESULT_OK, which LicenceType sets after a successful save; any other
        // result leaves this screen open unchanged.
        if (requestCode == PASSWORD_ENTRY_UPDATE_CODE && resultCode == -1) {
            Toast.makeText(this, "Item Saved", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

}
