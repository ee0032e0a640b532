/*
 * Stand-in for io.codetail.widget.RevealFrameLayout from the CircularReveal library (JitPack),
 * which no registry here serves. The platform's circular reveal needs no clipping container, so
 * this is the platform FrameLayout.
 */
package io.codetail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RevealFrameLayout extends FrameLayout {

    public RevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
