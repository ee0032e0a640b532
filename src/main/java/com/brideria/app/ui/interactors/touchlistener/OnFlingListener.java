/*
 * Receives one callback per fling direction, chosen by the gesture's dominant axis.
 */
package com.brideria.app.ui.interactors.touchlistener;

public interface OnFlingListener {
    
    public void onFlingLeft();
    
    public void onFlingRight();
    
    public void onFlingTop();
    
    public void onFlingBottom();
}
