// Stand-in for org.webrtc.AudioTrack of google-webrtc 1.0.x (not served). The stand-in engine has no
// audio device or transport, so an audio track only carries its id and enabled flag.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id);
    }
}
