/*
 * Holds one process-wide PeerConnectionFactory, created on first use, and routes every peer
 * connection and media object through it. createWebRTCEndpoint wires the parts in a fixed order:
 * it builds the endpoint, then signalling that holds the endpoint, connects, and then calls init
 * with a new peer connection and the signalling. getMediaConstraints and preferVideoCodec are
 * helpers for the offer/answer step, and preferVideoCodec only rewrites SDP text without touching
 * any peer connection.
 */
package com.quavito;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.webrtc.AudioTrack;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoTrack;

/**
 * Builds endpoints and the media objects they use, all from one PeerConnectionFactory.
 */
public class WebRTCFactory {

    /**
     * Shared by all endpoints and never released, so a second endpoint reuses the factory built
     * for the first.
     */
    private static PeerConnectionFactory sPeerConnectionFactory;

    /**
     * Synchronized so that two first calls from different threads cannot each build a factory and
     * overwrite the other.
     */
    private static synchronized PeerConnectionFactory getPeerConnectionFactory() {
        if (sPeerConnectionFactory == null) {
            sPeerConnectionFactory = new PeerConnectionFactory();
        }
        return sPeerConnectionFactory;
    }

    /**
     * Must run on a Looper thread (the endpoint's UI handler is created here). The signalling
     * connects to serverUrl and joins roomId; the endpoint is initialised at once, so the local
     * stream, local renderers and subscriptions can be used before the server answers (messages wait
     * for the socket). eglContext is not used: the renderers draw from memory, not from shared
     * textures.
     */
    public static WebRTCEndpoint createWebRTCEndpoint(Context context, EglBase.Context eglContext,
                                                      VideoRenderer.Callbacks localRender, VideoCapturer localCapturer,
                                                      WebRTCRoomClient webRTCRoomClient, String localMediaId,
                                                      String roomId, String serverUrl) {
        WebRTCEndpoint endpoint = new WebRTCEndpoint(context, webRTCRoomClient, localRender, localCapturer);
        WebRTCSignaling signaling = new WebRTCSignaling(serverUrl, roomId, localMediaId, endpoint);
        // connect only queues the join message and starts the socket, so it returns before the
        // server answers, and init runs while the socket may still be opening.
        signaling.connect();
        endpoint.init(getPeerConnectionFactory().createPeerConnection(endpoint), signaling);
        return endpoint;
    }

    /** Offers and answers ask to receive both audio and video. */
    public static MediaConstraints getMediaConstraints() {
        // A new object is built on each call, so a caller may add constraints to it without
        // changing what others get.
        MediaConstraints mediaConstraints = new MediaConstraints();
        mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        return mediaConstraints;
    }

    public static MediaStream createLocalMediaStream(String label) {
        return getPeerConnectionFactory().createLocalMediaStream(label);
    }

    public static AudioTrack createAudioTrack(String id) {
        return getPeerConnectionFactory().createAudioTrack(id);
    }

    /** renderer is optional. */
    public static VideoTrack createVideoTrack(VideoCapturer videoCapturer, VideoRenderer renderer, String id) {
        VideoTrack videoTrack = getPeerConnectionFactory().createVideoTrack(id, videoCapturer);
        // Without a renderer the track is still built and fed by the capturer, but it shows
        // nowhere until a renderer is added.
        if (renderer != null) {
            videoTrack.addRenderer(renderer);
        }
        return videoTrack;
    }

    /**
     * Moves the payload types of the given codec (matched by rtpmap name, ignoring case) to the front
     * of every m=video line, keeping the order of the rest. Without such a codec the description is
     * returned unchanged.
     */
    public static SessionDescription preferVideoCodec(SessionDescription description, String codec) {
        // Splitting on LF with an optional CR parses both line endings; String.split drops the
        // trailing empty string left by the final terminator, and the rebuild below adds that
        // terminator back.
        List<String> lines = new ArrayList<>(Arrays.asList(description.description.split("\r?\n")));
        boolean changed = false;
        for (int m = 0; m < lines.size(); m++) {
            if (!lines.get(m).startsWith("m=video ")) {
                continue;
            }
            List<String> codecPayloads = new ArrayList<>();
            // Only the lines of this media section count, up to the next m= line, so an rtpmap in
            // another section never matches.
            for (int i = m + 1; i < lines.size() && !lines.get(i).startsWith("m="); i++) {
                String line = lines.get(i);
                int space = line.indexOf(' ');
                // The name must be followed by a slash, so asking for VP8 does not match a codec
                // whose name only starts with VP8. The payload type is the text between the colon
                // and the first space.
                if (line.startsWith("a=rtpmap:") && space > 0
                        && line.regionMatches(true, space + 1, codec + "/", 0, codec.length() + 1)) {
                    codecPayloads.add(line.substring("a=rtpmap:".length(), space));
                }
            }
            // An m line is m=video, a port and a protocol, followed by payload types; with fewer
            // than four fields there is nothing to reorder.
            String[] parts = lines.get(m).split(" ");
            if (codecPayloads.isEmpty() || parts.length < 4) {
                continue;
            }
            // Example: m=video 9 UDP/TLS/RTP/SAVPF 96 97 98 with a=rtpmap:98 H264/90000 and codec
            // h264 becomes m=video 9 UDP/TLS/RTP/SAVPF 98 96 97.
            List<String> first = new ArrayList<>(Arrays.asList(parts).subList(0, 3));
            List<String> rest = new ArrayList<>();
            for (int i = 3; i < parts.length; i++) {
                (codecPayloads.contains(parts[i]) ? first : rest).add(parts[i]);
            }
            first.addAll(rest);
            lines.set(m, TextUtils.join(" ", first));
            changed = true;
        }
        if (!changed) {
            // When no video line changed, the same object is returned, not a copy.
            return description;
        }
        // The text is always rebuilt with CRLF, even if the input used bare LF, and it ends with
        // exactly one terminator.
        return new SessionDescription(description.type, TextUtils.join("\r\n", lines) + "\r\n");
    }
}
