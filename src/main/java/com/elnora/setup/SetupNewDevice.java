/*
 * Setup step where the user says which devices they own: both band and ring, the band, the ring,
 * or none. The choice lives in Globals.devicesOwned and is also saved under "deviceSelected" in
 * the "MyPrefsFile" preferences. onCreate restores it from preferences, seeding "bandRing" the
 * first time, and then lets the four Globals flags written by an earlier onNext override the
 * highlight, the layouts and the saved value. deviceSelection toggles the tapped button and clears
 * the other three, and onNext turns devicesOwned into the next activity, SetupBandParingActivity
 * for "bandRing" and "band" or SetupBandPinActivity for "ring" and "none". The skip menu item
 * leaves the setup steps for the home screen.
 */
package com.elnora.setup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.homescreen.HomeScreenActivity;
import com.elnora.lycoslife.R;
import com.prilalia.utils.Globals;

/**
 * This activity lets the user choose between different options regarding what devices does the
 * user owns
 */
public class SetupNewDevice extends ActionBarActivity
{
    /**
     * Four mutually exclusive choice buttons; every selection path resets the other three to their
     * plain background and to not selected.
     */
    private ImageButton bandRing;
    private ImageButton band;
    private ImageButton ring;
    private ImageButton none;
    /**
     * Picture of the chosen devices, shown inside handLayout; it is hidden when "none" is chosen.
     */
    private ImageView hand;
    /**
     * Purchase panel, shown only for the "none" choice, while handLayout takes its place for the
     * other three choices.
     */
    private LinearLayout buyLayout;
    private LinearLayout handLayout;
    private SharedPreferences settings;
    /**
     * Reassigned from settings.edit() before each write; each write stores one key and applies it
     * asynchronously.
     */
    private SharedPreferences.Editor editor;
    /**
     * Preference file name passed to getSharedPreferences; it holds the "deviceSelected" key read
     * and written throughout this class.
     */
    private static final String PREFS_NAME = "MyPrefsFile";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set before any view is built, so the flag is already true while the rest of onCreate
        // runs.
        Globals.isOnWizard = true;

