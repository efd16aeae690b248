/*
 * An Android input method that doubles as a password-manager keyboard. While Globals.isLoged is
 * false it shows a login layout whose keys type into a master-password field; once logged in it
 * shows a fill layout with the same QWERTY/symbols keys plus a button carrying a saved user name.
 * fillUsersAndPass loads the accounts for Globals.passwordPkg and all accounts from
 * PwdDatabaseHelper, builds the chooser dialogs, and its return value decides whether the user
 * button or the no-credentials button is shown. Choosing an account sets currentUser and
 * currentPassword and calls autoFill, which pastes them through the clipboard into the
 * accessibility nodes Globals.userEditText and Globals.passwordEditText. Several Globals flags
 * (isKeyboard, isInteractKeyboard, isAutofill, readNFC) are shared with the rest of the program.
 */
package com.elnora.accesability;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elnora.lycoslife.R;
import com.elnora.model.ElnoraAccount;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.passwordmanager.AppType;
import com.elnora.utils.LogInHelper;
import com.prilalia.utils.Globals;

import java.util.List;

public class KeyboardPasswordManager extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener {

    private static final String TAG = KeyboardPasswordManager.class.getName();

    /**
     * True while the master-password panel of the login layout is open; onKey then edits
     * myMasterPassword instead of sending keys to the target app's InputConnection.
     */
    private boolean isLoginMode;

    /**
     * The KeyboardView inside whichever layout is showing; it is re-fetched and re-wired each time
     * the layout changes, so onKey and handleShift act on the visible one.
     */
    private KeyboardView currentKeyboardView;
    /**
     * The three key sets are built once in onInitializeInterface and compared by reference in
     * onKey and handleShift to tell which one is on screen.
     */
    private Keyboard qwertyKeyboard;
    private Keyboard symbolsKeyboard;
    private Keyboard symbolsShiftedKeyboard;
    /**
     * Shift state for letters only; it flips when shift is pressed on the QWERTY set and is read
     * by the default branch of onKey.
     */
    private boolean caps = false;

    /**
     * Created anew in each onCreateInputView and read by fillUsersAndPass, so onCreateInputView
     * must run before any account lookup.
     */
    private PwdDatabaseHelper database;

    /**
     * The fill layout is inflated once in onInitializeInterface; the login layout is re-inflated
     * in every onCreateInputView.
     */
    private LinearLayout fillKeyboard;
    private LinearLayout loginKeyboard;

    /**
     * Both builders are reused across calls, so each call to a createDialog method adds its title,
     * buttons and items to the same builder that showDialog and showDialogAll later create from.
     */
    private AlertDialog.Builder dialogAccounts;
    private AlertDialog.Builder dialogAllAccounts;
    /**
     * All stored accounts, index-aligned with allUsersStrings so a dialog choice at position i
     * reads its password from allAccounts.get(i).
     */
    private List<ElnoraAccount> allAccounts;
    /**
     * The last dialog shown by showDialog, dismissed before a new one is created so that only one
     * stays open.
     */
    private AlertDialog alertFound;
    private AlertDialog alertAll;
    /**
     * User names for the current package followed by one extra "add new credential" entry; index i
     * below the last matches accounts.get(i).
     */
    private String[] userStrings;
    /**
     * Button showing the chosen user name; its text is read back by FillUserPass as the user to
     * fill.
     */
    private Button usersTextView;
    private final LogInHelper loginHelper = new LogInHelper();
    private EditText myMasterPassword;
    /**
     * Accounts stored for Globals.passwordPkg, reloaded on each fillUsersAndPass call.
     */
    private List<ElnoraAccount> accounts;
    /**
     * The user name and password that autoFill pastes; set by fillUsersAndPass to the first
     * package account and replaced by any dialog choice.
     */
    private String currentUser = "";
    private String currentPassword = "";
    /**
     * User names of all accounts followed by the "add new credential" entry, used by the
     * all-accounts dialog.
     */
    private String[] allUsersStrings;
    /**
     * Shown in place of usersTextView when no account exists for the current package.
     */
    private Button noCredentials;

    /**
     * Exactly one of these two flags is set true by fillUsersAndPass when accounts exist;
     * showDialog uses them to pick the per-package or the all-accounts builder.
     */
    private boolean existAccountsForPackage=false;
    private boolean existAccountsGeneral = false;

    /**
     * Builds the key sets, the fill layout, its two buttons and both dialog builders; these must
     * exist before onCreateInputView, fillUsersAndPass or onWindowHidden touch them.
     */
    @Override
    public void onInitializeInterface() {
        qwertyKeyboard = new Keyboard(this, R.xml.qwerty);
        symbolsKeyboard = new Keyboard(this, R.xml.symbols);
        symbolsShiftedKeyboard = new Keyboard(this, R.xml.symbols_shift);
        fillKeyboard = (LinearLayout) getLayoutInflater().inflate(R.layout.fill_keyboard, null);
        dialogAccounts = new AlertDialog.Builder(this);
        dialogAllAccounts = new AlertDialog.Builder(this);
        usersTextView = (Button) fillKeyboard.findViewById(R.id.userTextView);
        noCredentials = (Button) fillKeyboard.findViewById(R.id.noCredentials);
    }

