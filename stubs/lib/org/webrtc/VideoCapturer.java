// Stand-in for org.webrtc.VideoCapturer of google-webrtc 1.0.x (not served): a frame source started
// at a size and rate; the engine attaches the video track it feeds through initialize.
package org.webrtc;

public interface VideoCapturer {
    interface CapturerObserver {
        void onFrameCaptured(VideoRenderer.I420Frame frame);
    }

    /**
     * The library's initialize also takes SurfaceTextureHelper and Context.
     */
    void initialize(CapturerObserver capturerObserver);

    void startCapture(int width, int height, int framerate);

    void dispose();
}
