/*
 * CompoundButton that reads a typeface, a background and a corner radius from its XML attributes,
 * as ShroomButton does. A solid color background becomes a rounded rectangle of that color so
 * android:radius applies; any other drawable is used as given, and without attributes the
 * background is null. The GradientDrawable holds one color, so a plain color background looks the
 * same whether the button is checked or not; a state-list drawable is needed for the background to
 * follow the checked state.
 */
package com.brideria.app.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.brideria.app.R;
import com.brideria.app.ui.util.ViewUtils;

/**
 * Shroom checkable button.
 */
public class ShroomCheckableButton extends CompoundButton  {

    /**
     * Stays 0 without attributes or radius, giving square corners.
     */
    private float mCornerRadius;

    public ShroomCheckableButton(final Context context) {
        this(context, null);
    }

    public ShroomCheckableButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Same attributes as ShroomButton; the corner radius is in pixels, 0 when absent.
     */
    public ShroomCheckableButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Drawable backgroundDrawable = null;
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(
                    attrs, R.styleable.ShroomCheckableButton);

            ViewUtils.initViewWithTypeFace(this, context, typedArray, R.styleable.ShroomCheckableButton_typeface, isInEditMode());

            // A null array leaves the drawable null and the radius 0.
            if (typedArray != null) {
                backgroundDrawable = typedArray.getDrawable(R.styleable.ShroomCheckableButton_android_background);
                mCornerRadius = typedArray.getDimension(R.styleable.ShroomCheckableButton_android_radius, 0);
                typedArray.recycle();
            }
        }
        // Null is not a ColorDrawable, so without a background the else branch clears it.
        if (backgroundDrawable instanceof ColorDrawable) {
            final GradientDrawable contentBackground = new GradientDrawable();
            contentBackground.setShape(GradientDrawable.RECTANGLE);
            contentBackground.setColor(((ColorDrawable) backgroundDrawable).getColor());
            // One x and y radius per corner, all equal; 6px gives eight entries of 6.
            contentBackground.setCornerRadii(new float[]{mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius,
                    mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius});
            setBackground(contentBackground);
        } else {
            setBackground(backgroundDrawable);
        }

    }
}
