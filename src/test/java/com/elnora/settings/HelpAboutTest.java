/*
 * Checks that rows on the help and about screens, and the buttons on the rate screen, start the
 * expected intents. Link rows carry their URL as intent data and screen rows name the activity
 * class. Mail actions go through a chooser whose EXTRA_INTENT holds the mail intent. The click
 * helper fills the list, clicks a row and returns whatever that row started.
 */
package com.elnora.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elnora.homescreen.AboutUs;
import com.elnora.homescreen.Help;
import com.elnora.homescreen.HelpActivity;
import com.elnora.lycoslife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpAboutTest {

    /**
     * Robolectric lists have no rows until populateItems is called; getNextStartedActivity removes
     * the intent it returns, so successive clicks are read in order.
     */
    private static Intent click(android.app.Activity activity, int row) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(row);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirLinksScreensAndMail() {
        Help about = Robolectric.buildActivity(Help.class).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        assertEquals("https://www.lycoslife.example/privacy", click(about, 4).getDataString());
        assertEquals(RateUs.class.getName(), click(about, 2).getComponent().getClassName());
        Intent aboutUs = click(about, 5);
        assertEquals(AboutUs.class.getName(), aboutUs.getComponent().getClassName());
        // Builds AboutUs from the intent that row 5 started, as the system would.
        AboutUs aboutScreen = Robolectric.buildActivity(AboutUs.class, aboutUs).setup().get();
        assertEquals("About us", ((TextView) aboutScreen.findViewById(R.id.toolbar_title)).getText().toString());

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        Intent mail = click(help, 1).getParcelableExtra(Intent.EXTRA_INTENT);
        // For a mailto URI, getSchemeSpecificPart is the address after the scheme.
        assertEquals("support@mail.example", mail.getData().getSchemeSpecificPart());
        assertEquals("https://www.lycoslife.example/support/ticket", click(help, 2).getDataString());

        RateUs rate = Robolectric.buildActivity(RateUs.class).setup().get();
        rate.findViewById(R.id.rateus).performClick();
        assertEquals("market://details?id=com.elnora.lycoslife", shadowOf(rate).getNextStartedActivity().getDataString());
        rate.findViewById(R.id.feedback).performClick();
        // Feedback is wrapped in a chooser too; the recipient is the first entry of EXTRA_EMAIL.
        Intent feedback = shadowOf(rate).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@app.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
