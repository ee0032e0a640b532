/*
 * Stand-in for the Pusher service: the Pusher WebSocket protocol 5 on ws://host:port/app/<key>,
 * served with the WebSocket server of the Java-WebSocket copy that the Pusher client brings.
 *
 * On connect it sends pusher:connection_established with a new socket id; it answers pusher:ping
 * with pusher:pong; pusher:subscribe and pusher:unsubscribe add and drop channels, a private-
 * channel only with the auth signature the backend's auth/pusher gave for that socket and
 * channel; publish() sends an event, its data as JSON text, to every socket on the channel.
 */
package stubserver;

import com.pusher.java_websocket.WebSocket;
import com.pusher.java_websocket.handshake.ClientHandshake;
import com.pusher.java_websocket.server.WebSocketServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Speaks the Pusher client protocol on a local WebSocket port, keeping each socket's id and
 * channels in mClients for publish; every handler reads mBackend, so setBackend must come before
 * start.
 */
final class PusherSocket extends WebSocketServer {

    private static final class Client {
        final String socketId;
        final Set<String> channels = ConcurrentHashMap.newKeySet();

        Client(String socketId) {
            this.socketId = socketId;
        }
    }

    private final Map<WebSocket, Client> mClients = new ConcurrentHashMap<>();
    private final AtomicLong mNextSocket = new AtomicLong(1);
    private volatile Backend mBackend;

    PusherSocket(String host, int port) {
        super(new InetSocketAddress(host, port));
    }

    void setBackend(Backend backend) {
        mBackend = backend;
    }

    /** Sends the event to every socket subscribed to the channel. */
    void publish(String channel, String event, String data) {
        String frame = frame(event, channel, data);
        for (Map.Entry<WebSocket, Client> entry : mClients.entrySet()) {
            if (entry.getValue().channels.contains(channel) && entry.getKey().isOpen()) {
                entry.getKey().send(frame);
            }
        }
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
        String resource = handshake.getResourceDescriptor();
        // The query, where the client names its protocol version, is dropped unread, so any
        // version connects, while Pusher closes connections on versions it does not support.
        String path = resource.contains("?") ? resource.substring(0, resource.indexOf('?')) : resource;
        if (!path.equals("/app/" + mBackend.pusherKey())) {
            socket.send(frame("pusher:error", null, json("message", "App key not in this app", "code", 4001)));
            socket.close(4001, "App key not in this app");
            return;
        }
        Client client = new Client(mNextSocket.getAndIncrement() + "." + (System.nanoTime() % 1000000));
        mClients.put(socket, client);
        socket.send(frame("pusher:connection_established", null,
                json("socket_id", client.socketId, "activity_timeout", 120)));
    }

    @Override
    public void onMessage(WebSocket socket, String message) {
        Client client = mClients.get(socket);
        if (client == null) {
            return;
        }
        try {
            JSONObject frame = new JSONObject(message);
            String event = frame.optString("event");
            JSONObject data = frame.opt("data") instanceof JSONObject ? frame.getJSONObject("data")
                    : new JSONObject(frame.optString("data", "{}").isEmpty() ? "{}" : frame.optString("data", "{}"));
            String channel = data.optString("channel");
            switch (event) {
                case "pusher:ping":
                    socket.send(frame("pusher:pong", null, "{}"));
                    break;
                case "pusher:subscribe":
                    // Only private- channels are checked, so presence- channels, which Pusher also
                    // authorizes, subscribe here with no auth and get no member data.
                    if (channel.startsWith("private-")
                            && !mBackend.pusherAuth(client.socketId, channel).equals(data.optString("auth"))) {
                        socket.send(frame("pusher:subscription_error", channel, json("type", "AuthError", "status", 401)));
                        break;
                    }
                    client.channels.add(channel);
                    socket.send(frame("pusher_internal:subscription_succeeded", channel, "{}"));
                    break;
                case "pusher:unsubscribe":
                    client.channels.remove(channel);
                    break;
                default:
                    socket.send(frame("pusher:error", null, json("message", "Unsupported event " + event, "code", 4200)));
            }
        } catch (JSONException e) {
            socket.send(frame("pusher:error", null, json("message", "Invalid JSON", "code", 4200)));
        }
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
        Client client = mClients.remove(socket);
        if (client != null) {
            mBackend.socketClosed(client.socketId);
        }
    }

    @Override
    public void onError(WebSocket socket, Exception e) {
        if (socket == null) {
            e.printStackTrace();
        }
    }

    private static String frame(String event, String channel, String data) {
        try {
            JSONObject frame = new JSONObject().put("event", event).put("data", data);
            if (channel != null) {
                frame.put("channel", channel);
            }
            return frame.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A JSON object's text from key, value pairs. */
    private static String json(Object... pairs) {
        try {
            JSONObject object = new JSONObject();
            for (int i = 0; i < pairs.length; i += 2) {
                object.put((String) pairs[i], pairs[i + 1]);
            }
            return object.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
