/*
 * Login screen in front of PasswordsListActivity. The user can type a password checked by
 * LogInHelper or, if NfcUtils reports NFC ready, go through NFCLogin. Shared state lives in
 * Globals. isLoged skips straight to the list, logedWithNfc is cleared on create and checked in
 * onResume, and readNFC is set when a typed login came from the keyboard source. Every child
 * started with request code 1 that returns RESULT_OK also closes this screen.
 */
package com.elnora.passwordmanager;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.utils.LogInHelper;
import com.prilalia.utils.Globals;
import com.prilalia.utils.NfcUtils;

public class LogInActivity extends ActionBarActivity{

    private static final String TAG = "PasswordManager";
    private static final int PASSWORD_LOGGED_REQUEST_CODE = 1;
    private Toolbar toolbar;
    private NfcAdapter mNfcAdapter;
    /**
     * Value of the "source" extra. It defaults to an empty string so the equals check in onDone
     * works without the extra.
     */
    private String source = "";
    String password="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared before onResume runs, so the first onResume cannot start the list a second time
        // when onCreate has already started it for a session that is logged in.
        Globals.logedWithNfc = false;
        setContentView(R.layout.activity_login);

        toolbar = (Toolbar)findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText("Security Manager");
        CommonUtils.setBoldFont(mTitle, this);
        setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if(getIntent().getStringExtra("source")!=null){
            source = getIntent().getStringExtra("source");
        }
        Intent intent = getIntent();
        // The OK result is set up front, so the caller gets RESULT_OK however this screen closes,
        // including via Up.
        setResult(RESULT_OK, intent);
        if(Globals.isLoged){
            Intent pwdIntent  = new Intent(this, PasswordsListActivity.class);
            startActivityForResult(pwdIntent, PASSWORD_LOGGED_REQUEST_CODE);
        }
        TextView approach = (TextView)findViewById(R.id.approach);
        CommonUtils.setRegularFont(approach, this);

        Button btnDone = (Button)findViewById(R.id.doneBtn_view);
        CommonUtils.setRegularFont(btnDone, this);
    }

    public void nfcLogin(View v){
        // NFCLogin opens only when checkStatusNFC returns true; otherwise the tap does nothing
        // here.
        if(NfcUtils.checkStatusNFC(this)){
            Intent intent = new Intent(this, NFCLogin.class);
            startActivityForResult(intent, PASSWORD_LOGGED_REQUEST_CODE);
        }
    }

    public void onDone(View view){
        EditText pwd  = (EditText)findViewById(R.id.password_view);
        String pwdContent = pwd.getText().toString();
        LogInHelper loginHelper = new LogInHelper();
        Boolean pwdRight = loginHelper.checkPwd(pwdContent, this);
        if(pwdRight){
            Log.i("Source", source);
            // A "keyboard" source only needs the password confirmed, so this returns to the caller
            // instead of opening the list.
            if(source.equals("keyboard")){
                Globals.readNFC = true;
                Intent intent = getIntent();
                setResult(RESULT_OK, intent);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The toolbar's window token is used to hide the soft keyboard before finishing.
                imm.hideSoftInputFromWindow(toolbar.getWindowToken(), 0);
                this.finish();
            }else{
                Intent intent = new Intent(this, PasswordsListActivity.class);
                startActivityForResult(intent, PASSWORD_LOGGED_REQUEST_CODE);
            }
        }else{
            Log.i(TAG, "wrong password");
            Toast.makeText(this,R.string.pass_wronge , Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes this login screen when a child started with request code 1 returns RESULT_OK.
        if(requestCode == PASSWORD_LOGGED_REQUEST_CODE && resultCode ==RESULT_OK){
            this.finish();
        }
    }


    @Override
    public void onResume(){
        super.onResume();
        // Both flags must be true, and logedWithNfc is reset in onCreate, so this fires only after
        // it has been set again during this screen's life.
        if(Globals.isLoged && Globals.logedWithNfc){
            Intent intent  = new Intent(this, PasswordsListActivity.class);
            startActivityForResult(intent, PASSWORD_LOGGED_REQUEST_CODE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
