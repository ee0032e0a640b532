/*
 * Plays a second phone over HTTP and WebSockets for tests that need other users. The constructor
 * signs up with sign-in echo headers built from the phone number, keeps the returned tokens, and
 * loads the user, whose id, media_id and group_id later calls read. call and send carry every REST
 * request and unwrap the "data" envelope. joinRoom sets mRoomId, and chat, joinGroup, leaveGroup,
 * guest, leaveRoom and listen depend on it being set first. Two sockets, the media publication and
 * the Pusher listener, stay open until leaveRoom or close. The server base comes from the
 * "brideria.server" system property.
 */
package com.brideria.app;

import com.digits.sdk.android.DigitsOAuthSigning;
import com.pusher.java_websocket.client.WebSocketClient;
import com.pusher.java_websocket.handshake.ServerHandshake;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.URI;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Test support: another user's phone, talking to the stand-ins as the app on that phone would:
 * signs up with the sign-in echo headers, calls the REST API with its token, follows, uploads a
 * profile photo, and publishes its camera on the media server when it goes live.
 */
public final class OtherDevice {

    /**
     * One client is shared by every request this device makes.
     */
    private final OkHttpClient mHttp = new OkHttpClient();
    /**
     * Taken from the sign-up answer in the constructor, before the first call, which sends it as a
     * Bearer token.
     */
    private final String mAccessToken;
    /** The sign-up answer (access and refresh tokens), as the app on that phone would save it. */
    public final JSONObject mTokens;
    /**
     * Loaded once in the constructor; follow, goLive, joinRoom and joinGroup read its id, media_id
     * and group_id.
     */
    public final JSONObject mUser;
    /**
     * Null until joinRoom and again after leaveRoom or close; joinRoom closes an earlier one
     * before opening a new socket.
     */
    private WebSocketClient mMedia;
    private WebSocketClient mPusher;
    /** The room it last joined. */
    public String mRoomId;
    /** Events heard on the room's Pusher channel since listen(), as "event data". */
    public final java.util.List<String> mHeard = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Signs a new user up for the phone number with the given name. */
    public OtherDevice(String phone, String username) throws Exception {
        // Any formatting of one number yields the same token, e.g. "+1 555 000 2001" becomes
        // "15550002001-" followed by the first 24 hex digits of the SHA-256 of
        // "token:+15550002001".
        String digits = phone.replaceAll("[^0-9]", "");
        String token = digits + "-" + sha256Hex("token:+" + digits).substring(0, 24);
        Map<String, String> echo = new DigitsOAuthSigning(new TwitterAuthConfig("device", "device-secret"),
                new TwitterAuthToken(token, "secret")).getOAuthEchoHeadersForVerifyCredentials();
        // The sign-up goes through send, without the Bearer header, because no access token exists
        // yet.
        Request.Builder signup = new Request.Builder().url(url("auth/signup"))
                .post(new FormBody.Builder().add("username", username).build());
        for (Map.Entry<String, String> header : echo.entrySet()) {
            signup.header(header.getKey(), header.getValue());
        }
        mTokens = send(signup);
        mAccessToken = mTokens.getString("access_token");
        // Needs mAccessToken, which is why that field is assigned first.
        mUser = call("GET", "user/me", null).getJSONObject("user");
    }

    /** Signs up and passes the contacts step of onboarding (an empty phone book). */
    public static OtherDevice signUp(String phone, String username) throws Exception {
        OtherDevice device = new OtherDevice(phone, username);
        // An empty JSON array as the contacts upload completes the contacts step with nothing to
        // match.
        device.call("POST", "user/contacts", "contacts", "[]");
        return device;
    }

    /** Calls the API with this device's token; form is name, value pairs (null for a GET). */
    public JSONObject call(String method, String path, String... form) throws Exception {
        Request.Builder request = new Request.Builder().url(url(path))
                .header("Authorization", "Bearer " + mAccessToken);
        // With a null form, no method is set, so the request goes out as OkHttp's default GET
        // whatever method says; a form needs an even count, as an odd one fails on form[i + 1].
        if (form != null) {
            FormBody.Builder body = new FormBody.Builder();
            for (int i = 0; i < form.length; i += 2) {
                body.add(form[i], form[i + 1]);
            }
            request.method(method, body.build());
        }
        return send(request);
    }

    public void follow(OtherDevice other) throws Exception {
        // An empty array rather than null, so the request is a POST with an empty form body.
        call("POST", "relationship/" + other.mUser.getString("id") + "/follow", new String[0]);
    }

