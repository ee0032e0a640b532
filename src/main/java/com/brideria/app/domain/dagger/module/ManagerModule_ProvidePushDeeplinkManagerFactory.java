/*
 * Supplies a PushNotificationDeeplinkManager by calling the module's no-argument provider method
 * on every get(). A null result is rejected with a NullPointerException, and create() only wraps
 * the constructor.
 */
package com.brideria.app.domain.dagger.module;

import com.brideria.app.domain.managers.PushNotificationDeeplinkManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ManagerModule_ProvidePushDeeplinkManagerFactory
    implements Factory<PushNotificationDeeplinkManager> {
  private final ManagerModule module;

  public ManagerModule_ProvidePushDeeplinkManagerFactory(ManagerModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public PushNotificationDeeplinkManager get() {
    // No instance is kept here, so two get() calls make two module calls.
    return Preconditions.checkNotNull(
        module.providePushDeeplinkManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PushNotificationDeeplinkManager> create(ManagerModule module) {
    return new ManagerModule_ProvidePushDeeplinkManagerFactory(module);
  }
}
