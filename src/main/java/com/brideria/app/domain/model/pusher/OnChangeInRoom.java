/*
 * An event payload with no fields of its own beyond the inherited event name.
 */
package com.brideria.app.domain.model.pusher;

public class OnChangeInRoom extends PusherModel {
}
