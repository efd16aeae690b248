/*
 * Shows one saved email-account entry read-only: onCreate loads its row from the
 * "pw_manager_email" table by the id passed in the launching intent, decrypts the stored password
 * and fills the text views. The values read there (key, rowId, reference, pwd) are kept in fields
 * for the later handlers. A button copies the password to the clipboard, and another reveals it
 * only while held. The menu opens EmailType to edit the same row, deletes the entry after
 * confirmation, or closes the screen. After a successful edit this screen finishes instead of
 * reloading its data.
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
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.utils.LogInHelper;

public class EmailTypeView extends ActionBarActivity {

    /**
     * Request code passed to startActivityForResult for the edit screen; onActivityResult compares
     * against it to decide whether to close this screen.
     */
    private static final int PASSWORD_ENTRY_UPDATE_CODE = 2;
    /**
     * Used both as the toolbar title and as the placeholder text of etxtTitle, which a loaded row
     * then overwrites.
     */
    private final String TITLE = "Email Account";

    public static final int PASSWORD_RETURN_CODE = 1;
    private PwdDatabaseHelper databaseHelper;
    private TextView etxtkind;
    private TextView etxtTitle;
    private TextView etxtUsername;
    private TextView etxtServer;
    private TextView etxtPort;
    private TextView etxtPwd;
    private TextView etxtSsl;
    private TextView etxtAuthMethod;
    private TextView etxtProvider;
    private TextView etxtProviderWebpage;
    private TextView etxtPhLocal;
    private TextView etxtPhFree;
    private TextView etxtNote;

    /**
     * Row id received as the "rowId" extra; used to query the row and forwarded unchanged to the
     * edit screen, so it stays 0 when no extras arrive.
     */
    private int key;
    /**
     * First column of the loaded row, kept as text because removeItem takes the id as a string.
     */
    private String rowId;
    /**
     * Last column of the row, parsed to an int: the id of the linked row in "pw_manager_items"
     * that is removed together with this entry.
     */
    private int reference;
    /**
     * Decrypted password kept for the clipboard button; it is only assigned when the stored value
     * is non-empty.
     */
    private String pwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.pwd_strg_email_view);
        setTitle("");
        Toolbar mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(TITLE);
        CommonUtils.setBoldFont(mTitle, this);
        // getSupportActionBar on the next line returns this toolbar only because it was installed
        // here first.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        databaseHelper = new PwdDatabaseHelper(this);
        // initUI must run before the extras block, since that block writes into the fields it
        // assigns.
        initUI();
        // These locals find the same views as the fields for title through note, plus the views a
        // to m; they are only used to apply the regular font.
        TextView title,kind,username,server,port,password,ssl,auth_method,provider,provider_webpage,ph_local,ph_free,note,a,b,c,d,e,f,g,h,i,j,k,l,m;
        title = (TextView) findViewById(R.id.title);
        CommonUtils.setRegularFont(title, this);
        kind = (TextView) findViewById(R.id.kind);
        CommonUtils.setRegularFont(kind, this);
        username = (TextView) findViewById(R.id.username);
        CommonUtils.setRegularFont(username, this);
        server = (TextView) findViewById(R.id.server);
        CommonUtils.setRegularFont(server, this);
        port = (TextView) findViewById(R.id.port);
        CommonUtils.setRegularFont(port, this);
        password = (TextView) findViewById(R.id.password);
        CommonUtils.setRegularFont(password, this);
        ssl = (TextView) findViewById(R.id.ssl);
        CommonUtils.setRegularFont(ssl, this);
        auth_method = (TextView) findViewById(R.id.auth_method);
        CommonUtils.setRegularFont(auth_method, this);
        provider = (TextView)findViewById(R.id.provider);
        CommonUtils.setRegularFont(provider, this);
        provider_webpage = (TextView)findViewById(R.id.provider_webpage);
        CommonUtils.setRegularFont(provider_webpage, this);
        ph_local = (TextView)findViewById(R.id.ph_local);
        CommonUtils.setRegularFont(ph_local, this);
        ph_free = (TextView)findViewById(R.id.ph_free);
        CommonUtils.setRegularFont(ph_free, this);
        note = (TextView)findViewById(R.id.note);
        CommonUtils.setRegularFont(note, this);

        a = (TextView)findViewById(R.id.a);
        CommonUtils.setRegularFont(a, this);
        b = (TextView)findViewById(R.id.b);
        CommonUtils.setRegularFont(b, this);
        c = (TextView)findViewById(R.id.c);
        CommonUtils.setRegularFont(c, this);
        d = (TextView)findViewById(R.id.d);
        CommonUtils.setRegularFont(d, this);
        e = (TextView)findViewById(R.id.e);
        CommonUtils.setRegularFont(e, this);
        f = (TextView)findViewById(R.id.f);
        CommonUtils.setRegularFont(f, this);
        g = (TextView)findViewById(R.id.g);
        CommonUtils.setRegularFont(g, this);
        h = (TextView)findViewById(R.id.h);
        CommonUtils.setRegularFont(h, this);
        i = (TextView)findViewById(R.id.i);
        CommonUtils.setRegularFont(i, this);
        j = (TextView)findViewById(R.id.j);
        CommonUtils.setRegularFont(j, this);
        k = (TextView)findViewById(R.id.k);
        CommonUtils.setRegularFont(k, this);
        l=(TextView)findViewById(R.id.l);
        CommonUtils.setRegularFont(l, this);
        m =(TextView)findViewById(R.id.m);
        CommonUtils.setRegularFont(m, this);
        // Without extras nothing is loaded, so the fields keep the text set by initUI.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Cursor rowData;
            Boolean edit = true;
            key = extras.getInt("rowId");
            // Cursor over the single row whose id equals key.
            rowData = databaseHelper.selectRow(key, "pw_manager_email");
            rowData.moveToFirst();
            // Columns are read strictly by position, so the table's column order must match: id 0,
            // title 1, kind 2, username 3, server 4, port 5, password 6, ssl 7, auth method 8,
            // provider 9, webpage 10, local phone 11, free phone 12, note 13, reference 14.
            int i1 = 0;
            rowId = rowData.getString(i1++);
            etxtTitle.setText(rowData.getString(i1++));
            etxtkind.setText(rowData.getString(i1++));
            etxtUsername.setText(rowData.getString(i1++));
            etxtServer.setText(rowData.getString(i1++));
            etxtPort.setText(rowData.getString(i1++));
            String pass = rowData.getString(i1++);
            // Only a non-empty stored value is decrypted; the index was already advanced, so the
            // following columns still line up at 7 onward.
            if (!pass.isEmpty()) {
                LogInHelper logHelper = new LogInHelper();
                pwd = logHelper.decryptData(pass, this);
                etxtPwd.setText(pwd);
            }

            etxtSsl.setText(rowData.getString(i1++));
            etxtAuthMethod.setText(rowData.getString(i1++));
            etxtProvider.setText(rowData.getString(i1++));
            etxtProviderWebpage.setText(rowData.getString(i1++));
            etxtPhLocal.setText(rowData.getString(i1++));
            etxtPhFree.setText(rowData.getString(i1++));
            etxtNote.setText(rowData.getString(i1++));
            // parseInt throws NumberFormatException if the reference column is not a whole number.
            reference = Integer.parseInt(rowData.getString(i1++));
            // The cursor is closed here because its values have already been copied into the views
            // and fields.
            if (!rowData.isClosed()) {
                rowData.close();
            }
        }

        findViewById(R.id.pwd_manager_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager)
                        getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the field pwd rather than the view's current text, labelled "simple
                // text".
                ClipData clip = ClipData.newPlainText("simple text", pwd);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(EmailTypeView.this, "Text saved on clipboard", Toast.LENGTH_SHORT).
                        show();
            }
        });

        // Password is shown only while the button is held down
        findViewById(R.id.show_pwd).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Any touch action other than ACTION_UP or ACTION_CANCEL, including ACTION_DOWN and
                // ACTION_MOVE, reveals the password; a gesture cancelled by a parent masks it again.
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    etxtPwd.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    etxtPwd.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Consuming every event keeps the gesture on this view so the later ACTION_UP or
                // ACTION_CANCEL arrives and masks the password again.
                return true;
            }
        });
    }

    /**
     * Binds the detail views to fields; etxtTitle shows TITLE until onCreate replaces it with the
     * stored title.
     */
    private void initUI() {
        etxtTitle = (TextView) findViewById(R.id.title);
        etxtkind = (TextView) findViewById(R.id.kind);
        etxtUsername = (TextView) findViewById(R.id.username);
        etxtServer = (TextView) findViewById(R.id.server);
        etxtPort = (TextView) findViewById(R.id.port);
        etxtPwd = (TextView) findViewById(R.id.password);
        etxtSsl = (TextView) findViewById(R.id.ssl);
        etxtAuthMethod = (TextView) findViewById(R.id.auth_method);
        etxtProvider = (TextView) findViewById(R.id.provider);
        etxtProviderWebpage = (TextView)findViewById(R.id.provider_webpage);
        etxtPhLocal = (TextView)findViewById(R.id.ph_local);
        etxtPhFree = (TextView)findViewById(R.id.ph_free);
        etxtNote= (TextView)findViewById(R.id.note);
        etxtTitle.setText(TITLE);
    }

    /**
     * Asks for confirmation before deleting; nothing is removed unless the positive button is
     * pressed.
     */
    private void onDelete() {
        new AlertDialog.Builder(this)
                .setTitle("Delete entry")
                .setMessage("Are you sure you want to delete this entry?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        databaseHelper = new PwdDatabaseHelper(EmailTypeView.this);
                        // Appending "" turns the id into the string removeItem expects, for
                        // example rowId "12" stays "12" and reference 7 becomes "7".
                        databaseHelper.removeItem(rowId + "", "pw_manager_email");
                        // The linked item row is removed too, so the entry does not remain listed
                        // after its details are gone.
                        databaseHelper.removeItem(reference + "", "pw_manager_items");
                        Toast.makeText(EmailTypeView.this, "Item Removed", Toast.LENGTH_SHORT).show();
                        // Closes this screen because the row it shows no longer exists.
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    // Empty handler: the dialog simply dismisses and the entry is kept.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The inflated menu supplies the edit_item and remove_item entries handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.pwd_gen_item_view_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;
        int id = item.getItemId();
        if (id == R.id.edit_item) {
            Intent intent = new Intent(this, EmailType.class);
            intent.putExtra("rowId", key);
            // The edit screen receives the same row id and reports back through onActivityResult
            // with PASSWORD_ENTRY_UPDATE_CODE.
            startActivityForResult(intent, PASSWORD_ENTRY_UPDATE_CODE);
            result = true;
        } else if (id == R.id.remove_item) {
            onDelete();
            result = true;
        } else if (id == android.R.id.home) {
            // The toolbar's up arrow, enabled in onCreate, arrives as android.R.id.home and just
            // closes this screen.
            finish();
            result = true;
        }
        else {
            // Items not handled here fall back to the default handling and its return value.
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PASSWORD_ENTRY_UPDATE_CODE) {
            // Only a saved edit closes the screen; on cancel the old values stay shown, since this
            // screen never reloads its row.
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(this, "Item Saved", Toast.LENGTH_SHORT).show();
                // Finishing instead of reloading means updated values are seen only when the entry
                // is opened again.
                finish();
            }
        }
    }
}
