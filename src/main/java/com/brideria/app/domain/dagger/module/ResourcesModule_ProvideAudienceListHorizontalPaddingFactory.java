/*
 * Supplies an Integer by passing the activity from the injected provider to the module's
 * provideAudienceListHorizontalPadding on each get(). Nothing is cached here, so every call
 * reaches the provider and the module again.
 */
package com.brideria.app.domain.dagger.module;

import android.support.v7.app.AppCompatActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ResourcesModule_ProvideAudienceListHorizontalPaddingFactory implements Factory<Integer> {
  private final ResourcesModule module;

  private final Provider<AppCompatActivity> appCompatActivityProvider;

  public ResourcesModule_ProvideAudienceListHorizontalPaddingFactory(ResourcesModule module, Provider<AppCompatActivity> appCompatActivityProvider) {  
    // These asserts run only when assertions are enabled; otherwise a null provider is stored and
    // fails with a NullPointerException on the first get().
    assert module != null;
    this.module = module;
    assert appCompatActivityProvider != null;
    this.appCompatActivityProvider = appCompatActivityProvider;
  }

  @Override
  public Integer get() {  
    return Preconditions.checkNotNull(
        module.provideAudienceListHorizontalPadding(appCompatActivityProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Integer> create(ResourcesModule module, Provider<AppCompatActivity> appCompatActivityProvider) {  
    return new ResourcesModule_ProvideAudienceListHorizontalPaddingFactory(module, appCompatActivityProvider);
  }
}
