/*
 * Hands out whatever AppModule.provideApplication returns on each get(). A null result is turned
 * into a NullPointerException with the message below, so a missing application fails where it is
 * requested.
 */
package com.brideria.app.domain.dagger.module;

import com.brideria.app.MushroomApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideApplicationFactory
implements Factory<MushroomApplication> {
  private final AppModule module;

  public AppModule_ProvideApplicationFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public MushroomApplication get() {  
    return Preconditions.checkNotNull(
        module.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MushroomApplication> create(AppModule module) {  
    return new AppModule_ProvideApplicationFactory(module);
  }
}
