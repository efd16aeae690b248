/*
 * Shows a help screen built on the same layout as the about screen: a titled toolbar with a back
 * arrow, the installed version, and a list of support options from the helpact_items array. Row
 * positions 0 to 2 open an FAQ page, an email composer or a ticket page, so the array order must
 * match the switch cases. The home arrow finishes the activity, and openTester starts the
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

public class HelpActivity extends ActionBarActivity {

    View dialogBandView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.elnora.lycoslife.R.layout.help);
        setTitle("");
        Toolbar toolbar = (Toolbar) findViewById(com.elnora.lycoslife.R.id.tool_bar);

        TextView mTitle = (TextView) toolbar.findViewById(com.elnora.lycoslife.R.id.toolbar_title);
        // Only this title differs from the about screen's setup. The layout, fonts and version
        // label are built the same way.
        mTitle.setText(com.elnora.lycoslife.R.string.title_help);

        CommonUtils.setBoldFont(mTitle, this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView version = (TextView) findViewById(com.elnora.lycoslife.R.id.version);
        CommonUtils.setRegularFont(version, this);

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The label is version_is, a space, then the package's versionName. For example, "Version"
        // and 2.0 give "Version 2.0".
        String whatsNew = getString(com.elnora.lycoslife.R.string.version_is) + " " + pInfo.versionName;
        if (whatsNew.isEmpty()) {
            whatsNew = "";
        }
        version.setText(whatsNew);


        final String[] items = getBaseContext().getResources().getStringArray(com.elnora.lycoslife.R.array.helpact_items);
        final ListView lv = (ListView) findViewById(com.elnora.lycoslife.R.id.listView);
        HelpAdapter adapter = new HelpAdapter(this, com.elnora.lycoslife.R.layout.help_item, items);


        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // Any position other than 0, 1 or 2 falls through the switch and does nothing.
                switch (position) {

                    case 0:
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(com.elnora.lycoslife.R.string.faq)));
                        startActivity(browserIntent);
                        break;


                    case 1:

                        // ACTION_SENDTO with a mailto URI limits the handlers to email apps.
                        // Uri.fromParts places the address as the scheme-specific part, and the
                        // subject is prefilled as Help.
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto","support@mail.example", null));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Help");
                        // Wrapping the intent in a chooser makes the system ask which email app to
                        // use each time instead of using a saved default.
                        startActivity(Intent.createChooser(emailIntent, "Send email..."));

                        break;


                    case 2:

                        browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(com.elnora.lycoslife.R.string.submit_tkt)));
                        startActivity(browserIntent);
                        break;
                }


            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;

        // The up arrow is reported as android.R.id.home. finish() closes this screen and returning
        // true consumes the event, while other items get the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            retValue = true;
        } else {
            retValue = super.onOptionsItemSelected(item);
        }

        return retValue;
    }

    public void openTester(View view) {
        Intent intent = new Intent(HelpActivity.this, NotificationsTest.class);
        startActivity(intent);
    }
}
