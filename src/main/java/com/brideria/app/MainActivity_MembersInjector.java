/*
 * Sets the injected fields of a MainActivity from six providers held since construction. A
 * component obtains the injector through create and then calls injectMembers for each activity
 * instance. Every field is filled by its own get() call, so whether two fields share one object
 * depends on how each provider is scoped. The three fields declared in BaseActivity are filled by
 * BaseActivity_MembersInjector's static helpers before MainActivity's own fields are written.
 */
package com.brideria.app;

import com.brideria.app.common.base.BaseActivity_MembersInjector;
import com.brideria.app.domain.managers.ConfigDataManager;
import com.brideria.app.domain.managers.DeeplinkManager;
import com.brideria.app.domain.managers.UserDataManager;
import com.brideria.app.domain.managers.aws.S3TransferManager;
import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.net.RetrofitRequest;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills MainActivity's injected fields from the providers given at construction, including the
 * fields declared in BaseActivity.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * One provider per injected type; the RetrofitRequest, UserDataManager and ConfigDataManager
   * providers feed both the base-class fields and MainActivity's fields.
   */
  private final Provider<RetrofitRequest> mRetrofitRequestProvider;
  private final Provider<UserDataManager> mUserDataManagerProvider;
  private final Provider<ConfigDataManager> mConfigDataManagerProvider;
  private final Provider<DeeplinkManager> mDeeplinkManagerProvider;
  private final Provider<EventTracker> mEventTrackerProvider;
  private final Provider<S3TransferManager> mS3TransferManagerProvider;

  public MainActivity_MembersInjector(
      Provider<RetrofitRequest> mRetrofitRequestProvider,
      Provider<UserDataManager> mUserDataManagerProvider,
      Provider<ConfigDataManager> mConfigDataManagerProvider,
      Provider<DeeplinkManager> mDeeplinkManagerProvider,
      Provider<EventTracker> mEventTrackerProvider,
      Provider<S3TransferManager> mS3TransferManagerProvider) {
    // Assertions are checked only when enabled in the VM; otherwise a null provider is stored and
    // fails with a NullPointerException at its first get() during injection.
    assert mRetrofitRequestProvider != null;
    this.mRetrofitRequestProvider = mRetrofitRequestProvider;
    assert mUserDataManagerProvider != null;
    this.mUserDataManagerProvider = mUserDataManagerProvider;
    assert mConfigDataManagerProvider != null;
    this.mConfigDataManagerProvider = mConfigDataManagerProvider;
    assert mDeeplinkManagerProvider != null;
    this.mDeeplinkManagerProvider = mDeeplinkManagerProvider;
    assert mEventTrackerProvider != null;
    this.mEventTrackerProvider = mEventTrackerProvider;
    assert mS3TransferManagerProvider != null;
    this.mS3TransferManagerProvider = mS3TransferManagerProvider;
  }

  /**
   * Static entry point that forwards the six providers to the constructor in the same order and
   * adds nothing else.
   */
  public static MembersInjector<MainActivity> create(
      Provider<RetrofitRequest> mRetrofitRequestProvider,
      Provider<UserDataManager> mUserDataManagerProvider,
      Provider<ConfigDataManager> mConfigDataManagerProvider,
      Provider<DeeplinkManager> mDeeplinkManagerProvider,
      Provider<EventTracker> mEventTrackerProvider,
      Provider<S3TransferManager> mS3TransferManagerProvider) {
    return new MainActivity_MembersInjector(
        mRetrofitRequestProvider,
        mUserDataManagerProvider,
        mConfigDataManagerProvider,
        mDeeplinkManagerProvider,
        mEventTrackerProvider,
        mS3TransferManagerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // A null instance is refused before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are set first, then MainActivity's own.
    BaseActivity_MembersInjector.injectMRetrofitRequest(instance, mRetrofitRequestProvider);
    BaseActivity_MembersInjector.injectMUserDataManager(instance, mUserDataManagerProvider);
    BaseActivity_MembersInjector.injectMConfigDataManager(instance, mConfigDataManagerProvider);
    // These reads are separate get() calls from the ones the base-class helpers make, so with an
    // unscoped provider these fields receive different objects from the base-class ones.
    instance.mUserDataManager = mUserDataManagerProvider.get();
    instance.mRetrofitRequest = mRetrofitRequestProvider.get();
    instance.mS3TransferManager = mS3TransferManagerProvider.get();
    instance.mConfigDataManager = mConfigDataManagerProvider.get();
    instance.mDeeplinkManager = mDeeplinkManagerProvider.get();
    instance.mEventTracker = mEventTrackerProvider.get();
  }
}
