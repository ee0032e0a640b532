/*
 * Fills RoomFragment's four @Inject fields, including a PusherManager, from providers given at
 * construction. create wraps the constructor. injectMembers rejects null, then assigns each
 * provider's get() result directly to the matching package-visible field, once per call.
 */
package com.brideria.app.ui.screens;

import com.brideria.app.domain.managers.PusherManager;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.net.RetrofitRequest;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RoomFragment_MembersInjector implements MembersInjector<RoomFragment> {
  private final Provider<RetrofitRequest> mRetrofitRequestProvider;

  private final Provider<UserData> mUserDataProvider;

  private final Provider<ConfigData> mConfigDataProvider;

  private final Provider<PusherManager> mPusherManagerProvider;

  public RoomFragment_MembersInjector(
      Provider<RetrofitRequest> mRetrofitRequestProvider,
      Provider<UserData> mUserDataProvider,
      Provider<ConfigData> mConfigDataProvider,
      Provider<PusherManager> mPusherManagerProvider) {
    // Only enforced with Java assertions enabled; otherwise a null provider is kept and fails
    // later, at injection.
    assert mRetrofitRequestProvider != null;
    this.mRetrofitRequestProvider = mRetrofitRequestProvider;
    assert mUserDataProvider != null;
    this.mUserDataProvider = mUserDataProvider;
    assert mConfigDataProvider != null;
    this.mConfigDataProvider = mConfigDataProvider;
    assert mPusherManagerProvider != null;
    this.mPusherManagerProvider = mPusherManagerProvider;
  }

  public static MembersInjector<RoomFragment> create(
      Provider<RetrofitRequest> mRetrofitRequestProvider,
      Provider<UserData> mUserDataProvider,
      Provider<ConfigData> mConfigDataProvider,
      Provider<PusherManager> mPusherManagerProvider) {
    return new RoomFragment_MembersInjector(
        mRetrofitRequestProvider, mUserDataProvider, mConfigDataProvider, mPusherManagerProvider);
  }

  @Override
  public void injectMembers(RoomFragment instance) {
    // Thrown before any provider is called, so a null target creates no dependencies.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignments follow the constructor's parameter order; a provider that throws leaves the
    // later fields unset.
    instance.mRetrofitRequest = mRetrofitRequestProvider.get();
    instance.mUserData = mUserDataProvider.get();
    instance.mConfigData = mConfigDataProvider.get();
    instance.mPusherManager = mPusherManagerProvider.get();
  }
}
