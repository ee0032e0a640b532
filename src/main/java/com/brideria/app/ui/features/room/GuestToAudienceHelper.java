/*
 * Lets a guest's broadcast tile be long-pressed and dragged onto a drop view, acting as the
 * interactor for an audience long-press listener. getViewAt decides who may drag: the owner is
 * never dragged out, and only the owner or the pressed user can start a drag. When a drag is
 * allowed, it centres the shared hold-and-drag layout on the touch at scale 0, and onLongPressed
 * grows it. onRelease either shrinks the layout back and reports failure, or fades it out and
 * reports completion with isGroup false. setGuestToAudienceHelperInteractor must be called before
 * getViewAt, which reads the owner through it.
 */
package com.brideria.app.ui.features.room;

import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brideria.app.domain.model.User;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.ui.adapter.StreamListAdapter;
import com.brideria.app.ui.interactors.SimpleViewCompatListener;
import com.brideria.app.ui.util.ViewUtils;
import com.brideria.app.ui.views.GLFrameLayout;

public class GuestToAudienceHelper implements AudienceLongPressListener.AudienceLongPressInteractor {

    /**
     * Fixed growth scale: the layout goes from 0 in getViewAt to 1.5 in onLongPressed.
     */
    private float mLongPressedScaleRatio = 1.5f;
    private int mDefaultElevation;
    private int mDefaultAnimationDuration;
    private int mAudienceDimen;
    private int mLongPressedPosition;

    private User mLongPressedUser;
    private RecyclerView mBroadcastList;
    private StreamListAdapter mBroadcastAdapter;
    private GuestToAudienceHelperInteractor mGuestToAudienceHelperInteractor;
    private View mDropGuestView;
    private UserData mUserData;

    public GuestToAudienceHelper(RecyclerView broadcastList, StreamListAdapter broadcastAdapter,
                                 UserData userData, View dropGuestView) {
        mBroadcastList = broadcastList;
        mBroadcastAdapter = broadcastAdapter;
        mUserData = userData;
        mDropGuestView = dropGuestView;
    }

    public void setDimensionResource(int defaultElevation, int defaultAnimationDuration, int audienceDimen) {
        mAudienceDimen = audienceDimen;
        mDefaultElevation = defaultElevation;
        mDefaultAnimationDuration = defaultAnimationDuration;
    }

    @Override
    public GLFrameLayout getViewAt(int touchY, int touchX, int position) {
        mLongPressedPosition = position;
        mLongPressedUser = mBroadcastAdapter.getItem(position);
        // The interactor is dereferenced without a check. A null owner or a missing user makes the
        // method return null.
        User owner = mGuestToAudienceHelperInteractor.getOwner();

        if (owner != null && mLongPressedUser != null) {

            // the owner cannot be dragged out
            if (owner.getId().equalsIgnoreCase(mLongPressedUser.getId()))
                return null;

            // only the owner or the long-pressed user themself may drag
            if (mLongPressedUser.getId().equalsIgnoreCase(mUserData.getUser().getId()) ||
                    owner.getId().equalsIgnoreCase(mUserData.getUser().getId())) {

                // Also returns null when the pressed row has no StreamViewHolder.
                RecyclerView.ViewHolder viewHolder = mBroadcastList.findViewHolderForAdapterPosition(position);
                if (viewHolder instanceof StreamListAdapter.StreamViewHolder) {
                    GLFrameLayout holdAndDragLayout = mGuestToAudienceHelperInteractor.getHoldAndDragLayout();

                    if (holdAndDragLayout != null) {
                        holdAndDragLayout.setVisibility(View.VISIBLE);
                        // Centres the layout on the touch point using the audience size, not the
                        // measured size. For example, a touch at (300, 500) with size 80 gives
                        // (260, 460).
                        int translationX = touchX - mAudienceDimen / 2;
                        int translationY = touchY - mAudienceDimen / 2;

                        ViewCompat.setTranslationX(holdAndDragLayout, translationX);
                        ViewCompat.setTranslationY(holdAndDragLayout, translationY);

                        // Scale 0 makes the layout appear from nothing before the grow. Alpha is
                        // reset because the success path fades it to 0.
                        ViewCompat.setScaleX(holdAndDragLayout, 0);
                        ViewCompat.setScaleY(holdAndDragLayout, 0);
                        ViewCompat.setAlpha(holdAndDragLayout, 1);
                    }
                    // Can be null when the interactor has no hold layout.
                    return holdAndDragLayout;
                }
            }
        }

        return null;
    }

