/*
 * Lazily creates one shared bus that passes PusherModel events from a publisher to every current
 * subscriber.
 */
package com.brideria.app.domain.bus;

import com.brideria.app.domain.model.pusher.PusherModel;

public class PusherBus extends RxBus<PusherModel> {

    public static PusherBus getInstance() {
        if (sInstance == null) {
            sInstance = new PusherBus();
        }
        return sInstance;
    }

    private static PusherBus sInstance;
}
