package com.brideria.app;

import com.digits.sdk.android.DigitsOAuthSigning;
import com.pusher.java_websocket.client.WebSocketClient;
import com.pusher.java_websocket.handshake.ServerHandshake;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;

import java.math.BigInteger;
import java.net.URI;
import java.security.MessageDigest;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Test support: another user's phone, talking to the stand-ins as the app on that phone would:
 * signs up with the sign-in echo headers, calls the REST API with its token, and publishes its
 * camera on the media server when it goes live.
 */
public final class OtherDevice {

    private final OkHttpClient mHttp = new OkHttpClient();
    private final String mAccessToken;
    /** The sign-up answer (access and refresh tokens), as the app on that phone would save it. */
    public final JSONObject mTokens;
    public final JSONObject mUser;
    private WebSocketClient mMedia;

    /** Signs a new user up for the phone number with the given name. */
    public OtherDevice(String phone, String username) throws Exception {
        String digits = phone.replaceAll("[^0-9]", "");
        String token = digits + "-" + sha256Hex("token:+" + digits).substring(0, 24);
        Map<String, String> echo = new DigitsOAuthSigning(new TwitterAuthConfig("device", "device-secret"),
                new TwitterAuthToken(token, "secret")).getOAuthEchoHeadersForVerifyCredentials();
        Request.Builder signup = new Request.Builder().url(url("auth/signup"))
                .post(new FormBody.Builder().add("username", username).build());
        for (Map.Entry<String, String> header : echo.entrySet()) {
            signup.header(header.getKey(), header.getValue());
        }
        mTokens = send(signup);
        mAccessToken = mTokens.getString("access_token");
        mUser = call("GET", "user/me", null).getJSONObject("user");
    }

    /** Calls the API with this device's token; form is name, value pairs (null for a GET). */
    public JSONObject call(String method, String path, String... form) throws Exception {
        Request.Builder request = new Request.Builder().url(url(path))
                .header("Authorization", "Bearer " + mAccessToken);
        if (form != null) {
            FormBody.Builder body = new FormBody.Builder();
            for (int i = 0; i < form.length; i += 2) {
                body.add(form[i], form[i + 1]);
            }
            request.method(method, body.build());
        }
        return send(request);
    }

    /** Opens this user's own room and publishes the camera under the user's media id. */
    public void goLive() throws Exception {
        JSONObject join = call("GET", "room/join/" + mUser.getString("id"), null);
        String roomId = join.getJSONObject("room").getString("id");
        call("PUT", "room/join/done", "room_id", roomId);
        final String mediaId = mUser.getString("media_id");
        final String offer = new JSONObject().put("type", "offer").put("sdp", "v=0\r\n"
                + "o=- 1 2 IN IP4 0.0.0.0\r\ns=-\r\nt=0 0\r\na=group:BUNDLE audio video\r\n"
                + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 0.0.0.0\r\na=mid:audio\r\na=sendrecv\r\n"
                + "a=rtpmap:111 opus/48000/2\r\na=ssrc:11 cname:device\r\na=ssrc:11 msid:" + mediaId + " audio0\r\n"
                + "m=video 9 UDP/TLS/RTP/SAVPF 100\r\nc=IN IP4 0.0.0.0\r\na=mid:video\r\na=sendrecv\r\n"
                + "a=rtpmap:100 VP8/90000\r\na=ssrc:22 cname:device\r\na=ssrc:22 msid:" + mediaId + " video0\r\n")
                .toString();
        final String hello = new JSONObject().put("type", "join").put("room_id", roomId)
                .put("media_id", mediaId).toString();
        mMedia = new WebSocketClient(URI.create(join.getString("media_server"))) {
            @Override
            public void onOpen(ServerHandshake handshake) {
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
        mMedia.connectBlocking();
    }

    public void close() {
        if (mMedia != null) {
            mMedia.close();
        }
    }

    private JSONObject send(Request.Builder request) throws Exception {
        try (Response response = mHttp.newCall(request.build()).execute()) {
            JSONObject body = new JSONObject(response.body().string());
            if (body.getInt("code") != 0) {
                throw new IllegalStateException(request.build().url() + ": " + body);
            }
            return body.getJSONObject("data");
        }
    }

    private static String url(String path) {
        return System.getProperty("brideria.server") + "/" + path;
    }

    private static String sha256Hex(String text) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
        return String.format("%064x", new BigInteger(1, hash));
    }
}
