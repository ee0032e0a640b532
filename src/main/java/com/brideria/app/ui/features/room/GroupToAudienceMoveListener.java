/*
 * Handles dragging a list item's thumbnail upward, supplying the hooks that
 * AbstractViewMoveListener calls and reading its mLongPressedView, mInitialRect and mDestRect. The
 * constructor fills the @Inject fields from the application's room component, so that component
 * must exist when the listener is built. On a long press it copies the pressed item onto the
 * thumbnail, enlarges it and submits a bus event. Reaching or abandoning the destination submits
 * another event, records an engagement event and animates the thumbnail away. Every bus event
 * reuses the single event object held by RoomAudienceMoveBus, which is mutated before each submit.
 */
package com.brideria.app.ui.features.room;

import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brideria.app.MushroomApplication;
import com.brideria.app.domain.bus.RoomAudienceMoveBus;
import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.Room;
import com.brideria.app.domain.model.User;
import com.brideria.app.ui.adapter.StreamListAdapter;
import com.brideria.app.ui.interactors.OnRoomAudienceTouchListener;
import com.brideria.app.ui.util.ViewUtils;

import javax.inject.Inject;

public class GroupToAudienceMoveListener extends AbstractViewMoveListener<RoundedImageView> {

    @Inject
    EventTracker mEventTracker;
    @Inject
    DisplayMetrics mDisplayMetrics;
    @Inject
    int mGroupDimen;
    @Inject
    int mAudienceDimen;
    @Inject
    int mDefaultElevation;
    @Inject
    int mDefaultAnimationDuration;
    @Inject
    Room mRoom;

    private StreamListAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private OnRoomAudienceTouchListener mOnRoomAudienceTouchListener;
    private float mInitialScaleRatio;
    /**
     * Fixed growth scale on press, unlike mInitialScaleRatio, which is read from the view when the
     * press happens.
     */
    private float mLongPressedScaleRatio = 1.5f;
    private User mLongPressedUser;

    public GroupToAudienceMoveListener(StreamListAdapter adapter, RecyclerView.LayoutManager audienceLayoutManager) {
        super();

        MushroomApplication
                .getInstance()
                .getRoomComponent()
                .inject(this);

        mAdapter = adapter;
        mLayoutManager = audienceLayoutManager;
    }

    public void setOnRoomAudienceTouchListener(OnRoomAudienceTouchListener onRoomAudienceTouchListener) {
        mOnRoomAudienceTouchListener = onRoomAudienceTouchListener;
    }

    @Override
    RoundedImageView getViewAt(int touchY, int touchX, int position) {
        // The touch coordinates and position are ignored. There is no thumbnail until a touch
        // listener is set.
        return mOnRoomAudienceTouchListener != null ? mOnRoomAudienceTouchListener.getDragThumbnail() : null;
    }

    @Override
    void updateInitialRect() {
        // Based on translation, so the rectangle matches where the thumbnail currently sits.
        int left = (int) mLongPressedView.getTranslationX();
        int top = (int) mLongPressedView.getTranslationY();
        int right = left + mLongPressedView.getMeasuredWidth();
        int bottom = top + mLongPressedView.getMeasuredHeight();
        mInitialRect.set(left, top, right, bottom);
    }

    @Override
    void updateDestinationRect() {
        // Everything above the dragged view's starting position counts as the destination
        int left = 0;
        int top = 0;
        // The rectangle spans the full screen width, and its bottom is the thumbnail's initial
        // top, so updateInitialRect must run first. An initial top of 900 gives 0..width by
        // 0..900.
        int right = left + mDisplayMetrics.widthPixels;
        int bottom = mInitialRect.top;
        mDestRect.set(left, top, right, bottom);
    }

