/*
 * Supplies an EglBase by calling WebRTCModule.provideEglBase, which invokes EglBase.create().
 * Every get() therefore creates a new EGL base, so any sharing of a single base has to happen
 * where this factory is consumed.
 */
package com.brideria.app.domain.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.webrtc.EglBase;

public final class WebRTCModule_ProvideEglBaseFactory implements Factory<EglBase> {
  private final WebRTCModule module;

  public WebRTCModule_ProvideEglBaseFactory(WebRTCModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public EglBase get() {  
    return Preconditions.checkNotNull(
        module.provideEglBase(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EglBase> create(WebRTCModule module) {  
    return new WebRTCModule_ProvideEglBaseFactory(module);
  }
}
