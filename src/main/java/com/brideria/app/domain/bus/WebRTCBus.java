/*
 * Lazily creates one shared bus for RendererOperation events, and each getInstance call also
 * creates a static shared RendererOperation if none exists yet. A RendererOperation bundles an int
 * operation code, a VideoRenderer.Callbacks, a stream id and a mute flag, each read through a
 * getter.
 */
package com.brideria.app.domain.bus;

import org.webrtc.VideoRenderer;

public class WebRTCBus extends RxBus<WebRTCBus.RendererOperation> {

    public static RendererOperation mRendererOperation;
    private static WebRTCBus sInstance;

    public static WebRTCBus getInstance() {
        if (sInstance == null) {
            sInstance = new WebRTCBus();
        }
        // Checked on every call, so reading the static field before any getInstance call yields
        // null.
        if (mRendererOperation == null) {
            mRendererOperation = new RendererOperation();
        }
        return sInstance;
    }

    public static class RendererOperation {

        private int mRendererOperation;

        private VideoRenderer.Callbacks mVideoRenderer;

        private String mStreamId;

        private boolean mMute;

        public int getRendererOperation() {
            return mRendererOperation;
        }

        public VideoRenderer.Callbacks getVideoRenderer() {
            return mVideoRenderer;
        }

        public String getStreamId() {
            return mStreamId;
        }

        public boolean isMute() {
            return mMute;
        }
    }
}
