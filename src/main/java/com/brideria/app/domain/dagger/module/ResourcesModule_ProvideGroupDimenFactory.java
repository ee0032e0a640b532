/*
 * Supplies an Integer from the module's provideGroupDimen, given the activity the injected
 * provider returns at the moment get() is called. Construction only stores references; neither the
 * provider nor the module is touched until the first get().
 */
package com.brideria.app.domain.dagger.module;

import android.support.v7.app.AppCompatActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ResourcesModule_ProvideGroupDimenFactory implements Factory<Integer> {
  private final ResourcesModule module;

  private final Provider<AppCompatActivity> appCompatActivityProvider;

  public ResourcesModule_ProvideGroupDimenFactory(ResourcesModule module, Provider<AppCompatActivity> appCompatActivityProvider) {  
    assert module != null;
    this.module = module;
    assert appCompatActivityProvider != null;
    this.appCompatActivityProvider = appCompatActivityProvider;
  }

  @Override
  public Integer get() {  
    // The activity is fetched before the module is called, and an exception from either propagates
    // out of get() unchanged.
    return Preconditions.checkNotNull(
        module.provideGroupDimen(appCompatActivityProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Integer> create(ResourcesModule module, Provider<AppCompatActivity> appCompatActivityProvider) {  
    return new ResourcesModule_ProvideGroupDimenFactory(module, appCompatActivityProvider);
  }
}
