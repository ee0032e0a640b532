/*
 * Touch listener for a view that feeds every event to a GestureDetector whose OnGestureListener
 * calls back into this same object. It then routes the results: flings to an OnFlingListener, taps
 * to a click listener, and long presses to an OnLongPressListener. After a long press,
 * mIsLongPressed stays set until the finger lifts or the gesture is cancelled. During that span,
 * move and release events also go straight to the long-press listener so it can track a drag. A
 * VelocityTracker is obtained on each down, fed each move, and recycled on up or cancel.
 */
package com.brideria.app.ui.interactors.touchlistener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

public class ViewOnTouchListener implements View.OnTouchListener, GestureListenerInteractor {

    private GestureDetector mGestureDetector;
    private OnLongPressListener mOnLongPressListener;
    private View.OnClickListener mOnClickListener;
    private OnFlingListener mOnFlingListener;
    private VelocityTracker mVelocityTracker;
    /**
     * Set by the detector's long-press callback and cleared in reset on up or cancel.
     */
    private boolean mIsLongPressed;

    public ViewOnTouchListener(Context context) {
        mGestureDetector = new GestureDetector(context, new OnGestureListener(this));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                ensureVelocityTracker();
                addVelocityMovement(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Forwarded before reset, so the long-press listener still gets its release while
                // the flag is true.
                if (mIsLongPressed && (mOnLongPressListener != null)) {
                    mOnLongPressListener.onTouch(v, event);
                }
                reset();
                clearVelocityTracker();
                break;
            case MotionEvent.ACTION_MOVE:
                addVelocityMovement(event);
                if (mIsLongPressed && (mOnLongPressListener != null)) {
                    mOnLongPressListener.onTouch(v, event);
                }
                break;
        }
        // The detector sees every event, including those handled above, and its result is what the
        // view gets back.
        return mGestureDetector.onTouchEvent(event);
    }

    private void ensureVelocityTracker() {
        if (mVelocityTracker == null) {
            // Only one tracker exists per gesture; a repeated down reuses the existing one.
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    private void addVelocityMovement(MotionEvent event) {
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(event);
        }
    }

    private void clearVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            // After recycle the tracker must not be used. Setting it to null makes the guards
            // above skip it.
            mVelocityTracker = null;
        }
    }

    private void reset() {
        mIsLongPressed = false;
    }

    @Override
    public void onFlingLeft() {
        if (mOnFlingListener != null) {
            mOnFlingListener.onFlingLeft();
        }
    }

    @Override
    public void onFlingRight() {
        if (mOnFlingListener != null) {
            mOnFlingListener.onFlingRight();
        }
    }

    @Override
    public void onFlingTop() {
        if (mOnFlingListener != null) {
            mOnFlingListener.onFlingTop();
        }
    }

    @Override
    public void onFlingBottom() {
        if (mOnFlingListener != null) {
            mOnFlingListener.onFlingBottom();
        }
    }

    @Override
    public void onSingleTapConfirmed(MotionEvent event) {
        if (mOnClickListener != null) {
            // The click listener receives null rather than the touched view.
            mOnClickListener.onClick(null);
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setOnLongPressListener(OnLongPressListener onLongPressListener) {
        mOnLongPressListener = onLongPressListener;
    }

    @Override
    public void onLongPressed(MotionEvent event) {
        mIsLongPressed = true;
        if (mOnLongPressListener != null) {
            mOnLongPressListener.onLongPressed(event);
        }
    }
}
