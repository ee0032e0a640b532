/*
 * Looks up the four views the fragment needs from the inflated layout, failing if an id is missing
 * or a view has the wrong type. It also wires the thumbnail's click to onThumbClicked through a
 * debouncing listener. unbind() clears the fields and the click listener and works only once; a
 * second call throws IllegalStateException.
 */
package com.brideria.app.ui.screens;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brideria.app.R;
import com.brideria.app.ui.views.ShroomTextView;

public class SettingsFragment_ViewBinding<T extends SettingsFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener after the target's field has been cleared.
   */
  private View mUserThumbView;

  public SettingsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mSettingsOptionList = Utils.findRequiredViewAsType(source, R.id.settings_option_list, "field 'mSettingsOptionList'", RecyclerView.class);
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'mCardView'", CardView.class);
    // One lookup serves both the field and the click handler, so the error message names both.
    view = Utils.findRequiredView(source, R.id.user_thumb, "field 'mUserThumb' and method 'onThumbClicked'");
    target.mUserThumb = Utils.castView(view, R.id.user_thumb, "field 'mUserThumb'", RoundedImageView.class);
    mUserThumbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThumbClicked();
      }
    });
    target.mUserHandle = Utils.findRequiredViewAsType(source, R.id.user_handle, "field 'mUserHandle'", ShroomTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSettingsOptionList = null;
    target.mCardView = null;
    target.mUserThumb = null;
    target.mUserHandle = null;

    mUserThumbView.setOnClickListener(null);
    mUserThumbView = null;

    this.target = null;
  }
}
