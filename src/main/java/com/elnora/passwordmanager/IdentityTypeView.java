/*
 * Shows one saved identity record as read-only text and lets the user edit or delete it. onCreate
 * sets up the toolbar, binds the text views through initUI and, when the launching intent has
 * extras, reads one row of "pw_manager_identity" by the int "rowId" extra and copies its columns
 * into the views in a fixed order. That load stores the row id, the linked "pw_manager_items" id
 * and the incoming key in fields that the menu handlers use later. Edit opens IdentityType for a
 * result and closes this screen once it reports success. Delete asks for confirmation, removes
 * both rows and closes the screen.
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
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;

/**
 * Read-only detail screen. Every stored value comes from onCreate, and nothing is reloaded while
 * the screen stays open.
 */
public class IdentityTypeView extends ActionBarActivity {
    /**
     * Bound by initUI and filled from the cursor in declaration order. The order of the setText
     * calls in onCreate must match the table's column order.
     */
    private TextView etxtTitle, etxtIdentity, etxtName, etxtInitial, etxtLastname,
                     etxtGender, etxtBirthdate, etxtOccupation, etxtCompany, etxtDept,
                     etxtPosition, etxtAddressLine1, etxtAddressLine2, etxtCity,
                     etxtPostalCode, etxtState, etxtCountry, etxtPhLocal, etxtPhHome,
                     etxtPhMobile, etxtPhCompany, etxtUsername, etxtReminderQstn,
                     etxtEmail, etxtWebsite, etxtIcq, etxtSkype, etxtAolAim, etxtYahoo,
                     etxtMsn, etxtForumsSign, etxtNote;
    
