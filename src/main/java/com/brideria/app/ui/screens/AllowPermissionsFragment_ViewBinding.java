/*
 * ButterKnife binder that wires AllowPermissionsFragment's three buttons to its fields and
 * handlers, and undoes this in unbind. The constructor looks up each view by id in the inflated
 * layout, casts it, stores it on the fragment and attaches listeners. The camera and microphone
 * buttons get both a checked-change listener and a click listener; the continue button gets only a
 * click listener. Private copies of the views let unbind remove the listeners after the fragment's
 * fields have been cleared.
 */
package com.brideria.app.ui.screens;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brideria.app.R;
import com.brideria.app.ui.views.ShroomButton;
import com.brideria.app.ui.views.ShroomCheckableButton;

public class AllowPermissionsFragment_ViewBinding<T extends AllowPermissionsFragment> implements Unbinder {
  protected T target;

  private View cameraPermissionBtnView;
  private View microphonePermissionBtnView;
  private View continuePermissionsBtnView;

  public AllowPermissionsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout, and the description string
    // names the field and methods in that error.
    view = Utils.findRequiredView(source, R.id.allow_camera_permission_btn, "field 'mAllowCameraPermissionBtn', method 'onAllowCameraPermissionBtnChecked', and method 'onAllowCameraPermissionBtnClicked'");
    // castView checks that the view is a ShroomCheckableButton and fails with the same kind of
    // descriptive error if it is not.
    target.mAllowCameraPermissionBtn = Utils.castView(view, R.id.allow_camera_permission_btn, "field 'mAllowCameraPermissionBtn'", ShroomCheckableButton.class);
    cameraPermissionBtnView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          CompoundButton view,
          boolean checked
        ) {
          // The new checked value is not passed on; the fragment's handler reads isChecked itself.
          target.onAllowCameraPermissionBtnChecked();
        }
      });
    // DebouncingOnClickListener ignores repeated clicks in quick succession, so rapid taps do not
    // send several permission requests.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View view
        ) {
          target.onAllowCameraPermissionBtnClicked();
        }
      });
    view = Utils.findRequiredView(source, R.id.allow_microphone_permission_btn, "field 'mAllowMicrophonePermissionBtn', method 'onAllowMicrophonePermissionBtnChecked', and method 'onAllowMicrophonePermissionBtnClicked'");
    target.mAllowMicrophonePermissionBtn = Utils.castView(view, R.id.allow_microphone_permission_btn, "field 'mAllowMicrophonePermissionBtn'", ShroomCheckableButton.class);
    microphonePermissionBtnView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          CompoundButton view,
          boolean checked
        ) {
          target.onAllowMicrophonePermissionBtnChecked();
        }
      });
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View view
        ) {
          target.onAllowMicrophonePermissionBtnClicked();
        }
      });
    view = Utils.findRequiredView(source, R.id.allow_permissions_continue_btn, "field 'mAllowPermissionsContinueBn' and method 'onContinueBtn'");
    target.mAllowPermissionsContinueBn = Utils.castView(view, R.id.allow_permissions_continue_btn, "field 'mAllowPermissionsContinueBn'", ShroomButton.class);
    continuePermissionsBtnView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View view
        ) {
          target.onContinueBtn();
        }
      });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fragment's fields is what makes its onStart null check skip the refresh after
    // the view is destroyed.
    target.mAllowCameraPermissionBtn = null;
    target.mAllowMicrophonePermissionBtn = null;
    target.mAllowPermissionsContinueBn = null;

    ((CompoundButton) cameraPermissionBtnView).setOnCheckedChangeListener(null);
    cameraPermissionBtnView.setOnClickListener(null);
    cameraPermissionBtnView = null;
    ((CompoundButton) microphonePermissionBtnView).setOnCheckedChangeListener(null);
    microphonePermissionBtnView.setOnClickListener(null);
    microphonePermissionBtnView = null;
    // The continue button has no checked-change listener, so only its click listener is removed.
    continuePermissionsBtnView.setOnClickListener(null);
    continuePermissionsBtnView = null;

    this.target = null;
  }
}
