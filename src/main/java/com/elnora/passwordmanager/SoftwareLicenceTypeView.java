/*
 * Shows one stored software licence entry read-only and offers edit and delete from the toolbar
 * menu. onCreate sets up the toolbar and fonts, then initUI binds the display fields before the
 * row named by the launch intent's rowId extra is copied into them. The same pass captures key,
 * rowId and reference, which are used later: key by edit, and rowId with reference by delete.
 * Editing opens another screen for a result and closes this one once it reports a save. Deleting
 * asks for confirmation, then removes the licence row and its linked item row.
 */
package com.elnora.passwordmanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;

public class SoftwareLicenceTypeView extends ActionBarActivity {

    /**
     * Created in onCreate and created again inside the delete confirmation, just before the two
     * removals.
     */
    private PwdDatabaseHelper databaseHelper;
    /**
     * Bound in initUI and then filled column by column from the stored row in onCreate.
     */
    private TextView  etxtTitle,etxtLicenceName,etxtVersion,etxtLicenceKey,
            etxtAuthorized,etxtRegisteredEmail,etxtCompany,etxtDownloadPAge,
            etxtSalePrice,etxtEmailTechAsst,etxtPurchaseDate,etxtOrderNo,etxtNote;

    /**
     * Column 0 of the loaded row, kept as a string and handed to removeItem for the licence table.
     */
    private String rowId;
    /**
     * Parsed from column 14 of the loaded row; it names the row in pw_manager_items that delete
     * removes along with the licence.
     */
    private int reference;
    /**
     * Request code for the edit screen; onActivityResult reacts only to this code paired with
     * RESULT_OK.
     */
    private static final int PASSWORD_ENTRY_UPDATE_CODE = 2;
    public static final int PASSWORD_RETURN_CODE = 1;
    /**
     * Row id taken from the launch extras; it both loads the row and becomes the rowId extra sent
     * to the edit screen.
     */
    private int key;
    /**
     * Shown in the toolbar, and also as the title view's first text until a loaded row replaces
     * it.
     */
    private final String TITLE = "Software Licence";


    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pwd_strg_software_licence_view);
        setTitle("");

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(TITLE);
        CommonUtils.setBoldFont(mTitle, this);
        // Installing the toolbar first is what lets getSupportActionBar return a bar below; the up
        // arrow it enables arrives in onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);

        // Show up navigation
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        databaseHelper = new PwdDatabaseHelper(this);
        // initUI must run before the extras block, because that block writes into the fields it
        // binds.
        initUI();

        // These look up the same ids that initUI bound, so they are the same views; here they only
        // receive the regular font.
        TextView title = (TextView) findViewById(R.id.title);
        TextView licence_name = (TextView) findViewById(R.id.licence_name);
        TextView version = (TextView) findViewById(R.id.version);
        TextView licence_key = (TextView) findViewById(R.id.licence_key);
        TextView authorized = (TextView) findViewById(R.id.authorized);
        TextView registered_email = (TextView) findViewById(R.id.registered_email);
        TextView company = (TextView) findViewById(R.id.company);
        TextView download_page = (TextView) findViewById(R.id.download_page);
        TextView sale_price = (TextView) findViewById(R.id.sale_price);
        TextView email_tech_assistance = (TextView) findViewById(R.id.email_tech_assistance);
        TextView purchase_date = (TextView) findViewById(R.id.purchase_date);
        TextView order_no = (TextView) findViewById(R.id.order_no);
        TextView note = (TextView) findViewById(R.id.note);


        // Each of these views only gets the regular font below.
        TextView a = (TextView) findViewById(R.id.a);
        TextView b = (TextView) findViewById(R.id.b);
        TextView c = (TextView) findViewById(R.id.c);
        TextView d = (TextView) findViewById(R.id.d);
        TextView e = (TextView) findViewById(R.id.e);
        TextView f = (TextView) findViewById(R.id.f);
        TextView g = (TextView) findViewById(R.id.g);
        TextView h = (TextView) findViewById(R.id.h);
        TextView i = (TextView) findViewById(R.id.i);
        TextView j = (TextView) findViewById(R.id.j);
        TextView k = (TextView) findViewById(R.id.k);
        TextView l = (TextView) findViewById(R.id.l);
        TextView m = (TextView) findViewById(R.id.m);


        CommonUtils.setRegularFont(title, this);
        CommonUtils.setRegularFont(licence_name, this);
        CommonUtils.setRegularFont(version, this);
        CommonUtils.setRegularFont(licence_key, this);
        CommonUtils.setRegularFont(authorized, this);
        CommonUtils.setRegularFont(registered_email, this);
        CommonUtils.setRegularFont(company, this);
        CommonUtils.setRegularFont(download_page, this);
        CommonUtils.setRegularFont(sale_price, this);
        CommonUtils.setRegularFont(email_tech_assistance, this);
        CommonUtils.setRegularFont(purchase_date, this);
        CommonUtils.setRegularFont(order_no, this);
        CommonUtils.setRegularFont(note, this);
        CommonUtils.setRegularFont(a, this);
        CommonUtils.setRegularFont(b, this);
        CommonUtils.setRegularFont(c, this);
        CommonUtils.setRegularFont(d, this);
        CommonUtils.setRegularFont(e, this);
        CommonUtils.setRegularFont(f, this);
        CommonUtils.setRegularFont(g, this);
        CommonUtils.setRegularFont(h, this);
        CommonUtils.setRegularFont(i, this);
        CommonUtils.setRegularFont(j, this);
        CommonUtils.setRegularFont(k, this);
        CommonUtils.setRegularFont(l, this);
        CommonUtils.setRegularFont(m, this);

        Bundle extras = getIntent().getExtras();


        // Without extras nothing is loaded: the fields keep initUI's state, with only the title
        // set, and key stays 0.
        if(extras != null){

            Boolean isLogin = true;
            // Read with getInt, so a missing rowId extra yields 0.
            key = extras.getInt("rowId");

            // moveToFirst positions the cursor on the matching row; the positional reads below
            // assume that row exists.
            Cursor data = this.databaseHelper.selectRow(key, "pw_manager_software_licence");
            data.moveToFirst();

            // Columns are read strictly by position, and counter rises after each read. Column 0
            // is the row id, columns 1 to 13 fill the thirteen fields in order, and column 14 is
            // the item reference. For example, after the note read counter is 14, so the reference
            // comes from column 14. Any reorder of the table's columns would shift every value.
            int counter = 0;
            rowId = data.getString(counter++);
            etxtTitle.setText(data.getString(counter++));
            etxtLicenceName.setText(data.getString(counter++));
            etxtVersion.setText(data.getString(counter++));
            etxtLicenceKey.setText(data.getString(counter++));
            etxtAuthorized.setText(data.getString(counter++));
            etxtRegisteredEmail.setText(data.getString(counter++));
            etxtCompany.setText(data.getString(counter++));
            etxtDownloadPAge.setText(data.getString(counter++));
            etxtSalePrice.setText(data.getString(counter++));
            etxtEmailTechAsst.setText(data.getString(counter++));
            etxtPurchaseDate.setText(data.getString(counter++));
            etxtOrderNo.setText(data.getString(counter++));
            etxtNote.setText(data.getString(counter++));
            // parseInt throws NumberFormatException if this column is null or not numeric.
            reference = Integer.parseInt(data.getString(counter++));

            // Closed once every value of the row has been copied into views and fields.
            if (!data.isClosed()) {
                data.close();
            }



        }


    }

    /**
     * Binds the thirteen display fields and shows TITLE in the title view as a default, which
     * onCreate overwrites when a row loads.
     */
    private void initUI() {

        etxtTitle = (TextView) findViewById(R.id.title);
        etxtLicenceName = (TextView) findViewById(R.id.licence_name);
        etxtVersion = (TextView) findViewById(R.id.version);
        etxtLicenceKey = (TextView) findViewById(R.id.licence_key);
        etxtAuthorized = (TextView) findViewById(R.id.authorized);
        etxtRegisteredEmail = (TextView) findViewById(R.id.registered_email);
        etxtCompany = (TextView) findViewById(R.id.company);
        etxtDownloadPAge = (TextView) findViewById(R.id.download_page);
        etxtSalePrice = (TextView) findViewById(R.id.sale_price);
        etxtEmailTechAsst = (TextView) findViewById(R.id.email_tech_assistance);
        etxtPurchaseDate = (TextView) findViewById(R.id.purchase_date);
        etxtOrderNo = (TextView) findViewById(R.id.order_no);
        etxtNote = (TextView) findViewById(R.id.note);

        etxtTitle.setText(TITLE);
    }

    /**
     * Only the positive button deletes: it removes the licence row by rowId, then its
     * pw_manager_items row by reference, then closes the screen. The negative button just
     * dismisses the dialog.
     */
    private void onDelete() {

        new AlertDialog.Builder(this)
                .setTitle("Delete entry")
                .setMessage("Are you sure you want to delete this entry?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        databaseHelper = new PwdDatabaseHelper(SoftwareLicenceTypeView.this);
                        // removeItem takes string ids; reference+"" turns the int reference into
                        // one.
                        databaseHelper.removeItem(rowId+"", "pw_manager_software_licence");
                        databaseHelper.removeItem(reference+"", "pw_manager_items");
                        Toast.makeText(SoftwareLicenceTypeView.this, "Item Removed", Toast.LENGTH_SHORT).show();
                        // Closing after removal keeps this screen from showing a row that is gone.
                        finish();
                    }})
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) { }})
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pwd_gen_item_view_menu, menu);
        // Returning true makes the inflated edit and remove items show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // result starts true so every handled item reports the event as consumed; only unknown ids
        // fall through to the superclass.
        boolean result = true;
        if(id == R.id.edit_item){


            // Passes key so the edit screen opens the same row; the request code routes its answer
            // back to onActivityResult.
            Intent intent = new Intent(this, SoftwareLicenceType.class);
            intent.putExtra("rowId", key);
            startActivityForResult(intent, PASSWORD_ENTRY_UPDATE_CODE);

        }else if(id== R.id.remove_item){

            onDelete();

        }else if(id == android.R.id.home){

            // The up arrow simply closes this screen.
            finish();

        }else{

            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful edit the screen closes rather than reloading the row. Any other
        // result leaves the old values on display.
        if (requestCode == PASSWORD_ENTRY_UPDATE_CODE && resultCode == RESULT_OK) {

            Toast.makeText(SoftwareLicenceTypeView.this, "Item Saved", Toast.LENGTH_SHORT).show();

            finish();

        }
    }
}
