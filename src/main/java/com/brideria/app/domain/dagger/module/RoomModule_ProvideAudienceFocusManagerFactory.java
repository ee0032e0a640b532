/*
 * Creates an AudienceFocusManager by pulling a NewGLViewBundle from its provider and passing it to
 * RoomModule.provideAudienceFocusManager. Because that module method makes a new manager per call,
 * each get() returns a distinct instance wrapping whatever bundle the provider returns at that
 * moment.
 */
package com.brideria.app.domain.dagger.module;

import com.brideria.app.ui.NewGLViewBundle;
import com.brideria.app.ui.features.room.AudienceFocusManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RoomModule_ProvideAudienceFocusManagerFactory implements Factory<AudienceFocusManager> {
  private final RoomModule module;

  private final Provider<NewGLViewBundle> newGLViewBundleProvider;

  public RoomModule_ProvideAudienceFocusManagerFactory(RoomModule module, Provider<NewGLViewBundle> newGLViewBundleProvider) {  
    assert module != null;
    this.module = module;
    assert newGLViewBundleProvider != null;
    this.newGLViewBundleProvider = newGLViewBundleProvider;
  }

  @Override
  public AudienceFocusManager get() {  
    // The bundle provider is queried first, so if it throws, no manager is created; a null from
    // the module becomes a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideAudienceFocusManager(newGLViewBundleProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AudienceFocusManager> create(RoomModule module, Provider<NewGLViewBundle> newGLViewBundleProvider) {  
    return new RoomModule_ProvideAudienceFocusManagerFactory(module, newGLViewBundleProvider);
  }
}
