/*
 * Frames travel from renderFrame, called on the video source's thread, through a single pending
 * slot to renderPendingFrame on the render thread, which converts each one into a reused bitmap
 * and draws it with one transform matrix. Two locks split the work. mFrameLock guards the slot,
 * the handler and the events and is held only briefly, while mDrawLock guards the bitmap, the
 * sizes and the canvas, so clearImage and a draw never use the surface at the same time. mMirror
 * and mCircle are read on the render thread at draw time, so a change applies from the next frame.
 */
package com.quavito.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.TextureView;

import java.nio.ByteBuffer;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.VideoRenderer;

/**
 * A TextureView that draws I420 video frames. Frames are converted and drawn on the renderer's own
 * thread, which init/initCircle start and release stops; while it is busy only the newest frame is
 * kept. The picture is turned by the frame rotation, optionally mirrored, and scaled to fill the
 * view (cropping the overflow); initCircle also clips it to the largest centred circle. Drawing goes
 * through the view's Canvas, so the EGL context given to init is not used.
 */
public class TextureViewRenderer extends TextureView implements VideoRenderer.Callbacks {

    private static final String LOG_TAG = TextureViewRenderer.class.getSimpleName();

    private final Object mFrameLock = new Object();
    private final Object mDrawLock = new Object();
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final Path mCirclePath = new Path();

    private HandlerThread mRenderThread;
    private Handler mRenderHandler;
    /**
     * At most one frame waits here, and a non-null value also means a draw is already posted.
     */
    private VideoRenderer.I420Frame mPendingFrame;
    private RendererCommon.RendererEvents mRendererEvents;
    private volatile boolean mMirror;
    private volatile boolean mCircle;
    /**
     * Reset by start, so the next session reports its first frame again.
     */
    private boolean mFirstFrameRendered;
    /**
     * Size and rotation of the last drawn frame; any change reallocates mBitmap and mPixels.
     */
    private int mFrameWidth, mFrameHeight, mFrameRotation;
    private Bitmap mBitmap;
    private int[] mPixels;

    private final Runnable mRenderRunnable = new Runnable() {
        @Override
        public void run() {
            renderPendingFrame();
        }
    };

    public TextureViewRenderer(Context context) {
        this(context, null);
    }

