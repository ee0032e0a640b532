/*
 * Runs the rendering for a TextureView on its own thread. The listener callbacks and lifecycle
 * methods only change flags under mLock and notify. GLThread's loop reads those flags, creates or
 * releases EGL, and calls the renderer. The configuration setters must run before setRenderer,
 * which starts the thread. After that, the surface callbacks, onPause, onResume and detach each
 * wait on mLock until the GL thread reaches the matching state or exits. The renderer, chooser and
 * client version survive a detach, so a reattach starts a fresh thread with the same setup and
 * render mode.
 */
package com.brideria.app.ui.views;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import com.brideria.app.glcore.MultiSampleEGLConfigChooser;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * TextureView with the GLSurfaceView way of rendering: a dedicated GL thread owns an EGL context
 * and a window surface on this view's SurfaceTexture and calls a GLSurfaceView.Renderer. As in
 * GLSurfaceView, the EGL context is released on pause and when the surface goes away, and created
 * again (with onSurfaceCreated called again) on resume; queued events run on the GL thread even
 * while paused. The thread stops when the view is detached and starts again on reattach.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String LOG_TAG = GLTextureView.class.getSimpleName();
    /**
     * Attribute key passed to eglCreateContext together with mEGLContextClientVersion.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    /**
     * The single monitor for every GLThread flag and for each handshake between the UI thread and
     * the GL thread.
     */
    private final Object mLock = new Object();
    private GLThread mGLThread;
    private GLSurfaceView.Renderer mRenderer;
    private GLSurfaceView.EGLConfigChooser mEGLConfigChooser;
    /**
     * 0 means no attribute list is passed, so EGL uses its default client version.
     */
    private int mEGLContextClientVersion;
    /**
     * Set on detach so that onAttachedToWindow knows the old thread has ended and a new one is
     * needed. It stays false on the first attach.
     */
    private boolean mDetached;

    public GLTextureView(Context context) {
        this(context, null);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * Call before setRenderer.
     */
    public void setEGLContextClientVersion(int version) {
        checkRenderThreadState();
        mEGLContextClientVersion = version;
    }

    /**
     * Call before setRenderer.
     */
    public void setEGLConfigChooser(GLSurfaceView.EGLConfigChooser configChooser) {
        checkRenderThreadState();
        mEGLConfigChooser = configChooser;
    }

    /**
     * Starts the GL thread. Can be called once.
     */
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        checkRenderThreadState();
        // Defaulting here lets callers skip setEGLConfigChooser.
        if (mEGLConfigChooser == null) {
            mEGLConfigChooser = new MultiSampleEGLConfigChooser();
        }
        mRenderer = renderer;
        mGLThread = new GLThread();
        mGLThread.start();
    }

    /**
     * GLSurfaceView.RENDERMODE_CONTINUOUSLY (the default) or GLSurfaceView.RENDERMODE_WHEN_DIRTY.
     */
    public void setRenderMode(int renderMode) {
        // Needs setRenderer first, because mGLThread is only created there.
        mGLThread.setRenderMode(renderMode);
    }

    public void requestRender() {
        if (mGLThread != null) {
            // Does nothing before setRenderer. In RENDERMODE_WHEN_DIRTY this call is what triggers
            // the next frame.
            mGLThread.requestRender();
        }
    }

    public void queueEvent(Runnable runnable) {
        if (mGLThread != null) {
            // The GL loop takes one event per pass, in queue order, and always before drawing.
            mGLThread.queueEvent(runnable);
        }
    }

    /**
     * Releases the EGL context; returns once the GL thread has done so.
     */
    public void onPause() {
        if (mGLThread != null) {
            mGLThread.onPause();
        }
    }

    public void onResume() {
        if (mGLThread != null) {
            // Returns once the GL thread has left the paused state. The context is made again on
            // the next drawing pass, and onSurfaceCreated is called then.
            mGLThread.onResume();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mDetached && mRenderer != null) {
            // mGLThread still points to the thread that exited on detach. Here it is used only to
            // carry the render mode over.
            int renderMode = mGLThread != null ? mGLThread.getRenderMode() : GLSurfaceView.RENDERMODE_CONTINUOUSLY;
            mGLThread = new GLThread();
            mGLThread.setRenderMode(renderMode);
            mGLThread.start();
        }
        mDetached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mGLThread != null) {
            // Blocks until the thread has released EGL and ended, so no GL call runs after detach.
            mGLThread.requestExitAndWait();
        }
        mDetached = true;
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (mGLThread != null) {
            mGLThread.surfaceCreated(surfaceTexture, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        if (mGLThread != null) {
            mGLThread.onWindowResize(width, height);
        }
    }

    /**
     * Waits until the GL thread has let go of the surface, then lets the TextureView release it.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mGLThread != null) {
            mGLThread.surfaceDestroyed();
        }
        // Returning true leaves the release of the SurfaceTexture to the TextureView, and that
        // release comes only after surfaceDestroyed above has returned.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * Locks the chooser and client version once the GL thread exists, because the thread reads
     * them each time it creates a context.
     */
    private void checkRenderThreadState() {
        if (mGLThread != null) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
    }

    /**
     * Returns false if the waiting thread was interrupted, so the caller stops waiting.
     */
    private static boolean waitOn(Object lock) {
        try {
            lock.wait();
            return true;
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up the calling thread can still see it.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * The fields below mLock are shared with the UI thread; the EGL objects belong to the GL thread.
     */
    private class GLThread extends Thread {
        /**
         * Set by requestExitAndWait. The loop returns at its next check, even with events still
         * queued.
         */
        private boolean mShouldExit;
        /**
         * Set in run's finally after EGL is released. Every waiting method stops waiting once it
         * is true.
         */
        private boolean mExited;
        /**
         * mRequestPaused is what the UI thread asks for, and mPaused is what the GL thread has
         * acknowledged. onPause and onResume wait for the two to agree.
         */
        private boolean mRequestPaused;
        private boolean mPaused;
        private SurfaceTexture mSurfaceTexture;
        /**
         * Set when EGL could not use the current surface, and cleared only by surfaceCreated, so
         * drawing stops until a new SurfaceTexture arrives.
         */
        private boolean mSurfaceBad;
        /**
         * True only between a successful createEgl and the next releaseEgl.
         */
        private boolean mHaveEglContext;
        private int mWidth;
        private int mHeight;
        /**
         * Both flags start true, so the first pass that is ready to draw renders a frame even in
         * RENDERMODE_WHEN_DIRTY.
         */
        private boolean mSizeChanged = true;
        private boolean mRequestRender = true;
        private int mRenderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
        /**
         * Guarded by mLock. Adding at the end and removing at index 0 keeps the queue first in,
         * first out.
         */
        private final ArrayList<Runnable> mEventQueue = new ArrayList<>();

        /**
         * Used only on the GL thread, where releaseEgl also runs.
         */
        private EGL10 mEgl;
        private EGLDisplay mEglDisplay;
        private EGLConfig mEglConfig;
        private EGLContext mEglContext;
        private EGLSurface mEglSurface;

        @Override
        public void run() {
            setName("GLThread " + getId());
            try {
                // guardedRun either returns, once mShouldExit is set, or throws.
                guardedRun();
            } catch (InterruptedException e) {
                // Exit quietly.
            } finally {
                synchronized (mLock) {
                    // Releasing EGL and setting mExited happen in one locked block, so a waiter
                    // that sees mExited also finds EGL gone.
                    releaseEgl();
                    mExited = true;
                    mLock.notifyAll();
                }
            }
        }

        private void guardedRun() throws InterruptedException {
            while (true) {
                // Per-pass copies of the shared state, taken under mLock so the renderer calls
                // below run without holding it.
                Runnable event = null;
                boolean createEgl = false;
                boolean sizeChanged = false;
                SurfaceTexture surfaceTexture = null;
                int width = 0;
                int height = 0;

                synchronized (mLock) {
                    while (true) {
                        // Exit is checked before events, so events still in mEventQueue are never
                        // run by this thread.
                        if (mShouldExit) {
                            return;
                        }
                        if (!mEventQueue.isEmpty()) {
                            // One event per pass. The outer loop comes back here before drawing,
                            // so a burst of events runs in full before the next frame.
                            event = mEventQueue.remove(0);
                            break;
                        }
                        if (mPaused != mRequestPaused) {
                            // Acknowledges the pause change and wakes onPause or onResume, which
                            // wait for it.
                            mPaused = mRequestPaused;
                            mLock.notifyAll();
                        }
                        if ((mPaused || mSurfaceTexture == null) && mHaveEglContext) {
                            // The context and surface go together: while paused or without a
                            // texture both are released, and a waiting onPause or surfaceDestroyed
                            // is woken.
                            releaseEgl();
                            mLock.notifyAll();
                        }
                        // Example: a texture reported as 0x0 keeps readyToDraw false, so nothing
                        // is drawn until onWindowResize gives a positive size.
                        boolean readyToDraw = !mPaused && mSurfaceTexture != null && !mSurfaceBad
                                && mWidth > 0 && mHeight > 0;
                        // Continuous mode draws on every pass. When-dirty mode draws only after a
                        // new context, a resize or requestRender.
                        if (readyToDraw && (!mHaveEglContext || mSizeChanged || mRequestRender
                                || mRenderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY)) {
                            createEgl = !mHaveEglContext;
                            // A new context is always followed by onSurfaceChanged, so the
                            // renderer gets the size after every onSurfaceCreated.
                            sizeChanged = mSizeChanged || createEgl;
                            mSizeChanged = false;
                            mRequestRender = false;
                            surfaceTexture = mSurfaceTexture;
                            width = mWidth;
                            height = mHeight;
                            break;
                        }
                        // Woken by any notifyAll from the UI-side methods. An InterruptedException
                        // here ends the thread through run.
                        mLock.wait();
                    }
                }

                if (event != null) {
                    // The event runs outside mLock, so it may call queueEvent or requestRender
                    // without blocking on the lock.
                    event.run();
                    continue;
                }

                if (createEgl) {
                    synchronized (mLock) {
                        // Runs under mLock so UI-side waiters never see half-made EGL state. A
                        // display or context failure throws instead, which ends the thread through
                        // run's finally.
                        if (!createEgl(surfaceTexture)) {
                            // Wait for a new surface rather than retrying on this one.
                            releaseEgl();
                            mSurfaceBad = true;
                            mLock.notifyAll();
                            continue;
                        }
                        mHaveEglContext = true;
                    }
                    // Called outside the lock, with the config the chooser picked.
                    mRenderer.onSurfaceCreated(getGl(), mEglConfig);
                }
                if (sizeChanged) {
                    mRenderer.onSurfaceChanged(getGl(), width, height);
                }
                // Drawing and the swap run without mLock, so UI calls that only set flags do not
                // wait for a frame.
                mRenderer.onDrawFrame(getGl());

                if (!mEgl.eglSwapBuffers(mEglDisplay, mEglSurface)) {
                    int error = mEgl.eglGetError();
                    Log.w(LOG_TAG, "eglSwapBuffers failed: 0x" + Integer.toHexString(error));
                    synchronized (mLock) {
                        // A lost context is created again on the next pass; a dead surface waits for a new one.
                        releaseEgl();
                        if (error != EGL11.EGL_CONTEXT_LOST) {
                            mSurfaceBad = true;
                        }
                        mLock.notifyAll();
                    }
                }
            }
        }

        private GL10 getGl() {
            return (GL10) mEglContext.getGL();
        }

        private boolean createEgl(SurfaceTexture surfaceTexture) {
            // The display is initialized again for each new context, matching releaseEgl, which
            // terminates it.
            mEgl = (EGL10) EGLContext.getEGL();
            mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            if (mEglDisplay == EGL10.EGL_NO_DISPLAY || !mEgl.eglInitialize(mEglDisplay, new int[2])) {
                throw new RuntimeException("eglInitialize failed: 0x" + Integer.toHexString(mEgl.eglGetError()));
            }
            // A chooser that finds nothing may throw; the default one throws
            // IllegalArgumentException, and that ends the GL thread.
            mEglConfig = mEGLConfigChooser.chooseConfig(mEgl, mEglDisplay);

            // Example: version 2 gives the list EGL_CONTEXT_CLIENT_VERSION, 2, EGL_NONE.
            int[] contextAttributes = mEGLContextClientVersion != 0
                    ? new int[]{EGL_CONTEXT_CLIENT_VERSION, mEGLContextClientVersion, EGL10.EGL_NONE}
                    : null;
            mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglConfig, EGL10.EGL_NO_CONTEXT, contextAttributes);
            if (mEglContext == null || mEglContext == EGL10.EGL_NO_CONTEXT) {
                mEglContext = null;
                throw new RuntimeException("eglCreateContext failed: 0x" + Integer.toHexString(mEgl.eglGetError()));
            }

            // The SurfaceTexture serves as the native window for the surface.
            mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig, surfaceTexture, null);
            if (mEglSurface == null || mEglSurface == EGL10.EGL_NO_SURFACE) {
                mEglSurface = null;
                Log.w(LOG_TAG, "eglCreateWindowSurface failed: 0x" + Integer.toHexString(mEgl.eglGetError()));
                // Returns false rather than throwing, so guardedRun releases what was made and
                // marks the surface bad.
                return false;
            }
            if (!mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
                Log.w(LOG_TAG, "eglMakeCurrent failed: 0x" + Integer.toHexString(mEgl.eglGetError()));
                return false;
            }
            return true;
        }

        /**
         * Called with mLock held.
         */
        private void releaseEgl() {
            // Unbinding first lets the surface and context be destroyed at once, rather than when
            // they stop being current.
            if (mEglDisplay != null) {
                mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                if (mEglSurface != null) {
                    mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
                }
                if (mEglContext != null) {
                    mEgl.eglDestroyContext(mEglDisplay, mEglContext);
                }
                mEgl.eglTerminate(mEglDisplay);
            }
            // Cleared even when nothing was made, so a second call does nothing.
            mEglDisplay = null;
            mEglSurface = null;
            mEglContext = null;
            mHaveEglContext = false;
        }

        void setRenderMode(int renderMode) {
            synchronized (mLock) {
                // notifyAll makes a waiting loop check the new mode at once.
                mRenderMode = renderMode;
                mLock.notifyAll();
            }
        }

        int getRenderMode() {
            synchronized (mLock) {
                return mRenderMode;
            }
        }

        void requestRender() {
            synchronized (mLock) {
                mRequestRender = true;
                mLock.notifyAll();
            }
        }

        void queueEvent(Runnable runnable) {
            synchronized (mLock) {
                mEventQueue.add(runnable);
                mLock.notifyAll();
            }
        }

        void surfaceCreated(SurfaceTexture surfaceTexture, int width, int height) {
            synchronized (mLock) {
                mSurfaceTexture = surfaceTexture;
                // This is the only place that clears a bad-surface state.
                mSurfaceBad = false;
                mWidth = width;
                mHeight = height;
                // Forces onSurfaceChanged and one frame, even in when-dirty mode.
                mSizeChanged = true;
                mRequestRender = true;
                mLock.notifyAll();
            }
        }

        void onWindowResize(int width, int height) {
            synchronized (mLock) {
                mWidth = width;
                mHeight = height;
                mSizeChanged = true;
                mRequestRender = true;
                mLock.notifyAll();
            }
        }

        void surfaceDestroyed() {
            synchronized (mLock) {
                mSurfaceTexture = null;
                mLock.notifyAll();
                // Stops waiting once EGL no longer uses the texture, once the thread has exited,
                // or if this thread is interrupted.
                while (!mExited && mHaveEglContext) {
                    if (!waitOn(mLock)) {
                        break;
                    }
                }
            }
        }

        void onPause() {
            synchronized (mLock) {
                mRequestPaused = true;
                mLock.notifyAll();
                // Waits for both the acknowledged pause and the released context, so after onPause
                // the GL thread holds no EGL objects.
                while (!mExited && !(mPaused && !mHaveEglContext)) {
                    if (!waitOn(mLock)) {
                        break;
                    }
                }
            }
        }

        void onResume() {
            synchronized (mLock) {
                mRequestPaused = false;
                // Asks for a frame so that when-dirty mode redraws once the context is rebuilt.
                mRequestRender = true;
                mLock.notifyAll();
                // Waits only until the pause is acknowledged, not for the new context.
                while (!mExited && mPaused) {
                    if (!waitOn(mLock)) {
                        break;
                    }
                }
            }
        }

        void requestExitAndWait() {
            synchronized (mLock) {
                mShouldExit = true;
                mLock.notifyAll();
                // isAlive ends the wait for a thread that was never started or has already ended.
                while (!mExited && isAlive()) {
                    if (!waitOn(mLock)) {
                        break;
                    }
                }
            }
        }
    }
}
