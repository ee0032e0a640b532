/*
 * Supplies a DeeplinkManager by calling ManagerModule.provideDeeplinkManager on each get; no
 * providers are needed because that method takes no arguments.
 */
package com.brideria.app.domain.dagger.module;

import com.brideria.app.domain.managers.DeeplinkManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ManagerModule_ProvideDeeplinkManagerFactory
implements Factory<DeeplinkManager> {
  private final ManagerModule module;

  public ManagerModule_ProvideDeeplinkManagerFactory(ManagerModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public DeeplinkManager get() {  
    // Each call yields a new DeeplinkManager, so two get calls give two distinct objects.
    return Preconditions.checkNotNull(
        module.provideDeeplinkManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DeeplinkManager> create(ManagerModule module) {  
    return new ManagerModule_ProvideDeeplinkManagerFactory(module);
  }
}