    /**
     * Returns the login layout when Globals.isLoged is false, otherwise the fill layout, after
     * wiring the QWERTY keys to this listener in either case.
     */
    @Override
    public View onCreateInputView() {

        Globals.isKeyboard = true;
        // Publishes this keyboard's window token in Globals; the same token is read again in
        // ChangeKeyboardClick to switch input methods.
        Globals.tokenKeyboard = getWindow().getWindow().getAttributes().token;
        database = new PwdDatabaseHelper(this);
        // Inflated on every call, so any panel visibility set earlier on the old login layout does
        // not carry over.
        loginKeyboard = (LinearLayout) getLayoutInflater().inflate(R.layout.log_keyboard, null);

        // Before login only the master-password field and keys are prepared; no account data is
        // loaded.
        if (!Globals.isLoged) {
            myMasterPassword = (EditText) loginKeyboard.findViewById(R.id.masterPasswordKeyboard);
            currentKeyboardView = (KeyboardView) loginKeyboard.findViewById(R.id.keyboardView);
            currentKeyboardView.setKeyboard(qwertyKeyboard);
            currentKeyboardView.setOnKeyboardActionListener(this);
            return loginKeyboard;
        } else {
            // fillUsersAndPass returns a nonzero count only when the current package has accounts,
            // so a nonzero result shows the user button and zero shows the no-credentials button.
            if (fillUsersAndPass() != 0) {
                currentKeyboardView = (KeyboardView) fillKeyboard.findViewById(R.id.keyboardView);
                currentKeyboardView.setKeyboard(qwertyKeyboard);
                currentKeyboardView.setOnKeyboardActionListener(this);
                noCredentials.setVisibility(View.GONE);
                usersTextView.setVisibility(View.VISIBLE);
                return fillKeyboard;
            } else {
                // No accounts for this package: same keyboard, but the no-credentials button
                // replaces the user button.
                currentKeyboardView = (KeyboardView) fillKeyboard.findViewById(R.id.keyboardView);
                noCredentials.setVisibility(View.VISIBLE);
                usersTextView.setVisibility(View.GONE);
                currentKeyboardView.setKeyboard(qwertyKeyboard);
                currentKeyboardView.setOnKeyboardActionListener(this);
                return fillKeyboard;
            }
        }
    }

    /**
     * Runs every time the keyboard window appears, so login state and the account list are
     * re-evaluated for the app now in front rather than taken from onCreateInputView.
     */
    @Override
    public void onWindowShown() {
        Log.i(TAG, "onWindowwShown");
        Log.i(TAG, "Is Loged" + Globals.isLoged);
        // Cleared on every show; the flag is shared through Globals with other parts of the
        // program.
        Globals.readNFC = false;
        if (Globals.isLoged) {
            isLoginMode = false;
            // Same choice as in onCreateInputView, but applied through changeToAutoFillKeyboard,
            // which also replaces the input view with setInputView.
            if (fillUsersAndPass() != 0) {
                this.changeToAutoFillKeyboard();
                noCredentials.setVisibility(View.GONE);
                usersTextView.setVisibility(View.VISIBLE);
            } else {
                this.changeToAutoFillKeyboard();
                noCredentials.setVisibility(View.VISIBLE);
                usersTextView.setVisibility(View.GONE);
            }
        } else {
            this.changeToLoginKeyboard();
        }
    }

    /**
     * Resets the login layout to its NFC panel and leaves login mode, so the next show never
     * starts with the master-password panel open; needs loginKeyboard from onCreateInputView.
     */
    @Override
    public void onWindowHidden() {
        Log.i(TAG, "onWindowHidden");
        this.isLoginMode = false;

        LinearLayout loginLayout = (LinearLayout) loginKeyboard.findViewById(R.id.loginLayout);

        loginLayout.setVisibility(View.GONE);

        RelativeLayout relativeLoginLayout = (RelativeLayout) loginKeyboard.findViewById(R.id.nfcLoginLayout);
        relativeLoginLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Handles every key press. Globals.isInteractKeyboard is raised at entry and lowered again in
     * most branches after the key is handled.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        InputConnection ic = getCurrentInputConnection();
        Globals.isInteractKeyboard = true;
        switch (primaryCode) {
            // Outside login mode one character is removed from the target app; in login mode the
            // character before the cursor of myMasterPassword is removed by hand.
            case Keyboard.KEYCODE_DELETE:
                if (!isLoginMode) {
                    // Deletes one character before the cursor and none after it.
                    ic.deleteSurroundingText(1, 0);
                } else {
                    // Example: text "abcd" with the cursor at 4 becomes "abc" + "" = "abc" and the
                    // cursor moves to 3.
                    int charIndex = myMasterPassword.getSelectionEnd();
                    switch (charIndex) {
                        // Cursor at the start: nothing precedes it, so the text is left unchanged.
                        case 0:
                            break;
                        default:
                            String text = myMasterPassword.getText().toString();
                            text = text.substring(0, charIndex - 1) + text.substring(charIndex);
                            myMasterPassword.setText(text);
                            myMasterPassword.setSelection(charIndex - 1);
                            break;

                    }
                }

                Globals.isInteractKeyboard = false;
                break;
            case Keyboard.KEYCODE_SHIFT:
                handleShift();
                Globals.isInteractKeyboard = false;
                break;
            // Outside login mode a full Enter press (down then up) is sent to the target app,
            // flagged as a soft-keyboard editor action; in login mode the key does nothing.
            case Keyboard.KEYCODE_DONE:
                if (!isLoginMode) {
                    long eventTime = SystemClock.uptimeMillis();
                    // Both events share the down time so the target sees them as one press; the up
                    // event gets the current uptime as its event time.
                    KeyEvent eventDOWN = new KeyEvent(eventTime, eventTime,
                            KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0, 0,
                            KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                            KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE | KeyEvent.FLAG_EDITOR_ACTION);
                    KeyEvent eventUP = new KeyEvent(SystemClock.uptimeMillis(), eventTime,
                            KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0, 0,
                            KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                            KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE | KeyEvent.FLAG_EDITOR_ACTION);
                    // The events are sent as copies made with the KeyEvent copy constructor.
                    ic.sendKeyEvent(new KeyEvent(eventDOWN));
                    ic.sendKeyEvent(new KeyEvent(eventUP));
                }

                Globals.isInteractKeyboard = false;
                break;
            // Primary code -2 toggles between the letter set and the unshifted symbols set, from
            // either symbols set back to letters.
            case -2:
                Keyboard current = currentKeyboardView.getKeyboard();
                if (current == symbolsKeyboard || current == symbolsShiftedKeyboard) {
                    currentKeyboardView.setKeyboard(qwertyKeyboard);
                    qwertyKeyboard.setShifted(false);
                } else {
                    currentKeyboardView.setKeyboard(symbolsKeyboard);
                    symbolsKeyboard.setShifted(false);
                }

                Globals.isInteractKeyboard = false;
                break;
            // Primary code -3 hands input to the first other enabled keyboard.
            case -3:
                // switch to another enabled input method
                ChangeKeyboardClick();
                break;
            // Any other code is taken as a character; letters are upper-cased when caps is on, and
            // the result is committed to the target app or, in login mode, inserted into
            // myMasterPassword at its selection start.
            default:
                char code = (char) primaryCode;
                if (Character.isLetter(code) && caps) {
                    code = Character.toUpperCase(code);
                    Globals.isInteractKeyboard = false;
                }
                if (!isLoginMode) {
                    ic.commitText(String.valueOf(code), 1);
                    Globals.isInteractKeyboard = false;
                } else {
                    myMasterPassword.getText().insert(myMasterPassword.getSelectionStart(), String.valueOf(code));
                    Globals.isInteractKeyboard = false;
                }
        }
    }

