/*
 * Finds the AppCompatActivity behind a Context, such as one wrapped by a themed view context, by
 * unwrapping it.
 */
package com.brideria.app.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.app.AppCompatActivity;

public class ContextHelper {
    /**
     * Get An Activity Reference from context
     */
    public static AppCompatActivity getActivity(Context context) {
        AppCompatActivity activity = null;
        if (context instanceof AppCompatActivity) {
            return (AppCompatActivity) context;
        } else {
            // Each pass unwraps one ContextWrapper layer via getBaseContext; the loop ends at an
            // activity or at a non-wrapper, and in the second case null is returned.
            while (context instanceof ContextWrapper) {
                if (context instanceof AppCompatActivity) {
                    activity = (AppCompatActivity) context;
                    break;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        return activity;
    }
}
