/*
 * Shows a front-camera preview through a GL texture view and manages the camera's lifecycle around
 * it. Construction tries to open the camera and listens on a permission bus, so a later
 * camera-and-microphone grant retries the open; getQueueEvent also retries it. Once the camera is
 * open, the display rotation is computed once per opening and handed to CameraManager along with
 * the preview parameters. The lazily built CameraRender calls back through the
 * CameraRenderInteractor methods to set the preview texture, start and stop the preview, and
 * deliver captured images, which are passed on to an optional GLCameraInteractor. Destroying the
 * surface texture releases the camera and clears the open, oriented and previewing flags.
 */
package com.brideria.app.ui.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;

import com.brideria.app.R;
import com.brideria.app.common.base.Permissions;
import com.brideria.app.domain.bus.RequestPermissionBus;
import com.brideria.app.domain.managers.CameraManager;
import com.brideria.app.glcore.BaseGLRender;
import com.brideria.app.glcore.CameraRender;
import com.brideria.app.ui.interactors.GLSurfaceInteractor;
import com.brideria.app.ui.util.ViewPropertiesModifier;

import rx.Subscription;
import rx.functions.Action1;

public class GLCameraTextureView extends BaseGLTextureView implements CameraRender.CameraRenderInteractor, GLSurfaceInteractor {
    private CameraManager mCameraManager;
    protected int mDisplayRotation;
    protected boolean mIsCameraPreviewStarted;
    private int mPreviewSizeType;
    private boolean mIsCameraInitiated;
    private boolean mIsCameraOriented;
    private CameraRender mRender;
    private GLCameraInteractor mGLCameraInteractor;
    private Subscription mGLCameraPermissionSubscription;

    public GLCameraTextureView(Context context) {
        this(context, null);
    }

