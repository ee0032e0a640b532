/*
 * Callbacks a gesture source reports: confirmed single taps, long presses, and the four fling
 * directions.
 */
package com.brideria.app.ui.interactors.touchlistener;

import android.view.MotionEvent;

public interface GestureListenerInteractor extends OnFlingListener {

    public void onSingleTapConfirmed(MotionEvent event);

    public void onLongPressed(MotionEvent event);
}
