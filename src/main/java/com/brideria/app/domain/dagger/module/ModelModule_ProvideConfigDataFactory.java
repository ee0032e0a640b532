/*
 * Supplies ConfigData by fetching a ConfigDataManager from its provider and passing it to
 * ModelModule.provideConfigData, which returns that manager's getConfigData(). Nothing is stored
 * between calls, so each get() reflects the manager's current config. A null config throws
 * NullPointerException with the fixed message instead of being injected.
 */
package com.brideria.app.domain.dagger.module;

import com.brideria.app.domain.managers.ConfigDataManager;
import com.brideria.app.domain.model.ConfigData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ModelModule_ProvideConfigDataFactory implements Factory<ConfigData> {
  private final ModelModule module;

  private final Provider<ConfigDataManager> configDataManagerProvider;

  public ModelModule_ProvideConfigDataFactory(
      ModelModule module, Provider<ConfigDataManager> configDataManagerProvider) {
    assert module != null;
    this.module = module;
    assert configDataManagerProvider != null;
    this.configDataManagerProvider = configDataManagerProvider;
  }

  @Override
  public ConfigData get() {
    return Preconditions.checkNotNull(
        module.provideConfigData(configDataManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ConfigData> create(
      ModelModule module, Provider<ConfigDataManager> configDataManagerProvider) {
    return new ModelModule_ProvideConfigDataFactory(module, configDataManagerProvider);
  }
}
