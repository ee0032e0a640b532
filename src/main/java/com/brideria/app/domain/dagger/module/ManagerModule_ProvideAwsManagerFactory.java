/*
 * Supplies an AwsManager by gathering four inputs from providers (the application, the request
 * object, configuration data and the environment) and passing them to
 * ManagerModule.provideAwsManager on each get call. The module then reorders configData and
 * retrofitRequest for the AwsManager constructor.
 */
package com.brideria.app.domain.dagger.module;

import com.brideria.app.MushroomApplication;
import com.brideria.app.domain.managers.aws.AwsManager;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.net.RetrofitRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerModule_ProvideAwsManagerFactory
implements Factory<AwsManager> {
  private final ManagerModule module;
  private final Provider<MushroomApplication> applicationProvider;
  private final Provider<RetrofitRequest> retrofitRequestProvider;
  private final Provider<ConfigData> configDataProvider;
  /**
   * Held as a boxed Integer provider; get unboxes it with intValue, so a provider returning null
   * would throw NullPointerException there.
   */
  private final Provider<Integer> environmentProvider;

  public ManagerModule_ProvideAwsManagerFactory(ManagerModule module, Provider<MushroomApplication> applicationProvider, Provider<RetrofitRequest> retrofitRequestProvider, Provider<ConfigData> configDataProvider, Provider<Integer> environmentProvider) {  
    // Assertions only run with -ea; otherwise a null provider is first noticed when get
    // dereferences it.
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert retrofitRequestProvider != null;
    this.retrofitRequestProvider = retrofitRequestProvider;
    assert configDataProvider != null;
    this.configDataProvider = configDataProvider;
    assert environmentProvider != null;
    this.environmentProvider = environmentProvider;
  }

  @Override
  public AwsManager get() {  
    // Providers are called left to right as written, application first and environment last, since
    // Java evaluates arguments in order.
    return Preconditions.checkNotNull(
        module.provideAwsManager(applicationProvider.get(), retrofitRequestProvider.get(), configDataProvider.get(), environmentProvider.get().intValue()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AwsManager> create(ManagerModule module, Provider<MushroomApplication> applicationProvider, Provider<RetrofitRequest> retrofitRequestProvider, Provider<ConfigData> configDataProvider, Provider<Integer> environmentProvider) {  
    return new ManagerModule_ProvideAwsManagerFactory(module, applicationProvider, retrofitRequestProvider, configDataProvider, environmentProvider);
  }
}
