/*
 * Dagger members injector for JsonCallback. Each injectMembers call assigns the provider's
 * EventTracker to the callback's package-private field and rejects a null target.
 */
package com.brideria.app.net;

import com.brideria.app.domain.managers.eventtracker.EventTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JsonCallback_MembersInjector implements MembersInjector<JsonCallback> {
  private final Provider<EventTracker> mEventTrackerProvider;

  public JsonCallback_MembersInjector(Provider<EventTracker> mEventTrackerProvider) {  
    // This check runs only when assertions are enabled.
    assert mEventTrackerProvider != null;
    this.mEventTrackerProvider = mEventTrackerProvider;
  }

  public static MembersInjector<JsonCallback> create(Provider<EventTracker> mEventTrackerProvider) {
      return new JsonCallback_MembersInjector(mEventTrackerProvider);
  }

  @Override
  public void injectMembers(JsonCallback instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mEventTracker = mEventTrackerProvider.get();
  }
}
