/*
 * Keeps one ordered outbound queue in front of the socket. Every send goes through the
 * synchronized send, which writes straight to the socket only once it is open and nothing older is
 * waiting, and onOpen drains the queue under the same lock, so messages leave in call order
 * whatever thread calls. Incoming text arrives on the socket's thread and is parsed and handed to
 * the endpoint's process methods. disconnect sets a flag that stops both directions and drops the
 * queue, and nothing clears that flag.
 */
package com.quavito;

import android.util.Log;

import com.pusher.java_websocket.client.WebSocketClient;
import com.pusher.java_websocket.handshake.ServerHandshake;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;

/**
 * Signalling of one WebRTCEndpoint with the media server, over one WebSocket.
 *
 * Protocol: the socket connects to the media server URL (http/https are taken as ws/wss, a URL
 * without scheme as ws). Each text message is one JSON object with a "type" field.
 *
 * Client to server, in the order they are queued (messages wait until the socket is open):
 *   {"type":"join", "room_id":ROOM, "media_id":MEDIA_ID}  first, names the room and the id the
 *        client publishes under (the label/msid of its stream and of its audio and video tracks)
 *   {"type":"offer", "sdp":SDP}        the client's offer publishing its camera and microphone;
 *        the server replies with "answer". Subscriptions may be queued before it.
 *   {"type":"answer", "sdp":SDP}       reply to a server "offer"
 *   {"type":"subscribe", "stream_id":MEDIA_ID}    ask for the stream published under that id; the
 *        subscription lasts until "unsubscribe" or disconnect, whenever that publisher is present
 *   {"type":"unsubscribe", "stream_id":MEDIA_ID}
 *   {"type":"candidate", "candidate":"candidate:...", "sdpMLineIndex":"0", "sdpMid":"audio"}
 *        a local candidate, as the client gathers it
 * Disconnect is the client closing the socket (code 1000); the server then drops the client's
 * stream and subscriptions.
 *
 * Server to client:
 *   {"type":"answer", "sdp":SDP}       answer to the client's offer
 *   {"type":"offer", "sdp":SDP}        renegotiation that adds or removes the subscribed streams
 *        (Plan-B: one audio and one video section; each stream's tracks are named by
 *        "a=ssrc:N msid:MEDIA_ID TRACK_ID" or "a=msid:MEDIA_ID TRACK_ID" lines, MEDIA_ID being the
 *        publisher's media id). Send one only when no offer/answer is pending.
 *   {"type":"candidate", "candidate":"candidate:...", "sdpMLineIndex":0, "sdpMid":"audio"}
 *        a server candidate, once the client holds a remote description (candidates may also be
 *        put in the SDP).
 * Messages of other types are ignored.
 */
public class WebRTCSignaling {

    private static final String LOG_TAG = WebRTCSignaling.class.getSimpleName();

    private final String mServerUrl;
    private final String mRoomId;
    private final String mLocalMediaId;
    private final WebRTCEndpoint mEndpoint;

    /**
     * Null until connect builds it, and null again when the URL cannot be used; in that case send
     * only queues and disconnect has nothing to close.
     */
    private WebSocketClient mWebSocketClient;
    /**
     * Holds messages in call order until the socket opens; it is guarded by this object's lock,
     * which send, flushPendingMessages and disconnect all take.
     */
    private final List<String> mPendingMessages = new ArrayList<>();
    /**
     * Once true it stays true: every later send is dropped and incoming messages are ignored.
     */
    private boolean mDisconnected;

    WebRTCSignaling(String serverUrl, String roomId, String localMediaId, WebRTCEndpoint endpoint) {
        mServerUrl = serverUrl;
        mRoomId = roomId;
        mLocalMediaId = localMediaId;
        mEndpoint = endpoint;
    }

