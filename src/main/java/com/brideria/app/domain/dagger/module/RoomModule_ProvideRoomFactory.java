/*
 * Supplies a Room from RoomModule.provideRoom, which builds a new empty Room on every call, so
 * this factory hands out a distinct instance each time get() runs.
 */
package com.brideria.app.domain.dagger.module;

import com.brideria.app.domain.model.Room;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RoomModule_ProvideRoomFactory implements Factory<Room> {
  private final RoomModule module;

  public RoomModule_ProvideRoomFactory(RoomModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Room get() {  
    return Preconditions.checkNotNull(
        module.provideRoom(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Room> create(RoomModule module) {  
    return new RoomModule_ProvideRoomFactory(module);
  }
}
