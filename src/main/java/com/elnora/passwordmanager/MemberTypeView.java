/*
 * Shows one member-type password entry read-only, with its password decrypted, hold-to-reveal, and
 * copy to the clipboard. onCreate loads the row from pw_manager_member using the same column order
 * as MemberType and keeps the plaintext password in a field for the copy button. The menu either
 * opens MemberType on the same row id for a result, or asks for confirmation and deletes both the
 * member row and its linked pw_manager_items row. After a successful edit the view closes instead
 * of reloading.
 */
package com.elnora.passwordmanager;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.utils.LogInHelper;

public class MemberTypeView extends ActionBarActivity {

    /**
     * Request code for the edit launch; onActivityResult reacts only to this code.
     */
    private static final int PASSWORD_ENTRY_UPDATE_CODE = 2;
    public static final int PASSWORD_RETURN_CODE = 1;
    /**
     * Text for the toolbar and the default title shown before a row loads.
     */
    private final String TITLE = "Member";
    private TextView etxtTitle;
    private TextView etxtCompany;
    private TextView etxtWebpage;
    private TextView etxtPhno;
    private TextView etxtMemberName;
    private TextView etxtMemberFrom;
    private TextView etxtExpDate;
    private TextView etxtPwd;
    private TextView etxtNote;
    private PwdDatabaseHelper databaseHelper;
    /**
     * Primary key of the displayed member row from column 0; onDelete uses it to remove that row.
     */
    private String rowId;
    /**
     * Id of the linked pw_manager_items row, read from the last column; onDelete removes that row
     * too.
     */
    private int reference;
    /**
     * Row id taken from the intent, kept so the edit action can hand the same id to MemberType.
     */
    private int key;
    /**
     * Decrypted password that the clipboard button copies; it stays null when there are no extras
     * or the stored password is empty.
     */
    private String pwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pwd_strg_member_view);

        //---- set up action bar title here ----//
        setTitle("");
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(TITLE);
        CommonUtils.setBoldFont(mTitle, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The helper must exist before the extras block queries it.
        this.databaseHelper = new PwdDatabaseHelper(this);
        // Binds fields and sets the default title before a loaded row overwrites it.
        initUI();

        // Same views as the fields bound in initUI; here they only receive the regular font.
        TextView title = (TextView) findViewById(R.id.title);
        CommonUtils.setRegularFont(title, this);
        TextView company = (TextView) findViewById(R.id.company);
        CommonUtils.setRegularFont(company, this);
        TextView webpage = (TextView) findViewById(R.id.webpage);
        CommonUtils.setRegularFont(webpage, this);
        TextView ph_no = (TextView) findViewById(R.id.ph_no);
        CommonUtils.setRegularFont(ph_no, this);
        TextView member_name = (TextView) findViewById(R.id.member_name);
        CommonUtils.setRegularFont(member_name, this);
        TextView member_from = (TextView) findViewById(R.id.member_from);
        CommonUtils.setRegularFont(member_from, this);
        TextView expiration_date = (TextView) findViewById(R.id.expiration_date);
        CommonUtils.setRegularFont(expiration_date, this);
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
        TextView labelD = (TextView) findViewById(R.id.d);
        CommonUtils.setRegularFont(labelD, this);
        TextView labelE = (TextView) findViewById(R.id.e);
        CommonUtils.setRegularFont(labelE, this);
        TextView labelF = (TextView) findViewById(R.id.f);
        CommonUtils.setRegularFont(labelF, this);
        TextView labelG = (TextView) findViewById(R.id.g);
        CommonUtils.setRegularFont(labelG, this);
        TextView labelH = (TextView) findViewById(R.id.h);
        CommonUtils.setRegularFont(labelH, this);
        TextView labelI = (TextView) findViewById(R.id.i);
        CommonUtils.setRegularFont(labelI, this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Boolean isUpdate = true;

            key = extras.getInt("rowId"); // get entry key
            Cursor rowData = databaseHelper.selectRow(key, "pw_manager_member");
            // The selected row is read by position, so the cursor is moved onto it first.
            rowData.moveToFirst();

            // Column order: 0 id, 1 title, 2 company, 3 webpage, 4 phone, 5 member name, 6 member
            // from, 7 expiration date, 8 password, 9 note, 10 reference.
            int count = 0;
            rowId = rowData.getString(count++);
            etxtTitle.setText(rowData.getString(count++));
            etxtCompany.setText(rowData.getString(count++));
            etxtWebpage.setText(rowData.getString(count++));
            etxtPhno.setText(rowData.getString(count++));
            etxtMemberName.setText(rowData.getString(count++));
            etxtMemberFrom.setText(rowData.getString(count++));
            etxtExpDate.setText(rowData.getString(count++));

            // password
            String pwdStr = rowData.getString(count++);
            if (!pwdStr.isEmpty()) {
                LogInHelper loginHelper = new LogInHelper();
                // Kept in a field, not a local, so the clipboard listener can read it after
                // onCreate returns.
                pwd = loginHelper.decryptData(pwdStr, this);
                etxtPwd.setText(pwd);
            }
            etxtNote.setText(rowData.getString(count++));
            // Stored as text by MemberType, so it is parsed back into an int.
            reference = Integer.parseInt(rowData.getString(count++));

            if (!rowData.isClosed()) {
                rowData.close();
            }
        }

        // copy password to clipboard
        findViewById(R.id.pwd_manager_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the decrypted plaintext held in pwd, not the masked text on screen.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("simple text", pwd);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(MemberTypeView.this, "Text saved on clipboard", Toast.LENGTH_SHORT).show();
            }
        });

        // show password while the button is held
        findViewById(R.id.show_pwd).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Shown as plain text while held; masked again on release or cancel, and the touch
                // is consumed.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    etxtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    etxtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                return true;
            }
        });

    }

    private void initUI() {
        etxtTitle = (TextView) findViewById(R.id.title);
        etxtCompany = (TextView) findViewById(R.id.company);
        etxtWebpage = (TextView) findViewById(R.id.webpage);
        etxtPhno = (TextView) findViewById(R.id.ph_no);
        etxtMemberName = (TextView) findViewById(R.id.member_name);
        etxtMemberFrom = (TextView) findViewById(R.id.member_from);
        etxtExpDate = (TextView) findViewById(R.id.expiration_date);
        etxtPwd = (TextView) findViewById(R.id.password);
        etxtNote = (TextView) findViewById(R.id.note);

        etxtTitle.setText(TITLE);
    }

    /**
     * Asks for confirmation first. Yes deletes the member row by rowId, then the list row by
     * reference (both passed as strings), and closes the view; No only dismisses the dialog.
     */
    private void onDelete() {
        new AlertDialog.Builder(this)
                .setTitle("Delete entry")
                .setMessage("Are you sure you want to delete this entry?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // A fresh helper replaces the one created in onCreate before the deletes.
                        databaseHelper = new PwdDatabaseHelper(MemberTypeView.this);
                        MemberTypeView.this.databaseHelper.removeItem(rowId + "", "pw_manager_member");
                        MemberTypeView.this.databaseHelper.removeItem(reference + "", "pw_manager_items");
                        Toast.makeText(MemberTypeView.this, "Item Removed", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .show();
    }

    /**
     * Create the options menu
     *
     * @param menu The options menu
     * @return true
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pwd_gen_item_view_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Edit passes the id this view was opened with, so MemberType loads the same row in update
        // mode.
        if (id == R.id.edit_item) {
            Intent intent = new Intent(MemberTypeView.this, MemberType.class);
            intent.putExtra("rowId", key);
            startActivityForResult(intent, PASSWORD_ENTRY_UPDATE_CODE);
        } else if (id == R.id.remove_item) {
            // Only the dialog opens here; deletion happens in its Yes callback.
            onDelete();
        } else if (id == android.R.id.home) {
            finish();
            return true;
        } else {
            // Unhandled items go to the default; the handled edit and remove branches fall through
            // to return true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // MemberType returns RESULT_OK only after writing, so this view closes rather than showing
        // values that are now out of date.
        if (requestCode == PASSWORD_ENTRY_UPDATE_CODE && resultCode == RESULT_OK) {
            Toast.makeText(this, "Item Saved", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
