package com.brideria.app.domain.model.pusher;

/**
 * Marks events that belong to private Pusher channels, as opposed to global ones.
 */
public class PrivatePusherModel extends PusherModel {
}
