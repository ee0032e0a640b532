/*
 * Drives the app from a signed-up user's saved session to a resumed HomeActivity under
 * Robolectric, and holds the pieces the home tests share: permission answers, queued service
 * starts, the top fragment, laid-out list rows and a ContactsContract provider. openHome saves the
 * token before MainActivity is built, so the start sees a session and routes onward. Every
 * controller it builds goes into STARTED, and close must run after each test to tear them down.
 * The thumbnail fetch and base() read the StubServer address from a system property, so
 * StandIns.start must have run first.
 */
package com.brideria.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brideria.app.domain.parser.TokenParser;
import com.brideria.app.ui.screens.FriendsFragment;
import com.brideria.app.util.TokenUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Test support for the home screens: the app's user ({@link OtherDevice}) reaching HomeActivity
 * through the start, a phone book behind ContactsContract, and finding rows and screens.
 */
final class HomeStart {

    /**
     * One client for every thumbnail fetch; it is static and never shut down, so its connections
     * live as long as the test JVM.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    /** The activities a test started, closed by {@link #close()} so none stays subscribed to the app's buses. */
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    /**
     * Static helpers only; never instantiated.
     */
    private HomeStart() {
    }

    /** The stand-in's thumbnail of a user, or null when it has none. */
    static byte[] thumbnail(String userId) throws Exception {
        // The user id is both the folder and the file name. Try-with-resources closes the
        // response, and so its body, on every path, including the null return.
        try (Response response = HTTP.newCall(new Request.Builder()
                .url(base() + "/thumbs/" + userId + "/" + userId + ".jpg").build()).execute()) {
            // Any non-2xx status, such as 404, gives null instead of an exception; the body is
            // read fully into memory before the response closes.
            return response.isSuccessful() ? response.body().bytes() : null;
        }
    }

    /**
     * The app's user, signed up by its phone, keeps the session the way the app saves it, has camera
     * and microphone, and starts the app: the start routes it to HomeActivity, which is then run.
     */
    static ActivityController<HomeActivity> openHome(OtherDevice me) throws Exception {
        // Makes sure the application exists before TokenUtil writes, since the tests that use this
        // may load it lazily.
        RuntimeEnvironment.getApplication();
        // The session must be stored before MainActivity is built, because the start reads it to
        // choose where to go.
        TokenUtil.saveToken(TokenParser.parseToken(me.mTokens));
        // The install-time permissions a device grants, then the two the user grants at onboarding.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // setup runs create, start, resume and post-resume, so the start's routing begins inside
        // this call.
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        // Recorded before any check can fail, so close still tears it down.
        STARTED.add(start);
        final MainActivity main = start.get();
        // The route may be taken only after asynchronous work, hence the polling; peek leaves the
        // intent queued for the next line.
        StandIns.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        // get removes the intent from the queue, so later waits on this activity see only newer
        // starts.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Any other target fails here, naming the component the start chose.
        if (!HomeActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("the start opened " + intent.getComponent());
        }
        // Robolectric does not launch a started intent by itself; HomeActivity is built from that
        // same intent so its extras reach it.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        STARTED.add(home);
        // Home counts as ready only when its first fragment is attached and resumed; top idles the
        // looper on each poll, so pending transactions get to run.
        StandIns.waitUntil(() -> top(home.get()) != null && top(home.get()).isResumed());
        return home;
    }

    /** Opens home as {@link #openHome} does and taps the friends button: the friends hub is on top. */
    static ActivityController<HomeActivity> openFriendsHub(OtherDevice me) throws Exception {
        ActivityController<HomeActivity> home = openHome(me);
        home.get().findViewById(R.id.friends_btn).performClick();
        // top idles and flushes transactions, so the fragment the click added is already in the
        // container.
        assertTrue(top(home.get()) instanceof FriendsFragment);
        return home;
    }

    /** Ends the activities the test started; call it in @After, before the stand-ins stop. */
    static void close() {
        // Runs in start order, so MainActivity is handled before the HomeActivity it opened.
        for (ActivityController<?> controller : STARTED) {
            // Activities already destroyed are skipped rather than taken through their lifecycle a
            // second time.
            if (!controller.get().isDestroyed()) {
                try {
                    // pause throws when the activity is not resumed; that case is swallowed so
                    // stop and destroy still run.
                    controller.pause();
                } catch (IllegalStateException alreadyPaused) {
                    // finished activities may already be paused
                }
                controller.stop().destroy();
            }
        }
        // The list is static and outlives each test instance, so it is emptied for the next test.
        STARTED.clear();
    }

