/*
 * Wraps a TextureViewRenderer in a frame that can switch between a plain rectangular video and a
 * circular one with a ring background. It inflates its own layout into itself and binds the
 * renderer. The init methods re-initialise the renderer against a given EGL context and set or
 * remove an oval outline, while the padding methods add or remove the ring drawable. It also
 * carries list bookkeeping, a stream id and list position, and a cached width and height fed by
 * both measurement and setLayoutParams.
 */
package com.brideria.app.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brideria.app.R;
import com.brideria.app.ui.util.OvalOutlineProvider;
import com.brideria.app.ui.util.ViewBounds;
import com.quavito.views.TextureViewRenderer;

import org.webrtc.EglBase;

public class GLFrameLayout extends FrameLayout {
    private View mRootView;
    @BindView(R.id.video_texture_view)
    TextureViewRenderer mTextureViewRenderer;

    private Drawable mBackgroundDrawable;
    private int mWidth, mHeight;
    private int mPadding;

    private String mStreamId;
    /**
     * NO_POSITION (-1) means the frame is not tied to a list row; resetPositionInList restores it.
     */
    private int mPositionInList = RecyclerView.NO_POSITION;

    public GLFrameLayout(Context context) {
        this(context, null);
    }

    public GLFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GLFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.shroom_gl_textureview_frame, this);
        ButterKnife.bind(this, mRootView);
        mPadding = context.getResources().getDimensionPixelSize(R.dimen.video_green_stroke_frame_width);
        mBackgroundDrawable = ContextCompat.getDrawable(context, R.drawable.green_circle_bg);
    }

    public void initCircleRenderer(EglBase.Context eglContext) {
        // Releasing and clearing first lets the same renderer be re-initialised, for example with
        // a new EGL context or when switching between circle and plain modes.
        mTextureViewRenderer.release();
        mTextureViewRenderer.clearImage();
        mTextureViewRenderer.initCircle(eglContext, null);
        mTextureViewRenderer.setMirror(true);
        OvalOutlineProvider.setOvalOutlineProvider(this);
    }

    public void initRenderer(EglBase.Context eglContext) {
        mTextureViewRenderer.release();
        mTextureViewRenderer.clearImage();
        mTextureViewRenderer.init(eglContext, null);
        mTextureViewRenderer.setMirror(true);
        OvalOutlineProvider.removeOvalOutline(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Zero measurements are ignored, so the cached size keeps its last non-zero value.
        if (getMeasuredWidth() != 0)
            mWidth = getMeasuredWidth();
        if (getMeasuredHeight() != 0)
            mHeight = getMeasuredHeight();
    }

    public void copyAttributes(View view) {
        // Translation comes from the first two entries of the array ViewBounds returns for view;
        // scale is copied as is.
        int[] bounds = ViewBounds.getViewBounds(view);
        ViewCompat.setTranslationX(this, bounds[0]);
        ViewCompat.setTranslationY(this, bounds[1]);
        ViewCompat.setScaleX(this, view.getScaleX());
        ViewCompat.setScaleY(this, view.getScaleY());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // The cached values come straight from the params, so they can be MATCH_PARENT (-1) or
        // WRAP_CONTENT (-2) rather than pixels.
        setWidth(params.width);
        setHeight(params.height);
        super.setLayoutParams(params);
    }

    public void setCircleDrawableWithPadding() {
        setBackground(mBackgroundDrawable);
        // Padding equals the ring width dimension, insetting the renderer so the ring drawable
        // shows around it.
        setPadding(mPadding, mPadding, mPadding, mPadding);
    }

    public void removeCircleDrawableWithPadding() {
        setBackground(null);
        setPadding(0, 0, 0, 0);
    }

    public TextureViewRenderer getGLTextureView() {
        return mTextureViewRenderer;
    }

    public void setStreamId(String streamId) {
        this.mStreamId = streamId;
    }

    public String getStreamId() {
        return mStreamId;
    }

    public void setPositionInList(int position) {
        this.mPositionInList = position;
    }

    public void resetPositionInList() {
        setPositionInList(RecyclerView.NO_POSITION);
    }

    public int getPositionInList() {
        return mPositionInList;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public int getCustomWidth() {
        return mWidth;
    }

    public int getCustomHeight() {
        return mHeight;
    }
}
