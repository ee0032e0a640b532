/*
 * Paints a view-sized layer of solid colour with a round hole cut in its centre and a ring stroked
 * around the hole. On the first positive measurement it asks CreateBitmapTask for an off-screen
 * bitmap of that size. Once onBitmapCreated hands the bitmap back, each draw fills it with the
 * mask colour, clears the hole with a CLEAR-mode paint, copies the bitmap onto the view and
 * strokes the ring. Until the bitmap exists, or after detach has recycled it, only the hole and
 * ring are drawn directly onto the view's canvas.
 */
package com.brideria.app.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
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

public class FullScreenCircularMask extends View implements CreateBitmapTask.OnCreateBitmapTaskListener {
    private int mStrokeColor;
    private int mViewBackgroundColor;
    private int mStrokeWidth;
    private int mCircleMaskRadius;

    private RectF mTransparentRect;
    private Paint mPaint;
    private Paint mBitmapPaint;
    private Paint mStrokePaint;
    private Bitmap mBitmap;
    private Canvas mBitmapCanvas;
    private CreateBitmapTask mCreateBitmapTask;

    /**
     * -1 marks a view not yet measured and sends draw down its fallback branch.
     */
    private float mWidth = -1, mHeight = -1;
    private boolean mBitmapCreationStarted;

    public FullScreenCircularMask(Context context) {
        this(context, null);
    }

    public FullScreenCircularMask(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullScreenCircularMask(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet set) {
        if (set != null) {
            TypedArray ta = context.obtainStyledAttributes(set, R.styleable.FullScreenCircularMask);
            if (ta != null) {
                // Both colours fall back to the same colour resource. Dimensions are cut to whole
                // pixels, and a radius of 0 collapses the hole to a point.
                mStrokeColor = ta.getColor(R.styleable.FullScreenCircularMask_maskStrokeColor, ContextCompat.getColor(context, R.color.video_mask_stroke_color));
                mViewBackgroundColor = ta.getColor(R.styleable.FullScreenCircularMask_maskColor, ContextCompat.getColor(context, R.color.video_mask_stroke_color));
                mStrokeWidth = (int) ta.getDimension(R.styleable.FullScreenCircularMask_maskStrokeWidth, 0);
                mCircleMaskRadius = (int) ta.getDimension(R.styleable.FullScreenCircularMask_maskHoleRadius, 0);
                ta.recycle();
            }
        }

        mTransparentRect = new RectF();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);
        // Under PorterDuff CLEAR the paint's colour is ignored, and pixels under the shape become
        // fully transparent.
        mBitmapPaint.setAlpha(0xFF);
        mBitmapPaint.setColor(0x00FFFFFF);
        mBitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setColor(mStrokeColor);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(mStrokeWidth);

        mCreateBitmapTask = new CreateBitmapTask(this);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mWidth == -1 || mHeight == -1 || mBitmap == null) {
            // A corner radius equal to half the side of the square rect turns the rounded
            // rectangle into a circle.
            canvas.drawRoundRect(mTransparentRect, mCircleMaskRadius, mCircleMaskRadius, mBitmapPaint);
            canvas.drawRoundRect(mTransparentRect, mCircleMaskRadius, mCircleMaskRadius, mStrokePaint);
            return;
        }

        // Refilling the whole bitmap before clearing means a hole that moved after remeasurement
        // leaves no old gap behind.
        mBitmapCanvas.drawColor(mViewBackgroundColor);
        mBitmapCanvas.drawRoundRect(mTransparentRect, mCircleMaskRadius, mCircleMaskRadius, mBitmapPaint);
        canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        canvas.drawRoundRect(mTransparentRect, mCircleMaskRadius, mCircleMaskRadius, mStrokePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();

        // The hole is a square of side 2 × radius centred in the view; for example 1080 × 1920
        // with radius 300 gives left 240, top 660, right 840, bottom 1260.
        float centerX = mWidth / 2;
        float centerY = mHeight / 2;
        float left = centerX - mCircleMaskRadius;
        float top = centerY - mCircleMaskRadius;
        float right = centerX + mCircleMaskRadius;
        float bottom = centerY + mCircleMaskRadius;

        mTransparentRect.set(left, top, right, bottom);

        // The flag lets the task start only once, so the bitmap keeps the first positive measured
        // size even if later measurements differ.
        if (!mBitmapCreationStarted && mWidth > 0 && mHeight > 0) {
            mBitmapCreationStarted = true;
            mCreateBitmapTask.setBitmapDimen((int) mWidth, (int) mHeight);
            mCreateBitmapTask.execute();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // After recycling, mBitmap is null and draw falls back to the direct path.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onBitmapCreated(Bitmap bitmap) {
        // invalidate triggers a redraw that now takes the bitmap path.
        mBitmap = bitmap;
        mBitmapCanvas = new Canvas(mBitmap);
        invalidate();
    }

    /**
     * Returns the live rect that onMeasure updates in place, not a copy.
     */
    public RectF getTransparentRect() {
        return mTransparentRect;
    }
}
