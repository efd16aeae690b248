/*
 * Loads the dashboard items once in onCreate, drops the "Add/Remove" entry, and shows the rest
 * through TilesAdapter, one switch per item. Flipping a switch changes the model's status and
 * writes that row at once through PwdDatabaseHelper, so there is no save step. The list is never
 * reloaded while the screen is open.
 */
package com.elnora.settings;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.DashBoardItemModel;
import com.elnora.model.PwdDatabaseHelper;

import java.util.ArrayList;

/**
 * Lists the dashboard tiles in alphabetical order, each with a switch that shows ("1") or hides
 * ("0") the tile; a tile keeps its position. "Add/Remove" opens this screen, so it is not listed.
 */
public class DashboardSettings extends ActionBarActivity {

    private PwdDatabaseHelper databaseHelper;
    /**
     * Filled only in onCreate and read by TilesAdapter by position, so list position i is always
     * items.get(i).
     */
    private final ArrayList<DashBoardItemModel> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.dashboard_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.dashboard_settings);
        CommonUtils.setBoldFont(mTitle, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        databaseHelper = new PwdDatabaseHelper(this);
        for (DashBoardItemModel item : databaseHelper.getAllDashboardItemsByAlphabeticOrder()) {
            // Calling equals on the literal keeps an item with a null name from throwing; such an
            // item is kept in the list.
            if (!"Add/Remove".equals(item.getItemName())) {
                items.add(item);
            }
        }
        ((ListView) findViewById(R.id.listview)).setAdapter(new TilesAdapter());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class TilesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The list's item ids are the database ids of the items, not their list positions.
            return items.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(DashboardSettings.this).inflate(R.layout.dashboard_settings_item, parent, false);
            }
            final DashBoardItemModel item = items.get(position);
            TextView name = (TextView) convertView.findViewById(R.id.app_name);
            CommonUtils.setRegularFont(name, DashboardSettings.this);
            name.setText(item.getItemName());
            Switch status = (Switch) convertView.findViewById(R.id.status);
            // The listener must be removed before setChecked, because a recycled row still holds
            // the previous item's listener; without this, setChecked would write the previous
            // item's row with this item's state.
            status.setOnCheckedChangeListener(null);
            // Any status other than "1", including null, shows as off.
            status.setChecked("1".equals(item.getStatus()));
            status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    item.setStatus(isChecked ? "1" : "0");
                    // The unchanged position and id go back with the new status, so only the
                    // visibility changes and the tile stays in its place.
                    databaseHelper.updateDashboardItems(item.getItemName(), item.getStatus(), item.getPosition(), item.getId());
                }
            });
            return convertView;
        }
    }
}
