/*
 * Shows one stored server entry read-only, loaded by the integer "rowId" extra from the
 * pw_manager_server table. onCreate inflates the layout, binds the fields through initUI, applies
 * fonts, then copies the row's columns into the views by position, keeping the row id and a
 * reference number for deletion. The two stored passwords go through decryptData into pwd and
 * pwd1. The copy buttons put those values on the clipboard, and the show buttons unmask a field
 * only while it is pressed. The menu opens ServerType for editing, closing this screen when it
 * returns RESULT_OK, or asks for confirmation and deletes both the server row and its linked
 * pw_manager_items row.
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

/**
 * The activity is its own click listener for the two copy buttons and its own touch listener for
 * the two show buttons, both wired in initUI.
 */
public class ServerTypeView extends ActionBarActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Used for the toolbar and as the initial text of the title field, which a loaded row then
     * overwrites.
     */
    private final String TITLE = "Server";
    private TextView etxtTitle;
    private TextView etxtUrl;
    private TextView etxtUsername;
    private TextView etxtPwd;
    private TextView etxtMgntConUrl;
    private TextView etxtMgntConUser;
    private TextView etxtMgntConPwd;
    private TextView etxtName;
    private TextView etxtWebsite;
    private TextView etxtTechAsstUrl;
    private TextView etxthelpTel;
    private TextView etxtNote;
    private PwdDatabaseHelper databaseHelper;
    /**
     * Column 0 of the loaded row, kept as a String because onDelete passes it to removeItem as
     * text.
     */
    private String rowId;
    /**
     * The "rowId" extra, kept so the edit action can hand the same row to ServerType.
     */
    private int key;
    /**
     * Last column of the row, parsed to int; it identifies the matching pw_manager_items row that
     * onDelete removes.
     */
    private int reference;
    /**
     * Set only when the stored password column is non-empty; the first copy button puts this value
     * on the clipboard.
     */
    private String pwd;
    private String pwd1;
    private final int PASSWORD_RETURN_CODE = 1;
    private final int MGNT_CON_PWD_RETURN_CODE = 2;
    /**
     * Request code for the edit screen, matched again in onActivityResult.
     */
    private static final int PASSWORD_ENTRY_UPDATE_CODE = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, including those inside
        // initUI.
        setContentView(R.layout.pwd_strg_server_view);
        setTitle("");
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(TITLE);
        CommonUtils.setBoldFont(mTitle, this);
        setSupportActionBar(toolbar);
        // The up arrow arrives as android.R.id.home in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        databaseHelper = new PwdDatabaseHelper(this);
        // initUI fills the field references that the row-loading block below writes into, so it
        // must run first.
        initUI();
        // Each field view is looked up again here only to set the regular font; the same views are
        // already held in fields by initUI.
        TextView title = (TextView) findViewById(R.id.title);
        CommonUtils.setRegularFont(title, this);
        TextView url = (TextView) findViewById(R.id.url);
        CommonUtils.setRegularFont(url, this);
        TextView username = (TextView) findViewById(R.id.username);
        CommonUtils.setRegularFont(username, this);
        TextView password = (TextView) findViewById(R.id.password);
        CommonUtils.setRegularFont(password, this);
        TextView mgnt_con_url = (TextView) findViewById(R.id.mgnt_con_url);
        CommonUtils.setRegularFont(mgnt_con_url, this);
        TextView mgnt_con_user = (TextView) findViewById(R.id.mgnt_con_user);
        CommonUtils.setRegularFont(mgnt_con_user, this);
        TextView password1 = (TextView) findViewById(R.id.password1);
        CommonUtils.setRegularFont(password1, this);
        TextView name = (TextView) findViewById(R.id.name);
        CommonUtils.setRegularFont(name, this);
        TextView website = (TextView) findViewById(R.id.website);
        CommonUtils.setRegularFont(website, this);
        TextView tech_asst_url = (TextView) findViewById(R.id.tech_asst_url);
        CommonUtils.setRegularFont(tech_asst_url, this);
        TextView help_telephone = (TextView) findViewById(R.id.help_telephone);
        CommonUtils.setRegularFont(help_telephone, this);
        TextView note = (TextView) findViewById(R.id.note);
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
        // Without extras nothing is loaded: rowId stays null, reference stays 0, and the fields
        // keep their layout text except the title.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Boolean isUpdate = true;
            // getInt returns 0 when the extra is absent from a non-null bundle.
            key = extras.getInt("rowId");
            Cursor rowData = databaseHelper.selectRow(key, "pw_manager_server");
            // The reads below assume the cursor has at least one row.
            rowData.moveToFirst();
            // count walks the columns in table order: 0 id, 1 title, 2 url, 3 username, 4
            // password, 5 management url, 6 management user, 7 management password, 8 name, 9
            // website, 10 tech url, 11 help telephone, 12 note, 13 reference; any change in column
            // order shifts every field.
            int count = 0;
            rowId = rowData.getString(count++);
            etxtTitle.setText(rowData.getString(count++));
            etxtUrl.setText(rowData.getString(count++));
            etxtUsername.setText(rowData.getString(count++));
            String pwdStr = rowData.getString(count++);
            // An empty stored password skips decryptData, which leaves pwd null and the password
            // field as laid out.
            if (!pwdStr.isEmpty()) {
                LogInHelper loginHelper = new LogInHelper();
                pwd = loginHelper.decryptData(pwdStr, this);
                etxtPwd.setText(pwd);
            }
            etxtMgntConUrl.setText(rowData.getString(count++));
            etxtMgntConUser.setText(rowData.getString(count++));
            String mgntCosPwdStr = rowData.getString(count++);
            if (!mgntCosPwdStr.isEmpty()) {
                LogInHelper loginHelper = new LogInHelper();
                pwd1 = loginHelper.decryptData(mgntCosPwdStr, this);
                etxtMgntConPwd.setText(pwd1);
            }
            etxtName.setText(rowData.getString(count++));
            etxtWebsite.setText(rowData.getString(count++));
            etxtTechAsstUrl.setText(rowData.getString(count++));
            etxthelpTel.setText(rowData.getString(count++));
            etxtNote.setText(rowData.getString(count++));
            // Integer.parseInt throws NumberFormatException if this column is not a decimal
            // integer.
            reference = Integer.parseInt(rowData.getString(count++));
            // The cursor is closed here because nothing reads from it after the reference.
            if (!rowData.isClosed()) {
                rowData.close();
            }
        }
    }

    private void initUI() {
        etxtTitle = (TextView) findViewById(R.id.title);
        etxtUrl = (TextView) findViewById(R.id.url);
        etxtUsername = (TextView) findViewById(R.id.username);
        etxtPwd = (TextView) findViewById(R.id.password);
        etxtMgntConUrl = (TextView) findViewById(R.id.mgnt_con_url);
        etxtMgntConUser = (TextView) findViewById(R.id.mgnt_con_user);
        etxtMgntConPwd = (TextView) findViewById(R.id.password1);
        etxtName = (TextView) findViewById(R.id.name);
        etxtWebsite = (TextView) findViewById(R.id.website);
        etxtTechAsstUrl = (TextView) findViewById(R.id.tech_asst_url);
        etxthelpTel = (TextView) findViewById(R.id.help_telephone);
        etxtNote = (TextView) findViewById(R.id.note);
        // The two copy buttons share this activity's onClick, which tells them apart by view id.
        findViewById(R.id.pwd_manager_settings).setOnClickListener(this);
        findViewById(R.id.pwd_manager_settings1).setOnClickListener(this);
        // Touch rather than click is used so that press and release can be handled separately.
        findViewById(R.id.show_pwd).setOnTouchListener(this);
        findViewById(R.id.show_pwd1).setOnTouchListener(this);
        // A placeholder title, replaced by the stored title when a row is loaded.
        etxtTitle.setText(TITLE);
    }

    @Override
    public void onClick(View view) {
        // Each case wraps pwd or pwd1 in a plain-text ClipData labelled "simple text" and sets it
        // as the primary clip.
        switch (view.getId()) {
            case R.id.pwd_manager_settings:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("simple text", pwd);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(this, "Text saved on clipboard", Toast.LENGTH_SHORT).show();
                break;
            case R.id.pwd_manager_settings1:
                clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clip = ClipData.newPlainText("simple text", pwd1);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(this, "Text saved on clipboard", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true consumes the touch, so the show buttons get no further handling for that
        // event.
        boolean handled = false;
        switch (view.getId()) {
            case R.id.show_pwd:
                // The password shows only while the finger is down: every event except ACTION_UP
                // and ACTION_CANCEL switches to visible, and either of those masks it again.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    etxtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    // Adding TYPE_TEXT_VARIATION_VISIBLE_PASSWORD to the flags displays the
                    // characters instead of masking them.
                    etxtPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD |
                            InputType.TYPE_CLASS_TEXT);
                }
                handled = true;
                break;
            case R.id.show_pwd1:
                // Same press-to-reveal handling as above, applied to the management connection
                // password field.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    etxtMgntConPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    etxtMgntConPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD |
                            InputType.TYPE_CLASS_TEXT);
                }
                handled = true;
                break;
        }
        return handled;
    }

    /**
     * The positive button deletes the server row by rowId, then the items row by reference, then
     * closes the screen; the negative button only dismisses the dialog.
     */
    private void onDelete() {
        new AlertDialog.Builder(ServerTypeView.this)
                .setTitle("Delete entry")
                .setMessage("Are you sure you want to delete this entry?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // A new helper replaces the one created in onCreate before the two
                        // deletions.
                        databaseHelper = new PwdDatabaseHelper(ServerTypeView.this);
                        // Concatenating with "" turns each id into the String that removeItem
                        // takes; for example, reference 7 becomes "7".
                        databaseHelper.removeItem("" + rowId, "pw_manager_server");
                        databaseHelper.removeItem("" + reference, "pw_manager_items");
                        Toast.makeText(ServerTypeView.this, "Item Removed", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setIconAttribute(android.R.attr.alertDialogIcon)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu whose edit_item and remove_item entries are handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.pwd_gen_item_view_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int id = item.getItemId();
        if (id == R.id.edit_item) {
            // ServerType receives the same "rowId" extra, so it opens this entry for editing
            // rather than creating a new one.
            Intent intent = new Intent(this, ServerType.class);
            intent.putExtra("rowId", key);
            startActivityForResult(intent, PASSWORD_ENTRY_UPDATE_CODE);
            handled = true;
        } else if (id == R.id.remove_item) {
            onDelete();
            handled = true;
        } else if (id == android.R.id.home) {
            finish();
            handled = true;
        } else {
            // Any other item falls back to the default handling.
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // check if the request code is same as what is passed  here it is 2
        if (requestCode == PASSWORD_ENTRY_UPDATE_CODE && resultCode == RESULT_OK) {
            // After a saved edit this screen closes instead of reloading, so no outdated values
            // stay on screen; a cancelled edit leaves the screen open.
            Toast.makeText(this, "Item Saved", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
