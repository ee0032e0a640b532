/*
 * Carries an audience thumbnail from the list toward a square target at the top of the screen,
 * supplying the concrete steps for AbstractViewMoveListener. On long press it copies the pressed
 * list item into the drag thumbnail, grows it, posts a bus event and subscribes to the user's
 * media stream. Dropping on the target and abandoning the drag each log an engagement event, post
 * their own bus event and fade the thumbnail back to its starting scale. Only abandoning can drop
 * the stream subscription, and only when the focus manager does not report that user in focus.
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
import com.brideria.app.ui.adapter.AudienceAdapter;
import com.brideria.app.ui.interactors.OnRoomAudienceTouchListener;
import com.brideria.app.ui.util.ViewUtils;
import com.brideria.app.webrtc.RoomClient;

/**
 * Reasonable rectangle and listener for adding audience to guest.
 */
public class AudienceToGuestMoveListener extends AbstractViewMoveListener<RoundedImageView> {

	/**
	 * These package-private fields are written directly by
	 * AudienceToGuestMoveListener_MembersInjector during the constructor's inject call.
	 */
	DisplayMetrics mDisplayMetrics;

	Room mRoom;

	RoomClient mRoomClient;

	AudienceFocusManager mAudienceFocusManager;

	EventTracker mEventTracker;

	int mGroupDimen;

	int mGroupMargin;

	int mDefaultElevation;

	int mDefaultAnimationDuration;

	/**
	 * Null when the adapter had no user at the pressed position, which also blocks the move
	 * through isMoveAllowed.
	 */
	private User mLongPressedUser;
	private AudienceAdapter mAudienceAdapter;

	//supplies the thumbnail that is dragged
	private OnRoomAudienceTouchListener mOnRoomAudienceTouchListener;
	private RecyclerView.LayoutManager mAudienceLayoutManager;

	/**
	 * Scale of the thumbnail before the grow, restored by both the drop and the abandon
	 * animations.
	 */
	private float mInitialScaleRatio;
	private float mLongPressedScaleRatio = 1.5f;


	public AudienceToGuestMoveListener(AudienceAdapter audienceAdapter,
	                                   RecyclerView.LayoutManager layoutManager) {
		// Injection runs first, so every injected field is set before the adapter and layout
		// manager are stored.
		MushroomApplication.getInstance()
				.getRoomComponent()
				.inject(this);

		this.mAudienceAdapter = audienceAdapter;
		this.mAudienceLayoutManager = layoutManager;

	}

	public void setOnRoomAudienceTouchListener(OnRoomAudienceTouchListener onRoomAudienceTouchListener) {
		this.mOnRoomAudienceTouchListener = onRoomAudienceTouchListener;
	}

	@Override
	RoundedImageView getViewAt(int touchY, int touchX, int position) {
		// Touch coordinates and position are ignored, and the same thumbnail is returned for every
		// press.
		return mOnRoomAudienceTouchListener != null ?
				mOnRoomAudienceTouchListener.getDragThumbnail()
				: null;
	}

	@Override
	void updateInitialRect() {
		// A thumbnail translated to (20, 600) and measuring 96×96 gives the rectangle (20, 600,
		// 116, 696).
		int left = (int) mLongPressedView.getTranslationX();
		int top = (int) mLongPressedView.getTranslationY();
		int right = left + mLongPressedView.getMeasuredWidth();
		int bottom = top + mLongPressedView.getMeasuredHeight();

		mInitialRect.set(left, top, right, bottom);
	}

	@Override
	void updateDestinationRect() {
		// square region at the top of the screen, as wide as the display
		int left = 0;
		int top = 0;
		// The width is used for both sides, so a 720-pixel-wide display yields (0, 0, 720, 720).
		int right = left + mDisplayMetrics.widthPixels;
		int bottom = top + mDisplayMetrics.widthPixels;

		mDestRect.set(left, top, right, bottom);
	}

