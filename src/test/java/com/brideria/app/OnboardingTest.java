/*
 * Robolectric tests that drive MainActivity through onboarding: sign-up and sign-in, choosing a
 * username, the terms link, the profile photo, contact matching, the returning-user gate and the
 * permission requests. Each test starts the activity through relaunch, which first destroys any
 * earlier one, so several app starts can happen in one test. mController always holds the live
 * activity. The checks read the shown fragment, the saved token, the intents the activity started,
 * the last permission request, and the records the server received on its "mushroom_events_live"
 * stream. setUp runs before every test and starts a new server; tearDown closes the activity and
 * then stops that server.
 */
package com.brideria.app;

import static com.brideria.app.Onboarding.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.brideria.app.domain.bus.ActivityLifeCycleBus;
import com.brideria.app.domain.bus.RequestPermissionBus;
import com.brideria.app.ui.screens.AllowPermissionsFragment;
import com.brideria.app.ui.screens.FindFriendsFragment;
import com.brideria.app.ui.screens.JoinFragment;
import com.brideria.app.ui.screens.PasscardFragment;
import com.brideria.app.ui.screens.RescanContactsFragment;
import com.brideria.app.ui.screens.TakeProfilePhotoFragment;
import com.brideria.app.ui.views.GLCameraTextureView;
import com.brideria.app.util.FileUtils;
import com.brideria.app.util.TokenUtil;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.digits.sdk.android.Digits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.util.List;

import stubserver.StubServer;

