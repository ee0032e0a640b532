/*
 * Starts the stub server for tests, turning its IOException into an unchecked one. It also polls a
 * condition while draining the Robolectric main looper, and fails the test after ten seconds.
 */
package com.brideria.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Test support: the stand-in servers, and waiting on the main looper for the app's answers. */
public final class StandIns {

    private StandIns() {
    }

    /** Starts the stand-ins; call it before the application is created (tests use @LazyApplication). */
    public static StubServer start() {
        try {
            return StubServer.start();
        } catch (java.io.IOException e) {
            // Made unchecked so field initialisers and setUp methods can call this without a
            // throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs all queued work, so a condition met by already posted work passes
            // without a sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which ends the loop.
                fail("timed out waiting for " + condition);
            }
            Thread.sleep(10);
        }
    }
}
