/*
 * Fills a SettingsFragment's seven injected fields by copying one value from each of seven
 * providers into the matching package-visible field. This runs when onCreate asks the app
 * component to inject the fragment. The providers are fixed when the injector is built, through
 * create() or the constructor. Each injectMembers call asks every provider again, so whether
 * instances are shared depends on how each provider was bound.
 */
package com.brideria.app.ui.screens;

import android.content.SharedPreferences;

import com.brideria.app.domain.managers.aws.S3TransferManager;
import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.net.RetrofitRequest;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<UserData> mUserDataProvider;

  private final Provider<ConfigData> mConfigDataProvider;

  private final Provider<S3TransferManager> mS3TransferManagerProvider;

  private final Provider<SharedPreferences> mSharedPreferencesProvider;

  private final Provider<RetrofitRequest> mRetrofitRequestProvider;

  private final Provider<EventTracker> mEventTrackerProvider;

  private final Provider<Integer> mEnvironmentProvider;

  public SettingsFragment_MembersInjector(
      Provider<UserData> mUserDataProvider,
      Provider<ConfigData> mConfigDataProvider,
      Provider<S3TransferManager> mS3TransferManagerProvider,
      Provider<SharedPreferences> mSharedPreferencesProvider,
      Provider<RetrofitRequest> mRetrofitRequestProvider,
      Provider<EventTracker> mEventTrackerProvider,
      Provider<Integer> mEnvironmentProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider is not caught
    // here and fails later in injectMembers.
    assert mUserDataProvider != null;
    this.mUserDataProvider = mUserDataProvider;
    assert mConfigDataProvider != null;
    this.mConfigDataProvider = mConfigDataProvider;
    assert mS3TransferManagerProvider != null;
    this.mS3TransferManagerProvider = mS3TransferManagerProvider;
    assert mSharedPreferencesProvider != null;
    this.mSharedPreferencesProvider = mSharedPreferencesProvider;
    assert mRetrofitRequestProvider != null;
    this.mRetrofitRequestProvider = mRetrofitRequestProvider;
    assert mEventTrackerProvider != null;
    this.mEventTrackerProvider = mEventTrackerProvider;
    assert mEnvironmentProvider != null;
    this.mEnvironmentProvider = mEnvironmentProvider;
  }

  /**
   * Gives the same result as the constructor, typed as the MembersInjector interface.
   */
  public static MembersInjector<SettingsFragment> create(
      Provider<UserData> mUserDataProvider,
      Provider<ConfigData> mConfigDataProvider,
      Provider<S3TransferManager> mS3TransferManagerProvider,
      Provider<SharedPreferences> mSharedPreferencesProvider,
      Provider<RetrofitRequest> mRetrofitRequestProvider,
      Provider<EventTracker> mEventTrackerProvider,
      Provider<Integer> mEnvironmentProvider) {
    return new SettingsFragment_MembersInjector(
        mUserDataProvider,
        mConfigDataProvider,
        mS3TransferManagerProvider,
        mSharedPreferencesProvider,
        mRetrofitRequestProvider,
        mEventTrackerProvider,
        mEnvironmentProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    // Fails with an explicit message when the fragment is null.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignment order has no effect on the result, since each field is independent.
    instance.mUserData = mUserDataProvider.get();
    instance.mConfigData = mConfigDataProvider.get();
    instance.mS3TransferManager = mS3TransferManagerProvider.get();
    instance.mSharedPreferences = mSharedPreferencesProvider.get();
    instance.mRetrofitRequest = mRetrofitRequestProvider.get();
    instance.mEventTracker = mEventTrackerProvider.get();
    // The provider's Integer is unboxed into the int field, so a provider that returns null throws
    // NullPointerException here.
    instance.mEnvironment = mEnvironmentProvider.get();
  }
}
