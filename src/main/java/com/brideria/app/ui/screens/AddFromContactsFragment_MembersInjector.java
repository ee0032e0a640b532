/*
 * Member injector for AddFromContactsFragment. It holds one Provider per @Inject field, and
 * injectMembers assigns each field from its provider. create and the constructor take the same
 * four providers in the same order: user data, config, request and event tracker.
 */
package com.brideria.app.ui.screens;

import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.net.RetrofitRequest;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddFromContactsFragment_MembersInjector implements MembersInjector<AddFromContactsFragment> {
  private final Provider<UserData> mUserDataProvider;
  private final Provider<ConfigData> mConfigDataProvider;
  private final Provider<RetrofitRequest> mRetrofitRequestProvider;
  private final Provider<EventTracker> mEventTrackerProvider;

  public AddFromContactsFragment_MembersInjector(Provider<UserData> mUserDataProvider, Provider<ConfigData> mConfigDataProvider, Provider<RetrofitRequest> mRetrofitRequestProvider, Provider<EventTracker> mEventTrackerProvider) {  
    // These asserts only run when Java assertions are enabled. Otherwise a null provider is stored
    // and fails only when get() is called.
    assert mUserDataProvider != null;
    this.mUserDataProvider = mUserDataProvider;
    assert mConfigDataProvider != null;
    this.mConfigDataProvider = mConfigDataProvider;
    assert mRetrofitRequestProvider != null;
    this.mRetrofitRequestProvider = mRetrofitRequestProvider;
    assert mEventTrackerProvider != null;
    this.mEventTrackerProvider = mEventTrackerProvider;
  }

  public static MembersInjector<AddFromContactsFragment> create(Provider<UserData> mUserDataProvider, Provider<ConfigData> mConfigDataProvider, Provider<RetrofitRequest> mRetrofitRequestProvider, Provider<EventTracker> mEventTrackerProvider) {  
      return new AddFromContactsFragment_MembersInjector(mUserDataProvider, mConfigDataProvider, mRetrofitRequestProvider, mEventTrackerProvider);
  }

  @Override
  public void injectMembers(AddFromContactsFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call takes a fresh get() per field; whether that returns a shared instance depends on
    // the provider's binding.
    instance.mUserData = mUserDataProvider.get();
    instance.mConfigData = mConfigDataProvider.get();
    instance.mRetrofitRequest = mRetrofitRequestProvider.get();
    instance.mEventTracker = mEventTrackerProvider.get();
  }
}
