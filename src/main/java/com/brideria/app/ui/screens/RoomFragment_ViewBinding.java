/*
 * Binds RoomFragment's view fields and its close button to the inflated room layout. The
 * constructor assigns each field through a required lookup; typed fields are cast to the named
 * class, so a missing view or a wrong type in the layout fails at bind time with the field name in
 * the message. Only close_room gets a click listener, and it forwards to closeRoom. unbind nulls
 * every field and the listener, so the fragment keeps no references to a destroyed view.
 */
package com.brideria.app.ui.screens;

import android.support.design.widget.FloatingActionButton;
import android.support.percent.PercentFrameLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brideria.app.R;
import com.brideria.app.ui.views.GLFrameLayout;
import com.brideria.app.ui.views.ShroomEditText;
import com.brideria.app.ui.views.ShroomTextView;
import com.brideria.app.ui.views.VideoPlayerViewMask;

public class RoomFragment_ViewBinding<T extends RoomFragment> implements Unbinder {
  protected T target;

  private View view2131689717;

  public RoomFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // close_room is both a field and a click target, so it is looked up once here and cast
    // separately below; the description names both uses.
    view = Utils.findRequiredView(source, R.id.close_room, "field 'mCloseRoom' and method 'closeRoom'");
    target.mCloseRoom = Utils.castView(view, R.id.close_room, "field 'mCloseRoom'", ImageView.class);
    // Kept only so unbind can remove the click listener.
    view2131689717 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeRoom();
      }
    });
    // The lookup and the cast happen in one call; the fields bound with plain findRequiredView,
    // such as mDropUserFromGroupView, stay typed as View and skip the cast.
    target.mAudienceList = Utils.findRequiredViewAsType(source, R.id.audience_list, "field 'mAudienceList'", RecyclerView.class);
    target.mGroupList = Utils.findRequiredViewAsType(source, R.id.group_list, "field 'mGroupList'", RecyclerView.class);
    target.mBroadcastList = Utils.findRequiredViewAsType(source, R.id.broadcast_list, "field 'mBroadcastList'", RecyclerView.class);
    target.mDropUserFromGroupLayout = Utils.findRequiredViewAsType(source, R.id.drop_user_from_group_layout, "field 'mDropUserFromGroupLayout'", FrameLayout.class);
    target.mDropUserFromGroupView = Utils.findRequiredView(source, R.id.drop_user_from_group_view, "field 'mDropUserFromGroupView'");
    target.mHoldAndDragTextureLayout = Utils.findRequiredViewAsType(source, R.id.hold_and_drag_texture_layout, "field 'mHoldAndDragTextureLayout'", GLFrameLayout.class);
    target.mChatBox = Utils.findRequiredViewAsType(source, R.id.chat_box, "field 'mChatBox'", ShroomEditText.class);
    target.mCancelChatFocus = Utils.findRequiredViewAsType(source, R.id.cancel_chat_focus, "field 'mCancelChatFocus'", FloatingActionButton.class);
    target.mFooterLayout = Utils.findRequiredViewAsType(source, R.id.footer, "field 'mFooterLayout'", FrameLayout.class);
    target.mFooterBar = Utils.findRequiredViewAsType(source, R.id.footer_bar, "field 'mFooterBar'", RelativeLayout.class);
    target.mFooterBarParent = Utils.findRequiredViewAsType(source, R.id.footer_bar_parent, "field 'mFooterBarParent'", FrameLayout.class);
    target.mFooterGroupShadow = Utils.findRequiredView(source, R.id.footer_group_shadow, "field 'mFooterGroupShadow'");
    target.mFooterGroupBackground = Utils.findRequiredView(source, R.id.footer_group_background, "field 'mFooterGroupBackground'");
    target.mChatFocusHideKeyboad = Utils.findRequiredView(source, R.id.chat_focus_hide_keyboard, "field 'mChatFocusHideKeyboad'");
    target.mChatVideoMessage = Utils.findRequiredViewAsType(source, R.id.chat_video_message, "field 'mChatVideoMessage'", GLFrameLayout.class);
    target.mChatVideoMessageTextview = Utils.findRequiredViewAsType(source, R.id.chat_video_message_textview, "field 'mChatVideoMessageTextview'", ShroomTextView.class);
    target.mRoomOwnerVideoLayout = Utils.findRequiredViewAsType(source, R.id.room_owner_video_layout, "field 'mRoomOwnerVideoLayout'", PercentFrameLayout.class);
    target.mRoomOwnerVideoMask = Utils.findRequiredViewAsType(source, R.id.room_owner_video_mask, "field 'mRoomOwnerVideoMask'", VideoPlayerViewMask.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every field means code in the fragment that runs after unbind sees null and must
    // check for it.
    target.mCloseRoom = null;
    target.mAudienceList = null;
    target.mGroupList = null;
    target.mBroadcastList = null;
    target.mDropUserFromGroupLayout = null;
    target.mDropUserFromGroupView = null;
    target.mHoldAndDragTextureLayout = null;
    target.mChatBox = null;
    target.mCancelChatFocus = null;
    target.mFooterLayout = null;
    target.mFooterBar = null;
    target.mFooterBarParent = null;
    target.mFooterGroupShadow = null;
    target.mFooterGroupBackground = null;
    target.mChatFocusHideKeyboad = null;
    target.mChatVideoMessage = null;
    target.mChatVideoMessageTextview = null;
    target.mRoomOwnerVideoLayout = null;
    target.mRoomOwnerVideoMask = null;

    // The listener is removed so the view no longer holds a path back to the fragment.
    view2131689717.setOnClickListener(null);
    view2131689717 = null;

    // target is cleared last, so the guard only trips once every binding above is released.
    this.target = null;
  }
}
