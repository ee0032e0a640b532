/*
 * Holds the home activity's view bindings and its GLViewBundle, keeping the activity only through
 * a weak reference so this helper does not keep it alive. The constructor binds views before
 * building the bundle, which reads its sizes from resources through getHomeActivity.
 */
package com.brideria.app.ui;

import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brideria.app.HomeActivity;
import com.brideria.app.R;

import java.lang.ref.WeakReference;

public class HomeUi {
    @BindView(R.id.root_layout)
    FrameLayout mRootLayout;

    private WeakReference<HomeActivity> mHomeActivityWeakReference;
    private Unbinder mBinder;
    private int mDefaultAnimationDuration;

    private GLViewBundle mGLViewBundle;

    public HomeUi(HomeActivity homeActivity) {
        mHomeActivityWeakReference = new WeakReference<>(homeActivity);
        mBinder = ButterKnife.bind(this, homeActivity);
        mGLViewBundle = new GLViewBundle(this);
        init();
    }

    private void init() {
        HomeActivity homeActivity = mHomeActivityWeakReference.get();
        if (homeActivity != null) {
            mDefaultAnimationDuration = homeActivity.getResources().getInteger(R.integer.default_animation_duration);
        }
    }

    /**
     * Builds a new bundle, and with it a new EglBase, only if the field is null.
     */
    public GLViewBundle getGLViewBundle() {
        if (mGLViewBundle == null) {
            mGLViewBundle = new GLViewBundle(this);
        }
        return mGLViewBundle;
    }

    /**
     * Afterwards getHomeActivity returns null and the bound views and the bundle's EGL context are
     * released.
     */
    public void onDestroy() {
        // Clearing the reference first means any code reading getHomeActivity during the rest of
        // the teardown sees null.
        mHomeActivityWeakReference.clear();
        mBinder.unbind();
        mGLViewBundle.release();
    }

    public HomeActivity getHomeActivity() {
        return mHomeActivityWeakReference.get();
    }
}
