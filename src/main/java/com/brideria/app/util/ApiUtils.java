/*
 * Static checks that compare the running SDK level with fixed API levels. Callers use them to call
 * newer platform methods only where they exist; each result stays the same for the whole process.
 */
package com.brideria.app.util;

import android.os.Build;

/**
 * Checks of the platform version the app runs on.
 */
public class ApiUtils {

    /**
     * True from Android 4.3 (API 18) on.
     */
    public static boolean hasJellyBeanMR2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * True from Android 5.0 (API 21) on.
     */
    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * True from Android 6.0 (API 23) on.
     */
    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
