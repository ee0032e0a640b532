// Stand-in for org.webrtc.VideoRenderer of google-webrtc 1.0.x (not served; the class was removed
// from later releases): wraps the Callbacks a track draws into; frames are I420 in byte buffers.
package org.webrtc;

import java.nio.ByteBuffer;

public class VideoRenderer {

    public interface Callbacks {
        void renderFrame(I420Frame frame);
    }

    /** One picture in I420: planes Y, U, V with their row strides, to be turned by rotationDegree. */
    public static class I420Frame {
        public final int width;
        public final int height;
        public final int[] yuvStrides;
        public final ByteBuffer[] yuvPlanes;
        public final int rotationDegree;

        /**
         * No native frame pointer here, so nothing needs releasing; the library's frames must be
         * handed back through renderFrameDone.
         */
        public I420Frame(int width, int height, int rotationDegree, int[] yuvStrides, ByteBuffer[] yuvPlanes) {
            this.width = width;
            this.height = height;
            this.rotationDegree = rotationDegree;
            this.yuvStrides = yuvStrides;
            this.yuvPlanes = yuvPlanes;
        }
    }

    final Callbacks callbacks;

    public VideoRenderer(Callbacks callbacks) {
        this.callbacks = callbacks;
    }
}
