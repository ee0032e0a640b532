/*
 * Reports a view's top-left screen position, or {0, 0} for a null view, and tests the view's
 * measured on-screen rectangle for overlap with another rectangle.
 */
package com.brideria.app.ui.util;

import android.graphics.Rect;
import android.view.View;

public class ViewBounds {

  public static int[] getViewBounds(View view) {
    int[] viewLocation;
    if (view == null) {
      viewLocation = new int[2];
      viewLocation[0] = 0;
      viewLocation[1] = 0;
    } else {
      viewLocation = new int[2];
      view.getLocationOnScreen(viewLocation);
    }
    return viewLocation;
  }

  public static boolean isViewOverlapping(View firstView, Rect rectSecondView) {
    if (firstView != null && rectSecondView != null) {
      int[] firstViewLocation = new int[2];
      firstView.getLocationOnScreen(firstViewLocation);
      Rect rectFirstView =
          new Rect(firstViewLocation[0], firstViewLocation[1], firstViewLocation[0] + firstView.getMeasuredWidth(), firstViewLocation[1] + firstView
              .getMeasuredHeight());

      // intersect alters only the local rectangle and leaves rectSecondView unchanged. Edges that
      // merely touch don't count, so (10,20,40,60) misses a rectangle whose left edge is 40.
      return rectFirstView.intersect(rectSecondView);
    }
    return false;
  }
}
