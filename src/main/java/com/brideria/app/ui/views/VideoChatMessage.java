/*
 * Shows one chat message at a time as the author's video in a circular GL view above the message
 * text, fading in and hiding itself after 4500 ms. Dependencies come from the room component,
 * except in edit mode. updateMessage cancels the pending hide, resets the previous message's
 * renderers, then update attaches a video view the first time, renders the local camera or the
 * author's remote stream, sets the text and schedules the hide. The hide runnable resets the
 * stream, returns the video view to the bundle and fades out. onRemoteStreamAdded retries
 * rendering when a subscription for the current author arrives.
 */
package com.brideria.app.ui.views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brideria.app.MushroomApplication;
import com.brideria.app.R;
import com.brideria.app.domain.model.Room;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.domain.model.pusher.OnMessageSent;
import com.brideria.app.ui.NewGLViewBundle;
import com.brideria.app.ui.features.room.AudienceFocusManager;
import com.brideria.app.webrtc.RoomClient;

/**
 * Class for video chat messages.
 */
public class VideoChatMessage extends FrameLayout {

    @Inject
    NewGLViewBundle mNewGLViewBundle;

    @Inject
    DisplayMetrics mDisplayMetrics;

    @Inject
    RoomClient mRoomClient;

    @Inject
    Room mRoom;

    @Inject
    UserData mUserData;

    @Inject
    AudienceFocusManager mAudienceFocusManager;

    @BindView(R.id.chat_message_textview)
    ShroomTextView mChatVideoMessageTextview;

    /**
     * mChatVideoMessage is null while nothing is shown and is set in update; mCurrentMessage is
     * the message whose stream is attached.
     */
    private View mRootView;
    private GLFrameLayout mChatVideoMessage;
    private OnMessageSent mCurrentMessage;
    private int mVideoDimen;
    int mAuthorNameColor;
    int mAnimationDuration;

    private Handler mHandler;
    private Runnable mHideChatVideoMessageRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears any other callbacks queued on this handler before tearing down the message.
            mHandler.removeCallbacksAndMessages(null);
            // Reset old message stream first
            reset(mCurrentMessage, null);
            mCurrentMessage = null;

