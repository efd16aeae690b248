/*
 * Shows one saved route from intent extras: the date as the toolbar title, the path drawn by
 * RouteMapView, and the steps, calories, distance and time with their unit labels.
 */
package com.elnora.routemaps;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;

/**
 * One saved route, from the extras RoutesAdapter sends: its path, the date, the walking time and
 * the steps, calories and distance the band counted; the distance is shown in the units it was
 * recorded in.
 */
public class RouteDetail extends ActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.route_detail);

        Intent intent = getIntent();
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // The date extra doubles as the screen title.
        mTitle.setText(intent.getStringExtra("date"));
        CommonUtils.setBoldFont(mTitle, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((RouteMapView) findViewById(R.id.route_map)).setGeoPoints(intent.getStringExtra("geoPoint"));
        // Only the exact value "Imperial" picks the imperial distance label. Any other value,
        // including a missing extra, gets the default label.
        String unit = getString("Imperial".equals(intent.getStringExtra("units")) ? R.string.distance_eunit : R.string.distance_unit);
        // String concatenation turns a missing extra into the text "null" before the unit.
        setValue(R.id.route_steps, intent.getStringExtra("steps") + " " + getString(R.string.steps_unit));
        setValue(R.id.route_calories, intent.getStringExtra("calories") + " " + getString(R.string.calories_unit));
        setValue(R.id.route_distance, intent.getStringExtra("distance") + " " + unit);
        // The time extra is already formatted as text and is shown without a unit.
        setValue(R.id.route_time, intent.getStringExtra("time"));
    }

    /**
     * Applies the regular font and the text to one value view by id.
     */
    private void setValue(int id, String text) {
        TextView view = (TextView) findViewById(id);
        CommonUtils.setRegularFont(view, this);
        view.setText(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
