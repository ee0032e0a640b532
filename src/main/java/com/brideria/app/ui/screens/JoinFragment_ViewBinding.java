/*
 * Binds JoinFragment's button and terms text view from the inflated layout and clears them on
 * unbind. The constructor throws, naming the field, if either id is missing or has the wrong view
 * type.
 */
package com.brideria.app.ui.screens;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brideria.app.R;
import com.brideria.app.ui.views.PhoneAuthButton;
import com.brideria.app.ui.views.ShroomTextView;

public class JoinFragment_ViewBinding<T extends JoinFragment> implements Unbinder {
  protected T target;

  public JoinFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mJoinMushroomBtn = Utils.findRequiredViewAsType(source, R.id.join_mushroom_btn, "field 'mJoinMushroomBtn'", PhoneAuthButton.class);
    target.mJoinMushroomTermsOfUse = Utils.findRequiredViewAsType(source, R.id.join_mushroom_terms_of_use, "field 'mJoinMushroomTermsOfUse'", ShroomTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because target is cleared last, a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mJoinMushroomBtn = null;
    target.mJoinMushroomTermsOfUse = null;

    this.target = null;
  }
}
