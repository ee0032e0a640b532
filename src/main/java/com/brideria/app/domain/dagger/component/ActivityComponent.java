/*
 * Exposes one step down the component chain: plus takes a RoomModule and returns a RoomComponent.
 */
package com.brideria.app.domain.dagger.component;

import com.brideria.app.domain.dagger.module.RoomModule;

public interface ActivityComponent {
    RoomComponent plus(RoomModule roomModule);
}
