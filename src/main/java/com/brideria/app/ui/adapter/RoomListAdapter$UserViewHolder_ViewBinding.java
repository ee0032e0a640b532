/*
 * Binds and clears the two views of a RoomListAdapter.UserViewHolder. The constructor stores the
 * thumbnail and name views in mUserThumbnail and mUserName. unbind nulls both fields and the
 * holder reference, after which the binding cannot be used again.
 */
package com.brideria.app.ui.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brideria.app.R;
import com.brideria.app.ui.views.ShroomTextView;

public class RoomListAdapter$UserViewHolder_ViewBinding<T extends RoomListAdapter.UserViewHolder> implements Unbinder {
  protected T target;

  public RoomListAdapter$UserViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Both lookups require the view with that id to exist and to have the stated type.
    target.mUserThumbnail = Utils.findRequiredViewAsType(source, R.id.user_thumbnail, "field 'mUserThumbnail'", RoundedImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", ShroomTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mUserThumbnail = null;
    target.mUserName = null;

    this.target = null;
  }
}
