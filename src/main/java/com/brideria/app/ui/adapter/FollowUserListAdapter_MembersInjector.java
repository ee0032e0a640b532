/*
 * Fills the ConfigData field of a FollowUserListAdapter from a Provider, asking the provider for a
 * value on each injectMembers call.
 */
package com.brideria.app.ui.adapter;

import com.brideria.app.domain.model.ConfigData;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FollowUserListAdapter_MembersInjector implements MembersInjector<FollowUserListAdapter> {
  private final Provider<ConfigData> mConfigDataProvider;

  public FollowUserListAdapter_MembersInjector(Provider<ConfigData> mConfigDataProvider) {  
    // This check runs only when Java assertions are enabled.
    assert mConfigDataProvider != null;
    this.mConfigDataProvider = mConfigDataProvider;
  }

  public static MembersInjector<FollowUserListAdapter> create(Provider<ConfigData> mConfigDataProvider) {  
      return new FollowUserListAdapter_MembersInjector(mConfigDataProvider);
  }

  @Override
  public void injectMembers(FollowUserListAdapter instance) {
    // A null adapter fails with a NullPointerException before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mConfigData = mConfigDataProvider.get();
  }
}
