/*
 * Fills the three injected fields of FindFriendsFragment from providers handed to the constructor
 * or to the equivalent static create factory. Each injectMembers call takes a fresh get() from
 * every provider, so whether instances are shared is decided by the providers themselves.
 */
package com.brideria.app.ui.screens;

import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.net.RetrofitRequest;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FindFriendsFragment_MembersInjector implements MembersInjector<FindFriendsFragment> {
  private final Provider<EventTracker> mEventTrackerProvider;

  private final Provider<ConfigData> mConfigDataProvider;

  private final Provider<RetrofitRequest> mRetrofitRequestProvider;

  public FindFriendsFragment_MembersInjector(
      Provider<EventTracker> mEventTrackerProvider,
      Provider<ConfigData> mConfigDataProvider,
      Provider<RetrofitRequest> mRetrofitRequestProvider) {  
    // These asserts check only when JVM assertions are enabled; otherwise a null provider is
    // stored and fails at get() inside injectMembers.
    assert mEventTrackerProvider != null;
    this.mEventTrackerProvider = mEventTrackerProvider;
    assert mConfigDataProvider != null;
    this.mConfigDataProvider = mConfigDataProvider;
    assert mRetrofitRequestProvider != null;
    this.mRetrofitRequestProvider = mRetrofitRequestProvider;
  }

  public static MembersInjector<FindFriendsFragment> create(
      Provider<EventTracker> mEventTrackerProvider,
      Provider<ConfigData> mConfigDataProvider,
      Provider<RetrofitRequest> mRetrofitRequestProvider) {  
    return new FindFriendsFragment_MembersInjector(
        mEventTrackerProvider, mConfigDataProvider, mRetrofitRequestProvider);
  }

  @Override
  public void injectMembers(FindFriendsFragment instance) {
    // A null fragment fails fast with an explicit message rather than at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mEventTracker = mEventTrackerProvider.get();
    instance.mConfigData = mConfigDataProvider.get();
    instance.mRetrofitRequest = mRetrofitRequestProvider.get();
  }
}
