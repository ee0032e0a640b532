/*
 * Keeps one Pusher client for the signed-in user and forwards realtime events from a room channel
 * and a private user channel onto PusherBus. The constructor and every subscribe call go through
 * register(). It builds the client only once the user has a non-empty id, and after that it
 * reconnects the client whenever its state is DISCONNECTED. subscribeToRoom and subscribeToPrivate
 * store the channel name before subscribing. Both listeners drop any event whose channel does not
 * match that stored name, so unsubscribing, which nulls the name, also silences late events.
 * Supported events are parsed into model objects and submitted to the bus one at a time.
 */
package com.brideria.app.domain.managers;

import android.text.TextUtils;
import android.util.Log;

import com.brideria.app.domain.bus.PusherBus;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.domain.model.pusher.OnChangeInRoom;
import com.brideria.app.domain.model.pusher.OnGroupChangeEvent;
import com.brideria.app.domain.model.pusher.OnRoomChangeEvent;
import com.brideria.app.domain.parser.pusher.OnGroupChangeEventParser;
import com.brideria.app.domain.parser.pusher.OnMessageSentParser;
import com.brideria.app.domain.parser.pusher.OnUserRoomChangeEventParser;
import com.brideria.app.net.transaction.RetrofitPusherAuthorizer;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.ChannelEventListener;
import com.pusher.client.channel.PrivateChannelEventListener;
import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;

import java.net.URI;
import java.util.HashMap;
import java.util.List;

public class PusherManager implements Pushers {

    private final String LOG_TAG = getClass().getSimpleName();
    private UserData mUserData;
    private ConfigData mConfigData;
    private Pusher mPusher;

    /**
     * Names of the channels currently wanted, such as "room-42" for room id 42; null before
     * subscribing and after unsubscribing, which makes the matching listener reject events.
     */
    private String mRoomChannel;
    private String mPrivateChannel;

