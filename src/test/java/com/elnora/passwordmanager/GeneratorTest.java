/*
 * Exercises the password generator three ways: through its settings screen, through the entry
 * form, and by calling PwdGenerator directly. The first test stores a settings row and then drives
 * PasswordGlobalGenActivity's save item twice. With no kind checked, the save must be refused and
 * the stored row kept; with length 12, digits and symbols, it must finish and persist them. A form
 * opened afterwards then generates under those settings. The helper generated walks a form through
 * the generator dialog and hands the result back into the form's password field. The checks repeat
 * many times because the output is random.
 */
package com.elnora.passwordmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.prilalia.utils.PwdGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GeneratorTest extends Pwm {

    private final PwdDatabaseHelper db = new PwdDatabaseHelper(RuntimeEnvironment.getApplication());

    /**
     * Reads the named column as an int from the first row the generator settings query returns.
     */
    private int setting(String column) {
        Cursor c = db.getPwGenSettings();
        c.moveToFirst();
        return c.getInt(c.getColumnIndex(column));
    }

    @Test
    public void setsDefaultsAndGeneratesIntoTheField() {
        // The row the screen starts from. The later check that lowercase is still 1 proves the
        // refused save left this row untouched.
        db.savePwGeneratorSettings(8, 1, 1, 1, 0); // the home screen's first-run row
        Activity settings = Robolectric.buildActivity(PasswordGlobalGenActivity.class).setup().get();
        CheckBox[] kinds = new CheckBox[4];
        int[] ids = {R.id.checkbox_lowercase, R.id.checkbox_uppercase, R.id.checkbox_digits, R.id.checkbox_symbols};
        // All four kinds are unchecked, so the first save has nothing to generate from.
        for (int i = 0; i < 4; i++) {
            kinds[i] = (CheckBox) settings.findViewById(ids[i]);
            kinds[i].setChecked(false);
        }
        shadowOf(settings).clickMenuItem(R.id.change_pwd_gen_settings);
        // With no kind checked, the save only shows the pass_check toast and the screen stays
        // open.
        assertEquals(settings.getString(R.string.pass_check), ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
        assertEquals(1, setting("lowercase"));

        ((SeekBar) settings.findViewById(R.id.seekBar1)).setProgress(12);
        // The seek bar is at 12, with digits and symbols now checked while lowercase and uppercase
        // stay off from the loop above.
        kinds[2].setChecked(true);
        kinds[3].setChecked(true);
        shadowOf(settings).clickMenuItem(R.id.change_pwd_gen_settings);
        // This save finishes the screen and writes the length and flags; uppercase reading 0 shows
        // an unchecked box is stored as 0.
        assertTrue(settings.isFinishing());
        assertEquals(12, setting("length"));
        assertEquals(0, setting("uppercase"));
        assertEquals(1, setting("symbols"));

        // A new form picks up the saved settings, so its password must be 12 characters with at
        // least one digit, at least one symbol and no capital. Passing the password as the message
        // shows it when the check fails.
        String password = generated(Robolectric.buildActivity(PwdType.class).setup().get());
        assertEquals(12, password.length());
        assertTrue(password, password.matches(".*\\d.*") && password.matches(".*[^A-Za-z0-9].*") && !password.matches(".*[A-Z].*"));
    }

    /** Taps the form's generator key and Generate in its dialog; the password the form then holds. */
    private static String generated(Activity form) {
        // The click starts the generator for a result. The started intent is used both to build
        // that activity and as the request matched in receiveResult.
        form.findViewById(R.id.pwd_manager_settings).performClick();
        Intent ask = shadowOf(form).getNextStartedActivity();
        Activity generator = Robolectric.buildActivity(PwdGenSettingsAlert.class, ask).setup().get();
        // Generate in the dialog sets the activity's result; idle runs any work posted to the main
        // looper before that result is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Delivers the generator's result code and data to the form as onActivityResult would,
        // which is how the password reaches the field.
        shadowOf(form).receiveResult(ask, shadowOf(generator).getResultCode(), shadowOf(generator).getResultIntent());
        return ((EditText) form.findViewById(R.id.password)).getText().toString();
    }

    @Test
    public void lowerUpperAndSymbolsWithoutDigitsOnEveryTap() {
        // Length 16 with digits off and the other three kinds on.
        db.savePwGeneratorSettings(16, 1, 1, 0, 1);
        Activity form = Robolectric.buildActivity(PwdType.class).setup().get();
        // Taps 40 times on one form, since a single random password could hide a missing kind. The
        // last pattern forbids any digit and needs at least one symbol.
        for (int i = 0; i < 40; i++) {
            String p = generated(form);
            assertTrue(p, p.length() == 16 && p.matches(".*[a-z].*") && p.matches(".*[A-Z].*") && p.matches("[^0-9]*[^A-Za-z0-9][^0-9]*"));
        }
    }

    @Test
    public void everyChosenKindIsInTheGeneratedPassword() {
        for (int i = 0; i < 300; i++) {
            // Length 6 leaves little room for four kinds, so 300 runs check each still appears;
            // the 100 runs below check lowercase never slips in when it is off.
            String p = new PwdGenerator().generatePassword(true, true, true, true, 6);
            assertTrue(p, p.matches(".*[a-z].*") && p.matches(".*[A-Z].*") && p.matches(".*\\d.*") && p.matches(".*[^A-Za-z0-9].*"));
        }
        for (int i = 0; i < 100; i++) {
            String p = new PwdGenerator().generatePassword(false, true, true, true, 12);
            assertFalse(p, p.matches(".*[a-z].*"));
        }
    }
}