    /** Grants the permission the activity asked for last and hands the result back as the system would. */
    static void grantRequested(ActivityController<? extends Activity> controller, String permission) {
        Activity activity = controller.get();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Fails if nothing was requested or the request left this permission out, e.g. granting
        // CAMERA when only RECORD_AUDIO was asked for.
        if (request == null || !java.util.Arrays.asList(request.requestedPermissions).contains(permission)) {
            throw new AssertionError("not asked for " + permission);
        }
        // Only the named permission is granted in the application, although every requested one is
        // reported as granted below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        // One result per requested permission, all granted: a request for two permissions gets
        // {GRANTED, GRANTED}.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        // The answer arrives while the activity is paused and is followed by a resume, matching
        // the order on a device, where the system dialog covers the activity.
        controller.pause();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        controller.resume().postResume();
    }

    /** Runs the services the app started since the last call (the test system starts none by itself). */
    @SuppressWarnings("unchecked")
    static void runStartedServices() throws Exception {
        Intent intent;
        // Each getNextStartedService call removes its intent, so the loop drains the queue, and a
        // second call to this method runs only services started since.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // The component's class name is loaded by reflection; the unchecked cast assumes it
            // names a Service subclass.
            Class<? extends android.app.Service> service =
                    (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
            // One create and a single onStartCommand with flags 0 and start id 1; the service is
            // left running, never destroyed here.
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
    }

    /** The fragment on top of the activity's container. */
    static Fragment top(android.support.v4.app.FragmentActivity activity) {
        // Also lets ButterKnife's click debouncing, which re-arms on the main looper, pass the next tap.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Commits transactions queued by the idle above, so the container holds the newest
        // fragment.
        activity.getSupportFragmentManager().executePendingTransactions();
        // Null while the container is still empty, which openHome's wait relies on.
        return activity.getSupportFragmentManager().findFragmentById(R.id.transaction_fragment_container);
    }

    /** Lays the list out (the test window has no frames) and returns the row at the position. */
    static View row(RecyclerView list, int position) {
        // Width exactly 1080 and height up to 20000: tall enough that every row of a short test
        // list is laid out and gets a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        // No holder, and so null, when the position is outside the adapter or was not laid out.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The user name in the list's row at the position. */
    static String nameAt(RecyclerView list, int position) {
        // Throws NullPointerException when row finds no holder, so ask only for positions the
        // adapter has.
        return ((TextView) row(list, position).findViewById(R.id.user_name)).getText().toString();
    }

    /** A phone book behind ContactsContract: contacts with one number each, in insertion order. */
    public static final class PhoneBook extends ContentProvider {
        /**
         * Static, so the instance Robolectric creates reads what install stored; each entry is
         * {name, number, normalized number}.
         */
        static final List<String[]> CONTACTS = new ArrayList<>();

        /** Registers the provider with the given contacts: name, number, normalized number. */
        static void install(String[]... contacts) {
            // Replaces rather than appends, so a second install in one test drops the first
            // contacts.
            CONTACTS.clear();
            java.util.Collections.addAll(CONTACTS, contacts);
            // Registered under the ContactsContract authority, so queries on both the Contacts and
            // the Phone URIs reach query.
            Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Phone URIs are answered with numbers and other URIs with names; the prefix test also
            // catches sub-paths of the Phone content URI.
            boolean phones = uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString());
            // Columns follow the caller's projection; selection, arguments and sort order are
            // ignored, so rows always come back in insertion order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < CONTACTS.size(); i++) {
                String[] contact = CONTACTS.get(i);
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    String column = projection[c];
                    if (column.equals(ContactsContract.Contacts._ID) || column.equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)) {
                        // Ids are 1-based positions, the same in both queries: the second contact
                        // is id 2 as a contact and as a phone row, which lets a caller join the
                        // two.
                        row[c] = (long) i + 1;
                    } else if (column.equals(ContactsContract.Contacts.DISPLAY_NAME) && !phones) {
                        row[c] = contact[0];
                    } else if (column.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) && phones) {
                        row[c] = contact[1];
                    } else if (column.equals(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER) && phones) {
                        row[c] = contact[2];
                    }
                }
                // Columns none of the branches above match stay null in the row.
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME types are reported for any URI.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Read-only: every write throws.
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }
    }

    private static String base() {
        // The StubServer's base URL, as published in the system property it sets.
        return System.getProperty(stubserver.StubServer.PROPERTY);
    }
}
