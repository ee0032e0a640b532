/*
 * Looks up the fragment's find-friends button in the given view, stores it in mLetsFindFriendsBtn
 * and sends its clicks to onLetsFindFriendsClicked; unbind clears the field, the listener and the
 * target.
 */
package com.brideria.app.ui.screens;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brideria.app.R;
import com.brideria.app.ui.views.ShroomButton;

public class FindFriendsFragment_ViewBinding<T extends FindFriendsFragment> implements Unbinder {
  protected T target;

  private View view2131689684;

  public FindFriendsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.lets_find_friends_btn, "field 'mLetsFindFriendsBtn' and method 'onLetsFindFriendsClicked'");
    target.mLetsFindFriendsBtn = Utils.castView(view, R.id.lets_find_friends_btn, "field 'mLetsFindFriendsBtn'", ShroomButton.class);
    view2131689684 = view;
    // Butter Knife's debouncing listener drops clicks that arrive before it re-enables itself on
    // the main thread, so a double tap triggers one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLetsFindFriendsClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLetsFindFriendsBtn = null;

    view2131689684.setOnClickListener(null);
    view2131689684 = null;

    this.target = null;
  }
}
