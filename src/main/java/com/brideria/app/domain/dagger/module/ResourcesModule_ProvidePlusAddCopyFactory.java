/*
 * Returns a String from the module's providePlusAddCopy, computed from the activity supplied by
 * the injected provider at each get(). A null from the module raises a NullPointerException with
 * the fixed message below instead of reaching the injection site.
 */
package com.brideria.app.domain.dagger.module;

import android.support.v7.app.AppCompatActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ResourcesModule_ProvidePlusAddCopyFactory implements Factory<String> {
  private final ResourcesModule module;

  private final Provider<AppCompatActivity> appCompatActivityProvider;

  public ResourcesModule_ProvidePlusAddCopyFactory(ResourcesModule module, Provider<AppCompatActivity> appCompatActivityProvider) {  
    assert module != null;
    this.module = module;
    assert appCompatActivityProvider != null;
    this.appCompatActivityProvider = appCompatActivityProvider;
  }

  @Override
  public String get() {  
    return Preconditions.checkNotNull(
        module.providePlusAddCopy(appCompatActivityProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to calling the constructor, but typed as Factory<String> for callers that only need
   * the interface.
   */
  public static Factory<String> create(ResourcesModule module, Provider<AppCompatActivity> appCompatActivityProvider) {  
    return new ResourcesModule_ProvidePlusAddCopyFactory(module, appCompatActivityProvider);
  }
}
