/*
 * Shows or hides the soft keyboard through the activity's InputMethodManager.
 */
package com.brideria.app.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardVisibilityUtil {
    private static final String LOG_TAG = KeyboardVisibilityUtil.class.getSimpleName();

    /**
     * Shows Keyboard
     */
    public static void showKeyboard(Activity activity, EditText editText) {
        Log.d(LOG_TAG, "Show Keyboard");
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 request a plain show; the EditText should hold focus, or the request may have no
        // effect.
        imm.showSoftInput(editText, 0);
    }

    /**
     * Hide Keyboard
     */
    public static void hideKeyboard(Activity activity, EditText editText) {
        Log.d(LOG_TAG, "Hide Keyboard");
        if (activity != null && editText != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding uses the window token, so the EditText only has to be attached to the window,
            // not focused; nothing happens for a null activity or EditText.
            imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
        }
    }
}