            if (mChatVideoMessage != null) {
                mNewGLViewBundle.releaseVideoView(mChatVideoMessage);
                final LayoutParams params = (LayoutParams) mChatVideoMessage.getLayoutParams();
                // The layout params object was given CENTER_HORIZONTAL in update, so its gravity
                // is reset before the view goes back to the bundle.
                params.gravity = Gravity.NO_GRAVITY;
                mChatVideoMessage.setLayoutParams(params);
                // Nulling the field makes the next update request a fresh view and fade in from
                // alpha 0.
                mChatVideoMessage = null;

                ViewCompat.animate(VideoChatMessage.this)
                        .alpha(0f)
                        .setDuration(mAnimationDuration);
            }
        }
    };

    public VideoChatMessage(final Context context) {
        this(context, null);
    }

    public VideoChatMessage(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoChatMessage(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.video_chat_message, this);

        ButterKnife.bind(this, mRootView);

        // In edit mode nothing is injected and mHandler stays null, so only layout preview works
        // there.
        if (!isInEditMode()) {
            MushroomApplication.getInstance().getRoomComponent().inject(this);

            mVideoDimen = context.getResources().getDimensionPixelSize(R.dimen.chatmessage_video_height);
            mAuthorNameColor = ContextCompat.getColor(context, R.color.shroom_green);

            mHandler = new Handler();

            final int screenWidth = mDisplayMetrics.widthPixels;
            // For example, a width of 1080px and a video size of 300px move the view 780px down.
            setTranslationY(screenWidth - mVideoDimen);
        }
    }

    /**
     * The hide is cancelled first so it cannot release the video view mid-update; reset gets both
     * messages so a stream shared by consecutive messages of the same author is not unsubscribed.
     */
    public void updateMessage(final OnMessageSent message) {
        mHandler.removeCallbacksAndMessages(null);
        reset(mCurrentMessage, message);
        update(message);
        mCurrentMessage = message;
    }

    /**
     * Cancels only the pending hide and other queued callbacks; the current video and text stay as
     * they are.
     */
    public void removeAllMessages() {
        mHandler.removeCallbacksAndMessages(null);
    }

    private void update(final OnMessageSent message) {
        // Runs after construction or after a hide; alpha 0 makes the fade-in below start from
        // invisible.
        if (mChatVideoMessage == null) {
            mChatVideoMessage = mNewGLViewBundle.getVideoPlayerTextureViewParent(true, mVideoDimen);
            mChatVideoMessage.setCircleDrawableWithPadding();
            final LayoutParams params = (LayoutParams) mChatVideoMessage.getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL;
            addView(mChatVideoMessage, 0, params);

            ViewCompat.setAlpha(this, 0);
        }

        final String userMediaId = mUserData.getUser().getId();
        // The user id is compared to the author's id without case, and the local user's own
        // messages render the camera stream instead of subscribing.
        if (userMediaId.equalsIgnoreCase(message.getAuthor().getId())) {
            mRoomClient.renderLocalStream(mChatVideoMessage.getGLTextureView());
            mChatVideoMessage.setVisibility(VISIBLE);
        } else {
            loadStream(mChatVideoMessage, message.getAuthor().getMediaId());
        }

        // For content "hi" by author "ann" the text is "hi - ann", and the span from index 2 to 8
        // colors " - ann".
        final String userName = " - " + message.getAuthor().getUserName();
        final String messageContent = message.getContent() + userName;
        final SpannableString ss = new SpannableString(messageContent);
        ss.setSpan(new ForegroundColorSpan(mAuthorNameColor),
                messageContent.indexOf(userName), messageContent.length(), 0);

        mChatVideoMessageTextview.setText(ss);

        ViewCompat.animate(this)
                .alpha(1f)
                .setDuration(mAnimationDuration);

        // Each new message restarts this 4500 ms delay, since updateMessage cleared the previous
        // one.
        mHandler.postDelayed(mHideChatVideoMessageRunnable, 4500);
    }

    /**
     * An unsubscribed stream is hidden and subscribed here; onRemoteStreamAdded calls this again
     * when it arrives.
     */
    private void loadStream(final GLFrameLayout video, final String broadcasterStream) {
        if (video != null) {
            if (mRoomClient.isSubscribedStream(broadcasterStream)) {
                mRoomClient.renderRemoteStream(broadcasterStream,
                        video.getGLTextureView());
                video.setVisibility(VISIBLE);
            } else {
                video.setVisibility(GONE);
                mRoomClient.subscribeStream(broadcasterStream);
            }
        }
    }

    /**
     * Both local and remote renderers are detached because either may be attached to the texture
     * view.
     */
    private void reset(final OnMessageSent currentMessage, final OnMessageSent futureMessage) {
        if (mChatVideoMessage != null && currentMessage != null) {
            mRoomClient.removeLocalStream(mChatVideoMessage.getGLTextureView());
            mRoomClient.removeRemoteRenderer(currentMessage.getAuthor().getMediaId(),
                    mChatVideoMessage.getGLTextureView());
            // The stream is kept while its author is a broadcaster, a group user or in audience
            // focus, or writes the next message.
            if (!mRoom.getBroadcasters().contains(currentMessage.getAuthor()) &&
                    !mRoom.getGroupUsers().contains(currentMessage.getAuthor()) &&
                    !mAudienceFocusManager.isAudienceInFocus(currentMessage.getAuthor().getMediaId())
                    &&  (futureMessage == null ||
                    !futureMessage.getAuthor().getMediaId().equals(currentMessage.getAuthor().getMediaId()))) {
                mRoomClient.unsubscribeStream(currentMessage.getAuthor().getMediaId());
            }
            mChatVideoMessage.getGLTextureView().clearImage();
            mChatVideoMessageTextview.setText("");
        }
    }

    /**
     * Only fades out; the pending hide still runs and releases the view.
     */
    public void focusUser() {
        ViewCompat.animate(this)
                .alpha(0f)
                .setDuration(mAnimationDuration);
    }

    public void onRemoteStreamAdded(String streamId) {
        // Streams of other users are ignored; only the current author's stream is rendered.
        if (mCurrentMessage != null &&
                streamId.equals(mCurrentMessage.getAuthor().getMediaId())) {
            loadStream(mChatVideoMessage, streamId);
        }
    }
}
