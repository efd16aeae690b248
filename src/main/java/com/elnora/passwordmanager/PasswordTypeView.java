/*
 * Shows one saved login entry that arrives in intent extras, as either an app login or a web
 * login, and lets the user reveal, copy, edit or delete its password. onCreate copies the extras
 * into fields and fills the screen. onOptionsItemSelected later forwards those same fields to the
 * matching editor. onActivityResult closes this screen when that editor returns RESULT_OK.
 * onDelete asks for confirmation, removes the entry's rows through PwdDatabaseHelper and then
 * finishes, so control returns to the screen that opened this one.
 */
package com.elnora.passwordmanager;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;

/**
 * Each String field holds an extra exactly as received in onCreate, and none of them is reloaded
 * from the database afterwards.
 */
public class PasswordTypeView extends ActionBarActivity {
    private PwdDatabaseHelper databaseHelper;
    private String rowId;
    private String user;
    private String password;
    private String url;
    private String notes;
    private String title;
    /**
     * Decides the toolbar title, what the URL row shows and which editor the edit menu opens.
     */
    private boolean isAppLogin=false;
    private String appName;
    private String appPkg;
    /**
     * Request code for the editor launch; onActivityResult reacts only to this code.
     */
    private static final int PASSWORD_ENTRY_UPDATE_CODE = 1;
    /**
     * Key passed to removeItem on delete so the entry's row in pw_manager_items goes as well.
     */
    private String reference;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pwd_strg_site_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // This text is replaced further down once isAppLogin is known.
        mTitle.setText(R.string.pass_web);
        CommonUtils.setBoldFont(mTitle, this);
        setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        TextView titlee = (TextView) findViewById(R.id.title);
        CommonUtils.setRegularFont(titlee, this);

        TextView username = (TextView) findViewById(R.id.username);
        CommonUtils.setRegularFont(username, this);

        TextView passwordd = (TextView) findViewById(R.id.password);
        CommonUtils.setRegularFont(passwordd, this);

        TextView type_title = (TextView) findViewById(R.id.type_title);
        CommonUtils.setRegularFont(type_title, this);

        TextView urlValue = (TextView) findViewById(R.id.urlValue);
        CommonUtils.setRegularFont(urlValue, this);

        TextView note = (TextView) findViewById(R.id.note);
        CommonUtils.setRegularFont(note, this);

        TextView aView = (TextView) findViewById(R.id.a);
        CommonUtils.setRegularFont(aView, this);

        TextView bView = (TextView) findViewById(R.id.b);
        CommonUtils.setRegularFont(bView, this);

        TextView cView = (TextView) findViewById(R.id.c);
        CommonUtils.setRegularFont(cView, this);

        TextView dView = (TextView) findViewById(R.id.d);
        CommonUtils.setRegularFont(dView, this);

        databaseHelper = new PwdDatabaseHelper(this);

        // The caller must supply these extras, since appName and appPkg are dereferenced below
        // without a null check.
        Bundle extras = getIntent().getExtras();
        Intent intent = getIntent();

        rowId = extras.getString("rowId");
        url = extras.getString("url");
        user = extras.getString("user");
        password = extras.getString("password");
        title = extras.getString("title");
        notes = extras.getString("note");

        appName = extras.getString("appName");
        appPkg = extras.getString("appPkg");
        reference =  extras.getString("reference");

        Log.i("reference", reference);
        Log.i("app pkg",appPkg);

        // Example: appName "Mail" with appPkg "com.mail" gives an app login, while appName ""
        // always gives a web login, whatever appPkg holds.
        if(!appName.equals("") && !appPkg.equals(" ")){

            isAppLogin=true;

        }
        if(isAppLogin){
            mTitle.setText(R.string.nfc_app_log);
        }else{
            mTitle.setText(R.string.nfc_web_log);
        }

        // onDelete reads the id back from this view rather than from the rowId field.
        final TextView rowIdView = (TextView) findViewById(R.id.rowid_view);
        rowIdView.setText(rowId);

        // For app logins the URL row shows the app name and its label changes to the app string;
        // web logins show the URL.
        if(isAppLogin){
            TextView typeTitle = (TextView) findViewById(R.id.type_title);
            typeTitle.setText(R.string.app);
            TextView tvUrl = (TextView) findViewById(R.id.urlValue);
            tvUrl.setText(appName);
        }else{
            TextView tvUrl = (TextView) findViewById(R.id.urlValue);
            tvUrl.setText(url);
        }

