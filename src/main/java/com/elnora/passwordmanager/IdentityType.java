/*
 * Lets the user create or edit one identity record of the password store through a screen of 32
 * text fields. onCreate picks the mode: with no intent extras the record is new; otherwise it
 * loads the pw_manager_identity row whose id arrives under "rowId" into the fields. It also keeps
 * that row's key and its reference to a pw_manager_items row. The save menu item reads every field
 * and requires identity and name. It then either updates the identity row and its linked item row,
 * or inserts an item row first and then an identity row pointing at it. isUpdate, rowId and
 * reference are set in onCreate and read only by the save path.
 */
package com.elnora.passwordmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;

public class IdentityType extends ActionBarActivity{

	public static final int PASSWORD_RETURN_CODE = 1;
	
	/**
	 * initUI binds each field to the layout view with the matching id. The load block writes them
	 * in table-column order, and the save path passes them to the helper in the same order, so a
	 * field added here must be added at the same position in all three places.
	 */
	private EditText etxtTitle, etxtIdentity, etxtName, etxtInitial, etxtLastname, etxtGender, etxtBirthdate, etxtOccupation, etxtCompany,
		etxtDept, etxtPosition, etxtAddressLine1, etxtAddressLine2, etxtCity, etxtPostalCode, etxtState, etxtCountry, etxtPhLocal,
		etxtPhHome, etxtPhMobile, etxtPhCompany, etxtUsername, etxtReminderQstn, etxtEmail, etxtWebsite, etxtIcq, etxtSkype,
		etxtAolAim, etxtYahoo, etxtMsn, etxtForumsSign, etxtNote;
	
	
	private PwdDatabaseHelper databaseHelper;
	/**
	 * Set to true in onCreate when the launching intent carries any extras at all; on save it
	 * chooses update over insert.
	 */
	private Boolean isUpdate = false;
	
