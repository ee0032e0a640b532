/*
 * Holds one WebRTCEndpoint at a time: joinRoom replaces it with a new one, closeRoom disconnects
 * it, and the stream and renderer calls are forwarded to it while it exists. Subscriptions and
 * local renderers are also kept in collections that joinRoom replays on the new endpoint. Endpoint
 * callbacks compare a connection number captured at creation with mConnection, which closeRoom
 * raises, so events from a replaced endpoint are ignored. Listeners are copied before each
 * notification.
 */
package com.brideria.app.webrtc;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.UserData;
import com.quavito.WebRTCEndpoint;
import com.quavito.WebRTCFactory;
import com.quavito.WebRTCRoomClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.webrtc.EglBase;
import org.webrtc.VideoRenderer;

/**
 * The media side of a room: one WebRTCEndpoint connected to the room's media server, publishing the
 * camera under the user's media id. Remote streams are named by their publisher's media id.
 * Local renderers and stream subscriptions are remembered while the client is closed and handed to
 * the next connection (subscriptions only when it is the same room). All calls come from the UI
 * thread, and the interactors are called on it.
 */
public class RoomClient {

    private static final String LOG_TAG = RoomClient.class.getSimpleName();

    public interface RoomClientInteractor {
        void onRemoteStreamAdded(String streamId);

        void onRemoteStreamRemoved(String streamId);

        void onConnectedToRoom();
    }

    private final UserData mUserData;
    private final AppCompatActivity mActivity;
    private final EglBase.Context mEglBaseContext;
    /**
     * Used to move the connected callback onto the main looper.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private final List<RoomClientInteractor> mRoomClientInteractors = new ArrayList<>();
    /**
     * Local renderers to attach to every new endpoint, in the order added, without duplicates.
     */
    private final List<VideoRenderer.Callbacks> mLocalRenderers = new ArrayList<>();
    // streams asked for, and streams the media server has delivered
    private final Set<String> mSubscribedStreams = new HashSet<>();
    /**
     * Cleared on close, since a new connection must deliver its streams again; isSubscribedStream
     * reads this set.
     */
    private final Set<String> mAvailableStreams = new HashSet<>();

    private WebRTCEndpoint mWebRTCEndpoint;
    /**
     * mRoomId and mMediaServer keep their values after closeRoom, so the next join can tell
     * whether the room changed.
     */
    private String mRoomId;
    private String mMediaServer;
    // counts connections, so events of a closed one are dropped
    private int mConnection;

    /** eventTracker may be null (RoomFragment passes none); nothing is reported to it. */
    public RoomClient(UserData userData, AppCompatActivity activity, EglBase.Context eglBaseContext, EventTracker eventTracker) {
        mUserData = userData;
        mActivity = activity;
        mEglBaseContext = eglBaseContext;
    }

    public void addRoomClientInteractor(RoomClientInteractor roomClientInteractor) {
        // Duplicates are skipped, so a listener is called once per event.
        if (!mRoomClientInteractors.contains(roomClientInteractor)) {
            mRoomClientInteractors.add(roomClientInteractor);
        }
    }

    public void removeRoomClientInteractor(RoomClientInteractor roomClientInteractor) {
        mRoomClientInteractors.remove(roomClientInteractor);
    }

    /**
     * Called after every room fetch, so joining the room already joined on the same media server does
     * nothing. Without a media server nothing is joined.
     */
    public void joinRoom(String roomId, String mediaServer) {
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(mediaServer)) {
            Log.d(LOG_TAG, "joinRoom: no room id or media server");
            return;
        }
        // Example: a refetch that gives room A on server S again keeps the connection. A new
        // server for room A reconnects but keeps A's subscriptions.
        if (mWebRTCEndpoint != null && roomId.equals(mRoomId) && mediaServer.equals(mMediaServer)) {
            return;
        }
        // Closing first raises mConnection, so callbacks from the old endpoint are dropped from
        // here on.
        closeRoom();
        // A different room starts with no subscriptions. The same room on a new server keeps them
        // for the replay below.
        if (!roomId.equals(mRoomId)) {
            mSubscribedStreams.clear();
        }
        mRoomId = roomId;
        mMediaServer = mediaServer;

