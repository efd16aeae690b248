/*
 * Shows a list of entry kinds read from a string array resource, and tapping a row opens the
 * editor screen whose string resource matches that row's text. Most editors are started for a
 * result under OPTION_CHOOSED. When one of them returns RESULT_OK, this chooser finishes as well,
 * so after a save the user goes back past it. The email, telephone and SMS screens are started
 * plainly with an "editContent" extra, so their outcome never reaches this screen. The back key
 * writes Globals.firstPage and opens a fresh home screen, while the toolbar Up arrow only
 * finishes.
 */
package com.elnora.passwordmanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.homescreen.HomeScreenActivity;
import com.elnora.lycoslife.R;
import com.elnora.nfcmanager.NFCChooseAdapter;
import com.elnora.nfcmanager.NFCEmailActivity;
import com.elnora.nfcmanager.NFCSmsActivity;
import com.elnora.nfcmanager.NFCTelephoneActivity;
import com.prilalia.utils.Globals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PasswordStorageTypes extends ActionBarActivity {

    /**
     * Request code shared by every startActivityForResult call below, and the only code
     * onActivityResult reacts to.
     */
    private static final int OPTION_CHOOSED = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Rows appear in the array's order. A row does something only when its text exactly equals
        // one of the string resources compared in the click listener, so renaming a string in only
        // one of the two places leaves that row doing nothing.
        String[] values = getResources().getStringArray(R.array.pass_storege);

        setContentView(R.layout.choose_nfc_activity);
        // Clears the default title so the only toolbar text is the custom TextView set just below.
        setTitle("");
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.pass_add);
        CommonUtils.setBoldFont(mTitle,this);
        setSupportActionBar(toolbar);
        // The Up arrow enabled here arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final ListView listview = (ListView) findViewById(R.id.listview);
        // Copies into an ArrayList so the adapter gets a list that can grow or shrink, unlike the
        // fixed-size view that Arrays.asList returns.
        List<String> items = new ArrayList<String>(Arrays.asList(values));
        final NFCChooseAdapter adapter = new NFCChooseAdapter(this, items);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) {
                // The cast assumes the adapter hands back the same strings it was given above.
                String selectedFromList = (String) (listview.getItemAtPosition(position));
                Log.i("selected", selectedFromList);

                // Text is compared against strings resolved for the current locale, exactly and
                // case-sensitively. Branches are tried top to bottom, so if two resources had
                // identical text only the earlier branch would run. For example, tapping the row
                // whose text equals R.string.pass_web opens PasswordType for a result.
                if(selectedFromList.equals(getBaseContext().getString(R.string.pass_web))) {
                    Intent intent = new Intent(PasswordStorageTypes.this, PasswordType.class);
                    startActivityForResult(intent, OPTION_CHOOSED);
                }
                else if(selectedFromList.equals(getBaseContext().getString(R.string.nfc_app_log))) {
                    Intent intent = new Intent(PasswordStorageTypes.this, AppType.class);
                    startActivityForResult(intent, OPTION_CHOOSED);
                }
                else if(selectedFromList.equals(getBaseContext().getString(R.string.nfc_ssa))) {
                    Intent intentLinkWrite = new Intent(PasswordStorageTypes.this, SSAType.class);
                    startActivityForResult(intentLinkWrite, OPTION_CHOOSED);
                }
                else if(selectedFromList.equals(getBaseContext().getString(R.string.nfc_credit_card))) {
                    Intent intent = new Intent(PasswordStorageTypes.this, CreditCardType.class);
                    startActivityForResult(intent, OPTION_CHOOSED);
                }
                else if(selectedFromList.equals(getBaseContext().getString(R.string.nfc_bluetooth))) {}
                else if(selectedFromList.equals(getBaseContext().getString(R.string.nfc_email))) {
                    // Started without a request code, so when this screen finishes
                    // onActivityResult is not called and the chooser stays open beneath it.
                    Intent intent = new Intent(PasswordStorageTypes.this, NFCEmailActivity.class);
                    intent.putExtra("editContent", "new");
                    startActivity(intent);
                }
                else if(selectedFromList.equals(getBaseContext().getString(R.string.nfc_telephone))) {
                    Intent intent = new Intent(PasswordStorageTypes.this, NFCTelephoneActivity.class);
                    intent.putExtra("editContent", "new");
                    startActivity(intent);
                }
                else if(selectedFromList.equals(getBaseContext().getString(R.string.nfc_geo))) {}
                else if(selectedFromList.equals(getBaseContext().getString(R.string.nfc_plain))) {}
                else if(selectedFromList.equals(getBaseContext().getString(R.string.nfc_sms))) {
                    Intent intent = new Intent(PasswordStorageTypes.this, NFCSmsActivity.class);
                    intent.putExtra("editContent", "new");
                    startActivity(intent);
                }
                else if(selectedFromList.equals(getBaseContext().getString(R.string.nfc_database))) {
                    Intent intent = new Intent(PasswordStorageTypes.this, DatabaseType.class);
                    startActivityForResult(intent, OPTION_CHOOSED);
                }
                else if(selectedFromList.equals(getBaseContext().getString(R.string.nfc_bank))) {
                    Intent intent = new Intent(PasswordStorageTypes.this, BankDetailsType.class);
                    startActivityForResult(intent, OPTION_CHOOSED);
                }
                else if(selectedFromList.equals(getBaseContext().getString(R.string.nfc_pass))) {
                    Intent intent = new Intent(PasswordStorageTypes.this, PwdType.class);
                    startActivityForResult(intent, OPTION_CHOOSED);
                }
                else if(selectedFromList.equals(getBaseContext().getString(R.string.nfc_email_account))) {
                    Intent intent = new Intent(PasswordStorageTypes.this, EmailType.class);
                    startActivityForResult(intent, OPTION_CHOOSED);
                }
                else if(selectedFromList.equals(getBaseContext().getString(R.string.nfc_passport))) {
                    Intent intent = new Intent(PasswordStorageTypes.this, PassportType.class);
                    startActivityForResult(intent, OPTION_CHOOSED);
                }
                else if(selectedFromList.equals(getBaseContext().getString(R.string.nfc_router))) {
                    Intent intent = new Intent(PasswordStorageTypes.this, RouterType.class);
                    startActivityForResult(intent, OPTION_CHOOSED);
                }
                else if(selectedFromList.equals(getBaseContext().getString(R.string.nfc_safenote))) {
                    // Boot safeNote Activity!
                    Intent intent = new Intent(PasswordStorageTypes.this, SafenoteType.class);
                    startActivityForResult(intent, OPTION_CHOOSED);
                }
                else if(selectedFromList.equals(getBaseContext().getString(R.string.nfc_server))) {
                    Intent intent = new Intent(PasswordStorageTypes.this, ServerType.class);
                    startActivityForResult(intent, OPTION_CHOOSED);
                }
                else if(selectedFromList.equals(getBaseContext().getString(R.string.nfc_license))) {
                    Intent intent = new Intent(PasswordStorageTypes.this, LicenceType.class);
                    startActivityForResult(intent, OPTION_CHOOSED);
                }
                else if(selectedFromList.equals(getBaseContext().getString(R.string.nfc_member))) {
                    Intent intent = new Intent(PasswordStorageTypes.this, MemberType.class);
                    startActivityForResult(intent, OPTION_CHOOSED);
                }
                else if(selectedFromList.equals(getBaseContext().getString(R.string.nfc_soft_lice))) {
                    Intent intent = new Intent(PasswordStorageTypes.this, SoftwareLicenceType.class);
                    startActivityForResult(intent, OPTION_CHOOSED);
                }
                else if(selectedFromList.equals(getBaseContext().getString(R.string.nfc_identity))) {
                    Intent intent = new Intent(PasswordStorageTypes.this, IdentityType.class);
                    startActivityForResult(intent, OPTION_CHOOSED);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results under other request codes, or a cancelled editor, leave the chooser visible so
        // another kind can be picked. For example, PasswordType calls setResult(RESULT_OK) after
        // saving, which reaches this point and finishes the chooser too.
        if (requestCode == OPTION_CHOOSED) {
            if (resultCode == RESULT_OK) {
                this.finish();
            }
        }
    }

    @Override
    public void onBackPressed(){
        // The shared static Globals.firstPage is written before the home screen starts. Finishing
        // afterwards means back from here replaces the chooser with a new HomeScreenActivity
        // instead of returning to whatever screen was beneath.
        Globals.firstPage=3;
        Intent intent = new Intent(PasswordStorageTypes.this, HomeScreenActivity.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        // respond to menu item selection
        switch (item.getItemId()) {
            // Unlike the back key, Up only finishes, without touching Globals.firstPage or
            // starting the home screen.
            case android.R.id.home:
                finish();
                break;
            default:
                // If we did not handle it, call super
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

}
