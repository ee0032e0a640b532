/*
 * Runs a long-press drag of an audience tile into a group slot at the bottom-left of the screen,
 * by answering the AudienceLongPressInteractor callbacks. getViewAt copies the pressed tile into a
 * shared hold-and-drag layout, updateInitialRect and updateDestinationRect fill the start and
 * target rectangles, onLongPressed grows the copy, and onRelease either shrinks it back or flies
 * it into the slot. getViewAt records the position that onLongPressed reads, and onLongPressed
 * saves the user and scale that onRelease reads, so they must run in that order. Every outcome is
 * reported through the AudieneToGroupHelperInteractor, which onLongPressed and onRelease call
 * without a null check.
 */
package com.brideria.app.ui.features.room;

import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.brideria.app.MushroomApplication;
import com.brideria.app.domain.model.User;
import com.brideria.app.ui.adapter.AudienceAdapter;
import com.brideria.app.ui.interactors.SimpleViewCompatListener;
import com.brideria.app.ui.util.ViewUtils;
import com.brideria.app.ui.views.GLFrameLayout;

public class AudienceToGroupHelper implements AudienceLongPressListener.AudienceLongPressInteractor {

    private AudienceAdapter mAdapter;

    /**
     * Scale applied while the tile is held: a 100 px tile is drawn at 150 px.
     */
    private float mLongPressedScaleRatio = 1.5f;

    /**
     * Scale read from the view at press time and animated back to when a drop misses the slot.
     */
    private float mInitialScaleRatio;

    /**
     * Adapter position recorded by getViewAt even when no view is found there, and used by
     * onLongPressed to look up the user.
     */
    private int mLongPressedPosition;

    private User mLongPressedUser;

    private AudieneToGroupHelperInteractor mAudieneToGroupHelperInteractor;

    private int mGroupDimen;

    private int mGroupMargin;

    private int mDefaultElevation;

    private int mDefaultAnimationDuration;

    /**
     * One placeholder User instance, passed to both addFakeUserToGroup on press and
     * removeFakeUserFromGroup on either release outcome.
     */
    private User mFakeUser = new User();

