/*
 * Supplies an EventTracker by delegating to ManagerModule.provideEventTracker. The module and five
 * dependency providers are stored once at construction. Each get() then pulls a fresh value from
 * every provider and passes them in a fixed order, so nothing is cached here. create() is another
 * way in that only wraps the constructor, and a null result from the module becomes a
 * NullPointerException instead of reaching the caller.
 */
package com.brideria.app.domain.dagger.module;

import android.content.SharedPreferences;

import com.brideria.app.MushroomApplication;
import com.brideria.app.domain.managers.aws.AwsManager;
import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.UserData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerModule_ProvideEventTrackerFactory implements Factory<EventTracker> {
  private final ManagerModule module;

  private final Provider<MushroomApplication> applicationProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<UserData> userDataProvider;

  private final Provider<AwsManager> awsManagerProvider;

  private final Provider<Integer> environmentProvider;

  public ManagerModule_ProvideEventTrackerFactory(
      ManagerModule module,
      Provider<MushroomApplication> applicationProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<UserData> userDataProvider,
      Provider<AwsManager> awsManagerProvider,
      Provider<Integer> environmentProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null argument is
    // stored and fails later, at the first get().
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert userDataProvider != null;
    this.userDataProvider = userDataProvider;
    assert awsManagerProvider != null;
    this.awsManagerProvider = awsManagerProvider;
    assert environmentProvider != null;
    this.environmentProvider = environmentProvider;
  }

  @Override
  public EventTracker get() {
    // Java evaluates arguments left to right, so the providers are asked in this order:
    // application, preferences, user data, AWS manager, environment; any side effect of one
    // happens before the next is asked.
    return Preconditions.checkNotNull(
        module.provideEventTracker(
            applicationProvider.get(),
            preferencesProvider.get(),
            userDataProvider.get(),
            awsManagerProvider.get(),
            environmentProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EventTracker> create(
      ManagerModule module,
      Provider<MushroomApplication> applicationProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<UserData> userDataProvider,
      Provider<AwsManager> awsManagerProvider,
      Provider<Integer> environmentProvider) {
    return new ManagerModule_ProvideEventTrackerFactory(
        module,
        applicationProvider,
        preferencesProvider,
        userDataProvider,
        awsManagerProvider,
        environmentProvider);
  }
}
