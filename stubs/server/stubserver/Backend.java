/*
 * Stand-in for the app's REST backend (see the app's net/apiservices/MushroomApiService.java and
 * the parsers in domain/parser): sign-in by the phone sign-in echo headers, tokens, config, users,
 * settings, contacts, relationships, rooms, groups and chat. Room, group and chat changes are
 * published on the Pusher stand-in.
 *
 * Answers are JSON objects; success has "code":0, failures carry a non-zero "code" and a
 * "message". 401 is answered only to a marked call with a missing, unknown or expired access token
 * (never to auth/login, auth/signup, auth/config, users or the username check, never to
 * auth/refresh). Ids are decimal strings.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Backend {

    static final String THUMBS_BUCKET = "thumbs-upload";
    static final String THUMBS_PREFIX = "profile";
    static final String COGNITO_PROVIDER = "login.stubserver";

    static final int CODE_USER_NOT_FOUND = 101;
    static final int CODE_BAD_CREDENTIALS = 102;
    static final int CODE_PHONE_TAKEN = 103;
    static final int CODE_USERNAME_TAKEN = 104;
    static final int CODE_BAD_REQUEST = 400;
    static final int CODE_UNAUTHORIZED = 401;
    static final int CODE_FORBIDDEN = 403;
    static final int CODE_NOT_FOUND = 404;

    private static final Pattern OAUTH_TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");
    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_.]{3,30}");
    private static final SecureRandom RANDOM = new SecureRandom();

    static final class User {
        final String id;
        final String phone;
        final String username;
        final String createdAt;
        final String idHash;
        String groupId;
        boolean contactsUploaded;
        /** Set by a login on a new device; cleared by the next contacts upload (login_state 0). */
        boolean rescanPending;
        final JSONObject preferences = new JSONObject();
        final Set<String> following = new LinkedHashSet<>();
        String oneSignalUserId;
        String pushToken;
        byte[] thumbnail;
        Room room;

        User(String id, String phone, String username) {
            this.id = id;
            this.phone = phone;
            this.username = username;
            createdAt = timestamp(new Date());
            idHash = sha256Hex("id:" + id).substring(0, 20);
            groupId = "g" + id;
            try {
                preferences.put("allow_auto_guesting", false).put("allow_strangers", true);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        String mediaId() {
            return "m" + id;
        }
    }

    static final class Room {
        final String id;
        final User owner;
        /** Everyone in the room, owner included while present, in order of arrival. */
        final Set<User> present = new LinkedHashSet<>();
        final Set<User> guests = new LinkedHashSet<>();

        Room(String id, User owner) {
            this.id = id;
            this.owner = owner;
        }

        List<User> broadcasters() {
            List<User> broadcasters = new ArrayList<>();
            if (present.contains(owner)) {
                broadcasters.add(owner);
            }
            broadcasters.addAll(guests);
            return broadcasters;
        }
    }

    private static final class Session {
        final User user;
        final long expiresAt;

        Session(User user, long expiresAt) {
            this.user = user;
            this.expiresAt = expiresAt;
        }
    }

    private final String mBase;
    private final PusherSocket mPusher;
    private final String mPusherKey = randomHex(10);
    private final String mPusherSecret = randomHex(20);
    private final String mIdentityPoolId = "us-east-1:" + java.util.UUID.randomUUID();
    private Aws mAws;
    private String mMediaServer = "";
    private long mAccessTokenLifetimeMillis = 3600_000L;

    /** Read without the lock by the AWS stand-in (users are only ever added). */
    private final Map<String, User> mUsers =
            new ConcurrentSkipListMap<>(Comparator.comparingInt(String::length).thenComparing(Comparator.naturalOrder()));
    private final Map<String, User> mUsersByPhone = new HashMap<>();
    private final Map<String, User> mUsersByName = new HashMap<>();
    private final Map<String, User> mUsersByHash = new ConcurrentHashMap<>();
    private final Map<String, Session> mAccessTokens = new HashMap<>();
    private final Map<String, User> mRefreshTokens = new HashMap<>();
    private final Map<String, String> mRefreshOfAccess = new HashMap<>();
    private final Map<String, Room> mRooms = new HashMap<>();
    private final Map<String, User> mSocketUsers = new HashMap<>();
    private int mNextUserId = 1;
    private int mNextRoomId = 1;
    private int mNextGroupId = 1;

    Backend(String base, PusherSocket pusher) {
        mBase = base;
        mPusher = pusher;
    }

    void setAws(Aws aws) {
        mAws = aws;
    }

    synchronized void setMediaServer(String url) {
        mMediaServer = url == null ? "" : url;
    }

    synchronized void setAccessTokenLifetimeMillis(long millis) {
        mAccessTokenLifetimeMillis = millis;
    }

    String pusherKey() {
        return mPusherKey;
    }

    String identityPoolId() {
        return mIdentityPoolId;
    }

    /** The Pusher auth signature of a socket for a channel: "<key>:<hex HMAC-SHA256>". */
    String pusherAuth(String socketId, String channel) {
        return mPusherKey + ":" + Crypto.hmacSha256Hex(mPusherSecret, socketId + ":" + channel);
    }

    User userByHash(String idHash) {
        return mUsersByHash.get(idHash);
    }

    User userById(String id) {
        return mUsers.get(id);
    }

    /** The Pusher socket closed: its user (known from auth/pusher) leaves the room it is in. */
    synchronized void socketClosed(String socketId) {
        User user = mSocketUsers.remove(socketId);
        if (user != null && user.room != null && !mSocketUsers.containsValue(user)) {
            leaveRoom(user);
        }
    }

    /** The user's media session in the room closed: the user leaves the room if still in it. */
    synchronized void mediaClosed(String roomId, String mediaId) {
        User user = mUsers.get(mediaId.substring(1));
        if (user != null && user.mediaId().equals(mediaId) && user.room != null && user.room.id.equals(roomId)) {
            leaveRoom(user);
        }
    }

    synchronized HttpPort.Response handle(HttpPort.Request request) throws JSONException {
        List<String> s = request.segments;
        String m = request.method;
        String path = request.path();

        // Not marked: no Authorization header, never 401.
        if (m.equals("POST") && path.equals("auth/login")) {
            return login(request);
        }
        if (m.equals("POST") && path.equals("auth/signup")) {
            return signup(request);
        }
        if (m.equals("GET") && path.equals("auth/config")) {
            return ok(new JSONObject().put("settings", config()));
        }
        if (m.equals("HEAD") && s.size() == 3 && s.get(0).equals("user") && s.get(1).equals("username")) {
            return new HttpPort.Response(mUsersByName.containsKey(s.get(2).toLowerCase(Locale.ROOT)) ? 200 : 404, null, new byte[0]);
        }
        if (m.equals("GET") && path.equals("users")) {
            String name = request.query.get("name");
            User user = name == null ? null : mUsersByName.get(name.toLowerCase(Locale.ROOT));
            return user == null ? fail(404, CODE_NOT_FOUND, "no such user") : json(200, userJson(user).put("code", 0));
        }
        if (m.equals("POST") && path.equals("auth/refresh")) {
            return refresh(request.form().get("refresh_token"));
        }
        if (m.equals("GET") && (path.equals("terms") || path.equals("privacy"))) {
            return HttpPort.Response.text(200, "text/html; charset=utf-8",
                    "<html><body><h1>" + (path.equals("terms") ? "Terms of service" : "Privacy policy") + "</h1></body></html>");
        }

        User me = authenticate(request.header("Authorization"));
        if (me == null) {
            return fail(401, CODE_UNAUTHORIZED, "missing, unknown or expired access token");
        }
        Map<String, String> form = request.form();
        if (m.equals("GET") && path.equals("auth/cognito")) {
            return ok(mAws.developerIdentity(me));
        }
        if (m.equals("POST") && path.equals("auth/pusher")) {
            return pusherAuth(me, form.get("socket_id"), form.get("channel_name"));
        }
        if (s.size() >= 2 && s.get(0).equals("user")) {
            return userCall(me, m, path, form);
        }
        if (s.size() >= 2 && s.get(0).equals("relationship")) {
            return relationshipCall(me, m, s, request.query);
        }
        if (m.equals("POST") && path.equals("chat/message_queue")) {
            return chat(me, form.get("room_id"), form.get("content"));
        }
        if (s.size() >= 2 && s.get(0).equals("room")) {
            return roomCall(me, m, s, form);
        }
        return fail(404, CODE_NOT_FOUND, "no such endpoint: " + m + " " + path);
    }

    // ---- sign-in and tokens

    /** The phone number the echo headers sign in, or null when they are missing or do not check out. */
    private static String phoneOf(HttpPort.Request request) {
        String provider = request.header("X-Auth-Service-Provider");
        String credentials = request.header("X-Verify-Credentials-Authorization");
        if (provider == null || credentials == null) {
            return null;
        }
        Matcher matcher = OAUTH_TOKEN.matcher(credentials);
        if (!matcher.find()) {
            return null;
        }
        String token = HttpPort.percentDecode(matcher.group(1));
        int dash = token.indexOf('-');
        if (dash < 1 || dash > 15 || !token.substring(0, dash).matches("[0-9]+")) {
            return null;
        }
        String phone = "+" + token.substring(0, dash);
        // The session token's hex part is derived from the number (see the sign-in stand-in).
        return token.substring(dash + 1).equals(sha256Hex("token:" + phone).substring(0, 24)) ? phone : null;
    }

    private HttpPort.Response login(HttpPort.Request request) throws JSONException {
        String phone = phoneOf(request);
        if (phone == null) {
            return fail(400, CODE_BAD_CREDENTIALS, "sign-in headers missing or invalid");
        }
        User user = mUsersByPhone.get(phone);
        if (user == null) {
            return fail(404, CODE_USER_NOT_FOUND, "user not found");
        }
        user.rescanPending = true;
        return ok(issueTokens(user));
    }

    private HttpPort.Response signup(HttpPort.Request request) throws JSONException {
        String phone = phoneOf(request);
        if (phone == null) {
            return fail(400, CODE_BAD_CREDENTIALS, "sign-in headers missing or invalid");
        }
        String username = request.form().get("username");
        if (username == null || !USERNAME.matcher(username).matches()) {
            return fail(400, CODE_BAD_REQUEST, "invalid username");
        }
        if (mUsersByPhone.containsKey(phone)) {
            return fail(409, CODE_PHONE_TAKEN, "phone number already signed up");
        }
        if (mUsersByName.containsKey(username.toLowerCase(Locale.ROOT))) {
            return fail(409, CODE_USERNAME_TAKEN, "username taken");
        }
        User user = new User(String.valueOf(mNextUserId++), phone, username);
        mUsers.put(user.id, user);
        mUsersByPhone.put(phone, user);
        mUsersByName.put(username.toLowerCase(Locale.ROOT), user);
        mUsersByHash.put(user.idHash, user);
        return ok(issueTokens(user));
    }

    private HttpPort.Response refresh(String refreshToken) throws JSONException {
        User user = refreshToken == null ? null : mRefreshTokens.remove(refreshToken);
        if (user == null) {
            return fail(400, CODE_BAD_CREDENTIALS, "unknown refresh token");
        }
        mAccessTokens.keySet().removeIf(access -> refreshToken.equals(mRefreshOfAccess.get(access)));
        mRefreshOfAccess.values().removeIf(refreshToken::equals);
        return ok(issueTokens(user));
    }

    private JSONObject issueTokens(User user) throws JSONException {
        String access = randomHex(24);
        String refresh = randomHex(24);
        long expiresAt = System.currentTimeMillis() + mAccessTokenLifetimeMillis;
        mAccessTokens.put(access, new Session(user, expiresAt));
        mRefreshTokens.put(refresh, user);
        mRefreshOfAccess.put(access, refresh);
        return new JSONObject()
                .put("access_token", access)
                .put("refresh_token", refresh)
                .put("access_token_expiration", timestamp(new Date(expiresAt)));
    }

    private User authenticate(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        Session session = mAccessTokens.get(authorization.substring("Bearer ".length()).trim());
        return session == null || session.expiresAt < System.currentTimeMillis() ? null : session.user;
    }

    private JSONObject config() throws JSONException {
        return new JSONObject()
                .put("api_base_url", mBase + "/")
                .put("media_server_url", mMediaServer)
                .put("thumbs_upload_bucket", THUMBS_BUCKET)
                .put("thumbs_upload_prefix", THUMBS_PREFIX)
                .put("thumbs_base_url", mBase + "/thumbs")
                .put("digits_oauth_consumer_key", "")
                .put("digits_oauth_consumer_secret", "")
                .put("aws_cognito_identity_pool_id", mIdentityPoolId)
                .put("aws_cognito_provider_name", COGNITO_PROVIDER)
                .put("pusher_key", mPusherKey)
                .put("one_signal_app_id", "")
                .put("terms_url", mBase + "/terms")
                .put("privacy_url", mBase + "/privacy");
    }

    private HttpPort.Response pusherAuth(User me, String socketId, String channel) throws JSONException {
        if (socketId == null || channel == null) {
            return fail(400, CODE_BAD_REQUEST, "socket_id and channel_name are required");
        }
        if (!channel.equals("private-" + me.id)) {
            return fail(403, CODE_FORBIDDEN, "not your channel");
        }
        mSocketUsers.put(socketId, me);
        // Un-enveloped: the Pusher client reads "auth" from the top level.
        return json(200, new JSONObject().put("auth", pusherAuth(socketId, channel)));
    }

    // ---- user/...

    private HttpPort.Response userCall(User me, String m, String path, Map<String, String> form) throws JSONException {
        if (m.equals("GET") && path.equals("user/me")) {
            return ok(new JSONObject()
                    .put("user", userJson(me))
                    .put("id_hash", me.idHash)
                    .put("login_state", me.rescanPending ? 0 : 1)
                    .put("should_import_contacts", !me.contactsUploaded)
                    .put("has_followers", !followersOf(me).isEmpty())
                    .put("is_following", !me.following.isEmpty()));
        }
        if (m.equals("GET") && path.equals("user/settings")) {
            return ok(new JSONObject().put("account_preferences", new JSONObject(me.preferences.toString())));
        }
        if (m.equals("POST") && path.equals("user/settings")) {
            JSONObject update = new JSONObject(orEmpty(form.get("account_preferences"), "{}"));
            for (java.util.Iterator<String> keys = update.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!me.preferences.has(key)) {
                    return fail(400, CODE_BAD_REQUEST, "unknown preference " + key);
                }
                me.preferences.put(key, update.getBoolean(key));
            }
            return ok(new JSONObject().put("account_preferences", new JSONObject(me.preferences.toString())));
        }
        if (m.equals("POST") && path.equals("user/contacts")) {
            JSONArray numbers = new JSONArray(orEmpty(form.get("contacts"), "[]"));
            Set<String> wanted = new LinkedHashSet<>();
            for (int i = 0; i < numbers.length(); i++) {
                wanted.add(normalizePhone(numbers.getString(i)));
            }
            JSONArray matches = new JSONArray();
            for (User user : mUsers.values()) {
                if (user != me && wanted.contains(user.phone)) {
                    matches.put(userJson(user));
                }
            }
            me.contactsUploaded = true;
            me.rescanPending = false;
            return ok(new JSONObject().put("matches", matches));
        }
        if (m.equals("POST") && path.equals("user/push/device")) {
            if (form.get("one_signal_user_id") == null) {
                return fail(400, CODE_BAD_REQUEST, "one_signal_user_id is required");
            }
            me.oneSignalUserId = form.get("one_signal_user_id");
            me.pushToken = form.get("push_token");
            return ok(new JSONObject());
        }
        return fail(404, CODE_NOT_FOUND, "no such endpoint: " + m + " " + path);
    }

    // ---- relationship/...

    private HttpPort.Response relationshipCall(User me, String m, List<String> s, Map<String, String> query) throws JSONException {
        String what = s.get(1);
        if (s.size() == 3 && s.get(2).equals("follow") && (m.equals("POST") || m.equals("DELETE"))) {
            User other = mUsers.get(what);
            if (other == null || other == me) {
                return fail(404, CODE_NOT_FOUND, "no such user");
            }
            if (m.equals("POST")) {
                me.following.add(other.id);
            } else {
                me.following.remove(other.id);
            }
            return ok(relationshipJson(me, other));
        }
        if (s.size() != 2 || !m.equals("GET")) {
            return fail(404, CODE_NOT_FOUND, "no such endpoint");
        }
        if (what.equals("home")) {
            return ok(home(me));
        }
        if (what.equals("followers") || what.equals("following")) {
            int page = intOf(query.get("page"), 0);
            int size = intOf(query.get("page_size"), 20);
            List<User> users = what.equals("followers") ? followersOf(me) : usersOf(me.following);
            JSONArray list = new JSONArray();
            for (int i = page * size; i < Math.min(users.size(), (page + 1) * size); i++) {
                User user = users.get(i);
                JSONObject json = userJson(user).put("is_notification_enabled", user.pushToken != null || user.oneSignalUserId != null);
                if (what.equals("followers")) {
                    json.put("is_followed_back", me.following.contains(user.id));
                } else {
                    json.put("is_following_back", user.following.contains(me.id));
                }
                list.put(json);
            }
            return ok(new JSONObject().put(what, list));
        }
        // relationship/[1, 2]
        JSONArray data = new JSONArray();
        for (String id : what.replaceAll("[\\[\\]\\s]", "").split(",")) {
            User other = mUsers.get(id);
            if (other != null) {
                data.put(relationshipJson(me, other));
            }
        }
        return json(200, new JSONObject().put("code", 0).put("data", data));
    }

    private JSONObject home(User me) throws JSONException {
        JSONArray live = new JSONArray();
        Set<User> liveUsers = new LinkedHashSet<>();
        for (Room room : mRooms.values()) {
            for (User broadcaster : room.broadcasters()) {
                if (broadcaster != me && me.following.contains(broadcaster.id)) {
                    live.put(new JSONObject().put("user", userJson(broadcaster)).put("owner", userJson(room.owner)));
                    liveUsers.add(broadcaster);
                }
            }
        }
        JSONArray friends = new JSONArray();
        JSONArray following = new JSONArray();
        for (User user : usersOf(me.following)) {
            if (!liveUsers.contains(user)) {
                (user.following.contains(me.id) ? friends : following).put(userJson(user));
            }
        }
        return new JSONObject().put("live", live).put("offline_friends", friends).put("offline_following", following);
    }

    private JSONObject relationshipJson(User me, User other) throws JSONException {
        return new JSONObject()
                .put("id", other.id)
                .put("is_following", me.following.contains(other.id))
                .put("is_follower", other.following.contains(me.id));
    }

    private List<User> followersOf(User me) {
        List<User> followers = new ArrayList<>();
        for (User user : mUsers.values()) {
            if (user.following.contains(me.id)) {
                followers.add(user);
            }
        }
        return followers;
    }

    private List<User> usersOf(Set<String> ids) {
        List<User> users = new ArrayList<>();
        for (String id : ids) {
            users.add(mUsers.get(id));
        }
        return users;
    }

    // ---- room/... and chat

    private HttpPort.Response roomCall(User me, String m, List<String> s, Map<String, String> form) throws JSONException {
        String second = s.get(1);
        if (m.equals("GET") && s.size() == 3 && second.equals("join")) {
            User owner = mUsers.get(s.get(2));
            if (owner == null) {
                return fail(404, CODE_NOT_FOUND, "no such user");
            }
            Room room = owner.room != null && owner.room.broadcasters().contains(owner) ? owner.room : ownRoom(owner);
            if (me.room != room) {
                if (me.room != null) {
                    leaveRoom(me);
                }
                me.room = room;
                room.present.add(me);
            }
            return ok(new JSONObject()
                    .put("media_server", mMediaServer)
                    .put("origin_server", mBase)
                    .put("room", roomJson(room)));
        }
        if (m.equals("PUT") && s.size() == 3 && second.equals("join") && s.get(2).equals("done")) {
            Room room = mRooms.get(form.get("room_id"));
            if (room != null && me.room == null) {
                // back after its media session closed: the app reconnects and reports the join
                me.room = room;
                room.present.add(me);
            }
            if (room == null || me.room != room) {
                return fail(404, CODE_NOT_FOUND, "not in this room");
            }
            publishRoomChange(room, room.owner == me ? "OWNER_JOINED_ROOM" : room.guests.contains(me) ? "GUEST_JOINED_ROOM" : "USER_JOINED_ROOM", me);
            return ok(new JSONObject().put("room", roomJson(room)));
        }
        if (m.equals("POST") && s.size() == 2 && second.equals("leave")) {
            Room room = mRooms.get(form.get("room_id"));
            if (room == null || me.room != room) {
                return fail(404, CODE_NOT_FOUND, "not in this room");
            }
            leaveRoom(me);
            return ok(new JSONObject().put("room", roomJson(room)));
        }
        if (m.equals("POST") && s.size() == 2 && (second.equals("join-group") || second.equals("leave-group"))) {
            Room room = mRooms.get(form.get("room_id"));
            User user = mUsers.get(form.get("user_id"));
            if (room == null || user == null || !room.present.contains(user) || !room.present.contains(me)) {
                return fail(404, CODE_NOT_FOUND, "user or room not found");
            }
            if (second.equals("join-group")) {
                String groupId = orEmpty(form.get("group_id"), me.groupId);
                if (!groupId.equals(me.groupId)) {
                    return fail(403, CODE_FORBIDDEN, "not your group");
                }
                String oldGroup = user.groupId;
                user.groupId = groupId;
                publishGroupChange(room, "USER_JOINED_GROUP", user, groupId, oldGroup);
            } else {
                if (user != me && !user.groupId.equals(me.groupId)) {
                    return fail(403, CODE_FORBIDDEN, "not in your group");
                }
                String oldGroup = user.groupId;
                user.groupId = "g" + user.id + "." + mNextGroupId++;
                publishGroupChange(room, "USER_LEFT_GROUP", user, oldGroup, user.groupId);
            }
            return json(200, roomJson(room).put("code", 0));
        }
        Room room = mRooms.get(second);
        if (room == null) {
            return fail(404, CODE_NOT_FOUND, "no such room");
        }
        if (m.equals("GET") && s.size() == 2) {
            return ok(new JSONObject().put("room", roomJson(room)));
        }
        if (s.size() == 4 && s.get(2).equals("guest") && (m.equals("POST") || m.equals("DELETE"))) {
            User guest = mUsers.get(s.get(3));
            if (room.owner != me) {
                return fail(403, CODE_FORBIDDEN, "only the owner chooses guests");
            }
            if (guest == null || guest == me || !room.present.contains(guest)) {
                return fail(404, CODE_NOT_FOUND, "user is not in the room");
            }
            if (m.equals("POST") ? room.guests.add(guest) : room.guests.remove(guest)) {
                publishRoomChange(room, m.equals("POST") ? "GUEST_ADDED" : "GUEST_REMOVED", guest);
            }
            return ok(new JSONObject().put("room", roomJson(room)));
        }
        return fail(404, CODE_NOT_FOUND, "no such endpoint");
    }

    private HttpPort.Response chat(User me, String roomId, String content) throws JSONException {
        Room room = roomId == null ? null : mRooms.get(roomId);
        if (room == null || me.room != room) {
            return fail(404, CODE_NOT_FOUND, "not in this room");
        }
        if (content == null || content.trim().isEmpty()) {
            return fail(400, CODE_BAD_REQUEST, "empty message");
        }
        JSONObject message = new JSONObject()
                .put("delay", 0)
                .put("event", "MESSAGE_SENT")
                .put("content", content)
                .put("author", userJson(me));
        mPusher.publish("room-" + room.id, "message_sent", new JSONObject().put("message", message).toString());
        return ok(new JSONObject().put("message", message));
    }

    private Room ownRoom(User owner) {
        for (Room room : mRooms.values()) {
            if (room.owner == owner) {
                return room;
            }
        }
        Room room = new Room(String.valueOf(mNextRoomId++), owner);
        mRooms.put(room.id, room);
        return room;
    }

    private void leaveRoom(User user) {
        Room room = user.room;
        user.room = null;
        boolean guest = room.guests.remove(user);
        room.present.remove(user);
        try {
            publishRoomChange(room, room.owner == user ? "OWNER_LEFT_ROOM" : guest ? "GUEST_LEFT_ROOM" : "USER_LEFT_ROOM", user);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void publishRoomChange(Room room, String event, User user) throws JSONException {
        JSONArray events = new JSONArray().put(new JSONObject().put("event", event).put("user", userJson(user)));
        mPusher.publish("room-" + room.id, "on_room_change", events.toString());
    }

    /** Tells every member of the room's two affected groups, each with its own group's members. */
    private void publishGroupChange(Room room, String event, User user, String... groupIds) throws JSONException {
        for (User member : new ArrayList<>(room.present)) {
            boolean affected = false;
            for (String groupId : groupIds) {
                affected |= member.groupId.equals(groupId);
            }
            if (!affected) {
                continue;
            }
            JSONArray members = new JSONArray();
            for (User other : room.present) {
                if (other.groupId.equals(member.groupId)) {
                    members.put(userJson(other));
                }
            }
            JSONObject change = new JSONObject()
                    .put("event", event)
                    .put("group_id", member.groupId)
                    .put("user_id", user.id)
                    .put("user", userJson(user))
                    .put("group_members", members);
            mPusher.publish("private-" + member.id, "on_group_change", new JSONArray().put(change).toString());
        }
    }

    // ---- JSON shapes

    static JSONObject userJson(User user) throws JSONException {
        return new JSONObject()
                .put("id", user.id)
                .put("media_id", user.mediaId())
                .put("group_id", user.groupId)
                .put("username", user.username)
                .put("createdAt", user.createdAt)
                .put("phone_number", user.phone)
                .put("status", user.room != null && user.room.broadcasters().contains(user) ? "live" : "offline")
                .put("role", 0)
                .put("state", 0);
    }

    private static JSONObject roomJson(Room room) throws JSONException {
        JSONArray broadcasters = new JSONArray();
        JSONArray viewers = new JSONArray();
        List<User> onStage = room.broadcasters();
        for (User user : onStage) {
            broadcasters.put(userJson(user));
        }
        for (User user : room.present) {
            if (!onStage.contains(user)) {
                viewers.put(userJson(user));
            }
        }
        return new JSONObject()
                .put("id", room.id)
                .put("owner", userJson(room.owner))
                .put("broadcasters", broadcasters)
                .put("viewers", viewers);
    }

    static HttpPort.Response ok(JSONObject data) throws JSONException {
        return json(200, new JSONObject().put("code", 0).put("message", "").put("data", data));
    }

    static HttpPort.Response fail(int status, int code, String message) throws JSONException {
        return json(status, new JSONObject().put("code", code).put("message", message));
    }

    static HttpPort.Response json(int status, JSONObject body) {
        return HttpPort.Response.text(status, "application/json; charset=utf-8", body.toString());
    }

    // ---- helpers

    /** "+", then the digits of the number (a leading "00" read as "+"). */
    static String normalizePhone(String number) {
        String digits = number.replaceAll("[^0-9]", "");
        return "+" + (number.trim().startsWith("00") ? digits.substring(2) : digits);
    }

    private static String orEmpty(String value, String fallback) {
        return value == null || value.isEmpty() ? fallback : value;
    }

    private static int intOf(String value, int fallback) {
        try {
            return value == null ? fallback : Math.max(0, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static String timestamp(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    static String randomHex(int bytes) {
        byte[] random = new byte[bytes];
        RANDOM.nextBytes(random);
        return Crypto.hex(random);
    }

    static String sha256Hex(String text) {
        try {
            return Crypto.hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
