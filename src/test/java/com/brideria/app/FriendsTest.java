/*
 * Signs up the test's own user through OtherDevice against a fresh StubServer, sets up follows
 * between users the same way, and opens HomeActivity on the friends hub through HomeStart. Tests
 * click through the hub rows, the My friends list and the followers list. They check the rows
 * shown and the server's follow state, read back through OtherDevice. They also check that a row
 * removed on tap comes back in its place when the server is stopped. HomeStart's top, row and
 * nameAt helpers read the top fragment and the list rows; HomeStart.close runs in tearDown before
 * the server stops.
 */
package com.brideria.app;

import static com.brideria.app.HomeStart.nameAt;
import static com.brideria.app.HomeStart.row;
import static com.brideria.app.HomeStart.top;
import static com.brideria.app.RoomScene.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;

import com.brideria.app.domain.model.User;
import com.brideria.app.ui.adapter.UsersListAdapter;
import com.brideria.app.ui.screens.AddFromContactsFragment;
import com.brideria.app.ui.screens.FollowersFragment;
import com.brideria.app.ui.screens.FriendsFragment;
import com.brideria.app.ui.screens.MyFriendsFragment;
import com.brideria.app.ui.screens.NewRoomFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import stubserver.StubServer;

/** U12, U14, U15: the friends hub, my friends and followers (U16 and B7 in InviteContactsTest). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FriendsTest {

    private StubServer mServer;
    /**
     * The signed-in user whose home is opened; every follow in these tests is made by or to this
     * user.
     */
    private OtherDevice mMe;
    /**
     * Set by openFriendsHub; kept so permission grants can be driven through it.
     */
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
    public void hubRowsOpenMyFriendsFollowersAndContactsAfterAskingForThem() throws Exception {
        // Installed before the hub opens, for the contacts row reached at the end.
        HomeStart.PhoneBook.install();
        openFriendsHub();

        mHome.findViewById(R.id.my_friends_layout).performClick();
        assertTrue(top(mHome) instanceof MyFriendsFragment);
        // The two screens use different back view ids: back_button here, back_icon on followers.
        top(mHome).getView().findViewById(R.id.back_button).performClick();
        assertTrue(top(mHome) instanceof FriendsFragment);

        mHome.findViewById(R.id.added_me_layout).performClick();
        assertTrue(top(mHome) instanceof FollowersFragment);
        top(mHome).getView().findViewById(R.id.back_icon).performClick();
        assertTrue(top(mHome) instanceof FriendsFragment);

        mHome.findViewById(R.id.add_from_contacts_layout).performClick();
        // Until READ_CONTACTS is granted the hub stays on top; the contacts screen opens only
        // after the grant.
        assertTrue(top(mHome) instanceof FriendsFragment);
        HomeStart.grantRequested(mController, Manifest.permission.READ_CONTACTS);
        assertTrue(top(mHome) instanceof AddFromContactsFragment);
    }

    @Test
    public void myFriendsListsTheFirstPageUnfollowsAndOpensARoom() throws Exception {
        // 21 follows, one more than the 20 rows a first page shows; for i of 0 the number is
        // +15551001000.
        OtherDevice[] followed = new OtherDevice[21];
        for (int i = 0; i < followed.length; i++) {
            followed[i] = OtherDevice.signUp("+1555100" + (1000 + i), "friend" + i);
            mMe.follow(followed[i]);
        }
        openFriendsHub();
        mHome.findViewById(R.id.my_friends_layout).performClick();
        final RecyclerView list = top(mHome).getView().findViewById(R.id.my_friends_list);
        // Only the first page loads: 20 of the 21, in follow order.
        StandIns.waitUntil(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("friend0", nameAt(list, 0));

        // Unfollow friend0: the row goes at once and the server drops the follow.
        CompoundButton remove = row(list, 0).findViewById(R.id.user_moderator_ban);
        // A checked button marks a user who is followed.
        assertTrue(remove.isChecked());
        remove.performClick();
        // The row goes before the server answers: 19 at once, with the next user moved up to index
        // 0.
        assertEquals(19, list.getAdapter().getItemCount());
        assertEquals("friend1", nameAt(list, 0));
        StandIns.waitUntil(() -> !mMe.followingIds().contains(id(followed[0])));
        // Running the looper after the server dropped the follow handles the answer; the count
        // staying at 19 shows the answer neither removes nor restores a row.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(19, list.getAdapter().getItemCount());

        row(list, 0).performClick();
        assertRoomOf(followed[1]);
    }

    @Test
    public void followersFollowBackAndOpenARoom() throws Exception {
        OtherDevice dan = OtherDevice.signUp("+15550000004", "daniel");
        OtherDevice eve = OtherDevice.signUp("+15550000005", "evelyn");
        OtherDevice fay = OtherDevice.signUp("+15550000006", "fayfay");
        dan.follow(mMe);
        eve.follow(mMe);
        fay.follow(mMe);
        // Following one follower back keeps that follower out of the list, leaving two.
        mMe.follow(eve);
        openFriendsHub();
        mHome.findViewById(R.id.added_me_layout).performClick();
        final RecyclerView list = top(mHome).getView().findViewById(R.id.list);
        // Eve, already followed back, is not offered.
        StandIns.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("daniel", nameAt(list, 0));
        assertEquals("fayfay", nameAt(list, 1));

        // An unchecked button marks a follower not yet followed back.
        CompoundButton followBack = row(list, 0).findViewById(R.id.user_moderator_ban);
        assertFalse(followBack.isChecked());
        followBack.performClick();
        // The followed-back row leaves at once, so the remaining follower moves to index 0.
        assertEquals(1, list.getAdapter().getItemCount());
        StandIns.waitUntil(() -> mMe.followingIds().contains(id(dan)));

        row(list, 0).performClick();
        assertRoomOf(fay);
    }

    @Test
    public void failedUnfollowPutsTheRowBackInPlace() throws Exception {
        OtherDevice dan = OtherDevice.signUp("+15550000004", "daniel");
        OtherDevice eve = OtherDevice.signUp("+15550000005", "evelyn");
        final RecyclerView friends = myFriendsListFollowing(dan, eve);

        // With the server stopped the unfollow fails: the row goes at once, then returns at its
        // old index with the other row still after it.
        mServer.stop();
        row(friends, 0).findViewById(R.id.user_moderator_ban).performClick();
        assertEquals(1, friends.getAdapter().getItemCount());
        StandIns.waitUntil(() -> friends.getAdapter().getItemCount() == 2);
        assertEquals("daniel", nameAt(friends, 0));
        assertEquals("evelyn", nameAt(friends, 1));
    }

    @Test
    public void failedFollowBackPutsTheRowBackInPlace() throws Exception {
        OtherDevice dan = OtherDevice.signUp("+15550000004", "daniel");
        OtherDevice eve = OtherDevice.signUp("+15550000005", "evelyn");
        dan.follow(mMe);
        eve.follow(mMe);
        openFriendsHub();
        mHome.findViewById(R.id.added_me_layout).performClick();
        final RecyclerView followers = top(mHome).getView().findViewById(R.id.list);
        StandIns.waitUntil(() -> followers.getAdapter().getItemCount() == 2);

        mServer.stop();
        // The second follower's row leaves, then comes back at index 1 with its button unchecked
        // again.
        row(followers, 1).findViewById(R.id.user_moderator_ban).performClick();
        assertEquals(1, followers.getAdapter().getItemCount());
        StandIns.waitUntil(() -> followers.getAdapter().getItemCount() == 2);
        assertEquals("evelyn", nameAt(followers, 1));
        assertFalse(((CompoundButton) row(followers, 1).findViewById(R.id.user_moderator_ban)).isChecked());
    }

    @Test
    public void aRowLeavingTheListIgnoresTaps() throws Exception {
        OtherDevice dan = OtherDevice.signUp("+15550000004", "daniel");
        OtherDevice eve = OtherDevice.signUp("+15550000005", "evelyn");
        final RecyclerView friends = myFriendsListFollowing(dan, eve);

        // Unfollow Dan, then tap his row and its button again before the list has moved.
        android.view.View leaving = row(friends, 0);
        leaving.findViewById(R.id.user_moderator_ban).performClick();
        // The row tap and the second button tap both land on a view that is leaving; the top stays
        // on My friends and only the first unfollow reaches the server.
        leaving.performClick();
        leaving.findViewById(R.id.user_moderator_ban).performClick();
        assertTrue(top(mHome) instanceof MyFriendsFragment);
        assertEquals(1, friends.getAdapter().getItemCount());
        assertEquals("evelyn", nameAt(friends, 0));
        StandIns.waitUntil(() -> !mMe.followingIds().contains(id(dan)));
        // The other follow is kept, so the repeated button tap did not reach a different row.
        assertTrue(mMe.followingIds().contains(id(eve)));
    }

    @Test
    public void quickAddRowsReportTheirButton() throws Exception {
        openFriendsHub();
        RecyclerView list = mHome.findViewById(R.id.quick_add_list);
        UsersListAdapter adapter = (UsersListAdapter) list.getAdapter();
        User dan = new User();
        dan.setId("dan");
        dan.setUserName("daniel");
        final List<String> added = new ArrayList<>();
        // The listener gets the user and the button's add flag; a click on a fresh row reports add
        // as true.
        adapter.setOnAddUserClickListener((user, add) -> added.add(user.getId() + " " + add));
        adapter.addUser(dan);
        row(list, 0).findViewById(R.id.user_moderator_ban).performClick();
        assertEquals(Arrays.asList("dan true"), added);
    }

    /** Follows each user, then opens My friends and waits until it lists them all. */
    private RecyclerView myFriendsListFollowing(OtherDevice... users) throws Exception {
        for (OtherDevice user : users) {
            mMe.follow(user);
        }
        openFriendsHub();
        mHome.findViewById(R.id.my_friends_layout).performClick();
        final RecyclerView friends = top(mHome).getView().findViewById(R.id.my_friends_list);
        // Waits for exactly one row per follow made here, so any earlier follow would keep this
        // wait from ending.
        StandIns.waitUntil(() -> friends.getAdapter().getItemCount() == users.length);
        return friends;
    }

    private void openFriendsHub() throws Exception {
        mController = HomeStart.openFriendsHub(mMe);
        mHome = mController.get();
    }

    private void assertRoomOf(OtherDevice user) throws Exception {
        assertTrue(top(mHome) instanceof NewRoomFragment);
        // The room fragment's USER_INFO argument names the user it was opened for.
        assertEquals(id(user), ((User) top(mHome).getArguments().getSerializable("USER_INFO")).getId());
    }
}
