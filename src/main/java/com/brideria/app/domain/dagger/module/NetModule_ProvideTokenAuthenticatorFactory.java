/*
 * Supplies a TokenAuthenticator through NetModule.provideTokenAuthenticator, which constructs a
 * new one on every call. This factory adds no caching, so each get() yields a distinct
 * authenticator, and the null check below cannot fire for a constructor result.
 */
package com.brideria.app.domain.dagger.module;

import com.brideria.app.net.TokenAuthenticator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetModule_ProvideTokenAuthenticatorFactory
    implements Factory<TokenAuthenticator> {
  private final NetModule module;

  public NetModule_ProvideTokenAuthenticatorFactory(NetModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public TokenAuthenticator get() {
    return Preconditions.checkNotNull(
        module.provideTokenAuthenticator(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TokenAuthenticator> create(NetModule module) {
    return new NetModule_ProvideTokenAuthenticatorFactory(module);
  }
}