    public AudienceToGroupHelper(AudienceAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Parameter order differs from the field order below. The values are used as pixels and
     * animation milliseconds, and must be set before updateDestinationRect runs, or the slot is a
     * zero-sized rectangle at the bottom edge.
     */
    public void setDimensionResource(int groupMargin, int defaultElevation, int defaultAnimationDuration, int groupDimen) {
        mGroupDimen = groupDimen;
        mGroupMargin = groupMargin;
        mDefaultElevation = defaultElevation;
        mDefaultAnimationDuration = defaultAnimationDuration;
    }

    @Override
    public GLFrameLayout getViewAt(int touchY, int touchX, int childPos) {
        mLongPressedPosition = childPos;
        GLFrameLayout longpressedAudienceView = null;
        if (mAudieneToGroupHelperInteractor != null) {
            longpressedAudienceView = mAudieneToGroupHelperInteractor.getViewAt(childPos);
        }
        GLFrameLayout holdAndDragLayout;
        // Returns null when no interactor is set, it has no view at the position, or it has no
        // hold-and-drag layout. Otherwise the shared layout is shown and takes the pressed tile's
        // attributes.
        if (longpressedAudienceView != null) {
            holdAndDragLayout = mAudieneToGroupHelperInteractor.getHoldAndDragLayout();
            if (holdAndDragLayout != null) {
                holdAndDragLayout.setVisibility(View.VISIBLE);
                holdAndDragLayout.copyAttributes(longpressedAudienceView);
            }
        } else {
            holdAndDragLayout = null;
        }
        return holdAndDragLayout;
    }

    @Override
    public void updateInitialRect(View longpressedView, Rect initialRect) {
        // The rectangle is built from translation rather than left/top: translation (40, 300) with
        // a 120x120 measured size gives (40, 300, 160, 420).
        int initialX = (int) longpressedView.getTranslationX();
        int initialY = (int) longpressedView.getTranslationY();
        int initialWidth = longpressedView.getMeasuredWidth();
        int initialHeight = longpressedView.getMeasuredHeight();
        int initialRight = initialX + initialWidth;
        int initialBottom = initialY + initialHeight;
        initialRect.set(initialX, initialY, initialRight, initialBottom);
    }

    @Override
    public void updateDestinationRect(Rect destinationRect) {
        // The slot sits mGroupMargin from the left and bottom edges: with a 1920 px display
        // height, margin 16 and dimen 96, destY is 1808 and the rectangle is (16, 1808, 112,
        // 1904).
        int destY = MushroomApplication.getInstance().fetchDisplayMetrics().heightPixels - mGroupMargin - mGroupDimen;
        destinationRect.set(mGroupMargin, destY, mGroupMargin + mGroupDimen, destY + mGroupDimen);
    }

    @Override
    public void onLongPressed(GLFrameLayout longPressedView) {
        mLongPressedUser = mAdapter.getItem(mLongPressedPosition);
        mInitialScaleRatio = ViewCompat.getScaleX(longPressedView);
        mAudieneToGroupHelperInteractor.addFakeUserToGroup(mFakeUser);
        mAudieneToGroupHelperInteractor.onLongPressedAudience(longPressedView, mLongPressedUser);
        // Raises the copy above its neighbours and makes it fully opaque before it grows.
        ViewUtils.setOvalElevation(longPressedView, mDefaultElevation);
        ViewCompat.setAlpha(longPressedView, 1);
        // The view's animator keeps the listener of an earlier release; it must not end this grow.
        ViewCompat.animate(longPressedView).scaleX(mLongPressedScaleRatio).scaleY(mLongPressedScaleRatio).setDuration(mDefaultAnimationDuration).setListener(null);
    }

    @Override
    public void onRelease(final GLFrameLayout longPressedView, Rect destinationRect, boolean destinationReached) {
        // Elevation is dropped first in both outcomes.
        ViewUtils.setOvalElevation(longPressedView, 0);
        // Missed drop: notify release, remove the placeholder, shrink back to the saved scale, and
        // report the failure only after the animation ends.
        if(!destinationReached) {
            mAudieneToGroupHelperInteractor.onLongPressedAudienceRelease(longPressedView, mLongPressedUser);
            mAudieneToGroupHelperInteractor.removeFakeUserFromGroup(mFakeUser);
            ViewCompat.animate(longPressedView)
                    .scaleX(mInitialScaleRatio)
                    .scaleY(mInitialScaleRatio)
                    .setDuration(mDefaultAnimationDuration)
                    .setListener(new SimpleViewCompatListener() {
                        @Override
                        public void onAnimationEnd(View view) {
                            super.onAnimationEnd(view);
                            // Re-checked because the setter can clear the interactor while the
                            // animation runs.
                            if(mAudieneToGroupHelperInteractor != null) {
                                mAudieneToGroupHelperInteractor.onMovedToGuestFailed(longPressedView, mLongPressedUser);
                            }
                        }
                    });
        } else {
            mAudieneToGroupHelperInteractor.removeFakeUserFromGroup(mFakeUser);
            mAudieneToGroupHelperInteractor.onMovedToGroup(longPressedView, mLongPressedUser);
            // With the pivot at the view's centre, a view scaled to mGroupDimen shows its content
            // inset by half the size difference. Subtracting that inset puts the visible square on
            // the slot: width 120 and dimen 96 give an inset of 12, so a slot left of 16 needs
            // translationX 4.
            int longPressedSurfaceMarginXPx = (longPressedView.getMeasuredWidth() - mGroupDimen)/2;
            int longPressedSurfaceMarginYPx = (longPressedView.getMeasuredHeight() - mGroupDimen)/2;
            int translationX = destinationRect.left - longPressedSurfaceMarginXPx;
            int translationY = destinationRect.top - longPressedSurfaceMarginYPx;
            // Derived from the width only, so the shrunken view fills the slot on both axes only
            // when it is square (120 px to 96 px gives 0.8).
            float scaleRatio = ((float)mGroupDimen)/longPressedView.getMeasuredWidth();
            ViewCompat.animate(longPressedView)
                    .scaleX(scaleRatio)
                    .scaleY(scaleRatio)
                    .alpha(0)
                    .translationX(translationX)
                    .translationY(translationY)
                    .setDuration(mDefaultAnimationDuration)
                    .setListener(new SimpleViewCompatListener() {
                        @Override
                        public void onAnimationEnd(View view) {
                            super.onAnimationEnd(view);
                            if(mAudieneToGroupHelperInteractor != null) {
                                mAudieneToGroupHelperInteractor.onMovedToGroupComplete(longPressedView, mLongPressedUser);
                            }
                        }
                    });
        }
    }

    public void setAudieneToGroupHelperInteractor(AudieneToGroupHelperInteractor audieneToGroupHelperInteractor) {
        mAudieneToGroupHelperInteractor = audieneToGroupHelperInteractor;
    }


    /**
     * Host callbacks that supply views and receive each drag event, with the dragged view and the
     * user read at press time.
     */
    public interface AudieneToGroupHelperInteractor {

        GLFrameLayout getViewAt(int childPos);

        GLFrameLayout getHoldAndDragLayout();

        void onLongPressedAudience(GLFrameLayout longPressedview, User user);

        void onMovedToGroupComplete(GLFrameLayout longPressedview, User user);

        void addFakeUserToGroup(User user);

        void removeFakeUserFromGroup(User user);

        void onLongPressedAudienceRelease(GLFrameLayout longPressedview, User user);

        void onMovedToGuestFailed(GLFrameLayout longPressedview, User user);

        void onMovedToGroup(GLFrameLayout longPressedview, User user);
    }
}
