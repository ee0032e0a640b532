/*
 * Fills the hooks of BaseGLRender for a front camera preview. onSurfaceTextureCreated attaches the
 * camera to each new texture, onBeforeDraw reports the preview's on-screen size once per texture
 * so the base class can centre-crop it, and onAfterDraw serves at most one pending capture. A
 * capture request is stored under the renderer lock from the UI thread, used on the GL thread
 * right after the next draw, and delivered back through the main looper. Camera control itself
 * stays with the CameraRenderInteractor; the renderer only decides the order of its calls.
 */
package com.brideria.app.glcore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.brideria.app.ui.views.BaseGLTextureView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Draws the front camera's preview. Each new texture is handed to the camera (preview stopped,
 * parameters updated for the view's size, texture set, preview started again). A capture request
 * reads the requested rectangle of the next drawn frame back with glReadPixels and returns it as a
 * bitmap on the UI thread.
 */
public class CameraRender extends BaseGLRender {

    /**
     * What the renderer needs from the view that owns the camera.
     */
    public interface CameraRenderInteractor {
        boolean isCameraInitiated();

        void initCamera(Context context);

        void startCameraPreview();

        void stopCameraPreview();

        void releaseCamera();

        void setPreviewTexture(SurfaceTexture previewTexture);

        Camera.Size getCameraPreviewSize();

        void updateCameraParameters();

        /**
         * Called on the UI thread.
         */
        void onImageCaptured(Bitmap bitmap);
    }

    private final CameraRenderInteractor mCameraRenderInteractor;
    /**
     * Handler on the main looper that hands captured bitmaps to the interactor on the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Reset for every new or destroyed texture, so the size is read again once the camera is
     * attached once more.
     */
    private boolean mPreviewSizeKnown;
    // Requested capture in view pixels (left, top, width, height); null when none is pending.
    private int[] mCaptureRect;

    public CameraRender(BaseGLTextureView view, CameraRenderInteractor cameraRenderInteractor, int previewShape) {
        super(view, previewShape);
        mCameraRenderInteractor = cameraRenderInteractor;
    }

    /**
     * Captures the given rectangle, in view pixels, of the next frame. The part outside the view is
     * dropped.
     */
    public void requestCaptureImage(int x, int y, int width, int height) {
        synchronized (this) {
            // A second request before the next frame replaces the first; only the latest rectangle
            // is captured.
            mCaptureRect = new int[]{x, y, width, height};
        }
        // Called outside the lock; it forces a draw even if no new camera frame arrives.
        mView.requestRender();
    }

    @Override
    protected void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
        mPreviewSizeKnown = false;
        // With no initialised camera, this method leaves the texture unattached.
        if (mCameraRenderInteractor.isCameraInitiated()) {
            // The camera commands are queued in this order on the camera thread; the size can only
            // change while the preview is stopped.
            mCameraRenderInteractor.stopCameraPreview();
            mCameraRenderInteractor.updateCameraParameters();
            mCameraRenderInteractor.setPreviewTexture(surfaceTexture);
            mCameraRenderInteractor.startCameraPreview();
        }
    }

    @Override
    protected void onSurfaceTextureDestroyed() {
        // The view stops and releases the camera itself.
        mPreviewSizeKnown = false;
    }

    /**
     * The preview size is read at the first frame, when the queued parameters are in force.
     */
    @Override
    protected void onBeforeDraw() {
        if (!mPreviewSizeKnown && mCameraRenderInteractor.isCameraInitiated()) {
            // May be null while the camera has no size yet; the read is then tried again on the
            // next frame.
            Camera.Size size = mCameraRenderInteractor.getCameraPreviewSize();
            if (size != null) {
                mPreviewSizeKnown = true;
                // Example: a 640x480 preview turned by 90 degrees is reported as 480x640 content.
                if (isPreviewTurned()) {
                    setContentSize(size.height, size.width);
                } else {
                    setContentSize(size.width, size.height);
                }
            }
        }
    }

    @Override
    protected void onAfterDraw(int width, int height) {
        // Runs on the GL thread inside the base class's lock, so reading and clearing mCaptureRect
        // cannot race with requestCaptureImage.
        if (mCaptureRect == null) {
            return;
        }
        // Clamps the request to the viewport. Example: a request of (-10, 20, 100, 100) in a
        // 200x200 view becomes left 0, top 20, right 90 and bottom 120, which is a 90x100 capture.
        int left = Math.max(0, mCaptureRect[0]);
        int top = Math.max(0, mCaptureRect[1]);
        int right = Math.min(width, mCaptureRect[0] + mCaptureRect[2]);
        int bottom = Math.min(height, mCaptureRect[1] + mCaptureRect[3]);
        // The request is used up even when the rectangle turns out empty, so it is not tried again
        // on a later frame.
        mCaptureRect = null;
        // A rectangle entirely outside the view captures nothing, and the interactor is never
        // called.
        if (right <= left || bottom <= top) {
            return;
        }
        int captureWidth = right - left;
        int captureHeight = bottom - top;

        // Four bytes for each RGBA pixel.
        ByteBuffer pixels = ByteBuffer.allocateDirect(captureWidth * captureHeight * 4).order(ByteOrder.nativeOrder());
        // GL rows count from the bottom.
        GLES20.glReadPixels(left, height - bottom, captureWidth, captureHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        // copyPixelsFromBuffer reads from the buffer's current position, so the position is set
        // back to 0 first.
        pixels.rewind();

        // ARGB_8888 keeps its bytes in RGBA order, the same as the read-back; only the row order
        // has to be turned over.
        Bitmap upsideDown = Bitmap.createBitmap(captureWidth, captureHeight, Bitmap.Config.ARGB_8888);
        upsideDown.copyPixelsFromBuffer(pixels);
        Matrix flip = new Matrix();
        // Scaling y by -1 turns the bottom-up GL rows into top-down bitmap rows.
        flip.preScale(1f, -1f);
        final Bitmap bitmap = Bitmap.createBitmap(upsideDown, 0, 0, captureWidth, captureHeight, flip, false);
        // With a non-identity matrix, createBitmap returns a new bitmap, so the intermediate one
        // can be freed at once.
        upsideDown.recycle();

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mCameraRenderInteractor.onImageCaptured(bitmap);
            }
        });
    }

    /**
     * True when the front camera's image is shown turned by 90 or 270 degrees, so that its width
     * and height swap on screen (the usual case in portrait).
     */
    private boolean isPreviewTurned() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Reads the front camera's mounting orientation in degrees.
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, info);
        WindowManager windowManager = (WindowManager) mView.getContext().getSystemService(Context.WINDOW_SERVICE);
        // getRotation() returns 0 to 3 quarter turns, and multiplying by 90 gives degrees.
        // Example: a front camera at 270 with the display at rotation 0 gives 270 % 180 = 90, so
        // the preview counts as turned.
        int displayDegrees = windowManager.getDefaultDisplay().getRotation() * 90;
        return (info.orientation + displayDegrees) % 180 != 0;
    }
}
