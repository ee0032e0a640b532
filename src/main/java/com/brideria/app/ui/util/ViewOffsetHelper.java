/*
 * Snapshots a view's on-screen top-left position at construction, through ViewBounds, into public
 * fields. A null view records (0, 0), and later moves are not tracked.
 */
package com.brideria.app.ui.util;

import android.view.View;

public class ViewOffsetHelper {
  private int mWidth;
  private int mHeight;

  public int mOriginalXCoordinateInScreen;
  public int mOriginalYCoordinateInScreen;
  public View mView;

  public ViewOffsetHelper(View view, int width, int height) {
    mView = view;
    mWidth = width;
    mHeight = height;
    int[] viewLocation = ViewBounds.getViewBounds(mView);
    mOriginalXCoordinateInScreen = viewLocation[0];
    mOriginalYCoordinateInScreen = viewLocation[1];
  }

}
