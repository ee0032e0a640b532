package com.brideria.app.ui.util;

import android.graphics.Rect;
import android.view.View;

public class ViewBounds {

  /**
   * Returns the view's top-left corner in screen pixels as {x, y}. A null view yields {0, 0}.
   */
  public static int[] getViewBounds(View anView) {
    int[] anViewLocationInformation;
    if (anView == null) {
      anViewLocationInformation = new int[2];
      anViewLocationInformation[0] = 0;
      anViewLocationInformation[1] = 0;
    } else {
      anViewLocationInformation = new int[2];
      anView.getLocationOnScreen(anViewLocationInformation);
    }
    return anViewLocationInformation;
  }

  /**
   * Returns false if either argument is null. The rect must be in screen coordinates. The view's
   * size is its measured size, so an unmeasured view has zero area.
   */
  public static boolean isViewOverlapping(View firstView, Rect rectSecondView) {
    if (!(firstView == null) && !(rectSecondView == null)) {
      int[] gps1 = new int[2];
      firstView.getLocationOnScreen(gps1);
      Rect rectFirstView =
          new Rect(gps1[0], gps1[1], gps1[0] + firstView.getMeasuredWidth(), gps1[1] + firstView
              .getMeasuredHeight());

      return rectFirstView.intersect(rectSecondView);
    }
    return false;
  }
}
