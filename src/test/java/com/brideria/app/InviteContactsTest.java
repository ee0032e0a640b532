/*
 * Checks the contacts invite flow end to end: a phone book of three contacts is installed, the
 * friends hub is opened, and Add from contacts lists only the non-members, sorted by name. Tapping
 * a row's toggle must start an SMS intent to that contact's normalized number, with an invite link
 * in its body, and leave only that row checked. setUp starts the StubServer and signs up the
 * test's own user; tearDown closes HomeStart's activities before stopping the server, the order
 * HomeStart.close asks for.
 */
package com.brideria.app;

import static com.brideria.app.HomeStart.nameAt;
import static com.brideria.app.HomeStart.row;
import static com.brideria.app.HomeStart.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;

import com.brideria.app.ui.screens.AddFromContactsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import stubserver.StubServer;

/**
 * U16 and B7: inviting phone contacts. Its own class with io.branch instrumented, so that it gets a
 * class loader of its own: the Branch SDK keeps its instance and the application it watches in
 * statics, which an earlier test's application would otherwise leave behind (a device starts a new
 * process).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(instrumentedPackages = "io.branch.referral")
public class InviteContactsTest {

    private StubServer mServer;
    private OtherDevice mMe;
    private ActivityController<HomeActivity> mController;
    private HomeActivity mHome;

    @Before
    public void setUp() throws Exception {
        mServer = StandIns.start();
        mMe = OtherDevice.signUp("+15550000001", "myself");
    }

    @After
    public void tearDown() {
        HomeStart.close();
        mServer.stop();
    }

    @Test
    public void invitingContactsUploadsNumbersDropsMembersAndTextsAnInviteLink() throws Exception {
        // annie's number equals Amy's normalized number, which is what makes Amy a member.
        OtherDevice.signUp("+15550000002", "annie");
        HomeStart.PhoneBook.install(
                new String[]{"zed", "555-999-0001", "+15559990001"},
                new String[]{"Amy", "(555) 000-0002", "+15550000002"},
                new String[]{"bea", "555 999 0002", "+15559990002"});
        openFriendsHub();
        // Granted before the tap, so the screen can read contacts without raising a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        mHome.findViewById(R.id.add_from_contacts_layout).performClick();
        Fragment contacts = top(mHome);
        assertTrue(contacts instanceof AddFromContactsFragment);
        final RecyclerView list = contacts.getView().findViewById(R.id.list);

        // Sorted by name with capitals first; Amy, whose number the upload matched to a member, goes.
        StandIns.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("bea", nameAt(list, 0));
        assertEquals("zed", nameAt(list, 1));

        // The invite toggle has the view id user_moderator_ban; row 1 is zed, whose normalized
        // number the SMS must target.
        CompoundButton invite = row(list, 1).findViewById(R.id.user_moderator_ban);
        invite.performClick();
        // The SMS is started only after asynchronous work, since its body needs the invite link,
        // so the test polls for it.
        StandIns.waitUntil(() -> shadowOf(mHome).peekNextStartedActivity() != null);
        Intent sms = shadowOf(mHome).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The address is the normalized number, not the displayed 555-999-0001.
        assertEquals("smsto:+15559990001", sms.getData().toString());
        String body = sms.getStringExtra("sms_body");
        assertNotNull(body);
        // The link points at the local link endpoint, so only its scheme and host are checked.
        assertTrue(body, body.contains("https://127.0.0.1:"));
        // Rows are looked up again by position after a fresh layout, since the click may have
        // rebound them: zed is checked and bea is not.
        assertTrue(((CompoundButton) row(list, 1).findViewById(R.id.user_moderator_ban)).isChecked());
        assertFalse(((CompoundButton) row(list, 0).findViewById(R.id.user_moderator_ban)).isChecked());
    }

    /**
     * Keeps both the controller and its activity for the test body.
     */
    private void openFriendsHub() throws Exception {
        mController = HomeStart.openFriendsHub(mMe);
        mHome = mController.get();
    }
}
