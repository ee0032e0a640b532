// Stand-in for org.webrtc.PeerConnectionFactory of google-webrtc 1.0.x (not served): makes peer
// connections, local streams and tracks; a video track is fed by its capturer.
package org.webrtc;

public class PeerConnectionFactory {

    public PeerConnection createPeerConnection(PeerConnection.Observer observer) {
        return new PeerConnection(observer);
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public AudioTrack createAudioTrack(String id) {
        return new AudioTrack(id);
    }

    /**
     * Takes the capturer itself; the library's createVideoTrack takes a VideoSource from
     * createVideoSource.
     */
    public VideoTrack createVideoTrack(String id, VideoCapturer capturer) {
        final VideoTrack track = new VideoTrack(id);
        if (capturer != null) {
            capturer.initialize(new VideoCapturer.CapturerObserver() {
                @Override
                public void onFrameCaptured(VideoRenderer.I420Frame frame) {
                    track.onFrame(frame);
                }
            });
        }
        return track;
    }
}
