/*
 * Supplies a PusherManager by reading the current UserData and ConfigData from their providers and
 * passing both to ManagerModule.providePusherManager. Both models are fetched again on each get(),
 * so a manager built later sees whatever those providers return at that moment. A null manager is
 * turned into a NullPointerException.
 */
package com.brideria.app.domain.dagger.module;

import com.brideria.app.domain.managers.PusherManager;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.UserData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerModule_ProvidePusherManagerFactory implements Factory<PusherManager> {
  private final ManagerModule module;

  private final Provider<UserData> userDataProvider;

  private final Provider<ConfigData> configDataProvider;

  public ManagerModule_ProvidePusherManagerFactory(
      ManagerModule module,
      Provider<UserData> userDataProvider,
      Provider<ConfigData> configDataProvider) {
    assert module != null;
    this.module = module;
    assert userDataProvider != null;
    this.userDataProvider = userDataProvider;
    assert configDataProvider != null;
    this.configDataProvider = configDataProvider;
  }

  @Override
  public PusherManager get() {
    // User data is read before config data, because Java evaluates arguments left to right.
    return Preconditions.checkNotNull(
        module.providePusherManager(userDataProvider.get(), configDataProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PusherManager> create(
      ManagerModule module,
      Provider<UserData> userDataProvider,
      Provider<ConfigData> configDataProvider) {
    return new ManagerModule_ProvidePusherManagerFactory(
        module, userDataProvider, configDataProvider);
  }
}
