/*
 * Looks up the six views of HomeFragment's layout by id, assigns them to its fields, and nulls
 * them again on unbind. Utils.findRequiredViewAsType fails, naming the quoted field, when a view
 * is absent or has another type.
 */
package com.brideria.app.ui.screens;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brideria.app.R;
import com.brideria.app.ui.views.GLCameraTextureView;
import com.brideria.app.ui.views.recyclerview.ScaleScrollRecyclerView;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  protected T target;

  public HomeFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mSearchUser = Utils.findRequiredViewAsType(source, R.id.search, "field 'mSearchUser'", EditText.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSearchList = Utils.findRequiredViewAsType(source, R.id.search_list, "field 'mSearchList'", ScaleScrollRecyclerView.class);
    target.mCardList = Utils.findRequiredViewAsType(source, R.id.bottom_card_list, "field 'mCardList'", RecyclerView.class);
    target.mAddUser = Utils.findRequiredViewAsType(source, R.id.add_user, "field 'mAddUser'", FloatingActionButton.class);
    target.mCameraPreview = Utils.findRequiredViewAsType(source, R.id.userCameraPreviewView, "field 'mCameraPreview'", GLCameraTextureView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Once the fields are cleared, code in HomeFragment that runs later must check for null, as
    // its delayed camera restart does.
    target.mSearchUser = null;
    target.mToolbar = null;
    target.mSearchList = null;
    target.mCardList = null;
    target.mAddUser = null;
    target.mCameraPreview = null;

    this.target = null;
  }
}
