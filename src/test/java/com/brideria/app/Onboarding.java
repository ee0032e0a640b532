package com.brideria.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.brideria.app.util.TokenUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Test support for the onboarding screens: reaching a screen as a user would, and the contacts a device holds. */
final class Onboarding {

    private Onboarding() {
    }

    /**
     * Each test is a new process: the Branch client is a static singleton that would otherwise keep
     * the previous test's application (and its permissions). Call before the application is created.
     */
    static void newProcess() {
        try {
            java.lang.reflect.Field instance = io.branch.referral.Branch.class.getDeclaredField("branchReferral_");
            instance.setAccessible(true);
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
        StandIns.waitUntil(() -> joinButton.getVisibility() == View.VISIBLE);
        tap(joinButton);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(phone);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Signs a new number in and creates the account with the name; returns once user/me answered. */
    static void signUp(MainActivity activity, String phone, String username) throws Exception {
        signIn(activity, phone);
        StandIns.waitUntil(() -> activity.findViewById(R.id.pass_card_user_name_Edit_text) != null);
        final View continueButton = activity.findViewById(R.id.continue_btn);
        ((EditText) activity.findViewById(R.id.pass_card_user_name_Edit_text)).setText(username);
        StandIns.waitUntil(continueButton::isEnabled);
        tap(continueButton);
        StandIns.waitUntil(() -> TokenUtil.hasAccessToken() && activity.mUserDataManager.getUserData().isValid());
    }

    /** The user answers the pending permission request with "allow"; the activity resumes and evaluates it. */
    static void allow(ActivityController<? extends FragmentActivity> controller) {
        FragmentActivity activity = controller.get();
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        int[] results = new int[permissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        controller.pause();
        activity.onRequestPermissionsResult(requestCode, permissions, results);
        controller.resume().postResume();
        dropStartedActivities(activity);
    }

    /** Forgets the activities started so far (the permission requests among them). */
    static void dropStartedActivities(android.app.Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** The device's contacts: name and number pairs served as ContactsContract serves them. */
    static void installContacts(String... nameNumberPairs) {
        DeviceContacts.sPairs = nameNumberPairs;
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
    }

    /** A contacts provider holding the numbers given to installContacts, one contact each. */
    public static class DeviceContacts extends ContentProvider {
        static String[] sPairs = new String[0];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i + 1 < sPairs.length; i += 2) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    String column = projection[c];
                    if (column.equals(ContactsContract.Contacts._ID) || column.equals(Phone.CONTACT_ID)) {
                        row[c] = (long) (i / 2 + 1);
                    } else if (column.equals(ContactsContract.Contacts.DISPLAY_NAME)) {
                        row[c] = sPairs[i];
                    } else if (column.equals(Phone.NUMBER)) {
                        row[c] = sPairs[i + 1];
                    } else if (column.equals(Phone.NORMALIZED_NUMBER)) {
                        row[c] = "+" + sPairs[i + 1].replaceAll("[^0-9]", "");
                    } else if (column.equals(ContactsContract.Contacts.HAS_PHONE_NUMBER)) {
                        row[c] = 1;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