        setContentView(R.layout.setup_new_device);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.setup_new_devices);
        CommonUtils.setBoldFont(mTitle, this);
        setTitle("");
        setSupportActionBar(toolbar);

        //assign the identifiers
        bandRing = (ImageButton) findViewById(R.id.band_ring);
        band = (ImageButton) findViewById(R.id.band);
        ring = (ImageButton) findViewById(R.id.ring);
        none = (ImageButton) findViewById(R.id.none);
        hand = (ImageView) findViewById(R.id.hand);
        buyLayout = (LinearLayout) findViewById(R.id.buy_layout);
        handLayout = (LinearLayout) findViewById(R.id.hand_layout);
        buyLayout.setBackgroundResource(R.drawable.buy_elnora);

        settings = getSharedPreferences(PREFS_NAME, 0); // 0 - for private mode
        // "empty" is a sentinel default that only appears when nothing was ever saved, so it can
        // be told apart from the four real choices.
        String deviceSelected = settings.getString("deviceSelected", "empty");

        Log.i("TAG","device selected from setup: " + deviceSelected);

        TextView setup_device = (TextView) findViewById(R.id.setup_device);
        CommonUtils.setBoldFont(setup_device, this);
        TextView choose = (TextView) findViewById(R.id.choose);
        CommonUtils.setRegularFont(choose, this);
        Button nextButton = (Button) findViewById(R.id.nextButton);
        CommonUtils.setRegularFont(nextButton, this);
        Button goStore = (Button) findViewById(R.id.goStore);
        CommonUtils.setRegularFont(goStore, this);
        TextView devices = (TextView) findViewById(R.id.devices);
        CommonUtils.setRegularFont(devices, this);
        TextView nonee = (TextView) findViewById(R.id.nonee);
        CommonUtils.setRegularFont(nonee, this);
        TextView two = (TextView) findViewById(R.id.two);
        CommonUtils.setRegularFont(two, this);

        // First launch: the band-and-ring choice is written as the default, so onNext works even
        // if the user never taps a button.
        if (deviceSelected.equals("empty"))
        {
            editor = settings.edit();
            editor.putString("deviceSelected", "bandRing");
            editor.apply();
            deviceSelected = "bandRing";
        }
        // Seeding devicesOwned from the saved value means Next proceeds with the previous choice
        // without any new tap.
        Globals.devicesOwned = deviceSelected;

        Log.i("ElnoraLife","device selected " + deviceSelected);


        // This chain only swaps the background and never calls setSelected, so the highlighted
        // button still reports not selected. For example, with "band" saved, the first tap on band
        // flips isSelected from false to true and takes the selected path, so the button stays
        // highlighted instead of being cleared. Visibility of the two layouts is left as the
        // layout file declares it.
        if (deviceSelected.isEmpty())
        {
            bandRing.setBackgroundResource(R.drawable.bandring_btn_selected);
        }
        else if (deviceSelected.equals("bandRing"))
        {
            bandRing.setBackgroundResource(R.drawable.bandring_btn_selected);
        }
        else if (deviceSelected.equals("band"))
        {
            band.setBackgroundResource(R.drawable.band_btn_selected);
        }
        else if (deviceSelected.equals("ring"))
        {
            ring.setBackgroundResource(R.drawable.ring_btn_selected);
        }
        else if (deviceSelected.equals("none"))
        {
            none.setBackgroundResource(R.drawable.none_btn_selected);
        }

        //load the latest state of selectors using the globals variable

        if (Globals.bandRing)
        {
            Globals.devicesOwned = "bandRing";
            buyLayout.setVisibility(View.GONE);
            handLayout.setVisibility(View.VISIBLE);
            hand.setVisibility(View.VISIBLE);
            bandRing.setBackgroundResource(R.drawable.bandring_btn_selected);
            band.setBackgroundResource(R.drawable.band_btn);
            band.setSelected(false);
            ring.setBackgroundResource(R.drawable.ring_btn);
            ring.setSelected(false);
            none.setBackgroundResource(R.drawable.none_btn);
            none.setSelected(false);
            // The drawable is resolved by its full "package:type/name" string at run time rather
            // than through an R constant, so the lookup depends on the package name written here.
            int id = getResources().getIdentifier("com.elnora.lycoslife:drawable/hand_band_ring", null, null);
            hand.setImageResource(id);
            editor = settings.edit();
            editor.putString("deviceSelected", "bandRing");
            editor.apply();
        }
        if (Globals.band)
        {
            Globals.devicesOwned = "band";
            buyLayout.setVisibility(View.GONE);
            handLayout.setVisibility(View.VISIBLE);
            hand.setVisibility(View.VISIBLE);
            band.setBackgroundResource(R.drawable.band_btn_selected);
            bandRing.setBackgroundResource(R.drawable.bandring_btn);
            bandRing.setSelected(false);
            ring.setBackgroundResource(R.drawable.ring_btn);
            ring.setSelected(false);
            none.setBackgroundResource(R.drawable.none_btn);
            none.setSelected(false);
            int id = getResources().getIdentifier("com.elnora.lycoslife:drawable/hand_band", null, null);
            hand.setImageResource(id);
            editor = settings.edit();
            editor.putString("deviceSelected", "band");
            editor.apply();
        }
        if (Globals.ring)
        {
            Globals.devicesOwned = "ring";
            buyLayout.setVisibility(View.GONE);
            handLayout.setVisibility(View.VISIBLE);
            hand.setVisibility(View.VISIBLE);
            ring.setBackgroundResource(R.drawable.ring_btn_selected);
            band.setBackgroundResource(R.drawable.band_btn);
            band.setSelected(false);
            bandRing.setBackgroundResource(R.drawable.bandring_btn);
            bandRing.setSelected(false);
            none.setBackgroundResource(R.drawable.none_btn);
            none.setSelected(false);
            int id = getResources().getIdentifier("com.elnora.lycoslife:drawable/hand_ring", null, null);
            hand.setImageResource(id);
            editor = settings.edit();
            editor.putString("deviceSelected", "ring");
            editor.apply();
        }
        // The "none" state swaps the layouts the other way: the purchase panel becomes visible,
        // and the hand picture and its layout are set to GONE.
        if (Globals.none)
        {
            Globals.devicesOwned = "none";
            buyLayout.setVisibility(View.VISIBLE);
            handLayout.setVisibility(View.GONE);
            hand.setVisibility(View.GONE);
            none.setBackgroundResource(R.drawable.none_btn_selected);
            ring.setBackgroundResource(R.drawable.ring_btn);
            ring.setSelected(false);
            band.setBackgroundResource(R.drawable.band_btn);
            band.setSelected(false);
            bandRing.setBackgroundResource(R.drawable.bandring_btn);
            bandRing.setSelected(false);
            int id = getResources().getIdentifier("com.elnora.lycoslife:drawable/buy_elnora", null, null);
            hand.setImageResource(id);
            editor = settings.edit();
            editor.putString("deviceSelected", "none");
            editor.apply();

        }
    }

    /**
     * This method gets called when a device icon is selected
     *
     * @param view selected device button view
     */
    public void deviceSelection(View view)
    {
        // Each button's id is matched by an independent if; only the block matching the tapped
        // view runs, because the four ids are distinct.
        int ID = view.getId();
        if (ID == R.id.band_ring)
        {
            // Tapping toggles the button: a second tap on the highlighted button deselects it
            // instead of keeping the choice.
            bandRing.setSelected(!bandRing.isSelected());
            if (bandRing.isSelected())
            {
                Globals.devicesOwned = "bandRing";
                buyLayout.setVisibility(View.GONE);
                handLayout.setVisibility(View.VISIBLE);
                hand.setVisibility(View.VISIBLE);
                bandRing.setBackgroundResource(R.drawable.bandring_btn_selected);
                band.setBackgroundResource(R.drawable.band_btn);
                band.setSelected(false);
                ring.setBackgroundResource(R.drawable.ring_btn);
                ring.setSelected(false);
                none.setBackgroundResource(R.drawable.none_btn);
                none.setSelected(false);
                int id = getResources().getIdentifier("com.elnora.lycoslife:drawable/hand_band_ring", null, null);
                hand.setImageResource(id);
                editor = settings.edit();
                editor.putString("deviceSelected", "bandRing");
                editor.apply();
            }
            else
            {
                bandRing.setBackgroundResource(R.drawable.bandring_btn);
                // Deselecting clears devicesOwned to "", which onNext rejects with the choose_one
                // toast. The saved preference is not touched, so the previous choice is restored
                // the next time onCreate runs.
                Globals.devicesOwned = "";
            }
        }
        if (ID == R.id.band)
        {
            band.setSelected(!band.isSelected());
            if (band.isSelected())
            {
                Globals.devicesOwned = "band";
                buyLayout.setVisibility(View.GONE);
                handLayout.setVisibility(View.VISIBLE);
                hand.setVisibility(View.VISIBLE);
                band.setBackgroundResource(R.drawable.band_btn_selected);
                bandRing.setBackgroundResource(R.drawable.bandring_btn);
                bandRing.setSelected(false);
                ring.setBackgroundResource(R.drawable.ring_btn);
                ring.setSelected(false);
                none.setBackgroundResource(R.drawable.none_btn);
                none.setSelected(false);
                int id = getResources().getIdentifier("com.elnora.lycoslife:drawable/hand_band", null, null);
                hand.setImageResource(id);
                editor = settings.edit();
                editor.putString("deviceSelected", "band");
                editor.apply();
            }
            else
            {
                band.setBackgroundResource(R.drawable.band_btn);
                Globals.devicesOwned = "";
            }
        }
        if (ID == R.id.ring)
        {
            ring.setSelected(!ring.isSelected());
            if (ring.isSelected())
            {
                Globals.devicesOwned = "ring";
                buyLayout.setVisibility(View.GONE);
                handLayout.setVisibility(View.VISIBLE);
                hand.setVisibility(View.VISIBLE);
                ring.setBackgroundResource(R.drawable.ring_btn_selected);
                band.setBackgroundResource(R.drawable.band_btn);
                band.setSelected(false);
                bandRing.setBackgroundResource(R.drawable.bandring_btn);
                bandRing.setSelected(false);
                none.setBackgroundResource(R.drawable.none_btn);
                none.setSelected(false);
                int id = getResources().getIdentifier("com.elnora.lycoslife:drawable/hand_ring", null, null);
                hand.setImageResource(id);
                editor = settings.edit();
                editor.putString("deviceSelected", "ring");
                editor.apply();
            }
            else
            {
                ring.setBackgroundResource(R.drawable.ring_btn);
                Globals.devicesOwned = "";
            }
        }
        // "none" mirrors the other three branches but shows the purchase panel and hides the hand
        // picture.
        if (ID == R.id.none)
        {
            none.setSelected(!none.isSelected());
            if (none.isSelected())
            {
                Globals.devicesOwned = "none";
                buyLayout.setVisibility(View.VISIBLE);
                handLayout.setVisibility(View.GONE);
                hand.setVisibility(View.GONE);
                none.setBackgroundResource(R.drawable.none_btn_selected);
                ring.setBackgroundResource(R.drawable.ring_btn);
                ring.setSelected(false);
                band.setBackgroundResource(R.drawable.band_btn);
                band.setSelected(false);
                bandRing.setBackgroundResource(R.drawable.bandring_btn);
                bandRing.setSelected(false);
                int id = getResources().getIdentifier("com.elnora.lycoslife:drawable/buy_elnora", null, null);
                hand.setImageResource(id);
                editor = settings.edit();
                editor.putString("deviceSelected", "none");
                editor.apply();
            }
            else
            {
                none.setBackgroundResource(R.drawable.none_btn);
                Globals.devicesOwned = "";
            }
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

        // Only the skip item is acted on; the call to super still runs for every item.
        if (item.getItemId() == R.id.skip_option_menu)
        {
            onSkip();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * When the user selects "SKIP", the application is going to the homeScreen activity
     */
    private void onSkip()
    {
        // NEW_TASK with CLEAR_TASK removes this activity and everything under it, so Back from the
        // home screen leaves the app instead of reopening setup.
        Intent intent = new Intent(this, HomeScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Opens the fixed store address in whatever app handles ACTION_VIEW for that URI, normally a
     * browser.
     */
    public void goStore(View view)
    {
        Uri uriUrl = Uri.parse("http://www.devicestore.example/");
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }

    /**
     * Sends the user to the correct activity based on the application current configuration
     *
     * @param v next button
     */
    public void onNext(View v)
    {
        // The intent stays null when devicesOwned holds a value other than the four known strings;
        // in that case the press does nothing.
        Intent intent = null;
        // An empty value can only come from deselecting a button; the initial seed guarantees a
        // value otherwise.
        if (Globals.devicesOwned.isEmpty())
        {
            Toast.makeText(this, R.string.choose_one, Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Exactly one of the four flags is set to true, and onCreate reads them back to
            // restore this choice when the screen is built again.
            if (Globals.devicesOwned.equals("bandRing"))
            {
                intent = new Intent(this, SetupBandParingActivity.class);
                Globals.bandRing = true;
                Globals.band = false;
                Globals.ring = false;
                Globals.none = false;
            }

            if (Globals.devicesOwned.equals("band"))
            {
                intent = new Intent(this, SetupBandParingActivity.class);
                Globals.bandRing = false;
                Globals.band = true;
                Globals.ring = false;
                Globals.none = false;
            }

            if (Globals.devicesOwned.equals("ring"))
            {
                // The ring and the "none" choice skip pairing and go straight to the PIN step;
                // only choices that include the band go through SetupBandParingActivity.
                intent = new Intent(this, SetupBandPinActivity.class);
                Globals.bandRing = false;
                Globals.band = false;
                Globals.ring = true;
                Globals.none = false;
            }

            if (Globals.devicesOwned.equals("none"))
            {
                intent = new Intent(this, SetupBandPinActivity.class);
                Globals.bandRing = false;
                Globals.band = false;
                Globals.ring = false;
                Globals.none = true;
            }

            // The choice is not written to preferences here, because deviceSelection and onCreate
            // have already stored it.
            if (intent != null)
            {
                Log.i("TAG", "about to send to start activity");
                startActivity(intent);
            }
        }
    }
}
