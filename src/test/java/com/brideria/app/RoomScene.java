/*
 * Drives the app into a signed-in room under Robolectric. The constructor posts an empty contact
 * list for the account, grants camera and microphone, saves the account's token and lets
 * MainActivity route on to HomeActivity, whose controller the scene then keeps. open must run
 * before joined or answered, because only open subscribes the answer list to the transaction bus.
 * close must run at the end of each test so that the process-wide buses are dropped. The static
 * helpers move the main looper's clock: waitFor polls a condition, settle lets time pass, and tap
 * and drag feed raw MotionEvents to a view.
 */
package com.brideria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.brideria.app.domain.bus.TransactionBus;
import com.brideria.app.domain.model.User;
import com.brideria.app.domain.parser.TokenParser;
import com.brideria.app.domain.parser.UserParser;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.transaction.FetchRelationshipTransaction;
import com.brideria.app.net.transaction.JoinRoomTransaction;
import com.brideria.app.util.TokenUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test support for the room: the app's user signed in on HomeActivity (token saved through the
 * app's own TokenUtil, permissions granted, MainActivity routes on), opening a room, touching its
 * views with MotionEvents, and the stand-in's view of a room.
 */
public final class RoomScene {

    /**
     * The account the app is signed in as; the constructor saves its tokens and makes its calls
     * with it.
     */
    public final OtherDevice mMe;
    public final HomeActivity mHome;
    /**
     * Controls the first HomeActivity; close pauses it only when startAgain has not replaced it.
     */
    private final org.robolectric.android.controller.ActivityController<HomeActivity> mHomeController;
    /** The HomeActivity of startAgain, once it has run. */
    private org.robolectric.android.controller.ActivityController<HomeActivity> mAgainController;
    /** The answers the app has received since the room was opened, in order. */
    private final List<BaseTransaction> mAnswers = new ArrayList<>();

    /** Signs the app in as the given account and waits until HomeActivity is up. */
    public RoomScene(OtherDevice me) throws Exception {
        mMe = me;
        // Posts an empty contact list for this account to the stub server before the app signs in.
        me.call("POST", "user/contacts", "contacts", "[]");
        // Granted ahead of time so permission checks for the room's camera and microphone pass
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The account's token JSON is parsed and stored the way the app stores its own, so
        // MainActivity finds a signed-in user when it launches.
        TokenUtil.saveToken(TokenParser.parseToken(me.mTokens));
        org.robolectric.android.controller.ActivityController<MainActivity> mainController =
                Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = mainController.get();
        final Intent[] next = new Intent[1];
        // The route to HomeActivity can come from posted work, so the looper is run until an
        // activity start appears; the one-element array lets the lambda hand that intent out.
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        // Covered by HomeActivity from here on, as on a phone.
        mainController.pause().stop();
        // HomeActivity is built from the very intent MainActivity started, so any extras it
        // carries reach the new screen.
        mHomeController = Robolectric.buildActivity(HomeActivity.class, next[0]).setup();
        mHome = mHomeController.get();
    }

