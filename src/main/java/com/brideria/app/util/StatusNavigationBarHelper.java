/*
 * Drives status bar visibility through the activity's decor view flags and keeps the bar hidden.
 * Each helper listens for system UI changes and hides the bar again 2000 ms after it reappears,
 * unless showStatusBar or showStatusBarNotInFullScreen was called last. Setting up the listener
 * also reads the platform status and navigation bar heights into static fields that other classes
 * use, such as KeyboardHelper. The owning activity should call onResume, and onPause or onDestroy,
 * so the listener and any pending hide follow its lifecycle.
 */
package com.brideria.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.view.View;

public class StatusNavigationBarHelper implements View.OnSystemUiVisibilityChangeListener {
    // Enable StatusBar Tweaking
    private static boolean sIsStatusBarTweakingAvailable = true;

    /**
     * Static so that one call to a show method suppresses auto-hiding for every helper instance
     * until hideStatusBar clears it.
     */
    private static boolean sShowStatusBarCalled;

    private Runnable mHideStatusBarRunnable;

    /**
     * True while a hide is queued, so repeated visibility callbacks post only one delayed hide.
     */
    private boolean mHidingStatusBar;

    private Handler mHandler;

    public static int sStatusBarHeight;

    public static int sNavigationBarHeight;


    // Logs
    protected final String LOG_TAG = getClass().getSimpleName();

    public StatusNavigationBarHelper(Activity activity) {
        initHidingStatusBar(activity);
    }

    /**
     * Hide the Status Bar again a short while after it becomes visible
     */

    public void initHidingStatusBar(Activity activity) {
        setSystemVisibilityListener(activity);
    }

    @Override
    public void onSystemUiVisibilityChange(int flags) {
        // A cleared FULLSCREEN bit means the status bar is showing.
        if ((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            Log.i(LOG_TAG, "Status Bar is Visible");
            if (!mHidingStatusBar && !sShowStatusBarCalled && mHandler != null) {
                mHidingStatusBar = true;
                mHandler.postDelayed(mHideStatusBarRunnable, 2000);
            }
        }
    }

    private void setSystemVisibilityListener(final Activity activity) {
        // mHandler doubles as the registration marker: a second call, e.g. onResume right after
        // construction, does nothing until removeSystemVisibilityListener clears it.
        if (mHandler == null) {
            // Created on the calling thread, which must have a Looper; the delayed hide runs on
            // that thread.
            mHandler = new Handler();
            mHideStatusBarRunnable = new Runnable() {
                @Override
                public void run() {
                    // Cleared first so that a new hide can be queued the next time the bar
                    // appears.
                    mHidingStatusBar = false;
                    hideStatusBar(activity);
                }
            };

            // Read bar heights
            sStatusBarHeight = getStatusBarHeight(activity);
            sNavigationBarHeight = getNavigationBarHeight(activity);

            Log.i(LOG_TAG, "Status Bar Height " + sStatusBarHeight);
            Log.i(LOG_TAG, "Navigation Bar Height " + sNavigationBarHeight);

            activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
        }
    }

    private void removeSystemVisibilityListener(Activity activity) {
        if (activity != null) {
            activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        }
        if (mHandler != null) {
            // Drops any queued hide so it cannot fire on a paused or destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
            mHidingStatusBar = false;
            mHideStatusBarRunnable = null;
            mHandler = null;
        }
    }


    public void onResume(Activity activity) {
        setSystemVisibilityListener(activity);
    }

    public void onPause(Activity activity) {
        removeSystemVisibilityListener(activity);
    }

    public void onDestroy(Activity activity) {
        removeSystemVisibilityListener(activity);
    }

    public static void showStatusBarNotInFullScreen(Activity activity) {
        if (activity != null && sIsStatusBarTweakingAvailable) {
            if (ApiUtils.hasMarshmallow()) {
                activity.getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            sShowStatusBarCalled = true;
        }
    }

    public static void showStatusBar(Activity activity) {
        if (activity != null && sIsStatusBarTweakingAvailable) {
            // Set before the flags change so the resulting visibility callback does not queue an
            // auto-hide.
            sShowStatusBarCalled = true;
            if (ApiUtils.hasMarshmallow()) {
                activity.getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else if (ApiUtils.hasLollipop()) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                // When neither check passes, this falls back to laying content out below the bar.
                StatusNavigationBarHelper.showStatusBarNotInFullScreen(activity);
            }
        }
    }

    public static void hideStatusBar(Activity activity) {
        if (activity != null && sIsStatusBarTweakingAvailable) {
            // Clearing the flag re-enables auto-hiding after the bar is next shown.
            sShowStatusBarCalled = false;
            if (ApiUtils.hasMarshmallow()) {
                activity.getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                activity.getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    // Find the status bar height
    private int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimension by name; 0 is returned when the resource is absent.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private int getNavigationBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
