// Stand-in for org.webrtc.RendererCommon of google-webrtc 1.0.x (not served): only the events a video
// renderer reports.
package org.webrtc;

public class RendererCommon {
    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }
}
