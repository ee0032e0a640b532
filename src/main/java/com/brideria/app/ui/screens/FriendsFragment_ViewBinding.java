/*
 * Binds the quick-add list, the two navigation rows, the share button and the card of a
 * FriendsFragment. Taps on the my-friends, added-me and add-from-contacts rows are routed to their
 * handlers through click listeners that suppress rapid repeats. Each lookup fails with its quoted
 * description when the id is missing or of the wrong type. unbind clears the fields, detaches all
 * three click listeners and drops the target, so a second unbind throws.
 */
package com.brideria.app.ui.screens;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brideria.app.R;
import com.brideria.app.ui.views.ShroomButton;

public class FriendsFragment_ViewBinding<T extends FriendsFragment> implements Unbinder {
  protected T target;

  private View myFriendsLayoutView;

  private View addedMeLayoutView;

  /**
   * The contacts row has no field on the fragment, so this reference is the only way unbind can
   * reach it to remove its listener.
   */
  private View addFromContactsView;

  public FriendsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mQuickAddList = Utils.findRequiredViewAsType(source, R.id.quick_add_list, "field 'mQuickAddList'", RecyclerView.class);
    // This row is both a field and a click target, so one lookup is cast for the field and kept
    // for unbind.
    View view = Utils.findRequiredView(source, R.id.my_friends_layout, "field 'mMyFriendsLayout' and method 'onMyFriendsClicked'");
    target.mMyFriendsLayout = Utils.castView(view, R.id.my_friends_layout, "field 'mMyFriendsLayout'", RelativeLayout.class);
    myFriendsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyFriendsClicked();
      }
    });
    // The view local is reused for each clickable lookup, so each value is saved to its own field
    // before the next lookup.
    view = Utils.findRequiredView(source, R.id.added_me_layout, "field 'mAddedMeLayout' and method 'onAddedMeClicked'");
    target.mAddedMeLayout = Utils.castView(view, R.id.added_me_layout, "field 'mAddedMeLayout'", RelativeLayout.class);
    addedMeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddedMeClicked();
      }
    });
    target.mShareYourProfileBtn = Utils.findRequiredViewAsType(source, R.id.share_your_profile_btn, "field 'mShareYourProfileBtn'", ShroomButton.class);
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'mCardView'", CardView.class);
    view = Utils.findRequiredView(source, R.id.add_from_contacts_layout, "method 'onAddFromContactsClicked'");
    addFromContactsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddFromContactsClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mQuickAddList = null;
    target.mMyFriendsLayout = null;
    target.mAddedMeLayout = null;
    target.mShareYourProfileBtn = null;
    target.mCardView = null;

    myFriendsLayoutView.setOnClickListener(null);
    myFriendsLayoutView = null;
    addedMeLayoutView.setOnClickListener(null);
    addedMeLayoutView = null;
    addFromContactsView.setOnClickListener(null);
    addFromContactsView = null;

    this.target = null;
  }
}
