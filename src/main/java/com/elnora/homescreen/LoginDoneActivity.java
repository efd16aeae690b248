package com.elnora.homescreen;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;

/**
 * Shown after "close session" on the home screen: tells that the password manager session is
 * closed; OK goes back to the home screen.
 */
public class LoginDoneActivity extends ActionBarActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_done);
        CommonUtils.setBoldFont(findViewById(R.id.login_done_title), this);
        CommonUtils.setRegularFont(findViewById(R.id.login_done_text), this);
        Button ok = (Button) findViewById(R.id.login_done_ok);
        CommonUtils.setRegularFont(ok, this);
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
