/*
 * Binds the title, list and card views of MyFriendsFragment and wires the back button to
 * onBackIconClicked; unbind undoes each step. A missing view or wrong view type makes the
 * constructor throw, with the field or method name in the message.
 */
package com.brideria.app.ui.screens;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brideria.app.R;
import com.brideria.app.ui.views.ShroomTextView;

public class MyFriendsFragment_ViewBinding<T extends MyFriendsFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener, since the fragment has no field for this
   * view.
   */
  private View backIconView;

  public MyFriendsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", ShroomTextView.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.my_friends_list, "field 'mList'", RecyclerView.class);
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'mCardView'", CardView.class);
    View view = Utils.findRequiredView(source, R.id.back_button, "method 'onBackIconClicked'");
    backIconView = view;
    // The debouncing listener ignores further clicks until the current one is handled, so a quick
    // double tap does not go back twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackIconClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mList = null;
    target.mCardView = null;

    // Removing the listener drops the view's path back to the fragment through the anonymous
    // listener.
    backIconView.setOnClickListener(null);
    backIconView = null;

    this.target = null;
  }
}
