/*
 * Static helpers that install or strip an oval outline provider on any number of views, acting
 * only when ApiUtils.hasLollipop() returns true.
 */
package com.brideria.app.ui.util;

import android.view.View;

import com.brideria.app.util.ApiUtils;

public class OvalOutlineProvider {
  public static void setOvalOutlineProvider(View... views) {
    if (ApiUtils.hasLollipop()) {
      for (View view : views) {
        view.setOutlineProvider(OvalOutlineProviderIMPL.OVAL);
      }
    }
  }

  public static void removeOvalOutline(View... views) {
    // A null array is skipped; for each view, clipping is switched off first and then the provider
    // is dropped.
    if (views != null && ApiUtils.hasLollipop()) {
      for (int i = 0; i < views.length; i++) {
        views[i].setClipToOutline(false);
        views[i].setOutlineProvider(null);
      }
    }
  }
}
