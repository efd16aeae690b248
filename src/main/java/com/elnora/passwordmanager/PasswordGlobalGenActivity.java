/*
 * Settings screen for the password generator, with a length slider and four checkboxes for
 * lowercase, uppercase, digits and symbols. onCreate reads the first row of the settings cursor,
 * seeds the slider and boxes from it, and installs a listener that keeps the length label at 1 or
 * more. Nothing is written until the change_pwd_gen_settings menu item is chosen. That item writes
 * all five settings back and closes the screen, unless no box is checked; in that case lowercase
 * is switched on and the screen stays open.
 */
package com.elnora.passwordmanager;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;

/*
 * Tela de configuração do gerador de senhas
 */
public class PasswordGlobalGenActivity extends ActionBarActivity {
	/**
	 * Created in onCreate; the menu handler uses it for every settings write.
	 */
	private PwdDatabaseHelper databaseHelper;

	private Button generatePwdlBtn_view;
	private Button showBtn_view;
	private EditText generated_pwd;
	private TextView textView;
	
	/**
	 * Follows the slider, with progress 0 raised to 1.
	 */
	private int length=1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.password_global_gen);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);

        mTitle.setText(R.string.phone_security);
        
        
        CommonUtils.setBoldFont(mTitle, this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
       
        this.setTitle( "" );
		
		this.databaseHelper = new PwdDatabaseHelper( this );
		Cursor pwGenSettings = databaseHelper.getPwGenSettings();

		// Setup view
		TextView instructions= (TextView) findViewById( R.id.instructions);
		Typeface layoutFont = Typeface.createFromAsset( getAssets(), "ProximaNovaFont/ProximaNova-Light.otf" );                    
		instructions.setTypeface( layoutFont );
		
		TextView lowercase= (TextView) findViewById( R.id.lowercase);
		CommonUtils.setRegularFont(lowercase, this);
		TextView uppercase= (TextView) findViewById( R.id.uppercase);
		CommonUtils.setRegularFont(uppercase, this);
		TextView digits= (TextView) findViewById( R.id.digits);
		CommonUtils.setRegularFont(digits, this);
		TextView symbols= (TextView) findViewById( R.id.symbols);
		CommonUtils.setRegularFont(symbols, this);
		
		this.textView = (TextView) findViewById(R.id.textView1);
		CommonUtils.setRegularFont(textView, this);
		// Defaults used when the settings cursor is null or empty: length 0 and every flag 0.
		int passwordSize=0;
		int lowercaseInt =0;
		int uppercaseInt=0;
		int digitsInt=0;
		int symbolsInt=0;

		// Columns are looked up by name, so the order of columns in the settings table does not
		// matter here.
		if ( pwGenSettings != null && pwGenSettings.getCount() > 0) {
			pwGenSettings.moveToFirst();
			passwordSize = pwGenSettings.getInt(pwGenSettings.getColumnIndex( "length" ) );
			lowercaseInt = pwGenSettings.getInt(pwGenSettings.getColumnIndex( "lowercase" ) );
			uppercaseInt = pwGenSettings.getInt(pwGenSettings.getColumnIndex( "uppercase" ) );
			digitsInt = pwGenSettings.getInt(pwGenSettings.getColumnIndex( "digits" ) );
			symbolsInt = pwGenSettings.getInt(pwGenSettings.getColumnIndex( "symbols" ) );
		}
		// Closed as soon as the five values are copied into locals; nothing later reads the
		// cursor.
		if ( pwGenSettings != null ) {
			pwGenSettings.close();
		}
		SeekBar seekBar1 = (SeekBar) findViewById(R.id.seekBar1);

		// Set before the listener below is attached, so this initial value does not pass through
		// onProgressChanged.
		seekBar1.setProgress(passwordSize);
		CheckBox cbLowerCaseLetters = (CheckBox) findViewById( R.id.checkbox_lowercase );
		CheckBox cbUpperCaseLetters = (CheckBox) findViewById( R.id.checkbox_uppercase );
		CheckBox cbDigits = (CheckBox) findViewById( R.id.checkbox_digits );
		CheckBox cbSymbols = (CheckBox) findViewById( R.id.checkbox_symbols );
		// Only a stored 1 checks a box; any other value leaves the box in its layout state.
		if ( lowercaseInt == 1 ) {
			cbLowerCaseLetters.setChecked(true);
		}
		if ( uppercaseInt == 1 ) {
			cbUpperCaseLetters.setChecked(true);
		}
		if ( digitsInt == 1 ) {
			cbDigits.setChecked(true);
		}
		if ( symbolsInt == 1 ) {
			cbSymbols.setChecked(true);
		}
		
		this.textView = (TextView) findViewById(R.id.textView1);
		// The label is the pass_lenght string, a space, then the number.
		this.textView.setText(getResources().getString(R.string.pass_lenght)+" "+seekBar1.getProgress());
		
		seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
    		
    		
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Repeats the label rule on release: progress 0 shows 1, and progress 12 shows 12.
				if(seekBar.getProgress()==0){
					textView.setText(getResources().getString(R.string.pass_lenght)+" "+(1));
				}else{
					textView.setText(getResources().getString(R.string.pass_lenght)+" "+(seekBar.getProgress()));
				}

				
			}
					
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Runs on every change, including ones made in code after this point; for example,
				// progress 0 sets length to 1 and the label to 1, while progress 8 sets both to 8.
				if(seekBar.getProgress()==0){
					
					length=1;
					textView.setText(getResources().getString(R.string.pass_lenght)+" "+(1));
				}else{
					
					
					
					length=progress;
					textView.setText(getResources().getString(R.string.pass_lenght)+" "+(seekBar.getProgress()));
				}
				
			
			}
		});

	
		
	
	}

	
	/**
	 * Its View parameter matches the click-handler signature; it only closes the screen without
	 * saving.
	 */
	public void onGeneratePwd( View view ) {
		finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		switch ( id ) {
			// Leaves without writing anything, so unsaved slider or checkbox changes are dropped.
			case android.R.id.home:
				finish();
			break;
			case R.id.change_pwd_gen_settings:
				
				// Becomes true if at least one character set is checked.
				boolean change = false;
				
				// 1 if the character set is enabled, 0 otherwise
				SeekBar seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
				CheckBox cbLowerCaseLetters = (CheckBox) findViewById( R.id.checkbox_lowercase );
				CheckBox cbUpperCaseLetters = (CheckBox) findViewById( R.id.checkbox_uppercase );
				CheckBox cbDigits = (CheckBox) findViewById( R.id.checkbox_digits );
				CheckBox cbSymbols = (CheckBox) findViewById( R.id.checkbox_symbols );
				
				// Update values database
				if ( cbLowerCaseLetters.isChecked() ) {
					// Each branch writes either 1 or 0, so all four flags are rewritten on every
					// save.
					databaseHelper.updatePwGenSettings( "lowercase", 1 );
					change = true;
				}
				else { 
					databaseHelper.updatePwGenSettings( "lowercase", 0 );
				}
				if ( cbUpperCaseLetters.isChecked() ) {
					change = true;
					databaseHelper.updatePwGenSettings( "uppercase", 1 );
				}
				else {
					databaseHelper.updatePwGenSettings( "uppercase", 0 );
				}
				if ( cbDigits.isChecked() ) {
					change = true;
					databaseHelper.updatePwGenSettings( "digits", 1 );
				}
				else {
					databaseHelper.updatePwGenSettings( "digits", 0 );
				}
				if ( cbSymbols.isChecked() ) {
					change = true;
					databaseHelper.updatePwGenSettings( "symbols", 1 );
				}
				else {
					databaseHelper.updatePwGenSettings( "symbols", 0 );
				}
	
				// Stores the progress, with 0 saved as 1 to match the label.
				databaseHelper.updatePwGenSettings( "length", Math.max( 1, seekBar1.getProgress() ) );
				// Example: all four boxes unchecked leaves change false, so the screen stays open,
				// the toast shows, and lowercase is forced on. The length has already been saved
				// by then.
				if ( change ) {
					finish();
				}
				else { 
					Toast.makeText( this , R.string.pass_check, Toast.LENGTH_SHORT ).show();
					// Writes lowercase to the database and the checkbox together, so the stored
					// flags and the screen agree.
					databaseHelper.updatePwGenSettings( "lowercase", 1 );
					cbLowerCaseLetters.setChecked( true );
				}
			break;
			default:
				// Items not handled here go to the default handling, and its result is returned
				// directly.
				return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pwd_gen_menu, menu);
		return true;
	}
}
