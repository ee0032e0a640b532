/*
 * Runs one WebRTC peer connection for a room client. The constructor starts the audio manager, and
 * init must run next: it stores the connection and signaling, adds a local audio/video stream and
 * starts an offer. SDP creation and application, and storing remote streams, run on a
 * single-thread executor, so those steps happen in order. Remote streams are kept per stream label
 * as disabled tracks, and the UI handler tells the room client about them. Renderers attach
 * through renderRemoteStream, which keeps callbacks per stream so a callback draws only one
 * stream. disconnect stops the executor before releasing anything.
 */
package com.quavito;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.quavito.audiomanager.AppRTCAudioManager;
import com.quavito.listeners.SimpleSdpObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoTrack;

public class WebRTCEndpoint implements PeerConnection.Observer, SdpObserver {

    private static final String LOG_TAG = WebRTCEndpoint.class.getSimpleName();

    /**
     * Remote audio tracks keyed by stream label; put replaces, so a stream with several audio
     * tracks keeps only its last one here. Created lazily, so it can be null.
     */
    private ArrayMap<String, AudioTrack> mRemoteAudioTracks;
    /**
     * Remote video tracks keyed by stream label, created lazily like the audio map; a label
     * present here is what lets renderRemoteStream succeed.
     */
    private ArrayMap<String, VideoTrack> mRemoteVideoTracks;
    // keeps a map of renderers per remote video track
    private ArrayMap<String, List<VideoRenderer.Callbacks>> mRemoteRenderers;
    /**
     * Local callbacks mapped to the VideoRenderer that wraps each; only the first entry is handed
     * to the video track when it is created in setupLocalStream.
     */
    private ArrayMap<VideoRenderer.Callbacks, VideoRenderer> mLocalRenderers;

    private AudioTrack mLocalAudioTrack;
    private VideoTrack mLocalVideoTrack;

    private ArrayList<IceCandidate> mPendingIceCandidates;

    /**
     * Makes the room client's connected() fire once per init even if ICE reaches CONNECTED again;
     * init resets it to false.
     */
    private boolean connected = false;

    private WebRTCSignaling mSignaling;
    private ScheduledExecutorService mExecutor;
    private PeerConnection mPeerConnection;

    private AppRTCAudioManager mAudioManager;

    private WebRtcUiHandler mHandler;
    private VideoCapturer mLocalCapturer;
    private WebRTCRoomClient mWebRTCRoomClient;

    /**
     * Remote callbacks mapped to the VideoRenderer attached for them, so the same renderer object
     * can later be removed from its track.
     */
    private ArrayMap<VideoRenderer.Callbacks, VideoRenderer> mRemoteCallbacksRendererMap;

    /**
     * localRender may be null, in which case the local track starts with no renderer; the audio
     * manager is started here, before any connection exists.
     */
    public WebRTCEndpoint(Context context, WebRTCRoomClient webRTCRoomClient, VideoRenderer.Callbacks localRender, VideoCapturer localCapturer) {
        mLocalRenderers = new ArrayMap<>();
        mPendingIceCandidates = new ArrayList<>();
        mRemoteCallbacksRendererMap = new ArrayMap<>();

        mLocalCapturer = localCapturer;
        mWebRTCRoomClient = webRTCRoomClient;
        // Handler() binds to the Looper of the thread running this constructor, so remote stream
        // events reach the room client on that thread.
        mHandler = new WebRtcUiHandler(mWebRTCRoomClient);
        mExecutor = Executors.newSingleThreadScheduledExecutor();

        if (localRender != null) {
            mLocalRenderers.put(localRender, new VideoRenderer(localRender));
        }

        initAudioManager(context);
    }

    private void initAudioManager(Context context) {
        mAudioManager = AppRTCAudioManager.create(context);
        Log.d(LOG_TAG, "Starting the audio manager...");

        // The device-change callback only logs the selected device and the available set.
        mAudioManager.start(new AppRTCAudioManager.AudioManagerEvents() {
            @Override
            public void onAudioDeviceChanged(AppRTCAudioManager.AudioDevice audioDevice, Set<AppRTCAudioManager.AudioDevice> availableAudioDevices) {
                Log.d(LOG_TAG, "onAudioManagerDevicesChanged: " + availableAudioDevices + ", "
                        + "selected: " + audioDevice);
            }
        });
    }

