/*
 * Drives the drag of a guest's thumbnail off the stage and into the audience area of a room, as
 * the subclass of AbstractViewMoveListener that supplies the drag view, the start and target
 * rectangles and the reactions to a long press, a successful drop and an abandoned drag. Its room,
 * current user, screen metrics, tracker and sizes are injected in the constructor. Those values
 * must be in place before any callback runs. Each phase posts the shared RoomAudienceMoveBus event
 * object with a type code and the dragged user. Success and abandon are also recorded through the
 * event tracker.
 */
package com.brideria.app.ui.features.room;

import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brideria.app.MushroomApplication;
import com.brideria.app.domain.bus.RoomAudienceMoveBus;
import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.Room;
import com.brideria.app.domain.model.User;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.ui.adapter.StreamListAdapter;
import com.brideria.app.ui.interactors.OnRoomAudienceTouchListener;
import com.brideria.app.ui.util.ViewUtils;

public class GuestToAudienceMoveListener extends AbstractViewMoveListener<RoundedImageView> {

    /**
     * Filled by the injector together with the other package-visible fields below; the injector
     * can only assign them because they are not private.
     */
    Room mRoom;

    UserData mUserData;

    DisplayMetrics mDisplayMetrics;

    EventTracker mEventTracker;

    int mGroupDimen;

    int mAudienceDimen;

    int mDefaultElevation;

    int mDefaultAnimationDuration;

    private StreamListAdapter mAdapter;
    private OnRoomAudienceTouchListener mOnRoomAudienceTouchListener;

    private RecyclerView.LayoutManager mLayoutManager;
    private User mLongPressedUser;
    /**
     * Scale applied to the thumbnail while it is held, so a 100-pixel view appears 150 pixels
     * wide.
     */
    private float mLongPressedScaleRatio = 1.5f;
    /**
     * Scale the view had before the long press; an abandoned drag animates back to it.
     */
    private float mInitialScaleRatio;

    public GuestToAudienceMoveListener(StreamListAdapter adapter, RecyclerView.LayoutManager audienceLayoutManager) {
        // Must come first, since every callback reads the injected room, user data, metrics and
        // sizes.
        MushroomApplication.getInstance().getRoomComponent().inject(this);

        mAdapter = adapter;
        mLayoutManager = audienceLayoutManager;
    }

    public void setOnRoomAudienceTouchListener(OnRoomAudienceTouchListener onRoomAudienceTouchListener) {
        this.mOnRoomAudienceTouchListener = onRoomAudienceTouchListener;
    }

    /**
     * Returns null to refuse the drag when there is no listener, no item or owner, the item is the
     * owner, or the current user is neither the dragged user nor the owner. So a guest can drag
     * only themselves, while the owner can drag anyone but themselves. Otherwise it centres the
     * shared thumbnail on the touch point: for x = 300 and mAudienceDimen = 100, translationX is
     * 250 (integer division).
     */
    @Override
    RoundedImageView getViewAt(int y, int x, int position) {
        User pressedUser = mAdapter.getItem(position);
        User ownerUser = mRoom.getOwner();
        if (mOnRoomAudienceTouchListener == null || pressedUser == null || ownerUser == null ||
                ownerUser.getId().equalsIgnoreCase(pressedUser.getId()) ||
                !(pressedUser.getId().equalsIgnoreCase(mUserData.getUser().getId()) ||
                ownerUser.getId().equalsIgnoreCase(mUserData.getUser().getId()))) {
            return null;
        }
        RoundedImageView dragThumbnail = mOnRoomAudienceTouchListener.getDragThumbnail();
        ViewCompat.setTranslationX(dragThumbnail, x - mAudienceDimen / 2);
        ViewCompat.setTranslationY(dragThumbnail, y - mAudienceDimen / 2);
        ViewCompat.setAlpha(dragThumbnail, 1f);
        return dragThumbnail;
    }

    @Override
    void updateInitialRect() {
        // The start rectangle comes from the view's translation, not its layout position, because
        // the thumbnail is placed by translation in getViewAt.
        int startX = (int) mLongPressedView.getTranslationX();
        int startY = (int) mLongPressedView.getTranslationY();
        int endX = startX + mLongPressedView.getMeasuredWidth();
        int endY = startY + mLongPressedView.getMeasuredHeight();

        mInitialRect.set(startX, startY, endX, endY);
    }

    @Override
    void updateDestinationRect() {
        // The target is the area below a square of screen width at the top: on a 1080x1920 screen
        // it is left 0, top 1080, right 1080, bottom 1920.
        int startX = 0;
        int startY = mDisplayMetrics.widthPixels;
        int endX = startX + mDisplayMetrics.widthPixels;
        int endY = mDisplayMetrics.heightPixels;

        mDestRect.set(startX, startY, endX, endY);
    }