	/**
	 * Key of the loaded identity row, kept as the string read from column 0 and handed back to
	 * updatePMIdentityRecord; stays null for a new record.
	 */
	private String rowId;
	/**
	 * Id of the pw_manager_items row linked to the loaded identity, parsed from its last column.
	 * It stays 0 for a new record, where the insert branch uses a local variable of the same name
	 * instead.
	 */
	private int reference;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_strg_identity);
		setTitle("");
		Toolbar mToolbar = (Toolbar) findViewById(R.id.tool_bar);
		TextView mTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
		mTitle.setText(R.string.identity);
		CommonUtils.setBoldFont(mTitle, this);
		// The toolbar must be installed before getSupportActionBar is called on the next line, so
		// that call returns the toolbar-backed bar whose up arrow is enabled.
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// The helper is created before the load block below and is kept for the save path in
		// onOptionsItemSelected.
		databaseHelper = new PwdDatabaseHelper(this);
		// Must run before the load block, because it assigns the fields that block writes into.
		initUI();
		// These lookups resolve the same ids initUI already bound, so CommonUtils.setRegularFont
		// reaches the same EditText instances. The calls continue through every input and the
		// views with ids a through ff; none of these locals outlive onCreate.
		EditText title = (EditText) findViewById(R.id.title);
		CommonUtils.setRegularFont(title, this);
		EditText identity = (EditText) findViewById(R.id.identity);
		CommonUtils.setRegularFont(identity, this);
		EditText name = (EditText) findViewById(R.id.name);
		CommonUtils.setRegularFont(name, this);
		EditText initial = (EditText) findViewById(R.id.initial);
		CommonUtils.setRegularFont(initial, this);
		EditText lastname = (EditText) findViewById(R.id.lastname);
		CommonUtils.setRegularFont(lastname, this);
		EditText gender = (EditText) findViewById(R.id.gender);
		CommonUtils.setRegularFont(gender, this);
		EditText birthdate = (EditText) findViewById(R.id.birthdate);
		CommonUtils.setRegularFont(birthdate, this);
		EditText occupation = (EditText) findViewById(R.id.occupation);
		CommonUtils.setRegularFont(occupation, this);
		EditText company = (EditText) findViewById(R.id.company);
		CommonUtils.setRegularFont(company, this);
		EditText department = (EditText) findViewById(R.id.department);
		CommonUtils.setRegularFont(department, this);
		EditText position = (EditText) findViewById(R.id.position);
		CommonUtils.setRegularFont(position, this);
		EditText address_line1 = (EditText) findViewById(R.id.address_line1);
		CommonUtils.setRegularFont(address_line1, this);
		EditText address_line2 = (EditText) findViewById(R.id.address_line2);
		CommonUtils.setRegularFont(address_line2, this);
		EditText city = (EditText) findViewById(R.id.city);
		CommonUtils.setRegularFont(city, this);
		EditText postalcode = (EditText) findViewById(R.id.postalcode);
		CommonUtils.setRegularFont(postalcode, this);
		EditText state = (EditText) findViewById(R.id.state);
		CommonUtils.setRegularFont(state, this);
		EditText country  = (EditText) findViewById(R.id.country);
		CommonUtils.setRegularFont(country, this);
		EditText ph_local = (EditText) findViewById(R.id.ph_local);
		CommonUtils.setRegularFont(ph_local, this);
		EditText ph_home  = (EditText) findViewById(R.id.ph_home);
		CommonUtils.setRegularFont(ph_home, this);
		EditText ph_mobile = (EditText) findViewById(R.id.ph_mobile);
		CommonUtils.setRegularFont(ph_mobile, this);
		EditText ph_company= (EditText) findViewById(R.id.ph_company);
		CommonUtils.setRegularFont(ph_company, this);
		EditText username = (EditText) findViewById(R.id.username);
		CommonUtils.setRegularFont(username, this);
		EditText reminder_question = (EditText) findViewById(R.id.reminder_question);
		CommonUtils.setRegularFont(reminder_question, this);
		EditText email = (EditText) findViewById(R.id.email);
		CommonUtils.setRegularFont(email, this);
		EditText website = (EditText) findViewById(R.id.website);
		CommonUtils.setRegularFont(website, this);
		EditText icq = (EditText) findViewById(R.id.icq);
		CommonUtils.setRegularFont(icq, this);
		EditText skype  = (EditText) findViewById(R.id.skype);
		CommonUtils.setRegularFont(skype, this);
		EditText aol_aim = (EditText) findViewById(R.id.aol_aim);
		CommonUtils.setRegularFont(aol_aim, this);
		EditText yahoo= (EditText) findViewById(R.id.yahoo);
		CommonUtils.setRegularFont(yahoo, this);
		EditText msn  = (EditText) findViewById(R.id.msn);
		CommonUtils.setRegularFont(msn, this);
		EditText forums_sign = (EditText) findViewById(R.id.forums_sign);
		CommonUtils.setRegularFont(forums_sign, this);
		EditText note = (EditText) findViewById(R.id.note);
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
		TextView m = (TextView) findViewById(R.id.m);
		CommonUtils.setRegularFont(m, this);
		TextView n = (TextView) findViewById(R.id.n);
		CommonUtils.setRegularFont(n, this);
		TextView o = (TextView) findViewById(R.id.o);
		CommonUtils.setRegularFont(o, this);
		TextView p = (TextView) findViewById(R.id.p);
		CommonUtils.setRegularFont(p, this);
		TextView q = (TextView) findViewById(R.id.q);
		CommonUtils.setRegularFont(q, this);
		TextView r = (TextView) findViewById(R.id.r);
		CommonUtils.setRegularFont(r, this);
		TextView s = (TextView) findViewById(R.id.s);
		CommonUtils.setRegularFont(s, this);
		TextView t = (TextView) findViewById(R.id.t);
		CommonUtils.setRegularFont(t, this);
		TextView u = (TextView) findViewById(R.id.u);
		CommonUtils.setRegularFont(u, this);
		TextView v = (TextView) findViewById(R.id.v);
		CommonUtils.setRegularFont(v, this);
		TextView w = (TextView) findViewById(R.id.w);
		CommonUtils.setRegularFont(w, this);
		TextView x = (TextView) findViewById(R.id.x);
		CommonUtils.setRegularFont(x, this);
		TextView y = (TextView) findViewById(R.id.y);
		CommonUtils.setRegularFont(y, this);
		TextView z = (TextView) findViewById(R.id.z);
		CommonUtils.setRegularFont(z, this);
		TextView aa = (TextView) findViewById(R.id.aa);
		CommonUtils.setRegularFont(aa, this);
		TextView bb = (TextView) findViewById(R.id.bb);
		CommonUtils.setRegularFont(bb, this);
		TextView cc = (TextView) findViewById(R.id.cc);
		CommonUtils.setRegularFont(cc, this);
		TextView dd = (TextView) findViewById(R.id.dd);
		CommonUtils.setRegularFont(dd, this);
		TextView ee = (TextView) findViewById(R.id.ee);
		CommonUtils.setRegularFont(ee, this);
		TextView ff = (TextView) findViewById(R.id.ff);
		CommonUtils.setRegularFont(ff, this);
		
		final Bundle extras = getIntent().getExtras();
		// Any non-null extras bundle switches the screen to edit mode, even one that has no
		// "rowId" key.
		if (extras != null) {
			isUpdate = true;
			// Bundle.getInt returns 0 when "rowId" is absent, and that 0 is then passed to
			// selectRow.
			int pass = extras.getInt("rowId");
			Cursor cursor = databaseHelper.selectRow(pass, "pw_manager_identity");
			// The reads below assume selectRow returned at least one row positioned by this call.
			cursor.moveToFirst();
			// columns are read in table order
			int index = 0;
			// Column 0 is the row key, columns 1 to 32 feed the fields in the order below, and
			// column 33 holds the reference, so 34 columns are read. Inserting a column shifts
			// every later read.
			rowId = cursor.getString(index++);
			etxtTitle.setText(cursor.getString(index++));
			etxtIdentity.setText(cursor.getString(index++));
			etxtName.setText(cursor.getString(index++));
			etxtInitial.setText(cursor.getString(index++));
			etxtLastname.setText(cursor.getString(index++));
			etxtGender.setText(cursor.getString(index++));
			etxtBirthdate.setText(cursor.getString(index++));
			etxtOccupation.setText(cursor.getString(index++));
			etxtCompany.setText(cursor.getString(index++));
			etxtDept.setText(cursor.getString(index++));
			etxtPosition.setText(cursor.getString(index++));
			etxtAddressLine1.setText(cursor.getString(index++));
			etxtAddressLine2.setText(cursor.getString(index++));
			etxtCity.setText(cursor.getString(index++));
			etxtPostalCode.setText(cursor.getString(index++));
			etxtState.setText(cursor.getString(index++));
			etxtCountry.setText(cursor.getString(index++));
			etxtPhLocal.setText(cursor.getString(index++));
			etxtPhHome.setText(cursor.getString(index++));
			etxtPhMobile.setText(cursor.getString(index++));
			etxtPhCompany.setText(cursor.getString(index++));
			etxtUsername.setText(cursor.getString(index++));
			etxtReminderQstn.setText(cursor.getString(index++));
			etxtEmail.setText(cursor.getString(index++));
			etxtWebsite.setText(cursor.getString(index++));
			etxtIcq.setText(cursor.getString(index++));
			etxtSkype.setText(cursor.getString(index++));
			etxtAolAim.setText(cursor.getString(index++));
			etxtYahoo.setText(cursor.getString(index++));
			etxtMsn.setText(cursor.getString(index++));
			etxtForumsSign.setText(cursor.getString(index++));
			etxtNote.setText(cursor.getString(index++));
			// Integer.parseInt throws NumberFormatException when the stored text is null or not a
			// decimal integer. For example, "7" becomes 7, the id later passed to updateItem.
			reference = Integer.parseInt(cursor.getString(index++));
			// The text has already been copied into the views, so the cursor can be closed here.
			if (! cursor.isClosed()){
				cursor.close();
			}
		}		
	}
	
	/**
	 * Looks up all 32 inputs once and keeps them in fields for onCreate and the save handler.
	 */
	private void initUI(){
		etxtTitle = (EditText) findViewById(R.id.title);
		etxtIdentity = (EditText) findViewById(R.id.identity);
		etxtName = (EditText) findViewById(R.id.name);
		etxtInitial = (EditText) findViewById(R.id.initial);
		etxtLastname = (EditText) findViewById(R.id.lastname);
		etxtGender = (EditText) findViewById(R.id.gender);
		etxtBirthdate = (EditText) findViewById(R.id.birthdate);
		etxtOccupation = (EditText) findViewById(R.id.occupation);
		etxtCompany = (EditText) findViewById(R.id.company);
		etxtDept = (EditText) findViewById(R.id.department);
		etxtPosition = (EditText) findViewById(R.id.position);
		etxtAddressLine1 = (EditText) findViewById(R.id.address_line1);
		etxtAddressLine2 = (EditText) findViewById(R.id.address_line2);
		etxtCity = (EditText) findViewById(R.id.city);
		etxtPostalCode = (EditText) findViewById(R.id.postalcode);
		etxtState = (EditText) findViewById(R.id.state);
		etxtCountry = (EditText) findViewById(R.id.country);
		etxtPhLocal = (EditText) findViewById(R.id.ph_local);
		etxtPhHome = (EditText) findViewById(R.id.ph_home);
		etxtPhMobile = (EditText) findViewById(R.id.ph_mobile);
		etxtPhCompany = (EditText) findViewById(R.id.ph_company);
		etxtUsername = (EditText) findViewById(R.id.username);
		etxtReminderQstn = (EditText) findViewById(R.id.reminder_question);
		etxtEmail = (EditText) findViewById(R.id.email);
		etxtWebsite = (EditText) findViewById(R.id.website);
		etxtIcq = (EditText) findViewById(R.id.icq);
		etxtSkype = (EditText) findViewById(R.id.skype);
		etxtAolAim = (EditText) findViewById(R.id.aol_aim);
		etxtYahoo = (EditText) findViewById(R.id.yahoo);
		etxtMsn = (EditText) findViewById(R.id.msn);
		etxtForumsSign = (EditText) findViewById(R.id.forums_sign);
		etxtNote = (EditText) findViewById(R.id.note);
		
		// Default title for a new record; in edit mode the stored title overwrites it, because the
		// load block runs after this method.
		etxtTitle.setText(getString(R.string.identity));
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The inflated menu supplies the item with id change_pwd_gen_settings, which the handler
		// below treats as save; returning true lets the menu show.
		getMenuInflater().inflate(R.menu.pwd_gen_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.change_pwd_gen_settings) {
			// All 32 values are captured before branching, so the validation, update and insert
			// branches use the same strings.
			String title = etxtTitle.getText().toString();
			String identity = etxtIdentity.getText().toString();
			String name = etxtName.getText().toString();
			String initial = etxtInitial.getText().toString();
			String lastname = etxtLastname.getText().toString();
			String gender = etxtGender.getText().toString();
			String birthdate = etxtBirthdate.getText().toString();
			String occupation = etxtOccupation.getText().toString();
			String company = etxtCompany.getText().toString();
			String department = etxtDept.getText().toString();
			String position = etxtPosition.getText().toString();
			String address_line1 = etxtAddressLine1.getText().toString();
			String address_line2 = etxtAddressLine2.getText().toString();
			String city = etxtCity.getText().toString();
			String postalcode = etxtPostalCode.getText().toString();
			String state = etxtState.getText().toString();
			String country = etxtCountry.getText().toString();
			String ph_local = etxtPhLocal.getText().toString();
			String ph_home = etxtPhHome.getText().toString();
			String ph_mobile = etxtPhMobile.getText().toString();
			String ph_company = etxtPhCompany.getText().toString();
			String username = etxtUsername.getText().toString();
			String reminder_question = etxtReminderQstn.getText().toString();
			String email = etxtEmail.getText().toString();
			String website = etxtWebsite.getText().toString();
			String icq = etxtIcq.getText().toString();
			String skype = etxtSkype.getText().toString();
			String aol_aim = etxtAolAim.getText().toString();
			String yahoo = etxtYahoo.getText().toString();
			String msn = etxtMsn.getText().toString();
			String forums_sign = etxtForumsSign.getText().toString();
			String note = etxtNote.getText().toString();
			
			// Only identity and name are required. isEmpty treats a value of spaces as filled,
			// while title and every other field may be left empty.
			if(identity.isEmpty() || name.isEmpty()) {
				new AlertDialog.Builder(this).setTitle(R.string.pass_empty)
				.setMessage(R.string.pass_ident_required)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					// No action is needed; pressing the button closes the dialog and the fields
					// keep their text.
					public void onClick(DialogInterface dialog, int which) { 
					}
				}).setIconAttribute(android.R.attr.alertDialogIcon)
				.show();
				// Returns without finishing, so the user stays on the form to fill in the missing
				// values.
				return false;
			}else if(isUpdate) {
				// Rewrites the identity row selected by rowId with all 32 current values.
				databaseHelper.updatePMIdentityRecord(title, identity, name, initial, lastname, 
						gender, birthdate, occupation, company, department, position, 
						address_line1, address_line2, city, postalcode, state, country, 
						ph_local, ph_home, ph_mobile, ph_company, username, reminder_question, 
						email, website, icq, skype, aol_aim, yahoo, msn, forums_sign, note, rowId);
				// Keeps the linked item row in step. Its title column gets the title and its
				// account column gets the note, the same two values savePwManItem received when
				// the record was created.
				databaseHelper.updateItem(reference, "pw_manager_items", "title", title);
				databaseHelper.updateItem(reference, "pw_manager_items", "account", note);
				
				// Hands the launching intent back with RESULT_OK so the caller can tell the record
				// changed.
				Intent intent = getIntent();
				setResult(Activity.RESULT_OK, intent);	
			}else {
				// The item row is inserted first because its returned id is stored as text in the
				// identity row's last column. That is the value onCreate later parses into
				// reference. The second argument is the string resource nfc_identity.
				int reference = databaseHelper.savePwManItem(title, getString(R.string.nfc_identity), note);
				databaseHelper.savePwManIdentity(title, identity, name, initial, lastname, gender, birthdate, 
						occupation, company, department, position, address_line1, address_line2, city, 
						postalcode, state, country, ph_local, ph_home, ph_mobile, ph_company, username, 
						reminder_question, email, website, icq, skype, aol_aim, yahoo, msn, forums_sign, 
						note, Integer.toString(reference));
				// The confirmation toast appears only for new records; the update branch shows
				// none.
				Toast.makeText(this, R.string.item_saved, Toast.LENGTH_SHORT).show();
				
				Intent intent = getIntent();
				setResult(Activity.RESULT_OK, intent);	
			}
			
			// Finishes after both save paths and reports the event as handled.
			this.finish();
			return true;
		}
		// The up arrow enabled in onCreate lands here. It finishes without calling setResult, so
		// the caller receives RESULT_CANCELED and nothing is saved.
		if (id == android.R.id.home) {
			this.finish();
			return true;
		} 
		// Any other item is left to the superclass.
		return super.onOptionsItemSelected(item);
	}

}
