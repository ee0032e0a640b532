/*
 * Builds the OkHttp Cache on each get() by taking the application from its provider and passing it
 * to NetModule.provideOkHttpCache. A null result is refused with a NullPointerException. No
 * instance is kept here, so every get() calls the module again unless the component wraps this
 * factory in a scoping provider.
 */
package com.brideria.app.domain.dagger.module;

import com.brideria.app.MushroomApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;

public final class NetModule_ProvideOkHttpCacheFactory implements Factory<Cache> {
  private final NetModule module;

  private final Provider<MushroomApplication> applicationProvider;

  public NetModule_ProvideOkHttpCacheFactory(
      NetModule module, Provider<MushroomApplication> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Cache get() {
    return Preconditions.checkNotNull(
        module.provideOkHttpCache(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Cache> create(
      NetModule module, Provider<MushroomApplication> applicationProvider) {
    return new NetModule_ProvideOkHttpCacheFactory(module, applicationProvider);
  }
}
