/*
 * Lazily creates and hands out one shared bus that carries RESUME and PAUSE lifecycle events to
 * its subscribers through RxBus.
 */
package com.brideria.app.domain.bus;

public class ActivityLifeCycleBus extends RxBus<ActivityLifeCycleBus.Lifecycle> {

    public static ActivityLifeCycleBus getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityLifeCycleBus();
        }
        return sInstance;
    }

    private static ActivityLifeCycleBus sInstance;

    public enum Lifecycle {
        RESUME,
        PAUSE
    }
}