    /**
     * Used as the toolbar title and as the default text of etxtTitle. When a row is loaded, that
     * default text is replaced by the stored title.
     */
    private final String TITLE = "Identity";
    /**
     * Column 0 of the loaded row, kept as a string. onDelete uses it as the id of the identity row
     * to remove.
     */
    private String rowId;
    /**
     * Last column of the loaded row, parsed as an int. It is the id of the matching
     * "pw_manager_items" row, which is deleted together with the identity row.
     */
    private int reference;
    private PwdDatabaseHelper databaseHelper;
    /**
     * The "rowId" extra from the intent, used to load the row and passed on unchanged to the edit
     * screen. It stays 0 when the intent has no extras.
     */
    private int key;
    /**
     * Request code that lets onActivityResult tell the edit screen's result apart from any other
     * result.
     */
    private static final int PASSWORD_ENTRY_UPDATE_CODE = 2;
    public static final int PASSWORD_RETURN_CODE = 1;
    
    
    /**
     * The order matters: layout, then toolbar, then database helper, then view binding, then
     * fonts, and the row load comes last because it writes into the fields that initUI binds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pwd_strg_identity_view);
        // Clears the default action bar title so that only the custom toolbar TextView shows the
        // heading.
        setTitle("");
        
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		// The toolbar layout supplies its own title view, which receives TITLE in bold.
		TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		mTitle.setText(TITLE);
		CommonUtils.setBoldFont(mTitle, IdentityTypeView.this);
		// Must run before getSupportActionBar(), which returns the bar that this toolbar provides.
		// Enabling home-as-up makes the toolbar emit android.R.id.home, which
		// onOptionsItemSelected handles.
		setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        // Created before the row load below, which queries through it. onDelete later replaces it
        // with a fresh helper.
        databaseHelper = new PwdDatabaseHelper(this);

        // Must come before the extras block, because that block calls setText on the fields bound
        // here.
        initUI();
        
        // check for fonts
        TextView title = (TextView)findViewById(R.id.title);
        // These lookups return the same view instances that initUI stored in the fields, so the
        // font applies to the displayed values as well.
        CommonUtils.setRegularFont(title,IdentityTypeView.this);
        TextView identity = (TextView)findViewById(R.id.identity);
        CommonUtils.setRegularFont(identity,IdentityTypeView.this);
        TextView name = (TextView)findViewById(R.id.name);
        CommonUtils.setRegularFont(name,IdentityTypeView.this);
        TextView initial =(TextView)findViewById(R.id.initial);
        CommonUtils.setRegularFont(initial,IdentityTypeView.this);
        TextView lastname =(TextView)findViewById(R.id.lastname);
        CommonUtils.setRegularFont(lastname,IdentityTypeView.this);
        TextView gender = (TextView)findViewById(R.id.gender);
        CommonUtils.setRegularFont(gender,IdentityTypeView.this);
        TextView birthdate =(TextView)findViewById(R.id.birthdate);
        CommonUtils.setRegularFont(birthdate,IdentityTypeView.this);
        TextView occupation =(TextView)findViewById(R.id.occupation);
        CommonUtils.setRegularFont(occupation,IdentityTypeView.this);
        TextView company =(TextView)findViewById(R.id.company);
        CommonUtils.setRegularFont(company,IdentityTypeView.this);
        TextView department = (TextView)findViewById(R.id.department);
        CommonUtils.setRegularFont(department,IdentityTypeView.this);
        TextView position =(TextView)findViewById(R.id.position);
        CommonUtils.setRegularFont(position,IdentityTypeView.this);
        TextView address_line1 =(TextView)findViewById(R.id.address_line1);
        CommonUtils.setRegularFont(address_line1,IdentityTypeView.this);
        TextView address_line2 = (TextView)findViewById(R.id.address_line2);
        CommonUtils.setRegularFont(address_line2,IdentityTypeView.this);
        TextView city = (TextView)findViewById(R.id.city);
        CommonUtils.setRegularFont(city,IdentityTypeView.this);
        TextView postalcode =(TextView)findViewById(R.id.postalcode);
        CommonUtils.setRegularFont(postalcode,IdentityTypeView.this);
        TextView state =(TextView)findViewById(R.id.state);
        CommonUtils.setRegularFont(state,IdentityTypeView.this);
        TextView country =(TextView)findViewById(R.id.country);
        CommonUtils.setRegularFont(country,IdentityTypeView.this);
        TextView ph_local =(TextView)findViewById(R.id.ph_local);
        CommonUtils.setRegularFont(ph_local,IdentityTypeView.this);
        TextView ph_home =(TextView)findViewById(R.id.ph_home);
        CommonUtils.setRegularFont(ph_home,IdentityTypeView.this);
        TextView ph_mobile = (TextView)findViewById(R.id.ph_mobile);
        CommonUtils.setRegularFont(ph_mobile,IdentityTypeView.this);
        TextView ph_company =(TextView)findViewById(R.id.ph_company);
        CommonUtils.setRegularFont(ph_company,IdentityTypeView.this);
        TextView username =(TextView)findViewById(R.id.username);
        CommonUtils.setRegularFont(username,IdentityTypeView.this);
        TextView reminder_question =(TextView)findViewById(R.id.reminder_question);
        CommonUtils.setRegularFont(reminder_question,IdentityTypeView.this);
        TextView email = (TextView)findViewById(R.id.email);
        CommonUtils.setRegularFont(email,IdentityTypeView.this);
        TextView website = (TextView)findViewById(R.id.website);
        CommonUtils.setRegularFont(website,IdentityTypeView.this);
        TextView icq = (TextView)findViewById(R.id.icq);
        CommonUtils.setRegularFont(icq,IdentityTypeView.this);
        TextView skype =(TextView)findViewById(R.id.skype);
        CommonUtils.setRegularFont(skype,IdentityTypeView.this);
        TextView aol_aim =(TextView)findViewById(R.id.aol_aim);
        CommonUtils.setRegularFont(aol_aim,IdentityTypeView.this);
        TextView yahoo= (TextView)findViewById(R.id.yahoo);
        CommonUtils.setRegularFont(yahoo,IdentityTypeView.this);
        TextView msn =(TextView)findViewById(R.id.msn);
        CommonUtils.setRegularFont(msn,IdentityTypeView.this);
        TextView forums_sign =(TextView)findViewById(R.id.forums_sign);
        CommonUtils.setRegularFont(forums_sign,IdentityTypeView.this);
        TextView note = (TextView)findViewById(R.id.note);
        CommonUtils.setRegularFont(note,IdentityTypeView.this);

        // More views from the same layout, found by their ids and given the same regular font.
        TextView a =(TextView)findViewById(R.id.a);
        CommonUtils.setRegularFont(a,IdentityTypeView.this);

        TextView b =(TextView)findViewById(R.id.b);
        CommonUtils.setRegularFont(b,IdentityTypeView.this);

        TextView c =(TextView)findViewById(R.id.c);
        CommonUtils.setRegularFont(c,IdentityTypeView.this);

        TextView d = (TextView)findViewById(R.id.d);
        CommonUtils.setRegularFont(d,IdentityTypeView.this);

        TextView e = (TextView)findViewById(R.id.e);
        CommonUtils.setRegularFont(e,IdentityTypeView.this);

        TextView f = (TextView)findViewById(R.id.f);
        CommonUtils.setRegularFont(f,IdentityTypeView.this);

        TextView g = (TextView)findViewById(R.id.g);
        CommonUtils.setRegularFont(g,IdentityTypeView.this);

        TextView h = (TextView)findViewById(R.id.h);
        CommonUtils.setRegularFont(h,IdentityTypeView.this);

        TextView i = (TextView)findViewById(R.id.i);
        CommonUtils.setRegularFont(i,IdentityTypeView.this);

        TextView j = (TextView)findViewById(R.id.j);
        CommonUtils.setRegularFont(j,IdentityTypeView.this);

        TextView k = (TextView)findViewById(R.id.k);
        CommonUtils.setRegularFont(k,IdentityTypeView.this);

        TextView l = (TextView)findViewById(R.id.l);
        CommonUtils.setRegularFont(l,IdentityTypeView.this);

        TextView m = (TextView)findViewById(R.id.m);
        CommonUtils.setRegularFont(m,IdentityTypeView.this);

        TextView n = (TextView)findViewById(R.id.n);
        CommonUtils.setRegularFont(n,IdentityTypeView.this);

        TextView o = (TextView)findViewById(R.id.o);
        CommonUtils.setRegularFont(o,IdentityTypeView.this);

        TextView p = (TextView)findViewById(R.id.p);
        CommonUtils.setRegularFont(p,IdentityTypeView.this);

        TextView q = (TextView)findViewById(R.id.q);
        CommonUtils.setRegularFont(q,IdentityTypeView.this);

        TextView r = (TextView)findViewById(R.id.r);
        CommonUtils.setRegularFont(r,IdentityTypeView.this);

        TextView s = (TextView)findViewById(R.id.s);
        CommonUtils.setRegularFont(s,IdentityTypeView.this);


        TextView t = (TextView)findViewById(R.id.t);
        CommonUtils.setRegularFont(t,IdentityTypeView.this);

        TextView u = (TextView)findViewById(R.id.u);
        CommonUtils.setRegularFont(u,IdentityTypeView.this);

        TextView v = (TextView)findViewById(R.id.v);
        CommonUtils.setRegularFont(v,IdentityTypeView.this);

        TextView w = (TextView)findViewById(R.id.w);
        CommonUtils.setRegularFont(w,IdentityTypeView.this);


        TextView x = (TextView)findViewById(R.id.x);
        CommonUtils.setRegularFont(x,IdentityTypeView.this);

        TextView y = (TextView)findViewById(R.id.y);
        CommonUtils.setRegularFont(y,IdentityTypeView.this);

        TextView z = (TextView)findViewById(R.id.z);
        CommonUtils.setRegularFont(z,IdentityTypeView.this);

        TextView aa = (TextView)findViewById(R.id.aa);
        CommonUtils.setRegularFont(aa,IdentityTypeView.this);

        TextView bb = (TextView)findViewById(R.id.bb);
        CommonUtils.setRegularFont(bb,IdentityTypeView.this);

        TextView cc =(TextView)findViewById(R.id.cc);
        CommonUtils.setRegularFont(cc,IdentityTypeView.this);


        TextView dd = (TextView)findViewById(R.id.dd);
        CommonUtils.setRegularFont(dd,IdentityTypeView.this);

        TextView ee = (TextView)findViewById(R.id.ee);
        CommonUtils.setRegularFont(ee,IdentityTypeView.this);

        TextView ff = (TextView)findViewById(R.id.ff);
        CommonUtils.setRegularFont(ff,IdentityTypeView.this);

        // Extras are present only when the caller attached data such as the "rowId" int. Without
        // them the views keep their layout text and etxtTitle shows TITLE.
        Bundle extras = getIntent().getExtras();
        
        if (extras != null) {
            Boolean creator = true;
            // Bundle.getInt returns 0 when the key is absent, so a bundle without "rowId" queries
            // with key 0.
            key = extras.getInt("rowId");

            // Returns a cursor over the identity row whose id matches key. This method must close
            // it.
            Cursor rowData = databaseHelper.selectRow(key, "pw_manager_identity");
            // Positions the cursor on the single expected row before any getString call.
            rowData.moveToFirst();
            // Walks the columns in order. For example, index 0 is the row id, 1 to 32 are the 32
            // displayed fields from title to note, and 33 is the items reference. Adding or moving
            // a column requires matching changes here.
            int index = 0;
            rowId = rowData.getString(index++);
            etxtTitle .setText(rowData.getString(index++));
            etxtIdentity .setText(rowData.getString(index++));
            etxtName .setText(rowData.getString(index++));
            etxtInitial .setText(rowData.getString(index++));
            etxtLastname .setText(rowData.getString(index++));
            etxtGender .setText(rowData.getString(index++));
            etxtBirthdate .setText(rowData.getString(index++));
            etxtOccupation .setText(rowData.getString(index++));
            etxtCompany .setText(rowData.getString(index++));
            etxtDept .setText(rowData.getString(index++));
            etxtPosition .setText(rowData.getString(index++));
            etxtAddressLine1 .setText(rowData.getString(index++));
            etxtAddressLine2 .setText(rowData.getString(index++));
            etxtCity .setText(rowData.getString(index++));
            etxtPostalCode .setText(rowData.getString(index++));
            etxtState .setText(rowData.getString(index++));
            etxtCountry .setText(rowData.getString(index++));
            etxtPhLocal .setText(rowData.getString(index++));
            etxtPhHome .setText(rowData.getString(index++));
            etxtPhMobile .setText(rowData.getString(index++));
            etxtPhCompany .setText(rowData.getString(index++));
            etxtUsername .setText(rowData.getString(index++));
            etxtReminderQstn .setText(rowData.getString(index++));
            etxtEmail .setText(rowData.getString(index++));
            etxtWebsite .setText(rowData.getString(index++));
            etxtIcq .setText(rowData.getString(index++));
            etxtSkype .setText(rowData.getString(index++));
            etxtAolAim .setText(rowData.getString(index++));
            etxtYahoo .setText(rowData.getString(index++));
            etxtMsn .setText(rowData.getString(index++));
            etxtForumsSign .setText(rowData.getString(index++));
            etxtNote.setText(rowData.getString(index++));
            // Integer.parseInt throws NumberFormatException if the stored reference is null or not
            // a base-10 integer.
            reference = Integer.parseInt(rowData.getString(index++));

            // Closes the cursor once all columns have been read.
            if (!rowData.isClosed())
                rowData.close();
        }
    }
    
    /**
     * Binds each display field to its layout view. onCreate calls this once, before the stored
     * values are written.
     */
    private void initUI(){
        etxtTitle = (TextView) findViewById(R.id.title);
        etxtIdentity = (TextView) findViewById(R.id.identity);
        etxtName = (TextView) findViewById(R.id.name);
        etxtInitial = (TextView) findViewById(R.id.initial);
        etxtLastname = (TextView) findViewById(R.id.lastname);
        etxtGender = (TextView) findViewById(R.id.gender);
        etxtBirthdate = (TextView) findViewById(R.id.birthdate);
        etxtOccupation = (TextView) findViewById(R.id.occupation);
        etxtCompany = (TextView) findViewById(R.id.company);
        etxtDept = (TextView) findViewById(R.id.department);
        etxtPosition = (TextView) findViewById(R.id.position);
        etxtAddressLine1 = (TextView) findViewById(R.id.address_line1);
        etxtAddressLine2 = (TextView) findViewById(R.id.address_line2);
        etxtCity = (TextView) findViewById(R.id.city);
        etxtPostalCode = (TextView) findViewById(R.id.postalcode);
        etxtState = (TextView) findViewById(R.id.state);
        etxtCountry = (TextView) findViewById(R.id.country);
        etxtPhLocal = (TextView) findViewById(R.id.ph_local);
        etxtPhHome = (TextView) findViewById(R.id.ph_home);
        etxtPhMobile = (TextView) findViewById(R.id.ph_mobile);
        etxtPhCompany = (TextView) findViewById(R.id.ph_company);
        etxtUsername = (TextView) findViewById(R.id.username);
        etxtReminderQstn = (TextView) findViewById(R.id.reminder_question);
        etxtEmail = (TextView) findViewById(R.id.email);
        etxtWebsite = (TextView) findViewById(R.id.website);
        etxtIcq = (TextView) findViewById(R.id.icq);
        etxtSkype = (TextView) findViewById(R.id.skype);
        etxtAolAim = (TextView) findViewById(R.id.aol_aim);
        etxtYahoo = (TextView) findViewById(R.id.yahoo);
        etxtMsn = (TextView) findViewById(R.id.msn);
        etxtForumsSign = (TextView) findViewById(R.id.forums_sign);
        etxtNote = (TextView) findViewById(R.id.note);
        
        // Default title text. onCreate overwrites it when a row is loaded.
        etxtTitle.setText(TITLE);
    }
    
