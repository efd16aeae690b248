/*
 * Creates or edits one software licence entry through a form of EditText fields. When launched
 * with a "rowId" extra, onCreate loads that row from pw_manager_software_licence by column
 * position and sets isUpdate; otherwise the form starts blank except for the title. The save menu
 * item requires a non-empty licence name. It then either updates the licence row plus the title
 * and account of the linked pw_manager_items row, or inserts an items row first and stores its
 * returned number with the new licence row. Both save paths set RESULT_OK on the launching intent
 * and finish.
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

public class SoftwareLicenceType extends ActionBarActivity {

    private EditText etxtTitle;
    private EditText etxtLicenceName;
    private EditText etxtVersion;
    private EditText etxtLicenceKey;
    private EditText etxtAuthorized;
    private EditText etxtRegisteredEmail;
    private EditText etxtCompany;
    private EditText etxtDownloadPAge;
    private EditText etxtSalePrice;
    private EditText etxtEmailTechAsst;
    private EditText etxtPurchaseDate;
    private EditText etxtOrderNo;
    private EditText etxtNote;
    /**
     * Chooses between the update and insert paths when saving; it becomes true only when extras
     * are present.
     */
    private Boolean isUpdate = false;
    private PwdDatabaseHelper databaseHelper;
    public static final int PASSWORD_RETURN_CODE = 1;
    /**
     * Column 0 of the loaded row, passed back as the key to updatePMSwLicenceRecord.
     */
    private String rowId;
    /**
     * Last column of the loaded row; it names the pw_manager_items row whose title and account
     * follow edits.
     */
    private int reference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pwd_strg_software_licence);
        setTitle("");
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // The toolbar and the initial form title both use the same string resource.
        mTitle.setText(R.string.nfc_soft_lice);
        CommonUtils.setBoldFont(mTitle, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        databaseHelper = new PwdDatabaseHelper(this);
        // initUI fills the field references used by the font calls and the row loading below, so
        // it runs right after the layout is set.
        initUI();
        EditText title = (EditText) findViewById(R.id.title);
        CommonUtils.setRegularFont(title, this);
        EditText Licence_name = (EditText) findViewById(R.id.licence_name);
        CommonUtils.setRegularFont(Licence_name, this);
        EditText version = (EditText) findViewById(R.id.version);
        CommonUtils.setRegularFont(version, this);
        EditText licence_key = (EditText) findViewById(R.id.licence_key);
        CommonUtils.setRegularFont(licence_key, this);
        EditText authorized = (EditText) findViewById(R.id.authorized);
        CommonUtils.setRegularFont(authorized, this);
        EditText registered_email = (EditText) findViewById(R.id.registered_email);
        CommonUtils.setRegularFont(registered_email, this);
        EditText company = (EditText) findViewById(R.id.company);
        CommonUtils.setRegularFont(company, this);
        EditText download_page = (EditText) findViewById(R.id.download_page);
        CommonUtils.setRegularFont(download_page, this);
        EditText sale_price = (EditText) findViewById(R.id.sale_price);
        CommonUtils.setRegularFont(sale_price, this);
        EditText email_tech_assistance = (EditText) findViewById(R.id.email_tech_assistance);
        CommonUtils.setRegularFont(email_tech_assistance, this);
        EditText purchase_date = (EditText) findViewById(R.id.purchase_date);
        CommonUtils.setRegularFont(purchase_date, this);
        EditText order_no = (EditText) findViewById(R.id.order_no);
        CommonUtils.setRegularFont(order_no, this);
        EditText note = (EditText) findViewById(R.id.note);
        CommonUtils.setRegularFont(note, this);
        TextView a = (TextView) findViewById(R.id.a);
        CommonUtils.setRegularFont(a, this);
        TextView b = (TextView) findViewById(R.id.b);
        CommonUtils.setRegularFont(b, this);
        TextView c = (TextView) findViewById(R.id.c);
        CommonUtils.setRegularFont(c, this);
        TextView d = (TextView) findViewById(R.id.d);
        CommonUtils.setRegularFont(d, this);
        TextView e = (TextView) findViewById(R.id.e);
        CommonUtils.setRegularFont(e, this);
        TextView f = (TextView) findViewById(R.id.f);
        CommonUtils.setRegularFont(f, this);
        TextView g = (TextView) findViewById(R.id.g);
        CommonUtils.setRegularFont(g, this);
        TextView h = (TextView) findViewById(R.id.h);
        CommonUtils.setRegularFont(h, this);
        TextView i = (TextView) findViewById(R.id.i);
        CommonUtils.setRegularFont(i, this);
        TextView j = (TextView) findViewById(R.id.j);
        CommonUtils.setRegularFont(j, this);
        TextView k = (TextView) findViewById(R.id.k);
        CommonUtils.setRegularFont(k, this);
        TextView l = (TextView) findViewById(R.id.l);
        CommonUtils.setRegularFont(l, this);
        TextView m = (TextView) findViewById(R.id.m);
        CommonUtils.setRegularFont(m, this);
        Bundle extras = getIntent().getExtras();
        // Without extras the form stays in insert mode, with rowId null and reference 0.
        if (extras != null) {
            isUpdate = true;
            int key = extras.getInt("rowId");
            Cursor rowData = databaseHelper.selectRow(key, "pw_manager_software_licence");
            // The reads below assume the cursor has at least one row.
            rowData.moveToFirst();
            // Column order: 0 id, 1 title, 2 licence name, 3 version, 4 licence key, 5 authorized,
            // 6 registered email, 7 company, 8 download page, 9 sale price, 10 tech email, 11
            // purchase date, 12 order number, 13 note, 14 reference.
            int count = 0;
            rowId = rowData.getString(count++);
            etxtTitle.setText(rowData.getString(count++));
            etxtLicenceName.setText(rowData.getString(count++));
            etxtVersion.setText(rowData.getString(count++));
            etxtLicenceKey.setText(rowData.getString(count++));
            etxtAuthorized.setText(rowData.getString(count++));
            etxtRegisteredEmail.setText(rowData.getString(count++));
            etxtCompany.setText(rowData.getString(count++));
            etxtDownloadPAge.setText(rowData.getString(count++));
            etxtSalePrice.setText(rowData.getString(count++));
            etxtEmailTechAsst.setText(rowData.getString(count++));
            etxtPurchaseDate.setText(rowData.getString(count++));
            etxtOrderNo.setText(rowData.getString(count++));
            etxtNote.setText(rowData.getString(count++));
            // Integer.parseInt throws NumberFormatException if the stored reference is not a
            // decimal integer.
            reference = Integer.parseInt(rowData.getString(count++));
            if (!rowData.isClosed()) {
                rowData.close();
            }
        }
    }

    private void initUI() {
        etxtTitle = (EditText) findViewById(R.id.title);
        etxtLicenceName = (EditText) findViewById(R.id.licence_name);
        etxtVersion = (EditText) findViewById(R.id.version);
        etxtLicenceKey = (EditText) findViewById(R.id.licence_key);
        etxtAuthorized = (EditText) findViewById(R.id.authorized);
        etxtRegisteredEmail = (EditText) findViewById(R.id.registered_email);
        etxtCompany = (EditText) findViewById(R.id.company);
        etxtDownloadPAge = (EditText) findViewById(R.id.download_page);
        etxtSalePrice = (EditText) findViewById(R.id.sale_price);
        etxtEmailTechAsst = (EditText) findViewById(R.id.email_tech_assistance);
        etxtPurchaseDate = (EditText) findViewById(R.id.purchase_date);
        etxtOrderNo = (EditText) findViewById(R.id.order_no);
        etxtNote = (EditText) findViewById(R.id.note);
        // A default title the user can keep or edit; a loaded row overwrites it in onCreate.
        etxtTitle.setText(R.string.nfc_soft_lice);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This menu holds the save action change_pwd_gen_settings, handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.pwd_gen_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int id = item.getItemId();
        if (id == R.id.change_pwd_gen_settings) {
            // All thirteen fields are read as plain Strings, so an untouched field is saved as an
            // empty string.
            String titleStr = etxtTitle.getText().toString();
            String licenceNameStr = etxtLicenceName.getText().toString();
            String versionStr = etxtVersion.getText().toString();
            String licenceKeyStr = etxtLicenceKey.getText().toString();
            String authorizedStr = etxtAuthorized.getText().toString();
            String regEmailStr = etxtRegisteredEmail.getText().toString();
            String companyStr = etxtCompany.getText().toString();
            String donwloadPageStr = etxtDownloadPAge.getText().toString();
            String salePriceStr = etxtSalePrice.getText().toString();
            String emailTechAsstStr = etxtEmailTechAsst.getText().toString();
            String purchaseDateStr = etxtPurchaseDate.getText().toString();
            String orderNoStr = etxtOrderNo.getText().toString();
            String noteStr = etxtNote.getText().toString();

            // Only the licence name is required; every other field may be empty.
            if (licenceNameStr.isEmpty()) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.pass_empty)
                        .setMessage(R.string.pass_lic)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .show();
                // Returning here skips finish(), so the form stays open with the user's input
                // intact after the dialog closes.
                return false;
            } else {
                if (isUpdate) {
                    databaseHelper.updatePMSwLicenceRecord(titleStr, licenceNameStr, versionStr, licenceKeyStr,
                            authorizedStr, regEmailStr, companyStr, donwloadPageStr, salePriceStr, emailTechAsstStr,
                            purchaseDateStr, orderNoStr, noteStr, rowId);
                    // The items row keeps its title and account columns matched to the licence's
                    // title and licence name.
                    databaseHelper.updateItem(reference, "pw_manager_items", "title", titleStr);
                    databaseHelper.updateItem(reference, "pw_manager_items", "account", licenceNameStr);
                    Intent intent = getIntent();
                    setResult(RESULT_OK, intent);
                    handled = true;
                } else {
                    // This local reference shadows the field. If savePwManItem returns 7, the
                    // licence row stores "7" as its last column, and a later edit parses it back
                    // to 7 to update that items row.
                    int reference = databaseHelper.savePwManItem(titleStr, getBaseContext().getString(R.string.nfc_soft_lice), licenceNameStr);
                    databaseHelper.savePwManSwLicence(titleStr, licenceNameStr, versionStr, licenceKeyStr, authorizedStr, regEmailStr,
                            companyStr, donwloadPageStr, salePriceStr, emailTechAsstStr, purchaseDateStr, orderNoStr, noteStr, Integer.toString(reference));
                    // Only the insert path shows a toast here; the update path just reports
                    // RESULT_OK.
                    Toast.makeText(this, R.string.item_saved, Toast.LENGTH_SHORT).show();
                    Intent intent = getIntent();
                    setResult(RESULT_OK, intent);
                    handled = true;
                }
            }
            // Runs after either save path; the empty-name case has already returned.
            finish();
        }

        // This check runs even after the save branch, but super.onOptionsItemSelected
        // is only consulted when the item was not already handled.
        if (id == android.R.id.home) {
            finish();
            handled = true;
        } else if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