        TextView tvUsername = (TextView) findViewById(R.id.username);
        tvUsername.setText(user);

        TextView tvPassword = (TextView) findViewById(R.id.password);
        tvPassword.setText(password);

        TextView tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(title);

        TextView tvNote = (TextView) findViewById(R.id.note);
        tvNote.setText(notes);

        // This is the same view as tvPassword; the touch listener below only switches its input
        // type between masked and visible.
        final TextView pwdView = (TextView) findViewById(R.id.password);
        ImageView button = (ImageView) findViewById(R.id.show_pwd);
        ImageView pwdSettings = (ImageView) findViewById(R.id.pwd_manager_settings) ;

        //make secure images to toggle visible/invisible
        button.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The password shows as visible text for every touch action except ACTION_UP and
                // ACTION_CANCEL, which mask it again. Returning true consumes the gesture so that later events
                // of the same touch still reach this listener.
                if (event.getAction()== MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    //release finger
                    pwdView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    //finger is over the image button
                    pwdView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                return true;
            }
        });

        pwdSettings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Copies the password field as received in the extras, not as shown on screen, to
                // the primary clip.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("simple text", password);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(PasswordTypeView.this, R.string.pass_saved, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * The positive button deletes both the record keyed by the row id in rowid_view and the
     * pw_manager_items row keyed by reference, then finishes without setting a result. The
     * negative button only dismisses the dialog.
     */
    private void onDelete() {
        new AlertDialog.Builder(this)
            .setTitle(R.string.pass_delete)
            .setMessage(R.string.pass_delete_confirm)
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    EditText rowIdView = (EditText) findViewById(R.id.rowid_view);

                    databaseHelper = new PwdDatabaseHelper(PasswordTypeView.this);
                    databaseHelper.removeRecord(rowIdView.getText().toString());
                    databaseHelper.removeItem(reference, "pw_manager_items");
                    Toast.makeText(PasswordTypeView.this,"Item Removed", Toast.LENGTH_SHORT).show();
                    // Go back to pwd manager list
                    finish();
                }
            })
            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // do nothing
                }
            })
            .setIconAttribute(android.R.attr.alertDialogIcon)
            .show();
    }

    /**
     * The inflated menu supplies the edit_item and remove_item ids that onOptionsItemSelected
     * handles.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pwd_gen_item_view_menu, menu);

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean bRet = true;

        if (id == R.id.edit_item) {

            // Both branches send identical extras, including appName and appPkg, and differ only
            // in the target activity.
            if(isAppLogin){
                Log.i("TAG","is app login");
                Intent intent = new Intent(this, AppType.class);
                intent.putExtra("rowId", this.rowId);
                intent.putExtra("url", this.url);
                intent.putExtra("user", this.user);
                intent.putExtra("password", this.password);
                intent.putExtra("note", this.notes);
                intent.putExtra("title", this.title);
                intent.putExtra("appName", this.appName);
                intent.putExtra("appPkg", this.appPkg);
                intent.putExtra("reference",this.reference);
                // The editor's answer comes back in onActivityResult under
                // PASSWORD_ENTRY_UPDATE_CODE.
                startActivityForResult(intent, PASSWORD_ENTRY_UPDATE_CODE);
            }else{

                Intent intent = new Intent(this, PasswordType.class);
                intent.putExtra("rowId", this.rowId);
                intent.putExtra("url", this.url);
                intent.putExtra("user", this.user);
                intent.putExtra("password", this.password);
                intent.putExtra("note", this.notes);
                intent.putExtra("title", this.title);
                intent.putExtra("appName", this.appName);
                intent.putExtra("appPkg", this.appPkg);
                intent.putExtra("reference",this.reference);
                startActivityForResult(intent, PASSWORD_ENTRY_UPDATE_CODE);
            }

        } else if (id == R.id.remove_item) {
            onDelete();
        } else if (id == android.R.id.home) {
            finish();
        } else {
            // Ids not handled above go to the superclass, and its return value becomes the result.
            bRet = super.onOptionsItemSelected(item);
        }
        return bRet;
    }

    /**
     * Only RESULT_OK for the edit request closes this screen; any other outcome leaves the values
     * from onCreate on display.
     */
    protected void onActivityResult(int requestCode, int resultCode,  Intent data) {
        if (requestCode == PASSWORD_ENTRY_UPDATE_CODE) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, R.string.pass_item, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
