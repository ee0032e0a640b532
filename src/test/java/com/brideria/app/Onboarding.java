/*
 * Walks MainActivity's onboarding the way a user would: launching with the install-time
 * permissions, tapping join, typing the phone into the sign-in dialog, choosing a name, and
 * answering runtime permission prompts. signUp builds on signIn and returns only once a token is
 * saved and the user data is valid. allow and refuse both go through answer, which hands the
 * result to the activity between a pause and a resume. Every tap idles the main looper so the next
 * click is accepted, and newProcess clears a Branch static before the application exists.
 */
package com.brideria.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.brideria.app.util.TokenUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Test support for the onboarding screens: reaching a screen as a user would. */
final class Onboarding {

    /**
     * Static helpers only; never instantiated.
     */
    private Onboarding() {
    }

    /**
     * Each test is a new process: the Branch client is a static singleton that would otherwise keep
     * the previous test's application (and its permissions). Call before the application is created.
     */
    static void newProcess() {
        try {
            // Clears the singleton field by reflection; if the field is missing, this ends in
            // IllegalStateException.
            java.lang.reflect.Field instance = io.branch.referral.Branch.class.getDeclaredField("branchReferral_");
            instance.setAccessible(true);
            // A static field, so the target object is null.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches MainActivity; the normal permissions of the manifest are granted as an install grants them. */
    static ActivityController<MainActivity> launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Null until a fragment has been committed to the container.
     */
    static Fragment current(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.transaction_fragment_container);
    }

    /** A tap, then the frame runs out (ButterKnife takes one click a frame). */
    static void tap(View view) {
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Waits for the join button, taps it and types the number into the sign-in dialog. */
    static void signIn(MainActivity activity, String phone) throws Exception {
        final View joinButton = activity.findViewById(R.id.join_mushroom_btn);
        // The join button becomes visible only after the start's own work, so the test waits
        // rather than tapping at once.
        StandIns.waitUntil(() -> joinButton.getVisibility() == View.VISIBLE);
        tap(joinButton);
        // The dialog the tap opened is the latest one; the phone goes into its field with id
        // android.R.id.edit.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(phone);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Signs a new number in and creates the account with the name; returns once user/me answered. */
    static void signUp(MainActivity activity, String phone, String username) throws Exception {
        signIn(activity, phone);
        // The name screen follows only after the sign-in answer arrives, so the test waits until
        // its field exists.
        StandIns.waitUntil(() -> activity.findViewById(R.id.pass_card_user_name_Edit_text) != null);
        // Looked up after the wait, so the view belongs to the name screen.
        final View continueButton = activity.findViewById(R.id.continue_btn);
        ((EditText) activity.findViewById(R.id.pass_card_user_name_Edit_text)).setText(username);
        // Continue is enabled only once the typed name is accepted.
        StandIns.waitUntil(continueButton::isEnabled);
        tap(continueButton);
        // Returns only when a token is stored and the user data is valid, so callers can make
        // authenticated calls right away.
        StandIns.waitUntil(() -> TokenUtil.hasAccessToken() && activity.mUserDataManager.getUserData().isValid());
    }

    /** The user answers the pending permission request with "allow"; the activity resumes and evaluates it. */
    static void allow(ActivityController<? extends FragmentActivity> controller) {
        answer(controller, PackageManager.PERMISSION_GRANTED);
    }

    /** The user refuses the pending permission request, then the app's rationale dialog (its negative button). */
    static void refuse(ActivityController<? extends FragmentActivity> controller) {
        answer(controller, PackageManager.PERMISSION_DENIED);
        // After the refusal the app shows a support-library AlertDialog, and the test taps its
        // negative button.
        tap(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
    }

    private static void answer(ActivityController<? extends FragmentActivity> controller, int result) {
        FragmentActivity activity = controller.get();
        // A request must be pending; the permissions and the code are both read from that same
        // last request.
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        // Only a grant changes the application's permission state; a denial leaves it as it was.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        }
        int[] results = new int[permissions.length];
        java.util.Arrays.fill(results, result);
        // The answer is delivered between pause and resume, as on a device where the system dialog
        // covers the activity.
        controller.pause();
        activity.onRequestPermissionsResult(requestCode, permissions, results);
        controller.resume().postResume();
        // Drops the queued starts, the permission request among them, so later waits on started
        // activities see only new ones.
        dropStartedActivities(activity);
    }

    /** Forgets the activities started so far (the permission requests among them). */
    static void dropStartedActivities(android.app.Activity activity) {
        // Each getNextStartedActivity call removes one intent, so the loop runs until the queue is
        // empty.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // dropped
        }
    }
}
