/*
 * Displays one saved passport entry read-only and lets the user edit or delete it from the toolbar
 * menu. onCreate styles the toolbar and binds the thirteen text fields through initUI. When the
 * launching intent carries extras, it reads the row whose id is under "rowId" from
 * pw_manager_passport and fills the fields in column order. The row's last column is kept as the
 * id of the matching pw_manager_items row, so a delete removes both rows. Editing starts
 * PassportType for a result, and this screen closes once that screen reports RESULT_OK.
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

public class PassportTypeView extends ActionBarActivity {
	
	/**
	 * Text of column 0 of the loaded row, or null when no extras were passed; onDelete uses it as
	 * the id in the passport table.
	 */
	private String rowId;
	
	private PwdDatabaseHelper databaseHelper; 
	
	private TextView etxtTitle;
	private TextView etxtKind;
	private TextView etxtExpidatorCountry;
	private TextView etxtNumber;
	private TextView etxtFullname;
	private TextView etxtGender;
	private TextView etxtNationality;
	private TextView etxtAuthority;
	private TextView etxtBirthPlace;
	private TextView etxtBirthDate;
	private TextView etxtIssuedDay;
	private TextView etxtExpiryDate;
	private TextView etxtNote;
	
	/**
	 * Id of the linked row in pw_manager_items, parsed from the last column read; stays 0 when no
	 * row is loaded.
	 */
	private int reference;
	/**
	 * Row id received from the launching intent; it is passed unchanged to the edit screen.
	 */
	private int key;
	private final String TITLE = "Passport";
	public static final int PASSWORD_RETURN_CODE = 1;
	/**
	 * Request code for the edit screen; onActivityResult only acts on results that carry it.
	 */
	private static final int PASSWORD_ENTRY_UPDATE_CODE = 2;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pwd_strg_passport_view);
		this.setTitle("");

		 Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
         TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);

         mTitle.setText(TITLE);
         
         CommonUtils.setBoldFont(mTitle, this);

         setSupportActionBar(toolbar);
        // show the up button in the action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		
		
		this.databaseHelper = new PwdDatabaseHelper(this);
		// initUI must run before the extras block below, because that block calls setText on the
		// fields initUI assigns, and those fields are null until then.
		initUI();
		// These lookups fetch the same views that initUI stored, plus further views by id, only to
		// apply the regular font; they change no text.
		TextView title = (TextView) findViewById(R.id.title);
		CommonUtils.setRegularFont(title, this);
		TextView kind = (TextView) findViewById(R.id.kind);
		CommonUtils.setRegularFont(kind, this);
		TextView expeditor_country = (TextView) findViewById(R.id.expeditor_country);
		CommonUtils.setRegularFont(expeditor_country, this);
		TextView number = (TextView) findViewById(R.id.number);
		CommonUtils.setRegularFont(number, this);
		TextView full_name = (TextView) findViewById(R.id.full_name);
		CommonUtils.setRegularFont(full_name, this);
		TextView gender = (TextView) findViewById(R.id.gender);
		CommonUtils.setRegularFont(gender, this);
		TextView nationality= (TextView) findViewById(R.id.nationality);
		CommonUtils.setRegularFont(nationality, this);
		TextView authority = (TextView) findViewById(R.id.authority);
		CommonUtils.setRegularFont(authority, this);
		TextView birthdate = (TextView) findViewById(R.id.birthdate);
		CommonUtils.setRegularFont(birthdate, this);
		TextView birthplace = (TextView) findViewById(R.id.birthplace);
		CommonUtils.setRegularFont(birthplace, this);
		TextView issued_day = (TextView) findViewById(R.id.issued_day);
		CommonUtils.setRegularFont(issued_day, this);
		TextView expiration_date = (TextView) findViewById(R.id.expiration_date);
		CommonUtils.setRegularFont(expiration_date, this);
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
		TextView i= (TextView) findViewById(R.id.i);
		CommonUtils.setRegularFont(i, this);
		TextView j= (TextView) findViewById(R.id.j);
		CommonUtils.setRegularFont(j, this);
		TextView k= (TextView) findViewById(R.id.k);
		CommonUtils.setRegularFont(k, this);
		TextView l= (TextView) findViewById(R.id.l);
		CommonUtils.setRegularFont(l, this);
		TextView m= (TextView) findViewById(R.id.m);
		CommonUtils.setRegularFont(m, this);
		
	
		
		// Without extras nothing is loaded, so the fields keep their layout text, except the title
		// that initUI set.
		Bundle extras = getIntent().getExtras();
		
			if (extras != null) {
				Boolean update = true;
				// Bundle.getInt returns 0 when the key is missing, so in that case the query asks
				// for row 0.
				key = extras.getInt("rowId");
				Cursor data = databaseHelper.selectRow(key,"pw_manager_passport");
				data.moveToFirst();
				// count advances once per read, so the reads hit columns 1 to 13 in this order:
				// title, kind, country, number, full name, gender, nationality, authority, birth
				// date, birth place, issued day, expiry date, note. For example, the fifth call
				// reads column 1 + 4 = 5. Reordering these lines shifts every later field.
				int count=0;
				rowId = data.getString(0);
				etxtTitle.setText(data.getString(1 + count++));
				etxtKind.setText(data.getString(1 + count++));
				etxtExpidatorCountry.setText(data.getString(1 + count++));
				etxtNumber.setText(data.getString(1 + count++));
				etxtFullname.setText(data.getString(1 + count++));
				etxtGender.setText(data.getString(1 + count++));
				etxtNationality.setText(data.getString(1 + count++));
				etxtAuthority.setText(data.getString(1 + count++));
				etxtBirthDate.setText(data.getString(1 + count++));
				etxtBirthPlace.setText(data.getString(1 + count++));
				etxtIssuedDay.setText(data.getString(1 + count++));
				etxtExpiryDate.setText(data.getString(1 + count++));
				etxtNote.setText(data.getString(1 + count++));
				// The fourteenth read is column 14; Integer.parseInt throws NumberFormatException
				// if that text is not a whole number.
				this.reference = Integer.parseInt(data.getString(1 + count++));
					
				if (!data.isClosed()) {
		            data.close();
		        }
			}
	}
	
	/**
	 * Stores the views that onCreate later fills from the database.
	 */
	private void initUI(){
		this.etxtTitle=(TextView)findViewById(R.id.title);
		this.etxtKind=(TextView)findViewById(R.id.kind);
		this.etxtExpidatorCountry=(TextView)findViewById(R.id.expeditor_country);
		this.etxtNumber=(TextView)findViewById(R.id.number);
		this.etxtFullname=(TextView)findViewById(R.id.full_name);
		this.etxtGender=(TextView)findViewById(R.id.gender);
		this.etxtNationality=(TextView)findViewById(R.id.nationality);
		this.etxtAuthority=(TextView)findViewById(R.id.authority);
		this.etxtBirthDate=(TextView)findViewById(R.id.birthdate);
		this.etxtBirthPlace=(TextView)findViewById(R.id.birthplace);
		this.etxtIssuedDay=(TextView)findViewById(R.id.issued_day);
		this.etxtExpiryDate=(TextView)findViewById(R.id.expiration_date);
		this.etxtNote=(TextView)findViewById(R.id.note);
		
		// Placeholder only; it is replaced by the stored title when a row is loaded.
		this.etxtTitle.setText(TITLE);

	}
	/**
	 * Asks for confirmation before removing anything; only the positive button touches the
	 * database.
	 */
	private void onDelete() {
		new AlertDialog.Builder(this)
		.setTitle( "Delete entry" )
		.setMessage( "Are you sure you want to delete this entry?" )
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
				
				
				// Replaces the helper field with a new instance before the two removals.
				databaseHelper = new PwdDatabaseHelper( PassportTypeView.this ); 
				
				//Delete information from tables
				databaseHelper.removeItem( rowId +"", "pw_manager_passport" );
				// Both ids are turned into strings for removeItem; the passport row goes first,
				// then its list entry in pw_manager_items.
				databaseHelper.removeItem( reference +"", "pw_manager_items" );
				
				Toast.makeText( PassportTypeView.this , "Item Removed", Toast.LENGTH_SHORT ).show();
				// Closing returns to the screen that opened this one, since the shown entry no
				// longer exists.
				PassportTypeView.this.finish();
				
			}})
			.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {}
			})
			.setIconAttribute(android.R.attr.alertDialogIcon)
			.show();
	}
	@Override
	public boolean onCreateOptionsMenu( Menu menu ){
		getMenuInflater().inflate( R.menu.pwd_gen_item_view_menu, menu );
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts as true, so the edit and remove branches report the item as handled.
		boolean res = true;
		int id = item.getItemId();
		if ( id == R.id.edit_item ) {
			
			Intent configurePassportEntry = new Intent( PassportTypeView.this, PassportType.class );
			configurePassportEntry.putExtra( "rowId", this.key ); 
			// The reply arrives in onActivityResult with PASSWORD_ENTRY_UPDATE_CODE.
			startActivityForResult( configurePassportEntry, PASSWORD_ENTRY_UPDATE_CODE ); 
			
		}else if ( id == R.id.remove_item ) {
			onDelete();
		}else if (id == android.R.id.home) {
            finish();
            return true;
        }
		else {
			// Any other item goes to the default handling, and its return value is passed back.
			res = super.onOptionsItemSelected( item );
		}
		return res;
	}
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ){
		//Close the view once the edited entry was saved
					if ( (requestCode == PASSWORD_ENTRY_UPDATE_CODE) && (resultCode == RESULT_OK ) ){
					
					// Any other request code or result, such as a cancelled edit, leaves this
					// screen open with the values read in onCreate.
					Toast.makeText( PassportTypeView.this , "Item Saved", Toast.LENGTH_SHORT ).show();
					
					
					finish();
			}
	}

}
