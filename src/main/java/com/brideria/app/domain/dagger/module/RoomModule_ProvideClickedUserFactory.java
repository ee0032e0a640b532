/*
 * Supplies a User through RoomModule.provideClickedUser, which builds a new empty User, so every
 * get() yields a separate object; the module is the only dependency.
 */
package com.brideria.app.domain.dagger.module;

import com.brideria.app.domain.model.User;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RoomModule_ProvideClickedUserFactory implements Factory<User> {
  private final RoomModule module;

  public RoomModule_ProvideClickedUserFactory(RoomModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public User get() {  
    return Preconditions.checkNotNull(
        module.provideClickedUser(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<User> create(RoomModule module) {  
    return new RoomModule_ProvideClickedUserFactory(module);
  }
}
