/*
 * Yields an Integer, the module's provideDefaultAnimationDuration result for the activity taken
 * from the injected provider. Each get() repeats that lookup without keeping the answer, so any
 * caching must come from whatever wraps this factory.
 */
package com.brideria.app.domain.dagger.module;

import android.support.v7.app.AppCompatActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ResourcesModule_ProvideDefaultAnimationDurationFactory implements Factory<Integer> {
  private final ResourcesModule module;

  private final Provider<AppCompatActivity> appCompatActivityProvider;

  public ResourcesModule_ProvideDefaultAnimationDurationFactory(ResourcesModule module, Provider<AppCompatActivity> appCompatActivityProvider) {  
    assert module != null;
    this.module = module;
    assert appCompatActivityProvider != null;
    this.appCompatActivityProvider = appCompatActivityProvider;
  }

  @Override
  public Integer get() {  
    return Preconditions.checkNotNull(
        module.provideDefaultAnimationDuration(appCompatActivityProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only forwards both arguments to the constructor, so the same non-null expectations apply to
   * callers of this static method.
   */
  public static Factory<Integer> create(ResourcesModule module, Provider<AppCompatActivity> appCompatActivityProvider) {  
    return new ResourcesModule_ProvideDefaultAnimationDurationFactory(module, appCompatActivityProvider);
  }
}
