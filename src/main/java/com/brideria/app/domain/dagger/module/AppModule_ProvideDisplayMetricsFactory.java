/*
 * Supplies DisplayMetrics by taking the application from its provider and passing it to
 * AppModule.provideDisplayMetrics on every get call, with no caching in between.
 */
package com.brideria.app.domain.dagger.module;

import android.util.DisplayMetrics;

import com.brideria.app.MushroomApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideDisplayMetricsFactory
implements Factory<DisplayMetrics> {
  private final AppModule module;
  private final Provider<MushroomApplication> applicationProvider;

  public AppModule_ProvideDisplayMetricsFactory(AppModule module, Provider<MushroomApplication> applicationProvider) {  
    // Assertions run only with -ea, so nulls here may pass unchecked.
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public DisplayMetrics get() {  
    // Throws a NullPointerException with the quoted message if the module returns null, rather
    // than handing null to the caller.
    return Preconditions.checkNotNull(
        module.provideDisplayMetrics(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DisplayMetrics> create(AppModule module, Provider<MushroomApplication> applicationProvider) {  
    return new AppModule_ProvideDisplayMetricsFactory(module, applicationProvider);
  }
}
