package com.elnora.homescreen;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;

/**
 * How-to screen of the padlock dialog for turning on the app's accessibility service: shows the
 * steps and opens the system's accessibility settings.
 */
public class OverAccess extends ActionBarActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.over_settings);
        TextView steps = (TextView) findViewById(R.id.over_steps);
        steps.setText(R.string.over_access_steps);
        CommonUtils.setRegularFont(steps, this);
        findViewById(R.id.over_open_settings).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        finish();
    }
}
