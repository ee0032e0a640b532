/*
 * Sets the EventTracker and RetrofitRequest fields of a PasscardFragment from two providers stored
 * at construction. Each injectMembers call takes a value from both providers and writes them
 * straight into the fragment's package-visible fields. A null fragment throws
 * NullPointerException.
 */
package com.brideria.app.ui.screens;

import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.net.RetrofitRequest;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PasscardFragment_MembersInjector implements MembersInjector<PasscardFragment> {
  private final Provider<EventTracker> mEventTrackerProvider;
  private final Provider<RetrofitRequest> mRetrofitRequestProvider;

  public PasscardFragment_MembersInjector(
      Provider<EventTracker> mEventTrackerProvider,
      Provider<RetrofitRequest> mRetrofitRequestProvider) {
    // These checks use Java assert, so they apply only when assertions are enabled.
    assert mEventTrackerProvider != null;
    this.mEventTrackerProvider = mEventTrackerProvider;
    assert mRetrofitRequestProvider != null;
    this.mRetrofitRequestProvider = mRetrofitRequestProvider;
  }

  public static MembersInjector<PasscardFragment> create(
      Provider<EventTracker> mEventTrackerProvider,
      Provider<RetrofitRequest> mRetrofitRequestProvider) {
    return new PasscardFragment_MembersInjector(mEventTrackerProvider, mRetrofitRequestProvider);
  }

  @Override
  public void injectMembers(PasscardFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Any values already in these fields are overwritten on every call.
    instance.mEventTracker = mEventTrackerProvider.get();
    instance.mRetrofitRequest = mRetrofitRequestProvider.get();
  }
}
