/*
 * Looks up the chat message text view by id in source and stores it on the target's field, and
 * unbind clears that field and the target reference, so a second unbind throws
 * IllegalStateException.
 */
package com.brideria.app.ui.views;

import android.view.View;

import com.brideria.app.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class VideoChatMessage_ViewBinding<T extends VideoChatMessage> implements Unbinder {
  protected T target;

  public VideoChatMessage_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if source has no view with that id or it is not a ShroomTextView.
    target.mChatVideoMessageTextview = Utils.findRequiredViewAsType(source, R.id.chat_message_textview, "field 'mChatVideoMessageTextview'", ShroomTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mChatVideoMessageTextview = null;

    this.target = null;
  }
}