    public GLCameraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTag(new ViewPropertiesModifier(this));
        if (!isInEditMode()) {
            initCamera(context);
            subscribeGLCameraPermissionBus();
        }
    }

    @Override
    protected void initTextureViewWithShape(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GLCameraTextureView);
            if (ta != null) {
                // Both attributes are read as strings and parsed, so a non-numeric value throws
                // NumberFormatException, and a missing one leaves the field at its default. A
                // previewSizeType of 1 later selects full-size preview.
                if (ta.getString(R.styleable.GLCameraTextureView_previewShape) != null)
                    mPreviewShape = Integer.parseInt(ta.getString(R.styleable.GLCameraTextureView_previewShape));
                if (ta.getString(R.styleable.GLCameraTextureView_previewSizeType) != null)
                    mPreviewSizeType = Integer.parseInt(ta.getString(R.styleable.GLCameraTextureView_previewSizeType));
                ta.recycle();
            }
        }
    }

    /**
     * At most one live subscription is kept; it ends when the view leaves its window and starts
     * again when the view comes back.
     */
    private void subscribeGLCameraPermissionBus() {
        if (mGLCameraPermissionSubscription != null && !mGLCameraPermissionSubscription.isUnsubscribed()) {
            return;
        }
        mGLCameraPermissionSubscription = RequestPermissionBus.getInstance().getObservable().subscribe(new Action1<String[]>() {
            @Override
            public void call(String[] permissions) {
                // The array is compared by reference, so only the exact
                // PERMISSION_CAMERA_MICROPHONE instance triggers a retry, not an equal copy.
                if (permissions != null && permissions.length > 0 && permissions == Permissions.PERMISSION_CAMERA_MICROPHONE)
                    initCamera(getContext());
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            subscribeGLCameraPermissionBus();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mGLCameraPermissionSubscription != null) {
            mGLCameraPermissionSubscription.unsubscribe();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean isCameraInitiated() {
        return mIsCameraInitiated;
    }

    @Override
    public void initCamera(Context context) {
        // Does nothing while a camera is already open. A fresh CameraManager is built on each
        // attempt; if opening throws, the exception is printed and mIsCameraInitiated stays false,
        // so a later call tries again.
        if (!mIsCameraInitiated) {
            mCameraManager = new CameraManager();
            if (mCameraManager.isCameraAvailable()) {
                try {
                    mIsCameraInitiated = mCameraManager.openOldCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
                    if (mIsCameraInitiated) {
                        // Orientation is set only when the context is an Activity; otherwise
                        // mDisplayRotation keeps its previous value, 0 at first.
                        if (context instanceof Activity)
                            setCameraDisplayOrientation((Activity) getContext());
                        updateCameraParameters();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public synchronized void startCameraPreview() {
        try {
            // The flag is set only if startPreview returns without throwing.
            mCameraManager.startPreview();
            mIsCameraPreviewStarted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void stopCameraPreview() {
        mCameraManager.stopPreview();
        mIsCameraPreviewStarted = false;
    }

    @Override
    public synchronized void releaseCamera() {
        mCameraManager.stopPreview();
        mCameraManager.releaseCamera();
        mCameraManager.stopCameraManagerThread();
        mIsCameraOriented = false;
        mIsCameraInitiated = false;
        mIsCameraPreviewStarted = false;
    }

    @Override
    public void setPreviewTexture(SurfaceTexture previewTexture) {
        mCameraManager.setPreviewTexture(previewTexture);
    }

    @Override
    public Camera.Size getCameraPreviewSize() {
        return mCameraManager.getCameraPreviewSize();
    }

    @Override
    public void updateCameraParameters() {
        boolean isFullSizePreview = mPreviewSizeType == 1;
        // When this runs from the constructor the view is not yet measured, so both sizes passed
        // are 0.
        mCameraManager.setParameters(mDisplayRotation, getMeasuredWidth(), getMeasuredHeight(), isFullSizePreview);
    }

    public void setCameraDisplayOrientation(Activity activity) {
        if (mIsCameraInitiated && !mIsCameraOriented) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, info);
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            int degrees = 0;

            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }

            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Mirror-compensated rotation for a front camera: with sensor orientation 270 and
                // display ROTATION_0, (270 + 0) % 360 = 270 and (360 − 270) % 360 = 90; with
                // ROTATION_90 the sum is 360 % 360 = 0 and the result is 0.
                mDisplayRotation = (info.orientation + degrees) % 360;
                mDisplayRotation = (360 - mDisplayRotation) % 360;
            }

            mCameraManager.setDisplayOrientation(mDisplayRotation);
            // Prevents recomputing until releaseCamera clears the flag.
            mIsCameraOriented = true;
        }
    }

    @Override
    public Runnable getQueueEvent() {
        return new Runnable() {
            @Override
            public void run() {
                initCamera(getContext());
            }
        };
    }

    @Override
    public BaseGLRender getRenderer(Context context) {
        // One CameraRender is built and reused, with this view serving as both its interactor and
        // its surface interactor. captureImage needs this to have run first, since it uses mRender
        // directly.
        if (mRender == null)
            mRender = new CameraRender(this, this, mPreviewShape);
        return mRender;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Release errors are printed and swallowed so the superclass still handles the destroyed
        // texture, and its return value is passed on.
        try {
            releaseCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onSurfaceTextureDestroyed(surfaceTexture);
    }

    @Override
    public void onImageCaptured(Bitmap bitmap) {
        // Without a registered interactor the captured bitmap is dropped.
        if (mGLCameraInteractor != null)
            mGLCameraInteractor.onImageCaptured(bitmap);
    }

    public void captureImage(int x, int y, int w, int h) {
        mRender.requestCaptureImage(x, y, w, h);
    }

    public void setGLCameraInteractor(GLCameraInteractor glCameraInteractor) {
        this.mGLCameraInteractor = glCameraInteractor;
    }

    public interface GLCameraInteractor {
        void onImageCaptured(Bitmap bitmap);
    }
}
