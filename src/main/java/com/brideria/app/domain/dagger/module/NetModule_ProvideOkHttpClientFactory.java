/*
 * Supplies the OkHttpClient by resolving the Cache and TokenAuthenticator providers and passing
 * both to NetModule.provideOkHttpClient. That method builds a new client with 60-second timeouts
 * around them. Because this factory keeps nothing, every get() constructs another client; such
 * clients share whatever Cache the provider returns, but each new builder brings its own
 * connection pool and dispatcher.
 */
package com.brideria.app.domain.dagger.module;

import com.brideria.app.net.TokenAuthenticator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class NetModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetModule module;

  private final Provider<Cache> cacheProvider;

  private final Provider<TokenAuthenticator> tokenAuthenticatorProvider;

  public NetModule_ProvideOkHttpClientFactory(
      NetModule module,
      Provider<Cache> cacheProvider,
      Provider<TokenAuthenticator> tokenAuthenticatorProvider) {
    assert module != null;
    this.module = module;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
    assert tokenAuthenticatorProvider != null;
    this.tokenAuthenticatorProvider = tokenAuthenticatorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The cache is fetched before the authenticator.
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(cacheProvider.get(), tokenAuthenticatorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(
      NetModule module,
      Provider<Cache> cacheProvider,
      Provider<TokenAuthenticator> tokenAuthenticatorProvider) {
    return new NetModule_ProvideOkHttpClientFactory(
        module, cacheProvider, tokenAuthenticatorProvider);
  }
}
