/*
 * Event names bound on room channels and on the user's private channel.
 */
package com.brideria.app.domain.managers;

public interface Pushers {
    String [] PUBLIC_ROOM_EVENTS = {"on_change_in_room", "message_sent", "on_room_change"};
    String [] PRIVATE_ROOM_EVENTS = {"on_group_change"};
}
