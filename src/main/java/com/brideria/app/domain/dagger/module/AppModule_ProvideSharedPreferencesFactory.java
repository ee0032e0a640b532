/*
 * Builds SharedPreferences on each get(): the application provider is asked for the
 * MushroomApplication first, then that application is passed to
 * AppModule.provideSharedPreferences. A null from the module becomes a NullPointerException
 * carrying the message below, so the graph never hands out null preferences.
 */
package com.brideria.app.domain.dagger.module;

import android.content.SharedPreferences;

import com.brideria.app.MushroomApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideSharedPreferencesFactory
implements Factory<SharedPreferences> {
  private final AppModule module;
  private final Provider<MushroomApplication> applicationContextProvider;

  public AppModule_ProvideSharedPreferencesFactory(AppModule module, Provider<MushroomApplication> applicationContextProvider) {  
    assert module != null;
    this.module = module;
    assert applicationContextProvider != null;
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public SharedPreferences get() {  
    // The application is fetched from its provider on every call and is not kept here.
    return Preconditions.checkNotNull(
        module.provideSharedPreferences(applicationContextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(AppModule module, Provider<MushroomApplication> applicationContextProvider) {  
    return new AppModule_ProvideSharedPreferencesFactory(module, applicationContextProvider);
  }
}
