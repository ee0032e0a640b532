/*
 * Fills the thumbnail, initials, name and action-button fields of a user-list row holder from its
 * item view, and clears them again on unbind.
 */
package com.brideria.app.ui.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brideria.app.R;
import com.brideria.app.ui.views.ShroomCheckableButton;
import com.brideria.app.ui.views.ShroomTextView;

public class BaseUserListAdapter$UserViewHolder_ViewBinding<T extends BaseUserListAdapter.UserViewHolder> implements Unbinder {
  protected T target;

  public BaseUserListAdapter$UserViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mUserThumbnail = Utils.findRequiredViewAsType(source, R.id.user_thumbnail, "field 'mUserThumbnail'", RoundedImageView.class);
    target.mUserThumbnailInitials = Utils.findRequiredViewAsType(source, R.id.user_thumbnail_initials, "field 'mUserThumbnailInitials'", ShroomTextView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", ShroomTextView.class);
    // The action button is bound to the user_moderator_ban id, so every layout used with this
    // holder needs a checkable button with that id.
    target.mUserActionBtn = Utils.findRequiredViewAsType(source, R.id.user_moderator_ban, "field 'mUserActionBtn'", ShroomCheckableButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbind nulls the target at its end, so a second call finds it null here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mUserThumbnail = null;
    target.mUserThumbnailInitials = null;
    target.mUserName = null;
    target.mUserActionBtn = null;

    this.target = null;
  }
}
