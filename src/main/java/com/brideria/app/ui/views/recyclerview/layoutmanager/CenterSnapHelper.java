/*
 * A SnapHelper for ScaleScrollGridLayoutManager. findSnapView picks the visible child whose
 * content center lies closest to the manager's snap center, and calculateDistanceToFinalSnap gets
 * the offset to that center from CenterSnapHelperCompat. Both casts the layout manager, so
 * attaching the helper to a RecyclerView with any other manager throws a ClassCastException once
 * snapping runs.
 */
package com.brideria.app.ui.views.recyclerview.layoutmanager;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

public class CenterSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        return CenterSnapHelperCompat.calculateDistanceToFinalSnap((ScaleScrollGridLayoutManager) layoutManager, targetView);
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return findCenterView((ScaleScrollGridLayoutManager) layoutManager);
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        return 0;
    }

    /**
     * Returns null when no children are visible, or when none of them resolves to a view. Because
     * of the strict less-than, an equal distance keeps the earlier child.
     */
    private View findCenterView(ScaleScrollGridLayoutManager layoutManager) {
        View closestView = null;
        int visibleChildCount = layoutManager.getVisibleChildCount();
        if (visibleChildCount == 0) {
            return null;
        }
        int minDistance = Integer.MAX_VALUE;
        int containerCenterX = layoutManager.getSnapCenterX();
        int containerCenterY = layoutManager.getSnapCenterY();
        for (int i = 0; i < visibleChildCount; i++) {
            View child = layoutManager.findViewByPosition(layoutManager.positionOfIndex(i));
            if (child == null) {
                continue;
            }
            // Uses the same content-center formula as CenterSnapHelperCompat and
            // ScaleScrollRecyclerView, so the view chosen here is the one the snap distance is
            // computed for.
            int childCenterX = layoutManager.getLeftDecorationWidth(child)
                    + layoutManager.getDecoratedLeft(child) + child.getMeasuredWidth() / 2;
            int childCenterY = layoutManager.getTopDecorationHeight(child)
                    + layoutManager.getDecoratedTop(child) + child.getMeasuredHeight() / 2;
            // The Euclidean distance is truncated to int. Example: center (400, 300) against snap
            // (100, 700) gives sqrt(300² + 400²) = 500.
            int distance = (int) Math.sqrt((childCenterX - containerCenterX) * (childCenterX - containerCenterX)
                    + (childCenterY - containerCenterY) * (childCenterY - containerCenterY));
            if (distance < minDistance) {
                minDistance = distance;
                closestView = child;
            }
        }
        return closestView;
    }
}
