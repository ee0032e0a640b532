/*
 * Supplies a JoinUser from RoomModule.provideJoinUser; since that method constructs a fresh
 * JoinUser each time, repeated get() calls never share an instance, and only the module is
 * required.
 */
package com.brideria.app.domain.dagger.module;

import com.brideria.app.domain.model.JoinUser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RoomModule_ProvideJoinUserFactory implements Factory<JoinUser> {
  private final RoomModule module;

  public RoomModule_ProvideJoinUserFactory(RoomModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public JoinUser get() {  
    return Preconditions.checkNotNull(
        module.provideJoinUser(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<JoinUser> create(RoomModule module) {  
    return new RoomModule_ProvideJoinUserFactory(module);
  }
}
