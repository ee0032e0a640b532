/*
 * Gives views an oval outline computed from their current size, for shadows and clipping. OVAL
 * holds no state, so one instance serves every view.
 */
package com.brideria.app.ui.util;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outline that is the oval inscribed in the view's bounds, a circle for a square view. Only used
 * from Lollipop on (see OvalOutlineProvider).
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class OvalOutlineProviderIMPL extends ViewOutlineProvider {
    public static final OvalOutlineProviderIMPL OVAL = new OvalOutlineProviderIMPL();

    @Override
    public void getOutline(View view, Outline outline) {
        // Example: a 100x60 view gets an ellipse 100 wide and 60 tall.
        outline.setOval(0, 0, view.getWidth(), view.getHeight());
    }
}
