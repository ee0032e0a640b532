package com.brideria.app.ui.views;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.brideria.app.domain.bus.ActivityLifeCycleBus;
import com.brideria.app.glcore.BaseGLRender;
import com.brideria.app.glcore.MultiSampleEGLConfigChooser;
import com.brideria.app.ui.interactors.GLSurfaceInteractor;

import rx.Subscription;
import rx.functions.Action1;

/**
 * GL texture view that renders through a {@link BaseGLRender} supplied by the subclass
 * and follows the activity lifecycle to pause and resume rendering.
 */
public abstract class BaseGLTextureView extends GLTextureView implements GLSurfaceInteractor {
    public static final int SHAPES[] = { BaseGLRender.SHAPE_RECTANGLE, BaseGLRender.SHAPE_CIRCLE };
    private BaseGLRender mRenderer;
    protected int mPreviewShape;
    private Subscription mActivityLifeCycleSubscription;

    public BaseGLTextureView(Context context) {
        this(context, null);
    }

    /**
     * Both hooks run from this constructor, before any subclass field initializers, so
     * implementations must not rely on subclass fields. The shape is set up before getRenderer is
     * called.
     */
    public BaseGLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextureViewWithShape(context, attrs);
        init(context);

        if (!this.isInEditMode()) { //Let the view work in android studio xml display.
            subscribeActivityLifeCycle();
        }

    }

    private void init(Context context) {
        mRenderer = getRenderer(context);

        // The client version and config chooser are set before setRenderer below, and the coverage
        // flag is copied into the renderer before it is attached.
        setEGLContextClientVersion(2);
        // Choose an EGLConfig for the current context.
        MultiSampleEGLConfigChooser configChooser = new MultiSampleEGLConfigChooser();
        setEGLConfigChooser(configChooser);
        setOpaque(false);
        mRenderer.setUsesCoverageAa(configChooser.usesCoverageAa());

        // Set the renderer used for drawing on this view
        setRenderer(mRenderer);
        // Frames are drawn only when a render is requested.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * At most one live subscription is kept; it ends when the view leaves its window and starts
     * again when the view comes back.
     */
    private void subscribeActivityLifeCycle() {
        if (mActivityLifeCycleSubscription != null && !mActivityLifeCycleSubscription.isUnsubscribed()) {
            return;
        }
        mActivityLifeCycleSubscription = ActivityLifeCycleBus.getInstance().getObservable().subscribe(new Action1<ActivityLifeCycleBus.Lifecycle>() {
            @Override
            public void call(ActivityLifeCycleBus.Lifecycle lifecycle) {
                // Lifecycle values other than RESUME and PAUSE are ignored.
                switch (lifecycle) {
                    case RESUME:
                        onResume();
                        break;
                    case PAUSE:
                        onPause();
                        break;
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            subscribeActivityLifeCycle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mActivityLifeCycleSubscription != null) {
            mActivityLifeCycleSubscription.unsubscribe();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onResume() {
        // Queued before the superclass resumes, so the runnable is already pending when the GL
        // thread starts again.
        queueEvent(getQueueEvent());
        super.onResume();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Let the renderer release its surface resources before the texture goes away
        if (mRenderer != null) {
            mRenderer.surfaceDestroyed();
        }
        return super.onSurfaceTextureDestroyed(surfaceTexture);
    }

    protected abstract void initTextureViewWithShape(Context context, AttributeSet attrs);

    /**
     * Called once, from the constructor. It must not return null, because init dereferences the
     * result straight away.
     */
    public abstract BaseGLRender getRenderer(Context context);

    /**
     * Called on every resume. The returned runnable is queued to the GL thread each time.
     */
    public abstract Runnable getQueueEvent();
}
