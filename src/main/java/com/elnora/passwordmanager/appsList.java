/*
 * Lists the installed apps except this one, sorted by label without regard to case, and returns
 * the tapped app to the caller. One sorted list feeds both the adapter and the click listener, so
 * a row's position picks the same ApplicationInfo in both.
 */
package com.elnora.passwordmanager;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picks an installed app for an app login. Returns RESULT_OK with the extras "appName" (its label)
 * and "appPkg" (its package name) to AppType.
 */
public class appsList extends ActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_nfc_activity);
        setTitle("");
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.app);
        CommonUtils.setBoldFont(mTitle, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final PackageManager pm = getPackageManager();
        final List<ApplicationInfo> apps = new ArrayList<>();
        // Flag 0 asks for no extra metadata. The app's own package is left out so it cannot be
        // chosen as a login target.
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (!info.packageName.equals(getPackageName())) {
                apps.add(info);
            }
        }
        // Labels are loaded inside the comparator, so each comparison loads two labels; sorting
        // many apps loads each label many times.
        Collections.sort(apps, new Comparator<ApplicationInfo>() {
            @Override
            public int compare(ApplicationInfo a, ApplicationInfo b) {
                return a.loadLabel(pm).toString().compareToIgnoreCase(b.loadLabel(pm).toString());
            }
        });

        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(new AppListAdapter(this, apps, pm));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes apps directly because the adapter was built on this same
                // list in the same order.
                ApplicationInfo chosen = apps.get(position);
                Intent result = new Intent();
                result.putExtra("appName", chosen.loadLabel(pm).toString());
                result.putExtra("appPkg", chosen.packageName);
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes without setting a result, which the caller receives as RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
