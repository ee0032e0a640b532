package com.brideria.app.ui.util;

import android.view.View;

/**
 * Attaches itself to a view as its tag and keeps a record
 * of the original x and y screen coordinates of the view.
 */
public class ViewPropertiesModifier {
  private View mView;
  private Object mTag;
  private ViewOffsetHelper mViewOffsetHelper;

  public ViewPropertiesModifier(View view){
    mView = view;
    // Overwrites any existing tag, so code reading this view's tag gets this object instead.
    mView.setTag(this);
    mViewOffsetHelper =
        new ViewOffsetHelper(mView, mView.getMeasuredWidth(), mView.getMeasuredHeight());
  }


  /**
   * Keeps the caller's tag here, because the view's own tag slot holds this object.
   */
  public void setTag(Object object){
    mTag = object;
  }

}
