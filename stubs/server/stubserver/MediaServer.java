// Stand-in for the room's media server (the SFU behind a room's media_server URL; not served), for
// tests and local runs only. It speaks the WebSocket signalling documented in
// com.quavito.WebRTCSignaling on the loopback address: it answers each client's offer (the client's
// tracks are published under the media id it joined with), and sends each client an offer naming the
// streams it subscribes to that are published in its room (Plan-B, tracks as "a=ssrc:N msid:MEDIA_ID
// TRACK_ID" lines taken from the publishers' offers), again whenever that set changes. There is no
// media transport: only the SDP is negotiated; the server sends no candidates and ignores the
// client's. A session that closes in a room takes its user out of that room (Backend.mediaClosed), as room/leave does.
package stubserver;

import com.pusher.java_websocket.WebSocket;
import com.pusher.java_websocket.handshake.ClientHandshake;
import com.pusher.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaServer {
    private static final String CRLF = "\r\n";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final InetAddress mAddress = InetAddress.getLoopbackAddress();
    // every connected client, in the order they connected; guarded by this
    private final Map<WebSocket, Client> mClients = new LinkedHashMap<>();
    private volatile Exception mStartError;
    private volatile Backend mBackend;

    private final WebSocketServer mSocketServer = new WebSocketServer(new InetSocketAddress(mAddress, 0)) {
        @Override
        public void onOpen(WebSocket socket, ClientHandshake handshake) {
            synchronized (MediaServer.this) {
                mClients.put(socket, new Client(socket));
            }
        }

        @Override
        public void onClose(WebSocket socket, int code, String reason, boolean remote) {
            Client client;
            boolean left;
            synchronized (MediaServer.this) {
                client = mClients.remove(socket);
                if (client != null && client.roomId != null) {
                    renegotiate(client.roomId);
                }
                left = client != null && client.roomId != null && client.mediaId != null
                        && !joined(client.roomId, client.mediaId);
            }
            // The app leaves a room by closing its media session (outside the lock: the backend
            // publishes the change on Pusher).
            Backend backend = mBackend;
            if (left && backend != null) {
                backend.mediaClosed(client.roomId, client.mediaId);
            }
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            handleMessage(socket, text);
        }

        @Override
        public void onError(WebSocket socket, Exception e) {
            if (socket == null) {
                mStartError = e;
            }
            System.err.println("MediaServer: " + e);
        }
    };

    /** Starts a server on a free loopback port and returns once it is listening. */
    public static MediaServer start() throws IOException {
        MediaServer server = new MediaServer();
        server.mSocketServer.start();
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (server.mSocketServer.getPort() <= 0) {
            if (server.mStartError != null || System.nanoTime() > deadline) {
                server.stop();
                throw new IOException("media server did not start", server.mStartError);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                server.stop();
                throw new IOException("interrupted while starting the media server", e);
            }
        }
        return server;
    }

    /** The URL a room's media_server field carries, ws://HOST:PORT/. */
    public String url() {
        String host = mAddress.getHostAddress();
        return "ws://" + (mAddress instanceof Inet6Address ? "[" + host + "]" : host) + ":"
                + mSocketServer.getPort() + "/";
    }

    public void stop() {
        try {
            mSocketServer.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (this) {
            mClients.clear();
        }
    }

    /** The backend told of each media session that closes in a room. */
    void setBackend(Backend backend) {
        mBackend = backend;
    }

    /** True while another session of the media id is in the room (a rejoin before the close). */
    private boolean joined(String roomId, String mediaId) {
        for (Client client : mClients.values()) {
            if (roomId.equals(client.roomId) && mediaId.equals(client.mediaId)) {
                return true;
            }
        }
        return false;
    }

    /** Media ids of the streams published in the room now. */
    public synchronized Set<String> publishedStreams(String roomId) {
        Set<String> streams = new LinkedHashSet<>();
        for (Client client : mClients.values()) {
            if (roomId.equals(client.roomId) && client.publishes()) {
                streams.add(client.mediaId);
            }
        }
        return Collections.unmodifiableSet(streams);
    }

    private synchronized void handleMessage(WebSocket socket, String text) {
        Client client = mClients.get(socket);
        if (client == null) {
            return;
        }
        JSONObject json;
        String type;
        try {
            json = new JSONObject(text);
            type = json.getString("type");
        } catch (JSONException e) {
            System.err.println("MediaServer: bad message " + text);
            return;
        }
        if ("join".equals(type)) {
            client.roomId = json.optString("room_id", null);
            client.mediaId = json.optString("media_id", null);
        } else if (client.roomId == null || client.mediaId == null) {
            return;
        } else if ("offer".equals(type)) {
            client.sections = parseSections(json.optString("sdp", ""));
            client.delivered = new LinkedHashMap<>();
            client.pending = false;
            send(client, "answer", describe(client, false));
        } else if ("answer".equals(type)) {
            client.pending = false;
        } else if ("subscribe".equals(type)) {
            client.subscriptions.add(json.optString("stream_id", ""));
        } else if ("unsubscribe".equals(type)) {
            client.subscriptions.remove(json.optString("stream_id", ""));
        } else {
            return;
        }
        if (client.roomId != null) {
            renegotiate(client.roomId);
        }
    }

    /**
     * Sends an offer to each client of the room whose subscribed, published streams differ from the
     * ones it last received, unless it has not offered yet or an offer to it awaits its answer.
     */
    private void renegotiate(String roomId) {
        for (Client client : mClients.values()) {
            if (!roomId.equals(client.roomId) || client.sections == null || client.pending) {
                continue;
            }
            Map<String, Client> wanted = new LinkedHashMap<>();
            for (String streamId : client.subscriptions) {
                Client publisher = publisher(roomId, streamId);
                if (publisher != null) {
                    wanted.put(streamId, publisher);
                }
            }
            if (!wanted.equals(client.delivered)) {
                client.delivered = wanted;
                client.pending = true;
                send(client, "offer", describe(client, true));
            }
        }
    }

    /** The latest client of the room publishing under the media id, or null. */
    private Client publisher(String roomId, String mediaId) {
        Client found = null;
        for (Client client : mClients.values()) {
            if (roomId.equals(client.roomId) && mediaId.equals(client.mediaId) && client.publishes()) {
                found = client;
            }
        }
        return found;
    }

    private static void send(Client client, String type, String sdp) {
        if (!client.socket.isOpen()) {
            return;
        }
        try {
            client.socket.send(new JSONObject().put("type", type).put("sdp", sdp).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * SDP for a client, with the sections, mids and codecs of its own offer. An answer only receives
     * what the client sends; an offer also sends the tracks of the streams delivered to it.
     */
    private static String describe(Client client, boolean offer) {
        StringBuilder media = new StringBuilder();
        StringBuilder mids = new StringBuilder();
        for (Section section : client.sections) {
            List<String[]> tracks = new ArrayList<>();
            if (offer && section.receives()) {
                for (Map.Entry<String, Client> stream : client.delivered.entrySet()) {
                    for (Section published : stream.getValue().sections) {
                        if (published.kind.equals(section.kind) && published.sends()) {
                            for (String[] track : published.tracks) {
                                tracks.add(new String[]{track[0], published.cnames.get(track[0]),
                                        stream.getKey(), track[2]});
                            }
                        }
                    }
                }
            }
            boolean send = !tracks.isEmpty();
            boolean receive = section.sends();
            String direction = section.payloads.isEmpty() ? "inactive"
                    : send ? (receive ? "sendrecv" : "sendonly") : (receive ? "recvonly" : "inactive");
            media.append("m=").append(section.kind).append(section.payloads.isEmpty() ? " 0" : " 9")
                    .append(" UDP/TLS/RTP/SAVPF");
            for (String payload : section.payloads) {
                media.append(' ').append(payload);
            }
            media.append(CRLF)
                    .append("c=IN IP4 0.0.0.0").append(CRLF)
                    .append("a=rtcp:9 IN IP4 0.0.0.0").append(CRLF)
                    .append("a=ice-ufrag:").append(client.iceUfrag).append(CRLF)
                    .append("a=ice-pwd:").append(client.icePwd).append(CRLF)
                    .append("a=setup:").append(offer ? "actpass" : "active").append(CRLF)
                    .append("a=mid:").append(section.mid).append(CRLF)
                    .append("a=").append(direction).append(CRLF)
                    .append("a=rtcp-mux").append(CRLF);
            for (String codec : section.codecs) {
                media.append("a=").append(codec).append(CRLF);
            }
            for (String[] track : tracks) {
                if (track[0] == null) {
                    media.append("a=msid:").append(track[2]).append(' ').append(track[3]).append(CRLF);
                    continue;
                }
                if (track[1] != null) {
                    media.append("a=ssrc:").append(track[0]).append(" cname:").append(track[1]).append(CRLF);
                }
                media.append("a=ssrc:").append(track[0]).append(" msid:").append(track[2])
                        .append(' ').append(track[3]).append(CRLF);
            }
            mids.append(' ').append(section.mid);
        }
        StringBuilder sdp = new StringBuilder()
                .append("v=0").append(CRLF)
                .append("o=- ").append(client.sessionId).append(' ').append(++client.sdpVersion)
                .append(" IN IP4 0.0.0.0").append(CRLF)
                .append("s=-").append(CRLF)
                .append("t=0 0").append(CRLF);
        if (mids.length() > 0) {
            sdp.append("a=group:BUNDLE").append(mids).append(CRLF);
        }
        sdp.append("a=msid-semantic: WMS");
        if (offer) {
            for (String streamId : client.delivered.keySet()) {
                sdp.append(' ').append(streamId);
            }
        }
        return sdp.append(CRLF).append(media).toString();
    }

    /** The m= sections of an SDP text: kind, mid, direction, codec lines and the tracks sent. */
    private static List<Section> parseSections(String sdp) {
        List<Section> sections = new ArrayList<>();
        Section section = null;
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                String[] parts = line.substring(2).trim().split(" +");
                section = new Section(parts[0], String.valueOf(sections.size()));
                for (int i = 3; i < parts.length; i++) {
                    section.payloads.add(parts[i]);
                }
                sections.add(section);
            } else if (section != null && line.startsWith("a=")) {
                String attribute = line.substring(2).trim();
                String[] parts = attribute.split(" ");
                if (attribute.startsWith("mid:")) {
                    section.mid = attribute.substring(4);
                } else if (attribute.matches("sendrecv|sendonly|recvonly|inactive")) {
                    section.direction = attribute;
                } else if (attribute.startsWith("rtpmap:") || attribute.startsWith("fmtp:")
                        || attribute.startsWith("rtcp-fb:")) {
                    section.codecs.add(attribute);
                } else if (attribute.startsWith("ssrc:") && parts.length >= 2 && parts[1].startsWith("cname:")) {
                    section.cnames.put(parts[0].substring(5), parts[1].substring(6));
                } else if (attribute.startsWith("ssrc:") && parts.length == 3 && parts[1].startsWith("msid:")) {
                    section.addTrack(parts[0].substring(5), parts[1].substring(5), parts[2]);
                } else if (attribute.startsWith("msid:") && parts.length == 2) {
                    section.addTrack(null, parts[0].substring(5), parts[1]);
                }
            }
        }
        return sections;
    }

    private static String randomToken(int length) {
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < length; i++) {
            token.append(Character.forDigit(RANDOM.nextInt(36), 36));
        }
        return token.toString();
    }

    private static final class Section {
        final String kind;
        String mid;
        String direction = "sendrecv";
        final List<String> payloads = new ArrayList<>();
        final List<String> codecs = new ArrayList<>();
        final Map<String, String> cnames = new LinkedHashMap<>();
        // {ssrc or null, msid label, track id}
        final List<String[]> tracks = new ArrayList<>();

        Section(String kind, String mid) {
            this.kind = kind;
            this.mid = mid;
        }

        boolean sends() {
            return "sendrecv".equals(direction) || "sendonly".equals(direction);
        }

        boolean receives() {
            return "sendrecv".equals(direction) || "recvonly".equals(direction);
        }

        void addTrack(String ssrc, String label, String trackId) {
            if ("-".equals(label)) {
                return;
            }
            for (String[] track : tracks) {
                if (track[1].equals(label) && track[2].equals(trackId)) {
                    return;
                }
            }
            tracks.add(new String[]{ssrc, label, trackId});
        }
    }

    private static final class Client {
        final WebSocket socket;
        final String iceUfrag = randomToken(4);
        final String icePwd = randomToken(24);
        final long sessionId = RANDOM.nextLong() & Long.MAX_VALUE;
        int sdpVersion;
        String roomId;
        String mediaId;
        // the sections of its offer, null until it has offered
        List<Section> sections;
        final Set<String> subscriptions = new LinkedHashSet<>();
        // the streams named in the last offer sent to it, by media id, with their publisher
        Map<String, Client> delivered = new LinkedHashMap<>();
        // an offer was sent to it and its answer has not come yet
        boolean pending;

        Client(WebSocket socket) {
            this.socket = socket;
        }

        boolean publishes() {
            if (sections != null) {
                for (Section section : sections) {
                    if (section.sends() && !section.tracks.isEmpty()) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
