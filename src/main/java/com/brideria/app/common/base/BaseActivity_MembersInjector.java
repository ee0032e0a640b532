/*
 * Fills the three injected fields of a BaseActivity from javax.inject providers. The constructor
 * or create stores the providers. injectMembers then takes one value from each provider per call
 * and assigns it, while each static inject method assigns a single field from a given provider.
 */
package com.brideria.app.common.base;

import com.brideria.app.domain.managers.ConfigDataManager;
import com.brideria.app.domain.managers.UserDataManager;
import com.brideria.app.net.RetrofitRequest;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<RetrofitRequest> mRetrofitRequestProvider;
  private final Provider<UserDataManager> mUserDataManagerProvider;
  private final Provider<ConfigDataManager> mConfigDataManagerProvider;

  public BaseActivity_MembersInjector(
      Provider<RetrofitRequest> mRetrofitRequestProvider,
      Provider<UserDataManager> mUserDataManagerProvider,
      Provider<ConfigDataManager> mConfigDataManagerProvider) {
    // These asserts only run when the JVM has assertions enabled; otherwise a null provider is
    // stored and throws a NullPointerException later at get().
    assert mRetrofitRequestProvider != null;
    this.mRetrofitRequestProvider = mRetrofitRequestProvider;
    assert mUserDataManagerProvider != null;
    this.mUserDataManagerProvider = mUserDataManagerProvider;
    assert mConfigDataManagerProvider != null;
    this.mConfigDataManagerProvider = mConfigDataManagerProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<RetrofitRequest> mRetrofitRequestProvider,
      Provider<UserDataManager> mUserDataManagerProvider,
      Provider<ConfigDataManager> mConfigDataManagerProvider) {
    return new BaseActivity_MembersInjector(
        mRetrofitRequestProvider, mUserDataManagerProvider, mConfigDataManagerProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // Rejects null up front with a message rather than failing on the first field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers again, so whether instances are shared depends on how each
    // binding is scoped.
    instance.mRetrofitRequest = mRetrofitRequestProvider.get();
    instance.mUserDataManager = mUserDataManagerProvider.get();
    instance.mConfigDataManager = mConfigDataManagerProvider.get();
  }

  /**
   * Unlike injectMembers, these static setters do no null check on the instance or the provider.
   */
  public static void injectMRetrofitRequest(
      BaseActivity instance, Provider<RetrofitRequest> mRetrofitRequestProvider) {
    instance.mRetrofitRequest = mRetrofitRequestProvider.get();
  }

  public static void injectMUserDataManager(
      BaseActivity instance, Provider<UserDataManager> mUserDataManagerProvider) {
    instance.mUserDataManager = mUserDataManagerProvider.get();
  }

  public static void injectMConfigDataManager(
      BaseActivity instance, Provider<ConfigDataManager> mConfigDataManagerProvider) {
    instance.mConfigDataManager = mConfigDataManagerProvider.get();
  }
}
