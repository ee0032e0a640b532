/*
 * Checks a plain start with no saved session. Robolectric creates the app's MushroomApplication,
 * whose static instance and app component are ready, and MainActivity's container then holds a
 * resumed JoinFragment. Unlike the other tests, it runs without LazyApplication and without a
 * StubServer.
 */
package com.brideria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.brideria.app.ui.screens.JoinFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the app's own application class is created and MainActivity shows JoinFragment. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void launchShowsJoinFragment() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MushroomApplication);
        assertSame(RuntimeEnvironment.getApplication(), MushroomApplication.getInstance());
        assertNotNull(MushroomApplication.getInstance().getAppComponent());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs fragment work posted during setup before the container is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.transaction_fragment_container);
        // Compares the exact class, so a subclass of JoinFragment would fail.
        assertEquals(JoinFragment.class, shown.getClass());
        assertTrue(shown.isResumed());
    }
}
