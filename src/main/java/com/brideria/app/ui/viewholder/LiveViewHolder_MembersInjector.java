/*
 * Fills the two injected fields of a LiveViewHolder from Dagger providers. The holder's
 * constructor triggers this through its app component.
 */
package com.brideria.app.ui.viewholder;

import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.UserData;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LiveViewHolder_MembersInjector implements MembersInjector<LiveViewHolder> {
  private final Provider<UserData> mUserDataProvider;

  private final Provider<ConfigData> mConfigDataProvider;

  public LiveViewHolder_MembersInjector(
      Provider<UserData> mUserDataProvider, Provider<ConfigData> mConfigDataProvider) {
    // These asserts run only when assertions are enabled. Otherwise a null provider surfaces
    // later, in injectMembers.
    assert mUserDataProvider != null;
    this.mUserDataProvider = mUserDataProvider;
    assert mConfigDataProvider != null;
    this.mConfigDataProvider = mConfigDataProvider;
  }

  public static MembersInjector<LiveViewHolder> create(
      Provider<UserData> mUserDataProvider, Provider<ConfigData> mConfigDataProvider) {
    return new LiveViewHolder_MembersInjector(mUserDataProvider, mConfigDataProvider);
  }

  @Override
  public void injectMembers(LiveViewHolder instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get() again on both providers, so whether holders share one UserData
    // depends on the provider's scope.
    instance.mUserData = mUserDataProvider.get();
    instance.mConfigData = mConfigDataProvider.get();
  }
}