    /** The ids of the users this user follows (first page). */
    public List<String> followingIds() throws Exception {
        // Reads only the first page of up to 100; later pages are not fetched.
        return ids(call("GET", "relationship/following?page=0&page_size=100", null).getJSONArray("following"));
    }

    /** The ids of the users in an answer's list of users. */
    public static List<String> ids(JSONArray users) throws Exception {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < users.length(); i++) {
            // Every entry must carry a string "id", or getString throws JSONException.
            ids.add(users.getJSONObject(i).getString("id"));
        }
        return ids;
    }

    /** Uploads a profile photo through Cognito and S3 the way the app does. */
    public void uploadPhoto() throws Exception {
        // auth/cognito gives an identity id and token; they are traded for temporary credentials
        // at the server root through an AWS JSON call, whose SessionToken then signs the upload.
        JSONObject identity = call("GET", "auth/cognito", null);
        JSONObject logins = new JSONObject().put("cognito-identity.amazonaws.com", identity.getString("token"));
        JSONObject credentials = new JSONObject(fetch(new Request.Builder().url(url(""))
                .header("X-Amz-Target", "AWSCognitoIdentityService.GetCredentialsForIdentity")
                .post(RequestBody.create(MediaType.parse("application/x-amz-json-1.1"),
                        new JSONObject().put("IdentityId", identity.getString("identity_id")).put("Logins", logins).toString()))))
                .getJSONObject("Credentials");
        // A small RGB image with one pixel set, written out as JPEG bytes for the upload body.
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 1, 0xff8800);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        // id_hash is read from a fresh user/me answer rather than from mUser, and names the
        // uploaded file.
        String idHash = call("GET", "user/me", null).getString("id_hash");
        fetch(new Request.Builder().url(url("thumbs-upload/profile/" + idHash + ".jpg"))
                .header("x-amz-security-token", credentials.getString("SessionToken"))
                .put(RequestBody.create(MediaType.parse("image/jpeg"), jpeg.toByteArray())));
    }

    /** Opens this user's own room and publishes the camera under the user's media id. */
    public void goLive() throws Exception {
        joinRoom(mUser.getString("id"));
    }

    /**
     * Joins the owner's room as the app does (room/join, then join/done) and publishes the camera
     * under this user's media id on the room's media server; returns the room id.
     */
    public String joinRoom(String ownerId) throws Exception {
        // room/join must come before room/join/done, which needs the room id that join returns.
        JSONObject join = call("GET", "room/join/" + ownerId, null);
        mRoomId = join.getJSONObject("room").getString("id");
        call("PUT", "room/join/done", "room_id", mRoomId);
        final String mediaId = mUser.getString("media_id");
        // An SDP offer with one audio and one video track, each carrying this user's media id in
        // its msid line so the server can tie the streams to the user.
        final String offer = new JSONObject().put("type", "offer").put("sdp", "v=0\r\n"
                + "o=- 1 2 IN IP4 0.0.0.0\r\ns=-\r\nt=0 0\r\na=group:BUNDLE audio video\r\n"
                + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 0.0.0.0\r\na=mid:audio\r\na=sendrecv\r\n"
                + "a=rtpmap:111 opus/48000/2\r\na=ssrc:11 cname:device\r\na=ssrc:11 msid:" + mediaId + " audio0\r\n"
                + "m=video 9 UDP/TLS/RTP/SAVPF 100\r\nc=IN IP4 0.0.0.0\r\na=mid:video\r\na=sendrecv\r\n"
                + "a=rtpmap:100 VP8/90000\r\na=ssrc:22 cname:device\r\na=ssrc:22 msid:" + mediaId + " video0\r\n")
                .toString();
        final String hello = new JSONObject().put("type", "join").put("room_id", mRoomId)
                .put("media_id", mediaId).toString();
        // Only one publication is kept open: joining another room drops the previous media socket.
        if (mMedia != null) {
            mMedia.close();
        }
        mMedia = new WebSocketClient(URI.create(join.getString("media_server"))) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                // The join message goes first, naming the room and media id, and the offer follows
                // on the same socket.
                send(hello);
                send(offer);
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception e) {
            }
        };
        // Blocks until the socket opens or fails.
        mMedia.connectBlocking();
        return mRoomId;
    }

    /** Leaves the room it is in (room/leave) and stops publishing. */
    public void leaveRoom() throws Exception {
        // Needs an earlier joinRoom; without it mRoomId and mMedia are null.
        call("POST", "room/leave", "room_id", mRoomId);
        mMedia.close();
        mMedia = null;
    }

    /** Sends a chat message to the room it is in. */
    public void chat(String content) throws Exception {
        call("POST", "chat/message_queue", "room_id", mRoomId, "content", content);
    }

    /** Adds this user's own group the user (join-group), in the room it is in. */
    public void joinGroup(String userId) throws Exception {
        // The group added to is always this user's own group_id, whatever user is named.
        call("POST", "room/join-group", "room_id", mRoomId, "user_id", userId,
                "group_id", mUser.getString("group_id"));
    }

    /** Puts the user (itself or one of its group) out of the group (leave-group). */
    public void leaveGroup(String userId) throws Exception {
        call("POST", "room/leave-group", "room_id", mRoomId, "user_id", userId);
    }

    /** As the owner of the room it is in, puts the user on the stage (add) or takes them off. */
    public void guest(String userId, boolean add) throws Exception {
        // An empty form so the request has a body and keeps the chosen method instead of falling
        // back to GET.
        call(add ? "POST" : "DELETE", "room/" + mRoomId + "/guest/" + userId, new String[0]);
    }

    /**
     * Subscribes to its room's public Pusher channel as the app on that phone would, and keeps
     * each event heard there as "event data" in {@link #mHeard}.
     */
    public void listen() throws Exception {
        String key = call("GET", "auth/config", null).getJSONObject("settings").getString("pusher_key");
        URI server = URI.create(System.getProperty("brideria.server"));
        final String subscribe = new JSONObject().put("event", "pusher:subscribe")
                .put("data", new JSONObject().put("channel", "room-" + mRoomId)).toString();
        final java.util.concurrent.CountDownLatch subscribed = new java.util.concurrent.CountDownLatch(1);
        // The Pusher socket is on the server's port plus one, e.g. port 8080 gives 8081, with the
        // key from auth/config in the path.
        mPusher = new WebSocketClient(URI.create("ws://" + server.getHost() + ":" + (server.getPort() + 1)
                + "/app/" + key + "?protocol=7")) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
                try {
                    JSONObject frame = new JSONObject(message);
                    String event = frame.getString("event");
                    // The subscribe is sent only after the server confirms the connection; the
                    // confirmation of that subscription releases the latch.
                    if (event.equals("pusher:connection_established")) {
                        send(subscribe);
                    } else if (event.equals("pusher_internal:subscription_succeeded")) {
                        subscribed.countDown();
                    } else if (!event.startsWith("pusher")) {
                        // onMessage runs on the socket's own thread while tests read mHeard, hence
                        // the copy-on-write list.
                        mHeard.add(event + " " + frame.getString("data"));
                    }
                } catch (org.json.JSONException e) {
                    // A malformed frame is rethrown unchecked, as onMessage cannot throw a checked
                    // exception.
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception e) {
            }
        };
        mPusher.connectBlocking();
        // Waits at most five seconds for the subscription and carries on either way.
        subscribed.await(5, java.util.concurrent.TimeUnit.SECONDS);
    }

    /**
     * Can be called more than once: each socket is closed only if open, then cleared.
     */
    public void close() {
        if (mMedia != null) {
            mMedia.close();
            mMedia = null;
        }
        if (mPusher != null) {
            mPusher.close();
            mPusher = null;
        }
    }

    private JSONObject send(Request.Builder request) throws Exception {
        try (Response response = mHttp.newCall(request.build()).execute()) {
            JSONObject body = new JSONObject(response.body().string());
            // Any nonzero "code" fails the call, with the URL and the whole answer in the message.
            if (body.getInt("code") != 0) {
                throw new IllegalStateException(request.build().url() + ": " + body);
            }
            // join-group and leave-group answer the room itself, without a "data" envelope
            return body.has("data") ? body.getJSONObject("data") : body;
        }
    }

    /** The body of a request outside the REST API (the AWS stand-in), which must succeed. */
    private String fetch(Request.Builder request) throws Exception {
        try (Response response = mHttp.newCall(request.build()).execute()) {
            String body = response.body().string();
            // Only the HTTP status is checked here, because answers from outside the REST API have
            // no "code" field.
            if (!response.isSuccessful()) {
                throw new AssertionError(response.code() + " " + body);
            }
            return body;
        }
    }

    private static String url(String path) {
        // An empty path gives the server base followed by "/", which the AWS credential call uses.
        return System.getProperty("brideria.server") + "/" + path;
    }

    private static String sha256Hex(String text) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
        // The hash is read as a positive number, and %064x pads it back to 64 digits, so leading
        // zero bytes are kept.
        return String.format("%064x", new BigInteger(1, hash));
    }
}
