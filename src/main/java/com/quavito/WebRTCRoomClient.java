/*
 * Implemented by the app and handed to WebRTCFactory.createWebRTCEndpoint; every method returns
 * nothing, so a client only observes the endpoint.
 */
package com.quavito;

/**
 * Receives the events of a WebRTCEndpoint. The stream events arrive on the thread that built the
 * endpoint (through its WebRtcUiHandler); connected() arrives on the peer connection's thread.
 */
public interface WebRTCRoomClient {
    void onRemoteStreamAdded(String streamId);

    void onRemoteStreamRemoved(String streamId);

    /** Called once per connection, when ICE first reaches CONNECTED. */
    void connected();
}
