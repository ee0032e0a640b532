/*
 * ButterKnife binding for AddFromContactsFragment. The constructor looks up the title, list and
 * card view in the inflated layout and wires the back icon to onBackIconClicked; unbind reverses
 * all of it. The back-icon view is kept in a field so unbind can remove its listener.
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

public class AddFromContactsFragment_ViewBinding<T extends AddFromContactsFragment> implements Unbinder {
  protected T target;

  private View view2131689738;

  public AddFromContactsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has a different type.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", ShroomTextView.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", RecyclerView.class);
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'mCardView'", CardView.class);
    view = Utils.findRequiredView(source, R.id.back_icon, "method 'onBackIconClicked'");
    view2131689738 = view;
    // DebouncingOnClickListener ignores a second click arriving in quick succession, so rapid
    // repeat taps call onBackIconClicked once.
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
    // A second unbind throws, since target is set to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mList = null;
    target.mCardView = null;

    view2131689738.setOnClickListener(null);
    view2131689738 = null;

    this.target = null;
  }
}
