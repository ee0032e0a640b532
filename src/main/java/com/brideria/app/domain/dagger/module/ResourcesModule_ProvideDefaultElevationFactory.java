/*
 * Produces an Integer by feeding the activity from its provider into the module's
 * provideDefaultElevation whenever get() runs. Both constructor arguments are final fields that
 * are never replaced, so one factory stays bound to one module and one activity source for its
 * lifetime.
 */
package com.brideria.app.domain.dagger.module;

import android.support.v7.app.AppCompatActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ResourcesModule_ProvideDefaultElevationFactory implements Factory<Integer> {
  private final ResourcesModule module;

  private final Provider<AppCompatActivity> appCompatActivityProvider;

  public ResourcesModule_ProvideDefaultElevationFactory(ResourcesModule module, Provider<AppCompatActivity> appCompatActivityProvider) {  
    assert module != null;
    this.module = module;
    assert appCompatActivityProvider != null;
    this.appCompatActivityProvider = appCompatActivityProvider;
  }

  @Override
  public Integer get() {  
    // Fails fast with a NullPointerException if the module hands back null.
    return Preconditions.checkNotNull(
        module.provideDefaultElevation(appCompatActivityProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Integer> create(ResourcesModule module, Provider<AppCompatActivity> appCompatActivityProvider) {  
    return new ResourcesModule_ProvideDefaultElevationFactory(module, appCompatActivityProvider);
  }
}
