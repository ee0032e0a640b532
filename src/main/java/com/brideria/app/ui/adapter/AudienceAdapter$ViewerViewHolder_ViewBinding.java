/*
 * Fills the four view fields of an audience cell holder from its item view, then clears them again
 * on unbind.
 */
package com.brideria.app.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brideria.app.R;
import com.tuyenmonkey.mkloader.MKLoader;

public class AudienceAdapter$ViewerViewHolder_ViewBinding<T extends AudienceAdapter.ViewerViewHolder> implements Unbinder {
  protected T target;

  public AudienceAdapter$ViewerViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing from the layout, so
    // the layout and the holder must agree on these ids.
    target.mAudienceLayout = Utils.findRequiredViewAsType(source, R.id.audience_layout, "field 'mAudienceLayout'", FrameLayout.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", RoundedImageView.class);
    target.mThumbnailOverlay = Utils.findRequiredView(source, R.id.thumbnail_overlay, "field 'mThumbnailOverlay'");
    target.mLoader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'mLoader'", MKLoader.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so a second call lands here and throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAudienceLayout = null;
    target.mImageView = null;
    target.mThumbnailOverlay = null;
    target.mLoader = null;

    this.target = null;
  }
}
