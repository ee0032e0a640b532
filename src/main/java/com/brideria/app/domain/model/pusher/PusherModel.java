/*
 * Base class for event payloads, holding the event name that every subclass inherits.
 */
package com.brideria.app.domain.model.pusher;

public class PusherModel {
    protected String mEvent;

    public String getEvent() {
        return mEvent;
    }

    public void setEvent(String event) {
        mEvent = event;
    }
}
