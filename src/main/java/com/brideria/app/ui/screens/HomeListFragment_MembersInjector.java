/*
 * Fills HomeListFragment's three injected fields from Dagger providers. The fragment triggers this
 * from onCreate through the app component. injectMembers rejects a null fragment with
 * NullPointerException and calls each provider's get once per injection, so whether instances are
 * shared depends on how each provider is scoped.
 */
package com.brideria.app.ui.screens;

import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.net.RetrofitRequest;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeListFragment_MembersInjector implements MembersInjector<HomeListFragment> {
  private final Provider<RetrofitRequest> mRetrofitRequestProvider;

  private final Provider<UserData> mUserDataProvider;

  private final Provider<EventTracker> mEventTrackerProvider;

  public HomeListFragment_MembersInjector(
      Provider<RetrofitRequest> mRetrofitRequestProvider,
      Provider<UserData> mUserDataProvider,
      Provider<EventTracker> mEventTrackerProvider) {
    // The asserts run only when assertions are enabled, so otherwise a null provider fails at its
    // first get in injectMembers.
    assert mRetrofitRequestProvider != null;
    this.mRetrofitRequestProvider = mRetrofitRequestProvider;
    assert mUserDataProvider != null;
    this.mUserDataProvider = mUserDataProvider;
    assert mEventTrackerProvider != null;
    this.mEventTrackerProvider = mEventTrackerProvider;
  }

  public static MembersInjector<HomeListFragment> create(
      Provider<RetrofitRequest> mRetrofitRequestProvider,
      Provider<UserData> mUserDataProvider,
      Provider<EventTracker> mEventTrackerProvider) {
    return new HomeListFragment_MembersInjector(
        mRetrofitRequestProvider, mUserDataProvider, mEventTrackerProvider);
  }

  @Override
  public void injectMembers(HomeListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in declaration order, all before onCreate in the fragment continues.
    instance.mRetrofitRequest = mRetrofitRequestProvider.get();
    instance.mUserData = mUserDataProvider.get();
    instance.mEventTracker = mEventTrackerProvider.get();
  }
}
