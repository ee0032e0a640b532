/*
 * Starts a target activity, finishes the current one, or with finishAffinity every activity below
 * it in the task with the same affinity, then replaces the default transition with the given enter
 * and exit animation resources.
 */
package com.brideria.app.ui.animations;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

public class ActivityEnterExitAnimationUtils {

    public static void startActivityWithFinishAndAnim(AppCompatActivity context, Intent targetIntent,
                                                      int inComingActivityEnterAnimation,
                                                      int outGoingActivityExitAnimation) {
        context.startActivity(targetIntent);
        context.finish();
        // overridePendingTransition must follow startActivity and finish so that it applies to
        // this switch.
        context.overridePendingTransition(inComingActivityEnterAnimation, outGoingActivityExitAnimation);
    }

    public static void startActivityWithFinishAffinityAndAnim(AppCompatActivity context, Intent targetIntent,
                                                              int inComingActivityEnterAnimation,
                                                              int outGoingActivityExitAnimation) {
        context.startActivity(targetIntent);
        context.finishAffinity();
        context.overridePendingTransition(inComingActivityEnterAnimation, outGoingActivityExitAnimation);
    }
}
