/*
 * Connects a ViewersFragment to the views of its inflated layout and later disconnects it. The
 * constructor looks up ten views by resource id in the given source view and writes each one into
 * a field of the fragment. unbind sets the same ten fields back to null and drops the reference to
 * the fragment, so one binding object can be unbound only once.
 */
package com.brideria.app.ui.screens;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brideria.app.R;
import com.brideria.app.ui.views.ShroomEditText;
import com.brideria.app.ui.views.VideoPlayerViewMask;
import com.brideria.app.ui.views.recyclerview.ScaleScrollRecyclerView;

import io.codetail.widget.RevealFrameLayout;

public class ViewersFragment_ViewBinding<T extends ViewersFragment> implements Unbinder {
  protected T target;

  /**
   * Each lookup goes through ButterKnife's Utils.findRequiredViewAsType, which throws an exception
   * naming the field when the id is absent from source or the view has a different class. The
   * layout must therefore contain all ten ids with matching view types.
   */
  public ViewersFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mViewersList = Utils.findRequiredViewAsType(source, R.id.viewersList, "field 'mViewersList'", ScaleScrollRecyclerView.class);
    target.mAddUser = Utils.findRequiredViewAsType(source, R.id.addUser, "field 'mAddUser'", FloatingActionButton.class);
    target.mGiftBtn = Utils.findRequiredViewAsType(source, R.id.giftBtn, "field 'mGiftBtn'", FloatingActionButton.class);
    target.mChatBtn = Utils.findRequiredViewAsType(source, R.id.chatBtn, "field 'mChatBtn'", FloatingActionButton.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'mRootLayout'", RelativeLayout.class);
    target.mPlaceHolderLayout = Utils.findRequiredViewAsType(source, R.id.placeHolderLayout, "field 'mPlaceHolderLayout'", FrameLayout.class);
    target.mVideoPlayerViewMask = Utils.findRequiredViewAsType(source, R.id.video_player_view_mask, "field 'mVideoPlayerViewMask'", VideoPlayerViewMask.class);
    target.mRevealFrameLayout = Utils.findRequiredViewAsType(source, R.id.revealFrameLayout, "field 'mRevealFrameLayout'", RevealFrameLayout.class);
    target.mChatEditText = Utils.findRequiredViewAsType(source, R.id.chatEditText, "field 'mChatEditText'", ShroomEditText.class);
    target.mChatEditTextLayout = Utils.findRequiredViewAsType(source, R.id.chatEditTextLayout, "field 'mChatEditTextLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already cleared and throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewersList = null;
    target.mAddUser = null;
    target.mGiftBtn = null;
    target.mChatBtn = null;
    target.mRootLayout = null;
    target.mPlaceHolderLayout = null;
    target.mVideoPlayerViewMask = null;
    target.mRevealFrameLayout = null;
    target.mChatEditText = null;
    target.mChatEditTextLayout = null;

    this.target = null;
  }
}
