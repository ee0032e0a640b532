/*
 * Moves an audience member into the group by dragging a thumbnail to a slot at the bottom-left of
 * the screen. It builds on AbstractViewMoveListener, whose mLongPressedView, mInitialRect and
 * mDestRect this class fills and animates. Its screen metrics, room, room client, tracker, focus
 * manager and dimensions are injected in the constructor. Press, drop, abandon and
 * drop-animation-end are posted on RoomAudienceMoveBus by overwriting the type and user of the
 * bus's single shared event object before each submit. The pressed user's media stream is
 * subscribed on press and released on abandon unless that user is in focus; drops and abandons are
 * also sent to the event tracker.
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
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.Room;
import com.brideria.app.domain.model.User;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.ui.adapter.AudienceAdapter;
import com.brideria.app.ui.interactors.OnRoomAudienceTouchListener;
import com.brideria.app.ui.interactors.SimpleViewCompatListener;
import com.brideria.app.ui.util.ViewUtils;
import com.brideria.app.webrtc.RoomClient;

public class AudienceToGroupMoveListener extends AbstractViewMoveListener<RoundedImageView> {

    /**
     * This field and the other unmarked fields below are package-private, so the members injector
     * in this package can assign them.
     */
    DisplayMetrics mDisplayMetrics;

    Room mRoom;

    UserData mUserData;

    ConfigData mConfigData;

    RoomClient mRoomClient;

    EventTracker mEventTracker;

    AudienceFocusManager mAudienceFocusManager;

    private AudienceAdapter mAudienceAdapter;

    private float mLongPressedScaleRatio = 1.5f;

    /**
     * Scale of the thumbnail at press time, restored when the drag is abandoned.
     */
    private float mInitialScaleRatio;

    /**
     * Null when the adapter has no item at the pressed position; isMoveAllowed then refuses the
     * drag.
     */
    private User mLongPressedUser;

    private RecyclerView.LayoutManager mAudienceLayoutManager;

    private OnRoomAudienceTouchListener mOnRoomAudienceTouchListener;

    int mGroupDimen;

    int mGroupMargin;

    int mDefaultElevation;

    int mDefaultAnimationDuration;

    public AudienceToGroupMoveListener(AudienceAdapter adapter, RecyclerView.LayoutManager layoutManager) {
        // Fills every injected field before any callback can read the metrics, client or
        // dimensions.
        MushroomApplication.getInstance().getRoomComponent().inject(this);

        mAudienceAdapter = adapter;
        mAudienceLayoutManager = layoutManager;
    }

    public void setOnRoomAudienceTouchListener(OnRoomAudienceTouchListener onRoomAudienceTouchListener) {
        mOnRoomAudienceTouchListener = onRoomAudienceTouchListener;
    }

    @Override
    RoundedImageView getViewAt(int touchY, int touchX, int selectPos) {
        // The drag view is a shared thumbnail from the touch listener rather than the tile itself,
        // so the touch coordinates and position are ignored. It is null while no touch listener is
        // set.
        return mOnRoomAudienceTouchListener != null ? mOnRoomAudienceTouchListener.getDragThumbnail() : null;
    }

    @Override
    void updateInitialRect() {
        // Same construction as the helper: translation (40, 300) and a 120x120 size give (40, 300,
        // 160, 420).
        int initialX = (int) mLongPressedView.getTranslationX();
        int initialY = (int) mLongPressedView.getTranslationY();
        int initialWidth = mLongPressedView.getMeasuredWidth();
        int initialHeight = mLongPressedView.getMeasuredHeight();
        int initialRight = initialX + initialWidth;
        int initialBottom = initialY + initialHeight;
        mInitialRect.set(initialX, initialY, initialRight, initialBottom);
    }

    @Override
    void updateDestinationRect() {
        // With a 1920 px display height, margin 16 and dimen 96, the target is (16, 1808, 112,
        // 1904).
        int destY = mDisplayMetrics.heightPixels - mGroupMargin - mGroupDimen;
        mDestRect.set(mGroupMargin, destY, mGroupMargin + mGroupDimen, destY + mGroupDimen);
    }

    @Override
    void onLongPressed(int selectPos) {
        mLongPressedUser = mAudienceAdapter.getItem(selectPos);
        // A position with no user does nothing here, leaving the thumbnail untouched.
        if(mLongPressedUser != null) {
            mInitialScaleRatio = ViewCompat.getScaleX(mLongPressedView);
            // The on-screen tile at the pressed position supplies its look to the thumbnail, which
            // is then sized to the adapter's span dimension.
            View longPressedAudienceView = mAudienceLayoutManager.findViewByPosition(selectPos);
            ViewUtils.copyAttributes(longPressedAudienceView, mLongPressedView);
            mLongPressedView.getLayoutParams().width = mAudienceAdapter.getSpanDimen();
            mLongPressedView.getLayoutParams().height = mAudienceAdapter.getSpanDimen();
            ViewUtils.setOvalElevation(mLongPressedView, mDefaultElevation);
            ViewCompat.animate(mLongPressedView).scaleX(mLongPressedScaleRatio).scaleY(mLongPressedScaleRatio).alpha(1).setDuration(mDefaultAnimationDuration);
            RoomAudienceMoveBus.RoomAudienceMoveBusEvent longPressedEvent = RoomAudienceMoveBus.getInstance().mRoomAudienceMoveBusEvent;
            // 0: audience member long-pressed
            longPressedEvent.mRoomAudienceMoveTypeEvent = 0;
            longPressedEvent.mUser = mLongPressedUser;
            RoomAudienceMoveBus.getInstance().submitEvent(longPressedEvent);

            // Starts receiving the pressed user's media while the drag is in progress.
            mRoomClient.subscribeStream(mLongPressedUser.getMediaId());
        }
    }

    @Override
    protected void destinationReached() {
        trackDrag("success", mLongPressedUser.getId());
        ViewUtils.setOvalElevation(mLongPressedView, 0);
        RoomAudienceMoveBus.RoomAudienceMoveBusEvent moveToGroupEvent = RoomAudienceMoveBus.getInstance().mRoomAudienceMoveBusEvent;
        // 1: moved to group
        moveToGroupEvent.mRoomAudienceMoveTypeEvent = 1;
        moveToGroupEvent.mUser = mLongPressedUser;
        RoomAudienceMoveBus.getInstance().submitEvent(moveToGroupEvent);

        // Lands the scaled thumbnail on the slot around a centre pivot: width 120 and dimen 96
        // give an inset of 12, translationX 16 - 12 = 4, and scale 0.8.
        int longPressedSurfaceMarginXPx = (mLongPressedView.getMeasuredWidth() - mGroupDimen)/2;
        int longPressedSurfaceMarginYPx = (mLongPressedView.getMeasuredHeight() - mGroupDimen)/2;
        int translationX = mDestRect.left - longPressedSurfaceMarginXPx;
        int translationY = mDestRect.top - longPressedSurfaceMarginYPx;
        float scaleRatio = ((float)mGroupDimen)/mLongPressedView.getMeasuredWidth();
        ViewCompat.animate(mLongPressedView)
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
                        // The thumbnail's animator keeps its listener; later drags must not post 3.
                        ViewCompat.animate(view).setListener(null);
                        RoomAudienceMoveBus.RoomAudienceMoveBusEvent moveToGroupCompleteEvent = RoomAudienceMoveBus.getInstance().mRoomAudienceMoveBusEvent;
                        // 3: move to group animation complete
                        moveToGroupCompleteEvent.mRoomAudienceMoveTypeEvent = 3;
                        moveToGroupCompleteEvent.mUser = mLongPressedUser;
                        RoomAudienceMoveBus.getInstance().submitEvent(moveToGroupCompleteEvent);
                    }
                });
    }


    @Override
    protected void destinationAbandoned() {
        // Runs the base class's abandon handling before the tracking and the bus event.
        super.destinationAbandoned();
        trackDrag("abandon", mLongPressedUser.getId());
        ViewUtils.setOvalElevation(mLongPressedView, 0);
        RoomAudienceMoveBus.RoomAudienceMoveBusEvent moveCancelledEvent = RoomAudienceMoveBus.getInstance().mRoomAudienceMoveBusEvent;
        // 2: move cancelled
        moveCancelledEvent.mRoomAudienceMoveTypeEvent = 2;
        moveCancelledEvent.mUser = mLongPressedUser;
        RoomAudienceMoveBus.getInstance().submitEvent(moveCancelledEvent);

        // A user the focus manager reports as in focus keeps its stream subscribed after the
        // abandon.
        if(!mAudienceFocusManager.isAudienceInFocus(mLongPressedUser.getMediaId())) {
            mRoomClient.unsubscribeStream(mLongPressedUser.getMediaId());
        }

        // Fades the thumbnail out while shrinking it back to its press-time scale, leaving its
        // translation where it was dropped.
        ViewCompat.animate(mLongPressedView)
                .scaleX(mInitialScaleRatio)
                .scaleY(mInitialScaleRatio)
                .alpha(0)
                .setDuration(mDefaultAnimationDuration);
    }

    @Override
    boolean isMoveAllowed() {
        return mLongPressedUser != null;
    }

    /**
     * Logs one engagement event whose fixed keys carry the drag action, its result, the room id
     * and the dragged user's id.
     */
    private void trackDrag(String dragResult, String dragUserId) {
        ArrayMap<String, String> props = new ArrayMap<>();
        props.put("string1", "drag");
        props.put("string2", "group");
        props.put("string3","add");
        props.put("string4", dragResult);
        props.put("int1", mRoom.getId());
        props.put("int2", dragUserId);
        mEventTracker.track("engagement", props);
    }
}
