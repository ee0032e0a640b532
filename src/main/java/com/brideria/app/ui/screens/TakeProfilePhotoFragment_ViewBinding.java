/*
 * Binds TakeProfilePhotoFragment's annotated view fields and click handlers to a laid-out view
 * tree and undoes that binding on unbind. The constructor looks up each id in the source view,
 * casts it to the field's type and assigns it to the target. The four clickable views also get a
 * debouncing listener that forwards to the matching handler. Those four views are kept in private
 * fields so unbind can detach their listeners. unbind may run only once; a second call throws.
 */
package com.brideria.app.ui.screens;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brideria.app.R;
import com.brideria.app.ui.views.FullScreenCircularMask;
import com.brideria.app.ui.views.GLCameraTextureView;
import com.brideria.app.ui.views.ShroomButton;

public class TakeProfilePhotoFragment_ViewBinding<T extends TakeProfilePhotoFragment> implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which marks the binding as cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the listeners; in order these hold the close, capture, retake
   * and use views.
   */
  private View view2131689734;

  private View view2131689735;

  private View view2131689736;

  private View view2131689737;

  @UiThread
  public TakeProfilePhotoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws with a message naming the field and method when the id is absent, so a layout missing
    // a required view fails at bind time, not as a later null.
    view = Utils.findRequiredView(source, R.id.cpf_imageview_close_btn, "field 'mCloseBtn' and method 'onCloseCapture'");
    target.mCloseBtn = Utils.castView(view, R.id.cpf_imageview_close_btn, "field 'mCloseBtn'", ImageView.class);
    view2131689734 = view;
    // The debouncing listener ignores further clicks until its re-enable runs on the main thread,
    // so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseCapture();
      }
    });
    view = Utils.findRequiredView(source, R.id.cpf_floatingactionbutton_capture_profile_pic, "field 'mCaptureProfilePicBtn' and method 'onCaptureProfilePic'");
    target.mCaptureProfilePicBtn = Utils.castView(view, R.id.cpf_floatingactionbutton_capture_profile_pic, "field 'mCaptureProfilePicBtn'", FloatingActionButton.class);
    view2131689735 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCaptureProfilePic();
      }
    });
    // These three views have no click handler, so they are looked up and cast in one step and not
    // kept for unbind.
    target.mProfilePicRoundedImage = Utils.findRequiredViewAsType(source, R.id.cpf_roundedimageview_profile_pic, "field 'mProfilePicRoundedImage'", RoundedImageView.class);
    target.mGLCameraTextureView = Utils.findRequiredViewAsType(source, R.id.cpf_gltextureview_camera_view, "field 'mGLCameraTextureView'", GLCameraTextureView.class);
    target.mFullScreenCircularMask = Utils.findRequiredViewAsType(source, R.id.cpf_circularmask_circular_mask, "field 'mFullScreenCircularMask'", FullScreenCircularMask.class);
    view = Utils.findRequiredView(source, R.id.cpf_shroombutton_retake_photo_btn, "field 'mRetakePhotoBtn' and method 'onRetakePhoto'");
    target.mRetakePhotoBtn = Utils.castView(view, R.id.cpf_shroombutton_retake_photo_btn, "field 'mRetakePhotoBtn'", ShroomButton.class);
    view2131689736 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetakePhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.cpf_shroombutton_use_this_photo_btn, "field 'mUseThisPhotoBtn' and method 'onUseThisPhoto'");
    target.mUseThisPhotoBtn = Utils.castView(view, R.id.cpf_shroombutton_use_this_photo_btn, "field 'mUseThisPhotoBtn'", ShroomButton.class);
    view2131689737 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUseThisPhoto();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCloseBtn = null;
    target.mCaptureProfilePicBtn = null;
    target.mProfilePicRoundedImage = null;
    target.mGLCameraTextureView = null;
    target.mFullScreenCircularMask = null;
    target.mRetakePhotoBtn = null;
    target.mUseThisPhotoBtn = null;

    // Removing the listeners stops the views from still calling into a fragment whose bindings are
    // cleared.
    view2131689734.setOnClickListener(null);
    view2131689734 = null;
    view2131689735.setOnClickListener(null);
    view2131689735 = null;
    view2131689736.setOnClickListener(null);
    view2131689736 = null;
    view2131689737.setOnClickListener(null);
    view2131689737 = null;

    // Done last, after all clearing, so the null check above only trips on a repeated call.
    this.target = null;
  }
}