    /**
     * Acts on whichever key set is showing: on letters it toggles caps and redraws the keys; on
     * symbols it moves between the plain and shifted symbol sets. Returns at once when no
     * KeyboardView has been wired yet.
     */
    private void handleShift() {
        if (currentKeyboardView == null) {
            return;
        }

        Keyboard currentKeyboard = currentKeyboardView.getKeyboard();
        // The shift marker on the QWERTY keys mirrors caps; invalidateAllKeys redraws them so the
        // new state is visible.
        if (qwertyKeyboard == currentKeyboard) {
            // Alphabet keyboard
            caps = !caps;
            qwertyKeyboard.setShifted(caps);
            currentKeyboardView.invalidateAllKeys();
        } else if (currentKeyboard == symbolsKeyboard) {
            symbolsKeyboard.setShifted(true);
            currentKeyboardView.setKeyboard(symbolsShiftedKeyboard);
            symbolsShiftedKeyboard.setShifted(true);
        } else if (currentKeyboard == symbolsShiftedKeyboard) {
            symbolsShiftedKeyboard.setShifted(false);
            currentKeyboardView.setKeyboard(symbolsKeyboard);
            symbolsKeyboard.setShifted(false);
        }
    }

    /**
     * Hides the master-password panel and shows the NFC panel again, ending login mode, the same
     * reset done by onWindowHidden.
     */
    public void closeLoginLayout(View v) {
        this.isLoginMode = false;

        LinearLayout loginLayout = (LinearLayout) loginKeyboard.findViewById(R.id.loginLayout);

        loginLayout.setVisibility(View.GONE);

        RelativeLayout relativeLoginLayout = (RelativeLayout) loginKeyboard.findViewById(R.id.nfcLoginLayout);
        relativeLoginLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Validates the typed master password: an empty field, a false checkIsMasterPassword or a
     * wrong password each end in a toast; a correct one closes the panel and switches to the fill
     * keyboard.
     */
    public void loginClick(View v) {

        if (myMasterPassword.getText().toString().isEmpty()) {
            Toast.makeText(this, getString(R.string.password_empty), Toast.LENGTH_LONG).show();
        } else if (loginHelper.checkIsMasterPassword(this)) {
            String password = myMasterPassword.getText().toString();
            // loginHelper.checkPwd decides whether the typed text matches.
            Boolean pwdRight = loginHelper.checkPwd(password, this);

            if (pwdRight) {
                this.isLoginMode = false;

                LinearLayout loginLayout = (LinearLayout) loginKeyboard.findViewById(R.id.loginLayout);

                loginLayout.setVisibility(View.GONE);
                // Loads the accounts for the current package right after login so the fill
                // keyboard starts with the right button visible.
                if (fillUsersAndPass() != 0) {
                    this.changeToAutoFillKeyboard();
                    noCredentials.setVisibility(View.GONE);
                    usersTextView.setVisibility(View.VISIBLE);
                } else {
                    this.changeToAutoFillKeyboard();
                    noCredentials.setVisibility(View.VISIBLE);
                    usersTextView.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(this, getString(R.string.password_incorrect), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.not_alternative_password), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills using the name on the user button together with whatever currentPassword was last set
     * by fillUsersAndPass or a dialog choice.
     */
    public void FillUserPass(View v) {
        usersTextView = (Button) fillKeyboard.findViewById(R.id.userTextView);
        currentUser = (String) usersTextView.getText();
        autoFill();
    }

    /**
     * Reloads both account lists, sets the dialog button and layout visibility, prepares the
     * dialog builders and returns the length of userStrings, or 0 when it is null.
     */
    private int fillUsersAndPass() {
        accounts = database.getAccountsByUse(getApplicationContext(), Globals.passwordPkg);
        allAccounts = database.getAccounts(getApplicationContext());
        // userStrings is cleared first so a package with no accounts makes the method return 0
        // even if an earlier call found some.
        if (userStrings != null) {
            userStrings = null;
        }
        Log.i("USUARIOS", String.valueOf(accounts.size()));
        Log.i("TODOS LOS USUARIOS", String.valueOf(allAccounts.size()));

        // Example: two accounts for this package give userStrings of length 3, the two user names
        // plus "add new credential", and the method returns 3.
        if (accounts.size() > 0) {
            userStrings = new String[accounts.size() + 1];
            for (int i = 0; i < accounts.size(); i++) {
                userStrings[i] = accounts.get(i).user;
            }

            usersTextView = (Button) fillKeyboard.findViewById(R.id.userTextView);

            if (userStrings.length != 0) {
                existAccountsForPackage = true;
                existAccountsGeneral = false;
                Button dialogButton = (Button)fillKeyboard.findViewById(R.id.dialogButton);
                dialogButton.setVisibility(View.VISIBLE);
                RelativeLayout dialogLayout = (RelativeLayout)fillKeyboard.findViewById(R.id.dialogLayout);
                dialogLayout.setVisibility(View.VISIBLE);
                // The first account is preselected on the user button and as the credentials to
                // fill, unless its user name is empty.
                if (!userStrings[0].isEmpty()) {
                    usersTextView.setText(userStrings[0]);
                    currentUser=accounts.get(0).user;
                    currentPassword = accounts.get(0).password;
                }
                // The last slot is the add-credential entry; its index is one past the accounts
                // list and is never used to read from accounts.
                userStrings[userStrings.length - 1] = "add new credential";

                // The per-package dialog is built first; the all-accounts dialog is built too when
                // any accounts exist so its neutral button can be reached from the first.
                createDialog();

                // With package accounts present, allAccounts holds at least one entry, and the
                // all-accounts dialog is prepared through createDialogAll.
                if (allAccounts.size() != 0) {
                    allUsersStrings = new String[allAccounts.size()+1];
                    for (int i=0; i<allAccounts.size(); i++) {
                        allUsersStrings[i] = allAccounts.get(i).user;
                    }
                    allUsersStrings[allUsersStrings.length-1] = "add new credential";
                    createDialogAll();
                }
            }


        } else {

            // No package accounts but other accounts exist: only the all-accounts dialog is
            // offered and showDialog will use it.
            if (allAccounts.size() != 0) {
                existAccountsForPackage=false;
                existAccountsGeneral=true;
                allUsersStrings = new String[allAccounts.size()+1];
                for (int i=0; i<allAccounts.size(); i++) {
                    allUsersStrings[i] = allAccounts.get(i).user;
                }
                allUsersStrings[allUsersStrings.length-1] = "add new credential";
                Log.i("Keyboard", "solo todos los usuarios");
                Button dialogButton = (Button)fillKeyboard.findViewById(R.id.dialogButton);
                dialogButton.setVisibility(View.VISIBLE);
                RelativeLayout dialogLayout = (RelativeLayout)fillKeyboard.findViewById(R.id.dialogLayout);
                dialogLayout.setVisibility(View.VISIBLE);
                createDialogAllOnly();
            } else {
                Log.i("Keyboard", "nada");
                Button dialogButton = (Button)fillKeyboard.findViewById(R.id.dialogButton);
                dialogButton.setVisibility(View.GONE);
                RelativeLayout dialogLayout = (RelativeLayout)fillKeyboard.findViewById(R.id.dialogLayout);
                dialogLayout.setVisibility(View.GONE);
            }
        }

        // Callers treat a nonzero return as having accounts for the current package.
        return (userStrings!=null)?userStrings.length:0;
    }

    /**
     * This and the other empty callbacks below exist only to satisfy OnKeyboardActionListener; all
     * key input is handled in onKey.
     */
    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeUp() {

    }

    /**
     * Opens the master-password panel over the NFC panel and enters login mode, so onKey starts
     * editing myMasterPassword.
     */
    public void viewLogin(View v) {

        this.isLoginMode = true;
        LinearLayout loginLayout = (LinearLayout) loginKeyboard.findViewById(R.id.loginLayout);

        myMasterPassword = (EditText) loginKeyboard.findViewById(R.id.masterPasswordKeyboard);

        loginLayout.setVisibility(View.VISIBLE);

        RelativeLayout relativeLoginLayout = (RelativeLayout) loginKeyboard.findViewById(R.id.nfcLoginLayout);
        relativeLoginLayout.setVisibility(View.GONE);
    }

    /**
     * Blocks the calling thread for 300 ms between clipboard and accessibility steps; an interrupt
     * is only logged.
     */
    private static void delayHalfSecond() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures the shared all-accounts builder with a cancel button, a neutral button back to
     * the per-package list when such accounts exist, and one item per stored account.
     */
    private void createDialogAll() {
        dialogAllAccounts.setTitle(getResources().getString(R.string.alert_dialog_autofill_more_title));
        // The neutral button dismisses this dialog and opens the per-package list through
        // showDialog.
        DialogInterface.OnClickListener dialogClickListener2 = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        dialog.cancel();
                        showDialog();
                        break;
                }
            }
        };
        dialogAllAccounts.setNegativeButton(getString(R.string.alert_dialog_keyboard_cancel), dialogClickListener2);
        // The back button is added only when the current package has accounts to go back to.
        if (accounts.size()>0) {
            dialogAllAccounts.setNeutralButton(getString(R.string.alert_dialog_autofill_assigned), dialogClickListener2);
        }
        // Choosing a user stores its name and password and fills at once; choosing the last entry
        // opens the add-credential screen instead.
        dialogAllAccounts.setItems(allUsersStrings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Globals.isAutofill = true;
                if (allUsersStrings[which].equals("add new credential")) {
                    dialog.dismiss();
                    OpenAddCredentials();
                } else {
                    usersTextView = (Button) fillKeyboard.findViewById(R.id.userTextView);
                    usersTextView.setText(allUsersStrings[which]);
                    currentUser = allUsersStrings[which];
                    // Item index maps straight into allAccounts because allUsersStrings was built
                    // in the same order.
                    currentPassword = allAccounts.get(which).password;
                    usersTextView.setFocusable(true);
                    usersTextView.setFocusableInTouchMode(true);
                    usersTextView.requestFocus();
                    dialog.cancel();
                    dialog.dismiss();
                    autoFill();
                }
            }
        });
        // Whichever way the dialog closes, the interaction and autofill flags set while it was
        // open are cleared.
        dialogAllAccounts.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Globals.isInteractKeyboard = false;
                Globals.isAutofill = false;
            }
        });
    }

    /**
     * Same as createDialogAll but for the case with no package accounts, so no neutral button is
     * added.
     */
    private void createDialogAllOnly() {
        dialogAllAccounts.setTitle(getResources().getString(R.string.alert_dialog_autofill_more_title));
        // The neutral case is unreachable here since this method adds no neutral button.
        DialogInterface.OnClickListener dialogClickListener2 = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        break;
                }
            }
        };
        dialogAllAccounts.setNegativeButton(getString(R.string.alert_dialog_keyboard_cancel), dialogClickListener2);
        dialogAllAccounts.setItems(allUsersStrings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Globals.isAutofill = true;
                if (allUsersStrings[which].equals("add new credential")) {
                    dialog.dismiss();
                    OpenAddCredentials();
                } else {
                    usersTextView = (Button) fillKeyboard.findViewById(R.id.userTextView);
                    usersTextView.setText(allUsersStrings[which]);
                    currentUser = allUsersStrings[which];
                    currentPassword = allAccounts.get(which).password;
                    usersTextView.setFocusable(true);
                    usersTextView.setFocusableInTouchMode(true);
                    usersTextView.requestFocus();
                    dialog.cancel();
                    dialog.dismiss();
                    autoFill();
                }
            }
        });
        dialogAllAccounts.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Globals.isInteractKeyboard = false;
                Globals.isAutofill = false;
            }
        });
    }

    /**
     * Configures the per-package builder: cancel, a neutral button that opens the all-accounts
     * dialog, and one item per package account plus the add-credential entry.
     */
    private void createDialog() {
        dialogAccounts.setTitle(getResources().getString(R.string.alert_dialog_autofill_assigned_title));
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        dialog.cancel();
                        showDialogAll();
                        break;
                }
            }
        };
        dialogAccounts.setNegativeButton(getString(R.string.alert_dialog_keyboard_cancel), dialogClickListener);
            // Unlike createDialogAll, the neutral button is added unconditionally here, since this
            // builder is only prepared when package accounts exist.
            dialogAccounts.setNeutralButton(getString(R.string.alert_dialog_autofill_more), dialogClickListener);


        // Example: with users "ana" and "bob", choosing index 1 sets currentUser "bob", reads
        // accounts.get(1).password and fills; index 2 is "add new credential".
        dialogAccounts.setItems(userStrings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Globals.isAutofill = true;
                if (userStrings[which].equals("add new credential")) {
                    dialog.dismiss();
                    OpenAddCredentials();
                } else {
                    usersTextView = (Button) fillKeyboard.findViewById(R.id.userTextView);
                    usersTextView.setText(userStrings[which]);
                    currentUser = userStrings[which];
                    // Index i is valid in accounts for every entry but the last, which is routed
                    // to OpenAddCredentials before this line.
                    currentPassword = accounts.get(which).password;
                    usersTextView.setFocusable(true);
                    usersTextView.setFocusableInTouchMode(true);
                    usersTextView.requestFocus();
                    dialog.cancel();
                    dialog.dismiss();
                    autoFill();
                }
            }
        });
        dialogAccounts.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Globals.isInteractKeyboard = false;
                Globals.isAutofill =false;
            }
        });
    }

    /**
     * Creates and shows the chooser picked by the existAccounts flags, replacing any dialog it
     * showed before.
     */
    private void showDialog() {
        if (alertFound!=null) {
            alertFound.dismiss();
        }
        // The per-package builder wins when both could apply; the all-accounts builder is used
        // only when the package has none.
        if (existAccountsForPackage) { alertFound = dialogAccounts.create(); }
        else if (existAccountsGeneral) { alertFound = dialogAllAccounts.create();}

        Window window = alertFound.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // A dialog created from this service has no activity window, so it is attached to the
        // keyboard view's window token as an attached dialog.
        lp.token = fillKeyboard.getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        // FLAG_ALT_FOCUSABLE_IM keeps the dialog from taking over the input-method focus from the
        // app being filled.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertFound.show();

        // Marks the keyboard as in use until the dismiss listener clears the flag.
        Globals.isInteractKeyboard = true;
    }
    /**
     * Same window setup as showDialog, but always creates from the all-accounts builder.
     */
    private void showDialogAll() {
        if (alertAll!=null) {
            alertAll.dismiss();
        }
        alertAll = dialogAllAccounts.create();
        Window window = alertAll.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.token = fillKeyboard.getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertAll.show();

        Globals.isInteractKeyboard = true;
    }

    /**
     * Replaces the input view with the fill layout and re-wires its KeyboardView to the QWERTY
     * keys and this listener.
     */
    private void changeToAutoFillKeyboard() {
        setInputView(fillKeyboard);
        currentKeyboardView =  (KeyboardView) fillKeyboard.findViewById(R.id.keyboardView);
        currentKeyboardView.setKeyboard(qwertyKeyboard);
        currentKeyboardView.setOnKeyboardActionListener(this);
    }

   /**
    * Replaces the input view with the login layout, wiring its keys the same way.
    */
   private void changeToLoginKeyboard() {
        setInputView(loginKeyboard);
        currentKeyboardView =  (KeyboardView) loginKeyboard.findViewById(R.id.keyboardView);
        currentKeyboardView.setKeyboard(qwertyKeyboard);
        currentKeyboardView.setOnKeyboardActionListener(this);
    }

    /**
     * Click entry point that opens the chooser dialog.
     */
    public void showUsersDialog(View v) {
        showDialog();
    }

    /**
     * Opens the AppType screen to add a credential for Globals.passwordPkg, passing the app's
     * label, or "(unknown)" when the package cannot be found.
     */
    public void OpenAddCredentials(View v) {
        PackageManager pm = getApplicationContext().getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(Globals.passwordPkg, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }
        // getApplicationLabel returns a CharSequence that is cast to String here.
        final String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");

        Intent intent = new Intent(this, AppType.class);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context; CLEAR_TASK
        // also clears any task the activity joins.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("keyboard", "keyboard");
        intent.putExtra("appName", applicationName);
        intent.putExtra("appPkg", Globals.passwordPkg);
        startActivity(intent);
    }
    /**
     * Same as the public overload, used from dialog items where no View is available; it also logs
     * the label and package.
     */
    private void OpenAddCredentials() {

        PackageManager pm = getApplicationContext().getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(Globals.passwordPkg, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }
        final String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");

        Intent intent = new Intent(this, AppType.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("keyboard", "keyboard");
        Log.i("KeyboardPasswordManager", applicationName);
        Log.i("KeyboardPasswordManager", Globals.passwordPkg);
        intent.putExtra("appName", applicationName);
        intent.putExtra("appPkg", Globals.passwordPkg);
        startActivity(intent);

    }
    /**
     * Switches to the first enabled input method whose ID differs from this keyboard's; with no
     * other enabled method nothing changes.
     */
    public void ChangeKeyboardClick(View v) {

        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> mInputMethodProperties = imm.getEnabledInputMethodList();

        final int N = mInputMethodProperties.size();
        for (int i = 0; i < N; i++) {
            InputMethodInfo imi = mInputMethodProperties.get(i);
            // The keyboard's own ID is skipped so the switch always lands on a different keyboard.
            if (imi.getId().equals("com.elnora.lycoslife/com.elnora.accesability.KeyboardPasswordManager")) {
                continue;
            }
            // setInputMethod needs the token of this keyboard's window to be allowed to change the
            // input method.
            imm.setInputMethod(getWindow().getWindow().getAttributes().token,
                    imi.getId());
            break;
        }

    }
    /**
     * Same switch as the public overload, called from onKey for primary code -3.
     */
    private void ChangeKeyboardClick() {

        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> mInputMethodProperties = imm.getEnabledInputMethodList();

        final int N = mInputMethodProperties.size();
        for (int i = 0; i < N; i++) {
            InputMethodInfo imi = mInputMethodProperties.get(i);
            if (imi.getId().equals("com.elnora.lycoslife/com.elnora.accesability.KeyboardPasswordManager")) {
                continue;
            }
            imm.setInputMethod(getWindow().getWindow().getAttributes().token,
                    imi.getId());
            break;
        }

    }
    /**
     * Empties both target fields through accessibility actions: the clipboard is set to empty
     * text, then in each field the text is selected by paragraph backward and forward and replaced
     * by pasting that empty clip.
     */
    private void CleanEditText() {

        ClipboardManager clipboard;
        // If the clipboard service cannot be obtained the fields are left as they are.
        try {
            clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        } catch (Exception e) {
            return;
        }
        String vacios = "";
        // An empty plain-text clip, so each paste replaces the selection with nothing.
        ClipData clip = ClipData.newPlainText("", vacios);
        clipboard.setPrimaryClip(clip);

        Globals.userEditText.performAction(AccessibilityNodeInfo.ACTION_FOCUS);

        Bundle arguments = new Bundle();
        Log.d("SENDING", Boolean.toString(Globals.userEditText.refresh()));
        // The second putInt uses the same key and replaces the value 4, so paragraph granularity
        // is what is sent.
        arguments.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT,4);
        arguments.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_PARAGRAPH);
        arguments.putBoolean(AccessibilityNodeInfo.ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN,true);
        // With extend-selection true, moving back one paragraph selects text before the cursor;
        // the paste below then removes it.
        Globals.userEditText.performAction(AccessibilityNodeInfo.ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY, arguments);
        Log.d("SENDING", Boolean.toString(Globals.userEditText.refresh()));
        // Pasting the empty clip over the selection deletes it; the result is only logged.
        Log.d("SENDING DATA user clean", Boolean.toString(Globals.userEditText.performAction(AccessibilityNodeInfo.ACTION_PASTE)));
        Bundle arguments2 = new Bundle();
        Log.d("SENDING", Boolean.toString(Globals.userEditText.refresh()));
        arguments2.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT,4);
        arguments2.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_PARAGRAPH);
        arguments2.putBoolean(AccessibilityNodeInfo.ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN,true);
        // The forward move selects any text after the cursor so a second paste removes it as well.
        Globals.userEditText.performAction(AccessibilityNodeInfo.ACTION_NEXT_AT_MOVEMENT_GRANULARITY, arguments2);
        Log.d("SENDING DATA", Boolean.toString(Globals.userEditText.refresh()));
        Log.d("SENDING DATA user clean", Boolean.toString(Globals.userEditText.performAction(AccessibilityNodeInfo.ACTION_PASTE)));

        // Same backward and forward clear on the password field, without refresh calls.
        Globals.passwordEditText.performAction(AccessibilityNodeInfo.ACTION_FOCUS);

        Bundle arguments3 = new Bundle();
        arguments3.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT,4);
        arguments3.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_PARAGRAPH);
        arguments3.putBoolean(AccessibilityNodeInfo.ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN,true);
        Globals.passwordEditText.performAction(AccessibilityNodeInfo.ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY, arguments3);
        Log.d("SENDING DATA", Boolean.toString(Globals.passwordEditText.performAction(AccessibilityNodeInfo.ACTION_PASTE)));
        Bundle arguments4 = new Bundle();
        arguments4.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT,4);
        arguments4.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_PARAGRAPH);
        arguments4.putBoolean(AccessibilityNodeInfo.ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN,true);
        Globals.passwordEditText.performAction(AccessibilityNodeInfo.ACTION_NEXT_AT_MOVEMENT_GRANULARITY, arguments4);
        Log.d("SENDING DATA", Boolean.toString(Globals.passwordEditText.performAction(AccessibilityNodeInfo.ACTION_PASTE)));
    }
    /**
     * Clears text after the cursor in the user field and both sides of the cursor in the password
     * field by pasting an empty clip, pausing 300 ms after each step.
     */
    public void CleanPasswordText() {

        ClipboardManager clipboard;
        try {
            clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        } catch (Exception e) {
            return;
        }
        String vacios = "";
        ClipData clip = ClipData.newPlainText("", vacios);
        clipboard.setPrimaryClip(clip);

        // Only the forward selection is done on the user field, and it is not focused first.
        Bundle arguments2 = new Bundle();
        Log.d("SENDING DATA", Boolean.toString(Globals.userEditText.refresh()));
        arguments2.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT,4);
        arguments2.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_PARAGRAPH);
        arguments2.putBoolean(AccessibilityNodeInfo.ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN,true);
        Globals.userEditText.performAction(AccessibilityNodeInfo.ACTION_NEXT_AT_MOVEMENT_GRANULARITY, arguments2);
        Log.d("SENDING DATA", Boolean.toString(Globals.userEditText.refresh()));
        Log.d("SENDING DATA user clean", Boolean.toString(Globals.userEditText.performAction(AccessibilityNodeInfo.ACTION_PASTE)));
        // Pauses let the target app apply each paste before the next action.
        delayHalfSecond();

        // The password field is focused before its backward and forward clears.
        Globals.passwordEditText.performAction(AccessibilityNodeInfo.ACTION_FOCUS);

        Bundle arguments3 = new Bundle();
        arguments3.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT,4);
        arguments3.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_PARAGRAPH);
        arguments3.putBoolean(AccessibilityNodeInfo.ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN,true);
        Globals.passwordEditText.performAction(AccessibilityNodeInfo.ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY, arguments3);
        Log.d("SENDING DATA", Boolean.toString(Globals.passwordEditText.performAction(AccessibilityNodeInfo.ACTION_PASTE)));
        delayHalfSecond();

        Bundle arguments4 = new Bundle();
        arguments4.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT,4);
        arguments4.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_PARAGRAPH);
        arguments4.putBoolean(AccessibilityNodeInfo.ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN,true);
        Globals.passwordEditText.performAction(AccessibilityNodeInfo.ACTION_NEXT_AT_MOVEMENT_GRANULARITY, arguments4);
        Log.d("SENDING DATA", Boolean.toString(Globals.passwordEditText.performAction(AccessibilityNodeInfo.ACTION_PASTE)));
        delayHalfSecond();
    }
    /**
     * Fills the user and password fields only when both nodes are known; Samsung devices use a
     * clipboard-and-select sequence here, others go through autoFillOtherNotSamsung. Any exception
     * is caught and logged.
     */
    private void autoFill() {

        try {

            ClipboardManager clipboard = null;
            // Both nodes must be set in Globals; otherwise nothing is filled and the flags are not
            // reset here.
            if(Globals.passwordEditText != null && Globals.userEditText != null) {
                try {
                    clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The manufacturer string is compared case-sensitively with "samsung".
                if (Build.MANUFACTURER.equals("samsung")) {
                    Log.i("Keyboard", "Es samsung");
                    // The user name goes on the clipboard first, with a pause before pasting.
                    ClipData clip = ClipData.newPlainText("user", currentUser);
                    clipboard.setPrimaryClip(clip);
                    delayHalfSecond();

                    try {
                        Log.d("SENDING DATA", Boolean.toString(Globals.userEditText.refresh()));
                        Globals.userEditText.performAction(AccessibilityNodeInfo.ACTION_FOCUS);
                        // A negative selection start means no cursor information, so the clip is
                        // pasted straight in.
                        if ((Globals.userEditText.getTextSelectionStart() < 0)) {
                            Log.d("SENDING DATA", Boolean.toString(Globals.userEditText.refresh()));
                            Log.d("SENDING DATA", Boolean.toString(Globals.userEditText.performAction(AccessibilityNodeInfo.ACTION_PASTE)));
                            Log.d("SENDING DATA", Boolean.toString(Globals.userEditText.refresh()));
                            delayHalfSecond();
                        } else {
                            // Example: a field holding "bob" gets a selection of 0 to 3, so the
                            // paste replaces all three characters with the user name.
                            Bundle arguments = new Bundle();
                            Log.d("SENDING DATA", Boolean.toString(Globals.userEditText.refresh()));
                            arguments.putInt("ACTION_ARGUMENT_SELECTION_START_INT", 0);
                            if (Globals.userEditText.getText() != null) {
                                arguments.putInt("ACTION_ARGUMENT_SELECTION_END_INT", Globals.userEditText.getText().length());
                            } else {
                                arguments.putInt("ACTION_ARGUMENT_SELECTION_END_INT", 0);
                            }
                            Log.d("SENDING DATA", Boolean.toString(Globals.userEditText.performAction(AccessibilityNodeInfo.ACTION_SET_SELECTION, arguments)));
                            Log.d("SENDING DATA", Boolean.toString(Globals.userEditText.refresh()));
                            Log.d("SENDING DATA", Boolean.toString(Globals.userEditText.performAction(AccessibilityNodeInfo.ACTION_PASTE)));
                            Log.d("SENDING DATA", Boolean.toString(Globals.userEditText.refresh()));
                            delayHalfSecond();
                        }

                        // The clipboard is fetched again and loaded with the password.
                        clipboard = null;
                        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        clip = ClipData.newPlainText("pass", currentPassword);
                        clipboard.setPrimaryClip(clip);
                        delayHalfSecond();
                        Globals.passwordEditText.performAction(AccessibilityNodeInfo.ACTION_FOCUS);
                        // Long click and select are sent before pasting so the password field's
                        // current text is selected for replacement.
                        Globals.passwordEditText.performAction(AccessibilityNodeInfo.ACTION_LONG_CLICK);
                        Globals.passwordEditText.performAction(AccessibilityNodeInfo.ACTION_SELECT);
                        Log.d("SENDING DATA", Boolean.toString(Globals.passwordEditText.refresh()));
                        Log.d("SENDING DATA", Boolean.toString(Globals.passwordEditText.performAction(AccessibilityNodeInfo.ACTION_PASTE)));
                        Log.d("SENDING DATA", Boolean.toString(Globals.passwordEditText.refresh()));
                        Log.d("SENDING DATA", Boolean.toString(Globals.passwordEditText.performAction(AccessibilityNodeInfo.ACTION_CLICK)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // After filling, an empty clip replaces the password on the clipboard.
                    clip = ClipData.newPlainText("pass", "");
                    clipboard.setPrimaryClip(clip);
                    delayHalfSecond();
                } else {
                    autoFillOtherNotSamsung();

                }

                // Filling is over, so the flags raised by the dialog and keys are cleared.
                Globals.isInteractKeyboard = false;
                Globals.isAutofill =false;
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Non-Samsung fill: keeps the text of the current clip, clears both fields, pastes the user
     * name and then the password through the clipboard, and puts the kept text back at the end.
     */
    private void autoFillOtherNotSamsung() {
        try {
            if (Globals.passwordEditText != null && Globals.userEditText != null) {


                String lastClip = "";
                ClipboardManager clipboard = null;
                try {
                    clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // Any failure here, including an empty clipboard, leaves lastClip as "" and is
                    // ignored.
                    lastClip = clipboard.getPrimaryClip().getItemAt(0).coerceToText(getApplicationContext()).toString();
                }catch (Exception ex) {

                }

                // Both fields are emptied first so the pastes below do not append to existing
                // text.
                CleanEditText();

                // Focus and click on the user field place the cursor there before the paste.
                ClipData clip = ClipData.newPlainText("autofill", currentUser);
                clipboard.setPrimaryClip(clip);
                Log.d("Refresh DATA", Boolean.toString(Globals.userEditText.refresh()));
                Globals.userEditText.performAction(AccessibilityNodeInfo.ACTION_FOCUS);
                Globals.userEditText.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                Log.d("SENDING DATA", Boolean.toString(Globals.userEditText.refresh()));
                Log.d("SENDING DATA", Boolean.toString(Globals.userEditText.performAction(AccessibilityNodeInfo.ACTION_PASTE)));


                // The password is put on the clipboard only after the password field is focused
                // and clicked.
                Log.d("SENDING DATA", Boolean.toString( Globals.passwordEditText.refresh()));
                Globals.passwordEditText.performAction(AccessibilityNodeInfo.ACTION_FOCUS);
                Globals.passwordEditText.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                clip = ClipData.newPlainText("autofill", currentPassword);
                clipboard.setPrimaryClip(clip);
                // The 300 ms pause gives the field time to settle before the paste and the final
                // click.
                try {
                    delayHalfSecond();
                    Log.d("SENDING DATA", Boolean.toString(Globals.passwordEditText.refresh()));
                    Log.d("SENDING DATA", Boolean.toString(Globals.passwordEditText.performAction(AccessibilityNodeInfo.ACTION_PASTE)));
                    Log.d("SENDING DATA", Boolean.toString(Globals.passwordEditText.performAction(AccessibilityNodeInfo.ACTION_CLICK)));




                } finally {
                    // In finally, so the earlier clip text is put back even if the password paste
                    // throws.
                    clip = ClipData.newPlainText("autofill", lastClip);
                    clipboard.setPrimaryClip(clip);
                }
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
