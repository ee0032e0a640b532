/*
 * Sets MushroomApplication's three injected fields from providers held since construction. The
 * component obtains it through create and calls injectMembers once the application exists; each
 * call draws a fresh value from every provider. A null application is refused with a
 * NullPointerException before any field is touched.
 */
package com.brideria.app;

import com.brideria.app.domain.managers.ApplicationStateManager;
import com.brideria.app.domain.managers.PushNotificationDeeplinkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MushroomApplication_MembersInjector implements MembersInjector<MushroomApplication> {
  private final Provider<PushNotificationDeeplinkManager> mPushNotificationDeeplinkManagerProvider;

  private final Provider<ApplicationStateManager> mApplicationStateManagerProvider;

  /**
   * Boxed Integer provider feeding the primitive mEnvironment field.
   */
  private final Provider<Integer> mEnvironmentProvider;

  public MushroomApplication_MembersInjector(
      Provider<PushNotificationDeeplinkManager> mPushNotificationDeeplinkManagerProvider,
      Provider<ApplicationStateManager> mApplicationStateManagerProvider,
      Provider<Integer> mEnvironmentProvider) {
    // Assertions run only when enabled in the VM; otherwise a null provider is stored and fails at
    // its first get().
    assert mPushNotificationDeeplinkManagerProvider != null;
    this.mPushNotificationDeeplinkManagerProvider = mPushNotificationDeeplinkManagerProvider;
    assert mApplicationStateManagerProvider != null;
    this.mApplicationStateManagerProvider = mApplicationStateManagerProvider;
    assert mEnvironmentProvider != null;
    this.mEnvironmentProvider = mEnvironmentProvider;
  }

  public static MembersInjector<MushroomApplication> create(
      Provider<PushNotificationDeeplinkManager> mPushNotificationDeeplinkManagerProvider,
      Provider<ApplicationStateManager> mApplicationStateManagerProvider,
      Provider<Integer> mEnvironmentProvider) {
    return new MushroomApplication_MembersInjector(
        mPushNotificationDeeplinkManagerProvider, mApplicationStateManagerProvider, mEnvironmentProvider);
  }

  @Override
  public void injectMembers(MushroomApplication instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPushNotificationDeeplinkManager = mPushNotificationDeeplinkManagerProvider.get();
    instance.mApplicationStateManager = mApplicationStateManagerProvider.get();
    // Auto-unboxing here throws NullPointerException if the provider returns null, after the two
    // fields above have already been set.
    instance.mEnvironment = mEnvironmentProvider.get();
  }
}
