// Stand-in for org.webrtc.Camera1Capturer of google-webrtc 1.0.x (not served): captures NV21 preview
// frames of an android.hardware.Camera into an off-screen texture and hands them on as I420 frames.
// Without a camera (id -1, or the camera cannot be opened) it delivers no frames.
package org.webrtc;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class Camera1Capturer implements VideoCapturer {
    private static final String LOG_TAG = "Camera1Capturer";

    private final int mCameraId;
    private CapturerObserver mObserver;
    private Camera mCamera;
    private SurfaceTexture mSurfaceTexture;

    Camera1Capturer(int cameraId) {
        mCameraId = cameraId;
    }

    @Override
    public void initialize(CapturerObserver capturerObserver) {
        mObserver = capturerObserver;
    }

    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        // The framerate argument is ignored here, unlike WebRTC's Camera1Capturer, which chooses
        // the supported frame-rate range closest to it along with the preview size.
        if (mCameraId < 0 || mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open(mCameraId);
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size best = null;
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                if (best == null || Math.abs(size.width * size.height - width * height)
                        < Math.abs(best.width * best.height - width * height)) {
                    best = size;
                }
            }
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
            }
            parameters.setPreviewFormat(ImageFormat.NV21);
            mCamera.setParameters(parameters);

            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(mCameraId, info);
            final int rotation = info.orientation;
            final Camera.Size size = mCamera.getParameters().getPreviewSize();
            mSurfaceTexture = new SurfaceTexture(0);
            mCamera.setPreviewTexture(mSurfaceTexture);
            for (int i = 0; i < 2; i++) {
                mCamera.addCallbackBuffer(new byte[size.width * size.height * 3 / 2]);
            }
            mCamera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    CapturerObserver observer = mObserver;
                    if (observer != null && data != null) {
                        observer.onFrameCaptured(toI420(data, size.width, size.height, rotation));
                    }
                    camera.addCallbackBuffer(data);
                }
            });
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            // A camera that fails to start is only logged here, unlike WebRTC, whose capturer also
            // tells its observer that the start failed (onCapturerStarted with false).
            Log.e(LOG_TAG, "camera " + mCameraId + " not started: " + e);
            dispose();
        }
    }

    @Override
    public synchronized void dispose() {
        if (mCamera != null) {
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }

    // NV21 is a full Y plane followed by interleaved V/U pairs at half resolution.
    private static VideoRenderer.I420Frame toI420(byte[] nv21, int width, int height, int rotation) {
        int chromaWidth = (width + 1) / 2;
        int chromaSize = chromaWidth * ((height + 1) / 2);
        ByteBuffer y = ByteBuffer.allocateDirect(width * height);
        ByteBuffer u = ByteBuffer.allocateDirect(chromaSize);
        ByteBuffer v = ByteBuffer.allocateDirect(chromaSize);
        y.put(nv21, 0, width * height);
        for (int i = 0, vu = width * height; i < chromaSize && vu + 1 < nv21.length; i++, vu += 2) {
            v.put(nv21[vu]);
            u.put(nv21[vu + 1]);
        }
        y.rewind();
        u.rewind();
        v.rewind();
        return new VideoRenderer.I420Frame(width, height, rotation,
                new int[]{width, chromaWidth, chromaWidth}, new ByteBuffer[]{y, u, v});
    }
}
