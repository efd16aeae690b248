package com.elnora.passwordmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.elnora.lycoslife.R;
import com.prilalia.utils.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PinTest extends Pwm {

    private static boolean keyFile(FragmentActivity host, String name) {
        return new File(host.getFilesDir(), name).exists();
    }

    @Test
    public void registersPinRefusingEmptyOrMismatchedConfirmation() {
        FragmentActivity host = Pwm.securityTab();
        Pwm.register(host, "1234", "");
        assertEquals(host.getString(R.string.fill_pin), ShadowToast.getTextOfLatestToast());
        Pwm.register(host, "1234", "4321");
        assertEquals(host.getString(R.string.dontMatch), ShadowToast.getTextOfLatestToast());
        assertFalse(keyFile(host, "key"));

        Pwm.register(host, "1234", "1234");
        assertTrue(keyFile(host, "salt") && keyFile(host, "key") && keyFile(host, "masterPassword"));
        assertTrue(Globals.isLoged);
        assertNotNull(host.findViewById(R.id.pwd_list));
        assertEquals(View.VISIBLE, host.findViewById(R.id.empty_list_view).getVisibility());
    }

    @Test
    public void logsInWithPinAndRefusesWrongPin() {
        Pwm.registered("1234");
        FragmentActivity host = Pwm.securityTab();
        EditText pin = (EditText) host.findViewById(R.id.password_view);
        pin.setText("9999");
        host.findViewById(R.id.doneBtn_view).performClick();
        Pwm.idle();
        assertEquals("Wrong password, try again", ShadowToast.getTextOfLatestToast());
        assertFalse(Globals.isLoged);
        assertNull(host.findViewById(R.id.pwd_list));

        pin.setText("1234");
        host.findViewById(R.id.doneBtn_view).performClick();
        Pwm.idle();
        assertTrue(Globals.isLoged);
        assertNotNull(host.findViewById(R.id.pwd_list));
    }
}
