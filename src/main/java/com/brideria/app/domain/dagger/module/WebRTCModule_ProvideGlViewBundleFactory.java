/*
 * Builds a NewGLViewBundle from the activity and EGL context its two providers return, through
 * WebRTCModule.provideGlViewBundle. Each get() reads both providers and constructs a new bundle,
 * which RoomModule.provideAudienceFocusManager can then turn into an AudienceFocusManager.
 */
package com.brideria.app.domain.dagger.module;

import android.support.v7.app.AppCompatActivity;

import com.brideria.app.ui.NewGLViewBundle;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.webrtc.EglBase;

public final class WebRTCModule_ProvideGlViewBundleFactory implements Factory<NewGLViewBundle> {
  private final WebRTCModule module;

  private final Provider<AppCompatActivity> appCompatActivityProvider;

  private final Provider<EglBase.Context> eglContextProvider;

  public WebRTCModule_ProvideGlViewBundleFactory(WebRTCModule module, Provider<AppCompatActivity> appCompatActivityProvider, Provider<EglBase.Context> eglContextProvider) {  
    assert module != null;
    this.module = module;
    assert appCompatActivityProvider != null;
    this.appCompatActivityProvider = appCompatActivityProvider;
    assert eglContextProvider != null;
    this.eglContextProvider = eglContextProvider;
  }

  @Override
  public NewGLViewBundle get() {  
    // The activity is fetched before the EGL context, and the bundle is created only after both
    // succeed; a null result raises a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideGlViewBundle(appCompatActivityProvider.get(), eglContextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NewGLViewBundle> create(WebRTCModule module, Provider<AppCompatActivity> appCompatActivityProvider, Provider<EglBase.Context> eglContextProvider) {  
    return new WebRTCModule_ProvideGlViewBundleFactory(module, appCompatActivityProvider, eglContextProvider);
  }
}
