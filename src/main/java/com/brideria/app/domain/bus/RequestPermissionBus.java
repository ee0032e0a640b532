/*
 * Lazily creates one shared bus whose events are String arrays, submitted and observed through
 * RxBus.
 */
package com.brideria.app.domain.bus;

public class RequestPermissionBus extends RxBus<String[]> {

    public static RequestPermissionBus getInstance() {
        if (sInstance == null) {
            sInstance = new RequestPermissionBus();
        }
        return sInstance;
    }

    private static RequestPermissionBus sInstance;
}
