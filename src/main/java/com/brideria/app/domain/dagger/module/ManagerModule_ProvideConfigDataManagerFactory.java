/*
 * Supplies a ConfigDataManager: each get pulls a RetrofitRequest and SharedPreferences from their
 * providers, in that order, and hands both to ManagerModule.provideConfigDataManager, which builds
 * a new manager.
 */
package com.brideria.app.domain.dagger.module;

import android.content.SharedPreferences;

import com.brideria.app.domain.managers.ConfigDataManager;
import com.brideria.app.net.RetrofitRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerModule_ProvideConfigDataManagerFactory
implements Factory<ConfigDataManager> {
  private final ManagerModule module;
  private final Provider<RetrofitRequest> retrofitRequestProvider;
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public ManagerModule_ProvideConfigDataManagerFactory(ManagerModule module, Provider<RetrofitRequest> retrofitRequestProvider, Provider<SharedPreferences> sharedPreferencesProvider) {  
    // Checked only with assertions enabled.
    assert module != null;
    this.module = module;
    assert retrofitRequestProvider != null;
    this.retrofitRequestProvider = retrofitRequestProvider;
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public ConfigDataManager get() {  
    // A null result would raise NullPointerException with the quoted message, though the module
    // method returns a newly constructed object.
    return Preconditions.checkNotNull(
        module.provideConfigDataManager(retrofitRequestProvider.get(), sharedPreferencesProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static factory equivalent to the constructor, taking the module and the two providers in the
   * same order.
   */
  public static Factory<ConfigDataManager> create(ManagerModule module, Provider<RetrofitRequest> retrofitRequestProvider, Provider<SharedPreferences> sharedPreferencesProvider) {  
    return new ManagerModule_ProvideConfigDataManagerFactory(module, retrofitRequestProvider, sharedPreferencesProvider);
  }
}