    public TextureViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOpaque(false);
    }

    public void init(EglBase.Context eglContext, RendererCommon.RendererEvents rendererEvents) {
        start(rendererEvents, false);
    }

    public void initCircle(EglBase.Context eglContext, RendererCommon.RendererEvents rendererEvents) {
        start(rendererEvents, true);
    }

    private void start(RendererCommon.RendererEvents rendererEvents, boolean circle) {
        synchronized (mDrawLock) {
            mFirstFrameRendered = false;
            // Zero forces the next frame to reallocate and report its resolution, even if it
            // matches the previous session.
            mFrameWidth = mFrameHeight = mFrameRotation = 0;
        }
        synchronized (mFrameLock) {
            mRendererEvents = rendererEvents;
            mCircle = circle;
            // A second init keeps the running thread and only updates the events and the circle
            // mode.
            if (mRenderThread == null) {
                mRenderThread = new HandlerThread(LOG_TAG);
                mRenderThread.start();
                mRenderHandler = new Handler(mRenderThread.getLooper());
            }
        }
    }

    public void setMirror(boolean mirror) {
        mMirror = mirror;
    }

    /** Stops the render thread; frames are ignored until init is called again. */
    public void release() {
        synchronized (mFrameLock) {
            if (mRenderThread != null) {
                // quit stops the looper and drops a posted draw that has not started; renderFrame
                // then sees the null handler and ignores frames.
                mRenderThread.quit();
                mRenderThread = null;
                mRenderHandler = null;
            }
            mPendingFrame = null;
        }
    }

    /** Clears the view to transparent and drops a frame not drawn yet. */
    public void clearImage() {
        synchronized (mFrameLock) {
            // The frame is dropped first, so a draw already posted finds nothing and cannot
            // repaint over the clear.
            mPendingFrame = null;
        }
        synchronized (mDrawLock) {
            if (!isAvailable()) {
                return;
            }
            Canvas canvas = lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    public void renderFrame(VideoRenderer.I420Frame frame) {
        synchronized (mFrameLock) {
            if (mRenderHandler == null) {
                return;
            }
            // If a frame is already waiting, its posted runnable will pick up this newer one
            // instead. Only one post is made, and the older frame is dropped without being drawn.
            boolean drawScheduled = mPendingFrame != null;
            mPendingFrame = frame;
            if (!drawScheduled) {
                mRenderHandler.post(mRenderRunnable);
            }
        }
    }

    private void renderPendingFrame() {
        VideoRenderer.I420Frame frame;
        RendererCommon.RendererEvents events;
        synchronized (mFrameLock) {
            frame = mPendingFrame;
            // Emptied under the lock, so the next renderFrame posts again.
            mPendingFrame = null;
            events = mRendererEvents;
        }
        if (frame != null) {
            // Drawn outside mFrameLock, so renderFrame never waits for a conversion or a draw.
            synchronized (mDrawLock) {
                drawFrame(frame, events);
            }
        }
    }

    private void drawFrame(VideoRenderer.I420Frame frame, RendererCommon.RendererEvents events) {
        if (frame.width != mFrameWidth || frame.height != mFrameHeight || frame.rotationDegree != mFrameRotation) {
            mFrameWidth = frame.width;
            mFrameHeight = frame.height;
            mFrameRotation = frame.rotationDegree;
            // Sized to the unrotated frame, because rotation is applied by the matrix.
            mBitmap = Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.ARGB_8888);
            mPixels = new int[frame.width * frame.height];
            if (events != null) {
                events.onFrameResolutionChanged(frame.width, frame.height, frame.rotationDegree);
            }
        }
        convertI420ToArgb(frame, mPixels);
        // The bitmap is filled before the view checks below, so it and the resolution event are
        // updated even when nothing can be drawn yet.
        mBitmap.setPixels(mPixels, 0, frame.width, 0, 0, frame.width, frame.height);

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (!isAvailable() || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        boolean sideways = frame.rotationDegree % 180 != 0;
        // Scales to cover rather than fit: a 640x480 frame rotated 90 degrees in a 360x640 view
        // gives max(360/480, 640/640) = 1, so the picture, 480 wide after rotation, is cropped to
        // 360.
        float scale = Math.max(viewWidth / (float) (sideways ? frame.height : frame.width),
                viewHeight / (float) (sideways ? frame.width : frame.height));
        mMatrix.reset();
        // The order matters: centre the frame on the origin, rotate it, scale it (a negative x
        // scale mirrors), then move it to the view centre.
        mMatrix.postTranslate(-frame.width / 2f, -frame.height / 2f);
        mMatrix.postRotate(frame.rotationDegree);
        mMatrix.postScale(mMirror ? -scale : scale, scale);
        mMatrix.postTranslate(viewWidth / 2f, viewHeight / 2f);

        Canvas canvas = lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (mCircle) {
            mCirclePath.reset();
            mCirclePath.addCircle(viewWidth / 2f, viewHeight / 2f, Math.min(viewWidth, viewHeight) / 2f, Path.Direction.CW);
            // Clips to a circle whose radius is half the shorter side, 180 in a 360x640 view;
            // everything outside it stays transparent.
            canvas.clipPath(mCirclePath);
        }
        canvas.drawBitmap(mBitmap, mMatrix, mPaint);
        unlockCanvasAndPost(canvas);
        // Reported only after a frame is actually posted; a frame skipped because the view was not
        // ready does not count.
        if (!mFirstFrameRendered) {
            mFirstFrameRendered = true;
            if (events != null) {
                events.onFirstFrameRendered();
            }
        }
    }

    /** BT.601 limited-range YUV to opaque ARGB. */
    private static void convertI420ToArgb(VideoRenderer.I420Frame frame, int[] argb) {
        ByteBuffer yPlane = frame.yuvPlanes[0];
        ByteBuffer uPlane = frame.yuvPlanes[1];
        ByteBuffer vPlane = frame.yuvPlanes[2];
        int yStride = frame.yuvStrides[0];
        int uStride = frame.yuvStrides[1];
        int vStride = frame.yuvStrides[2];
        for (int row = 0; row < frame.height; row++) {
            for (int col = 0; col < frame.width; col++) {
                // Y below 16 is raised to 16 before scaling. Each 2x2 block shares one U and one V
                // sample, hence row/2 and col/2, and the strides skip any row padding. For
                // example, Y=235 with U=V=128 gives (219*1192)>>10 = 254 for r, g and b, and Y=16
                // gives black.
                int y = Math.max((yPlane.get(row * yStride + col) & 0xff) - 16, 0) * 1192;
                int u = (uPlane.get((row / 2) * uStride + col / 2) & 0xff) - 128;
                int v = (vPlane.get((row / 2) * vStride + col / 2) & 0xff) - 128;
                int r = clamp((y + 1634 * v) >> 10);
                int g = clamp((y - 833 * v - 400 * u) >> 10);
                int b = clamp((y + 2066 * u) >> 10);
                // Alpha is always 0xff, so the bitmap is opaque even though the view is not.
                argb[row * frame.width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
