/*
 * Binds and clears the title view of a RoomListAdapter.TitleViewHolder. The constructor looks up
 * the view with id title as a ShroomTextView and stores it in mTitle. unbind nulls that field and
 * drops the holder.
 */
package com.brideria.app.ui.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brideria.app.R;
import com.brideria.app.ui.views.ShroomTextView;

public class RoomListAdapter$TitleViewHolder_ViewBinding<T extends RoomListAdapter.TitleViewHolder> implements Unbinder {
  protected T target;

  public RoomListAdapter$TitleViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", ShroomTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;

    this.target = null;
  }
}
