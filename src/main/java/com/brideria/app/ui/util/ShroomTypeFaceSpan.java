/*
 * Applies one typeface to a text range in both the measuring pass and the drawing pass, so
 * measured widths and line breaks agree with what is drawn.
 */
package com.brideria.app.ui.util;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Span that draws and measures its text with the given typeface, e.g. one of the app's asset
 * fonts from FontUtil. A null typeface leaves the paint's own typeface in place.
 */
public class ShroomTypeFaceSpan extends MetricAffectingSpan {
    private final Typeface mTypeface;

    public ShroomTypeFaceSpan(Typeface typeface) {
        mTypeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        applyTypeface(textPaint);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        applyTypeface(textPaint);
    }

    private void applyTypeface(TextPaint textPaint) {
        // Only the typeface changes. Size, colour and the other paint settings pass through
        // untouched.
        if (mTypeface != null) {
            textPaint.setTypeface(mTypeface);
        }
    }
}
