/*
 * Shows one stored password entry as read-only text. It loads the row named by the "rowId" extra,
 * decrypts the password and keeps the plain value in `pwd` for the copy button. Holding the eye
 * icon unmasks the text. The menu offers three actions: edit starts PwdType with the same row id
 * and closes this screen once the edit returns RESULT_OK, remove asks for confirmation and deletes
 * both the password row and its linked item row, and home finishes.
 */
package com.elnora.passwordmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.utils.LogInHelper;

public class PwdTypeView extends ActionBarActivity {

    public static final int PASSWORD_RETURN_CODE = 1;
    /**
     * Placeholder title, replaced by the stored title when a row is loaded.
     */
    private final String TITLE = "Password";
    /**
     * Request code for the edit screen, checked in onActivityResult.
     */
    private static final int PASSWORD_ENTRY_UPDATE_CODE = 2;
    private TextView etxtTitle, etxtPwd, etxtNote;
    private PwdDatabaseHelper databaseHelper;
    private String rowId;
    /**
     * `key` is the "rowId" extra exactly as received, forwarded to PwdType on edit. `reference` is
     * the id of the linked pw_manager_items row.
     */
    private int reference, key;
    /**
     * Plain decrypted password used by the copy button; it stays null when there are no extras or
     * the stored password is empty.
     */
    private String pwd;


    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.pwd_strg_pwd_view);
        setTitle("");
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText("Password");
        CommonUtils.setBoldFont(mTitle, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        databaseHelper  = new PwdDatabaseHelper(this);

        initUI();


        TextView title = (TextView) findViewById(R.id.title);
        CommonUtils.setRegularFont(title, this);

        TextView password = (TextView) findViewById(R.id.password);
        CommonUtils.setRegularFont(password, this);

        TextView note = (TextView) findViewById(R.id.note);
        CommonUtils.setRegularFont(note, this);

        TextView labelA = (TextView) findViewById(R.id.a);
        CommonUtils.setRegularFont(labelA, this);

        TextView labelB = (TextView) findViewById(R.id.b);
        CommonUtils.setRegularFont(labelB, this);

        TextView labelC = (TextView) findViewById(R.id.c);
        CommonUtils.setRegularFont(labelC, this);

        Bundle extras = getIntent().getExtras();

        if(extras!=null){

            Boolean isUpdate  =   true;

            // Kept in a field so the edit action can reopen the same row.
            key = extras.getInt("rowId");
            // Same column layout as in PwdType: id, title, encrypted password, note, and item
            // reference.
            Cursor cursor = databaseHelper.selectRow(key, "pw_manager_password");

            cursor.moveToFirst();
            this.rowId  =   cursor.getString(0);
            etxtTitle.setText(cursor.getString(1));
            String pass = cursor.getString(2);

            if(!pass.isEmpty()){

                LogInHelper logInHelper = new LogInHelper();
                pwd = logInHelper.decryptData(pass, this);
                etxtPwd.setText(pwd);
            }
            etxtNote.setText(cursor.getString(3));
            reference   =   Integer.parseInt(cursor.getString(4));

            if (!cursor.isClosed())
                cursor.close();

        }

        View imgPwdGen = findViewById(R.id.pwd_manager_settings);

        // In this screen the settings icon copies the decrypted password to the clipboard instead
        // of opening the generator.
        imgPwdGen.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {

                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("simple text", pwd);
                    clipboard.setPrimaryClip(clip);

                    Toast.makeText(PwdTypeView.this, "Text saved on clipboard",Toast.LENGTH_SHORT).show();

            }
        });


        View imgPwdShow = findViewById(R.id.show_pwd);

        imgPwdShow.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Same hold-to-show behaviour as the edit screen. The touch is consumed so the
                // release event still arrives.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // hide your pass

                    etxtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                } else {

                    etxtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                }


                return true;
            }
        });



    }

    private void initUI(){

        etxtTitle = (TextView) findViewById(R.id.title);
        etxtPwd = (TextView) findViewById(R.id.password);
        etxtNote = (TextView) findViewById(R.id.note);

        etxtTitle.setText(TITLE);

    }
/*
deletes the entry from the database after the user confirms
 */
    private void onDelete(){

        // Nothing is deleted unless the user confirms in this dialog.
        new AlertDialog.Builder(this)
                .setTitle("Delete entry")
                .setMessage("Are you sure you want to delete this entry?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {



                        databaseHelper = new PwdDatabaseHelper(PwdTypeView.this);

                        // The password row is deleted by its own id and then the item row by
                        // `reference`, so both halves of the entry go.
                        databaseHelper.removeItem(rowId+"", "pw_manager_password");

                        databaseHelper.removeItem(reference+"", "pw_manager_items");

                        Toast.makeText(PwdTypeView.this, "Item Removed", Toast.LENGTH_SHORT).show();

                        // Finishes with no result set once both rows are removed.
                        finish();

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    // No just dismisses the dialog and leaves the entry as it is.
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .show();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pwd_gen_item_view_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if(id == R.id.edit_item){

            // PwdType treats any extras as edit mode, so passing "rowId" makes it load and update
            // this same row.
            Intent intent = new Intent(PwdTypeView.this, (com.elnora.passwordmanager.PwdType.class));
            intent.putExtra("rowId", key);
            startActivityForResult(intent, PASSWORD_ENTRY_UPDATE_CODE);

        }else if(id == R.id.remove_item){

            onDelete();

        }else if (id == android.R.id.home) {
            finish();
        }
        else{

            // Unhandled items go to the superclass and return its answer. The handled ones fall
            // through to return true.
            return super.onOptionsItemSelected(item);
        }

        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // After a successful edit this screen finishes instead of reloading the row, so it never
        // goes on showing the old values. A cancelled edit leaves it open.
        if (requestCode == PASSWORD_ENTRY_UPDATE_CODE){

            if(resultCode == Activity.RESULT_OK){

                Toast.makeText(this, "Item Saved", Toast.LENGTH_SHORT).show();
                finish();
            }

        }


    }

}
