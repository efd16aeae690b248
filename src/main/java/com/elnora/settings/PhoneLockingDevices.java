/*
 * Lists the NFC devices saved in the nfc_devices table, each with its name, device id and a
 * lock_phone flag, through DevicesNFCUnlockListAdapter. All rows are read once in onCreate into
 * the devices list, which then backs the adapter. The toolbar's up arrow closes the screen.
 */
package com.elnora.settings;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.NfcUnlocker;
import com.elnora.model.PwdDatabaseHelper;

import java.util.ArrayList;

public class PhoneLockingDevices extends ActionBarActivity {

    /**
     * Filled only in onCreate and handed to the adapter, which displays this same list.
     */
    private final ArrayList<NfcUnlocker> devices = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhoneLockingDevices.this.setTitle("");
        setContentView(R.layout.phone_locking_devices);


        Toolbar toolbar;
        toolbar = (Toolbar)findViewById(R.id.tool_bar);

        TextView mTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);

        mTitle.setText(R.string.nfc_unlocking_devices);
        CommonUtils.setBoldFont(mTitle,PhoneLockingDevices.this);

        PhoneLockingDevices.this.setSupportActionBar(toolbar);
        PhoneLockingDevices.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        PwdDatabaseHelper pwdDatabaseHelper=  new PwdDatabaseHelper(this);

        Cursor nfcWhoUnblock = pwdDatabaseHelper.selectEverything("nfc_devices");

        // On an empty table the cursor starts after the last row, so the loop is skipped and the
        // list is shown empty.
        nfcWhoUnblock.moveToFirst();

        while (!nfcWhoUnblock.isAfterLast()) {

            int columnIndex = nfcWhoUnblock.getColumnIndex("_id");
            int id  = nfcWhoUnblock.getInt(columnIndex);

            columnIndex = nfcWhoUnblock.getColumnIndex("device_name");
            String name = nfcWhoUnblock.getString(columnIndex);

            columnIndex = nfcWhoUnblock.getColumnIndex("device_id");
            String deviceId = nfcWhoUnblock.getString(columnIndex);

            columnIndex = nfcWhoUnblock.getColumnIndex("lock_phone");
            boolean status = false;
            String statusCheck  = nfcWhoUnblock.getString(columnIndex);

            // lock_phone is stored as text and only exactly "1" means true; a null value would
            // throw here.
            if(statusCheck.equals("1")){
                status = true;
            }

            NfcUnlocker nfcUnlocker = new NfcUnlocker(id,name,deviceId,status);
            devices.add(nfcUnlocker);

            nfcWhoUnblock.moveToNext();
        }
        nfcWhoUnblock.close();

            ListView list = (ListView) findViewById(R.id.nfc_lock_list);
            // The adapter class has no import, so it lives in this same package.
            DevicesNFCUnlockListAdapter nfcUnlockAdapter=new DevicesNFCUnlockListAdapter(this,0,devices);
            list.setAdapter(nfcUnlockAdapter);


            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

            }

        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled on the toolbar in onCreate; finishing returns
        // to whichever activity opened this one.
        switch (item.getItemId()) { 
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
