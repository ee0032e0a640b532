/*
 * Connects a NewRoomFragment to eight views from its inflated layout, and later disconnects them.
 * The constructor looks up each view by id under the given root, checks its type and stores it on
 * the fragment. unbind sets those same fields back to null and drops the fragment reference, so
 * the binding can be cleared only once.
 */
package com.brideria.app.ui.screens;

import android.support.percent.PercentFrameLayout;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brideria.app.R;
import com.brideria.app.ui.views.BroadcastLayout;
import com.brideria.app.ui.views.FooterGroupLayout;
import com.brideria.app.ui.views.ShroomTextView;
import com.brideria.app.ui.views.VideoChatMessage;
import com.brideria.app.ui.views.recyclerview.AudienceRecyclerView;

public class NewRoomFragment_ViewBinding<T extends NewRoomFragment> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType throws if an id is absent from source or the view is not of the named
   * class, and the quoted text names the field in that error. Binding therefore fails outright
   * before the fragment can touch a missing view.
   */
  public NewRoomFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mBroadcastLayout = Utils.findRequiredViewAsType(source, R.id.broadcast_layout, "field 'mBroadcastLayout'", BroadcastLayout.class);
    target.mFooterGroupLayout = Utils.findRequiredViewAsType(source, R.id.footer_group, "field 'mFooterGroupLayout'", FooterGroupLayout.class);
    target.mAudienceRecyclerView = Utils.findRequiredViewAsType(source, R.id.audience_recycler_view, "field 'mAudienceRecyclerView'", AudienceRecyclerView.class);
    target.mRoomLayout = Utils.findRequiredViewAsType(source, R.id.room_layout, "field 'mRoomLayout'", FrameLayout.class);
    target.mVideoChatMessage = Utils.findRequiredViewAsType(source, R.id.video_chat_message, "field 'mVideoChatMessage'", VideoChatMessage.class);
    target.mDragEducationLayout = Utils.findRequiredViewAsType(source, R.id.drag_education_layout, "field 'mDragEducationLayout'", PercentFrameLayout.class);
    target.mDragEducationTextView = Utils.findRequiredViewAsType(source, R.id.drag_education_text, "field 'mDragEducationTextView'", ShroomTextView.class);
    target.mDragThumbnail = Utils.findRequiredViewAsType(source, R.id.drag_thumbnail, "field 'mDragThumbnail'", RoundedImageView.class);
  }

  @Override
  public void unbind() {
    // Copies target into a local so the fragment's fields can still be cleared after the reference
    // check.
    T target = this.target;
    // A second unbind finds target null and throws, rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBroadcastLayout = null;
    target.mFooterGroupLayout = null;
    target.mAudienceRecyclerView = null;
    target.mRoomLayout = null;
    target.mVideoChatMessage = null;
    target.mDragEducationLayout = null;
    target.mDragEducationTextView = null;
    target.mDragThumbnail = null;

    // Dropping the reference is what makes a later unbind call fail the check above.
    this.target = null;
  }
}