    /**
     * Builds a Yes/No confirmation dialog. Nothing is removed until Yes is pressed.
     */
    private void onDelete(){
        new AlertDialog.Builder(this)
                .setTitle("Delete entry")
                .setMessage("Are you sure you want to delete this entry?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    // Runs on the UI thread when Yes is tapped.
                    public void onClick(DialogInterface dialog, int which) { 
                        // Uses a fresh helper bound to this activity, replacing the one created in
                        // onCreate.
                        databaseHelper = new PwdDatabaseHelper(IdentityTypeView.this);
                        // Deletes the identity row by the id read from column 0, converted to a
                        // string because removeItem takes a string id.
                        databaseHelper.removeItem(""+rowId, "pw_manager_identity");
                        // Also deletes the linked entry in "pw_manager_items", so the record no
                        // longer exists in either table.
                        databaseHelper.removeItem(""+reference, "pw_manager_items");
                        
                        Toast.makeText(IdentityTypeView.this, "Item Removed", Toast.LENGTH_SHORT).show();
                        
                        // Closes the screen after deletion, so the removed data is no longer
                        // displayed.
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    // No is a plain dismiss. The dialog closes and nothing changes.
                    public void onClick(DialogInterface dialog, int which) { 
                        // do nothing
                    }
                })
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .show();
    }
    
