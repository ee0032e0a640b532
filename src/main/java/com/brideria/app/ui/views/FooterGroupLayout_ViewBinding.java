/*
 * Binds eight child views of a FooterGroupLayout to its fields by id and clears them again. The
 * constructor looks up each id inside source, casting five to their declared types and leaving
 * three as plain View. unbind nulls the same eight fields and drops the target, so it can run only
 * once per binding.
 */
package com.brideria.app.ui.views;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brideria.app.R;

public class FooterGroupLayout_ViewBinding<T extends FooterGroupLayout> implements Unbinder {
  protected T target;

  public FooterGroupLayout_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from source, and the quoted field name is
    // what the failure message reports.
    target.mGroupList = Utils.findRequiredViewAsType(source, R.id.group_list, "field 'mGroupList'", RecyclerView.class);
    target.mChatEditText = Utils.findRequiredViewAsType(source, R.id.chat_edit_text, "field 'mChatEditText'", ShroomEditText.class);
    target.mChatActionBtn = Utils.findRequiredViewAsType(source, R.id.chat_action_btn, "field 'mChatActionBtn'", FloatingActionButton.class);
    target.mFooterBar = Utils.findRequiredViewAsType(source, R.id.footer_bar, "field 'mFooterBar'", RelativeLayout.class);
    target.mFooterBarParent = Utils.findRequiredViewAsType(source, R.id.footer_bar_parent, "field 'mFooterBarParent'", FrameLayout.class);
    target.mFooterBarTopShadow = Utils.findRequiredView(source, R.id.footer_bar_top_shadow, "field 'mFooterBarTopShadow'");
    target.mFooterBarBackground = Utils.findRequiredView(source, R.id.footer_bar_background, "field 'mFooterBarBackground'");
    target.mChatFocusHideKeyboard = Utils.findRequiredView(source, R.id.chat_focus_hide_keyboad, "field 'mChatFocusHideKeyboard'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGroupList = null;
    target.mChatEditText = null;
    target.mChatActionBtn = null;
    target.mFooterBar = null;
    target.mFooterBarParent = null;
    target.mFooterBarTopShadow = null;
    target.mFooterBarBackground = null;
    target.mChatFocusHideKeyboard = null;

    this.target = null;
  }
}
