/*
 * Supplies the MushroomApiService by taking a Retrofit instance from its provider and letting
 * NetModule call retrofit.create with the service interface. Each get() triggers another
 * retrofit.create call, and the endpoints and client used are those of whichever Retrofit the
 * provider returns.
 */
package com.brideria.app.domain.dagger.module;

import com.brideria.app.net.apiservices.MushroomApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetModule_ProvideMushroomApiServiceFactory implements Factory<MushroomApiService> {
  private final NetModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetModule_ProvideMushroomApiServiceFactory(
      NetModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MushroomApiService get() {
    return Preconditions.checkNotNull(
        module.provideMushroomApiService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MushroomApiService> create(
      NetModule module, Provider<Retrofit> retrofitProvider) {
    return new NetModule_ProvideMushroomApiServiceFactory(module, retrofitProvider);
  }
}
