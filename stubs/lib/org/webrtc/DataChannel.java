// Stand-in for org.webrtc.DataChannel of google-webrtc 1.0.x (not served). The stand-in engine
// negotiates no data channels, so none is ever created; only the label is kept.
package org.webrtc;

public class DataChannel {
    private final String mLabel;

    DataChannel(String label) {
        mLabel = label;
    }

    public String label() {
        return mLabel;
    }
}