    @Override
    void onLongPressed(int position) {
        mLongPressedUser = mAdapter.getItem(position);
        if (mLongPressedUser != null) {
            // The current scale is captured before anything changes, so destinationAbandoned can
            // return the thumbnail to it.
            mInitialScaleRatio = ViewCompat.getScaleX(mLongPressedView);
            View longPressedAudienceView = mLayoutManager.findViewByPosition(position);
            ViewUtils.copyAttributes(longPressedAudienceView, mLongPressedView);
            // The thumbnail is resized to a square of mGroupDimen after it copies the list item's
            // attributes.
            mLongPressedView.getLayoutParams().width = mGroupDimen;
            mLongPressedView.getLayoutParams().height = mGroupDimen;

            ViewUtils.setOvalElevation(mLongPressedView, mDefaultElevation);
            // Fades in to full alpha while growing, because both the success and abandon paths end
            // at alpha 0.
            ViewCompat.animate(mLongPressedView).scaleX(mLongPressedScaleRatio)
                    .scaleY(mLongPressedScaleRatio).alpha(1).setDuration(mDefaultAnimationDuration);

            RoomAudienceMoveBus.RoomAudienceMoveBusEvent roomAudienceMoveBusEvent = RoomAudienceMoveBus.getInstance().mRoomAudienceMoveBusEvent;
            // The shared event object gets type 4 here, 5 in destinationReached and 6 in
            // destinationAbandoned.
            roomAudienceMoveBusEvent.mRoomAudienceMoveTypeEvent = 4;
            roomAudienceMoveBusEvent.mUser = mLongPressedUser;
            RoomAudienceMoveBus.getInstance().submitEvent(roomAudienceMoveBusEvent);
        }
    }

    @Override
    protected void destinationReached() {
        trackDrag("success" , mLongPressedUser.getId());
        ViewUtils.setOvalElevation(mLongPressedView, 0);
        RoomAudienceMoveBus.RoomAudienceMoveBusEvent roomAudienceMoveBusEvent = RoomAudienceMoveBus.getInstance().mRoomAudienceMoveBusEvent;
        roomAudienceMoveBusEvent.mRoomAudienceMoveTypeEvent = 5;
        roomAudienceMoveBusEvent.mUser = mLongPressedUser;
        RoomAudienceMoveBus.getInstance().submitEvent(roomAudienceMoveBusEvent);
        // X is the destination's horizontal centre less half the size gap. For example, a width of
        // 1080, measured width 160 and audience size 80 give 540 - 40 = 500.
        int translationX = mDestRect.width() / 2 - (mLongPressedView.getMeasuredWidth() - mAudienceDimen) / 2;
        // Y is the midpoint between widthPixels and the destination bottom, less half the size
        // gap. For example, width 1080, bottom 1500, measured 160 and audience 80 give 1080 + 210
        // - 40 = 1250.
        int translationY = mDisplayMetrics.widthPixels + (mDestRect.bottom - mDisplayMetrics.widthPixels) / 2 - (mLongPressedView.getMeasuredHeight() - mAudienceDimen) / 2;
        // Shrinks the measured width down to the audience size while fading out; for example 80 /
        // 160 gives 0.5.
        float scaleRatio = ((float) mAudienceDimen) / (mLongPressedView.getMeasuredWidth());
        ViewCompat.animate(mLongPressedView).scaleX(scaleRatio)
                .scaleY(scaleRatio)
                .alpha(0).translationX(translationX).translationY(translationY)
                .setDuration(mDefaultAnimationDuration);
    }

    @Override
    protected void destinationAbandoned() {
        // The base class behaviour runs first, and then this class tracks the abandon, submits the
        // event and animates.
        super.destinationAbandoned();
        trackDrag("abandon" , mLongPressedUser.getId());
        ViewUtils.setOvalElevation(mLongPressedView, 0);
        RoomAudienceMoveBus.RoomAudienceMoveBusEvent roomAudienceMoveBusEvent = RoomAudienceMoveBus.getInstance().mRoomAudienceMoveBusEvent;
        roomAudienceMoveBusEvent.mRoomAudienceMoveTypeEvent = 6;
        roomAudienceMoveBusEvent.mUser = mLongPressedUser;
        RoomAudienceMoveBus.getInstance().submitEvent(roomAudienceMoveBusEvent);
        // Returns to the scale captured at press and fades out, leaving the translation untouched.
        ViewCompat.animate(mLongPressedView).scaleX(mInitialScaleRatio)
                .alpha(0).scaleY(mInitialScaleRatio).setDuration(mDefaultAnimationDuration);
    }

    @Override
    boolean isMoveAllowed() {
        // No drag proceeds unless the long press found a user in the adapter.
        return mLongPressedUser != null;
    }


    /**
     * Sends one engagement event with fixed string keys, plus the room id and the dragged user's
     * id as values.
     */
    private void trackDrag(String result, String draggedUserId) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("string1", "drag");
        params.put("string2", "group");
        params.put("string3", "remove");
        params.put("string4", result);
        params.put("int1", mRoom.getId());
        params.put("int2", draggedUserId);
        mEventTracker.track("engagement", params);
    }
}