	@Override
	void onLongPressed(int longPressedPosition) {
		mLongPressedUser = mAudienceAdapter.getItem(longPressedPosition);

		if (mLongPressedUser != null) {
			// Read before the grow animation, so the release animations return to this value
			// rather than to 1.5.
			mInitialScaleRatio = ViewCompat.getScaleX(mLongPressedView);

			//capturing the actual view and interacting with it.
			View longPressedAudienceView = mAudienceLayoutManager.findViewByPosition(longPressedPosition);

			// The on-screen list item supplies the thumbnail's look; the layout manager finds it
			// by the same position used for the adapter lookup.
			ViewUtils.copyAttributes(longPressedAudienceView, mLongPressedView);

			// Width and height both take the adapter's span size, keeping the thumbnail square.
			mLongPressedView.getLayoutParams().width = mAudienceAdapter.getSpanDimen();
			mLongPressedView.getLayoutParams().height = mAudienceAdapter.getSpanDimen();

			ViewUtils.setOvalElevation(mLongPressedView, mDefaultElevation);
			ViewCompat.animate(mLongPressedView)
					.scaleX(mLongPressedScaleRatio)
					.scaleY(mLongPressedScaleRatio)
					.alpha(1f)
					.setDuration(mDefaultAnimationDuration);


			// announce that an audience member is being dragged
			RoomAudienceMoveBus.RoomAudienceMoveBusEvent roomAudienceMoveBusEvent = RoomAudienceMoveBus.getInstance().mRoomAudienceMoveBusEvent;
			// The bus hands out one shared event object that is changed in place and resubmitted.
			// The type value distinguishes this press from the drop and abandon events below,
			// which reuse the same object.
			roomAudienceMoveBusEvent.mRoomAudienceMoveTypeEvent = 7;
			roomAudienceMoveBusEvent.mUser = mLongPressedUser;
			RoomAudienceMoveBus.getInstance().submitEvent(roomAudienceMoveBusEvent);

			// subscribe to user stream
			mRoomClient.subscribeStream(mLongPressedUser.getMediaId());
		}



	}

	@Override
	protected void destinationReached() {
		// Logs a successful drag; the stream subscription made in onLongPressed is kept.
		trackDrag("success", mLongPressedUser.getId());
		ViewUtils.setOvalElevation(mLongPressedView, 0);

		// announce that the user was dropped on the destination
		RoomAudienceMoveBus.RoomAudienceMoveBusEvent busEvent = RoomAudienceMoveBus.getInstance().mRoomAudienceMoveBusEvent;
		busEvent.mRoomAudienceMoveTypeEvent = 8;
		busEvent.mUser = mLongPressedUser;
		RoomAudienceMoveBus.getInstance().submitEvent(busEvent);

		ViewCompat.animate(mLongPressedView)
				.scaleX(mInitialScaleRatio)
				.scaleY(mInitialScaleRatio)
				.alpha(0)
				.setDuration(mDefaultAnimationDuration);
	}

	@Override
	protected void destinationAbandoned() {
		// The parent's handling runs before the tracking and bus event below.
		super.destinationAbandoned();
		trackDrag("abandon", mLongPressedUser.getId());
		ViewUtils.setOvalElevation(mLongPressedView, 0);
		// announce that the drag was abandoned
		RoomAudienceMoveBus.RoomAudienceMoveBusEvent busEvent = RoomAudienceMoveBus.getInstance().mRoomAudienceMoveBusEvent;
		busEvent.mRoomAudienceMoveTypeEvent = 9;
		busEvent.mUser = mLongPressedUser;
		RoomAudienceMoveBus.getInstance().submitEvent(busEvent);

		// Keeps the stream while the focus manager reports this user in focus; otherwise it undoes
		// the subscription made in onLongPressed.
		if (!mAudienceFocusManager.isAudienceInFocus(mLongPressedUser.getMediaId())) {
			mRoomClient.unsubscribeStream(mLongPressedUser.getMediaId());
		}

		ViewCompat.animate(mLongPressedView)
				.scaleX(mInitialScaleRatio)
				.scaleY(mInitialScaleRatio)
				.alpha(0)
				.setDuration(mDefaultAnimationDuration);
	}

	@Override
	boolean isMoveAllowed() {
		// True only after onLongPressed found a user at the pressed position.
		return mLongPressedUser != null;
	}

	private void trackDrag(String status, String draggedUserId) {
		// Sends six string properties under the event name "engagement": four fixed labels, the
		// status ("success" or "abandon" from the two callers), the room id and the dragged user's
		// id.
		ArrayMap<String, String> properties = new ArrayMap<>();
		properties.put("string1", "drag");
		properties.put("string2", "stage");
		properties.put("string3", "add");
		properties.put("string4", status);
		properties.put("int1", mRoom.getId());
		properties.put("int2", draggedUserId);
		mEventTracker.track("engagement", properties);
	}


}
