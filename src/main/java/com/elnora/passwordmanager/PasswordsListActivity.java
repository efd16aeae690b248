/*
 * Lists every row of pw_manager_items, showing an empty-state layout instead when there are none.
 * A tap looks up the item's type and opens the matching detail screen. Login, web login, SSA and
 * credit-card items have their row read from the type's own table, pass the stored secret through
 * LogInHelper.decryptData and send the fields as extras, while every other type gets only the row
 * id. Each activity result reloads the list and resets which layout is visible. A RESULT_OK for
 * the update request also writes the returned login fields back first. The options menu adds items
 * (gated by Globals.securityWizard), ends the session, starts NFC writing and handles up
 * navigation.
 */
package com.elnora.passwordmanager;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.securitywizard.SecurityWizardActivity;
import com.elnora.utils.LogInHelper;
import com.prilalia.utils.Globals;
import com.prilalia.utils.NfcUtils;

public class PasswordsListActivity extends ActionBarActivity {
    public static final int PASSWORD_ENTRY_LOGIN_CODE = 3;

    private PwdDatabaseHelper databaseHelper;
    private static final String TAG = "PasswordManager";

    /**
     * Used only when opening PasswordStorageTypes from the add menu item.
     */
    private static final int PASSWORD_ENTRY_REQUEST_CODE = 1;
    /**
     * Every detail screen is opened with this code, and onActivityResult writes returned data back
     * to the database only for it.
     */
    private static final int PASSWORD_ENTRY_UPDATE_CODE = 2;

