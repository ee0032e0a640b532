/*
 * Binds the title, list and card views of a FollowersFragment and routes back-icon taps to
 * onBackIconClicked, through a click listener that suppresses rapid repeats. unbind clears the
 * fields, detaches that listener and then drops the target.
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

public class FollowersFragment_ViewBinding<T extends FollowersFragment> implements Unbinder {
  protected T target;

  /**
   * The back icon has no field on the fragment; this reference exists only so unbind can remove
   * its click listener.
   */
  private View backIconView;

  public FollowersFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", ShroomTextView.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", RecyclerView.class);
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'mCardView'", CardView.class);
    View view = Utils.findRequiredView(source, R.id.back_icon, "method 'onBackIconClicked'");
    backIconView = view;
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
    // A second unbind throws here instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mList = null;
    target.mCardView = null;

    backIconView.setOnClickListener(null);
    backIconView = null;

    this.target = null;
  }
}
