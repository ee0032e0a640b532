// Stand-in for org.webrtc.SdpObserver of google-webrtc 1.0.x (not served): results of creating and
// applying session descriptions.
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sessionDescription);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
