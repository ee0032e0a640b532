/*
 * Base for dragging a view by long press. A long press asks the subclass for the view under the
 * touch, lets it record a start and a target rectangle, and raises that view above its siblings.
 * Moves keep the view centred under the finger. On release the view slides to the target if it
 * overlaps it, otherwise back to the start. mLongPressedView holds the dragged view between long
 * press and release, so moves with no view held do nothing.
 */
package com.brideria.app.ui.features.room;

import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.brideria.app.ui.interactors.OnViewerLongPressListener;
import com.brideria.app.ui.util.ViewBounds;

public abstract class AbstractViewMoveListener<T extends View> implements OnViewerLongPressListener {

    protected T mLongPressedView;
    protected Rect mInitialRect, mDestRect;

    public AbstractViewMoveListener() {
        mInitialRect = new Rect();
        mDestRect = new Rect();
    }

    @Override
    public void onLongPressed(int x, int y, int position) {
        // Note the argument order: y comes before x.
        mLongPressedView = getViewAt(y, x, position);
        if (mLongPressedView != null) {
            onLongPressed(position);

            updateInitialRect();
            updateDestinationRect();

            mLongPressedView.bringToFront();
        }
    }

    @Override
    public void onMove(int x, int y, int dx, int dy) {
        if (mLongPressedView != null && isMoveAllowed()) {
            // Centres the view on the touch point: a view 100 wide moved to x 300 gets
            // translationX 250.
            ViewCompat.setTranslationX(mLongPressedView, x - mLongPressedView.getWidth() / 2);
            ViewCompat.setTranslationY(mLongPressedView, y - mLongPressedView.getHeight() / 2);
        }
    }

    @Override
    public void onRelease() {
        if (mLongPressedView != null && isMoveAllowed()) {
            if (ViewBounds.isViewOverlapping(mLongPressedView,
                    mDestRect)) {
                destinationReached();
            } else {
                destinationAbandoned();
            }
            mLongPressedView = null;
        }
    }

    protected void destinationReached() {
        // Moves the view to the target's top-left over 200 ms; a view property animation starts on
        // its own without a start call.
        ViewCompat.animate(mLongPressedView)
                .translationX(mDestRect.left)
                .translationY(mDestRect.top)
                .setDuration(200);
    }

    protected void destinationAbandoned() {
        ViewCompat.animate(mLongPressedView)
                .translationX(mInitialRect.left)
                .translationY(mInitialRect.top)
                .setDuration(200);
    }

    abstract void updateInitialRect();
    abstract void updateDestinationRect();

    abstract T getViewAt(int y, int x, int position);
    abstract boolean isMoveAllowed();
    abstract void onLongPressed(int position);
}
