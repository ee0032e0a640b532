/*
 * A static helper that measures the vector from the layout manager's snap center to a view's
 * content center; CenterSnapHelper returns it as the scroll distance that snapping needs.
 */
package com.brideria.app.ui.views.recyclerview.layoutmanager;

import android.view.View;

public class CenterSnapHelperCompat {
    /**
     * @return return the distance vector between view and recyclerview center (the ideal view position)
     */
    public static int[] calculateDistanceToFinalSnap(ScaleScrollGridLayoutManager
                                                             layoutManager, View targetView) {
        int[] out = new int[2];
        return distanceToCenter(layoutManager, targetView, out);
    }

    /**
     * Fills and returns the caller's array as {dx, dy}. Example: view center (450, 300) with snap
     * center (400, 320) gives {50, -20}: scroll 50 px right and 20 px up to bring the view onto
     * the center.
     */
    private static int[] distanceToCenter(ScaleScrollGridLayoutManager layoutManager, View targetView, int[] out) {
        int childCenterX = layoutManager.getLeftDecorationWidth(targetView)
                + layoutManager.getDecoratedLeft(targetView) + targetView.getMeasuredWidth() / 2;
        int childCenterY = layoutManager.getTopDecorationHeight(targetView)
                + layoutManager.getDecoratedTop(targetView) + targetView.getMeasuredHeight() / 2;
        int containerCenterX = layoutManager.getSnapCenterX();
        int containerCenterY = layoutManager.getSnapCenterY();
        out[0] = childCenterX - containerCenterX;
        out[1] = childCenterY - containerCenterY;
        return out;
    }
}
