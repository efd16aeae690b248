package com.elnora.passwordmanager;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.elnora.homescreen.SecurityFragment;
import com.elnora.lycoslife.R;
import com.prilalia.utils.Globals;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Base of the password manager tests: clears the session state the app keeps in Globals before and
 * after each test, and holds the shared steps (the security tab and its PIN forms).
 */
abstract class Pwm {

    @Before
    @After
    public void noSession() {
        Globals.isLoged = false;
        Globals.logedWithNfc = false;
        Globals.passwordPkg = "";
        Globals.userEditText = null;
        Globals.passwordEditText = null;
        Globals.securityWizard = false;
    }

    static FragmentActivity securityTab() {
        Globals.isLoged = false; // static state other test classes may leave set
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SecurityFragment()).commitNow();
        idle();
        return host;
    }

    /** Types the PIN and its confirmation into the registration form and taps Secure. */
    static void register(FragmentActivity host, String pin, String confirmation) {
        ((EditText) host.findViewById(R.id.password_view_no_pin)).setText(pin);
        ((EditText) host.findViewById(R.id.password_confirm_view)).setText(confirmation);
        host.findViewById(R.id.secureButton).performClick();
        idle();
    }

    /** Registers a master PIN through the security tab and ends the session it opens. */
    static void registered(String pin) {
        register(securityTab(), pin, pin);
        Globals.isLoged = false;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