    /**
     * Listener bound on the room channel for the names in PUBLIC_ROOM_EVENTS.
     */
    private ChannelEventListener mPublicRoomChannelEventListener = new ChannelEventListener() {
        @Override
        public void onSubscriptionSucceeded(String channelName) {
            Log.d(LOG_TAG, "onSubscriptionSucceeded name: " + channelName);
        }

        @Override
        public void onEvent(String channelName, String eventName, String data) {
            Log.d(LOG_TAG, String.format("onEvent channel: %s , event: %s , data: %s", channelName, eventName, data));
            // Case-insensitive match against mRoomChannel. An event that arrives before a room is
            // set, or for a room already left, goes to the else branch and is only logged.
            if(!TextUtils.isEmpty(mRoomChannel) && !TextUtils.isEmpty(channelName) && mRoomChannel.equalsIgnoreCase(channelName)) {
                try {
                    Log.d(LOG_TAG, eventName + " Received");
                    // The outer switch accepts the three public event names and the inner switch
                    // dispatches them; any other name is logged as unsupported.
                    switch (eventName) {
                        case "on_change_in_room":
                        case "message_sent":
                        case "on_room_change":
                            switch (eventName) {
                                case "message_sent":
                                    PusherBus.getInstance().submitEvent(OnMessageSentParser.parseOnMessageSent(data));
                                    break;
                                case "on_room_change":
                                    // One on_room_change payload can carry several events; each is
                                    // submitted in list order, and an empty list submits nothing.
                                    List<OnRoomChangeEvent> onRoomChangeEventList =
                                            OnUserRoomChangeEventParser.parseOnUserRoomEvent(data);
                                    for (int i = 0; i < onRoomChangeEventList.size(); i++) {
                                        PusherBus.getInstance().submitEvent(onRoomChangeEventList.get(i));
                                    }
                                    break;
                                case "on_change_in_room":
                                    // on_change_in_room has no parsed payload, so the bus gets an
                                    // OnChangeInRoom holding only the event name.
                                    OnChangeInRoom onChangeInRoom = new OnChangeInRoom();
                                    onChangeInRoom.setEvent(eventName);
                                    PusherBus.getInstance().submitEvent(onChangeInRoom);
                                    break;
                            }
                            break;
                        default:
                            Log.e(LOG_TAG, eventName + " Not Supported YET!!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(LOG_TAG, "Channel is not subscribed");
            }
        }
    };

    /**
     * Listener for the user's private channel; subscribing to it goes through the
     * RetrofitPusherAuthorizer set on the client options.
     */
    private PrivateChannelEventListener mPrivateRoomChannelEventListener = new PrivateChannelEventListener() {
        @Override
        public void onSubscriptionSucceeded(String channelName) {
            Log.d(LOG_TAG, "onPrivateSubscriptionSucceeded name: " + channelName);
        }

        @Override
        public void onEvent(String channelName, String eventName, String data) {
            Log.d(LOG_TAG, String.format("Private onEvent channel: %s , event: %s , data: %s", channelName, eventName, data));
            // Same stored-name check as the room listener, applied to mPrivateChannel.
            if(!TextUtils.isEmpty(mPrivateChannel) && !TextUtils.isEmpty(channelName) && mPrivateChannel.equalsIgnoreCase(channelName)) {
                try {
                    Log.d(LOG_TAG, "Private " + eventName + " Received");
                    switch (eventName) {
                        case "on_group_change":
                            List<OnGroupChangeEvent> onGroupChangeEventList =
                                    OnGroupChangeEventParser.parseOnGroupEvent(data);
                            for (int i = 0; i < onGroupChangeEventList.size(); i++) {
                                PusherBus.getInstance().submitEvent(onGroupChangeEventList.get(i));
                            }
                            break;
                        default:
                            Log.e(LOG_TAG, eventName + " Not Supported YET!!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(LOG_TAG, "Private Channel is not subscribed");
            }
        }

        @Override
        public void onAuthenticationFailure(String message, Exception e) {
            Log.e(LOG_TAG, "onAuthenticationFailure : " + message);
            e.printStackTrace();
        }
    };

    /**
     * Tries to create and connect the client at once. If the user has no id yet, nothing happens
     * until a later subscribe call runs register() again.
     */
    public PusherManager(UserData userData, ConfigData configData) {
        mUserData = userData;
        mConfigData = configData;
        register();
    }

    public boolean isDisconnected() {
        // Only DISCONNECTED counts, so a client in CONNECTING or RECONNECTING is not connected a
        // second time by register().
        return mPusher == null || mPusher.getConnection().getState() == ConnectionState.DISCONNECTED;
    }

    public void subscribeToPrivate(String userId) {
        // The name is set before subscribing so that events arriving right after subscription pass
        // the listener's channel check.
        mPrivateChannel = "private-" + userId;
        register();
        subscribePrivateChannel(mPrivateChannel,
                mPrivateRoomChannelEventListener, PRIVATE_ROOM_EVENTS);
    }


    public void subscribeToRoom(String roomId) {
        mRoomChannel = "room-" + roomId;
        register();
        subscribeChannel(mRoomChannel, mPublicRoomChannelEventListener, PUBLIC_ROOM_EVENTS);
    }

    public void unSubscribeFromRoom(String roomId) {
        // The channel name is rebuilt from roomId; mRoomChannel is cleared afterwards in every
        // case, so the listener rejects any further room events.
        unsubscribeChannel("room-" + roomId);
        mRoomChannel = null;
    }

    public void unSubscribeFromPrivate(String userId) {
        unsubscribeChannel("private-" + userId);
        mPrivateChannel = null;
    }

    private void register(){
        // The client is built only on the first call that finds a non-empty user id; later calls
        // only reconnect a disconnected client.
        if (mPusher == null && !TextUtils.isEmpty(mUserData.getUser().getId())) {
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("user_id", mUserData.getUser().getId());
            // RetrofitPusherAuthorizer answers the authorization requests that "private-" channels
            // need.
            PusherOptions options = new PusherOptions().setAuthorizer(new RetrofitPusherAuthorizer());
            options.setCluster("example");
            // A stand-in server (system property brideria.server) serves Pusher unencrypted on the next port.
            if (System.getProperty("brideria.server") != null) {
                URI server = URI.create(System.getProperty("brideria.server"));
                options.setHost(server.getHost()).setWsPort(server.getPort() + 1).setEncrypted(false);
            }

            // The app key comes from the config settings, so mConfigData must already hold them
            // when the first registration happens.
            mPusher = new Pusher(mConfigData.getConfigSettings().getPusherKey(), options);

            connect();
        } else if (mPusher != null && isDisconnected()) {
            connect();
        }
    }

    private void connect() {
        // ConnectionState.ALL makes the listener below receive every state change, not just
        // selected ones.
        ConnectionState [] connectionStates = new ConnectionState[]{ConnectionState.ALL};
        ConnectionEventListener connectionEventListener = new ConnectionEventListener() {
            @Override
            public void onConnectionStateChange(ConnectionStateChange connectionStateChange) {
                Log.e(LOG_TAG, String.format("onConnectionStateChange getPreviousState: %s , getCurrentState: %s "
                                , connectionStateChange.getPreviousState().name()
                                , connectionStateChange.getCurrentState().name()));

            }

            @Override
            public void onError(String message, String code, Exception e) {
                Log.e(LOG_TAG, String.format("connectionEventListener onError message: %s , code: %s , exception: %s"
                                , message
                                , code
                                , e));
            }
        };
        // A new connection listener object is created on each connect call.
        mPusher.connect(connectionEventListener, connectionStates);
    }

    private void subscribeChannel(String channelName
            , ChannelEventListener channelEventListener
            , String... eventNames) {
        // Creates the client if the user has an id; without one there is no client to subscribe on.
        register();
        // Skips the subscription when the client already has this channel, so repeated
        // subscribeToRoom calls for one room subscribe once. With no client, because there is no
        // user id, the call does nothing, though the channel name stays stored.
        if(mPusher != null && mPusher.getChannel(channelName) == null) {
            mPusher.subscribe(channelName, channelEventListener, eventNames);
        }
    }

    private void subscribePrivateChannel(String channelName
            , PrivateChannelEventListener channelEventListener
            , String... eventNames) {
        register();
        // Same guard for private channels, checked through getPrivateChannel.
        if(mPusher != null && mPusher.getPrivateChannel(channelName) == null) {
            mPusher.subscribePrivate(channelName, channelEventListener, eventNames);
        }
    }

    private void unsubscribeChannel(String channelName) {
        // A missing client or an empty name is ignored.
        if (mPusher != null && !TextUtils.isEmpty(channelName)) {
            mPusher.unsubscribe(channelName);
        }
    }
}