    /**
     * Queues the join message and starts connecting on the socket's own thread. A bad URL is only
     * logged: the endpoint then works locally and its messages are never sent.
     */
    void connect() {
        // The join is queued before the socket even exists, so it is always the first message out,
        // ahead of anything the endpoint sends later.
        send(message("join", "room_id", mRoomId, "media_id", mLocalMediaId));
        try {
            URI uri = toWebSocketUri(mServerUrl);
            mWebSocketClient = new WebSocketClient(uri) {
                @Override
                public void onOpen(ServerHandshake serverHandshake) {
                    Log.d(LOG_TAG, "onOpen: " + getURI());
                    // Runs on the socket's thread, and everything queued since connect leaves now,
                    // in order.
                    flushPendingMessages();
                }

                @Override
                public void onMessage(String text) {
                    handleMessage(text);
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    Log.d(LOG_TAG, "onClose: " + code + " " + reason + (remote ? " (by server)" : ""));
                }

                @Override
                public void onError(Exception e) {
                    Log.e(LOG_TAG, "onError: " + e);
                }
            };
            // A wss URI needs a TLS socket, which has to be installed before connect is called; ws
            // keeps the client's own plain socket.
            if ("wss".equals(uri.getScheme())) {
                mWebSocketClient.setSocket(SSLSocketFactory.getDefault().createSocket());
            }
            mWebSocketClient.connect();
        } catch (URISyntaxException | IOException | IllegalArgumentException e) {
            Log.e(LOG_TAG, "cannot connect to media server '" + mServerUrl + "': " + e);
            mWebSocketClient = null;
        }
    }

    public String getLocalMediaId() {
        return mLocalMediaId;
    }

    public void sendOffer(String sdp) {
        send(message("offer", "sdp", sdp));
    }

    public void sendAnswer(String sdp) {
        send(message("answer", "sdp", sdp));
    }

    public void sendCandidate(IceCandidate candidate) {
        // The index goes out as a string such as "0", while the server may send it back as a
        // number.
        send(message("candidate", "candidate", candidate.sdp,
                "sdpMLineIndex", String.valueOf(candidate.sdpMLineIndex), "sdpMid", candidate.sdpMid));
    }

    public void subscribeTo(String remoteStreamId) {
        send(message("subscribe", "stream_id", remoteStreamId));
    }

    public void unsubscribeFrom(String remoteStreamId) {
        send(message("unsubscribe", "stream_id", remoteStreamId));
    }

    public synchronized void disconnect() {
        // The flag is set under the lock before the queue is cleared, so a send racing with this
        // call is either cleared along with the queue or dropped.
        mDisconnected = true;
        mPendingMessages.clear();
        if (mWebSocketClient != null) {
            mWebSocketClient.close();
        }
    }

    private void handleMessage(String text) {
        if (mDisconnected) {
            return;
        }
        try {
            JSONObject json = new JSONObject(text);
            String type = json.getString("type");
            Log.d(LOG_TAG, "received: " + type);
            switch (type) {
                case "answer":
                    mEndpoint.processAnswer(json.getString("sdp"));
                    break;
                case "offer":
                    mEndpoint.processOffer(json.getString("sdp"));
                    break;
                case "candidate":
                    // org.json's getString coerces a number to text, so a numeric sdpMLineIndex of
                    // 0 arrives as "0"; a missing sdpMid becomes an empty string through
                    // optString.
                    mEndpoint.processCandidate(json.getString("candidate"),
                            json.getString("sdpMLineIndex"), json.optString("sdpMid"));
                    break;
                default:
                    Log.d(LOG_TAG, "ignored message: " + text);
            }
        } catch (JSONException | RuntimeException e) {
            Log.e(LOG_TAG, "bad message " + text + ": " + e);
        }
    }

    private synchronized void send(String message) {
        if (mDisconnected) {
            return;
        }
        // A direct write is allowed only when the queue is empty, so a new message can never
        // overtake an older queued one.
        if (mWebSocketClient != null && mWebSocketClient.isOpen() && mPendingMessages.isEmpty()) {
            mWebSocketClient.send(message);
        } else {
            mPendingMessages.add(message);
        }
    }

    private synchronized void flushPendingMessages() {
        // disconnect came before the socket opened, so it is closed here and nothing queued is
        // sent.
        if (mDisconnected) {
            mWebSocketClient.close();
            return;
        }
        for (String text : mPendingMessages) {
            mWebSocketClient.send(text);
        }
        mPendingMessages.clear();
    }

    /** One message: its type, then pairs of key and value. */
    private static String message(String type, String... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            // Reads the arguments in pairs; a key left without a value at the end is ignored, so
            // ("a", "1", "b") gives only a.
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                json.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // Rethrown unchecked so that the send methods need no throws clause.
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }

    private static URI toWebSocketUri(String serverUrl) throws URISyntaxException {
        String url = serverUrl == null ? "" : serverUrl.trim();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            url = "ws" + url.substring(4);
        } else if (!url.contains("://")) {
            url = "ws://" + url;
        }
        URI uri = new URI(url);
        if (uri.getHost() == null) {
            throw new URISyntaxException(serverUrl, "no host");
        }
        return uri;
    }
}
