/*
 * Binds a PasscardFragment to its pass card view and continue button, and routes clicks on the
 * button to onContinueClicked. The constructor looks up both views and fails if either is missing
 * or of the wrong type. unbind clears the fields, removes the click listener and drops the
 * fragment, so it cannot run twice.
 */
package com.brideria.app.ui.screens;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brideria.app.R;
import com.brideria.app.ui.views.PassCardView;
import com.brideria.app.ui.views.ShroomButton;

public class PasscardFragment_ViewBinding<T extends PasscardFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the click listener from the button.
   */
  private View continueBtnView;

  public PasscardFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mPassCardView = Utils.findRequiredViewAsType(source, R.id.pass_card_view, "field 'mPassCardView'", PassCardView.class);
    View view = Utils.findRequiredView(source, R.id.continue_btn, "field 'mContinueBtn' and method 'onContinueClicked'");
    target.mContinueBtn = Utils.castView(view, R.id.continue_btn, "field 'mContinueBtn'", ShroomButton.class);
    continueBtnView = view;
    // The debouncing listener filters rapid repeated taps before calling the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPassCardView = null;
    target.mContinueBtn = null;

    // Removing the listener stops the button from holding on to the fragment after unbind.
    continueBtnView.setOnClickListener(null);
    continueBtnView = null;

    this.target = null;
  }
}
