/*
 * Supplies a RetrofitRequest by pairing the MushroomApiService with an OkHttpClient, each resolved
 * from its own provider at get() time. The two come from separate providers, so nothing here ties
 * the client to the one inside the Retrofit that created the service; any such link depends on how
 * those providers are wired. A null RetrofitRequest from the module becomes a NullPointerException
 * with the fixed message.
 */
package com.brideria.app.domain.dagger.module;

import com.brideria.app.net.RetrofitRequest;
import com.brideria.app.net.apiservices.MushroomApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetModule_ProvideRetrofitRequestFactory implements Factory<RetrofitRequest> {
  private final NetModule module;

  private final Provider<MushroomApiService> mushroomApiServiceProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetModule_ProvideRetrofitRequestFactory(
      NetModule module,
      Provider<MushroomApiService> mushroomApiServiceProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    assert module != null;
    this.module = module;
    assert mushroomApiServiceProvider != null;
    this.mushroomApiServiceProvider = mushroomApiServiceProvider;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public RetrofitRequest get() {
    return Preconditions.checkNotNull(
        module.provideRetrofitRequest(mushroomApiServiceProvider.get(), okHttpClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RetrofitRequest> create(
      NetModule module,
      Provider<MushroomApiService> mushroomApiServiceProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new NetModule_ProvideRetrofitRequestFactory(
        module, mushroomApiServiceProvider, okHttpClientProvider);
  }
}
