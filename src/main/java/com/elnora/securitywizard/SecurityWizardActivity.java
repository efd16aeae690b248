/*
 * Keeps its page in the shared Globals.securityWizardPage rather than in the activity, so closing
 * and reopening it returns to the same page. On every resume, showPage redraws the title, steps,
 * on/off status and button label from that value. The settings button opens the system screen for
 * the current page. The next button moves to the next page, or on the last page sets the done
 * flag, resets the page to 0 and closes.
 */
package com.elnora.securitywizard;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.utils.appUtils;
import com.prilalia.utils.Globals;

/**
 * Shown before the first password-manager entry is added. Page 0 (Globals.securityWizardPage)
 * takes the user to the keyboard settings to turn on the app's keyboard, page 1 to the
 * accessibility settings to turn on the service that finds the login fields. Finishing the last
 * page sets Globals.securityWizard, after which "add" opens the entry types.
 */
public class SecurityWizardActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Pages run from 0 to LAST_PAGE; any page other than 0 shows the accessibility texts and
     * settings.
     */
    private static final int LAST_PAGE = 1;

    private TextView title;
    private TextView steps;
    private TextView status;
    private Button next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_wizard);
        setTitle("");
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.pass_sec_man);
        CommonUtils.setBoldFont(mTitle, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        title = (TextView) findViewById(R.id.wizard_title);
        steps = (TextView) findViewById(R.id.wizard_steps);
        status = (TextView) findViewById(R.id.wizard_status);
        next = (Button) findViewById(R.id.wizard_next);
        Button openSettings = (Button) findViewById(R.id.wizard_open_settings);
        CommonUtils.setBoldFont(title, this);
        CommonUtils.setRegularFont(steps, this);
        CommonUtils.setRegularFont(status, this);
        CommonUtils.setRegularFont(next, this);
        CommonUtils.setRegularFont(openSettings, this);
        openSettings.setOnClickListener(this);
        next.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the system settings shows whether the step is now done.
        showPage();
    }

    private void showPage() {
        // Only page 0 counts as the keyboard page; every other value shows the accessibility
        // texts.
        boolean keyboardPage = Globals.securityWizardPage == 0;
        title.setText(keyboardPage ? R.string.wizard_keyboard_title : R.string.wizard_access_title);
        steps.setText(keyboardPage ? R.string.over_keyboard_steps : R.string.over_access_steps);
        // The status is checked again on each call, so a change made in the system settings shows
        // when the user comes back.
        boolean on = keyboardPage ? appUtils.isInputMethodEnabled(this) : appUtils.isAccesabilityActive(this);
        status.setText(on ? R.string.wizard_step_on : R.string.wizard_step_off);
        // The last page labels the button as done instead of next.
        next.setText(Globals.securityWizardPage < LAST_PAGE ? R.string.wizard_next : R.string.wizard_done);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wizard_open_settings) {
            // Opens the system settings screen that matches the current page.
            startActivity(new Intent(Globals.securityWizardPage == 0
                    ? Settings.ACTION_INPUT_METHOD_SETTINGS : Settings.ACTION_ACCESSIBILITY_SETTINGS));
        } else if (v.getId() == R.id.wizard_next) {
            if (Globals.securityWizardPage < LAST_PAGE) {
                Globals.securityWizardPage++;
                showPage();
            } else {
                // Resetting the page means a later run of the wizard starts again at the keyboard
                // step.
                Globals.securityWizard = true;
                Globals.securityWizardPage = 0;
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up leaves without setting securityWizard, and the page reached stays in Globals for the
        // next visit.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
