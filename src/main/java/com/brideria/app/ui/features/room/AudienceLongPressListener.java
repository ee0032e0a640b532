/*
 * Drags a video view by long press, handing view lookup, the start and target rectangles and the
 * result to an AudienceLongPressInteractor. A long press fetches the view under the touch, has the
 * interactor fill both rectangles, tells it of the press and raises the view. Moves keep the view
 * centred under the finger. Release reports whether the view overlaps the target. Only when it
 * does not is the view animated back to its start; in the overlapping case, placing the view is
 * left to the interactor. Without an interactor long presses do nothing.
 */
package com.brideria.app.ui.features.room;

import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.brideria.app.ui.interactors.HomeActivityInteractor;
import com.brideria.app.ui.interactors.OnViewerLongPressListener;
import com.brideria.app.ui.util.ViewBounds;
import com.brideria.app.ui.views.GLFrameLayout;

public class AudienceLongPressListener implements OnViewerLongPressListener {

    protected GLFrameLayout mLongPressedView;
    protected Rect mInitialRect, mDestRect;
    protected HomeActivityInteractor mHomeActivityInteractor;
    protected AudienceLongPressInteractor mAudienceLongPressInteractor;

    public AudienceLongPressListener(HomeActivityInteractor homeActivityInteractor,
                                     AudienceLongPressInteractor audienceLongPressInteractor) {
        mHomeActivityInteractor = homeActivityInteractor;
        mAudienceLongPressInteractor = audienceLongPressInteractor;

        mInitialRect = new Rect();
        mDestRect = new Rect();
    }

    @Override
    public void onLongPressed(int x, int y, int position) {
        if (mAudienceLongPressInteractor != null) {
            // Note the argument order: y comes before x.
            mLongPressedView = mAudienceLongPressInteractor.getViewAt(y, x, position);
            if (mLongPressedView != null) {
                // The interactor fills the rectangles in place; both are created once and reused
                // for every gesture.
                mAudienceLongPressInteractor.updateInitialRect(mLongPressedView,
                        mInitialRect);
                mAudienceLongPressInteractor.updateDestinationRect(mDestRect);
                mAudienceLongPressInteractor.onLongPressed(mLongPressedView);
                mLongPressedView.bringToFront();
            }
        }
    }

    @Override
    public void onMove(int x, int y, int dx, int dy) {
        if (mLongPressedView != null) {
            // Centres the view on the touch point: a view 80 high moved to y 200 gets translationY
            // 160.
            ViewCompat.setTranslationX(mLongPressedView, x - mLongPressedView.getWidth() / 2);
            ViewCompat.setTranslationY(mLongPressedView, y - mLongPressedView.getHeight() / 2);
        }
    }

    @Override
    public void onRelease() {
        if (mAudienceLongPressInteractor != null && mLongPressedView != null) {
            if (ViewBounds.isViewOverlapping(mLongPressedView,
                    mDestRect)) {
                mAudienceLongPressInteractor.onRelease(mLongPressedView, mDestRect, true);
            } else {
                mAudienceLongPressInteractor.onRelease(mLongPressedView, mDestRect, false);

                // Slides the view back to the start rectangle's top-left over 200 ms.
                ViewCompat.animate(mLongPressedView)
                        .translationX(mInitialRect.left)
                        .translationY(mInitialRect.top)
                        .setDuration(200);
            }
            // Cleared so moves are ignored until the next long press picks a view.
            mLongPressedView = null;
        }
    }

    public interface AudienceLongPressInteractor {
        void onLongPressed(GLFrameLayout gLFrameLayout);
        void onRelease(GLFrameLayout gLFrameLayout, Rect destRect, boolean overlapping);
        void updateInitialRect(View view, Rect initialRect);
        void updateDestinationRect(Rect destRect);
        GLFrameLayout getViewAt(int y, int x, int position);
    }
}
