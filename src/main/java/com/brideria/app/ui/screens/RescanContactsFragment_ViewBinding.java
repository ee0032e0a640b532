/*
 * Connects the five buttons of the rescan layout to RescanContactsFragment's @OnClick methods and
 * later disconnects them. The constructor looks up each required view by id; a missing view fails
 * with the description string that names the method. It keeps each view in a field and installs a
 * debouncing listener that forwards the click to target. unbind clears every listener and
 * reference once, and calling it again throws IllegalStateException.
 */
package com.brideria.app.ui.screens;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brideria.app.R;

public class RescanContactsFragment_ViewBinding<T extends RescanContactsFragment> implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * The five view fields exist only so unbind can remove their listeners; the fragment itself
   * receives no view references.
   */
  private View view2131689710;

  private View view2131689711;

  private View view2131689712;

  private View view2131689713;

  private View view2131689714;

  public RescanContactsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.sms_messaging, "method 'onSmsMessagingInviteClicked'");
    view2131689710 = view;
    // The debouncing listener ignores further clicks until the next frame, so a quick double tap
    // calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSmsMessagingInviteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.facebook_messager, "method 'onFacebookMessagerInviteClicked'");
    view2131689711 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookMessagerInviteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.whatsapp, "method 'onWhatsAppInviteClicked'");
    view2131689712 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWhatsAppInviteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_messengers, "method 'onMoreMessengerInviteClicked'");
    view2131689713 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreMessengerInviteClicked();
      }
    });
    // A double tap here therefore starts one contacts scan, not two.
    view = Utils.findRequiredView(source, R.id.button_lets_find_friends, "method 'onLetsFindFriendsClicked'");
    view2131689714 = view;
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
    // Guards against a second unbind, since the view fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    view2131689710.setOnClickListener(null);
    view2131689710 = null;
    view2131689711.setOnClickListener(null);
    view2131689711 = null;
    view2131689712.setOnClickListener(null);
    view2131689712 = null;
    view2131689713.setOnClickListener(null);
    view2131689713 = null;
    view2131689714.setOnClickListener(null);
    view2131689714 = null;

    // target is cleared last, so the guard above only trips after a complete unbind.
    this.target = null;
  }
}
