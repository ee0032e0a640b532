/*
 * Covers the view with a background colour and leaves a rounded transparent hole whose size
 * follows a ratio from 0 to 1. After its first measure with a positive size, a CreateBitmapTask is
 * started for a bitmap of that size, and onBitmapCreated wraps the result in a canvas. Until then
 * draw paints the colour and rect directly onto the view's canvas; after, it repaints the
 * offscreen bitmap and cuts the hole with a CLEAR paint. Detaching recycles the bitmap so the next
 * measure starts over.
 */
package com.brideria.app.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.brideria.app.R;
import com.brideria.app.domain.thread.CreateBitmapTask;

public class VideoPlayerViewMask extends View implements CreateBitmapTask.OnCreateBitmapTaskListener {
    /**
     * -1 marks not yet measured; draw takes the direct path while either is -1.
     */
    private float mWidth = -1;
    private float mHeight = -1;

    private float mRadius;

    private CreateBitmapTask mCreateBitmapTask;

    private Bitmap mBitmap;
    private Canvas mBitmapCanvas;

    private int mBackgroundColor;

    private Paint mPaint;
    private Paint mBitmapPaint;

    private RectF mTransparentRect;

    private boolean mBitmapCreationStarted;

    public VideoPlayerViewMask(Context context) {
        this(context, null);
    }

    public VideoPlayerViewMask(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerViewMask(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        mTransparentRect = new RectF();

        mBackgroundColor = ContextCompat.getColor(context, R.color.setting_title_text_color_white);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mBitmapPaint = new Paint();
        mBitmapPaint.setAlpha(255);
        mBitmapPaint.setColor(0xffffff);
        mBitmapPaint.setAntiAlias(true);

        // CLEAR erases the rect's pixels in the bitmap, which is why the hole is cut there and not
        // on the view's canvas.
        PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        mBitmapPaint.setXfermode(mode);

        mCreateBitmapTask = new CreateBitmapTask(this);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // The direct path fills the rect with mPaint instead of clearing it, so no hole shows
        // until the bitmap arrives.
        if (mWidth == -1 || mHeight == -1 || mBitmap == null) {
            canvas.drawColor(mBackgroundColor);
            canvas.drawRoundRect(mTransparentRect, mRadius, mRadius, mPaint);
        } else {
            // The background is painted over the whole bitmap on each draw before the hole for the
            // current rect is cut.
            mBitmapCanvas.drawColor(mBackgroundColor);
            mBitmapCanvas.drawRoundRect(mTransparentRect, mRadius, mRadius, mBitmapPaint);
            canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();

        // Each measure resets the hole to ratio 0 without asking for a redraw.
        updateMask(0, false);

        // The bitmap task starts on the first measure with a positive size, and again after a
        // detach has recycled the bitmap; later size changes keep that bitmap's size.
        if (!mBitmapCreationStarted && mWidth > 0 && mHeight > 0) {
            mBitmapCreationStarted = true;
            mCreateBitmapTask.setBitmapDimen((int) mWidth, (int) mHeight);
            mCreateBitmapTask.execute();
        }
    }

    public void updateMask(float ratio) {
        updateMask(ratio, true);
    }

    public void updateMask(float ratio, boolean shouldInvalidate) {
        updateTransparentRect(ratio);

        // A radius equal to the width rounds the corners as much as the rect allows.
        mRadius = mWidth;

        if (shouldInvalidate) {
            invalidate();
        }
    }

    /**
     * The bottom edge stays at mHeight, and the rect widens and rises as ratio falls. With width
     * 100 and height 200: ratio 1 gives left 0, top 0, rect (0, 0, 100, 200); ratio 0.5 gives
     * (-25, -100, 125, 200); ratio 0 gives (-50, -200, 150, 200).
     */
    private void updateTransparentRect(float ratio) {
        float remainderHorizontal = mWidth / 2;
        float translationHorizontal = remainderHorizontal * ratio;
        float left = remainderHorizontal - translationHorizontal;

        float remainderVertical = mHeight;
        float translationVertical = remainderVertical * ratio;
        float top = remainderVertical - translationVertical;

        mTransparentRect.set(-left, -top, mWidth + left, mHeight);
    }

    @Override
    protected void onDetachedFromWindow() {
        // After recycling, mBitmap is null, so draw falls back to the direct path until the next
        // measure starts a new task for a new bitmap.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            // Recycling is skipped when there is no bitmap or it is already recycled.
            mBitmap.recycle();
            mBitmap = null;
            mBitmapCreationStarted = false;
            // A fresh task object is made for the next measure to execute.
            mCreateBitmapTask = new CreateBitmapTask(this);
        }

        super.onDetachedFromWindow();
    }

    @Override
    public void onBitmapCreated(Bitmap bitmap) {
        mBitmap = bitmap;
        // A non-null mBitmap switches draw to the bitmap path, which writes through this canvas,
        // so both are set together before the invalidate.
        mBitmapCanvas = new Canvas(mBitmap);
        invalidate();
    }
}
