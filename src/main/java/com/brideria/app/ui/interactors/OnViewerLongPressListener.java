/*
 * Receives a long press, the moves that follow it and the final release.
 */
package com.brideria.app.ui.interactors;

public interface OnViewerLongPressListener {
    void onLongPressed(int initialX, int initialY, int position);
    void onMove(int x, int y, int dx, int dy);
    void onRelease();
}
