/*
 * Supplies an ApplicationStateManager by pulling an EventTracker from its provider and passing it
 * to ManagerModule.provideApplicationStateManager. Because that method constructs a new manager,
 * each get call yields a new instance.
 */
package com.brideria.app.domain.dagger.module;

import com.brideria.app.domain.managers.ApplicationStateManager;
import com.brideria.app.domain.managers.eventtracker.EventTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerModule_ProvideApplicationStateManagerFactory
implements Factory<ApplicationStateManager> {
  private final ManagerModule module;
  private final Provider<EventTracker> eventTrackerProvider;

  public ManagerModule_ProvideApplicationStateManagerFactory(ManagerModule module, Provider<EventTracker> eventTrackerProvider) {  
    assert module != null;
    this.module = module;
    assert eventTrackerProvider != null;
    this.eventTrackerProvider = eventTrackerProvider;
  }

  @Override
  public ApplicationStateManager get() {  
    // The EventTracker is fetched inside get, so building it and the AwsManager beneath it waits
    // until a manager is requested.
    return Preconditions.checkNotNull(
        module.provideApplicationStateManager(eventTrackerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApplicationStateManager> create(ManagerModule module, Provider<EventTracker> eventTrackerProvider) {  
    return new ManagerModule_ProvideApplicationStateManagerFactory(module, eventTrackerProvider);
  }
}
