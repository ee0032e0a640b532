/*
 * Fills the ConfigData field of a RoomListAdapter from a Provider. A null adapter is rejected, and
 * a value is taken from the provider on each injectMembers call.
 */
package com.brideria.app.ui.adapter;

import com.brideria.app.domain.model.ConfigData;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RoomListAdapter_MembersInjector implements MembersInjector<RoomListAdapter> {
  private final Provider<ConfigData> mConfigDataProvider;

  public RoomListAdapter_MembersInjector(Provider<ConfigData> mConfigDataProvider) {  
    assert mConfigDataProvider != null;
    this.mConfigDataProvider = mConfigDataProvider;
  }

  public static MembersInjector<RoomListAdapter> create(Provider<ConfigData> mConfigDataProvider) {  
      return new RoomListAdapter_MembersInjector(mConfigDataProvider);
  }

  @Override
  public void injectMembers(RoomListAdapter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field is package-private in RoomListAdapter, which lets it be set directly from this
    // class.
    instance.mConfigData = mConfigDataProvider.get();
  }
}
