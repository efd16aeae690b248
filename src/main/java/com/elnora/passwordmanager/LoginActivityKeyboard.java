/*
 * Confirmation step for the "keyboard" source. onCreate stores the "source" extra and immediately
 * shows a dialog, with no content view set. Confirm finishes the activity, and cancel only
 * dismisses the dialog. onDone repeats LogInActivity's password check but acts only when source is
 * "keyboard", setting Globals.readNFC and returning RESULT_OK.
 */
package com.elnora.passwordmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.elnora.lycoslife.R;
import com.elnora.utils.LogInHelper;
import com.prilalia.utils.Globals;

public class LoginActivityKeyboard extends ActionBarActivity{

    private static final String TAG = "PasswordManager";
    /**
     * Public, with the same value LogInActivity uses for its login request code.
     */
    public static final int PASSWORD_LOGGED_REQUEST_CODE = 1;
    private Toolbar toolbar;
    /**
     * Empty by default so the equals check in onDone works when the extra is absent.
     */
    private String source = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent().getStringExtra("source")!=null){
            source = getIntent().getStringExtra("source");
        }
        dialogBox();
    }
    /**
     * The dialog's positive button finishes the activity; the negative button's empty listener
     * just lets the dialog close.
     */
    private void dialogBox(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(R.string.pass_click);
        alertDialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                finish();
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void onDone(View view){
        EditText pwd  = (EditText)findViewById(R.id.password_view);
        String pwdContent = pwd.getText().toString();
        LogInHelper loginHelper = new LogInHelper();
        Boolean pwdRight = loginHelper.checkPwd(pwdContent, this);
        // With a correct password, the result is set only for the "keyboard" source; any other
        // source gets no reaction.
        if(pwdRight){
            if(source.equals("keyboard")){
                Globals.readNFC = true;
                Intent intent = getIntent();
                // Returns the launching intent with RESULT_OK after Globals.readNFC is set.
                setResult(RESULT_OK, intent);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(toolbar.getWindowToken(), 0);
                this.finish();
            }
        }else{
            // A wrong password logs and shows a toast, and the screen stays open for another try.
            Log.i(TAG, "wrong password");
            Toast.makeText(this,R.string.pass_wronge , Toast.LENGTH_SHORT).show();
        }

    }

}
