/*
 * Covers autofill from the accessibility service to the keyboard. On a focus event the service
 * reads the active window and stores the app's package and its username and password nodes in
 * Globals. The keyboard then takes the master PIN and pastes the chosen account into those nodes.
 * Each field node answers ACTION_PASTE by copying the clipboard text into the typed map, which
 * shows what it received. The second test sets the session in Globals by hand. It checks that the
 * last item of the accounts dialog opens the AppType form for the current package.
 */
package com.elnora.passwordmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.EditText;

import com.elnora.accesability.KeyboardPasswordManager;
import com.elnora.accesability.PwdAccesability;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.prilalia.utils.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest extends Pwm {

    /** Text each field of the other app holds: what was on the clipboard at its last paste. */
    private final Map<Boolean, String> typed = new HashMap<>();

    /**
     * Adds an editable child to form. Its paste listener reads item 0 of the primary clip at paste
     * time, so the map holds what was on the clipboard for that field. The key is the password
     * flag, so each kind keeps only its last paste. Returning true reports every action as
     * performed.
     */
    private AccessibilityNodeInfo field(AccessibilityNodeInfo form, final boolean password) {
        final AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setEditable(true);
        node.setPassword(password);
        final ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        shadowOf(node).setOnPerformActionListener((action, arguments) -> {
            if (action == AccessibilityNodeInfo.ACTION_PASTE) {
                typed.put(password, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            }
            return true;
        });
        shadowOf(form).addChild(node);
        return node;
    }

    /**
     * Sends each code to onKey as a one-key press, with the same code as the only entry of the
     * codes array.
     */
    private static void type(KeyboardPasswordManager keyboard, int... codes) {
        for (int code : codes) {
            keyboard.onKey(code, new int[] {code});
        }
    }

    @Test
    public void asksPinAndFillsTheFocusedAppsLogin() {
        // Registering first sets the PIN that the keyboard login below compares against.
        registered("1234");
        EntriesTest.save(AppType.class, 1); // username1 / password1 for com.example.shop

        AccessibilityNodeInfo form = AccessibilityNodeInfo.obtain();
        form.setPackageName("com.example.shop");
        AccessibilityNodeInfo user = field(form, false);
        AccessibilityNodeInfo password = field(form, true);
        PwdAccesability service = Robolectric.setupService(PwdAccesability.class);
        shadowOf(service).setRootInActiveWindow(form);
        // The focus event makes the service scan the window set just above. The assertions show it
        // took the form's package and told the two fields apart by their password flag, their only
        // difference.
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_FOCUSED));
        assertEquals("com.example.shop", Globals.passwordPkg);
        assertEquals(user, Globals.userEditText);
        assertEquals(password, Globals.passwordEditText);

        KeyboardPasswordManager keyboard = Robolectric.setupService(KeyboardPasswordManager.class);
        keyboard.onInitializeInterface();
        View login = keyboard.onCreateInputView();
        // The buttons' android:onClick handlers are the keyboard's own methods; a service's
        // inflater under Robolectric does not reach them, so they are called as a tap would.
        keyboard.viewLogin(login.findViewById(R.id.keyboardPinLogin));
        // Two nines, a delete that drops one, then three more nines leave 9999.
        type(keyboard, '9', '9', Keyboard.KEYCODE_DELETE, '9', '9', '9');
        assertEquals("9999", ((EditText) login.findViewById(R.id.masterPasswordKeyboard)).getText().toString());
        // The wrong PIN gives the password_incorrect toast. The box is then emptied, or the next
        // keys would append to 9999.
        keyboard.loginClick(login.findViewById(R.id.keyboardLogin));
        assertEquals(keyboard.getString(R.string.password_incorrect), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.masterPasswordKeyboard)).setText("");
        type(keyboard, '1', '2', '3', '4');
        keyboard.loginClick(login.findViewById(R.id.keyboardLogin));

        // After the correct PIN, the keyboard's window shows an account button labelled with the
        // stored username.
        Button account = (Button) keyboard.getWindow().getWindow().getDecorView().findViewById(R.id.userTextView);
        assertEquals("username1", account.getText().toString());
        // Filling pastes twice: the username reaches the plain field and the password the password
        // field.
        keyboard.FillUserPass(account);
        assertEquals("username1", typed.get(false));
        assertEquals("password1", typed.get(true));
        // an app whose package the shop's only begins with is offered none of its accounts
        assertTrue(new PwdDatabaseHelper(service).getAccountsByUse(service, "com.example").isEmpty());
    }

    @Test
    public void firstAccountWithoutUserStillOffersAddingOne() {
        registered("1234");
        // One entry for com.example.shop is stored directly, and the package and session are set
        // in Globals instead of going through the service and the PIN login.
        new PwdDatabaseHelper(RuntimeEnvironment.getApplication()).savePasswordData(" ", "", "", "Shop", "com.example.shop", "Shop", "", 1);
        Globals.passwordPkg = "com.example.shop";
        Globals.isLoged = true;
        KeyboardPasswordManager keyboard = Robolectric.setupService(KeyboardPasswordManager.class);
        keyboard.onInitializeInterface();
        View fill = keyboard.onCreateInputView();
        keyboard.showUsersDialog(fill.findViewById(R.id.dialogButton));
        AlertDialog accounts = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Clicks the dialog's last item. The asserted intent shows it starts AppType with the
        // current package as the appPkg extra, although the only entry has no username.
        shadowOf(accounts).clickOnItem(accounts.getListView().getCount() - 1);
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppType.class.getName(), add.getComponent().getClassName());
        assertEquals("com.example.shop", add.getStringExtra("appPkg"));
    }
}