    /**
     * Adds the edit and remove actions handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pwd_gen_item_view_menu, menu);
        // Returning true makes the menu visible.
        return true;
    }
    
    /**
     * Dispatches toolbar actions. result stays true for the three handled ids, and any other id is
     * passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       boolean result = true;
        switch(item.getItemId())
       {
               // Hands the same key to the edit screen under the "rowId" extra name that onCreate
               // reads, so both screens address the same row.
               case R.id.edit_item:
                   Intent intent = new Intent(IdentityTypeView.this, IdentityType.class);
                   intent.putExtra("rowId", key);
                   // Requests a result so that onActivityResult can react when the edit finishes.
                   startActivityForResult(intent, PASSWORD_ENTRY_UPDATE_CODE); 
                   
                   break;

               // Only shows the confirmation. The actual deletion happens in the dialog's Yes
               // handler.
               case R.id.remove_item:
                   onDelete();

                   break;
               // The up arrow enabled in onCreate simply closes this screen.
               case android.R.id.home:
            	// app icon in action bar clicked; close this screen
					finish();
					break;
               // Unhandled items are left to the default ActionBarActivity behaviour, and its
               // return value is passed back.
               default:
                   result = super.onOptionsItemSelected(item);
                   break;
       }
       
       return result;
    }
    
    /**
     * Handles only a successful return from the edit screen. A cancelled edit or any other request
     * leaves the screen open with the values it loaded at creation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       
       // Both checks are needed: the request code identifies the edit screen, and RESULT_OK means
       // it saved.
       if(requestCode == PASSWORD_ENTRY_UPDATE_CODE && resultCode == RESULT_OK) {
            Toast.makeText(IdentityTypeView.this, "Item Saved", Toast.LENGTH_SHORT).show();            
            // Closes instead of refreshing, because the views still hold the values from before
            // the edit.
            finish();
       }
    }
}
