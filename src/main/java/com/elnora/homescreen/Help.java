/*
 * Shows an about screen: a toolbar with a back arrow, the installed app version, and a list whose
 * rows open web pages or other screens of the app. onCreate builds all of it. The row click
 * listener maps each list position to one destination, so the order of the help_items string array
 * must match the switch cases. The home arrow finishes the activity, and openTester starts the
 * notifications test screen.
 */
package com.elnora.homescreen;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.adapters.HelpAdapter;
import com.elnora.notifications.NotificationsTest;
import com.elnora.settings.RateUs;

public class Help extends ActionBarActivity {

    View dialogBandView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.elnora.lycoslife.R.layout.help);
        // Blanks the activity's default title so that only the toolbar's own title TextView, set
        // just below, shows text.
        setTitle("");
        Toolbar toolbar = (Toolbar) findViewById(com.elnora.lycoslife.R.id.tool_bar);

        TextView mTitle = (TextView) toolbar.findViewById(com.elnora.lycoslife.R.id.toolbar_title);
        mTitle.setText(com.elnora.lycoslife.R.string.title_about);

        CommonUtils.setBoldFont(mTitle, this);

        // The up arrow can be enabled on this toolbar only after it is installed as the support
        // action bar, so this call must come before getSupportActionBar().
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView version = (TextView) findViewById(com.elnora.lycoslife.R.id.version);
        CommonUtils.setRegularFont(version, this);

        PackageInfo pInfo = null;
        try {
            // Flag 0 asks the package manager for only the basic package info, which includes
            // versionName.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The label is the version_is string, a space, then versionName. For example, a prefix of
        // "Version" and versionName 1.2 give "Version 1.2".
        String whatsNew = getString(com.elnora.lycoslife.R.string.version_is) + " " + pInfo.versionName;
        if (whatsNew.isEmpty()) {
            whatsNew = "";
        }
        version.setText(whatsNew);


        final String[] items = getBaseContext().getResources().getStringArray(com.elnora.lycoslife.R.array.help_items);
        final ListView lv = (ListView) findViewById(com.elnora.lycoslife.R.id.listView);
        // Each row uses the help_item layout and shows one entry of items, so a row's list
        // position equals its array index.
        HelpAdapter adapter = new HelpAdapter(this, com.elnora.lycoslife.R.layout.help_item, items);


        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // Positions 0, 1, 3 and 4 open the URL held in a string resource through
                // ACTION_VIEW, so the system picks the app that handles it. Positions 2 and 5
                // start activities of this app, and any other position does nothing.
                switch (position) {
                    case 0:
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(com.elnora.lycoslife.R.string.our_tec)));
                        startActivity(browserIntent);

                        break;
                    case 1:

                        browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(com.elnora.lycoslife.R.string.project)));
                        startActivity(browserIntent);

                        break;

                    case 2:

                        Intent intentRateUs = new Intent(Help.this, RateUs.class);
                        startActivity(intentRateUs);

                        break;

                    case 3:
                        browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(com.elnora.lycoslife.R.string.terms)));
                        startActivity(browserIntent);

                        break;

                    case 4:
                        browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(com.elnora.lycoslife.R.string.privacy)));
                        startActivity(browserIntent);


                        break;
                    case 5:
                        Intent intent = new Intent(Help.this, AboutUs.class);
                        startActivity(intent);

                        break;
                }


            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;

        // The toolbar's up arrow arrives as android.R.id.home. Finishing returns to whatever
        // screen started this one, and returning true marks the item as handled. All other items
        // go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            retValue = true;
        } else {
            retValue = super.onOptionsItemSelected(item);
        }

        return retValue;
    }

    /**
     * The method is public, returns void and takes a single View, which is the signature a
     * layout's android:onClick attribute requires.
     */
    public void openTester(View view) {
        Intent intent = new Intent(Help.this, NotificationsTest.class);
        startActivity(intent);
    }

}