    @Override
    public void updateInitialRect(View longpressedView, Rect initialRect) {
        int left = (int) longpressedView.getTranslationX();
        int top = (int) longpressedView.getTranslationY();
        int right = left + longpressedView.getMeasuredWidth();
        int bottom = top + longpressedView.getMeasuredHeight();
        initialRect.set(left, top, right, bottom);
    }

    @Override
    public void updateDestinationRect(Rect destinationRect) {
        int left = mDropGuestView.getLeft();
        int top = mDropGuestView.getTop();
        int right = left + mDropGuestView.getMeasuredWidth();
        int bottom = top + mDropGuestView.getMeasuredHeight();
        destinationRect.set(left, top, right, bottom);
    }

    @Override
    public void onLongPressed(GLFrameLayout longPressedView) {

        // The user is read again from the position stored in getViewAt.
        mLongPressedUser = mBroadcastAdapter.getItem(mLongPressedPosition);

        mGuestToAudienceHelperInteractor.onLongPressedGuest(longPressedView, mLongPressedUser);

        ViewUtils.setOvalElevation(longPressedView, mDefaultElevation);
        // The view's animator keeps the listener of an earlier release; it must not end this grow.
        ViewCompat.animate(longPressedView).scaleX(mLongPressedScaleRatio)
                .scaleY(mLongPressedScaleRatio).setDuration(mDefaultAnimationDuration).setListener(null);
    }

    @Override
    public void onRelease(final GLFrameLayout longPressedView, Rect destinationRect, boolean destinationReached) {
        if (!destinationReached) {
            // On a missed drop, the release is reported at once, while the failure is reported
            // only after the shrink back to scale 1 finishes.
            mGuestToAudienceHelperInteractor.onLongPressedGuestRelease(longPressedView, mLongPressedUser);

            ViewUtils.setOvalElevation(longPressedView, 0);
            ViewCompat.animate(longPressedView).scaleX(1)
                    .scaleY(1).setDuration(mDefaultAnimationDuration).setListener(new SimpleViewCompatListener() {
                @Override
                public void onAnimationEnd(View view) {
                    super.onAnimationEnd(view);
                    // The end listener runs after the animation, so the interactor is checked
                    // again at that time.
                    if (mGuestToAudienceHelperInteractor != null) {
                        mGuestToAudienceHelperInteractor.onMovedToAudienceFailed(longPressedView, mLongPressedUser);
                    }
                }
            });

        } else {
            // The move is reported at once, while completion is reported after the fade to alpha
            // 0, with isGroup set to false.
            mGuestToAudienceHelperInteractor.onMovedToAudience(longPressedView, mLongPressedUser);

            ViewCompat.animate(longPressedView).scaleX(1)
                    .scaleY(1).alpha(0)
                    .setDuration(mDefaultAnimationDuration).setListener(new SimpleViewCompatListener() {
                @Override
                public void onAnimationEnd(View view) {
                    super.onAnimationEnd(view);
                    if (mGuestToAudienceHelperInteractor != null) {
                        mGuestToAudienceHelperInteractor.onMovedToAudienceComplete(longPressedView, mLongPressedUser, false);
                    }
                }
            });
        }
    }

    public void setGuestToAudienceHelperInteractor(GuestToAudienceHelperInteractor guestToAudienceHelperInteractor) {
        mGuestToAudienceHelperInteractor = guestToAudienceHelperInteractor;
    }

    /**
     * getOwner is queried on every getViewAt call, so changes of owner take effect on the next
     * press.
     */
    public interface GuestToAudienceHelperInteractor {
        void onMovedToAudience(GLFrameLayout longPressedView, User user);

        void onMovedToAudienceFailed(GLFrameLayout longPressedView, User user);

        void onMovedToAudienceComplete(GLFrameLayout longPressedView, User user, boolean isGroup);

        void onLongPressedGuest(GLFrameLayout longPressedView, User user);

        void onLongPressedGuestRelease(GLFrameLayout longPressedView, User user);

        GLFrameLayout getHoldAndDragLayout();

        User getOwner();
    }
}
