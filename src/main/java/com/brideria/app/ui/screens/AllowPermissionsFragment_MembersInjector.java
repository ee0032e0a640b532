/*
 * Dagger members injector that sets AllowPermissionsFragment's mEventTracker from a Provider; the
 * fragment triggers it from onCreate through the app component.
 */
package com.brideria.app.ui.screens;

import com.brideria.app.domain.managers.eventtracker.EventTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AllowPermissionsFragment_MembersInjector implements MembersInjector<AllowPermissionsFragment> {
  private final Provider<EventTracker> mEventTrackerProvider;

  public AllowPermissionsFragment_MembersInjector(Provider<EventTracker> mEventTrackerProvider) {
    assert mEventTrackerProvider != null;
    this.mEventTrackerProvider = mEventTrackerProvider;
  }

  public static MembersInjector<AllowPermissionsFragment> create(Provider<EventTracker> mEventTrackerProvider) {
      return new AllowPermissionsFragment_MembersInjector(mEventTrackerProvider);
  }

  @Override
  public void injectMembers(AllowPermissionsFragment instance) {
    // A null instance fails fast; otherwise each call assigns the result of provider.get(), and
    // the provider decides that result's scope.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mEventTracker = mEventTrackerProvider.get();
  }
}