/** The onboarding jobs of MainActivity, run as a new or returning user against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OnboardingTest {

    /**
     * Started anew in setUp and stopped in tearDown; tests read its base() for expected URLs and
     * its firehose records through events.
     */
    private StubServer mServer;
    /**
     * Null until the first relaunch, which closeActivity checks for; each relaunch replaces it
     * with the controller of the newly started activity.
     */
    private ActivityController<MainActivity> mController;

    @Before
    public void setUp() {
        Onboarding.newProcess();
        mServer = StandIns.start();
        HomeStart.PhoneBook.install();
    }

    @After
    public void tearDown() {
        // The activity is closed before the server stops, so its pause, stop and destroy run while
        // the server still answers.
        closeActivity();
        mServer.stop();
    }

    /** U1 (and U2 for a known user): a saved token goes straight to user/me, a saved sign-in logs in, else the join screen. */
    @Test
    public void startResumesTheSavedSessionOrShowsJoin() throws Exception {
        MainActivity activity = relaunch();
        Onboarding.signUp(activity, "+15550002001", "alice");
        // Lambdas may only capture effectively final locals, and activity is reassigned below, so
        // the conditions read the current activity from mController instead.
        StandIns.waitUntil(() -> current(mController.get()) instanceof FindFriendsFragment);
        // Kept so the next start can show whether the saved token was reused or a new one was
        // fetched.
        String signupToken = TokenUtil.getAccessToken();

        activity = relaunch();
        StandIns.waitUntil(() -> current(mController.get()) instanceof FindFriendsFragment);
        assertEquals("a saved token is used, no new login", signupToken, TokenUtil.getAccessToken());
        // A missing join button counts as GONE, so this passes whether the button is absent or
        // merely not visible.
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.join_mushroom_btn) == null
                ? View.GONE : activity.findViewById(R.id.join_mushroom_btn).getVisibility());

        // Only the token is cleared and the sign-in session stays, so this start must log in again
        // and end with a token different from the sign-up one.
        TokenUtil.clearToken();
        relaunch();
        StandIns.waitUntil(() -> TokenUtil.hasAccessToken() && current(mController.get()) instanceof FindFriendsFragment);
        assertNotEquals("the saved sign-in logged in again", signupToken, TokenUtil.getAccessToken());

        TokenUtil.clearToken();
        Digits.clearActiveSession();
        activity = relaunch();
        // Once the terms link has a click listener, the join screen has finished setting up; the
        // same condition is used in termsLinkOpensTheConfiguredUrl.
        StandIns.waitUntil(() -> mController.get().findViewById(R.id.join_mushroom_terms_of_use).hasOnClickListeners());
        assertTrue(current(activity) instanceof JoinFragment);
        assertFalse(TokenUtil.hasAccessToken());
        // The number is typed with spaces, yet the account found must be the one made with
        // "+15550002001", as the username check below proves.
        Onboarding.signIn(activity, "+1 555 000 2001");
        StandIns.waitUntil(() -> TokenUtil.hasAccessToken() && current(mController.get()) instanceof FindFriendsFragment);
        assertEquals("alice", activity.mUserDataManager.getUserData().getUser().getUserName());
    }

    /** The username rule of U4: under three letters invalid at once, a taken name (any case) refused, a free one accepted. */
    @Test
    public void takenUsernamesAreRefused() throws Exception {
        MainActivity activity = relaunch();
        Onboarding.signUp(activity, "+15550002007", "gina");
        // Clearing both the token and the sign-in session makes the next start behave like a new
        // device for another user.
        logOutLocally();

        activity = relaunch();
        // "+15550002008" has no account, so sign-in ends on the pass card, where a username is
        // chosen.
        Onboarding.signIn(activity, "+15550002008");
        StandIns.waitUntil(() -> current(mController.get()) instanceof PasscardFragment);
        android.widget.EditText name = activity.findViewById(R.id.pass_card_user_name_Edit_text);
        View continueButton = activity.findViewById(R.id.continue_btn);
        View check = activity.findViewById(R.id.pass_card_user_name_update);
        // "ginas" is free, so both the continue button and the username check end up enabled.
        name.setText("ginas");
        StandIns.waitUntil(continueButton::isEnabled);
        assertTrue(check.isEnabled());

        // "GINA" differs from the taken "gina" only in case, and must still be refused.
        name.setText("GINA");
        StandIns.waitUntil(() -> !continueButton.isEnabled());
        // The sleep and looper idle let any late answer posted to the main thread run first, so
        // the refusal is checked after every reply has arrived.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse("taken names stay refused", continueButton.isEnabled());
        assertFalse(check.isEnabled());

        name.setText("ginas");
        StandIns.waitUntil(continueButton::isEnabled);
        // "gi" has two letters and is refused at once, which is why no wait comes before the
        // assertion.
        name.setText("gi");
        assertFalse("short names are refused before any answer", continueButton.isEnabled());
    }

    /** U3: the terms link opens the terms URL that config gave. */
    @Test
    public void termsLinkOpensTheConfiguredUrl() throws Exception {
        MainActivity activity = relaunch();
        View terms = activity.findViewById(R.id.join_mushroom_terms_of_use);
        // The link gets its listener only after the screen is set up asynchronously, so the tap
        // waits for it.
        StandIns.waitUntil(terms::hasOnClickListeners);
        assertEquals(View.VISIBLE, terms.getVisibility());
        Onboarding.tap(terms);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The expected URL is built from the running server's base, so the check holds whatever
        // port the server got.
        assertEquals(mServer.base() + "/terms", opened.getDataString());
    }

    /** U5: camera asked from the pass card, capture, retake, use; the photo saved is the one the pass card shows. */
    @Test
    public void profilePhotoIsTakenFromThePassCard() throws Exception {
        MainActivity activity = relaunch();
        Onboarding.signIn(activity, "+15550002002");
        StandIns.waitUntil(() -> current(mController.get()) instanceof PasscardFragment);
        File saved = FileUtils.getFile("profilePic.jpg");
        // Removing any earlier file means the exists() check after the first capture proves that
        // this capture wrote it.
        saved.delete();

        // Fresh app-wide buses, so that only the camera screen's view listens to them.
        for (Class<?> bus : new Class<?>[] {ActivityLifeCycleBus.class, RequestPermissionBus.class}) {
            // sInstance is a private static field, so it is reached by reflection, and set(null,
            // null) passes null as the receiver because no instance is needed for a static field.
            java.lang.reflect.Field instance = bus.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Onboarding.tap(activity.findViewById(R.id.pass_card_take_photo));
        // The first requested permission must be the camera; only after allow does the camera
        // screen open.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        Onboarding.allow(mController);
        StandIns.waitUntil(() -> current(activity) instanceof TakeProfilePhotoFragment);
        assertTrue(listened(ActivityLifeCycleBus.getInstance().getObservable()));
        assertTrue(listened(RequestPermissionBus.getInstance().getObservable()));

        View capture = activity.findViewById(R.id.cpf_floatingactionbutton_capture_profile_pic);
        View retake = activity.findViewById(R.id.cpf_shroombutton_retake_photo_btn);
        View use = activity.findViewById(R.id.cpf_shroombutton_use_this_photo_btn);
        GLCameraTextureView camera = activity.findViewById(R.id.cpf_gltextureview_camera_view);
        Onboarding.tap(capture);
        // The capture button is disabled from the tap until a frame is handed over.
        assertFalse(capture.isEnabled());
        // No GL frame is drawn under Robolectric: the renderer's read-back is handed over as it
        // would post it.
        camera.onImageCaptured(frame(Color.RED));
        assertEquals(View.GONE, capture.getVisibility());
        assertEquals(View.VISIBLE, retake.getVisibility());
        assertEquals(View.VISIBLE, use.getVisibility());
        // The photo file already exists after capture, before "use" is tapped.
        assertTrue(saved.exists());

        // Retake brings the capture button back, enabled, and hides "use" again.
        Onboarding.tap(retake);
        assertEquals(View.VISIBLE, capture.getVisibility());
        assertTrue(capture.isEnabled());
        assertEquals(View.GONE, use.getVisibility());

        Onboarding.tap(capture);
        // The second frame is blue while the first was red, so the pixel checks below can tell
        // which capture was kept.
        camera.onImageCaptured(frame(Color.BLUE));
        Onboarding.tap(use);
        StandIns.waitUntil(() -> current(activity) instanceof PasscardFragment
                && activity.findViewById(R.id.pass_card_username_layout).getVisibility() == View.VISIBLE);
        // The pass card's drawable is a RoundedDrawable, and getSourceBitmap gives the bitmap it
        // was made from, so the pixel is read before any rounding.
        Bitmap shown = ((RoundedDrawable) ((ImageView) activity.findViewById(R.id.pass_card_profilepic))
                .getDrawable()).getSourceBitmap();
        // Pixel (4, 4) lies well inside the 16 by 16 frame, away from any edge.
        assertTrue("the second capture is the photo shown", isBlue(shown.getPixel(4, 4)));
        // Decoding the saved file shows that the second capture also overwrote the first one on
        // disk.
        assertTrue(isBlue(BitmapFactory.decodeFile(saved.getPath()).getPixel(4, 4)));
        // The closed camera screen's view no longer listens, so the buses do not keep it.
        assertFalse(listened(ActivityLifeCycleBus.getInstance().getObservable()));
        assertFalse(listened(RequestPermissionBus.getInstance().getObservable()));
    }

    /**
     * Casts the bus's Observable to an Rx Subject, which throws ClassCastException if the bus is
     * built otherwise; hasObservers is true while any subscriber is attached.
     */
    private static boolean listened(rx.Observable<?> bus) {
        return ((rx.subjects.Subject<?, ?>) bus).hasObservers();
    }

    /** U6 and U7: a new user is sent to find friends; the contacts' numbers are uploaded, matches reported, and routing moves on. */
    @Test
    public void newUserFindsFriendsFromContacts() throws Exception {
        MainActivity activity = relaunch();
        Onboarding.signUp(activity, "+15550002003", "carol");
        // The phone book installed next lists Carol under two spellings of her number, plus a
        // stranger's number that has no account.
        logOutLocally();
        HomeStart.PhoneBook.install(new String[]{"Carol", "+1 (555) 000-2003", "+15550002003"},
                new String[]{"Stranger", "+1 555 999 0000", "+15559990000"});

        activity = relaunch();
        Onboarding.signUp(activity, "+15550002004", "dave");
        StandIns.waitUntil(() -> current(mController.get()) instanceof FindFriendsFragment);
        Onboarding.tap(activity.findViewById(R.id.lets_find_friends_btn));
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        Onboarding.allow(mController);

        StandIns.waitUntil(() -> current(mController.get()) instanceof AllowPermissionsFragment);
        // events returns every matching record so far, so waiting for exactly one also proves no
        // second gate event was sent.
        StandIns.waitUntil(() -> events("gate").size() == 1);
        String gate = events("gate").get(0);
        // The gate record is checked as JSON text, with int1 quoted as the string "1"; the record
        // itself is the failure message.
        assertTrue(gate, gate.contains("\"string1\":\"initial\"") && gate.contains("\"int1\":\"1\""));
    }

    /** U8: a returning user on a new device meets the gate: invites by SMS with a Branch link, rescans, moves on. */
    @Test
    public void returningUserPassesTheGate() throws Exception {
        MainActivity activity = toPermissionsScreen("+15550002005", "erin");
        // Only the token is cleared, and the sign-in session stays, so the next start goes through
        // login as a returning user on a new device.
        TokenUtil.clearToken();

        activity = relaunch();
        StandIns.waitUntil(() -> current(mController.get()) instanceof RescanContactsFragment);
        Onboarding.tap(activity.findViewById(R.id.sms_messaging));
        // An effectively final copy of activity, so the lambda below can capture it.
        MainActivity shown = activity;
        StandIns.waitUntil(() -> shadowOf(shown).peekNextStartedActivity() != null);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The body is passed as the failure message so a failing run shows the text that was sent.
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("/l/"));

        Onboarding.tap(activity.findViewById(R.id.button_lets_find_friends));
        StandIns.waitUntil(() -> current(mController.get()) instanceof AllowPermissionsFragment);
        // This run's second gate event comes after the first one from toPermissionsScreen, so
        // index 1 is the rescan.
        StandIns.waitUntil(() -> events("gate").size() == 2);
        assertTrue(events("gate").get(1).contains("\"string1\":\"rescan\""));
    }

    /** U9 (and U6's last branch): camera and microphone granted (the microphone after a refusal), Continue opens home; later starts go straight there. */
    @Test
    public void grantingCameraAndMicrophoneOpensHome() throws Exception {
        MainActivity activity = toPermissionsScreen("+15550002006", "frank");
        View continueButton = activity.findViewById(R.id.allow_permissions_continue_btn);
        // Continue stays disabled until both the camera and the microphone have been granted.
        assertFalse(continueButton.isEnabled());

        Onboarding.tap(activity.findViewById(R.id.allow_camera_permission_btn));
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        Onboarding.allow(mController);
        // With only the camera granted, Continue is still disabled.
        assertFalse(continueButton.isEnabled());
        android.widget.TextView microphone = activity.findViewById(R.id.allow_microphone_permission_btn);
        Onboarding.tap(microphone);
        // After a refusal, the microphone button's text changes to the
        // kAllowPermissions_allowMicrophoneAccess string.
        Onboarding.refuse(mController);
        assertEquals("a refused microphone is asked for again in its own words",
                activity.getString(R.string.kAllowPermissions_allowMicrophoneAccess), microphone.getText().toString());
        Onboarding.tap(activity.findViewById(R.id.allow_microphone_permission_btn));
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        Onboarding.allow(mController);
        assertTrue(continueButton.isEnabled());

        Onboarding.tap(continueButton);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening home also finishes MainActivity.
        assertTrue(activity.isFinishing());

        activity = relaunch();
        MainActivity restarted = activity;
        // An effectively final copy for the lambda; the home activity is started asynchronously on
        // this start, so the test waits for it.
        StandIns.waitUntil(() -> shadowOf(restarted).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A rationale dialog asks for its own request's permission; an action run by a result may start the next request. */
    @Test
    public void permissionRequestsFollowOneAnother() throws Exception {
        MainActivity activity = toPermissionsScreen("+15550002007", "grace");
        Onboarding.tap(activity.findViewById(R.id.allow_camera_permission_btn));
        // The camera is refused first, so the rationale dialog that follows belongs to the
        // microphone request and must ask for RECORD_AUDIO, not the camera.
        Onboarding.refuse(mController);
        // With the rationale flag set, tapping the microphone button shows a dialog instead of
        // asking at once; its positive button makes the request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        Onboarding.tap(activity.findViewById(R.id.allow_microphone_permission_btn));
        Onboarding.tap(((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        Onboarding.allow(mController);

        List<String> ran = new java.util.ArrayList<>();
        // The camera request's granted action starts a contacts request, so two allows are needed
        // before "granted" is added.
        activity.requestPermission(action(() -> activity.requestPermission(action(() -> ran.add("granted")),
                Manifest.permission.READ_CONTACTS)), Manifest.permission.CAMERA);
        Onboarding.allow(mController);
        Onboarding.allow(mController);
        // The first argument (the granted action) is null and the second is the denied action, so
        // two refusals run the nested chain and add "denied".
        activity.requestPermission(null, action(() -> activity.requestPermission(null, action(() -> ran.add("denied")),
                Manifest.permission.CAMERA)), Manifest.permission.CAMERA);
        Onboarding.refuse(mController);
        Onboarding.refuse(mController);
        // The list proves each nested action ran exactly once, and in that order.
        assertEquals(java.util.Arrays.asList("granted", "denied"), ran);
    }

    // ---- support

    private static com.brideria.app.common.base.PendingAction action(Runnable runnable) {
        // Adapts a Runnable to PendingAction, whose executePendingAction is the hook that
        // requestPermission runs.
        return new com.brideria.app.common.base.PendingAction() {
            @Override
            protected void executePendingAction() {
                runnable.run();
            }
        };
    }

    /**
     * Opaque ARGB values; this nested class hides android.graphics.Color, which is why isBlue
     * names that class in full.
     */
    private static final class Color {
        static final int RED = 0xffff0000;
        static final int BLUE = 0xff0000ff;
    }

    private static boolean isBlue(int pixel) {
        // Uses thresholds rather than exact equality, so a pixel that went through scaling or a
        // lossy save still counts as blue.
        return android.graphics.Color.blue(pixel) > 200 && android.graphics.Color.red(pixel) < 50;
    }

    private static Bitmap frame(int color) {
        // ARGB_8888 keeps the full colour, so eraseColor fills all 16 by 16 pixels with exactly
        // the given value.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Closes the current MainActivity, if any, and starts a new one, as a new start of the app. */
    private MainActivity relaunch() {
        // The old activity is destroyed before the new one starts, so two MainActivity instances
        // never share the static buses.
        closeActivity();
        mController = Onboarding.launch();
        return mController.get();
    }

    /** The app's buses are static: a finished test leaves no activity subscribed to them. */
    private void closeActivity() {
        // Skips the case before the first relaunch, and a controller that is already destroyed, so
        // destroy never runs twice.
        if (mController != null && !mController.get().isDestroyed()) {
            mController.pause().stop().destroy();
        }
    }

    /** What a log out leaves: no tokens, no sign-in session. */
    private static void logOutLocally() {
        TokenUtil.clearToken();
        Digits.clearActiveSession();
    }

    /** A new user signs up and lets contacts be scanned (none match), reaching the permissions screen. */
    private MainActivity toPermissionsScreen(String phone, String username) throws Exception {
        MainActivity activity = relaunch();
        Onboarding.signUp(activity, phone, username);
        StandIns.waitUntil(() -> current(mController.get()) instanceof FindFriendsFragment);
        Onboarding.tap(activity.findViewById(R.id.lets_find_friends_btn));
        // The tap requests READ_CONTACTS, and this grants it; with setUp's phone book the scan
        // ends on the permissions screen.
        Onboarding.allow(mController);
        StandIns.waitUntil(() -> current(mController.get()) instanceof AllowPermissionsFragment);
        return activity;
    }

    private List<String> events(String name) {
        List<String> found = new java.util.ArrayList<>();
        // Matches records by text, so for name "gate" a record must contain "event":"gate" with no
        // spaces around the colon; records keep the server's order.
        for (String record : mServer.firehoseRecords("mushroom_events_live")) {
            if (record.contains("\"event\":\"" + name + "\"")) {
                found.add(record);
            }
        }
        return found;
    }
}
