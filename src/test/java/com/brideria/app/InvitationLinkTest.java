/*
 * Checks that opening MainActivity with an invitation link ties the new account to the link's
 * referrer: the inviter gains the invitee as a follower, and the server records a referral event
 * carrying the inviter's id. A second link, delivered as a new intent while the activity is
 * stopped, must make the same user follow its referrer once the app returns. Each link is created
 * over HTTPS at an endpoint two ports above the StubServer base port, so the server has to be
 * running; the field initializer starts it before the test runs.
 */
package com.brideria.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import stubserver.StubServer;

/** B1: a new user who opens the app with a friend's invitation link follows that friend once signed up, and so on with a later link. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class InvitationLinkTest {

    /**
     * Started once per test instance, before the test method runs; stopped in tearDown.
     */
    private final StubServer mServer = StandIns.start();
    private ActivityController<MainActivity> mController;

    @After
    public void tearDown() {
        // mController is only assigned inside the test, so this teardown expects the test to have
        // built the activity.
        mController.pause().stop().destroy();
        mServer.stop();
    }

    @Test
    public void invitedUserFollowsTheReferrer() throws Exception {
        OtherDevice inviter = new OtherDevice("+15550004444", "inviter");
        String link = createInvitation(inviter.mUser.getString("id"));

        // Only the install-time permissions; this flow asks for no runtime ones.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
        // The link arrives as the launch intent's VIEW data, as it would when a user taps it.
        mController = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        Onboarding.signUp(mController.get(), "+15550005555", "invitee");

        // The follow happens asynchronously after sign-up, so the inviter's followers are polled
        // until exactly one appears.
        StandIns.waitUntil(() -> inviter.call("GET", "relationship/followers", null)
                .getJSONArray("followers").length() == 1);
        assertEquals("invitee", inviter.call("GET", "relationship/followers", null)
                .getJSONArray("followers").getJSONObject(0).getString("username"));
        // The referral event is the one whose string1 is link; its int1 must be the inviter's id.
        JSONObject referral = BackgroundRun.awaitEvent(mServer, "referral", "string1", "link");
        assertEquals(inviter.mUser.getString("id"), referral.getString("int1"));

        // A link opened while the app was in the background is followed when it starts again.
        OtherDevice later = new OtherDevice("+15550004446", "later");
        String laterLink = createInvitation(later.mUser.getString("id"));
        // Stopping first makes the new intent arrive as it does for an app brought back from the
        // background.
        mController.pause().stop();
        // The extra is the flag the Branch SDK checks to start a new session for this intent.
        mController.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(laterLink)).putExtra("branch_force_new_session", true));
        mController.start().resume();
        StandIns.waitUntil(() -> later.call("GET", "relationship/followers", null)
                .getJSONArray("followers").length() == 1);
    }

    /** The inviter's phone asks the link service for an invitation link, as InviteContactUtil does. */
    private static String createInvitation(String referrerId) throws Exception {
        // Reuses the base URL's host; the link endpoint listens two ports higher, so a base port
        // of 8443 gives 8445.
        URI server = URI.create(System.getProperty(StubServer.PROPERTY));
        HttpsURLConnection post = (HttpsURLConnection) new URL("https://" + server.getHost() + ":"
                + (server.getPort() + 2) + "/v1/url").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            // The referrer id travels in the link's data under referrer.id; the other fields are
            // the ones sent with it.
            out.write(new JSONObject().put("branch_key", "key_live_brideria").put("channel", "sms")
                    .put("feature", "dashboard").put("tags", new JSONArray().put("invitation"))
                    .put("data", new JSONObject().put("referrer.id", referrerId))
                    .toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(post.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole response as one token; the link is
            // its url field.
            return new JSONObject(in.useDelimiter("\\A").next()).getString("url");
        }
    }
}