    private PasswordItemsAdapter passwordItemsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwdlist);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.pass_sec_man);
        CommonUtils.setBoldFont(mTitle, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");

        TextView textView1 = (TextView)findViewById(R.id.textView1);
        CommonUtils.setBoldFont(textView1, this);

        TextView textView2 = (TextView)findViewById(R.id.textView2);
        CommonUtils.setRegularFont(textView2, this);

        TextView section_title = (TextView)findViewById(R.id.section_title);
        CommonUtils.setRegularFont(section_title, this);

        // Hands the starting intent back as RESULT_OK to whoever started this list whenever it
        // finishes, unless a later setResult replaces it.
        Intent intent = getIntent();
        setResult(RESULT_OK, intent);

        databaseHelper = new PwdDatabaseHelper(this);

        ListView listView = (ListView) findViewById(R.id.pwd_list);

        // The adapter takes this cursor; onActivityResult later replaces it through changeCursor
        // after each return.
        Cursor listData = databaseHelper.getAllItems("pw_manager_items");

        ListView listPwdLocal = (ListView) findViewById(R.id.pwd_list);
        LinearLayout lly = (LinearLayout) findViewById(R.id.layoutnoPasswords);



        passwordItemsAdapter = new PasswordItemsAdapter(this, listData);
        listView.setAdapter(passwordItemsAdapter);

        // Exactly one of the list and the empty-state layout is visible, chosen by the row count:
        // for example, 0 rows hides the list and shows layoutnoPasswords.
        if(listData.getCount()!=0){
            listPwdLocal.setVisibility(View.VISIBLE);
            lly.setVisibility(View.GONE);
        }
        else {
            listPwdLocal.setVisibility(View.GONE);
            lly.setVisibility(View.VISIBLE);
        }

        // The adapter's item id is used both to read the type from pw_manager_items and as the row
        // key in the per-type table, so an item and its detail row must share the same id.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The long id is narrowed to int for this lookup, so ids beyond int range would
                // not survive the cast.
                Cursor theItem = databaseHelper.selectItem((int) id, "pw_manager_items");
                theItem.moveToFirst();
                String type = theItem.getString(theItem
                        .getColumnIndex("type"));
                theItem.close();
                // An empty type opens nothing, and the tap is simply ignored.
                if ( !type.isEmpty() ) {
                 Log.i("type",type);
                    // Both login kinds open PasswordTypeView, which treats the entry as an app
                    // login when appName is non-empty.
                    if(type.equals("Login") || type.equals("Web Login") ){

                        Intent intent = new Intent(PasswordsListActivity.this,PasswordTypeView.class);
                        Cursor theRow = databaseHelper.selectRow(id, "passwords");
                        theRow.moveToFirst();

                        String url = theRow.getString(theRow.getColumnIndex("url"));
                        String user = theRow.getString(theRow.getColumnIndex("user"));
                        String password = theRow.getString(theRow.getColumnIndex("password"));
                        String rowId = theRow.getString(theRow.getColumnIndex("_id"));
                        String appName = theRow.getString(theRow.getColumnIndex("appname"));
                        String appPkg = theRow.getString(theRow.getColumnIndex("apppkg"));
                        String notes = theRow.getString(theRow.getColumnIndex("note"));
                        String title = theRow.getString(theRow.getColumnIndex("title"));
                        String reference = theRow.getString(theRow.getColumnIndex("reference"));
                        theRow.close();


                        // Stays null when the stored password is empty, so the view then receives
                        // a null password extra.
                        String passwordd = null;
                        LogInHelper cr = new LogInHelper();
                        Log.i("reference",reference);
                        if ( !password.isEmpty()) {

                            passwordd =cr.decryptData(password,PasswordsListActivity.this);
                        }




                        intent.putExtra("rowId", rowId);

                        // Only web logins pass their stored URL; a plain "Login" sends a single
                        // space instead.
                        if(type.equals("Web Login")) {
                            intent.putExtra("url", url);
                        }else intent.putExtra("url", " ");


                        intent.putExtra("user", user);
                        intent.putExtra("password", passwordd);

                        intent.putExtra("appName", appName);
                        intent.putExtra("appPkg", appPkg);
                        intent.putExtra("note", notes);
                        intent.putExtra("title", title);
                        intent.putExtra("reference", reference);


                        // Any result of this screen lands in onActivityResult, which refreshes the
                        // list even when the entry was deleted rather than edited.
                        startActivityForResult(intent, PASSWORD_ENTRY_UPDATE_CODE);

                    }else {

                        // The literal "SSA" is matched before any resource strings. Its secret is
                        // kept in the number column and is sent, after decryptData, under the
                        // password extra.
                        if(type.equals("SSA")){

                            Intent intent = new Intent(PasswordsListActivity.this,SSATypeView.class);
                            Cursor theRow = databaseHelper.selectRow(id, "pw_manager_ssa");
                            theRow.moveToFirst();

                            String title = theRow.getString(theRow.getColumnIndex("title"));
                            String password = theRow.getString(theRow.getColumnIndex("number"));
                            String notes = theRow.getString(theRow.getColumnIndex("note"));
                            String rowId = theRow.getString(theRow.getColumnIndex("_id"));
                            String reference = theRow.getString(theRow.getColumnIndex("reference"));
                            theRow.close();
                            String passwordd = null;
                            LogInHelper cr = new LogInHelper();
                            Log.i("reference",reference);
                            if ( !password.isEmpty()) {

                                passwordd =cr.decryptData(password,PasswordsListActivity.this);
                            }


                            // Unlike the login branch, rowId is sent as an int taken from the
                            // tapped id, not as the string read from _id.
                            intent.putExtra("rowId", (int) id);
                            intent.putExtra("password", passwordd);
                            intent.putExtra("note", notes);
                            intent.putExtra("title", title);
                            intent.putExtra("reference",reference);
                            startActivityForResult(intent, PASSWORD_ENTRY_UPDATE_CODE);

                        }else
                        if ( type.equals(getString(R.string.nfc_credit_card)) ) {
                            Intent intent = new Intent(PasswordsListActivity.this,CreditCardTypeView.class);
                            Cursor theRow = databaseHelper.selectRow((int) id, "pw_manager_credit_card");
                            theRow.moveToFirst();

                            String title = theRow.getString(theRow.getColumnIndex("title"));
                            String password = theRow.getString(theRow.getColumnIndex("pin"));
                            String notes = theRow.getString(theRow.getColumnIndex("note"));
                            String holder = theRow.getString(theRow.getColumnIndex("holder"));
                            String kind = theRow.getString(theRow.getColumnIndex("kind"));
                            String number = theRow.getString(theRow.getColumnIndex("number"));
                            String verificationNumber = theRow.getString(theRow.getColumnIndex("verification_number"));
                            String expirationDate = theRow.getString(theRow.getColumnIndex("expiration_date"));
                            String validTru = theRow.getString(theRow.getColumnIndex("valid_tru"));
                            String bank = theRow.getString(theRow.getColumnIndex("bank"));
                            String rowId = theRow.getString(theRow.getColumnIndex("_id"));
                            String reference = theRow.getString(theRow.getColumnIndex("reference"));
                            theRow.close();
                            String passwordd = null;
                            LogInHelper cr = new LogInHelper();

                            if ( !password.isEmpty()) {

                                passwordd =cr.decryptData(password,PasswordsListActivity.this);
                            }

                            intent.putExtra("title", title);
                            intent.putExtra("password", passwordd);
                            intent.putExtra("note", notes);
                            intent.putExtra("holder", holder);
                            intent.putExtra("kind", kind);
                            intent.putExtra("number", number);
                            intent.putExtra("verificationNumber", verificationNumber);
                            intent.putExtra("expirationDate", expirationDate);
                            intent.putExtra("validTru", validTru);
                            intent.putExtra("bank", bank);
                            intent.putExtra("rowId", rowId);
                            intent.putExtra("reference",reference);
                            startActivityForResult(intent, PASSWORD_ENTRY_UPDATE_CODE);
                        } else if ( type.equals(getString(R.string.nfc_database)) ) {
                            // This type and those below receive only the int row id and must load
                            // their own data; a type matching none of them opens nothing.
                            Intent intent = new Intent(PasswordsListActivity.this,DatabaseTypeView.class);
                            intent.putExtra("rowId", (int) id);
                            startActivityForResult(intent, PASSWORD_ENTRY_UPDATE_CODE);
                        } else if ( type.equals(getString(R.string.nfc_bank)) ) {
                            Intent intent = new Intent(PasswordsListActivity.this,BankDetailsTypeView.class);
                            intent.putExtra("rowId", (int) id);
                            startActivityForResult(intent, PASSWORD_ENTRY_UPDATE_CODE);
                        }  else if ( type.equals("Login") ) {
                            Intent intent = new Intent(PasswordsListActivity.this,LoginType.class);
                            intent.putExtra("rowId", (int) id);
                            startActivityForResult(intent, PASSWORD_ENTRY_UPDATE_CODE);
                        } else if ( type.equals(getString(R.string.nfc_pass)) ) {
                            Intent intent = new Intent(PasswordsListActivity.this,PwdTypeView.class);
                            intent.putExtra("rowId", (int) id);
                            startActivityForResult(intent, PASSWORD_ENTRY_UPDATE_CODE);
                        } else if ( type.equals(getString(R.string.nfc_email_account)) ) {
                            Intent intent = new Intent(PasswordsListActivity.this,EmailTypeView.class);
                            intent.putExtra("rowId", (int) id);
                            startActivityForResult(intent, PASSWORD_ENTRY_UPDATE_CODE);
                        } else if ( type.equals(getString(R.string.nfc_passport)) ) {
                            Intent intent = new Intent(PasswordsListActivity.this,PassportTypeView.class);
                            intent.putExtra("rowId", (int) id);
                            startActivityForResult(intent, PASSWORD_ENTRY_UPDATE_CODE);
                        } else if ( type.equals(getString(R.string.nfc_router)) ) {
                            Intent intent = new Intent(PasswordsListActivity.this,RouterTypeView.class);
                            intent.putExtra("rowId", (int) id);
                            startActivityForResult(intent, PASSWORD_ENTRY_UPDATE_CODE);
                        } else if ( type.equals(getString(R.string.nfc_safenote)) ) {
                            Intent intent = new Intent(PasswordsListActivity.this,SafenoteTypeView.class);
                            intent.putExtra("rowId", (int) id);
                            startActivityForResult(intent, PASSWORD_ENTRY_UPDATE_CODE);
                        } else if ( type.equals(getString(R.string.nfc_server)) ) {
                            Intent intent = new Intent(PasswordsListActivity.this,ServerTypeView.class);
                            intent.putExtra("rowId", (int) id);
                            startActivityForResult(intent, PASSWORD_ENTRY_UPDATE_CODE);
                        } else if ( type.equals(getString(R.string.nfc_license)) ) {
                            Intent intent = new Intent(PasswordsListActivity.this,LicenceTypeView.class);
                            intent.putExtra("rowId", (int) id);
                            startActivityForResult(intent, PASSWORD_ENTRY_UPDATE_CODE);
                        } else if ( type.equals(getString(R.string.nfc_member)) ) {
                            Intent intent = new Intent(PasswordsListActivity.this,MemberTypeView.class);
                            intent.putExtra("rowId", (int) id);
                            startActivityForResult(intent, PASSWORD_ENTRY_UPDATE_CODE);
                        } else if ( type.equals(getString(R.string.nfc_soft_lice)) ) {
                            Intent intent = new Intent(PasswordsListActivity.this,SoftwareLicenceTypeView.class);
                            intent.putExtra("rowId", (int) id);
                            startActivityForResult(intent, PASSWORD_ENTRY_UPDATE_CODE);
                        } else if ( type.equals(getString(R.string.nfc_ssa)) ) {
                            Intent intent = new Intent(PasswordsListActivity.this,SSATypeView.class);
                            intent.putExtra("rowId", (int) id);
                            startActivityForResult(intent, PASSWORD_ENTRY_UPDATE_CODE);
                        } else if ( type.equals(getString(R.string.nfc_identity)) ) {
                            Intent intent = new Intent(PasswordsListActivity.this,IdentityTypeView.class);
                            intent.putExtra("rowId", (int) id);
                            startActivityForResult(intent, PASSWORD_ENTRY_UPDATE_CODE);
                        }
                    }

                }

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pwd_list_menu, menu);

        return true;
    }

    /**
     * Runs for every request code and result, so the list and the empty-state toggle are always
     * refreshed on return.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ListView listPwdLocal = (ListView) findViewById(R.id.pwd_list);
        LinearLayout lly = (LinearLayout) findViewById(R.id.layoutnoPasswords);
        if (requestCode == PASSWORD_ENTRY_UPDATE_CODE) {
            // With RESULT_OK the returned intent must be non-null, because its extras are read
            // without a check.
            if (resultCode == RESULT_OK) {
                String url = data.getStringExtra("url");
                String password = data.getStringExtra("password");
                String user = data.getStringExtra("user");
                String id = data.getStringExtra("rowId");
                String appname = data.getStringExtra("appname");
                String apppkg = data.getStringExtra("apppkg");

                // The returned url, user, password, app name and package are written for the given
                // row id, with the two trailing arguments fixed to single spaces.
                databaseHelper.updatePwdRecord(url, user, password, appname, apppkg, id," "," ");
            }
        }
        // send updating data to adapter
        Cursor listData = databaseHelper.getAllItems("pw_manager_items");
        // Swapping the cursor makes the adapter show rows added, edited or removed by the screen
        // that just returned.
        passwordItemsAdapter.changeCursor(listData);

        if(listData.getCount()!=0){
            listPwdLocal.setVisibility(View.VISIBLE);
            lly.setVisibility(View.GONE);
        }
        else {
            listPwdLocal.setVisibility(View.GONE);
            lly.setVisibility(View.VISIBLE);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean bRet = true;

        // When the wizard is not done, its page is reset to 0 and it opens in place of the type
        // picker.
        if (id == R.id.add_pwd_list_menu) {

            if(!Globals.securityWizard){


                Globals.securityWizardPage = 0;
                Intent intent = new Intent(this, SecurityWizardActivity.class);
                startActivity(intent);
                // Both add branches finish this list straight away, so the request code is never
                // answered here. The add id then also falls through the checks below to
                // super.onOptionsItemSelected, whose value becomes the result.
                finish();

            }else {

                Intent intent = new Intent(this, PasswordStorageTypes.class);
                startActivityForResult(intent, PASSWORD_ENTRY_REQUEST_CODE);
                finish();


            }
        }

        if(id == R.id.close_session){



            // Clears the shared login flag before closing, so other screens reading
            // Globals.isLoged see the session as ended.
            Globals.isLoged = false;

            Toast.makeText(this, getString(R.string.session_closed),
                    Toast.LENGTH_SHORT).show();

            finish();

        }else {
            if (id == R.id.write_nfc) {
                Log.i("this","AT WRTIE NFC");
                // When this check fails nothing opens, and the id continues to the home check and
                // then the superclass call.
                if (NfcUtils.checkStatusNFCKeyboard(getApplicationContext())) {
                    Intent intent = new Intent(this, WriteNFC.class);
                    startActivity(intent);
                    // Returns true at once so the write_nfc id never reaches the superclass call.
                    return bRet;
                }
            }
            // Up navigation just finishes, which returns the RESULT_OK set in onCreate to the
            // caller.
            if (id == android.R.id.home) {
                finish();
            }
            else {
                bRet = super.onOptionsItemSelected(item);
            }
        }


        return bRet;
    }
}
