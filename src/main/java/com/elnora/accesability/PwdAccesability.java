package com.elnora.accesability;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.prilalia.utils.Globals;

/**
 * Accessibility service that finds the login form of the app in the foreground for the keyboard
 * (KeyboardPasswordManager): it sets Globals.passwordPkg to that app's package,
 * Globals.passwordEditText to its first password field and Globals.userEditText to the editable
 * field just before it, or null when the window has none.
 */
public class PwdAccesability extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null || root.getPackageName() == null) {
            return;
        }
        String pkg = root.getPackageName().toString();
        // The app's own screens (and the keyboard's) are not forms to fill.
        if (pkg.equals(getPackageName())) {
            return;
        }
        AccessibilityNodeInfo[] found = new AccessibilityNodeInfo[2];
        findFields(root, found);
        Globals.passwordPkg = pkg;
        Globals.userEditText = found[1] != null ? found[0] : null;
        Globals.passwordEditText = found[1];
    }

    /**
     * Walks the tree in order; found[0] is the last editable non-password field seen, found[1] the
     * first password field. Stops at the password field.
     */
    private static void findFields(AccessibilityNodeInfo node, AccessibilityNodeInfo[] found) {
        if (node == null || found[1] != null) {
            return;
        }
        if (node.isPassword()) {
            found[1] = node;
            return;
        }
        if (node.isEditable()) {
            found[0] = node;
        }
        for (int i = 0; i < node.getChildCount() && found[1] == null; i++) {
            findFields(node.getChild(i), found);
        }
    }

    @Override
    public void onInterrupt() {
    }
}
