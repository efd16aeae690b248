/*
 * Shows the password generator settings as a dialog, fills it from the first stored settings row,
 * and returns a generated password to the caller. The stored length sets the seek bar and the
 * stored flags check the four character-class boxes. The `length` field is shared: it is seeded
 * from storage and then overwritten by the seek bar listener. The Generate handler reads it
 * together with the checkbox states, calls PwdGenerator, and puts the result under "password" in
 * the result intent with RESULT_OK. Cancel, back or touching outside finishes with no result set.
 */
package com.elnora.passwordmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.prilalia.utils.PwdGenerator;

public class PwdGenSettingsAlert extends Activity {


    /**
     * Length handed to the generator. Generate uses whichever value was written last: the seed
     * from storage or the seek bar.
     */
    private int length = 1;
    /**
     * Character-class flags for the generator, set from the checkboxes only when Generate is
     * pressed.
     */
    private boolean symbols = false;
    private boolean lowercase = false;
    private boolean uppercase = false;
    private boolean digits = false;
    private CheckBox cbLowerCaseLetters, cbUpperCaseLetters, cbDigits, cbSymbols;
    private TextView textView;
    /**
     * Last generated password, sent back in the result intent.
     */
    private String passwordGenerated = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PwdDatabaseHelper databaseHelper = new PwdDatabaseHelper(this);
        // The cursor is read for its first row only and is closed once that row is read.
        Cursor cursor = databaseHelper.getPwGenSettings();

        // These zeros are kept when the cursor is null or empty, so every box starts unchecked and
        // the bar starts at 0 (shown as length 1).
        int lengthValue = 0;
        int lowerCaseValue = 0;
        int upperCaseValue = 0;
        int digitsValue = 0;
        int symbolsValue = 0;

        if(cursor != null && cursor.getCount() > 0){

            cursor.moveToFirst();
            // The column names must match the settings table, because each value is looked up by
            // name.
            lengthValue = cursor.getInt(cursor.getColumnIndex("length"));
            lowerCaseValue = cursor.getInt(cursor.getColumnIndex("lowercase"));
            upperCaseValue = cursor.getInt(cursor.getColumnIndex("uppercase"));
            digitsValue = cursor.getInt(cursor.getColumnIndex("digits"));
            symbolsValue = cursor.getInt(cursor.getColumnIndex("symbols"));

        }
        if(cursor != null){
            cursor.close();
        }
        // Taken from the stored value, with a stored 0 turned into 1 as the seek bar shows it.
        length = lengthValue == 0 ? 1 : lengthValue;
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this, 3);

        builder.setTitle(R.string.generate_pass);

        // Generate reads the checkboxes at click time, so a box ticked in the dialog counts even
        // if it was unchecked in storage.
        builder.setPositiveButton(R.string.generate, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if(cbLowerCaseLetters.isChecked())
                    lowercase = true;

                if(cbUpperCaseLetters.isChecked())
                    uppercase = true;

                if(cbDigits.isChecked())
                    digits = true;

                if(cbSymbols.isChecked())
                    symbols = true;

                PwdGenerator generator = new PwdGenerator();
                // Arguments go in the order lowercase, uppercase, symbols, digits, length, which
                // differs from the field order; it must match generatePassword's parameter order.
                passwordGenerated = generator.generatePassword(lowercase, uppercase, symbols, digits, length);

                // The starting intent is reused as the result intent; the caller reads the
                // "password" extra in its onActivityResult.
                Intent intentBack = getIntent();
                intentBack.putExtra("password", passwordGenerated);
                setResult(Activity.RESULT_OK, intentBack);
                finish();

            }
        })

                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishing without setResult gives the caller the default
                        // RESULT_CANCELED, so its password field stays unchanged.
                        finish();

                    }
                });

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.password_global_gen, null);

        TextView labelInstructions = (TextView) view.findViewById(R.id.instructions);
        labelInstructions.setVisibility(View.GONE);
        // The settings screen's close button (onGeneratePwd) has no handler in this dialog.
        view.findViewById(R.id.generatePwdlBtn_view).setVisibility(View.GONE);

        SeekBar lengthBar = (SeekBar) view.findViewById(R.id.seekBar1);
        // Gets the raw stored value. A stored 0 puts the bar at 0 while `length` is already 1.
        lengthBar.setProgress(lengthValue);

        cbLowerCaseLetters = (CheckBox)view.findViewById(R.id.checkbox_lowercase);
        cbUpperCaseLetters = (CheckBox)view.findViewById(R.id.checkbox_uppercase);
        cbDigits = (CheckBox)view.findViewById(R.id.checkbox_digits);
        cbSymbols = (CheckBox)view.findViewById(R.id.checkbox_symbols);

        // A box is checked only when its stored value is exactly 1; any other value leaves it
        // unchecked.
        if(lowerCaseValue==1){
        	cbLowerCaseLetters.setChecked(true);
        }
		if(upperCaseValue==1){
			cbUpperCaseLetters.setChecked(true);
        }
		if(digitsValue==1){
			cbDigits.setChecked(true);
        }
		if(symbolsValue==1){
			cbSymbols.setChecked(true);
        }



        textView = (TextView) view.findViewById(R.id.textView1);

        // Mirrors the 0-to-1 rule for the label. For example, a stored length of 0 shows the text
        // followed by "1".
        if(lengthBar.getProgress()==0){
        	textView.setText(getResources().getString(R.string.pass_lenght)+" "+"1");
        }else{
        	textView.setText(getResources().getString(R.string.pass_lenght)+" "+lengthBar.getProgress());
        }
        // The listener is attached after setProgress, so that first call never reaches it; this is
        // why `length` had to be seeded earlier.
        lengthBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

            public void onProgressChanged(SeekBar seeker, int progress, boolean fromUser) {
            	
            	// Progress 0 is treated as length 1. Progress 12, for example, sets length 12 and
            	// the label shows 12.
            	if(seeker.getProgress()==0){
            		length = 1;
            		textView.setText(getResources().getString(R.string.pass_lenght)+" "+"1");
                }else{
                	length = progress;
                	textView.setText(getResources().getString(R.string.pass_lenght)+" "+seeker.getProgress());
                }
            	
            }
            public void onStartTrackingTouch(SeekBar seeker) {
               //not used
            }
            // Repeats the label update when the drag ends; `length` is left to onProgressChanged.
            public void onStopTrackingTouch(SeekBar seeker) {

            	if(seeker.getProgress()==0){
                	textView.setText(getResources().getString(R.string.pass_lenght)+" "+"1");
                }else{
                	textView.setText(getResources().getString(R.string.pass_lenght)+" "+seeker.getProgress());
                }
				
            }
        });

        builder.setView(view);

        final AlertDialog alert = builder.create();
        alert.show();
        // The cancel listener catches back or an outside touch and finishes the activity, so the
        // empty activity behind the dialog is not left open.
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
    }
}