        // Captured after closeRoom raised the counter, so this endpoint's callbacks match only
        // until the next close.
        final int connection = mConnection;
        mWebRTCEndpoint = WebRTCFactory.createWebRTCEndpoint(mActivity, mEglBaseContext, null,
                CameraHelper.createVideoCapturer(mActivity),
                new WebRTCRoomClient() {
                    @Override
                    public void onRemoteStreamAdded(String streamId) {
                        if (connection == mConnection) {
                            mAvailableStreams.add(streamId);
                            // Copied so an interactor may add or remove interactors while being
                            // called.
                            for (RoomClientInteractor interactor : new ArrayList<>(mRoomClientInteractors)) {
                                interactor.onRemoteStreamAdded(streamId);
                            }
                        }
                    }

                    @Override
                    public void onRemoteStreamRemoved(String streamId) {
                        if (connection == mConnection) {
                            mAvailableStreams.remove(streamId);
                            for (RoomClientInteractor interactor : new ArrayList<>(mRoomClientInteractors)) {
                                interactor.onRemoteStreamRemoved(streamId);
                            }
                        }
                    }

                    @Override
                    public void connected() {
                        // comes on the peer connection's thread
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again when the posted runnable runs, since the room may
                                // have been closed in between.
                                if (connection == mConnection) {
                                    for (RoomClientInteractor interactor : new ArrayList<>(mRoomClientInteractors)) {
                                        interactor.onConnectedToRoom();
                                    }
                                }
                            }
                        });
                    }
                },
                mUserData.getUser().getMediaId(), roomId, mediaServer);

        // Renderers and subscriptions made while no endpoint existed are applied to the new one
        // here.
        for (VideoRenderer.Callbacks localRenderer : mLocalRenderers) {
            mWebRTCEndpoint.addLocalRenderer(localRenderer);
        }
        for (String streamId : mSubscribedStreams) {
            mWebRTCEndpoint.subscribeTo(streamId);
        }
    }

    /** Leaves the media server and stops the camera; joinRoom may be called again afterwards. */
    public void closeRoom() {
        // Raised on every call, so any callback created before now stops matching.
        mConnection++;
        if (mWebRTCEndpoint != null) {
            mWebRTCEndpoint.disconnect();
            mWebRTCEndpoint = null;
        }
        // mSubscribedStreams is kept, so a later join of the same room subscribes again.
        mAvailableStreams.clear();
    }

    /** True once the stream has arrived from the media server, so it can be rendered. */
    public boolean isSubscribedStream(String streamId) {
        return mAvailableStreams.contains(streamId);
    }

    public void subscribeStream(String streamId) {
        // Set.add returns false for a duplicate, so a stream is requested only once. Without an
        // endpoint the stream is only remembered for the next join.
        if (!TextUtils.isEmpty(streamId) && mSubscribedStreams.add(streamId) && mWebRTCEndpoint != null) {
            mWebRTCEndpoint.subscribeTo(streamId);
        }
    }

    public void unsubscribeStream(String streamId) {
        // Only a stream that was subscribed is passed on; an unknown id does nothing.
        if (mSubscribedStreams.remove(streamId) && mWebRTCEndpoint != null) {
            mWebRTCEndpoint.unsubscribeFrom(streamId);
        }
    }

    public void renderLocalStream(VideoRenderer.Callbacks localRenderer) {
        if (!mLocalRenderers.contains(localRenderer)) {
            // Kept even without an endpoint, so the next join attaches it.
            mLocalRenderers.add(localRenderer);
        }
        if (mWebRTCEndpoint != null) {
            mWebRTCEndpoint.addLocalRenderer(localRenderer);
        }
    }

    public void removeLocalStream(VideoRenderer.Callbacks localRenderer) {
        // Removed from the list first, so a later join does not attach it again.
        mLocalRenderers.remove(localRenderer);
        if (mWebRTCEndpoint != null) {
            mWebRTCEndpoint.removeLocalRenderer(localRenderer);
        }
    }

    public void renderRemoteStream(String streamId, VideoRenderer.Callbacks remoteRenderer) {
        // Remote renderers are not remembered, so without an endpoint the call is lost and must be
        // made again after joining.
        if (mWebRTCEndpoint != null) {
            mWebRTCEndpoint.renderRemoteStream(streamId, remoteRenderer);
        }
    }

    public void removeRemoteRenderer(String streamId, VideoRenderer.Callbacks remoteRenderer) {
        if (mWebRTCEndpoint != null) {
            mWebRTCEndpoint.removeRemoteRenderer(streamId, remoteRenderer);
        }
    }

    public void setAudioEnabled(String streamId, boolean audioEnabled) {
        // Like the other per-stream calls, this is dropped without an endpoint and not replayed on
        // the next join.
        if (mWebRTCEndpoint != null) {
            mWebRTCEndpoint.setAudioEnabled(streamId, audioEnabled);
        }
    }

    public void setAudioVolume(String streamId, double volumeLevel) {
        if (mWebRTCEndpoint != null) {
            mWebRTCEndpoint.setAudioVolume(streamId, volumeLevel);
        }
    }
}
