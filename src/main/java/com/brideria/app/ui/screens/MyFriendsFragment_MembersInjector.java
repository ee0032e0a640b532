/*
 * Fills MyFriendsFragment's request scheduler and event tracker from their providers each time
 * injectMembers runs. The constructor and create only keep the providers.
 */
package com.brideria.app.ui.screens;

import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.net.RetrofitRequest;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyFriendsFragment_MembersInjector implements MembersInjector<MyFriendsFragment> {
  private final Provider<RetrofitRequest> mRetrofitRequestProvider;
  private final Provider<EventTracker> mEventTrackerProvider;

  public MyFriendsFragment_MembersInjector(
      Provider<RetrofitRequest> mRetrofitRequestProvider,
      Provider<EventTracker> mEventTrackerProvider) {
    // Enforced only when Java assertions are enabled.
    assert mRetrofitRequestProvider != null;
    this.mRetrofitRequestProvider = mRetrofitRequestProvider;
    assert mEventTrackerProvider != null;
    this.mEventTrackerProvider = mEventTrackerProvider;
  }

  public static MembersInjector<MyFriendsFragment> create(
      Provider<RetrofitRequest> mRetrofitRequestProvider,
      Provider<EventTracker> mEventTrackerProvider) {
    return new MyFriendsFragment_MembersInjector(mRetrofitRequestProvider, mEventTrackerProvider);
  }

  @Override
  public void injectMembers(MyFriendsFragment instance) {
    // A null fragment is rejected before either provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mRetrofitRequest = mRetrofitRequestProvider.get();
    instance.mEventTracker = mEventTrackerProvider.get();
  }
}
