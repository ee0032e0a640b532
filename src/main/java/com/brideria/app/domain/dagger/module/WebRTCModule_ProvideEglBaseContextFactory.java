/*
 * Supplies an EglBase.Context by taking an EglBase from its provider and returning that base's
 * getEglBaseContext() through WebRTCModule. If the provider creates a fresh base on each call, as
 * provideEglBase does, then contexts from separate get() calls come from different EglBase
 * instances.
 */
package com.brideria.app.domain.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.webrtc.EglBase;

public final class WebRTCModule_ProvideEglBaseContextFactory implements Factory<EglBase.Context> {
  private final WebRTCModule module;

  private final Provider<EglBase> eglBaseProvider;

  public WebRTCModule_ProvideEglBaseContextFactory(WebRTCModule module, Provider<EglBase> eglBaseProvider) {  
    assert module != null;
    this.module = module;
    assert eglBaseProvider != null;
    this.eglBaseProvider = eglBaseProvider;
  }

  @Override
  public EglBase.Context get() {  
    return Preconditions.checkNotNull(
        module.provideEglBaseContext(eglBaseProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EglBase.Context> create(WebRTCModule module, Provider<EglBase> eglBaseProvider) {  
    return new WebRTCModule_ProvideEglBaseContextFactory(module, eglBaseProvider);
  }
}
