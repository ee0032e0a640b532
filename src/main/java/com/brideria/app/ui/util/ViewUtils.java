/*
 * Static view helpers for removing a layout listener, for setting elevation together with a
 * matching oval outline, for applying a typeface chosen by a styled attribute, and for placing one
 * view at another's screen position with the same scale.
 */
package com.brideria.app.ui.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.brideria.app.util.ApiUtils;
import com.brideria.app.util.FontUtil;

public class ViewUtils {


  public static void removeGlobalLayoutListener(View view,
      ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener) {
    if (view != null) {
      view.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
    }
  }

  public static void setOvalElevation(View view, int elevation){
    if(ApiUtils.hasLollipop() && view != null) {
      // getElevation returns a float, so the int is widened for this comparison. An unchanged
      // value returns before the outline is touched.
      if(elevation == ViewCompat.getElevation(view)) {
        return;
      }
      if(elevation == 0){
        view.setClipToOutline(false);
        view.setOutlineProvider(null);
      }else if(!(view.getOutlineProvider() instanceof OvalOutlineProviderIMPL)){
        OvalOutlineProvider.setOvalOutlineProvider(view);
      }
      ViewCompat.setElevation(view, elevation);
    }
  }

  public static void initViewWithTypeFace(final TextView currentTextView, final Context context,
      TypedArray ta, int attribute, boolean isEditMode) {
    if(ta != null && ta.getString(attribute) != null) {
      // The attribute holds a number used as a font index. A non-numeric value throws
      // NumberFormatException.
      final int typeFaceStyleInt = Integer.parseInt(ta.getString(attribute));
      Typeface newType;
      if(isEditMode) {
        // In edit mode the font is loaded straight from the assets by its name, bypassing the
        // FontUtil instance.
        newType = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FontUtil.sTypeFaceNames[typeFaceStyleInt]);
      }else{
        newType = FontUtil.getInstance().getTypeFace(context, typeFaceStyleInt);
      }

      if(newType != null) {
        currentTextView.setTypeface(newType);
        currentTextView.setPaintFlags(currentTextView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
      }

    }
  }

  public static void copyAttributes(View view, View animatingView) {
    int[] viewBounds = ViewBounds.getViewBounds(view);
    // Translation is relative to the layout position, so the copy lines up only if animatingView
    // is laid out at the screen origin. A view at screen (120, 300) gives translations of 120 and
    // 300.
    ViewCompat.setTranslationX(animatingView, viewBounds[0]);
    ViewCompat.setTranslationY(animatingView, viewBounds[1]);
    ViewCompat.setScaleX(animatingView, view.getScaleX());
    ViewCompat.setScaleY(animatingView, view.getScaleY());
  }
}
