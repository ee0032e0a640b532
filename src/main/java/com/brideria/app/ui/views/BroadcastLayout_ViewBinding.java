/*
 * Looks up the layout's child views by id, stores them in the target's fields, and wires the
 * follow button and the close button to the target's handler methods. The constructor does all
 * binding at once. Unbind undoes it exactly once, clearing the fields and detaching every listener
 * it set.
 */
package com.brideria.app.ui.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brideria.app.R;

public class BroadcastLayout_ViewBinding<T extends BroadcastLayout> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the checked-change and click listeners from the follow button.
   */
  private View view2131689806;

  private View view2131689717;

  public BroadcastLayout_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mOwnerLayout = Utils.findRequiredViewAsType(source, R.id.owner_layout, "field 'mOwnerLayout'", FrameLayout.class);
    target.mOwnerThumbnail = Utils.findRequiredViewAsType(source, R.id.owner_thumbnail, "field 'mOwnerThumbnail'", ImageView.class);
    target.mOwnerUserName = Utils.findRequiredViewAsType(source, R.id.owner_userName, "field 'mOwnerUserName'", ShroomTextView.class);
    // The follow button is fetched as a plain View first, so the same reference can be cast to the
    // field type, stored for unbind and given two listeners.
    view = Utils.findRequiredView(source, R.id.owner_followBtn, "field 'mOwnerFollowBtn', method 'onOwnerFollowBtnCheckChange', and method 'onOwnerFollowBtnClicked'");
    target.mOwnerFollowBtn = Utils.castView(view, R.id.owner_followBtn, "field 'mOwnerFollowBtn'", ShroomCheckableButton.class);
    view2131689806 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onOwnerFollowBtnCheckChange();
      }
    });
    // The debouncing listener drops taps that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onOwnerFollowBtnClicked();
      }
    });
    target.mOwnerIsOfflineNow = Utils.findRequiredViewAsType(source, R.id.owner_status, "field 'mOwnerIsOfflineNow'", ShroomTextView.class);
    target.mBroadcastList = Utils.findRequiredViewAsType(source, R.id.broadcast_list, "field 'mBroadcastList'", RecyclerView.class);
    target.mBroadcastMask = Utils.findRequiredViewAsType(source, R.id.broadcast_mask, "field 'mBroadcastMask'", VideoPlayerViewMask.class);
    view = Utils.findRequiredView(source, R.id.closeRoom, "field 'mCloseRoom' and method 'closeRoom'");
    target.mCloseRoom = Utils.castView(view, R.id.closeRoom, "field 'mCloseRoom'", ImageView.class);
    view2131689717 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.closeRoom();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mOwnerLayout = null;
    target.mOwnerThumbnail = null;
    target.mOwnerUserName = null;
    target.mOwnerFollowBtn = null;
    target.mOwnerIsOfflineNow = null;
    target.mBroadcastList = null;
    target.mBroadcastMask = null;
    target.mCloseRoom = null;

    ((CompoundButton) view2131689806).setOnCheckedChangeListener(null);
    view2131689806.setOnClickListener(null);
    view2131689806 = null;
    view2131689717.setOnClickListener(null);
    view2131689717 = null;

    this.target = null;
  }
}
