/*
 * Drives sign-up through MainActivity against a StubServer started for each test, then checks the
 * work the app does in the background. It covers the tracking records that reach the live Firehose
 * stream, push id registration and the route from an opened notification to a room. It also covers
 * the thumbnail upload through TransferService with Cognito credentials, and reloading the cached
 * user and config from the default preferences. setUp starts the server before building
 * MainActivity. tearDown destroys any HomeActivity, then MainActivity, then stops the server.
 * Every wait goes through StandIns.waitUntil or BackgroundRun, which block until the server has
 * seen the expected request or record.
 */
package com.brideria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.brideria.app.domain.managers.ConfigDataManager;
import com.brideria.app.domain.managers.UserDataManager;
import com.brideria.app.domain.managers.aws.AwsManager;
import com.brideria.app.domain.model.User;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.net.transaction.FetchCognitoTransaction;
import com.brideria.app.ui.screens.NewRoomFragment;
import com.brideria.app.util.FileUtils;
import com.onesignal.OneSignal;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.StubServer;

/** The background jobs, each through the app's own path against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BackgroundJobsTest {

    private StubServer mServer;
    /**
     * Controllers are kept rather than just the activities, so tearDown can drive each one through
     * pause, stop and destroy.
     */
    private ActivityController<MainActivity> mMain;
    /**
     * Null unless a test opens the home screen; tearDown checks for that before destroying it.
     */
    private ActivityController<HomeActivity> mHome;
    private MainActivity mActivity;

    @Before
    public void setUp() {
        // Started first, so the activity built next already finds the server running.
        mServer = StandIns.start();
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mMain.get();
    }

    @After
    public void tearDown() {
        // Ended activities leave the application-wide buses, so they cannot answer the next test.
        if (mHome != null) {
            // The home activity goes down before the main one, the reverse of the order they were
            // built in.
            mHome.pause().stop().destroy();
        }
        mMain.pause().stop().destroy();
        mServer.stop();
    }

    @Test
    public void signUpIsTrackedInFirehoseWithTheFailedLogin() throws Exception {
        Onboarding.signUp(mActivity, "+15550002001", "tracked");
        String userId = mActivity.mUserDataManager.getUserData().getUser().getId();

        // Takes the first session_start; its user_id of "0" shows it was recorded before sign-up
        // gave the user an id, while the signup record is matched on the new id.
        JSONObject start = BackgroundRun.awaitEvents(mServer, 1, "session_start").get(0);
        JSONObject signup = BackgroundRun.awaitEvent(mServer, "signup", "user_id", userId);
        // Both records carry the same session id, so the session opened at start survives sign-up.
        assertEquals(start.getString("session_id"), signup.getString("session_id"));
        assertEquals("0", start.getString("user_id"));

        // The phone's first login finds no user: the failure is tracked with its status and body.
        JSONObject fail = BackgroundRun.awaitEvent(mServer, "api_fail", "string1", "LoginTransaction");
        // int1 holds the HTTP status as a string, and string1000 holds the response body as JSON
        // text, which is parsed again here.
        assertEquals("404", fail.getString("int1"));
        assertEquals("user not found", new JSONObject(fail.getString("string1000")).getString("message"));
    }

    @Test
    public void pushIdsAreRegisteredAndAnOpenedLiveNotificationOpensTheRoom() throws Exception {
        // The device's part: OneSignal registered it earlier and kept its player id.
        mActivity.getSharedPreferences("OneSignal", Context.MODE_PRIVATE).edit()
                .putString("GT_PLAYER_ID", "player-7").commit();
        // The player id is written before sign-up, so it is already stored when the app looks for
        // it.
        Onboarding.signUp(mActivity, "+15550002002", "pushed");
        final String userId = mActivity.mUserDataManager.getUserData().getUser().getId();

        mHome = Robolectric.buildActivity(HomeActivity.class).setup();
        final HomeActivity home = mHome.get();
        // Only after HomeActivity is set up does the test wait for the server to link the new
        // user's id to the stored player id.
        StandIns.waitUntil(() -> "player-7".equals(mServer.pushUserId(userId)));

        // The device's part: the user taps a USER_GOES_LIVE notification (OneSignal's payload form).
        JSONObject custom = new JSONObject().put("i", "notification-1")
                .put("a", new JSONObject().put("event", "USER_GOES_LIVE").put("user_id", userId));
        // The open payload is an array; its custom field is JSON text whose a object carries the
        // event type and the user id.
        JSONArray data = new JSONArray().put(new JSONObject().put("custom", custom.toString()).put("alert", "live"));
        // Handing the home activity to OneSignal as the context is what lets the open be routed
        // into its fragment stack.
        OneSignal.handleNotificationOpen(home, data, false, "notification-1");

        // The room counts as open once the transaction container's top fragment is a
        // NewRoomFragment whose USER_INFO argument is the user named in the payload.
        StandIns.waitUntil(() -> top(home) instanceof NewRoomFragment);
        assertEquals(userId, ((User) top(home).getArguments().getSerializable("USER_INFO")).getId());
        // The open is also tracked as a referral with source push, the event type in string2 and
        // the user id in int1.
        JSONObject referral = BackgroundRun.awaitEvent(mServer, "referral", "string1", "push");
        assertEquals("USER_GOES_LIVE", referral.getString("string2"));
        assertEquals(userId, referral.getString("int1"));
    }

    @Test
    public void awsCredentialsComeFromTheDeveloperIdentityAndServeS3AndFirehose() throws Exception {
        // A photo taken on the pass card is uploaded after sign-up.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The 40 by 40 bitmap is saved under profilePic.jpg before sign-up, with external storage
        // marked mounted first, so the upload that follows sign-up finds the file.
        FileUtils.saveBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), "profilePic.jpg");
        Onboarding.signUp(mActivity, "+15550002003", "uploader");
        String userId = mActivity.mUserDataManager.getUserData().getUser().getId();

        // The system's part: it runs the transfer service the upload starts.
        final Intent[] service = new Intent[1];
        // Robolectric records started services without running them, so the test takes the next
        // started intent and runs TransferService with it itself.
        StandIns.waitUntil(() -> (service[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        // startCommand gets flags 0 and start id 1, as for a first start of the service.
        Robolectric.buildService(TransferService.class, service[0]).create().startCommand(0, 1);
        // The upload lands at thumbs/<id>/<id>.jpg on the server; a 200 there shows the transfer
        // finished.
        final URL thumbnail = new URL(mServer.base() + "/thumbs/" + userId + "/" + userId + ".jpg");
        StandIns.waitUntil(() -> status(thumbnail) == 200);

        // A fresh synchronous Cognito fetch gives the identity id the server hands out, to compare
        // with the one held by the transfer manager's credentials provider.
        FetchCognitoTransaction cognito = mActivity.mRetrofitRequest.scheduleSynchronousRequest(new FetchCognitoTransaction());
        cognito.parseJson();
        // mAwsManager is private, so it is read by reflection; a rename of that field makes this
        // test fail with NoSuchFieldException.
        Field field = mActivity.mS3TransferManager.getClass().getDeclaredField("mAwsManager");
        field.setAccessible(true);
        CognitoCachingCredentialsProvider credentials = ((AwsManager) field.get(mActivity.mS3TransferManager)).getCredentialsProvider();
        assertEquals(cognito.getAwsToken().getIdentityId(), credentials.getIdentityId());

        // Firehose takes the events signed with the same credentials.
        BackgroundRun.awaitEvent(mServer, "signup", "user_id", userId);
    }

    @Test
    public void restartReadsBackTheCachedUserAndConfig() throws Exception {
        Onboarding.signUp(mActivity, "+15550002004", "cached");
        UserData user = mActivity.mUserDataManager.getUserData();

        // A new process builds its managers from the same preferences.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // A new UserDataManager over the same preferences reads back only what was saved, not the
        // instance held in memory.
        UserData restored = new UserDataManager(mActivity.mRetrofitRequest, preferences).getUserData();
        assertTrue(restored.isValid());
        assertEquals(user.getUser().getId(), restored.getUser().getId());
        assertEquals("cached", restored.getUser().getUserName());
        assertEquals(user.getIdHash(), restored.getIdHash());
        assertEquals(user.getLoginState(), restored.getLoginState());

        // The config is checked the same way; the provider name must match the live manager's, and
        // the pusher key must have been saved.
        ConfigDataManager config = new ConfigDataManager(mActivity.mRetrofitRequest, preferences);
        assertTrue(config.getConfigData().isValid());
        assertEquals(mActivity.mConfigDataManager.getConfigData().getConfigSettings().getAwsCognitoProviderName(),
                config.getConfigData().getConfigSettings().getAwsCognitoProviderName());
        assertNotNull(config.getConfigData().getConfigSettings().getPusherKey());
    }

    /**
     * Opens a connection only for its status code, and always disconnects, also when
     * getResponseCode throws because the server refuses.
     */
    private static int status(URL url) throws java.io.IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The fragment now in the transaction container, or null when the container holds none.
     */
    private static Fragment top(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.transaction_fragment_container);
    }
}
