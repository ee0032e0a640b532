/*
 * Fills the five @Inject fields of RescanContactsFragment from providers supplied at construction.
 * create is only a static wrapper around the constructor. injectMembers rejects null, then calls
 * each provider's get() once per injection and assigns the result straight to the fragment's
 * package-visible field; that direct assignment is why those fields can't be private. Whether two
 * injections share an instance depends on how each provider scopes its values.
 */
package com.brideria.app.ui.screens;

import com.brideria.app.domain.managers.DeeplinkManager;
import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.net.RetrofitRequest;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RescanContactsFragment_MembersInjector
    implements MembersInjector<RescanContactsFragment> {
  private final Provider<ConfigData> mConfigDataProvider;

  private final Provider<UserData> mUserDataProvider;

  private final Provider<RetrofitRequest> mRetrofitRequestProvider;

  private final Provider<DeeplinkManager> mDeeplinkManagerProvider;

  private final Provider<EventTracker> mEventTrackerProvider;

  public RescanContactsFragment_MembersInjector(
      Provider<ConfigData> mConfigDataProvider,
      Provider<UserData> mUserDataProvider,
      Provider<RetrofitRequest> mRetrofitRequestProvider,
      Provider<DeeplinkManager> mDeeplinkManagerProvider,
      Provider<EventTracker> mEventTrackerProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null provider is stored
    // and fails later at get().
    assert mConfigDataProvider != null;
    this.mConfigDataProvider = mConfigDataProvider;
    assert mUserDataProvider != null;
    this.mUserDataProvider = mUserDataProvider;
    assert mRetrofitRequestProvider != null;
    this.mRetrofitRequestProvider = mRetrofitRequestProvider;
    assert mDeeplinkManagerProvider != null;
    this.mDeeplinkManagerProvider = mDeeplinkManagerProvider;
    assert mEventTrackerProvider != null;
    this.mEventTrackerProvider = mEventTrackerProvider;
  }

  public static MembersInjector<RescanContactsFragment> create(
      Provider<ConfigData> mConfigDataProvider,
      Provider<UserData> mUserDataProvider,
      Provider<RetrofitRequest> mRetrofitRequestProvider,
      Provider<DeeplinkManager> mDeeplinkManagerProvider,
      Provider<EventTracker> mEventTrackerProvider) {
    return new RescanContactsFragment_MembersInjector(
        mConfigDataProvider,
        mUserDataProvider,
        mRetrofitRequestProvider,
        mDeeplinkManagerProvider,
        mEventTrackerProvider);
  }

  @Override
  public void injectMembers(RescanContactsFragment instance) {
    // A null instance is rejected before any provider is touched, so no dependency is created for
    // it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call reads fresh from the providers, so injecting the same fragment twice replaces all
    // five references.
    instance.mConfigData = mConfigDataProvider.get();
    instance.mUserData = mUserDataProvider.get();
    instance.mRetrofitRequest = mRetrofitRequestProvider.get();
    instance.mDeeplinkManager = mDeeplinkManagerProvider.get();
    instance.mEventTracker = mEventTrackerProvider.get();
  }
}
