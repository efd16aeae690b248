/*
 * Lets the user enter a new licence record or edit an existing one, and writes it to the password
 * store. onCreate builds the toolbar, binds the eight input fields through initUI and, if the
 * launching intent has any extras, loads the "pw_manager_licence" row for the "rowId" int into
 * those fields and switches to update mode. The save menu item needs a non-empty licence name and
 * name. In update mode it rewrites the licence row and the title and account of its linked
 * "pw_manager_items" row. Otherwise it creates the item row first and stores the returned id in
 * the new licence row. Both paths set RESULT_OK and finish.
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

public class LicenceType extends ActionBarActivity {
    private EditText etxtTitle, etxtLicenceName,etxtName,etxtValidFrom,etxtOccupancy,etxtState,etxtCountry,etxtNote;
    private PwdDatabaseHelper databaseHelper;
    /**
     * Primary key of the loaded licence row, read from its first column; it stays null when the
     * screen is opened without extras.
     */
    private String rowId;
    /**
     * Becomes true only in onCreate when extras are present, and it picks update rather than
     * insert on save.
     */
    private Boolean isUpdate = false;
    /**
     * Id of the linked "pw_manager_items" row, taken from the licence row's last column and used
     * to keep that item's title and account in step.
     */
    private int reference;
    public LicenceType()
    {
        super();
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pwd_strg_licence);
        setTitle("");
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.nfc_license);
        CommonUtils.setBoldFont(mTitle, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        databaseHelper = new PwdDatabaseHelper(this);
        // Must run before the extras block, which writes into the fields initUI assigns; it also
        // pre-fills the title, which a loaded record then overwrites.
        initUI();

        // These lookups return the same views initUI stored, so here they only get the regular
        // font.
        EditText title = (EditText)findViewById(R.id.title);
        CommonUtils.setRegularFont(title, this);
        EditText licence_name = (EditText)findViewById(R.id.licence_name);
        CommonUtils.setRegularFont(licence_name, this);
        EditText name = (EditText)findViewById(R.id.name);
        CommonUtils.setRegularFont(name, this);
        EditText valid_from = (EditText)findViewById(R.id.valid_from);
        CommonUtils.setRegularFont(valid_from, this);
        EditText occupancy = (EditText)findViewById(R.id.occupancy);
        CommonUtils.setRegularFont(occupancy, this);
        EditText state = (EditText)findViewById(R.id.state);
        CommonUtils.setRegularFont(state, this);
        EditText country = (EditText)findViewById(R.id.country);
        CommonUtils.setRegularFont(country, this);
        EditText note = (EditText)findViewById(R.id.note);
        CommonUtils.setRegularFont(note, this);

        // Labels a to h are styled the same way, so each one needs its own lookup.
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

        // Any extras bundle switches to update mode; Bundle.getInt returns 0 when "rowId" is
        // missing.
        Bundle extras = getIntent().getExtras();
        if(extras !=null)
        {
            isUpdate = true;
            int value = extras.getInt("rowId");
            Cursor row = databaseHelper.selectRow(value, "pw_manager_licence");
            row.moveToFirst();
            // Reads columns by position in the order the licence row is laid out: id, title,
            // licence name, name, valid from, occupancy, state, country, note, item reference.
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
            // The reference is stored as text, so Integer.parseInt converts it and throws if the
            // text is not a decimal integer.
            reference = Integer.parseInt(row.getString(nextIndex++));
            // The cursor is closed once every column has been copied into the fields.
            if(!row.isClosed())
            {
                row.close();
            }
        }
    }
    private void initUI()
    {
        etxtTitle = (EditText)findViewById(R.id.title);
        etxtLicenceName = (EditText)findViewById(R.id.licence_name);
        etxtName = (EditText)findViewById(R.id.name);
        etxtValidFrom = (EditText)findViewById(R.id.valid_from);
        etxtOccupancy = (EditText)findViewById(R.id.occupancy);
        etxtState = (EditText)findViewById(R.id.state);
        etxtCountry = (EditText)findViewById(R.id.country);
        etxtNote = (EditText)findViewById(R.id.note);
        // Default title for a new entry, using the same string resource as the toolbar.
        etxtTitle.setText(getString(R.string.nfc_license));
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pwd_gen_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // This menu item serves as the save action on this screen.
        if(id == R.id.change_pwd_gen_settings)
        {
            String title = etxtTitle.getText().toString();
            String licence_name = etxtLicenceName.getText().toString();
            String name = etxtName.getText().toString();
            String valid_from = etxtValidFrom.getText().toString();
            String occupany = etxtOccupancy.getText().toString();
            String state = etxtState.getText().toString();
            String country = etxtCountry.getText().toString();
            String note = etxtNote.getText().toString();
            // Only licence name and name are required. For example, licence name "A" with an empty
            // name skips saving, shows the dialog and returns false; the other fields may be
            // empty.
            if(!(licence_name.isEmpty() || name.isEmpty()))
            {
               if(isUpdate)
               {
                   databaseHelper.updatePMLicenceRecord(title,licence_name,name,valid_from,occupany,state,country,note,rowId);
                   // The item list shows title and account, so both are copied from the licence
                   // title and licence name to keep the two tables matching.
                   databaseHelper.updateItem(this.reference,"pw_manager_items","title",title);
                   databaseHelper.updateItem(this.reference,"pw_manager_items","account",licence_name);
                   Intent intent = getIntent();
                   setResult(RESULT_OK,intent);
               }
                else
               {
                   // The item row is saved first so its returned id can be stored, as a string, in
                   // the licence row's reference column, linking the two rows.
                   int reference = databaseHelper.savePwManItem(title,getString(R.string.nfc_license),licence_name);
                   databaseHelper.savePwManLicence(title,licence_name,name,valid_from,occupany,state,country,note,Integer.toString(reference));
                   Toast.makeText(this, R.string.item_saved, Toast.LENGTH_SHORT).show();
                   Intent intent = getIntent();
                   setResult(RESULT_OK,intent);
               }
                // Reached after either branch, so the caller gets RESULT_OK and the same intent
                // back.
                this.finish();
                return true;
            }else
            {
                // The dialog's button only dismisses it; the user's input stays in the fields for
                // correction.
                new AlertDialog.Builder(LicenceType.this)
                        .setTitle(R.string.pass_empty)
                        .setMessage(R.string.pass_licence_required)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setIconAttribute(android.R.attr.alertDialogIcon)
                        .show();
                return false;
            }
        }
        // Up navigation closes the screen without saving. No result has been set on this path, so
        // the caller receives Activity's default RESULT_CANCELED.
        if(id == android.R.id.home)
        {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
