/*
 * Supplies a UserDataManager from a RetrofitRequest and a SharedPreferences instance, both
 * resolved at each get() and passed to ManagerModule.provideUserDataManager.
 * ModelModule.provideUserData takes a manager of this type and returns its getUserData(), so user
 * data is read through a manager built this way.
 */
package com.brideria.app.domain.dagger.module;

import android.content.SharedPreferences;

import com.brideria.app.domain.managers.UserDataManager;
import com.brideria.app.net.RetrofitRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerModule_ProvideUserDataManagerFactory implements Factory<UserDataManager> {
  private final ManagerModule module;

  private final Provider<RetrofitRequest> retrofitRequestProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public ManagerModule_ProvideUserDataManagerFactory(
      ManagerModule module,
      Provider<RetrofitRequest> retrofitRequestProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    assert module != null;
    this.module = module;
    assert retrofitRequestProvider != null;
    this.retrofitRequestProvider = retrofitRequestProvider;
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public UserDataManager get() {
    // A null manager from the module raises NullPointerException with the message below instead of
    // being injected.
    return Preconditions.checkNotNull(
        module.provideUserDataManager(retrofitRequestProvider.get(), sharedPreferencesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserDataManager> create(
      ManagerModule module,
      Provider<RetrofitRequest> retrofitRequestProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ManagerModule_ProvideUserDataManagerFactory(
        module, retrofitRequestProvider, sharedPreferencesProvider);
  }
}
