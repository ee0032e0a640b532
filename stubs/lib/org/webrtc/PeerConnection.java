// Stand-in for org.webrtc.PeerConnection of google-webrtc 1.0.x (not served; Plan-B streams). It
// keeps the offer/answer state, writes SDP describing the local streams (one audio and one video
// section, bundled), reads the remote SDP's msid lines into remote streams (onAddStream /
// onRemoveStream), and gathers host candidates from the device's addresses. There is no media
// transport and no connectivity check: ICE is reported CONNECTED once an offer/answer exchange has
// completed. Callbacks run on the calling thread.
package org.webrtc;

import android.util.Log;

import java.net.DatagramSocket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PeerConnection {
    private static final String LOG_TAG = "PeerConnection";
    private static final String CRLF = "\r\n";
    private static final SecureRandom RANDOM = new SecureRandom();
    // Codecs the engine offers and accepts, by kind: payload type, rtpmap value, fmtp value or null.
    private static final String[][] AUDIO_CODECS = {{"111", "opus/48000/2", "minptime=10;useinbandfec=1"}};
    /**
     * A far shorter list than the library's, which also offers codecs such as PCMU, VP9 and RTX;
     * createAnswer drops any other offered codec.
     */
    private static final String[][] VIDEO_CODECS = {{"96", "VP8/90000", null},
            {"100", "H264/90000", "level-asymmetry-allowed=1;packetization-mode=1;profile-level-id=42e01f"}};

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    /**
     * No pranswer states here, so a PRANSWER description is always refused; the library adds
     * HAVE_LOCAL_PRANSWER and HAVE_REMOTE_PRANSWER for it.
     */
    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER, CLOSED }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    private final Observer mObserver;
    private final List<MediaStream> mLocalStreams = new ArrayList<>();
    private final Map<String, MediaStream> mRemoteStreams = new LinkedHashMap<>();
    private final Map<MediaStreamTrack, Long> mSsrcs = new LinkedHashMap<>();
    private final List<IceCandidate> mRemoteCandidates = new ArrayList<>();
    private final String mIceUfrag = randomToken(4);
    private final String mIcePwd = randomToken(24);
    private final String mCname = randomToken(16);
    private final long mSessionId = RANDOM.nextLong() & Long.MAX_VALUE;
    private int mSdpVersion;
    private SessionDescription mLocalDescription;
    private SessionDescription mRemoteDescription;
    private SignalingState mSignalingState = SignalingState.STABLE;
    private IceConnectionState mIceConnectionState = IceConnectionState.NEW;
    private DatagramSocket mCandidateSocket;

    PeerConnection(Observer observer) {
        mObserver = observer;
    }

    public synchronized boolean addStream(MediaStream stream) {
        // Duplicates are found by object, so a different stream with the same label is added; the
        // library refuses a label already present. onRenegotiationNeeded is never fired here,
        // though the library fires it after addStream.
        if (mSignalingState == SignalingState.CLOSED || mLocalStreams.contains(stream)) {
            return false;
        }
        mLocalStreams.add(stream);
        return true;
    }

    public synchronized void createOffer(SdpObserver observer, MediaConstraints constraints) {
        if (mSignalingState == SignalingState.CLOSED) {
            observer.onCreateFailure("PeerConnection is closed");
            return;
        }
        StringBuilder sdp = new StringBuilder();
        List<String> mids = new ArrayList<>();
        for (String kind : new String[]{"audio", "video"}) {
            boolean send = hasLocalTrack(kind);
            boolean receive = isTrue(constraints, "audio".equals(kind) ? "OfferToReceiveAudio" : "OfferToReceiveVideo");
            if (send || receive) {
                List<String> payloads = new ArrayList<>();
                List<String> attributes = new ArrayList<>();
                for (String[] codec : "audio".equals(kind) ? AUDIO_CODECS : VIDEO_CODECS) {
                    payloads.add(codec[0]);
                    attributes.add("a=rtpmap:" + codec[0] + " " + codec[1]);
                    if (codec[2] != null) {
                        attributes.add("a=fmtp:" + codec[0] + " " + codec[2]);
                    }
                }
                appendMedia(sdp, kind, kind, payloads, attributes, direction(send, receive), "actpass");
                mids.add(kind);
            }
        }
        observer.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, header(mids) + sdp));
    }

    /** The answer keeps the offer's sections, mids and the offered payload types of known codecs. */
    public synchronized void createAnswer(SdpObserver observer, MediaConstraints constraints) {
        if (mSignalingState != SignalingState.HAVE_REMOTE_OFFER) {
            observer.onCreateFailure("createAnswer needs a remote offer, state " + mSignalingState);
            return;
        }
        StringBuilder sdp = new StringBuilder();
        List<String> mids = new ArrayList<>();
        for (MediaSection section : parseSections(mRemoteDescription.description)) {
            List<String> payloads = new ArrayList<>();
            List<String> attributes = new ArrayList<>();
            for (String payload : section.payloads) {
                String rtpmap = section.attributes.get("rtpmap:" + payload);
                if (rtpmap != null && isSupported(section.kind, rtpmap)) {
                    payloads.add(payload);
                    attributes.add("a=rtpmap:" + payload + " " + rtpmap);
                    String fmtp = section.attributes.get("fmtp:" + payload);
                    if (fmtp != null) {
                        attributes.add("a=fmtp:" + payload + " " + fmtp);
                    }
                }
            }
            boolean remoteSends = "sendrecv".equals(section.direction) || "sendonly".equals(section.direction);
            boolean remoteReceives = "sendrecv".equals(section.direction) || "recvonly".equals(section.direction);
            String direction = payloads.isEmpty() ? "inactive"
                    : direction(remoteReceives && hasLocalTrack(section.kind), remoteSends);
            appendMedia(sdp, section.kind, section.mid, payloads, attributes, direction, "active");
            mids.add(section.mid);
        }
        observer.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, header(mids) + sdp));
    }

    public synchronized void setLocalDescription(SdpObserver observer, SessionDescription sdp) {
        SignalingState next = nextState(sdp.type, true);
        if (next == null) {
            observer.onSetFailure("setLocalDescription " + sdp.type + " in state " + mSignalingState);
            return;
        }
        mLocalDescription = sdp;
        setSignalingState(next);
        observer.onSetSuccess();
        if (mCandidateSocket == null) {
            gatherCandidates(sdp.description);
        }
        checkConnected();
    }

    public synchronized void setRemoteDescription(SdpObserver observer, SessionDescription sdp) {
        SignalingState next = nextState(sdp.type, false);
        if (next == null) {
            observer.onSetFailure("setRemoteDescription " + sdp.type + " in state " + mSignalingState);
            return;
        }
        mRemoteDescription = sdp;
        setSignalingState(next);
        List<MediaSection> sections = parseSections(sdp.description);
        for (int i = 0; i < sections.size(); i++) {
            for (String candidate : sections.get(i).candidates) {
                mRemoteCandidates.add(new IceCandidate(sections.get(i).mid, i, candidate));
            }
        }
        updateRemoteStreams(sections);
        observer.onSetSuccess();
        checkConnected();
    }

    public synchronized SessionDescription getRemoteDescription() {
        return mRemoteDescription;
    }

    /**
     * Any text is stored unparsed; the library parses the candidate and returns false for one it
     * cannot read.
     */
    public synchronized boolean addIceCandidate(IceCandidate candidate) {
        if (mSignalingState == SignalingState.CLOSED || mRemoteDescription == null) {
            return false;
        }
        mRemoteCandidates.add(candidate);
        return true;
    }

    /**
     * Always true, with or without a remote description or a match; the library can return false.
     */
    public synchronized boolean removeIceCandidates(IceCandidate[] candidates) {
        for (IceCandidate candidate : candidates) {
            for (int i = mRemoteCandidates.size() - 1; i >= 0; i--) {
                if (mRemoteCandidates.get(i).sdp.equals(candidate.sdp)) {
                    mRemoteCandidates.remove(i);
                }
            }
        }
        return true;
    }

    public synchronized void dispose() {
        // Only clears the lists and closes the socket; the library's dispose also removes and
        // disposes each local stream and frees the native connection.
        mSignalingState = SignalingState.CLOSED;
        mIceConnectionState = IceConnectionState.CLOSED;
        mLocalStreams.clear();
        mRemoteStreams.clear();
        if (mCandidateSocket != null) {
            mCandidateSocket.close();
        }
    }

    // ------------------------------------------------------------------ internals

    private SignalingState nextState(SessionDescription.Type type, boolean local) {
        if (type == SessionDescription.Type.OFFER && mSignalingState == SignalingState.STABLE) {
            return local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER;
        }
        if (type == SessionDescription.Type.ANSWER && mSignalingState
                == (local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER)) {
            return SignalingState.STABLE;
        }
        return null;
    }

    private void setSignalingState(SignalingState state) {
        if (mSignalingState != state) {
            mSignalingState = state;
            mObserver.onSignalingChange(state);
        }
    }

    private void checkConnected() {
        if (mIceConnectionState == IceConnectionState.NEW && mSignalingState == SignalingState.STABLE
                && mLocalDescription != null && mRemoteDescription != null) {
            mIceConnectionState = IceConnectionState.CHECKING;
            mObserver.onIceConnectionChange(IceConnectionState.CHECKING);
            mIceConnectionState = IceConnectionState.CONNECTED;
            mObserver.onIceConnectionChange(IceConnectionState.CONNECTED);
        }
    }

    /** Host candidates: every up, non-loopback address of the device, on one bound UDP port. */
    private void gatherCandidates(String localSdp) {
        mObserver.onIceGatheringChange(IceGatheringState.GATHERING);
        List<InetAddress> addresses = new ArrayList<>();
        try {
            // One socket serves every address; the library binds a port per network and also
            // gathers TCP and, given ICE servers, server-reflexive and relay candidates.
            mCandidateSocket = new DatagramSocket(0);
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            for (NetworkInterface networkInterface : interfaces == null
                    ? Collections.<NetworkInterface>emptyList() : Collections.list(interfaces)) {
                if (networkInterface.isUp() && !networkInterface.isLoopback()) {
                    for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                        if (!address.isLinkLocalAddress()) {
                            addresses.add(address);
                        }
                    }
                }
            }
        } catch (SocketException e) {
            Log.e(LOG_TAG, "gathering: " + e);
        }
        int port = mCandidateSocket == null ? 9 : mCandidateSocket.getLocalPort();
        List<MediaSection> sections = parseSections(localSdp);
        for (int index = 0; index < sections.size(); index++) {
            for (int i = 0; i < addresses.size(); i++) {
                InetAddress address = addresses.get(i);
                String ip = address.getHostAddress();
                if (address instanceof Inet6Address && ip.indexOf('%') > 0) {
                    ip = ip.substring(0, ip.indexOf('%'));
                }
                long priority = (126L << 24) | ((long) (65535 - i) << 8) | 255;
                mObserver.onIceCandidate(new IceCandidate(sections.get(index).mid, index,
                        "candidate:" + (i + 1) + " 1 udp " + priority + " " + ip + " " + port
                                + " typ host generation 0"));
            }
        }
        mObserver.onIceGatheringChange(IceGatheringState.COMPLETE);
    }

    /** Streams are keyed by msid label, taken from sections the remote side sends in. */
    private void updateRemoteStreams(List<MediaSection> sections) {
        Map<String, MediaStream> streams = new LinkedHashMap<>();
        for (MediaSection section : sections) {
            if (!"sendrecv".equals(section.direction) && !"sendonly".equals(section.direction)) {
                continue;
            }
            // A sending section without msid yields no stream here; the library makes a stream
            // labelled default for it.
            for (String[] msid : section.msids) {
                MediaStream stream = streams.get(msid[0]);
                if (stream == null) {
                    stream = new MediaStream(msid[0]);
                    streams.put(msid[0], stream);
                }
                if ("audio".equals(section.kind)) {
                    stream.addTrack(new AudioTrack(msid[1]));
                } else if ("video".equals(section.kind)) {
                    stream.addTrack(new VideoTrack(msid[1]));
                }
            }
        }
        for (MediaStream old : new ArrayList<>(mRemoteStreams.values())) {
            if (!streams.containsKey(old.label())) {
                mRemoteStreams.remove(old.label());
                mObserver.onRemoveStream(old);
            }
        }
        for (MediaStream stream : streams.values()) {
            // A label already known keeps its old stream object, so tracks added or dropped by a
            // later description are not reflected; the library updates that stream's tracks.
            if (!mRemoteStreams.containsKey(stream.label())) {
                mRemoteStreams.put(stream.label(), stream);
                mObserver.onAddStream(stream);
            }
        }
    }

    private String header(List<String> mids) {
        StringBuilder sdp = new StringBuilder()
                .append("v=0").append(CRLF)
                .append("o=- ").append(mSessionId).append(' ').append(++mSdpVersion).append(" IN IP4 127.0.0.1").append(CRLF)
                .append("s=-").append(CRLF)
                .append("t=0 0").append(CRLF);
        if (!mids.isEmpty()) {
            sdp.append("a=group:BUNDLE");
            for (String mid : mids) {
                sdp.append(' ').append(mid);
            }
            sdp.append(CRLF);
        }
        sdp.append("a=msid-semantic: WMS");
        for (MediaStream stream : mLocalStreams) {
            sdp.append(' ').append(stream.label());
        }
        return sdp.append(CRLF).toString();
    }

    /**
     * No a=fingerprint, rtcp-fb or extmap lines are written; the library's SDP carries a DTLS
     * fingerprint.
     */
    private void appendMedia(StringBuilder sdp, String kind, String mid, List<String> payloads,
                             List<String> attributes, String direction, String setup) {
        sdp.append("m=").append(kind).append(" 9 UDP/TLS/RTP/SAVPF");
        for (String payload : payloads) {
            sdp.append(' ').append(payload);
        }
        sdp.append(CRLF)
                .append("c=IN IP4 0.0.0.0").append(CRLF)
                .append("a=rtcp:9 IN IP4 0.0.0.0").append(CRLF)
                .append("a=ice-ufrag:").append(mIceUfrag).append(CRLF)
                .append("a=ice-pwd:").append(mIcePwd).append(CRLF)
                .append("a=setup:").append(setup).append(CRLF)
                .append("a=mid:").append(mid).append(CRLF)
                .append("a=").append(direction).append(CRLF)
                .append("a=rtcp-mux").append(CRLF);
        for (String attribute : attributes) {
            sdp.append(attribute).append(CRLF);
        }
        if (direction.startsWith("send")) {
            for (MediaStream stream : mLocalStreams) {
                List<? extends MediaStreamTrack> tracks = "audio".equals(kind) ? stream.audioTracks : stream.videoTracks;
                for (MediaStreamTrack track : tracks) {
                    Long ssrc = mSsrcs.get(track);
                    if (ssrc == null) {
                        ssrc = (long) RANDOM.nextInt() & 0xffffffffL;
                        mSsrcs.put(track, ssrc);
                    }
                    sdp.append("a=ssrc:").append(ssrc).append(" cname:").append(mCname).append(CRLF)
                            .append("a=ssrc:").append(ssrc).append(" msid:").append(stream.label())
                            .append(' ').append(track.id).append(CRLF);
                }
            }
        }
    }

    private boolean hasLocalTrack(String kind) {
        for (MediaStream stream : mLocalStreams) {
            if (!("audio".equals(kind) ? stream.audioTracks : stream.videoTracks).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSupported(String kind, String rtpmap) {
        String name = rtpmap.split("/")[0];
        for (String[] codec : "audio".equals(kind) ? AUDIO_CODECS : VIDEO_CODECS) {
            if (codec[1].split("/")[0].equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isTrue(MediaConstraints constraints, String key) {
        if (constraints != null) {
            for (MediaConstraints.KeyValuePair pair : constraints.mandatory) {
                if (pair.getKey().equals(key)) {
                    return "true".equalsIgnoreCase(pair.getValue());
                }
            }
        }
        return false;
    }

    private static String direction(boolean send, boolean receive) {
        return send ? (receive ? "sendrecv" : "sendonly") : (receive ? "recvonly" : "inactive");
    }

    private static String randomToken(int length) {
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < length; i++) {
            token.append(Character.forDigit(RANDOM.nextInt(36), 36));
        }
        return token.toString();
    }

    /** One m= section of an SDP text, with what the engine reads from it. */
    private static class MediaSection {
        String kind;
        String mid;
        String direction = "sendrecv";
        final List<String> payloads = new ArrayList<>();
        final Map<String, String> attributes = new LinkedHashMap<>();
        final List<String[]> msids = new ArrayList<>();
        final List<String> candidates = new ArrayList<>();
    }

    private static List<MediaSection> parseSections(String sdp) {
        List<MediaSection> sections = new ArrayList<>();
        MediaSection section = null;
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                section = new MediaSection();
                String[] parts = line.substring(2).split(" ");
                section.kind = parts[0];
                section.mid = String.valueOf(sections.size());
                for (int i = 3; i < parts.length; i++) {
                    section.payloads.add(parts[i]);
                }
                sections.add(section);
            } else if (section != null && line.startsWith("a=")) {
                String attribute = line.substring(2);
                int space = attribute.indexOf(' ');
                if (attribute.startsWith("mid:")) {
                    section.mid = attribute.substring(4);
                } else if (attribute.matches("sendrecv|sendonly|recvonly|inactive")) {
                    section.direction = attribute;
                } else if (attribute.startsWith("candidate:")) {
                    section.candidates.add(attribute);
                } else if ((attribute.startsWith("rtpmap:") || attribute.startsWith("fmtp:")) && space > 0) {
                    section.attributes.put(attribute.substring(0, space), attribute.substring(space + 1));
                } else if (attribute.startsWith("msid:") || (attribute.startsWith("ssrc:") && attribute.contains(" msid:"))) {
                    String[] msid = attribute.substring(attribute.indexOf("msid:") + 5).trim().split(" ");
                    if (msid.length == 2 && !"-".equals(msid[0]) && !containsMsid(section.msids, msid)) {
                        section.msids.add(msid);
                    }
                }
            }
        }
        return sections;
    }

    private static boolean containsMsid(List<String[]> msids, String[] msid) {
        for (String[] known : msids) {
            if (known[0].equals(msid[0]) && known[1].equals(msid[1])) {
                return true;
            }
        }
        return false;
    }
}