    /**
     * Closes the app's screen, so the room lets go of the app-wide buses before the next test's
     * application starts.
     */
    public void close() throws Exception {
        (mAgainController != null ? mAgainController : mHomeController).pause();
        // The buses are process-wide singletons; screens of an ended test would still hear the
        // next test's events (a test runs in the same process as the ones before it).
        for (String bus : new String[] {"ActivityLifeCycleBus", "LoginBus", "PusherBus",
                "RoomAudienceMoveBus", "TransactionBus"}) {
            // Each bus class is looked up by name and its static sInstance is set to null, so the
            // next getInstance builds a fresh bus; a bus without that field makes close throw.
            java.lang.reflect.Field instance =
                    Class.forName("com.brideria.app.domain.bus." + bus).getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * The system finishes the app's screen as it is (no back press leaves the room first), and the
     * user opens the app again: a new HomeActivity starts with the same intent.
     */
    public HomeActivity startAgain() {
        // finish comes before the lifecycle is driven down, so the activity is already finishing
        // when onDestroy runs.
        mHome.finish();
        mHomeController.pause().stop().destroy();
        // The new screen receives the old screen's intent; from here on close pauses this
        // controller instead of the first.
        mAgainController = Robolectric.buildActivity(HomeActivity.class, mHome.getIntent()).setup();
        return mAgainController.get();
    }

    /** Opens the owner's room from home, as a tap on a live user does. */
    public void open(JSONObject owner) throws Exception {
        // Subscribing before the click means the join and relationship answers the click triggers
        // are all collected; joined and answered see nothing that arrived before this line.
        TransactionBus.getInstance().getObservable().subscribe(mAnswers::add);
        // Called directly instead of tapping a list row; the owner JSON is parsed the way the app
        // parses users.
        mHome.onUserRoomClicked(UserParser.parseUser(owner));
        // Runs the fragment transaction the click committed, so the room's views exist when open
        // returns.
        mHome.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * True once the app has its join/done answer and its relationship to the owner: both replace
     * what the room shows, so a change made before they arrive can be overwritten by them.
     */
    public boolean joined() {
        return answered(JoinRoomTransaction.class) && answered(FetchRelationshipTransaction.class);
    }

    /** True once the app has received an answer of that kind since the room was opened. */
    public boolean answered(Class<? extends BaseTransaction> kind) {
        // Iterates over a copy, so an answer added while the loop runs cannot cause a
        // ConcurrentModificationException.
        for (BaseTransaction answer : new ArrayList<>(mAnswers)) {
            if (kind.isInstance(answer)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unchecked cast: a wrong T fails only where the caller uses the result, with a
     * ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        return (T) mHome.findViewById(id);
    }

    /** Ids of the users in a list the app shows. */
    public static List<String> ids(List<User> users) {
        List<String> ids = new ArrayList<>();
        for (User user : users) {
            ids.add(user.getId());
        }
        return ids;
    }

    /** Ids of the room's broadcasters (stage) or viewers, as the stand-in has them. */
    public static List<String> serverIds(OtherDevice asker, String roomId, String list) throws Exception {
        // Fetches room/<roomId> as the asking device and reads the array named by list inside the
        // room object.
        return OtherDevice.ids(asker.call("GET", "room/" + roomId, null).getJSONObject("room").getJSONArray(list));
    }

    /**
     * The server's id for the device's account, read from its user JSON.
     */
    public static String id(OtherDevice device) throws Exception {
        return device.mUser.getString("id");
    }

    /** Runs the main looper, moving its clock on, until the condition holds (at most ten seconds). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline uses wall-clock time, while each round moves the looper clock by 20 ms and
        // sleeps 10 ms of real time. Over ten real seconds that can be up to roughly 1000 rounds,
        // about 20 s of looper time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Checked only after idling, so even a condition that is already true costs one 20 ms
            // step.
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which is the only other way out of the loop.
                fail("timed out waiting for " + condition);
            }
            // Real time passes here so background threads, such as network calls, can finish their
            // work.
            Thread.sleep(10);
        }
    }

    /** Lets the main looper run for the given time of its clock (animations, delayed posts). */
    public static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger taps the view. */
    public static void tap(View view) {
        // Both events share the down time, as in a real gesture. The up comes 50 ms later, well
        // under the long-press timeout, so it reads as a tap. (1, 1) is in the view's own frame,
        // just inside its top-left corner.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Gives the click and any animation it starts time to run on the looper.
        settle(400);
    }

    /**
     * A finger long-presses the view, moves to the screen point and lifts there; the events go to
     * the view's own touch listener. True when the drag hint was showing before the finger lifted.
     */
    public static boolean drag(View view, int x, int y) {
        // Starts at the view's centre in screen coordinates; for example, a view at (100, 200)
        // sized 80×40 starts at (140, 220).
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float startX = at[0] + view.getWidth() / 2f;
        float startY = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, startX, startY, 0));
        // Holds still past the long-press timeout plus a 100 ms margin, so the listener sees a
        // long press before any move.
        settle(ViewConfiguration.getLongPressTimeout() + 100);
        long now = SystemClock.uptimeMillis();
        // The finger moves halfway and then to the target; from (140, 220) to (300, 600) it passes
        // (220, 410). All events keep the same down time.
        view.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, (startX + x) / 2, (startY + y) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, now + 20, MotionEvent.ACTION_MOVE, x, y, 0));
        settle(500);
        // Found from the root because the hint lies outside the dragged view. The root must
        // contain it, and it counts only when visible at full alpha.
        View hint = view.getRootView().findViewById(R.id.drag_education_layout);
        boolean hintShown = hint.getVisibility() == View.VISIBLE && hint.getAlpha() == 1;
        // The finger lifts at the target, and the following second lets the drop and its
        // animations finish.
        view.dispatchTouchEvent(MotionEvent.obtain(down, now + 40, MotionEvent.ACTION_UP, x, y, 0));
        settle(1000);
        return hintShown;
    }
}
