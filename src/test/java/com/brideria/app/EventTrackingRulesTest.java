/*
 * Builds EventTracker directly over a tracker preferences file, a blank UserData and an AwsManager
 * made from an empty ConfigData. From there it checks the fields each record carries and how
 * sessions start and end. The last constructor argument picks the stream: trackers given 0 are
 * read from the live stream, the one given 1 from the dev stream. The third test instead drives
 * MainActivity's lifecycle against the main looper clock to check the one-second delay before a
 * pause ends a session. BackgroundRun.awaitSent runs before a second tracker is built, so records
 * saved on disk by the first are not sent twice.
 */
package com.brideria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.support.v4.util.ArrayMap;

import com.brideria.app.common.base.PendingAction;
import com.brideria.app.domain.managers.aws.AwsManager;
import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.util.LocaleUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import stubserver.StubServer;

/** The rules the tracking rests on: EventTracker's record fields and the session timing. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EventTrackingRulesTest {

    private StubServer mServer;

    @Before
    public void setUp() {
        mServer = StandIns.start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void recordCarriesTheDefaultsTheUserAndTheCallerFields() throws Exception {
        MushroomApplication app = (MushroomApplication) RuntimeEnvironment.getApplication();
        SharedPreferences preferences = app.getSharedPreferences("tracker", Context.MODE_PRIVATE);
        // USER_ID in the preferences is what a record reports until the UserData gets an id of its
        // own.
        preferences.edit().putString("USER_ID", "77").commit();
        UserData userData = new UserData();
        AwsManager aws = new AwsManager(app, new ConfigData(), null, 0);
        EventTracker tracker = new EventTracker(app, preferences, userData, aws, 0);

        // Cut down to the whole second, because client_time is written without milliseconds; a
        // clock at 5,678 ms gives a before of 5,000 ms.
        long before = System.currentTimeMillis() / 1000 * 1000;
        ArrayMap<String, String> details = new ArrayMap<>();
        details.put("string1", "join");
        details.put("p", "caller");
        tracker.track("screen_view", details);
        // Setting the id between the two calls shows the second record takes the UserData id over
        // the stored one.
        userData.getUser().setId("42");
        tracker.track("share");
        List<JSONObject> live = BackgroundRun.awaitEvents(mServer, 2, "screen_view", "share");
        long after = System.currentTimeMillis();
        // Done before the dev tracker is built, so the gate record is all that tracker adds.
        BackgroundRun.awaitSent(app);
        new EventTracker(app, preferences, userData, aws, 1).track("gate");

        JSONObject view = live.get(0);
        // The tracker keeps its device id in the preferences it was given; it must be non-empty
        // and match the record.
        String deviceId = preferences.getString("device_id", "");
        assertFalse(deviceId.isEmpty());
        assertEquals(deviceId, view.getString("device_id"));
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, view.getString("app_version"));
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, view.getString("model"));
        assertEquals(LocaleUtil.getDeviceDefaultCountry(), view.getString("country"));
        assertEquals(LocaleUtil.getDeviceDefaultLanguage(), view.getString("lang"));
        // No user id yet: the one kept in the preferences.
        assertEquals("77", view.getString("user_id"));
        assertEquals("screen_view", view.getString("event"));
        assertEquals("join", view.getString("string1"));
        // Caller fields replace the defaults.
        assertEquals("caller", view.getString("p"));
        // Before a session opens: no session id, nothing since the open.
        assertFalse(view.has("session_id"));
        assertEquals("0", view.getString("since_open"));
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        // client_time is parsed as GMT; a record written in local time would fall outside the
        // before to after window.
        long clientTime = gmt.parse(view.getString("client_time")).getTime();
        assertTrue(clientTime >= before && clientTime <= after);

        JSONObject share = live.get(1);
        assertEquals("42", share.getString("user_id"));
        // With no caller value, the second record carries p as 2, while the first had its p
        // replaced by the caller's value.
        assertEquals("2", share.getString("p"));

        // Any other environment writes to the dev stream, with the same device.
        StandIns.waitUntil(() -> !BackgroundRun.events(mServer, "mushroom_events_dev", "gate").isEmpty());
        // The dev tracker shares the preferences, and so the device id, with the live one.
        assertEquals(deviceId, BackgroundRun.events(mServer, "mushroom_events_dev", "gate").get(0).getString("device_id"));
    }

    @Test
    public void sessionStartReportsTheInstallOnceAndPauseEndsTheSession() throws Exception {
        MushroomApplication app = (MushroomApplication) RuntimeEnvironment.getApplication();
        SharedPreferences preferences = app.getSharedPreferences("tracker", Context.MODE_PRIVATE);
        AwsManager aws = new AwsManager(app, new ConfigData(), null, 0);
        EventTracker tracker = new EventTracker(app, preferences, new UserData(), aws, 0);

        // Called directly, pause ends the session at once: the records read back are a cold start,
        // its end, and a warm start with a new session id.
        tracker.start();
        tracker.resume();
        tracker.pause();
        tracker.resume();
        BackgroundRun.awaitEvents(mServer, 3, "session_start", "session_end");
        BackgroundRun.awaitSent(app);
        // The next launch keeps the stored device id.
        EventTracker relaunched = new EventTracker(app, preferences, new UserData(), aws, 0);
        relaunched.start();
        relaunched.resume();

        // The relaunched tracker adds a fourth record: a cold start marked OPEN instead of
        // INSTALL, with the same device id.
        List<JSONObject> events = BackgroundRun.awaitEvents(mServer, 4, "session_start", "session_end");
        JSONObject first = events.get(0);
        assertEquals("session_start", first.getString("event"));
        assertEquals("cold", first.getString("string2"));
        // INSTALL appears only on the first start record of the first launch.
        assertEquals("INSTALL", first.getString("string3"));
        assertEquals(Build.VERSION.RELEASE, first.getString("string4"));

        JSONObject end = events.get(1);
        assertEquals("session_end", end.getString("event"));
        assertEquals(first.getString("session_id"), end.getString("session_id"));

        JSONObject warm = events.get(2);
        assertEquals("warm", warm.getString("string2"));
        assertEquals("OPEN", warm.getString("string3"));
        assertNotEquals(first.getString("session_id"), warm.getString("session_id"));

        JSONObject next = events.get(3);
        assertEquals("cold", next.getString("string2"));
        assertEquals("OPEN", next.getString("string3"));
        assertEquals(first.getString("device_id"), next.getString("device_id"));
    }

    @Test
    public void sessionEndsOneSecondAfterAPauseUnlessTheAppReturnsOrAsksForAPermission() throws Exception {
        // setup() takes the activity through resume, which opens the cold session.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        main.pause();
        // 999 ms is just short of the delay, so resuming keeps the first session open and sends
        // nothing.
        idle(999);
        main.resume();

        main.pause();
        // At a full 1000 ms the end is sent, and the resume that follows opens a warm session.
        idle(1000);
        main.resume();

        // A pending permission request keeps the next pause from ending the session, even after
        // 2000 ms.
        main.get().requestPermission(new PendingAction() {
            @Override
            protected void executePendingAction() {
            }
        }, Manifest.permission.CAMERA);
        main.pause();
        idle(2000);
        main.resume();

        main.pause();
        // This last full-second pause ends the warm session, giving the fourth record.
        idle(1000);

        List<JSONObject> events = BackgroundRun.awaitEvents(mServer, 4, "session_start", "session_end");
        main.stop().destroy();
        // The exact size check fails if the short pause or the permission pause had added records
        // by the time the stream was read.
        assertEquals(4, events.size());
        assertEquals("session_start", events.get(0).getString("event"));
        assertEquals("cold", events.get(0).getString("string2"));
        assertEquals("session_end", events.get(1).getString("event"));
        assertEquals(events.get(0).getString("session_id"), events.get(1).getString("session_id"));
        assertEquals("session_start", events.get(2).getString("event"));
        assertEquals("warm", events.get(2).getString("string2"));
        assertEquals("session_end", events.get(3).getString("event"));
        assertEquals(events.get(2).getString("session_id"), events.get(3).getString("session_id"));
    }

    private static void idle(long millis) {
        // Advances the main looper's clock and runs whatever falls due, so delayed posts fire
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
