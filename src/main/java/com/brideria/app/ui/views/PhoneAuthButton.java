/*
 * Extends the Digits auth button, applying a typeface from the typeface XML attribute when
 * attributes are given and then always setting the green button background and the phone-login
 * description text.
 */
package com.brideria.app.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.digits.sdk.android.DigitsAuthButton;
import com.brideria.app.R;
import com.brideria.app.ui.util.ViewUtils;

/**
 * Digits button.
 */
public class PhoneAuthButton extends DigitsAuthButton {

    public PhoneAuthButton(final Context context) {
        this(context, null);
    }

    public PhoneAuthButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The typeface is read only when attributes are given.
     */
    public PhoneAuthButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(
                    attrs, R.styleable.PhoneAuthButton);
            ViewUtils.initViewWithTypeFace(this,
                    context, typedArray, R.styleable.PhoneAuthButton_typeface, isInEditMode());
            // The TypedArray must be recycled after the typeface is read, before init.
            typedArray.recycle();
        }
        // Runs after the superclass constructor, so this background and text replace whatever the
        // superclass or XML set.
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.shroom_green_button);
        final String buttonText = getResources().getString(R.string.phone_login_description);
        setText(buttonText);
    }
}
