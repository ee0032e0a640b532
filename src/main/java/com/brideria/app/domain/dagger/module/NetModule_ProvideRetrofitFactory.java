/*
 * Builds Retrofit on each get(): an OkHttpClient and a base URL string are drawn from their
 * providers, in that order, and both are handed to NetModule.provideRetrofit. A null result is
 * refused with a NullPointerException. No instance is kept, so each get() goes through the module
 * again unless the component scopes this factory.
 */
package com.brideria.app.domain.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final NetModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  /**
   * Provider of a plain String; the URL it yields is decided where the graph binds it.
   */
  private final Provider<String> baseUrlProvider;

  public NetModule_ProvideRetrofitFactory(
      NetModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<String> baseUrlProvider) {
    assert module != null;
    this.module = module;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
    assert baseUrlProvider != null;
    this.baseUrlProvider = baseUrlProvider;
  }

  @Override
  public Retrofit get() {
    return Preconditions.checkNotNull(
        module.provideRetrofit(okHttpClientProvider.get(), baseUrlProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(
      NetModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<String> baseUrlProvider) {
    return new NetModule_ProvideRetrofitFactory(module, okHttpClientProvider, baseUrlProvider);
  }
}
