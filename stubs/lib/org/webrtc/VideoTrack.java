// Stand-in for org.webrtc.VideoTrack of google-webrtc 1.0.x (not served): hands every frame of its
// source to the attached renderers while enabled. Remote tracks get no frames (no media transport).
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoTrack extends MediaStreamTrack {
    private final List<VideoRenderer> mRenderers = new CopyOnWriteArrayList<>();

    VideoTrack(String id) {
        super(id);
    }

    public void addRenderer(VideoRenderer renderer) {
        if (!mRenderers.contains(renderer)) {
            mRenderers.add(renderer);
        }
    }

    public void removeRenderer(VideoRenderer renderer) {
        mRenderers.remove(renderer);
    }

    void onFrame(VideoRenderer.I420Frame frame) {
        // A disabled track drops frames here; the library hands its renderers black frames
        // instead.
        if (enabled) {
            for (VideoRenderer renderer : mRenderers) {
                renderer.callbacks.renderFrame(frame);
            }
        }
    }
}
