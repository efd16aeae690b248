/*
 * Walks the standalone screens: MainPaswordManagerActivity registers a PIN, LogInActivity logs in
 * with it, and the list's close_session item ends the session. The second test checks that adding
 * an entry goes through SecurityWizardActivity until it sets Globals.securityWizard. After that,
 * the add item opens PasswordStorageTypes, whose rows each open the form class listed first in the
 * matching EntriesTest.TYPES row.
 */
package com.elnora.passwordmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;

import com.elnora.lycoslife.R;
import com.elnora.securitywizard.SecurityWizardActivity;
import com.prilalia.utils.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends Pwm {

    private static void pin(Activity screen, int id, String pin) {
        ((EditText) screen.findViewById(id)).setText(pin);
    }

    @Test
    public void registersLogsInAndClosesSession() {
        MainPaswordManagerActivity main = Robolectric.buildActivity(MainPaswordManagerActivity.class).setup().get();
        pin(main, R.id.password_view, "1234");
        pin(main, R.id.password_confirm_view, "12");
        // onDone is called directly with a null view in place of the button's click. The 2-digit
        // confirmation against 1234 gives dontMatch and writes no key file.
        main.onDone(null);
        assertEquals(main.getString(R.string.dontMatch), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(main.getFilesDir(), "key").exists());
        pin(main, R.id.password_confirm_view, "1234");
        main.onDone(null);
        assertTrue(new File(main.getFilesDir(), "masterPassword").exists());
        // Matching PINs write masterPassword and start the list. The session flag is cleared
        // afterwards so the login screen starts with no session.
        assertEquals(PasswordsListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Globals.isLoged = false;

        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        pin(login, R.id.password_view, "0000");
        // 0000 gives the pass_wronge toast and leaves the session closed.
        login.onDone(null);
        assertEquals(login.getString(R.string.pass_wronge), ShadowToast.getTextOfLatestToast());
        assertFalse(Globals.isLoged);
        pin(login, R.id.password_view, "1234");
        login.onDone(null);
        Intent list = shadowOf(login).getNextStartedActivity();
        assertEquals(PasswordsListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(Globals.isLoged);

        // The list is built from the intent the login started.
        PasswordsListActivity pwds = Robolectric.buildActivity(PasswordsListActivity.class, list).setup().get();
        // close_session both clears the session flag and finishes the list.
        shadowOf(pwds).clickMenuItem(R.id.close_session);
        assertFalse(Globals.isLoged);
        assertTrue(pwds.isFinishing());
    }

    @Test
    public void addGoesThroughTheWizardOnceThenToTheTypes() {
        registered("1234");
        // registered closes the session it opens, so the flag is set again by hand before the list
        // is built.
        Globals.isLoged = true;
        PasswordsListActivity pwds = Robolectric.buildActivity(PasswordsListActivity.class).setup().get();
        shadowOf(pwds).clickMenuItem(R.id.add_pwd_list_menu);
        Intent wizard = shadowOf(pwds).getNextStartedActivity();
        assertEquals(SecurityWizardActivity.class.getName(), wizard.getComponent().getClassName());
        // The default input method is set to a package other than this app before the wizard
        // starts.
        Settings.Secure.putString(pwds.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.other/.Ime");
        Activity steps = Robolectric.buildActivity(SecurityWizardActivity.class, wizard).setup().get();
        steps.findViewById(R.id.wizard_next).performClick(); // keyboard page
        steps.findViewById(R.id.wizard_next).performClick(); // accessibility page: done
        assertTrue(Globals.securityWizard && steps.isFinishing());
        // Once the wizard has set securityWizard, a new list's add item starts the type chooser
        // instead.
        pwds = Robolectric.buildActivity(PasswordsListActivity.class).setup().get();
        shadowOf(pwds).clickMenuItem(R.id.add_pwd_list_menu);
        Intent types = shadowOf(pwds).getNextStartedActivity();
        PasswordStorageTypes chooser = Robolectric.buildActivity(PasswordStorageTypes.class, types).setup().get();
        ListView list = (ListView) chooser.findViewById(R.id.listview);
        assertEquals(EntriesTest.TYPES.length, list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            // Each row click must start the class in the first column of the same TYPES row. The
            // count check above ensures every row is reached.
            list.performItemClick(null, i, i);
            assertEquals(((Class<?>) EntriesTest.TYPES[i][0]).getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
