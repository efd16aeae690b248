/*
 * Shows the NFC key slots to configure, chosen from Globals.devicesOwned as two sides of the band,
 * two sides of the ring, or all four. onCreate fills the devices list once and hands it to
 * NfcKeysAdapter for the devices_list ListView. Any exception while building the screen is logged
 * and swallowed, leaving the activity open in whatever state it had reached. Next opens
 * SetupNfcKeysRecorder, and the skip menu item clears the task and opens the home screen.
 */
package com.elnora.setup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.adapters.NfcKeysAdapter;
import com.elnora.homescreen.HomeScreenActivity;
import com.elnora.lycoslife.R;
import com.elnora.model.NfcKey;
import com.prilalia.utils.Globals;

import java.util.ArrayList;

/**
 * Configure the device keys from a list of hard-coded devices
 */
public class SetupNfcKeys extends ActionBarActivity
{
    /**
     * Tag for logging purposes
     */
    private static final String TAG = SetupBandProfile.class.getName();

    /**
     * List of devices keys
     */
    private final ArrayList<NfcKey> devices = new ArrayList<>();

    /**
     * The whole set-up is wrapped in one try block, so a failure partway through, for example a
     * missing view, stops the rest of set-up without closing the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.setup_nfc_keys);
            setTitle("");

            Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
            TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
            mTitle.setText(R.string.menu_device_setup);
            CommonUtils.setBoldFont(mTitle, this);
            setSupportActionBar(toolbar);


            TextView title = (TextView) findViewById(R.id.title);
            CommonUtils.setBoldFont(title, this);
            TextView instructions = (TextView) findViewById(R.id.instructions);
            CommonUtils.setRegularFont(instructions, this);

            // The switch matches on the exact string. "band" adds 2 entries, "ring" adds 2, and
            // any other value adds all 4.
            switch (Globals.devicesOwned)
            {
                case "band": //band
                    devices.add(new NfcKey("Elnora Band - Right side", "band", false));
                    devices.add(new NfcKey("Elnora Band - Left side", "band", false));
                    break;
                case "ring": //ring
                    devices.add(new NfcKey("Elnora Ring - V side", "ring", false));
                    devices.add(new NfcKey("Elnora Ring - Elnora side", "ring", false));
                    break;
                // The default branch covers "bandRing" and also every other value, including
                // "none" and "".
                default: //bandRing
                    devices.add(new NfcKey("Elnora Band - Right side", "band", false));
                    devices.add(new NfcKey("Elnora Band - Left side", "band", false));
                    devices.add(new NfcKey("Elnora Ring - V side", "ring", false));
                    devices.add(new NfcKey("Elnora Ring - Elnora side", "ring", false));
                    break;
            }

            final ListView list = (ListView) findViewById(R.id.devices_list);
            // The adapter receives this same list, so the entries it displays are the four or two
            // NfcKey objects created above, each starting with the flag false.
            NfcKeysAdapter adapter = new NfcKeysAdapter(this, 0, devices);
            list.setAdapter(adapter);
        }
        catch (Exception ex)
        {
            Log.e(TAG, ex.getMessage());
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_wizard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.skip_option_menu)
        {
            onSkip();
        }
        return super.onOptionsItemSelected(item);
    }

    private void onSkip()
    {
        Intent intent = new Intent(this, HomeScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Next always moves on to SetupNfcKeysRecorder, whatever the list shows, and does not finish
     * this activity, so Back returns here.
     */
    public void onNext(View v)
    {
        Intent intent = new Intent(this, SetupNfcKeysRecorder.class);
        startActivity(intent);
    }
}
