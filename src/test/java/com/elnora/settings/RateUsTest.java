/*
 * Opens the rate screen and checks that its toolbar title reads Rate Us and that the feed text
 * view has a typeface set, which getTypeface reports as non-null.
 */
package com.elnora.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.elnora.lycoslife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateUsTest {

    @Test
    public void opensWithLinkedLayoutAndAppFont() {
        RateUs activity = Robolectric.buildActivity(RateUs.class).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.toolbar_title);
        assertEquals("Rate Us", title.getText().toString());
        assertNotNull(((TextView) activity.findViewById(R.id.feed)).getTypeface());
    }
}
