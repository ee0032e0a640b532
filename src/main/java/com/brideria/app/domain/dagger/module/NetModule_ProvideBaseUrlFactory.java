/*
 * Supplies the base URL string by unboxing the injected environment Integer and passing it to
 * NetModule.provideBaseUrl. A null Integer fails with NullPointerException at unboxing, before any
 * URL is chosen.
 */
package com.brideria.app.domain.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvideBaseUrlFactory implements Factory<String> {
  private final NetModule module;

  private final Provider<Integer> environmentProvider;

  public NetModule_ProvideBaseUrlFactory(
      NetModule module, Provider<Integer> environmentProvider) {
    assert module != null;
    this.module = module;
    assert environmentProvider != null;
    this.environmentProvider = environmentProvider;
  }

  @Override
  public String get() {
    // The system property is read again on each get(), so changing it affects later calls.
    return Preconditions.checkNotNull(
        module.provideBaseUrl(environmentProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create(
      NetModule module, Provider<Integer> environmentProvider) {
    return new NetModule_ProvideBaseUrlFactory(module, environmentProvider);
  }
}
