/*
 * Binds one switch to the save_data column of the nfc_settings table. The first row is read at
 * creation and the switch starts on only when the value is 1. Each toggle at once writes "1" or
 * "0" through updateItem with id 1; there is no separate save step.
 */
package com.elnora.settings;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;

public class NFCSettings extends ActionBarActivity {

    private PwdDatabaseHelper databaseHelper;
    /**
     * Starts false and becomes true only when the stored value is exactly 1, so 0 or any other
     * number shows the switch off.
     */
    private Boolean isChecked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.nfc_title_settings);
        setContentView(R.layout.nfc_settings);

        // Set up top toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        databaseHelper  = new PwdDatabaseHelper(this);

        Switch saveNFC = (Switch)findViewById(R.id.save_nfc_switch);
        Cursor settings = databaseHelper.selectEverything("nfc_settings");
        settings.moveToFirst();
        int saveFromDb = settings.getInt(settings.getColumnIndex("save_data"));
        settings.close();

        if(saveFromDb == 1){
            isChecked = true;
        }

        saveNFC.setChecked(isChecked);

        saveNFC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The listener's isChecked argument hides the field of the same name; only the
                // argument, the new switch state, decides what is written.
                if(isChecked){
                    databaseHelper.updateItem(1, "nfc_settings", "save_data", "1");
                }
                else{
                    databaseHelper.updateItem(1, "nfc_settings", "save_data", "0");
                }
            }

        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:  // finish Activity on effect
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
