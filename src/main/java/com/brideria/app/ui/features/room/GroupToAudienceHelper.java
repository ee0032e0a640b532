/*
 * Lets the user long-press a group stream tile in a RecyclerView and drag it onto a drop view,
 * acting as the interactor for an audience long-press listener. getViewAt stores the pressed
 * position and user and prepares the shared hold-and-drag layout by copying the tile's video
 * layout onto it. onLongPressed then grows that layout, and onRelease either shrinks it back or
 * slides it onto the destination rectangle, reporting each stage to a GroupToAudienceInteractor.
 * setDimensionResource and setGroupToAudienceInteractor have to run before a press is handled,
 * because the scale ratio, durations and callbacks all come from them. Only one pressed user is
 * held at a time, in a field shared across these calls.
 */
package com.brideria.app.ui.features.room;

import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.brideria.app.domain.model.User;
import com.brideria.app.ui.adapter.StreamListAdapter;
import com.brideria.app.ui.interactors.SimpleViewCompatListener;
import com.brideria.app.ui.util.ViewUtils;
import com.brideria.app.ui.views.GLFrameLayout;

public class GroupToAudienceHelper implements AudienceLongPressListener.AudienceLongPressInteractor {

    /**
     * Scale the drag view grows to on press, computed in setDimensionResource as group size over
     * audience size; for example 120 / 80 gives 1.5.
     */
    private float mLongPressedScaleRatio;
    private int mDefaultElevation;
    private int mDefaultAnimationDuration;
    private int mGroupDimen;
    private int mAudienceDimen;
    private int mGroupMargin;

    private RecyclerView mGroupList;
    private StreamListAdapter mGroupAdapter;
    private GroupToAudienceInteractor mGroupToAudienceInteractor;
    private User mLongPressedUser;
    private View mDropGuestView;
    private int mLongPressedPosition;

    public GroupToAudienceHelper(RecyclerView groupList, StreamListAdapter groupAdapter, View dropGuestView) {
        mGroupList = groupList;
        mGroupAdapter = groupAdapter;
        mDropGuestView = dropGuestView;
    }

    @Override
    public void updateInitialRect(View longpressedView, Rect initialRect) {
        // Built from the view's translation rather than its layout left/top, so the rectangle
        // follows where the view has been moved. The size comes from the last measure pass.
        int left = (int) longpressedView.getTranslationX();
        int top = (int) longpressedView.getTranslationY();
        int right = left + longpressedView.getMeasuredWidth();
        int bottom = top + longpressedView.getMeasuredHeight();
        initialRect.set(left, top, right, bottom);
    }

    @Override
    public void updateDestinationRect(Rect destRect) {
        // Uses the drop view's layout position, which is in its parent's coordinates, plus its
        // measured size.
        int left = mDropGuestView.getLeft();
        int top = mDropGuestView.getTop();
        int right = left + mDropGuestView.getMeasuredWidth();
        int bottom = top + mDropGuestView.getMeasuredHeight();
        destRect.set(left, top, right, bottom);
    }

    @Override
    public GLFrameLayout getViewAt(int touchY, int touchX, int position) {
        // Returns null when the adapter has no user at the position or the holder is not a
        // StreamViewHolder. Returns null also when the interactor has no hold layout. The
        // interactor must already be set, because it is dereferenced here.
        mLongPressedPosition = position;
        mLongPressedUser = mGroupAdapter.getItem(position);
        if (mLongPressedUser != null) {
            RecyclerView.ViewHolder viewHolder = mGroupList.findViewHolderForAdapterPosition(position);
            if (viewHolder instanceof StreamListAdapter.StreamViewHolder) {
                GLFrameLayout holdAndDragLayout = mGroupToAudienceInteractor.getHoldAndDragLayout();
                if (holdAndDragLayout != null) {
                    holdAndDragLayout.setVisibility(View.VISIBLE);
                    FrameLayout groupVideoLayout = ((StreamListAdapter.StreamViewHolder) viewHolder).mVideoLayout;
                    // The shared drag layout takes on the pressed tile's video layout, so the tile
                    // appears to lift out of the list.
                    holdAndDragLayout.copyAttributes(groupVideoLayout);

                }
                return holdAndDragLayout;
            }
        }
        return null;
    }

