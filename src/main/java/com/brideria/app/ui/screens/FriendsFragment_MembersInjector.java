/*
 * Supplies the event tracker field of a FriendsFragment from a Dagger provider, read anew on each
 * injectMembers call. The constructor and create only store the provider.
 */
package com.brideria.app.ui.screens;

import com.brideria.app.domain.managers.eventtracker.EventTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FriendsFragment_MembersInjector implements MembersInjector<FriendsFragment> {
  private final Provider<EventTracker> mEventTrackerProvider;

  public FriendsFragment_MembersInjector(Provider<EventTracker> mEventTrackerProvider) {
    assert mEventTrackerProvider != null;
    this.mEventTrackerProvider = mEventTrackerProvider;
  }

  public static MembersInjector<FriendsFragment> create(
      Provider<EventTracker> mEventTrackerProvider) {
    return new FriendsFragment_MembersInjector(mEventTrackerProvider);
  }

  @Override
  public void injectMembers(FriendsFragment instance) {
    // A null fragment fails fast before the provider is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mEventTracker = mEventTrackerProvider.get();
  }
}
