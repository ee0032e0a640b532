/*
 * AppCompatButton that reads a typeface, a background and a corner radius from its XML attributes.
 * A solid color background is rebuilt as a rounded rectangle of the same color, so android:radius
 * takes effect; any other drawable is used as given. Without attributes the background is set to
 * null.
 */
package com.brideria.app.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.brideria.app.R;
import com.brideria.app.ui.util.ViewUtils;

/**
 * Shroom button.
 */
public class ShroomButton extends AppCompatButton {

    /**
     * Stays 0 when no attributes or no radius are given, which yields square corners.
     */
    private float mCornerRadius;

    public ShroomButton(final Context context) {
        this(context, null);
    }

    public ShroomButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The corner radius is in pixels, 0 when absent.
     */
    public ShroomButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Drawable backgroundDrawable = null;
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(
                    attrs, R.styleable.ShroomButton);

            ViewUtils.initViewWithTypeFace(this, context, typedArray, R.styleable.ShroomButton_typeface, isInEditMode());

            // The background and radius are read only here, so a null array leaves the drawable
            // null and the radius 0.
            if (typedArray != null) {
                backgroundDrawable = typedArray.getDrawable(R.styleable.ShroomButton_android_background);
                mCornerRadius = typedArray.getDimension(R.styleable.ShroomButton_android_radius, 0);
                typedArray.recycle();
            }
        }
        // instanceof is false for null, so a missing background falls to the else branch and
        // clears the background.
        if (backgroundDrawable instanceof ColorDrawable) {
            final GradientDrawable contentBackground = new GradientDrawable();
            contentBackground.setShape(GradientDrawable.RECTANGLE);
            contentBackground.setColor(((ColorDrawable) backgroundDrawable).getColor());
            // Eight values, an x and y radius for each of the four corners; a radius of 8px gives
            // eight entries of 8, the same curve on every corner.
            contentBackground.setCornerRadii(new float[]{mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius,
                    mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius});
            setBackground(contentBackground);
        } else {
            // State lists, shapes and images keep their own look and ignore android:radius.
            setBackground(backgroundDrawable);
        }
    }
}
