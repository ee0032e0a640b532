/*
 * Shows one chat message at a time as a video tile with a caption, rendering the author's stream
 * into the tile's GL texture. updateMessage queues, on a Handler, a reset of the previous message
 * followed by an update for the new one. update renders the stream and fades the tile in, then
 * schedules a hide 4.5 seconds later that resets and fades out. The handler is cleared at each
 * step, so an older timer cannot hide a newer message early.
 */
package com.brideria.app.ui.features.room;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;

import com.brideria.app.domain.model.UserData;
import com.brideria.app.domain.model.pusher.OnMessageSent;
import com.brideria.app.ui.views.GLFrameLayout;
import com.brideria.app.ui.views.ShroomTextView;
import com.brideria.app.webrtc.RoomClient;

public class ChatMessageHelper {
	private UserData mUserData;
	private RoomClient mRoomClient;
	private GLFrameLayout mChatVideoMessage;
	private ShroomTextView mChatVideoMessageTextview;
	private ChatMessageHandler mHandler;
	private int mAnimationDuration;
	private OnMessageSent mCurrentMessage;

	/**
	 * A message with what 0 resets the message in obj, and what 1 shows it; any other value is
	 * ignored.
	 */
	private class ChatMessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					reset((OnMessageSent) msg.obj);
					break;
				case 1:
					update((OnMessageSent) msg.obj);
					break;
			}
		}
	}

	public ChatMessageHelper(RoomClient roomClient,
	                         GLFrameLayout chatVideoMessage,
	                         ShroomTextView chatVideoMessageTextview,
	                         UserData userData) {
		mRoomClient = roomClient;
		mChatVideoMessage = chatVideoMessage;
		mChatVideoMessageTextview = chatVideoMessageTextview;
		mUserData = userData;
		// The no-argument Handler binds to the Looper of the constructing thread, so the helper
		// must be built on a thread that has one, such as the main thread.
		mHandler = new ChatMessageHandler();
	}

	private Runnable mHideChatVideoMessageRunnable = new Runnable() {
		@Override
		public void run() {
			// This also drops any reset or update still queued.
			mHandler.removeCallbacksAndMessages(null);
			// mCurrentMessage stays set after hiding, so the next updateMessage queues another
			// reset for this same message.
			reset(mCurrentMessage);
			ViewCompat.animate(mChatVideoMessage)
				.alpha(0)
				.setDuration(mAnimationDuration)
			;
			ViewCompat.animate(mChatVideoMessageTextview)
				.alpha(0)
				.setDuration(mAnimationDuration);
		}
	};

	public void updateMessage(OnMessageSent onMessageSent, int animationDuration) {
		// Cancels the pending hide timer, so if a message is shown at 0 s and a new one at 3 s,
		// the tile stays visible until 7.5 s.
		mHandler.removeCallbacksAndMessages(null);
		// On the first call mCurrentMessage is null, so this reset only clears the local renderer,
		// the image and the text.
		mHandler.obtainMessage(0, mCurrentMessage).sendToTarget();
		mHandler.obtainMessage(1, onMessageSent).sendToTarget();
		// Stored at once, so the hide timer resets this message even if its update is still
		// queued.
		mCurrentMessage = onMessageSent;
		mAnimationDuration = animationDuration;
	}

	public void removeAllMessages() {
		// Cancels the hide timer and any queued messages; the tile keeps whatever it is showing.
		mHandler.removeCallbacksAndMessages(null);
	}

	private void update(OnMessageSent onMessageSent) {
		// A case-insensitive id match uses the local stream for the user's own messages, and
		// otherwise the author's remote stream by media id.
		if (mUserData.getUser().getId().equalsIgnoreCase(onMessageSent.getAuthor().getId())) {
			mRoomClient.renderLocalStream(mChatVideoMessage.getGLTextureView());
		} else {
			mRoomClient.renderRemoteStream(onMessageSent.getAuthor().getMediaId(), mChatVideoMessage.getGLTextureView());
		}

		mChatVideoMessageTextview.setText(onMessageSent.getContent());

		// animate in
		ViewCompat.animate(mChatVideoMessage)
			.alpha(1)
			.setDuration(mAnimationDuration);
		ViewCompat.animate(mChatVideoMessageTextview)
			.alpha(1)
			.setDuration(mAnimationDuration);

		// start runnable to fade out after 4.5 seconds
		mHandler.postDelayed(mHideChatVideoMessageRunnable, 4500);
	}

	private void reset(OnMessageSent onMessageSent) {
		// The local renderer is removed every time, because the previous author is not checked
		// here.
		mRoomClient.removeLocalStream(mChatVideoMessage.getGLTextureView());
		if (null != onMessageSent) {
			mRoomClient.removeRemoteRenderer(onMessageSent.getAuthor().getMediaId(), mChatVideoMessage.getGLTextureView());
		}
		mChatVideoMessage.getGLTextureView().clearImage();
		mChatVideoMessageTextview.setText("");
	}
}
