// Stand-in for org.webrtc.MediaStreamTrack of google-webrtc 1.0.x (not served): the common part of
// audio and video tracks, an id and an enabled flag.
package org.webrtc;

public class MediaStreamTrack {
    final String id;
    volatile boolean enabled = true;

    MediaStreamTrack(String id) {
        this.id = id;
    }

    /**
     * Always true, unlike the library's native result.
     */
    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }
}