    @Override
    public void onLongPressed(GLFrameLayout longPressedView) {
        // The stream id is set before the interactor sees the view, so the interactor can rely on
        // it in onLongPressedGroup.
        longPressedView.setStreamId(mLongPressedUser.getMediaId());
        mGroupToAudienceInteractor.onLongPressedGroup(longPressedView, mLongPressedUser);
        // Raised elevation marks the view as lifted. It is reset to 0 at the end of onRelease.
        ViewUtils.setOvalElevation(longPressedView, mDefaultElevation);
        // The view's animator keeps the listener of an earlier release; it must not end this grow.
        ViewCompat.animate(longPressedView).scaleX(mLongPressedScaleRatio)
                .scaleY(mLongPressedScaleRatio).setDuration(mDefaultAnimationDuration).setListener(null);
    }

    @Override
    public void onRelease(final GLFrameLayout longPressedView, Rect destinationRect, boolean destinationReached) {
        // On a missed drop, the release is reported at once, while the failure is reported only
        // after the shrink back to scale 1 finishes.
        if (!destinationReached) {
            mGroupToAudienceInteractor.onLongPressedGroupRelease(longPressedView, mLongPressedUser);
            ViewCompat.animate(longPressedView).scaleX(1)
                    .scaleY(1).setDuration(mDefaultAnimationDuration).setListener(new SimpleViewCompatListener() {
                @Override
                public void onAnimationEnd(View view) {
                    super.onAnimationEnd(view);
                    // The end listener runs after the animation, so the interactor is checked
                    // again at that time.
                    if (mGroupToAudienceInteractor != null) {
                        mGroupToAudienceInteractor.onMovedToAudienceFailed(longPressedView, mLongPressedUser);
                    }
                }
            });
        } else {
            mGroupToAudienceInteractor.onMovedToAudience(longPressedView, mLongPressedUser);
            // Offsets by half the gap between the measured size and mGroupDimen. For example, left
            // 40, width 200 and group size 120 give 40 - 40 = 0.
            int translationX = destinationRect.left - (longPressedView.getMeasuredWidth() - mGroupDimen) / 2;
            int translationY = destinationRect.top - (longPressedView.getMeasuredHeight() - mGroupDimen) / 2;
            ViewCompat.animate(longPressedView).scaleX(1)
                    .scaleY(1).translationX(translationX).translationY(translationY)
                    .setDuration(mDefaultAnimationDuration).setListener(new SimpleViewCompatListener() {
                @Override
                public void onAnimationEnd(View view) {
                    super.onAnimationEnd(view);
                    if (mGroupToAudienceInteractor != null) {
                        mGroupToAudienceInteractor.onMovedToAudienceComplete(longPressedView, mLongPressedUser, true);
                    }
                }
            });
        }
        // Runs right after either animation starts, so the shadow is gone before the view settles.
        ViewUtils.setOvalElevation(longPressedView, 0);
    }

    public void setDimensionResource(int audienceDimen, int groupDimen, int groupMargin, int defaultElevation, int defaultAnimationDuration) {
        mGroupDimen = groupDimen;
        mGroupMargin = groupMargin;
        mAudienceDimen = audienceDimen;
        mDefaultElevation = defaultElevation;
        mDefaultAnimationDuration = defaultAnimationDuration;

        // The division is done in float; the audience size must be non-zero, or the ratio becomes
        // infinite.
        mLongPressedScaleRatio = ((float) mGroupDimen) / mAudienceDimen;
    }

    public void setGroupToAudienceInteractor(GroupToAudienceInteractor groupToAudienceInteractor) {
        mGroupToAudienceInteractor = groupToAudienceInteractor;
    }

    /**
     * This helper always passes isGroup as true to onMovedToAudienceComplete.
     */
    public interface GroupToAudienceInteractor {
        void onMovedToAudience(GLFrameLayout longPressedView, User user);
        void onMovedToAudienceFailed(GLFrameLayout longPressedView, User user);
        void onMovedToAudienceComplete(GLFrameLayout longPressedView, User user, boolean isGroup);

        void onLongPressedGroup(GLFrameLayout longPressedView, User user);
        void onLongPressedGroupRelease(GLFrameLayout longPressedView, User user);


        GLFrameLayout getHoldAndDragLayout();

    }
}
