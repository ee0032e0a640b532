/*
 * Wires the views of a FocusUserFragment into its fields through Butter Knife and connects the add
 * button to two fragment handlers. The constructor looks up each required view in the source
 * layout, failing with the quoted description if an id is missing or of the wrong type. unbind
 * reverses this by nulling the fields, detaching the add button's listeners and dropping the
 * target, so it can run only once per binding.
 */
package com.brideria.app.ui.screens;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brideria.app.R;
import com.brideria.app.ui.views.GLFrameLayout;
import com.brideria.app.ui.views.ShroomCheckableButton;
import com.brideria.app.ui.views.ShroomTextView;
import com.tuyenmonkey.mkloader.MKLoader;

public class FocusUserFragment_ViewBinding<T extends FocusUserFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach both listeners set on the add button, after the fragment's own
   * field for it has already been cleared.
   */
  private View addBtnView;

  public FocusUserFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mThumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'mThumbnail'", ImageView.class);
    target.mThumbnailOverlay = Utils.findRequiredView(source, R.id.focused_user_overlay, "field 'mThumbnailOverlay'");
    target.mFocusedUserVideo = Utils.findRequiredViewAsType(source, R.id.focused_user_video, "field 'mFocusedUserVideo'", GLFrameLayout.class);
    target.mFocusedUserName = Utils.findRequiredViewAsType(source, R.id.focused_user_name, "field 'mFocusedUserName'", ShroomTextView.class);
    // One lookup serves the field and both handlers, which is why the description names all three.
    View view = Utils.findRequiredView(source, R.id.focused_user_add_btn, "field 'mFocusedUserAddBtn', method 'onAddBtnCheckedChange', and method 'onAddBtnClicked'");
    target.mFocusedUserAddBtn = Utils.castView(view, R.id.focused_user_add_btn, "field 'mFocusedUserAddBtn'", ShroomCheckableButton.class);
    addBtnView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onAddBtnCheckedChange();
      }
    });
    // The button has both a checked-change listener and a debounced click listener, so one tap can
    // reach both onAddBtnCheckedChange and onAddBtnClicked. Debouncing drops rapid repeat clicks
    // but not checked changes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddBtnClicked();
      }
    });
    target.mFocusedMoreBtn = Utils.findRequiredViewAsType(source, R.id.focused_user_more_menu, "field 'mFocusedMoreBtn'", ImageView.class);
    target.mMKLoader = Utils.findRequiredViewAsType(source, R.id.focused_user_loading, "field 'mMKLoader'", MKLoader.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws rather than touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mThumbnail = null;
    target.mThumbnailOverlay = null;
    target.mFocusedUserVideo = null;
    target.mFocusedUserName = null;
    target.mFocusedUserAddBtn = null;
    target.mFocusedMoreBtn = null;
    target.mMKLoader = null;

    ((CompoundButton) addBtnView).setOnCheckedChangeListener(null);

    addBtnView.setOnClickListener(null);
    addBtnView = null;

    this.target = null;
  }
}
