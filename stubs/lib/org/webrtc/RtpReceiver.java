// Stand-in for org.webrtc.RtpReceiver of google-webrtc 1.0.x (not served). Only a parameter type of
// PeerConnection.Observer.onAddTrack, which the stand-in engine does not call.
package org.webrtc;

public class RtpReceiver {
}
