/*
 * Stand-in for com.crashlytics.android.Crashlytics from the Crashlytics crash-reporting library
 * (Fabric), which no registry here serves. Nothing is reported anywhere: each call is written to
 * the Android log under the tag "Crashlytics".
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "Non-fatal exception", throwable);
    }

    public static void setBool(String key, boolean value) {
        Log.i(TAG, "key " + key + " = " + value);
    }

    public static void setUserIdentifier(String identifier) {
        Log.i(TAG, "user identifier = " + identifier);
    }

    public static void setUserName(String name) {
        Log.i(TAG, "user name = " + name);
    }
}
