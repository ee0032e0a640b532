/*
 * Wraps a legacy android.hardware.Camera and runs most of its operations as numbered messages on a
 * dedicated HandlerThread started by the constructor, so they run in order off the caller's
 * thread. Opening the camera, reading its parameters and reading the preview size happen directly
 * on the caller's thread instead. The field mCamera is shared by both threads: openOldCamera sets
 * it and the release message clears it. Once stopCameraManagerThread has run, the handler is null
 * and every message-sending method silently does nothing, because the constructor is the only
 * place the thread is started.
 */
package com.brideria.app.domain.managers;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.brideria.app.util.ApiUtils;
import com.brideria.app.util.CameraHelper;

import java.io.IOException;

public class CameraManager {
    private static final String LOG_TAG = CameraManager.class.getSimpleName();


    private Camera mCamera;

    private CameraHandler mCameraHandler;
    private HandlerThread mCameraHandlerThread;

    public CameraManager() {
        startCameraManagerThread();
    }

    private void startCameraManagerThread() {
        // getLooper waits until the new thread has prepared its looper, so the handler below is
        // bound to a live loop.
        mCameraHandlerThread = new HandlerThread("AcmeCameraManager CameraHandler");
        mCameraHandlerThread.start();
        mCameraHandler = new CameraHandler(mCameraHandlerThread.getLooper());
    }

    public void stopCameraManagerThread() {
        if (mCameraHandlerThread != null) {
            try {
                // On API 18 and later, quitSafely still processes messages that are already due,
                // such as a queued release, before ending the loop; quit discards pending
                // messages.
                if (ApiUtils.hasJellyBeanMR2()) {
                    mCameraHandlerThread.quitSafely();
                } else {
                    mCameraHandlerThread.quit();
                }
            } catch (NoSuchMethodError error) {
                Log.e(LOG_TAG, "stopCameraManagerThread error:" + error);
            }
            // Nulling both fields makes the later send methods no-ops.
            mCameraHandlerThread = null;
            mCameraHandler = null;
        }
    }

    private class CameraHandler extends Handler {
        public CameraHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive while no camera is open are dropped, including any sent after a
            // release has cleared mCamera.
            if (mCamera != null) {
                // msg.what selects the operation, 0 release, 1 parameters, 2 stop preview, 3 start
                // preview, 4 preview display, 5 preview callback, 6 preview texture, 7
                // orientation, and msg.obj is cast to the argument type that operation expects.
                switch (msg.what) {
                    case 0:
                        mCamera.release();
                        mCamera = null;
                        break;
                    case 1:
                        mCamera.setParameters((Camera.Parameters) msg.obj);
                        break;
                    case 2:
                        mCamera.stopPreview();
                        break;
                    case 3:
                        // Exceptions from startPreview are caught and printed so they do not end
                        // the handler thread.
                        try {
                            mCamera.startPreview();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4:
                        try {
                            mCamera.setPreviewDisplay((SurfaceHolder) msg.obj);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 5:
                        mCamera.setPreviewCallback((Camera.PreviewCallback) msg.obj);
                        break;
                    case 6:
                        try {
                            mCamera.setPreviewTexture((SurfaceTexture) msg.obj);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;

                    case 7:
                        // The int passed to setDisplayOrientation was boxed by obtainMessage and
                        // is unboxed here.
                        mCamera.setDisplayOrientation((Integer) msg.obj);
                        break;
                }
            }
        }
    }

    /**
     * Opens synchronously on the caller's thread. On failure it returns false and mCamera keeps
     * its previous value.
     */
    public boolean openOldCamera(int cameraId) {
        try {
            Log.d(LOG_TAG, "Open Old Camera");
            mCamera = Camera.open(cameraId);
            return true;
        } catch (Exception e) {
            Log.d(LOG_TAG, "Open Old Camera Failed");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true only when a front-facing camera exists, so a device with only a back camera
     * gives false.
     */
    public boolean isCameraAvailable() {
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }

    public void startPreview() {
        if (mCameraHandler != null) {
            mCameraHandler.sendEmptyMessage(3);
        }
    }

    public void stopPreview() {
        if (mCameraHandler != null) {
            mCameraHandler.sendEmptyMessage(2);
        }
    }

    public void releaseCamera() {
        if (mCameraHandler != null) {
            mCameraHandler.sendEmptyMessage(0);
        }
    }


    public void setPreviewTexture(SurfaceTexture previewTexture) {
        if (mCameraHandler != null) {
            mCameraHandler.obtainMessage(6, previewTexture).sendToTarget();
        }
    }

    public void setParameters(Camera.Parameters params) {
        if (mCameraHandler != null) {
            mCameraHandler.obtainMessage(1, params).sendToTarget();
        }
    }

    /**
     * Reads the current parameters directly from the camera, changes the preview size and queues
     * them through message 1; nothing happens when no camera is open.
     */
    public void setParameters(int apiVersion, int surfaceWidth, int surfaceHeight, boolean hires) {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            // Low resolution always uses a fixed 640x480 preview. High resolution asks
            // CameraHelper for the best aspect match to the surface and keeps the existing size if
            // it returns null.
            if (!hires) {
                parameters.setPreviewSize(640, 480);
            } else {
                Camera.Size previewSize = CameraHelper.getBestAspectPreviewSize(apiVersion, surfaceWidth, surfaceHeight, parameters);
                if (previewSize != null) {
                    parameters.setPreviewSize(previewSize.width, previewSize.height);
                }
            }
            setParameters(parameters);
        }

    }

    /**
     * Returns null when no camera is open and otherwise reads the size on the caller's thread.
     */
    public Camera.Size getCameraPreviewSize() {
        return mCamera == null ? null : mCamera.getParameters().getPreviewSize();
    }

    public void setDisplayOrientation(int orientation) {
        if (mCameraHandler != null) {
            mCameraHandler.obtainMessage(7, orientation).sendToTarget();
        }
    }
}
