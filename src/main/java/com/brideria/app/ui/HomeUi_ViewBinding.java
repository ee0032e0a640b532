/*
 * On construction, fills the target's root FrameLayout field from the source view passed in.
 * unbind clears it again.
 */
package com.brideria.app.ui;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brideria.app.R;

/**
 * Binds the home activity's root layout, looked up in the activity's decor view.
 * findRequiredViewAsType throws if it is missing or has another type.
 */
public class HomeUi_ViewBinding<T extends HomeUi> implements Unbinder {
  protected T target;

  public HomeUi_ViewBinding(T target, View source) {
    this.target = target;

    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the field and then the target means this binding no longer holds the view or the
    // activity.
    target.mRootLayout = null;

    this.target = null;
  }
}
