/*
 * AppCompatTextView that reads a typeface, a background and a corner radius from XML. A solid
 * color background is turned into one reusable rounded GradientDrawable; other drawables are used
 * as given. setContentBackground and setCornerRadius later update that drawable's color or radii,
 * and updateContentBackground either installs it or redraws it if it is already the background.
 */
package com.brideria.app.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.brideria.app.R;
import com.brideria.app.ui.util.ViewUtils;

/**
 * Shroom textview.
 */
public class ShroomTextView extends AppCompatTextView {

    /**
     * Created on the first setContentBackground and then reused, so later color or radius changes
     * edit the same drawable.
     */
    private GradientDrawable mContentBackground;
    /**
     * Null when the view was built without attributes.
     */
    private float[] mCornerRadii;

    public ShroomTextView(final Context context) {
        this(context, null);
    }

    public ShroomTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShroomTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        Drawable backgroundDrawable = null;
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(
                    attrs, R.styleable.ShroomTextView);

            ViewUtils.initViewWithTypeFace(this, context, typedArray, R.styleable.ShroomTextView_typeface, isInEditMode());

            if (typedArray != null) {
                backgroundDrawable = typedArray.getDrawable(R.styleable.ShroomTextView_android_background);

                final float cornerRadius = typedArray.getDimension(R.styleable.ShroomTextView_android_radius, 0);
                mCornerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                        cornerRadius, cornerRadius, cornerRadius, cornerRadius};
                typedArray.recycle();
            }
        }
        // Null is not a ColorDrawable, so without a background the else branch clears it.
        if (backgroundDrawable instanceof ColorDrawable) {
            setContentBackground((ColorDrawable) backgroundDrawable);
        } else {
            setBackground(backgroundDrawable);
        }
    }

    /**
     * Only the color is taken from the given drawable; the corners come from mCornerRadii as read
     * in the constructor or set by setCornerRadius.
     */
    public void setContentBackground(final ColorDrawable drawable) {
        if (mContentBackground == null) {
            mContentBackground = new GradientDrawable();
            mContentBackground.setShape(GradientDrawable.RECTANGLE);
        }
        mContentBackground.setCornerRadii(mCornerRadii);
        mContentBackground.setColor(drawable.getColor());

        updateContentBackground();
    }

    /**
     * Adjust the corner radius in pixels of the content background
     * {@link #mContentBackground}. Specifying 0 for the corner radius will
     * make the corners appear rectangular.
     *
     * @param cornerRadius Corner radius in pixels.
     */
    public void setCornerRadius(final float cornerRadius) {
        mCornerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius};
        mContentBackground.setCornerRadii(mCornerRadii);
        updateContentBackground();
    }

    /**
     * Installs the drawable on first use; when it is already the background, invalidateSelf
     * redraws it with the new color or radii.
     */
    private void updateContentBackground() {
        if (getBackground() != mContentBackground) {
            setBackground(mContentBackground);
        } else {
            mContentBackground.invalidateSelf();
        }
    }
}
