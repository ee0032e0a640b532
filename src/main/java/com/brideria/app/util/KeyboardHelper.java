package com.brideria.app.util;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;

import com.brideria.app.ui.util.ViewUtils;

/**
 * Resizes the root view to the usable height when the soft keyboard
 * appears or disappears.
 * <p/>
 * Usage:
 * <p/>
 * RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
 * new KeyboardHelper(root,375);
 */
public class KeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private View mRootView;
    private int mParentsHeight;
    private int mUsableHeightPrevious;
    private LayoutParams mLayoutParams;
    private boolean mReset;

    /**
     * parentsHeight is the full usable height without the keyboard, in pixels. All resize
     * decisions are measured against it.
     */
    public KeyboardHelper(View root, int parentsHeight) {
        mRootView = root;
        mParentsHeight = parentsHeight;
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mLayoutParams = root.getLayoutParams();
    }

    @Override
    public void onGlobalLayout() {
        // reset removes the listener, but a callback already dispatched can still arrive. The flag
        // turns that callback into a second reset instead of a resize.
        if (!mReset) {
            possiblyResizeChildOfContent();
        } else
            reset();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // mUsableHeightPrevious starts at 0, so the first layout always runs this block.
        if (usableHeightNow != mUsableHeightPrevious) {

            int usableHeightSansKeyboard = mParentsHeight;
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;

            // The keyboard is assumed shown once it takes more than a quarter of the height. With
            // 1600, the threshold is 400; a usable height of 900 differs by 700, so the root
            // becomes 900 px.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                mLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                mLayoutParams.height = usableHeightSansKeyboard;
            }
            mRootView.requestLayout();
            mUsableHeightPrevious = usableHeightNow;
        }
    }

    /*
     * Compute usable height
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mRootView.getWindowVisibleDisplayFrame(r);

        // The status bar height is added to the usable height except on Samsung devices
        return Build.MANUFACTURER.equalsIgnoreCase("Samsung") ? (r.bottom - r.top) : (r.bottom - r.top) + StatusNavigationBarHelper.sStatusBarHeight;
    }

    /*
     * Stop listening for layout changes
     */
    public void reset() {
        mReset = true;
        ViewUtils.removeGlobalLayoutListener(mRootView, this);
    }

}