    @Override
    void onLongPressed(int position) {
        mLongPressedUser = mAdapter.getItem(position);
        // With no item at this position no user is stored, so isMoveAllowed later returns false
        // and the drag does not proceed.
        if (mLongPressedUser == null) {
            return;
        }
        // Read before the scale-up animation starts, so the value saved is the pre-press scale.
        mInitialScaleRatio = ViewCompat.getScaleX(mLongPressedView);
        // The layout size is widened to mGroupDimen before the view is scaled up.
        mLongPressedView.getLayoutParams().width = mGroupDimen;
        mLongPressedView.getLayoutParams().height = mGroupDimen;
        ViewUtils.setOvalElevation(mLongPressedView, mDefaultElevation);
        ViewCompat.animate(mLongPressedView)
                .scaleX(mLongPressedScaleRatio)
                .scaleY(mLongPressedScaleRatio)
                .alpha(1f)
                .setDuration(mDefaultAnimationDuration);

        // The bus exposes a single event object, which is filled in and submitted again for each
        // phase.
        RoomAudienceMoveBus.RoomAudienceMoveBusEvent roomAudienceMoveBusEvent = RoomAudienceMoveBus.getInstance().mRoomAudienceMoveBusEvent;
        roomAudienceMoveBusEvent.mRoomAudienceMoveTypeEvent = 10;
        roomAudienceMoveBusEvent.mUser = mLongPressedUser;
        RoomAudienceMoveBus.getInstance().submitEvent(roomAudienceMoveBusEvent);
    }

    @Override
    protected void destinationReached() {
        // mLongPressedUser is read without a null check; this path relies on isMoveAllowed having
        // required a user.
        trackDrag("success", mLongPressedUser.getId());
        ViewUtils.setOvalElevation(mLongPressedView, 0);
        RoomAudienceMoveBus.RoomAudienceMoveBusEvent roomAudienceMoveBusEvent = RoomAudienceMoveBus.getInstance().mRoomAudienceMoveBusEvent;
        roomAudienceMoveBusEvent.mRoomAudienceMoveTypeEvent = 11;
        roomAudienceMoveBusEvent.mUser = mLongPressedUser;
        RoomAudienceMoveBus.getInstance().submitEvent(roomAudienceMoveBusEvent);

        // Trace for a 1080x1920 screen, a 150-pixel view and mAudienceDimen 100: translationX =
        // 540 - 25 = 515, translationY = 1080 + 420 - 25 = 1475, and scale = 100/150 ≈ 0.67. The
        // view fades out while it shrinks to audience size.
        int translationX = mDestRect.width() / 2 - (mLongPressedView.getMeasuredWidth() - mAudienceDimen) / 2;
        int translationY = mDisplayMetrics.widthPixels + (mDestRect.bottom - mDisplayMetrics.widthPixels) / 2 - (mLongPressedView.getMeasuredHeight() - mAudienceDimen) / 2;
        float scale = mAudienceDimen / (float) mLongPressedView.getMeasuredWidth();

        ViewCompat.animate(mLongPressedView)
                .scaleX(scale)
                .scaleY(scale)
                .alpha(0f)
                .translationX(translationX)
                .translationY(translationY)
                .setDuration(mDefaultAnimationDuration);
    }

    @Override
    protected void destinationAbandoned() {
        // The base class handling runs first. The view is then shrunk back to mInitialScaleRatio
        // and faded out, with no translation back.
        super.destinationAbandoned();
        trackDrag("abandon", mLongPressedUser.getId());
        ViewUtils.setOvalElevation(mLongPressedView, 0);
        RoomAudienceMoveBus.RoomAudienceMoveBusEvent roomAudienceMoveBusEvent = RoomAudienceMoveBus.getInstance().mRoomAudienceMoveBusEvent;
        roomAudienceMoveBusEvent.mRoomAudienceMoveTypeEvent = 12;
        roomAudienceMoveBusEvent.mUser = mLongPressedUser;
        RoomAudienceMoveBus.getInstance().submitEvent(roomAudienceMoveBusEvent);

        ViewCompat.animate(mLongPressedView)
                .scaleX(mInitialScaleRatio)
                .scaleY(mInitialScaleRatio)
                .alpha(0f)
                .setDuration(mDefaultAnimationDuration);
    }

    @Override
    boolean isMoveAllowed() {
        return mLongPressedUser != null;
    }

    /**
     * Sends one "engagement" event whose fixed fields describe a drag that removes someone from
     * the stage. It also carries the outcome ("success" or "abandon"), the room id and the dragged
     * user's id.
     */
    private void trackDrag(String result, String draggedUserId) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("string1", "drag");
        params.put("string2", "stage");
        params.put("string3", "remove");
        params.put("string4", result);
        params.put("int1", mRoom.getId());
        params.put("int2", draggedUserId);
        mEventTracker.track("engagement", params);
    }

}
