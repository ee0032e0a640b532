/*
 * Connects a LiveViewHolder to its three row views and clears them again. The constructor looks
 * each view up by id and fails if one is missing or of another type; unbind nulls the fields.
 */
package com.brideria.app.ui.viewholder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brideria.app.R;
import com.brideria.app.ui.views.ShroomTextView;

public class LiveViewHolder_ViewBinding<T extends LiveViewHolder> implements Unbinder {
  protected T target;

  public LiveViewHolder_ViewBinding(T target, View source) {
    // The target is kept so that unbind can reach the same holder.
    this.target = target;

    target.mUserThumbnail = Utils.findRequiredViewAsType(source, R.id.userThumbnail, "field 'mUserThumbnail'", RoundedImageView.class);
    target.mOwnerThumbnail = Utils.findRequiredViewAsType(source, R.id.ownerThumbnail, "field 'mOwnerThumbnail'", RoundedImageView.class);
    target.mUserDesc = Utils.findRequiredViewAsType(source, R.id.userDesc, "field 'mUserDesc'", ShroomTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mUserThumbnail = null;
    target.mOwnerThumbnail = null;
    target.mUserDesc = null;

    this.target = null;
  }
}
