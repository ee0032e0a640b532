/*
 * Keeps one lazily created bus for RoomAudienceMoveBusEvent values, each pairing an int move type
 * with a User, and the bus also holds one reusable event object in a public field.
 */
package com.brideria.app.domain.bus;

import com.brideria.app.domain.model.User;

public class RoomAudienceMoveBus extends RxBus<RoomAudienceMoveBus.RoomAudienceMoveBusEvent> {

    private static RoomAudienceMoveBus sInstance;

    /**
     * Private, so getInstance is the only way to obtain this bus.
     */
    private RoomAudienceMoveBus() {

    }

    public static RoomAudienceMoveBus getInstance() {
        if (sInstance == null) {
            sInstance = new RoomAudienceMoveBus();
        }
        return sInstance;
    }

    public RoomAudienceMoveBusEvent mRoomAudienceMoveBusEvent = new RoomAudienceMoveBusEvent();

    public static class RoomAudienceMoveBusEvent {
        public int mRoomAudienceMoveTypeEvent;
        public User mUser;
    }
}
