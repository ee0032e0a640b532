/*
 * Supplies UserData by fetching a UserDataManager from its provider and passing it to
 * ModelModule.provideUserData, which returns that manager's getUserData(). Each get() repeats both
 * steps, so if the manager returns null the call fails with NullPointerException rather than
 * injecting null.
 */
package com.brideria.app.domain.dagger.module;

import com.brideria.app.domain.managers.UserDataManager;
import com.brideria.app.domain.model.UserData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ModelModule_ProvideUserDataFactory implements Factory<UserData> {
  private final ModelModule module;

  private final Provider<UserDataManager> userDataManagerProvider;

  public ModelModule_ProvideUserDataFactory(
      ModelModule module, Provider<UserDataManager> userDataManagerProvider) {
    assert module != null;
    this.module = module;
    assert userDataManagerProvider != null;
    this.userDataManagerProvider = userDataManagerProvider;
  }

  @Override
  public UserData get() {
    return Preconditions.checkNotNull(
        module.provideUserData(userDataManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserData> create(
      ModelModule module, Provider<UserDataManager> userDataManagerProvider) {
    return new ModelModule_ProvideUserDataFactory(module, userDataManagerProvider);
  }
}
