/*
 * Supplies a String by asking the module's provideCheckAddedCopy for a value built from the
 * activity that the provider yields at call time. The same module instance is used for every call,
 * while the activity is fetched anew each time.
 */
package com.brideria.app.domain.dagger.module;

import android.support.v7.app.AppCompatActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ResourcesModule_ProvideCheckAddedCopyFactory implements Factory<String> {
  private final ResourcesModule module;

  private final Provider<AppCompatActivity> appCompatActivityProvider;

  public ResourcesModule_ProvideCheckAddedCopyFactory(ResourcesModule module, Provider<AppCompatActivity> appCompatActivityProvider) {  
    assert module != null;
    this.module = module;
    assert appCompatActivityProvider != null;
    this.appCompatActivityProvider = appCompatActivityProvider;
  }

  @Override
  public String get() {  
    // A null string from the module becomes a NullPointerException carrying this message, so
    // consumers of this factory never receive null.
    return Preconditions.checkNotNull(
        module.provideCheckAddedCopy(appCompatActivityProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create(ResourcesModule module, Provider<AppCompatActivity> appCompatActivityProvider) {  
    return new ResourcesModule_ProvideCheckAddedCopyFactory(module, appCompatActivityProvider);
  }
}