    /**
     * Must run before processAnswer, processOffer, processCandidate, subscribeTo and
     * addLocalRenderer, which use the connection, signaling or local track set here. The local
     * stream is added synchronously, before the offer task is queued, so the offer includes the
     * local tracks.
     */
    protected void init(PeerConnection peerConnection, WebRTCSignaling signaling) {
        mSignaling = signaling;
        mPeerConnection = peerConnection;
        connected = false;
        setupLocalStream(signaling.getLocalMediaId());
        createOffer();
    }

    private void createOffer() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mPeerConnection != null) {
                    Log.d(LOG_TAG, "Create OFFER");
                    // The created offer arrives in onCreateSuccess, which applies it locally and
                    // sends it over signaling.
                    mPeerConnection.createOffer(WebRTCEndpoint.this, WebRTCFactory.getMediaConstraints());
                }
            }
        });
    }

    private void createAnswer() {
        mExecutor.execute(new Runnable() {

            @Override
            public void run() {
                if (mPeerConnection != null) {
                    Log.d(LOG_TAG, "Create Answer");
                    // Called only after a remote offer has been applied; the answer arrives in
                    // onCreateSuccess.
                    mPeerConnection.createAnswer(WebRTCEndpoint.this, WebRTCFactory.getMediaConstraints());
                }
            }
        });
    }

    /**
     * Both tracks and the stream are labelled with the signaling's local media id; mLocalCapturer
     * must be non-null because capture is started unconditionally.
     */
    private void setupLocalStream(String localMediaId) {
        MediaStream mediaStream = WebRTCFactory.createLocalMediaStream(localMediaId);
        mLocalAudioTrack = WebRTCFactory.createAudioTrack(mSignaling.getLocalMediaId());

        // TODO: allow multiple renderers
        mLocalVideoTrack = WebRTCFactory.createVideoTrack(mLocalCapturer,
                mLocalRenderers.isEmpty() ? null : mLocalRenderers.valueAt(0), mSignaling.getLocalMediaId());

        mediaStream.addTrack(mLocalAudioTrack);
        mediaStream.addTrack(mLocalVideoTrack);

        mPeerConnection.addStream(mediaStream);

        // TODO: use resolution and fps as parameters
        mLocalCapturer.startCapture(640, 480, 15);
    }

    /**
     * The result of applying the answer goes to this object's onSetSuccess or onSetFailure, which
     * only log.
     */
    public void processAnswer(final String sdpAnswer) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Log.d(LOG_TAG, "Processing Remote SDP Answer...");
                if (mPeerConnection != null) {
                    SessionDescription sdp = new SessionDescription(SessionDescription.Type.ANSWER, sdpAnswer);
                    mPeerConnection.setRemoteDescription(WebRTCEndpoint.this, sdp);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, not the executor. sdpMLineIndex must be a decimal integer
     * string such as "0", or Integer.valueOf throws NumberFormatException; init must have set the
     * peer connection.
     */
    public void processCandidate(String candidate, String sdpMLineIndex, String sdpMid) {
        mPeerConnection.addIceCandidate(new IceCandidate(sdpMid, Integer.valueOf(sdpMLineIndex), candidate));
    }

    /**
     * Uses its own observer so the answer is created only after the remote offer has been set; a
     * failure is logged and no answer is made.
     */
    public void processOffer(final String sdpOffer) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Log.d(LOG_TAG, "Processing Remote SDP Offer...");
                if (mPeerConnection != null) {
                    SessionDescription sdp = new SessionDescription(SessionDescription.Type.OFFER, sdpOffer);
                    mPeerConnection.setRemoteDescription(new SimpleSdpObserver() {
                        @Override
                        public void onSetSuccess() {
                            Log.d(LOG_TAG, "processOffer - onSetSuccess");
                            // New remote description has been set to peerconnection so we add all pendingIceCandidates
                            addPendingIceCandidates();
                            // The answer task is queued behind the pending candidates added just
                            // above on the same thread.
                            createAnswer();
                        }

                        @Override
                        public void onSetFailure(String error) {
                            Log.d(LOG_TAG, "onSetFailure" + error);
                        }
                    }, sdp);
                }
            }
        });
    }

    private void addRemoteAudioTrack(String streamId, AudioTrack audioTrack) {
        Log.d(LOG_TAG, "addRemoteAudioTrack: " + streamId);
        if (mRemoteAudioTracks == null) {
            mRemoteAudioTracks = new ArrayMap<>();
        }
        mRemoteAudioTracks.put(streamId, audioTrack);
    }

    private void addRemoteVideoTrack(String streamId, VideoTrack videoTrack) {
        Log.d(LOG_TAG, "addRemoteVideoTrack: " + streamId);
        if (mRemoteVideoTracks == null) {
            mRemoteVideoTracks = new ArrayMap<>();
        }
        mRemoteVideoTracks.put(streamId, videoTrack);
    }

    private void removeRemoteAudioTrack(String streamId) {
        Log.d(LOG_TAG, "removeRemoteAudioTrack: " + streamId);
        if (mRemoteAudioTracks != null) {
            mRemoteAudioTracks.remove(streamId);
        }
    }

    /**
     * Besides dropping the track, this forgets every callback rendering the stream, both from the
     * per-stream list and from the callback-to-renderer map, so those callbacks can be used for
     * another stream.
     */
    private void removeRemoteVideoTrack(String streamId) {
        Log.d(LOG_TAG, "removeRemoteVideoTrack: " + streamId);
        if (mRemoteVideoTracks != null) {
            mRemoteVideoTracks.remove(streamId);
        }

        if (mRemoteRenderers != null && mRemoteRenderers.containsKey(streamId)) {
            List<VideoRenderer.Callbacks> callbacks = mRemoteRenderers.get(streamId);
            for (int i = 0; i < callbacks.size(); i++) {
                VideoRenderer.Callbacks videoRendererCallback = callbacks.get(i);
                if (mRemoteCallbacksRendererMap != null) {
                    mRemoteCallbacksRendererMap.remove(videoRendererCallback);
                }
            }
            callbacks.clear();
            mRemoteRenderers.remove(streamId);
        }
    }

    /**
     * Requires init to have created the local video track; a callback already present is ignored,
     * so the track never gets two renderers for one callback.
     */
    public void addLocalRenderer(VideoRenderer.Callbacks localRenderCallback) {
        Log.d(LOG_TAG, "addLocalRenderer: ");
        if (!mLocalRenderers.containsKey(localRenderCallback)) {
            VideoRenderer videoRenderer = new VideoRenderer(localRenderCallback);
            mLocalRenderers.put(localRenderCallback, videoRenderer);
            mLocalVideoTrack.addRenderer(videoRenderer);
        }
    }

    /**
     * A callback that is not registered is a no-op; otherwise its renderer is detached from the
     * local track under the track's lock.
     */
    public void removeLocalRenderer(VideoRenderer.Callbacks localRenderCallback) {
        Log.d(LOG_TAG, "removeLocalRenderer: ");
        VideoRenderer videoRenderer = mLocalRenderers.get(localRenderCallback);
        if (videoRenderer != null) {
            removeRendererFromTrack(mLocalVideoTrack, videoRenderer);
        }
        mLocalRenderers.remove(localRenderCallback);
    }

    /**
     * Returns true whenever the label has a stored video track, including when the callback was
     * already attached to it and nothing changes. For example, with callback C on stream "a",
     * renderRemoteStream("b", C) detaches C's renderer from "a", adds C to "b"'s list, enables
     * "b"'s track and attaches a new renderer. A repeat call with "b" returns true without
     * changes. An unknown label or no tracks yields false.
     */
    public boolean renderRemoteStream(String remoteStreamId, VideoRenderer.Callbacks remoteRenderCallback) {
        Log.d(LOG_TAG, "renderRemoteStream: " + remoteStreamId);
        if (mRemoteVideoTracks != null && mRemoteVideoTracks.size() > 0) {
            // get a handle on the VideoTrack
            VideoTrack videoTrack = mRemoteVideoTracks.get(remoteStreamId);

            if (videoTrack != null) {
                // A renderer cannot serve multiple tracks, so release it from any other stream it is attached to
                releaseCallbackIfAttachedToOtherStream(remoteStreamId, remoteRenderCallback);

                // We need to add the render as a valid one if it has not been used for other stream
                boolean addedNewRenderer = addRemoteRenderer(remoteStreamId, remoteRenderCallback);

                if (addedNewRenderer) {
                    // Enable the track so it can be displayed
                    videoTrack.setEnabled(true);
                    VideoRenderer videoRenderer = new VideoRenderer(remoteRenderCallback);
                    if (mRemoteCallbacksRendererMap == null) {
                        mRemoteCallbacksRendererMap = new ArrayMap<>();
                    }
                    mRemoteCallbacksRendererMap.put(remoteRenderCallback, videoRenderer);
                    videoTrack.addRenderer(videoRenderer);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the callback from the stream's list, detaches its renderer from the stream's track if
     * both exist, and always forgets the callback's renderer entry.
     */
    public void removeRemoteRenderer(String remoteStreamId, VideoRenderer.Callbacks remoteRenderCallback) {
        Log.d(LOG_TAG, "removeRemoteRenderer: " + remoteStreamId);
        if (mRemoteRenderers != null) {
            // Remove from the list of renderers of the stream
            if (mRemoteRenderers.containsKey(remoteStreamId)) {
                List<VideoRenderer.Callbacks> renderers = mRemoteRenderers.get(remoteStreamId);
                renderers.remove(remoteRenderCallback);
            }
        }

        if (mRemoteCallbacksRendererMap != null) {
            // Remove from video track
            VideoRenderer videoRenderer = mRemoteCallbacksRendererMap.get(remoteRenderCallback);
            if (videoRenderer != null && mRemoteVideoTracks != null) {
                if (mRemoteVideoTracks.containsKey(remoteStreamId)) {
                    VideoTrack videoTrack = mRemoteVideoTracks.get(remoteStreamId);
                    if (videoTrack != null) {
                        removeRendererFromTrack(videoTrack, videoRenderer);
                    }
                }
            }
            mRemoteCallbacksRendererMap.remove(remoteRenderCallback);
        }
    }

    /**
     * Remote audio is stored disabled, so this is how a stream becomes audible; an unknown label
     * is a no-op.
     */
    public void setAudioEnabled(String streamId, boolean audioEnabled) {
        Log.d(LOG_TAG, "setAudioEnabled: " + streamId);
        if (mRemoteAudioTracks != null) {
            AudioTrack audioTrack = mRemoteAudioTracks.get(streamId);
            if (audioTrack != null) {
                synchronized (audioTrack) {
                    audioTrack.setEnabled(audioEnabled);
                }
            }
        }
    }

    public void setAudioVolume(final String streamId, double volumeLevel) {
        Log.d(LOG_TAG, "setAudioVolume: " + streamId);
        if (mRemoteAudioTracks != null) {
            AudioTrack audioTrack = mRemoteAudioTracks.get(streamId);
            if (audioTrack != null) {
                synchronized (audioTrack) {
                    // the volume level is not applied
                }
            }
        }
    }

    /**
     * Only forwards to signaling, so init must have run first.
     */
    public void subscribeTo(String remoteStreamId) {
        mSignaling.subscribeTo(remoteStreamId);
    }

    public void unsubscribeFrom(String remoteStreamId) {
        mSignaling.unsubscribeFrom(remoteStreamId);
    }

    /**
     * The executor is shut down first and its queued tasks end before anything is released, so no
     * task uses a released field and its thread ends. Signaling is closed before the peer
     * connection is disposed. Fields are nulled so repeated calls skip what is already released.
     */
    public void disconnect() {
        Log.d(LOG_TAG, "disconnect: ");
        mExecutor.shutdown();
        try {
            // Waits at most 5 seconds for queued tasks; if interrupted, the interrupt flag is
            // restored and the release still proceeds.
            mExecutor.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (mSignaling != null) {
            mSignaling.disconnect();
            mSignaling = null;
        }

        if (mRemoteAudioTracks != null) {
            mRemoteAudioTracks.clear();
        }

        if (mRemoteVideoTracks != null) {
            mRemoteVideoTracks.clear();
        }

        if (mPeerConnection != null) {
            mPeerConnection.dispose();
            mPeerConnection = null;
        }

        if (mLocalCapturer != null) {
            mLocalCapturer.dispose();
            mLocalCapturer = null;
        }

        if (mAudioManager != null) {
            mAudioManager.stop();
            mAudioManager = null;
        }
    }

    /**
     * Detaching happens under the track's monitor, the same lock setAudioEnabled-style callers use
     * on their tracks.
     */
    private void removeRendererFromTrack(VideoTrack videoTrack, VideoRenderer videoRenderer) {
        synchronized (videoTrack) {
            videoTrack.removeRenderer(videoRenderer);
        }
    }

    /**
     * Label comparison ignores case, so labels differing only in case count as the same stream and
     * are skipped. For each other stream whose list holds the callback, its renderer is detached
     * from that stream's track and both bookkeeping entries are removed.
     */
    private void releaseCallbackIfAttachedToOtherStream(String streamId, VideoRenderer.Callbacks remoteRenderCallback) {
        Log.d(LOG_TAG, "releaseCallbackIfAttachedToOtherStream: " + streamId);
        if (mRemoteRenderers != null) {
            for (int i = 0; i < mRemoteRenderers.size(); i++) {
                String key = mRemoteRenderers.keyAt(i);
                if (!key.equalsIgnoreCase(streamId)) {
                    // check for renderers presence
                    List<VideoRenderer.Callbacks> renderers = mRemoteRenderers.get(key);
                    if (renderers.contains(remoteRenderCallback)) {
                        // remove renderer from track
                        VideoRenderer videoRenderer = mRemoteCallbacksRendererMap.get(remoteRenderCallback);
                        if (videoRenderer != null) {
                            VideoTrack videoTrack = mRemoteVideoTracks.get(key);
                            removeRendererFromTrack(videoTrack, videoRenderer);
                        }
                        // remove renderer from map
                        mRemoteCallbacksRendererMap.remove(remoteRenderCallback);
                        // remove callback
                        renderers.remove(remoteRenderCallback);
                    }
                }
            }
        }
    }

    /**
     * Returns false only when the callback is already in this stream's list; a new label gets a
     * fresh list holding just this callback.
     */
    private boolean addRemoteRenderer(String streamId, VideoRenderer.Callbacks remoteRenderCallback) {
        Log.d(LOG_TAG, "addRemoteRenderer: " + streamId);
        boolean added = true;
        if (mRemoteRenderers == null) {
            mRemoteRenderers = new ArrayMap<>();
        }

        if (mRemoteRenderers.containsKey(streamId)) {
            List<VideoRenderer.Callbacks> renderers = mRemoteRenderers.get(streamId);
            if (!renderers.contains(remoteRenderCallback)) {
                renderers.add(remoteRenderCallback);
            } else {
                added = false;
            }
        } else {
            List<VideoRenderer.Callbacks> renderers = new ArrayList<>();
            renderers.add(remoteRenderCallback);
            mRemoteRenderers.put(streamId, renderers);
        }
        return added;
    }

    /**
     * Adds queued candidates in list order, then empties the list so a later remote description
     * does not add them twice.
     */
    private void addPendingIceCandidates() {
        Log.d(LOG_TAG, "addPendingIceCandidates: ");
        Log.d(LOG_TAG, "adding " + mPendingIceCandidates.size() + " PendingIceCandidates to peerconnection");
        for (int i = 0; i < mPendingIceCandidates.size(); i++) {
            mPeerConnection.addIceCandidate(mPendingIceCandidates.get(i));
        }
        mPendingIceCandidates.clear();
    }

    /******************* PeerConnection.Observer ***************************/

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        Log.d(LOG_TAG, "onSignalingChange: " + signalingState);
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        Log.d(LOG_TAG, "onIceConnectionChange: " + iceConnectionState.toString());

        // Only the first CONNECTED after init reaches the room client; later states, including
        // disconnection, are only logged.
        if (iceConnectionState == PeerConnection.IceConnectionState.CONNECTED && !connected) {
            connected = true;
            mWebRTCRoomClient.connected();
        }
    }

    @Override
    public void onIceConnectionReceivingChange(boolean receiving) {
        Log.d(LOG_TAG, "onIceConnectionReceivingChange: " + receiving);
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        Log.d(LOG_TAG, "onIceGatheringChange: " + iceGatheringState);
    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        Log.d(LOG_TAG, "onIceCandidate: " + iceCandidate.sdpMLineIndex);
        // A local candidate is for the remote peer: it is sent over signaling, which queues it
        // until the socket is open.
        if (mSignaling != null) {
            mSignaling.sendCandidate(iceCandidate);
        }
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        Log.d(LOG_TAG, "onIceCandidatesRemoved: " + iceCandidates.length);
        // The removed candidates are handed straight back to the peer connection; this assumes it
        // has not been released.
        mPeerConnection.removeIceCandidates(iceCandidates);
    }

    @Override
    public void onAddStream(final MediaStream mediaStream) {
        Log.d(LOG_TAG, "onAddStream: " + mediaStream.toString());
        final String streamId = mediaStream.label();
        // A stream with no video track is ignored entirely, including its audio tracks.
        if (mediaStream.videoTracks.size() > 0) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // AUDIO TRACKS
                    // Keep the audio tracks but disable them by default
                    for (int i = 0; i < mediaStream.audioTracks.size(); i++) {
                        AudioTrack audioTrack = mediaStream.audioTracks.get(i);
                        audioTrack.setEnabled(false);
                        addRemoteAudioTrack(streamId, audioTrack);
                    }

                    // VIDEO TRACKS
                    // Keep the video tracks but disable them by default as they will be enabled as soon as they are drawn in a VideoRenderer
                    for (int i = 0; i < mediaStream.videoTracks.size(); i++) {
                        VideoTrack videoTrack = mediaStream.videoTracks.get(i);
                        videoTrack.setEnabled(false);
                        addRemoteVideoTrack(streamId, videoTrack);
                    }

                    // Posted only after the tracks are stored, so the room client can call
                    // renderRemoteStream for this label as soon as it is told.
                    mHandler.obtainMessage(WebRtcUiHandler.ADD_REMOTE, streamId).sendToTarget();
                }
            });
        }
    }

    @Override
    public void onRemoveStream(final MediaStream mediaStream) {
        Log.d(LOG_TAG, "onRemoveStream: " + mediaStream.toString());
        final String streamId = mediaStream.label();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Video is removed first so the renderer bookkeeping for this label is cleared
                // along with the track before the room client is told.
                removeRemoteVideoTrack(streamId);
                removeRemoteAudioTrack(streamId);

                mHandler.obtainMessage(WebRtcUiHandler.REMOVE_REMOTE, streamId).sendToTarget();
            }
        });
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {
        Log.d(LOG_TAG, "onDataChannel: " + dataChannel.label());
    }

    @Override
    public void onRenegotiationNeeded() {
        // No renegotiation is started; only the initial offer/answer exchange happens.
        Log.d(LOG_TAG, "onRenegotiationNeeded: not implemented!!!");
    }

    @Override
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
        Log.d(LOG_TAG, "onAddTrack, mediastreams: " + mediaStreams.length);
    }
    /******************* PeerConnection.Observer END ***************************/

    /******************* SdpObserver ***************************/

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        Log.d(LOG_TAG, "onCreateSuccess: " + sessionDescription.type);
        // Both descriptions are rewritten by preferVideoCodec with "H264" before use, so
        // the description applied locally is the same one sent over signaling. For an offer, the
        // local set and the send are guarded separately. For an answer, both require signaling and
        // the peer connection.
        if (sessionDescription.type == SessionDescription.Type.OFFER) {
            final SessionDescription sdp = WebRTCFactory.preferVideoCodec(sessionDescription, "H264");

            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (mPeerConnection != null) {
                        mPeerConnection.setLocalDescription(WebRTCEndpoint.this, sdp);
                    }

                    if (mSignaling != null) {
                        mSignaling.sendOffer(sdp.description);
                    }
                }
            });
        } else if (sessionDescription.type == SessionDescription.Type.ANSWER) {
            final SessionDescription sdp = WebRTCFactory.preferVideoCodec(sessionDescription, "H264");

            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (mSignaling != null && mPeerConnection != null) {
                        mPeerConnection.setLocalDescription(WebRTCEndpoint.this, sdp);
                        mSignaling.sendAnswer(sdp.description);
                    }
                }
            });
        }
    }

    @Override
    public void onSetSuccess() {
        Log.d(LOG_TAG, "onSetSuccess");
    }

    @Override
    public void onCreateFailure(String error) {
        Log.d(LOG_TAG, "onCreateFailure: " + error);
    }

    @Override
    public void onSetFailure(String error) {
        Log.d(LOG_TAG, "onSetFailure" + error);
    }
    /******************* SdpObserver END ***************************/

    public static class WebRtcUiHandler extends Handler {
        /**
         * message.obj carries the stream label as a String for both codes.
         */
        public static final int ADD_REMOTE = 0;
        public static final int REMOVE_REMOTE = 1;
        // Receives the remote stream events
        private WebRTCRoomClient mWebRTCRoomClient;

        public WebRtcUiHandler(WebRTCRoomClient webRTCRoomClient) {
            this.mWebRTCRoomClient = webRTCRoomClient;
        }

        @Override
        public void handleMessage(Message message) {
            // Any other message code is ignored.
            switch (message.what) {
                case ADD_REMOTE: {
                    if (mWebRTCRoomClient != null) {
                        mWebRTCRoomClient.onRemoteStreamAdded((String) message.obj);
                    }
                }
                break;
                case REMOVE_REMOTE: {
                    if (mWebRTCRoomClient != null) {
                        mWebRTCRoomClient.onRemoteStreamRemoved((String) message.obj);
                    }
                }
                break;
            }
        }
    }
}
