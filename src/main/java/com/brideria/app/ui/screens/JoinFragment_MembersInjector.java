/*
 * Fills JoinFragment's three injected fields, each from its own provider. The constructor and
 * create only store the providers. Values are fetched each time injectMembers runs, so each
 * provider decides whether the fragment gets a new or a shared instance.
 */
package com.brideria.app.ui.screens;

import com.brideria.app.domain.managers.ConfigDataManager;
import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.net.RetrofitRequest;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JoinFragment_MembersInjector implements MembersInjector<JoinFragment> {
  private final Provider<EventTracker> mEventTrackerProvider;
  private final Provider<RetrofitRequest> mRetrofitRequestProvider;
  private final Provider<ConfigDataManager> mConfigDataManagerProvider;

  public JoinFragment_MembersInjector(
      Provider<EventTracker> mEventTrackerProvider,
      Provider<RetrofitRequest> mRetrofitRequestProvider,
      Provider<ConfigDataManager> mConfigDataManagerProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null provider fails
    // later, inside injectMembers.
    assert mEventTrackerProvider != null;
    this.mEventTrackerProvider = mEventTrackerProvider;
    assert mRetrofitRequestProvider != null;
    this.mRetrofitRequestProvider = mRetrofitRequestProvider;
    assert mConfigDataManagerProvider != null;
    this.mConfigDataManagerProvider = mConfigDataManagerProvider;
  }

  public static MembersInjector<JoinFragment> create(
      Provider<EventTracker> mEventTrackerProvider,
      Provider<RetrofitRequest> mRetrofitRequestProvider,
      Provider<ConfigDataManager> mConfigDataManagerProvider) {
    return new JoinFragment_MembersInjector(
        mEventTrackerProvider, mRetrofitRequestProvider, mConfigDataManagerProvider);
  }

  @Override
  public void injectMembers(JoinFragment instance) {
    // Rejects a null fragment before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assigns the fields directly, which is why JoinFragment's injected fields are not private.
    instance.mEventTracker = mEventTrackerProvider.get();
    instance.mRetrofitRequest = mRetrofitRequestProvider.get();
    instance.mConfigDataManager = mConfigDataManagerProvider.get();
  }
}
