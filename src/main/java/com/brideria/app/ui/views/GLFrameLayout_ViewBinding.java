/*
 * Binds the single TextureViewRenderer child of a GLFrameLayout by id and clears it on unbind; a
 * second unbind throws because the target has already been dropped.
 */
package com.brideria.app.ui.views;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brideria.app.R;
import com.quavito.views.TextureViewRenderer;

public class GLFrameLayout_ViewBinding<T extends GLFrameLayout> implements Unbinder {
  protected T target;

  public GLFrameLayout_ViewBinding(T target, View source) {
    this.target = target;

    // Fails at once if video_texture_view is absent from source or is not a TextureViewRenderer.
    target.mTextureViewRenderer = Utils.findRequiredViewAsType(source, R.id.video_texture_view, "field 'mTextureViewRenderer'", TextureViewRenderer.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTextureViewRenderer = null;

    this.target = null;
  }
}
