/*
 * Runs two sign-in flows end to end against the stub server under Robolectric. The first lets the
 * access token expire and relaunches to see it refreshed, then overwrites the refresh token so the
 * next refresh fails and the app logs out. The second takes a profile photo on the pass card,
 * signs up, starts the upload service by hand and fetches the resulting thumbnail URL. setUp
 * starts a fresh onboarding process, the stub server and HomeStart's PhoneBook. relaunch and
 * tearDown each tear down any MainActivity still alive.
 */
package com.brideria.app;

import static com.brideria.app.Onboarding.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.brideria.app.ui.screens.FindFriendsFragment;
import com.brideria.app.ui.screens.PasscardFragment;
import com.brideria.app.ui.screens.TakeProfilePhotoFragment;
import com.brideria.app.ui.views.GLCameraTextureView;
import com.brideria.app.util.ImageUrlUtil;
import com.brideria.app.util.TokenUtil;
import com.digits.sdk.android.Digits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The session jobs behind sign-in: token refresh and log out (B6), the profile photo upload (B8). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SessionTest {

    private StubServer mServer;
    /**
     * The current MainActivity; it is replaced on each relaunch and destroyed only if it is not
     * already destroyed.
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
        if (mController != null && !mController.get().isDestroyed()) {
            mController.pause().stop().destroy();
        }
        mServer.stop();
    }

    /** B6: an expired token is refreshed and user/me retried; a refresh that fails logs out to MainActivity. */
    @Test
    public void expiredTokenIsRefreshedOrTheUserLoggedOut() throws Exception {
        // Tokens issued from here on live two seconds, so the 2.1 s sleep below leaves the saved
        // token just past expiry.
        mServer.setAccessTokenLifetime(2, TimeUnit.SECONDS);
        mController = Onboarding.launch();
        Onboarding.signUp(mController.get(), "+15550003001", "gina");
        String expired = TokenUtil.getAccessToken();
        Thread.sleep(2100);

        // The new launch calls user/me with the expired token; the refresh that follows must let
        // onboarding reach FindFriendsFragment.
        relaunch();
        StandIns.waitUntil(() -> current(mController.get()) instanceof FindFriendsFragment);
        assertNotEquals(expired, TokenUtil.getAccessToken());
        assertTrue(mController.get().mUserDataManager.getUserData().isValid());
        // The 401 answer is closed before the retry, so no connection stays taken.
        okhttp3.ConnectionPool pool = pool(mController.get());
        StandIns.waitUntil(() -> pool.connectionCount() == pool.idleConnectionCount());

        // Waits past the refreshed token's lifetime too, so the next launch has to refresh again.
        Thread.sleep(2100);
        // The refresh token under the app's preference key is overwritten; commit writes
        // synchronously, so the relaunch reads the new value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("app_refresh_token", "revoked").commit();
        MainActivity activity = relaunch();
        // peek leaves the intent in place; getNextStartedActivity below consumes it.
        StandIns.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent restarted = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restarted.getComponent().getClassName());
        // Logging out clears the access token, empties the refresh token and ends the Digits
        // session.
        assertFalse(TokenUtil.hasAccessToken());
        assertEquals("", TokenUtil.getRefreshToken());
        assertNull(Digits.getActiveSession());
    }

    /** B8: the photo taken on the pass card is uploaded after sign-up and served as the user's thumbnail. */
    @Test
    public void profilePhotoBecomesTheThumbnail() throws Exception {
        MainActivity activity = relaunch();
        Onboarding.signIn(activity, "+15550003002");
        StandIns.waitUntil(() -> current(activity) instanceof PasscardFragment);
        Onboarding.tap(activity.findViewById(R.id.pass_card_take_photo));
        Onboarding.allow(mController);
        StandIns.waitUntil(() -> current(activity) instanceof TakeProfilePhotoFragment);
        Onboarding.tap(activity.findViewById(R.id.cpf_floatingactionbutton_capture_profile_pic));
        // A 64×64 solid green frame, so the served thumbnail can be recognised by its colour after
        // JPEG encoding.
        Bitmap frame = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xff00ff00);
        // No GL frame is drawn under Robolectric: the renderer's read-back is handed over as it would post it.
        ((GLCameraTextureView) activity.findViewById(R.id.cpf_gltextureview_camera_view)).onImageCaptured(frame);
        Onboarding.tap(activity.findViewById(R.id.cpf_shroombutton_use_this_photo_btn));
        StandIns.waitUntil(() -> current(activity) instanceof PasscardFragment);

        android.widget.EditText name = activity.findViewById(R.id.pass_card_user_name_Edit_text);
        name.setText("hank");
        // Continue stays disabled until the entered name is accepted, so the test waits for it.
        StandIns.waitUntil(activity.findViewById(R.id.continue_btn)::isEnabled);
        Onboarding.tap(activity.findViewById(R.id.continue_btn));
        // Sign-up counts as done once the user data is valid; the upload is looked for only after
        // that.
        StandIns.waitUntil(() -> activity.mUserDataManager.getUserData().isValid());

        // Robolectric starts no service by itself: the transfer service is run with the intent the upload sent it.
        StandIns.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent transfer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // No start flags and start id 1, as for the service's first start.
        Robolectric.buildService(TransferService.class, transfer).create().startCommand(0, 1);

        // The thumbnail URL is built from the loaded config and the new user's id, the same way
        // the app builds it.
        String thumb = ImageUrlUtil.getThumbUrl(activity.mConfigDataManager.getConfigData(),
                activity.mUserDataManager.getUserData().getUser().getId());
        // Polls until the uploaded image is served; until then the status is not 200.
        StandIns.waitUntil(() -> status(thumb) == 200);
        HttpURLConnection connection = (HttpURLConnection) new URL(thumb).openConnection();
        assertEquals("image/jpeg", connection.getContentType());
        try (InputStream in = connection.getInputStream()) {
            Bitmap served = android.graphics.BitmapFactory.decodeStream(in);
            int pixel = served.getPixel(served.getWidth() / 2, served.getHeight() / 2);
            // JPEG shifts colours slightly, so thresholds are used (green above 200, red below 50)
            // instead of exact 255 and 0.
            assertTrue(android.graphics.Color.green(pixel) > 200 && android.graphics.Color.red(pixel) < 50);
        }
    }

    private MainActivity relaunch() {
        if (mController != null && !mController.get().isDestroyed()) {
            mController.pause().stop().destroy();
        }
        mController = Onboarding.launch();
        return mController.get();
    }

    /**
     * Reads the private OkHttpClient out of the activity's RetrofitRequest; if the field is
     * renamed, getDeclaredField throws.
     */
    private static okhttp3.ConnectionPool pool(MainActivity activity) throws Exception {
        java.lang.reflect.Field client = com.brideria.app.net.RetrofitRequest.class.getDeclaredField("mOkHttpClient");
        client.setAccessible(true);
        return ((okhttp3.OkHttpClient) client.get(activity.mRetrofitRequest)).connectionPool();
    }

    /**
     * Only the status code is read and the connection is then disconnected, so each poll leaves
     * nothing open; a refused connection throws rather than returning a code.
     */
    private static int status(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
