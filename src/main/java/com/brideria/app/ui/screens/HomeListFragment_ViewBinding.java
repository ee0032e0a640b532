/*
 * Binds the six views of HomeListFragment's layout to its fields by id and nulls them on unbind.
 * Each lookup uses Utils.findRequiredViewAsType, which fails with the quoted field name when the
 * view is absent or of the wrong type.
 */
package com.brideria.app.ui.screens;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brideria.app.R;

public class HomeListFragment_ViewBinding<T extends HomeListFragment> implements Unbinder {
  protected T target;

  public HomeListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mFriendsBtn = Utils.findRequiredViewAsType(source, R.id.friends_btn, "field 'mFriendsBtn'", ImageView.class);
    target.mSettingsBtn = Utils.findRequiredViewAsType(source, R.id.settings_btn, "field 'mSettingsBtn'", ImageView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mHomeList = Utils.findRequiredViewAsType(source, R.id.home_list, "field 'mHomeList'", RecyclerView.class);
    target.mHomeListLayout = Utils.findRequiredViewAsType(source, R.id.home_coordinator_layout, "field 'mHomeListLayout'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, HomeListFragment code that runs late must null-check these fields, as
    // handleFetchHomeTransaction does for mSwipeRefreshLayout.
    target.mToolbar = null;
    target.mFriendsBtn = null;
    target.mSettingsBtn = null;
    target.mSwipeRefreshLayout = null;
    target.mHomeList = null;
    target.mHomeListLayout = null;

    this.target = null;
  }
}
