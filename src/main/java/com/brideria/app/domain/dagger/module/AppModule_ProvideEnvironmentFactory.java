/*
 * Supplies the environment value as an Integer: each get fetches SharedPreferences from its
 * provider and calls AppModule.provideEnvironment with it.
 */
package com.brideria.app.domain.dagger.module;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideEnvironmentFactory
implements Factory<Integer> {
  private final AppModule module;
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public AppModule_ProvideEnvironmentFactory(AppModule module, Provider<SharedPreferences> sharedPreferencesProvider) {  
    assert module != null;
    this.module = module;
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public Integer get() {  
    // The int result is boxed, so this null check cannot fail, and with AppModule as shown the
    // value is 0.
    return Preconditions.checkNotNull(
        module.provideEnvironment(sharedPreferencesProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shortcut for the constructor; callers pass the module and the SharedPreferences
   * provider.
   */
  public static Factory<Integer> create(AppModule module, Provider<SharedPreferences> sharedPreferencesProvider) {  
    return new AppModule_ProvideEnvironmentFactory(module, sharedPreferencesProvider);
  }
}
