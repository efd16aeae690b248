/*
 * Shows one stored router entry read-only, with three of its fields decrypted for display.
 * onCreate reads the "rowId" extra, loads that row from the pw_manager_router table and fills the
 * views. It keeps the row id, the linked pw_manager_items id and the plaintext passwords in fields
 * for the later handlers. Copy buttons put a decrypted password on the clipboard, and holding an
 * eye button unmasks one field. The menu either opens RouterType to edit the same key, closing
 * this screen when the edit returns OK, or deletes both the router row and its linked item row
 * after a confirmation.
 */
package com.elnora.passwordmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.utils.LogInHelper;

public class RouterTypeView extends ActionBarActivity implements View.OnClickListener, View.OnTouchListener{

	/**
	 * Bound to layout views by initUI, so they are null until onCreate has called it.
	 */
	private TextView etxtTitle,etxtBSName,etxtBSPwd,etxtServerIp,etxtAirportId,etxtNwName,etxtNwPwd,etxtNwSecurity,etxtPwdAttachedStorage,etxtNote;
	/**
	 * key is the id from the launching intent, used for the lookup and passed on to the editor;
	 * reference is the pw_manager_items id read from the row's last column and used on delete.
	 */
	private int key,reference;
	private PwdDatabaseHelper databaseHelper;
	private String rowId;
	/**
	 * Decrypted plaintext of the three password columns, read by onClick for copying; each stays
	 * null when its column is empty or no extras were given.
	 */
	private String pwd,pwd1,pwd2;
	/**
	 * PASSWORD_ENTRY_UPDATE_CODE is the request code onActivityResult matches; NW_PWD_RETURN_CODE
	 * carries the same value 2.
	 */
	private static final int PASSWORD_ENTRY_UPDATE_CODE = 2;
	private static final int NW_PWD_RETURN_CODE = 2;
	private static final int PWD_ATTACH_RETURN_CODE = 3;
	private static final int PASSWORD_RETURN_CODE = 1;
		/**
		 * Shown in the toolbar and as the title field's default text until a loaded row replaces
		 * it.
		 */
		private final String TITLE = "Router";
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.pwd_strg_router_view);
			setTitle("");
			Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
	    	 TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
	    	 mTitle.setText(TITLE);
	    	 CommonUtils.setBoldFont(mTitle, this);
	    	 setSupportActionBar(toolbar);
	    	 getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			databaseHelper = new PwdDatabaseHelper(this);
			// Must run before the extras block, because it binds the fields that block writes into
			// and sets the default title that the stored title then overwrites.
			initUI();
			// These lookups apply the regular font; several are the same views initUI has already
			// bound to fields.
			TextView title = (TextView)findViewById(R.id.title);
			CommonUtils.setRegularFont(title, this);
			TextView base_station_name  = (TextView)findViewById(R.id.base_station_name);
			CommonUtils.setRegularFont(base_station_name, this);
			TextView password  = (TextView)findViewById(R.id.password);
			CommonUtils.setRegularFont(password, this);
			TextView server_id_address  = (TextView)findViewById(R.id.server_id_address);
			CommonUtils.setRegularFont(server_id_address, this);
			TextView airport_id  = (TextView)findViewById(R.id.airport_id);
			CommonUtils.setRegularFont(airport_id, this);
			TextView network_name  = (TextView)findViewById(R.id.network_name);
			CommonUtils.setRegularFont(network_name, this);
			TextView network_security  = (TextView)findViewById(R.id.network_security);
			CommonUtils.setRegularFont(network_security, this);
			TextView password1  = (TextView)findViewById(R.id.password1);
			CommonUtils.setRegularFont(password1, this);
			TextView password2  = (TextView)findViewById(R.id.password2);
			CommonUtils.setRegularFont(password2, this);
			TextView note  = (TextView)findViewById(R.id.note);
			CommonUtils.setRegularFont(note, this);
			TextView a  = (TextView)findViewById(R.id.a);
			CommonUtils.setRegularFont(a, this);
			TextView b  = (TextView)findViewById(R.id.b);
			CommonUtils.setRegularFont(b, this);
			TextView c  = (TextView)findViewById(R.id.c);
			CommonUtils.setRegularFont(c, this);
			TextView d  = (TextView)findViewById(R.id.d);
			CommonUtils.setRegularFont(d, this);
			TextView e  = (TextView)findViewById(R.id.e);
			CommonUtils.setRegularFont(e, this);
			TextView f  = (TextView)findViewById(R.id.f);
			CommonUtils.setRegularFont(f, this);
			TextView g  = (TextView)findViewById(R.id.g);
			CommonUtils.setRegularFont(g, this);
			TextView h  = (TextView)findViewById(R.id.h);
			CommonUtils.setRegularFont(h, this);
			TextView i  = (TextView)findViewById(R.id.i);
			CommonUtils.setRegularFont(i, this);
			TextView j  = (TextView)findViewById(R.id.j);
			CommonUtils.setRegularFont(j, this);
			// Without extras the fields keep their defaults, key stays 0 and rowId stays null,
			// which delete and edit then use as they are.
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				@SuppressWarnings("unused")
				Boolean isUpdate = true;

				key = extras.getInt("rowId");
				// Columns are read by position, so j1 must advance in the table's order: 0 row id,
				// 1 title, 2 base station name, 3 its password, 4 server address, 5 airport id, 6
				// network name, 7 security, 8 network password, 9 attached storage password, 10
				// note, 11 reference.
				Cursor cursor = databaseHelper.selectRow(key, "pw_manager_router");
				cursor.moveToFirst();
				int j1 = 0;
				rowId = cursor.getString(j1++);
				etxtTitle.setText(cursor.getString(j1++));
				etxtBSName.setText(cursor.getString(j1++));
             	String strPwd = cursor.getString(j1++);
             	// An empty stored value skips decryption, leaving the field blank and pwd null.
             	if(!strPwd.isEmpty()){
             		LogInHelper aes = new LogInHelper();
             		// The plaintext is kept in pwd as well as shown, so the copy button can use it
             		// without reading the view.
             		pwd = aes.decryptData(strPwd, this);
             		etxtBSPwd.setText(pwd);
             	}
				etxtServerIp.setText(cursor.getString(j1++));
				etxtAirportId.setText(cursor.getString(j1++));
				etxtNwName.setText(cursor.getString(j1++));
				etxtNwSecurity.setText(cursor.getString(j1++));
             	String strPwd1 = cursor.getString(j1++);
             	if(!strPwd1.isEmpty()){
             		LogInHelper aes = new LogInHelper();
             		pwd1 = aes.decryptData(strPwd1, this);
             		etxtNwPwd.setText(pwd1);
             	}
             	String strPwd2 = cursor.getString(j1++);
             	if(!strPwd2.isEmpty()){
             		LogInHelper aes = new LogInHelper();
             		pwd2 = aes.decryptData(strPwd2, this);
             		etxtPwdAttachedStorage.setText(pwd2);
             	}
				etxtNote.setText(cursor.getString(j1++));
				// The reference is stored as text; a non-numeric value throws
				// NumberFormatException here and ends onCreate.
				reference = Integer.parseInt(cursor.getString(j1++));
				if (!cursor.isClosed()){
				cursor.close();
				}
			}
		}

		/**
		 * Binds the field views and routes the three copy buttons to onClick and the three reveal
		 * buttons to onTouch.
		 */
		private void initUI() {
			this.etxtTitle = (TextView) findViewById(R.id.title);
			this.etxtBSName = (TextView) findViewById(R.id.base_station_name);
			this.etxtBSPwd = (TextView) findViewById(R.id.password);
			this.etxtServerIp = (TextView) findViewById(R.id.server_id_address);
			this.etxtAirportId = (TextView) findViewById(R.id.airport_id);
			this.etxtNwName = (TextView) findViewById(R.id.network_name);
			this.etxtNwSecurity = (TextView) findViewById(R.id.network_security);
			this.etxtNwPwd = (TextView) findViewById(R.id.password1);
			this.etxtPwdAttachedStorage = (TextView) findViewById(R.id.password2);
			this.etxtNote = (TextView) findViewById(R.id.note);
			(findViewById(R.id.pwd_manager_settings)).setOnClickListener(this);
			(findViewById(R.id.pwd_manager_settings1)).setOnClickListener(this);
			(findViewById(R.id.pwd_manager_settings2)).setOnClickListener(this);
			((View) findViewById(R.id.show_pwd)).setOnTouchListener(this);
			((View) findViewById(R.id.show_pwd1)).setOnTouchListener(this);
			((View) findViewById(R.id.show_pwd2)).setOnTouchListener(this);
			
			etxtTitle.setText(TITLE);
		}

		@Override
		public void onClick(View v) {
			
			// Each case copies one decrypted password held in a field; when that column was empty
			// the copied text is null.
			switch (v.getId()) {
			// Copies the base station password.
			case R.id.pwd_manager_settings:
				 android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
			                getSystemService(Context.CLIPBOARD_SERVICE); 
			      android.content.ClipData clip =
			            android.content.ClipData.newPlainText("simple text",pwd); 
			      clipboard.setPrimaryClip(clip); 
			     Toast.makeText(this, "Text saved on clipboard", Toast.LENGTH_SHORT).show();
				break;
			// Copies the network password.
			case R.id.pwd_manager_settings1:
				 android.content.ClipboardManager clipboard1 = (android.content.ClipboardManager)
			                getSystemService(Context.CLIPBOARD_SERVICE); 
			      android.content.ClipData clip1 =
			            android.content.ClipData.newPlainText("simple text",pwd1); 
			      clipboard1.setPrimaryClip(clip1); 
			      
			      Toast.makeText(this, "Text saved on clipboard", Toast.LENGTH_SHORT).show();
				break;
			// Copies the attached storage password.
			case R.id.pwd_manager_settings2:
				 android.content.ClipboardManager clipboard2;
				clipboard2 = (android.content.ClipboardManager)
			                getSystemService(Context.CLIPBOARD_SERVICE); 
			      android.content.ClipData clip2 =
			            android.content.ClipData.newPlainText("simple text",pwd2); 
			      clipboard2.setPrimaryClip(clip2); 
			      Toast.makeText(this, "Text saved on clipboard", Toast.LENGTH_SHORT).show();
				break;
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true consumes the gesture so the view keeps getting the move and up events
			// that re-mask the field; unknown views return false.
			boolean isHandled = true;
			switch (v.getId()) {
			case R.id.show_pwd:
				// The password is visible while the finger is down and masked again on ACTION_UP
				// or ACTION_CANCEL.
				if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
					// Masked again once the finger lifts or the gesture is cancelled.
					etxtBSPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}else{
					// Any other action, such as ACTION_DOWN or ACTION_MOVE, shows the text.
					etxtBSPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				break;
			// Same press-and-hold reveal for the network password.
			case R.id.show_pwd1:
				if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
					etxtNwPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}else{
					etxtNwPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				break;
			// Same press-and-hold reveal for the attached storage password.
			case R.id.show_pwd2:
				if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
					etxtPwdAttachedStorage.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}else{
					etxtPwdAttachedStorage.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				break;

			default:
				isHandled = false;
				break;
			}
			return isHandled;
		}
		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			MenuInflater menuInflater = getMenuInflater();
			// This menu supplies the edit_item and remove_item entries handled below.
			menuInflater.inflate(R.menu.pwd_gen_item_view_menu, menu);
			return true;
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			boolean yes = true;
			
			int id = item.getItemId();
			// The editor receives the same key under the same "rowId" extra name this screen was
			// opened with.
			if (id == R.id.edit_item) {
				Intent intent = new Intent(this, RouterType.class);
				intent.putExtra("rowId", key);
				startActivityForResult(intent,PASSWORD_ENTRY_UPDATE_CODE);
			}else if (id == R.id.remove_item) {
				onDelete();
			}else if(id == android.R.id.home){
				finish();
			} else{
				yes = super.onOptionsItemSelected(item);
			}
			return yes;
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// After a successful edit this screen closes rather than reloading, since onCreate is
			// the only place its views are filled.
			if (requestCode == PASSWORD_ENTRY_UPDATE_CODE && resultCode == Activity.RESULT_OK) {
				Toast.makeText(RouterTypeView.this, "Item Saved", Toast.LENGTH_SHORT).show();
			    finish();
			}
		}
		
		/**
		 * Asks for confirmation; only the positive button deletes anything.
		 */
		private void onDelete() {
			new AlertDialog.Builder(RouterTypeView.this)
			.setTitle("Delete entry")
			.setMessage(
					"Are you sure you want to delete this entry?")
			.setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// A fresh helper replaces the one created in onCreate before the two
							// deletes.
							databaseHelper = new PwdDatabaseHelper(RouterTypeView.this);
							// The router row goes by rowId and its summary row by reference, so
							// both the detail and the list entry disappear before the screen
							// closes.
							databaseHelper.removeItem(rowId + "", "pw_manager_router");
							databaseHelper.removeItem(reference + "", "pw_manager_items");
							Toast.makeText(RouterTypeView.this, "Item Removed", Toast.LENGTH_SHORT).show();
							// Closes without setting a result.
							finish();
						}
					})
			.setNegativeButton(android.R.string.no,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// do nothing
						}
					}).setIconAttribute(android.R.attr.alertDialogIcon).show();
		}
	
}
