package com.brideria.app.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The status bar hides again two seconds after it shows, also after a pause cut a pending hide short. */
@RunWith(RobolectricTestRunner.class)
public class StatusNavigationBarHelperTest {

    @Test
    public void theBarHidesAgainAfterAPauseDroppedAPendingHide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        StatusNavigationBarHelper helper = new StatusNavigationBarHelper(activity);
        StatusNavigationBarHelper.hideStatusBar(activity);

        helper.onSystemUiVisibilityChange(0);
        helper.onPause(activity);
        helper.onResume(activity);
        decor.setSystemUiVisibility(0);
        helper.onSystemUiVisibilityChange(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
