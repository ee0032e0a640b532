/*
 * Turns Android GestureDetector callbacks into calls on a GestureListenerInteractor. Flings become
 * one of four direction calls, and taps and long presses are passed along with their event.
 */
package com.brideria.app.ui.interactors.touchlistener;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class OnGestureListener extends GestureDetector.SimpleOnGestureListener {

    private GestureListenerInteractor mGestureListenerInteractor;

    public OnGestureListener(GestureListenerInteractor gestureListenerInteractor) {
        mGestureListenerInteractor = gestureListenerInteractor;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        float diffX = e2.getX() - e1.getX();
        float diffY = e2.getY() - e1.getY();
        if (Math.abs(diffX) > Math.abs(diffY)) {
            // Both the distance in pixels and the speed along that axis must exceed 20. Example:
            // diffX -80, diffY 30 and velocityX -600 give onFlingLeft, while diffX 15 gives
            // nothing.
            if (Math.abs(diffX) > 20 && Math.abs(velocityX) > 20) {
                if (diffX > 0) {
                    mGestureListenerInteractor.onFlingRight();
                } else {
                    mGestureListenerInteractor.onFlingLeft();
                }
                result = true;
            }
        } else if (Math.abs(diffY) > Math.abs(diffX)) {
            if (Math.abs(diffY) > 20 && Math.abs(velocityY) > 20) {
                if (diffY > 0) {
                    mGestureListenerInteractor.onFlingBottom();
                } else {
                    mGestureListenerInteractor.onFlingTop();
                }
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mGestureListenerInteractor.onSingleTapConfirmed(e);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mGestureListenerInteractor.onLongPressed(e);
    }
}
