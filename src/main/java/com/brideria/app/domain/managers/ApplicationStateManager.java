/*
 * Infers whether the app is in the foreground from activity lifecycle callbacks and pauses or
 * resumes the EventTracker to match. Each pause posts a runnable with a one second delay that
 * marks the app as backgrounded and pauses the tracker. A create or resume within that second
 * cancels it, so moving between activities is not counted as leaving the app. A resume after the
 * runnable has fired resumes the tracker once. Creating MainActivity starts and resumes the
 * tracker.
 */
package com.brideria.app.domain.managers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.brideria.app.MainActivity;
import com.brideria.app.common.base.PermissionManagingActivity;
import com.brideria.app.domain.managers.eventtracker.EventTracker;

public class ApplicationStateManager
        implements Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = ApplicationStateManager.class.getSimpleName();


    private Activity mActivity;
    /**
     * Set to true only by the delayed background runnable and cleared on resume, so resume() runs
     * once per background period.
     */
    private boolean mWasBackgrounded;
    private Handler mHandler;
    private EventTracker mEventTracker;

    public ApplicationStateManager(EventTracker eventTracker) {
        mEventTracker = eventTracker;
        mHandler = new Handler();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onActivityCreated : " + activity);
        mActivity = activity;
        // Drops every pending callback on this handler, including a background runnable posted by
        // the previous activity's pause.
        mHandler.removeCallbacksAndMessages(null);

        // Creating the main activity resets the background flag and starts and resumes the
        // tracker, whatever state came before.
        if (mActivity instanceof MainActivity) {
            mWasBackgrounded = false;
            mEventTracker.start();
            mEventTracker.resume();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(LOG_TAG, "onActivityStarted : " + activity);
        mActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(LOG_TAG, "onActivityResumed : " + activity);
        mActivity = activity;
        mHandler.removeCallbacksAndMessages(null);
        if (mWasBackgrounded) {
            mWasBackgrounded = false;
            Log.d(LOG_TAG, "App in foreground");
            mEventTracker.resume();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(LOG_TAG, "onActivityPaused : " + activity);
        // Clearing the activity makes isActivityVisible false until the next create, start or
        // resume.
        mActivity = null;
        if (activity instanceof PermissionManagingActivity) {
            // A pause caused by an upcoming permission request posts no runnable, so that pause is
            // not treated as going to the background.
            if (!((PermissionManagingActivity) activity).isAboutToRequestPermission()) {
                // The 1000 ms delay lets the next activity resume and cancel this. For example, A
                // pauses and B resumes 300 ms later, so no pause reaches the tracker.
                mHandler.postDelayed(mOnBackgroundRunnable, 1000);
            }
        } else {
            Log.e(LOG_TAG, "Permissions Handling Not Managed by default for this activity. " + activity);
            mHandler.postDelayed(mOnBackgroundRunnable, 1000);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(LOG_TAG, "onActivityStopped : " + activity);
        mActivity = null;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.d(LOG_TAG, "onActivitySaveInstanceState : " + activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(LOG_TAG, "onActivityDestroyed : " + activity);
    }

    /**
     * True from a create, start or resume until the next pause or stop.
     */
    public boolean isActivityVisible() {
        return mActivity != null;
    }

    /**
     * Shared by every pause path; it is only cancelled through removeCallbacksAndMessages in
     * create and resume.
     */
    private Runnable mOnBackgroundRunnable = new Runnable() {
        @Override
        public void run() {
            mWasBackgrounded = true;
            Log.d(LOG_TAG, "App in background");
            mEventTracker.pause();
        }
    };
}
