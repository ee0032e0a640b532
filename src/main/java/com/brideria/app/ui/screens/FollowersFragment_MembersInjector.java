/*
 * Fills the two injected fields of a FollowersFragment, the event tracker and the request
 * scheduler, from Dagger providers. The constructor and create only store the providers.
 * injectMembers reads each provider at call time, so the fields get whatever the providers return
 * then.
 */
package com.brideria.app.ui.screens;

import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.net.RetrofitRequest;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FollowersFragment_MembersInjector implements MembersInjector<FollowersFragment> {
  private final Provider<EventTracker> mEventTrackerProvider;

  private final Provider<RetrofitRequest> mRetrofitRequestProvider;

  public FollowersFragment_MembersInjector(
      Provider<EventTracker> mEventTrackerProvider,
      Provider<RetrofitRequest> mRetrofitRequestProvider) {
    // These asserts only check when JVM assertions are enabled.
    assert mEventTrackerProvider != null;
    this.mEventTrackerProvider = mEventTrackerProvider;
    assert mRetrofitRequestProvider != null;
    this.mRetrofitRequestProvider = mRetrofitRequestProvider;
  }

  public static MembersInjector<FollowersFragment> create(
      Provider<EventTracker> mEventTrackerProvider,
      Provider<RetrofitRequest> mRetrofitRequestProvider) {
    return new FollowersFragment_MembersInjector(mEventTrackerProvider, mRetrofitRequestProvider);
  }

  @Override
  public void injectMembers(FollowersFragment instance) {
    // A null fragment is rejected with a NullPointerException before any provider is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mEventTracker = mEventTrackerProvider.get();
    instance.mRetrofitRequest = mRetrofitRequestProvider.get();
  }
}
