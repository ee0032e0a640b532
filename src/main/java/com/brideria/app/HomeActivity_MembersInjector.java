/*
 * Injects HomeActivity's fields from one Provider per field, including the three fields
 * BaseActivity declares. injectMembers fills the base-class fields through
 * BaseActivity_MembersInjector first, then sets HomeActivity's own fields. The providers are
 * queried at injection time, so each injectMembers call gets whatever instance each provider
 * returns then. create is a static factory that only wraps the constructor.
 */
package com.brideria.app;

import com.brideria.app.common.base.BaseActivity_MembersInjector;
import com.brideria.app.domain.managers.ConfigDataManager;
import com.brideria.app.domain.managers.DeeplinkManager;
import com.brideria.app.domain.managers.PushNotificationDeeplinkManager;
import com.brideria.app.domain.managers.UserDataManager;
import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.net.RetrofitRequest;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  /**
   * Used for both the base-class field and HomeActivity's own mRetrofitRequest, so the two hold
   * the same object only if this provider returns the same instance on each get.
   */
  private final Provider<RetrofitRequest> mRetrofitRequestProvider;
  private final Provider<UserDataManager> mUserDataManagerProvider;
  private final Provider<ConfigDataManager> mConfigDataManagerProvider;
  private final Provider<UserData> mLoggedInUserProvider;
  private final Provider<DeeplinkManager> mDeeplinkManagerProvider;
  private final Provider<EventTracker> mEventTrackerProvider;
  private final Provider<PushNotificationDeeplinkManager>
      mPushNotificationDeeplinkManagerProvider;

  public HomeActivity_MembersInjector(
      Provider<RetrofitRequest> mRetrofitRequestProvider,
      Provider<UserDataManager> mUserDataManagerProvider,
      Provider<ConfigDataManager> mConfigDataManagerProvider,
      Provider<UserData> mLoggedInUserProvider,
      Provider<DeeplinkManager> mDeeplinkManagerProvider,
      Provider<EventTracker> mEventTrackerProvider,
      Provider<PushNotificationDeeplinkManager> mPushNotificationDeeplinkManagerProvider) {
    // The asserts run only when Java assertions are enabled. Otherwise a null provider is stored
    // and fails later, on get.
    assert mRetrofitRequestProvider != null;
    this.mRetrofitRequestProvider = mRetrofitRequestProvider;
    assert mUserDataManagerProvider != null;
    this.mUserDataManagerProvider = mUserDataManagerProvider;
    assert mConfigDataManagerProvider != null;
    this.mConfigDataManagerProvider = mConfigDataManagerProvider;
    assert mLoggedInUserProvider != null;
    this.mLoggedInUserProvider = mLoggedInUserProvider;
    assert mDeeplinkManagerProvider != null;
    this.mDeeplinkManagerProvider = mDeeplinkManagerProvider;
    assert mEventTrackerProvider != null;
    this.mEventTrackerProvider = mEventTrackerProvider;
    assert mPushNotificationDeeplinkManagerProvider != null;
    this.mPushNotificationDeeplinkManagerProvider = mPushNotificationDeeplinkManagerProvider;
  }

  public static MembersInjector<HomeActivity> create(
      Provider<RetrofitRequest> mRetrofitRequestProvider,
      Provider<UserDataManager> mUserDataManagerProvider,
      Provider<ConfigDataManager> mConfigDataManagerProvider,
      Provider<UserData> mLoggedInUserProvider,
      Provider<DeeplinkManager> mDeeplinkManagerProvider,
      Provider<EventTracker> mEventTrackerProvider,
      Provider<PushNotificationDeeplinkManager> mPushNotificationDeeplinkManagerProvider) {
    return new HomeActivity_MembersInjector(
        mRetrofitRequestProvider,
        mUserDataManagerProvider,
        mConfigDataManagerProvider,
        mLoggedInUserProvider,
        mDeeplinkManagerProvider,
        mEventTrackerProvider,
        mPushNotificationDeeplinkManagerProvider);
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    // Throws before any field is written, so a null instance is left with no partial injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are filled before the subclass fields, matching the class hierarchy order.
    BaseActivity_MembersInjector.injectMRetrofitRequest(instance, mRetrofitRequestProvider);
    BaseActivity_MembersInjector.injectMUserDataManager(instance, mUserDataManagerProvider);
    BaseActivity_MembersInjector.injectMConfigDataManager(instance, mConfigDataManagerProvider);
    // mLoggedInUser receives the provider's value at this moment; later changes on the provider
    // side are not pushed to the activity.
    instance.mLoggedInUser = mLoggedInUserProvider.get();
    instance.mRetrofitRequest = mRetrofitRequestProvider.get();
    instance.mDeeplinkManager = mDeeplinkManagerProvider.get();
    instance.mEventTracker = mEventTrackerProvider.get();
    instance.mPushNotificationDeeplinkManager = mPushNotificationDeeplinkManagerProvider.get();
  }
}
