package com.elnora.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;

import com.elnora.adapters.WizardViewPagerAdapter;
import com.elnora.homescreen.HomeScreenActivity;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;

/**
 * The launcher. On the first start it stores the wizard row (state 1) and shows the six intro
 * pages; once the last page has set the state to 2 it opens the home screen instead.
 */
public class WizardActivity extends ActionBarActivity {

    private static final int WIZARD_DONE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PwdDatabaseHelper databaseHelper = new PwdDatabaseHelper(this);
        if (databaseHelper.getWizardStateCount() == 0) {
            databaseHelper.saveWizardData(1);
        }
        if (databaseHelper.getWizardValue() == WIZARD_DONE) {
            startActivity(new Intent(this, HomeScreenActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.wizard_activity);
        CharSequence[] titles = getResources().getStringArray(R.array.wizard_pages);
        ViewPager pager = (ViewPager) findViewById(R.id.wizard_pager);
        pager.setAdapter(new WizardViewPagerAdapter(getSupportFragmentManager(), titles, titles.length, this));
    }
}
