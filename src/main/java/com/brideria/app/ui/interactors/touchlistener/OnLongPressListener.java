/*
 * Handles a drag that follows a long press. onLongPressed records the raw screen point where the
 * press began. onTouch, which ViewOnTouchListener calls only while a long press is active, then
 * reports moves relative to that point and finally the release. Subclasses supply the three
 * abstract callbacks.
 */
package com.brideria.app.ui.interactors.touchlistener;

import android.view.MotionEvent;
import android.view.View;

public abstract class OnLongPressListener {

    private static final String LOG_TAG = OnLongPressListener.class.getSimpleName();

    private int mFirstTouchX;
    private int mFirstTouchY;

    /**
     * While moving, the parent is told not to intercept, so a scrolling container doesn't take the
     * drag. Up or cancel lifts that block before onRelease.
     */
    boolean onTouch(View v, MotionEvent event) {
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.getParent().requestDisallowInterceptTouchEvent(false);
                onRelease(v, event);
                return false;
            case MotionEvent.ACTION_MOVE:
                v.getParent().requestDisallowInterceptTouchEvent(true);
                int currentTouchX = (int) event.getRawX();
                int currentTouchY = (int) event.getRawY();
                // deltaX is negated, so leftward motion is positive. Example: start x 300 and now
                // 250 give deltaX 50; start y 100 and now 160 give deltaY 60.
                int deltaX = -(currentTouchX - mFirstTouchX);
                int deltaY = (currentTouchY - mFirstTouchY);
                onMove(currentTouchX, currentTouchY, deltaX, deltaY);
                return true;
        }
        return false;
    }

    void onLongPressed(MotionEvent event) {
        mFirstTouchX = (int) event.getRawX();
        mFirstTouchY = (int) event.getRawY();
        onLongPressed(mFirstTouchX, mFirstTouchY);
    }

    public abstract void onLongPressed(int x, int y);

    public abstract void onMove(int x, int y, int deltaX, int deltaY);

    public abstract void onRelease(View v, MotionEvent event);
}
