package com.VelveVan.b005.jump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

/**
 * Small helpers shared by the screens: applying the app's typeface to views and starting
 * activities.
 */
public class CommonUtils {

    private static final String TAG = "CommonUtils";

    /**
     * The only font shipped in the assets. The bold face is derived from it.
     */
    private static final String FONT_PATH = "ProximaNovaFont/ProximaNova-Light.otf";

    private static Typeface regularFont;
    private static Typeface boldFont;

    private CommonUtils() {
    }

    /**
     * Applies the regular (light) face when the view is a TextView (Buttons and EditTexts
     * included). Any other view, or null, is left as it is.
     */
    public static void setRegularFont(View view, Context context) {
        if (view instanceof TextView && loadFonts(context)) {
            ((TextView) view).setTypeface(regularFont);
        }
    }

    /**
     * Applies the bold face when the view is a TextView. Any other view is left as it is.
     */
    public static void setBoldFont(View view, Context context) {
        if (view instanceof TextView && loadFonts(context)) {
            ((TextView) view).setTypeface(boldFont);
        }
    }

    /** Screen and toolbar titles: the bold face. */
    public static void setHeaderFont(View view, Context context) {
        setBoldFont(view, context);
    }

    /** Titles of the wizard pages: the bold face. */
    public static void setWizardHeaderFont(View view, Context context) {
        setBoldFont(view, context);
    }

    /**
     * Starts the given activity. A context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK,
     * which startActivity needs outside an activity.
     */
    public static void startIntent(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Loads the faces from the assets once; false when they cannot be had. */
    private static synchronized boolean loadFonts(Context context) {
        if (regularFont == null && context != null) {
            try {
                regularFont = Typeface.createFromAsset(context.getAssets(), FONT_PATH);
                boldFont = Typeface.create(regularFont, Typeface.BOLD);
            } catch (RuntimeException e) {
                Log.e(TAG, "Could not load font " + FONT_PATH, e);
            }
        }
        return regularFont != null;
    }
}
