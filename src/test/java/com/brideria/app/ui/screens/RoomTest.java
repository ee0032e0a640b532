/*
 * End-to-end room tests under Robolectric. Each test starts a stub server, drives other users
 * through OtherDevice instances that call its API and hear its events, and opens the room screen
 * for the app's own user through RoomScene. Assertions compare the ids held by the stage, audience
 * and group adapters with what the server reports. waitFor polls until Pusher events and
 * transaction answers have been handled. Some tests skip the network and drive adapters, drag
 * helpers or the focus manager directly. tearDown closes the scene, then the devices, then the
 * server.
 */
package com.brideria.app.ui.screens;

import static com.brideria.app.RoomScene.id;
import static com.brideria.app.RoomScene.ids;
import static com.brideria.app.RoomScene.serverIds;
import static com.brideria.app.RoomScene.settle;
import static com.brideria.app.RoomScene.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brideria.app.MushroomApplication;
import com.brideria.app.OtherDevice;
import com.brideria.app.R;
import com.brideria.app.RoomScene;
import com.brideria.app.StandIns;
import com.brideria.app.domain.model.User;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.ui.features.room.AudienceFocusManager;
import com.brideria.app.ui.features.room.AudienceLongPressListener;
import com.brideria.app.ui.features.room.AudienceToGroupHelper;
import com.brideria.app.ui.features.room.AudienceToGuestHelper;
import com.brideria.app.ui.features.room.GroupToAudienceHelper;
import com.brideria.app.ui.features.room.GuestToAudienceHelper;
import com.brideria.app.ui.adapter.AudienceAdapter;
import com.brideria.app.domain.bus.TransactionBus;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.transaction.UnfollowTransaction;
import com.brideria.app.net.transaction.FollowTransaction;
import com.brideria.app.net.transaction.PostChatTransaction;
import com.brideria.app.net.transaction.FetchRoomTransaction;
import com.brideria.app.net.transaction.JoinUserTransaction;
import com.brideria.app.domain.parser.UserParser;
import com.brideria.app.ui.adapter.StreamListAdapter;
import com.brideria.app.ui.adapter.ViewersListAdapter;
import com.brideria.app.ui.interactors.OnViewerLongPressListener;
import com.brideria.app.ui.views.GLFrameLayout;
import com.brideria.app.ui.views.ShroomCheckableButton;
import com.brideria.app.ui.views.VideoPlayerViewMask;
import com.brideria.app.ui.views.recyclerview.AudienceRecyclerView;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONArray;
import rx.Subscription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import stubserver.StubServer;

/** Being in a room with other users, as the app's user joins, watches, chats and moves people. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RoomTest {

    /**
     * Started in a field initialiser, so it runs before the test body and, with lazy application
     * loading, before the application exists.
     */
    private final StubServer mServer = StandIns.start();
    /**
     * Every device made through device() is kept here so tearDown can close it.
     */
    private final List<OtherDevice> mDevices = new ArrayList<>();
    /**
     * Gives each device a distinct phone number: the counter is appended to the fixed prefix, 1000
     * first, then 1001 and so on.
     */
    private int mNextPhone = 1000;
    /**
     * Set by every test that builds a scene, so tearDown can close it. Adapter-only tests leave it
     * null.
     */
    private RoomScene mScene;

    @After
    public void tearDown() throws Exception {
        if (mScene != null) {
            mScene.close();
        }
        for (OtherDevice device : mDevices) {
            device.close();
        }
        mServer.stop();
    }

    /**
     * Creates another user with the given display name and registers it for closing.
     */
    private OtherDevice device(String name) throws Exception {
        OtherDevice device = new OtherDevice("+1555000" + mNextPhone++, name);
        mDevices.add(device);
        return device;
    }

    /**
     * These three read ids straight from each list's adapter, so they show what the app holds, not
     * what is laid out on screen.
     */
    private static List<String> stage(RoomScene scene) {
        return ids(((StreamListAdapter) scene.<RecyclerView>view(R.id.broadcast_list).getAdapter()).getUsers());
    }

    private static List<String> audience(RoomScene scene) {
        return ids(((AudienceAdapter) scene.<RecyclerView>view(R.id.audience_recycler_view).getAdapter()).getUsers());
    }

    private static List<String> group(RoomScene scene) {
        return ids(((StreamListAdapter) scene.<RecyclerView>view(R.id.group_list).getAdapter()).getUsers());
    }

    /**
     * Screen y of the view's bottom edge, compared with the root view's height to check a control
     * is not below the window.
     */
    private static int bottomOnScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1] + view.getHeight();
    }

    /**
     * Found by tag rather than from the back stack's top, so it still works while another screen,
     * such as the focus screen, is shown over the room.
     */
    private static NewRoomFragment room(RoomScene scene) {
        return (NewRoomFragment) scene.mHome.getSupportFragmentManager().findFragmentByTag("NewRoomFragment");
    }

    @Test
    public void aViewerJoinsAndSeesStageAudienceAndGroup() throws Exception {
        final OtherDevice owner = device("owner");
        owner.goLive();
        final OtherDevice viewer = device("viewer");
        viewer.joinRoom(id(owner));
        final RoomScene scene = new RoomScene(device("myself"));
        mScene = scene;
        scene.open(owner.mUser);

        final RecyclerView stage = scene.view(R.id.broadcast_list);
        // A stage cell covers the owner's offline message.
        View status = scene.view(R.id.owner_status);
        // Within a ViewGroup a higher child index draws later, so the stage, coming after the
        // status, draws over it.
        assertTrue(((ViewGroup) stage.getParent()).indexOfChild(status) < ((ViewGroup) stage.getParent()).indexOfChild(stage));
        // Waiting for the cell's GL view to be visible means the owner's video is shown, not just
        // listed.
        waitFor(() -> stage(scene).equals(Collections.singletonList(id(owner))) && stage.getChildCount() == 1
                && stage.getChildAt(0).findViewById(R.id.glFrameLayout).getVisibility() == View.VISIBLE);
        // My own join is first confirmed on the server, before the local lists are checked.
        waitFor(() -> serverIds(owner, owner.mRoomId, "viewers").contains(id(scene.mMe)));
        assertEquals(Collections.singletonList(id(viewer)), audience(scene));
        assertEquals(Collections.singletonList(id(scene.mMe)), group(scene));
        NewRoomFragment room = room(scene);
        assertEquals(owner.mRoomId, room.mRoom.getId());
        assertEquals(1, room.mRoom.getBroadcasters().size());
        assertEquals(1, room.mRoom.getViewers().size());

        // The audience's focused row previews the viewer's video.
        final RecyclerView audience = scene.view(R.id.audience_recycler_view);
        waitFor(() -> {
            AudienceAdapter.ViewerViewHolder cell =
                    (AudienceAdapter.ViewerViewHolder) audience.findViewHolderForAdapterPosition(0);
            return cell.mGLFrameLayout != null && cell.mGLFrameLayout.getVisibility() == View.VISIBLE;
        });
        // The preview's stream is the viewer's media id, subscribed through the room client.
        assertTrue(room.mRoomClient.isSubscribedStream(viewer.mUser.getString("media_id")));

        // Someone coming in later is added through the room's Pusher channel, also while the grid
        // shows its last cells.
        audience.scrollToPosition(audience.getAdapter().getItemCount() - 1);
        RoomScene.settle(200);
        OtherDevice late = device("late");
        late.joinRoom(id(owner));
        waitFor(() -> audience(scene).equals(Arrays.asList(id(viewer), id(late))));
        RoomScene.settle(200);
        // The grid reports 100 cells although it holds only two viewers. A holder at position 99
        // shows the scrolled-to end is still laid out after the insert.
        assertEquals(100, audience.getAdapter().getItemCount());
        assertNotNull(audience.findViewHolderForAdapterPosition(99));
    }

    /** The owner live, one more viewer (publishing), and the app's user in the owner's room. */
    private RoomScene inOwnersRoom(final OtherDevice owner, OtherDevice viewer) throws Exception {
        return inOwnersRoom(owner, viewer, device("myself"));
    }

    private RoomScene inOwnersRoom(final OtherDevice owner, OtherDevice viewer, OtherDevice me) throws Exception {
        // The owner must be live before the viewer joins by the owner's id, and both must be in
        // before the scene opens.
        owner.goLive();
        viewer.joinRoom(id(owner));
        final RoomScene scene = new RoomScene(me);
        mScene = scene;
        scene.open(owner.mUser);
        // Returns only once the stage holds just the owner, the audience one user, the group one
        // user (me), and the scene has joined. This gives every caller the same settled room.
        waitFor(() -> stage(scene).equals(Collections.singletonList(id(owner)))
                && audience(scene).size() == 1 && group(scene).size() == 1 && scene.joined());
        return scene;
    }

    /** Who follows the user, as the stand-in has it. */
    private static List<String> followers(OtherDevice device) throws Exception {
        // Reads the followers of the device's user as the server has them, and returns their ids.
        return OtherDevice.ids(device.call("GET", "relationship/followers", null).getJSONArray("followers"));
    }

    /**
     * Counts log entries that start with the event name and a space. "message_sent hello" counts,
     * but "message_sent_x" does not.
     */
    private static int heard(OtherDevice device, String event) {
        int count = 0;
        for (String heard : device.mHeard) {
            count += heard.startsWith(event + " ") ? 1 : 0;
        }
        return count;
    }

    /** The group of a viewer of the owner's room, as the stand-in has it. */
    private static String groupOf(OtherDevice owner, String userId) throws Exception {
        // Asked on the owner's behalf. Returns null when the user is not among the viewers, for
        // example while on stage.
        JSONArray viewers = owner.call("GET", "room/" + owner.mRoomId, null).getJSONObject("room").getJSONArray("viewers");
        for (int i = 0; i < viewers.length(); i++) {
            if (viewers.getJSONObject(i).getString("id").equals(userId)) {
                return viewers.getJSONObject(i).getString("group_id");
            }
        }
        return null;
    }

    /**
     * The focus manager keeps each preview on its user's cell when the row it is given has an
     * empty cell (no user) ahead of a viewer's. (The grid reports its rows in cell order, so this
     * goes to the manager directly.)
     */
    @Test
    public void aFocusedRowWithAnEmptyCellFirstKeepsThePreviewOnItsUser() throws Exception {
        final OtherDevice viewer = device("viewer");
        final RoomScene scene = inOwnersRoom(device("owner"), viewer);
        final RecyclerView audience = scene.view(R.id.audience_recycler_view);
        waitFor(() -> audience.findViewHolderForAdapterPosition(0) != null
                && ((AudienceAdapter.ViewerViewHolder) audience.findViewHolderForAdapterPosition(0)).mGLFrameLayout != null);
        // The focus manager is a private field of the audience grid, so it is read by reflection.
        // Renaming that field breaks this test.
        java.lang.reflect.Field manager = audience.getClass().getDeclaredField("mAudienceFocusManager");
        manager.setAccessible(true);
        AudienceFocusManager focus = (AudienceFocusManager) manager.get(audience);

        // The row is given as adapter positions 1 then 0. Position 1 is an empty cell, since there
        // is only one viewer, and it comes ahead of the viewer's cell. Renderer 0 must still carry
        // the viewer's stream, and renderer 1 must have none.
        focus.onItemFocused(new ArrayList<>(Arrays.asList(1, 0)));
        GLFrameLayout preview = focus.getFocusedRenderer(0);
        assertEquals(viewer.mUser.getString("media_id"), preview == null ? null : preview.getStreamId());
        assertNull(focus.getFocusedRenderer(1));
    }

    @Test
    public void theOwnerIsFollowedAndUnfollowedFromTheStage() throws Exception {
        final OtherDevice owner = device("owner");
        OtherDevice me = device("myself");
        me.call("POST", "relationship/" + id(owner) + "/follow", new String[0]);
        final RoomScene scene = inOwnersRoom(owner, device("viewer"), me);

        final ShroomCheckableButton follow = scene.view(R.id.owner_followBtn);
        waitFor(() -> follow.getVisibility() == View.VISIBLE && follow.isChecked());
        // The button takes each answer's state, so the next tap waits for the answer.
        follow.performClick();
        // answered waits until an answer of that transaction type has come.
        waitFor(() -> scene.answered(UnfollowTransaction.class));
        assertFalse(follow.isChecked());
        // The server's follower list shows the unfollow went through, not just the button state.
        assertFalse(followers(owner).contains(id(scene.mMe)));
        follow.performClick();
        waitFor(() -> scene.answered(FollowTransaction.class));
        assertTrue(follow.isChecked());
        assertTrue(followers(owner).contains(id(scene.mMe)));
    }

    @Test
    public void aChatMessageReachesEveryoneInTheRoom() throws Exception {
        final OtherDevice viewer = device("viewer");
        final OtherDevice owner = device("owner");
        final RoomScene scene = inOwnersRoom(owner, viewer);
        viewer.listen();
        final List<BaseTransaction> posted = new ArrayList<>();
        // Records every transaction posted on the bus, so the chat posts can be counted at the
        // end.
        Subscription transactions = TransactionBus.getInstance().getObservable().subscribe(posted::add);

        EditText chat = scene.view(R.id.chat_edit_text);
        View send = scene.view(R.id.chat_action_btn);
        assertTrue("the chat bar is on the screen", bottomOnScreen(chat) <= chat.getRootView().getHeight());
        // Tapping the field shows the send button. The first send is made with an empty field.
        chat.performClick();
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        // A hardware key is offered to the field before the keyboard, which it leaves to the
        // keyboard, then dispatched: typed once.
        chat.requestFocus();
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        assertFalse(chat.getRootView().dispatchKeyEventPreIme(key));
        chat.getRootView().dispatchKeyEvent(key);
        assertEquals("a", chat.getText().toString());
        // Replaces the typed "a".
        chat.setText("hello all");
        send.performClick();
        final TextView shown = scene.view(R.id.chat_message_textview);
        // A shown message is its text, " - ", then the sender's name.
        waitFor(() -> shown.getText().toString().equals("hello all - myself"));
        // Exactly one message_sent event must reach the viewer, and the viewer's first heard entry
        // carries the text.
        waitFor(() -> heard(viewer, "message_sent") == 1 && viewer.mHeard.get(0).contains("hello all"));

        viewer.chat("hi there");
        waitFor(() -> shown.getText().toString().equals("hi there - viewer"));

        // Someone whose video has not come yet writes: no video. My next message shows mine.
        OtherDevice silent = device("silent");
        // The silent user joins through the raw API, join then join done with the room's id,
        // without ever publishing video. viewer.mRoomId is the owner's room because the viewer
        // joined it.
        silent.call("GET", "room/join/" + id(owner), null);
        silent.call("PUT", "room/join/done", "room_id", viewer.mRoomId);
        silent.call("POST", "chat/message_queue", "room_id", viewer.mRoomId, "content", "no video");
        waitFor(() -> shown.getText().toString().equals("no video - silent"));
        final ViewGroup message = scene.view(R.id.video_chat_message);
        // The message view's first child is hidden for a sender without video. It comes back for
        // my own message.
        assertEquals(View.GONE, message.getChildAt(0).getVisibility());
        chat.setText("mine");
        send.performClick();
        waitFor(() -> shown.getText().toString().equals("mine - myself"));
        assertEquals(View.VISIBLE, message.getChildAt(0).getVisibility());
        transactions.unsubscribe();
        int chats = 0;
        for (BaseTransaction transaction : posted) {
            chats += transaction instanceof PostChatTransaction ? 1 : 0;
        }
        // Two posts means "hello all" and "mine". The send with an empty field posted nothing.
        assertEquals("the empty message is not sent", 2, chats);
    }

    /** The stage's mask, taken off the screen and put back, opens its hole again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theStageMaskOpensAgainWhenItComesBack() throws Exception {
        final RoomScene scene = inOwnersRoom(device("owner"), device("viewer"));
        final VideoPlayerViewMask mask = scene.view(R.id.broadcast_mask);
        // centreAlpha 0 means the mask is transparent at its centre, which is its open hole.
        waitFor(() -> centreAlpha(mask) == 0);
        ViewGroup parent = (ViewGroup) mask.getParent();
        int index = parent.indexOfChild(mask);
        // Removing and re-adding at the same index detaches and reattaches the view without
        // changing the drawing order of its siblings.
        parent.removeView(mask);
        parent.addView(mask, index);
        waitFor(() -> centreAlpha(mask) == 0);
    }

    /**
     * Draws the view into an ARGB bitmap of its own size and returns the alpha of the centre
     * pixel. The view must already be laid out, because Bitmap.createBitmap rejects a zero width
     * or height.
     */
    private static int centreAlpha(View view) {
        // Real pixels come only under the NATIVE graphics mode the test asks for.
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(drawn));
        return android.graphics.Color.alpha(drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2));
    }

    @Test
    public void tappingAPersonFocusesThemUntilATapOutside() throws Exception {
        final OtherDevice viewer = device("viewer");
        final OtherDevice owner = device("owner");
        final RoomScene scene = inOwnersRoom(owner, viewer);
        final RecyclerView audience = scene.view(R.id.audience_recycler_view);
        waitFor(() -> audience.findViewHolderForAdapterPosition(0) != null);
        RoomScene.tap(audience.findViewHolderForAdapterPosition(0).itemView);

        // A tap on an audience cell puts the focus screen on top of the stack.
        waitFor(() -> scene.mHome.getCurrentFragmentFromStack() instanceof FocusUserFragment);
        final FocusUserFragment focus = (FocusUserFragment) scene.mHome.getCurrentFragmentFromStack();
        assertEquals("viewer", scene.<TextView>view(R.id.focused_user_name).getText().toString());
        // room(scene) still finds the room screen under the focus screen. The focused viewer's
        // stream must be subscribed there.
        waitFor(() -> room(scene).mRoomClient.isSubscribedStream(viewer.mUser.getString("media_id")));

        final ShroomCheckableButton follow = scene.view(R.id.focused_user_add_btn);
        // Gives the focus screen a second to finish laying out before the follow button's position
        // is checked.
        settle(1000);
        assertTrue("the follow button is on the screen", bottomOnScreen(follow) <= follow.getRootView().getHeight());
        assertFalse(follow.isChecked());
        follow.performClick();
        waitFor(() -> scene.answered(FollowTransaction.class));
        assertTrue(follow.isChecked());
        // The server's follower list of the viewer now includes me.
        assertTrue(followers(viewer).contains(id(scene.mMe)));

        // B5: while someone is focused, chat is held back, room changes still arrive.
        viewer.chat("while focused");
        OtherDevice late = device("late");
        late.joinRoom(id(owner));
        // The late join is waited for after the chat was sent, giving the chat time to arrive. The
        // empty text then shows it was held back.
        waitFor(() -> audience(scene).contains(id(late)));
        final TextView shown = scene.view(R.id.chat_message_textview);
        assertEquals("", shown.getText().toString());

        // A tap on the focus screen's root view returns to the room screen.
        focus.mRootView.performClick();
        waitFor(() -> scene.mHome.getCurrentFragmentFromStack() instanceof NewRoomFragment);
        viewer.chat("back again");
        // Chat after returning is shown again.
        waitFor(() -> shown.getText().toString().equals("back again - viewer"));
    }

    @Test
    public void closingTheRoomClosesMediaAndReleasesRenderers() throws Exception {
        final OtherDevice owner = device("owner");
        final RoomScene scene = inOwnersRoom(owner, device("viewer"));
        final String me = id(scene.mMe);
        final RecyclerView audience = scene.view(R.id.audience_recycler_view);
        waitFor(() -> audience.findViewHolderForAdapterPosition(0) != null
                && ((AudienceAdapter.ViewerViewHolder) audience.findViewHolderForAdapterPosition(0)).mGLFrameLayout != null);
        // Kept across the close so the test can check afterwards that it was detached.
        GLFrameLayout preview = ((AudienceAdapter.ViewerViewHolder) audience.findViewHolderForAdapterPosition(0)).mGLFrameLayout;
        NewRoomFragment room = room(scene);
        String ownerStream = owner.mUser.getString("media_id");
        // The owner's stream must be subscribed first, so the later check shows the close undid
        // it.
        waitFor(() -> room.mRoomClient.isSubscribedStream(ownerStream));

        // A cell given back without a user (a placeholder's) still lets go of the preview it held.
        AudienceAdapter.ViewerViewHolder cell = (AudienceAdapter.ViewerViewHolder) audience.findViewHolderForAdapterPosition(0);
        ((AudienceRecyclerView) audience).onAudienceRendererRemovedFromList(null, cell);
        // The holder's reference is cleared even with no user given.
        assertNull(cell.mGLFrameLayout);

        scene.view(R.id.closeRoom).performClick();
        waitFor(() -> !(scene.mHome.getCurrentFragmentFromStack() instanceof NewRoomFragment));
        // After closing, the owner's stream is no longer subscribed, the held preview has no
        // parent, and the server drops me from the viewers.
        assertFalse(room.mRoomClient.isSubscribedStream(ownerStream));
        assertNull(preview.getParent());
        waitFor(() -> !serverIds(owner, owner.mRoomId, "viewers").contains(me));
    }

    @Test
    public void whatOthersDoArrivesThroughPusher() throws Exception {
        final OtherDevice owner = device("owner");
        final OtherDevice viewer = device("viewer");
        final RoomScene scene = inOwnersRoom(owner, viewer);
        final String me = id(scene.mMe);

        // guest(id, true) brings a user on stage and guest(id, false) sends them back. The app
        // only learns this through its room channel.
        owner.guest(id(viewer), true);
        waitFor(() -> stage(scene).equals(Arrays.asList(id(owner), id(viewer))) && audience(scene).isEmpty());
        owner.guest(id(viewer), false);
        waitFor(() -> stage(scene).equals(Arrays.asList(id(owner))) && audience(scene).equals(Arrays.asList(id(viewer))));

        // On stage the footer with my group slides away; back in the audience it returns.
        final View footer = scene.view(R.id.footer_group);
        owner.guest(me, true);
        // A positive translationY means the footer has slid down from its resting place at 0.
        waitFor(() -> stage(scene).equals(Arrays.asList(id(owner), me)) && footer.getTranslationY() > 0);
        assertEquals("on stage I am out of my group", Collections.emptyList(), group(scene));
        owner.guest(me, false);
        waitFor(() -> stage(scene).equals(Arrays.asList(id(owner))) && group(scene).equals(Arrays.asList(me))
                && footer.getTranslationY() == 0);

        // The viewer joins my group by my id and later leaves by its own id. Each move takes it
        // out of or back into the audience.
        viewer.joinGroup(me);
        waitFor(() -> group(scene).equals(Arrays.asList(me, id(viewer))) && audience(scene).isEmpty());
        viewer.leaveGroup(id(viewer));
        waitFor(() -> group(scene).equals(Arrays.asList(me)) && audience(scene).equals(Arrays.asList(id(viewer))));

        // Leaving empties the audience. A late user then goes on stage and leaves from there, and
        // finally the owner's leave empties the stage.
        viewer.leaveRoom();
        waitFor(() -> audience(scene).isEmpty());
        OtherDevice late = device("late");
        late.joinRoom(id(owner));
        waitFor(() -> audience(scene).equals(Arrays.asList(id(late))));
        owner.guest(id(late), true);
        waitFor(() -> stage(scene).equals(Arrays.asList(id(owner), id(late))));
        late.leaveRoom();
        waitFor(() -> stage(scene).equals(Arrays.asList(id(owner))));
        owner.leaveRoom();
        waitFor(() -> stage(scene).isEmpty());
    }

    @Test
    public void aViewerDragsSomeoneIntoTheGroup() throws Exception {
        final OtherDevice viewer = device("viewer");
        final OtherDevice owner = device("owner");
        final RoomScene scene = inOwnersRoom(owner, viewer);
        final String me = id(scene.mMe);
        // Drop points come from the screen size and the group slot size. The first slot's centre
        // is groupMargin + groupDimen / 2 in from the left and bottom edges, so a 60 px slot with
        // an 8 px margin gives 38 px.
        DisplayMetrics screen = MushroomApplication.getInstance().fetchDisplayMetrics();
        int groupDimen = scene.mHome.getResources().getDimensionPixelSize(R.dimen.group_dimen);
        int groupMargin = scene.mHome.getResources().getDimensionPixelSize(R.dimen.group_slot_margin);
        final RecyclerView audience = scene.view(R.id.audience_recycler_view);
        waitFor(() -> audience.findViewHolderForAdapterPosition(0) != null);

        // Dropped on the stage: a viewer cannot make guests, nothing changes.
        RoomScene.drag(audience.findViewHolderForAdapterPosition(0).itemView, screen.widthPixels / 2, screen.widthPixels / 2);
        assertEquals(Arrays.asList(id(viewer)), audience(scene));
        assertEquals(Arrays.asList(id(owner)), serverIds(owner, owner.mRoomId, "broadcasters"));

        RoomScene.drag(audience.findViewHolderForAdapterPosition(0).itemView,
                groupMargin + groupDimen / 2, screen.heightPixels - groupMargin - groupDimen / 2);
        // Success means the same group id on the server first, and then in the local lists.
        waitFor(() -> groupOf(owner, id(viewer)).equals(groupOf(owner, me)));
        waitFor(() -> group(scene).equals(Arrays.asList(me, id(viewer))) && audience(scene).isEmpty());

        // And back out of the group: dropped below the footer's row nothing changes; dropped above
        // it, leave-group. (The join drop's animation listener once stayed on the shared thumbnail
        // and posted join-group again at the end of this drag's animations.)
        final RecyclerView group = scene.view(R.id.group_list);
        waitFor(() -> group.findViewHolderForAdapterPosition(1) != null);
        View member = group.findViewHolderForAdapterPosition(1).itemView;
        int[] at = new int[2];
        member.getLocationOnScreen(at);
        // Dropped three cell heights below the member's top, below the footer's row. The group
        // stays the same locally and on the server.
        RoomScene.drag(member, at[0], at[1] + 3 * member.getHeight());
        assertEquals(Arrays.asList(me, id(viewer)), group(scene));
        assertEquals(groupOf(owner, me), groupOf(owner, id(viewer)));
        // drag must report the hint again on this third drag. The screen's centre is above the
        // footer, which leaves the group.
        assertTrue("the hint shows on every drag",
                RoomScene.drag(group.findViewHolderForAdapterPosition(1).itemView, screen.widthPixels / 2, screen.heightPixels / 2));
        waitFor(() -> !groupOf(owner, id(viewer)).equals(groupOf(owner, me)));
        waitFor(() -> group(scene).equals(Arrays.asList(me)) && audience(scene).equals(Arrays.asList(id(viewer))));
    }

    @Test
    public void theOwnerDragsSomeoneOntoAndOffTheStage() throws Exception {
        final OtherDevice viewer = device("viewer");
        final RoomScene scene = new RoomScene(device("myself"));
        mScene = scene;
        final String me = id(scene.mMe);
        // Opening my own user's room makes me its owner.
        scene.open(scene.mMe.mUser);
        waitFor(() -> stage(scene).equals(Arrays.asList(me)) && scene.joined());
        viewer.joinRoom(me);
        waitFor(() -> audience(scene).equals(Arrays.asList(id(viewer))));
        // After joinRoom, the viewer's room id is my room.
        final String roomId = viewer.mRoomId;
        DisplayMetrics screen = MushroomApplication.getInstance().fetchDisplayMetrics();
        final RecyclerView audience = scene.view(R.id.audience_recycler_view);
        waitFor(() -> audience.findViewHolderForAdapterPosition(0) != null);
        // The viewer's cell is in the first row, not above the grid's top (where cells scale to 0).
        assertEquals(0, audience.computeVerticalScrollOffset());

        // Dropped short of the stage: nothing changes.
        RoomScene.drag(audience.findViewHolderForAdapterPosition(0).itemView, screen.widthPixels / 2, screen.heightPixels - 5);
        assertEquals(Arrays.asList(id(viewer)), audience(scene));
        assertEquals(Arrays.asList(me), serverIds(viewer, roomId, "broadcasters"));

        // The same point that did nothing for a viewer puts someone on stage when the owner drops.
        RoomScene.drag(audience.findViewHolderForAdapterPosition(0).itemView, screen.widthPixels / 2, screen.widthPixels / 2);
        waitFor(() -> serverIds(viewer, roomId, "broadcasters").equals(Arrays.asList(me, id(viewer))));
        waitFor(() -> stage(scene).equals(Arrays.asList(me, id(viewer))) && audience(scene).isEmpty());

        final RecyclerView stage = scene.view(R.id.broadcast_list);
        // Halfway between width and height, a y below the stage drop point: a 1080 by 1920 screen
        // gives 1500.
        int band = (screen.widthPixels + screen.heightPixels) / 2;
        // The owner's own tile does not move.
        RoomScene.drag(stage.findViewHolderForAdapterPosition(0).itemView, screen.widthPixels / 2, band);
        assertEquals(Arrays.asList(me, id(viewer)), stage(scene));
        // The guest's tile at position 1 dropped at the same y leaves the stage and returns to the
        // audience.
        RoomScene.drag(stage.findViewHolderForAdapterPosition(1).itemView, screen.widthPixels / 2, band);
        waitFor(() -> serverIds(viewer, roomId, "broadcasters").equals(Arrays.asList(me)));
        waitFor(() -> stage(scene).equals(Arrays.asList(me)) && audience(scene).equals(Arrays.asList(id(viewer))));
    }

    @Test
    public void aRoomWhoseScreenWentAwayIsNotJoinedAgainWhenTheAppComesBack() throws Exception {
        final RoomScene scene = inOwnersRoom(device("owner"), device("viewer"));
        final List<BaseTransaction> answers = new ArrayList<>();
        // Every transaction on the bus is recorded while the scene starts again.
        Subscription transactions = TransactionBus.getInstance().getObservable().subscribe(answers::add);
        scene.startAgain();
        final long until = System.currentTimeMillis() + 1500;
        // Used as a 1.5 second pause that keeps the looper running. No room fetch or join-user
        // transaction may appear in that time.
        waitFor(() -> System.currentTimeMillis() > until);
        transactions.unsubscribe();
        for (BaseTransaction answer : answers) {
            assertFalse("the gone room asked " + answer, answer instanceof FetchRoomTransaction
                    || answer instanceof JoinUserTransaction);
        }
    }

    @Test
    public void aChatSentBeforeTheRoomIsKnownIsNotPosted() throws Exception {
        // The grid home's room screen (RoomFragment, which no screen opens today), before the
        // join-user answer has come.
        OtherDevice owner = device("owner");
        owner.goLive();
        final RoomScene scene = new RoomScene(device("myself"));
        mScene = scene;
        Bundle arguments = new Bundle();
        // The owner's JSON, parsed into a User, goes into the arguments under "USER_INFO".
        arguments.putSerializable("USER_INFO", UserParser.parseUser(owner.mUser));
        scene.mHome.addFragmentToStack(RoomFragment.newInstance(arguments), false);
        // Runs the add at once, so the fragment's view exists on the next line.
        scene.mHome.getSupportFragmentManager().executePendingTransactions();
        View room = scene.mHome.getCurrentFragmentFromStack().getView();
        EditText chat = room.findViewById(R.id.chat_box);
        chat.setText("too early");
        room.findViewById(R.id.cancel_chat_focus).performClick();
        // The field is cleared after the attempt.
        assertEquals("", chat.getText().toString());
    }

    @Test
    public void theAudienceGridTellsItsListOfEveryCellItGainsOrLoses() throws Exception {
        AudienceAdapter adapter = new AudienceAdapter(RuntimeEnvironment.getApplication(), 10);
        // A one-element array, so the anonymous observer can change it. It starts from the
        // adapter's initial count.
        final int[] cells = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                cells[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                cells[0] -= itemCount;
            }
        });
        List<User> viewers = new ArrayList<>();
        // 101 viewers go into an adapter built with 10. The running total of insert and remove
        // notifications must match getItemCount, 101 then 100 after two removals.
        for (int i = 0; i < 101; i++) {
            User viewer = new User();
            viewer.setId("viewer" + i);
            viewers.add(viewer);
            adapter.addViewerToList(viewer);
        }
        assertEquals(101, adapter.getItemCount());
        assertEquals(adapter.getItemCount(), cells[0]);
        adapter.removeViewerFromList(viewers.get(0));
        adapter.removeViewerFromList(viewers.get(1));
        assertEquals(100, adapter.getItemCount());
        assertEquals(adapter.getItemCount(), cells[0]);
    }

    @Test
    public void aViewerRowReportsALongPressAndItsRelease() throws Exception {
        // A bare activity holding a vertical list with two blank users, so no room is needed.
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        RecyclerView strip = new RecyclerView(activity);
        strip.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(activity));
        ViewersListAdapter adapter = new ViewersListAdapter(activity);
        strip.setAdapter(adapter);
        activity.setContentView(strip);
        adapter.addViewerToList(new User());
        adapter.addViewerToList(new User());
        final List<String> heard = new ArrayList<>();
        adapter.setOnViewerLongPressListener(new OnViewerLongPressListener() {
            @Override
            public void onLongPressed(int initialX, int initialY, int position) {
                heard.add("pressed " + position);
            }

            @Override
            public void onMove(int dX, int dY, int x, int y) {
            }

            @Override
            public void onRelease() {
                heard.add("released");
            }
        });
        // Measured and laid out by hand at 300 by 600, so the rows exist to be touched.
        strip.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 300, 600);

        View row = strip.findViewHolderForAdapterPosition(1).itemView;
        long down = SystemClock.uptimeMillis();
        // Touched at (5, 5) in row 1. Holding 100 ms past the long-press timeout fires
        // onLongPressed with position 1, and the up fires onRelease.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        settle(ViewConfiguration.getLongPressTimeout() + 100);
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(Arrays.asList("pressed 1", "released"), heard);
    }

    @Test
    public void eventsOfAnotherChannelAreDropped() throws Exception {
        final OtherDevice viewer = device("viewer");
        final RoomScene scene = inOwnersRoom(device("owner"), viewer);
        OtherDevice elsewhere = device("elsewhere");
        elsewhere.goLive();
        NewRoomFragment room = room(scene);
        final TextView shown = scene.view(R.id.chat_message_textview);

        // The manager now follows the other room; this room's channel is still open on the socket.
        room.mPusherManager.subscribeToRoom(elsewhere.mRoomId);
        viewer.chat("not for here");
        elsewhere.chat("over there");
        waitFor(() -> shown.getText().toString().equals("over there - elsewhere"));
        // Back on this room's id, its messages are shown again.
        room.mPusherManager.subscribeToRoom(viewer.mRoomId);
        viewer.chat("for here");
        waitFor(() -> shown.getText().toString().equals("for here - viewer"));
    }

    /**
     * The screen side of the drag helpers: one shared hold-and-drag view, one audience tile and one
     * stage or group cell, and the outcomes the helpers report, in order.
     */
    private static class DragScreen implements AudienceToGroupHelper.AudieneToGroupHelperInteractor,
            AudienceToGuestHelper.AudieneToGuestHelperInteractor, GroupToAudienceHelper.GroupToAudienceInteractor,
            GuestToAudienceHelper.GuestToAudienceHelperInteractor {
        /**
         * A bare activity whose content is one FrameLayout holding the cells list, the tile and
         * the hold view, added in that order.
         */
        final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        /**
         * Every helper animates this same hold view, which is how something left on it by one drag
         * can reach the next.
         */
        final GLFrameLayout mHold = new GLFrameLayout(mActivity);
        final GLFrameLayout mTile = new GLFrameLayout(mActivity);
        final RecyclerView mCells = new RecyclerView(mActivity);
        final StreamListAdapter mCellsAdapter = new StreamListAdapter(0, null, new UserData(), null);
        final AudienceAdapter mAudienceAdapter = new AudienceAdapter(mActivity, 100);
        /**
         * The outcomes from complete and failed callbacks, in the order they came.
         */
        final List<String> mHeard = new ArrayList<>();

        DragScreen() {
            FrameLayout screen = new FrameLayout(mActivity);
            mActivity.setContentView(screen);
            screen.addView(mCells, 300, 300);
            screen.addView(mTile, 100, 100);
            screen.addView(mHold, 100, 100);
            mCells.setLayoutManager(new LinearLayoutManager(mActivity));
            mCells.setAdapter(mCellsAdapter);
            // The signed-in user's own cell (a new User and UserData's user share an id).
            mCellsAdapter.setUsers(Collections.singletonList(new User()));
            mAudienceAdapter.setUsers(Collections.singletonList(new User()));
            // Lets the cells list lay out its one cell before any drag.
            settle(100);
        }

        /** Two drags, each long-pressed then let go where it is; the outcomes heard after each step. */
        List<Integer> dragTwice(AudienceLongPressListener.AudienceLongPressInteractor helper) {
            AudienceLongPressListener drag = new AudienceLongPressListener(null, helper);
            List<Integer> heard = new ArrayList<>();
            // The count is recorded after each press and after each release. One outcome per
            // release gives 0, 1, 1, 2.
            for (int i = 0; i < 2; i++) {
                drag.onLongPressed(50, 50, 0);
                settle(1000);
                heard.add(mHeard.size());
                drag.onRelease();
                settle(1000);
                heard.add(mHeard.size());
            }
            return heard;
        }

        /**
         * Every position maps to the single tile.
         */
        @Override public GLFrameLayout getViewAt(int position) { return mTile; }
        @Override public GLFrameLayout getHoldAndDragLayout() { return mHold; }
        /**
         * A fresh user with id "owner", which is not the id of the signed-in user's cell.
         */
        @Override public User getOwner() {
            User owner = new User();
            owner.setId("owner");
            return owner;
        }
        /**
         * Callbacks without an outcome do nothing. Only the complete and failed callbacks record.
         */
        @Override public void onLongPressedAudience(GLFrameLayout view, User user) { }
        @Override public void onLongPressedAudienceRelease(GLFrameLayout view, User user) { }
        @Override public void addFakeUserToGroup(User user) { }
        @Override public void removeFakeUserFromGroup(User user) { }
        @Override public void onMovedToGroup(GLFrameLayout view, User user) { }
        @Override public void onMovedToGroupComplete(GLFrameLayout view, User user) { mHeard.add("in group"); }
        @Override public void onMovedToGuest(GLFrameLayout view, User user) { }
        @Override public void onMovedToGuestComplete(GLFrameLayout view, User user) { mHeard.add("on stage"); }
        @Override public void onMovedToGuestFailed(GLFrameLayout view, User user) { mHeard.add("not moved"); }
        @Override public void onLongPressedGroup(GLFrameLayout view, User user) { }
        @Override public void onLongPressedGroupRelease(GLFrameLayout view, User user) { }
        @Override public void onLongPressedGuest(GLFrameLayout view, User user) { }
        @Override public void onLongPressedGuestRelease(GLFrameLayout view, User user) { }
        @Override public void onMovedToAudience(GLFrameLayout view, User user) { }
        @Override public void onMovedToAudienceFailed(GLFrameLayout view, User user) { mHeard.add("not moved"); }
        @Override public void onMovedToAudienceComplete(GLFrameLayout view, User user, boolean group) { mHeard.add("in audience"); }
    }

    /**
     * Each drag of the older room screen's helpers reports its outcome once, at its release: the
     * listener a release leaves on the shared hold-and-drag view's animator does not fire again at
     * the end of the next long press's grow.
     */
    @Test
    public void eachDragOfTheHelpersReportsOneOutcome() {
        // Nothing heard after the first press, one outcome after its release, still one after the
        // second press, and two after the second release.
        List<Integer> once = Arrays.asList(0, 1, 1, 2);
        DragScreen screen = new DragScreen();
        // Each helper gets a fresh screen, so the heard lists never mix. A drag let go where it
        // was pressed fails into the group, completes onto the stage, fails out of the group and
        // completes off the stage.
        AudienceToGroupHelper toGroup = new AudienceToGroupHelper(screen.mAudienceAdapter);
        toGroup.setDimensionResource(10, 4, 200, 80);
        toGroup.setAudieneToGroupHelperInteractor(screen);
        assertEquals(once, screen.dragTwice(toGroup));
        assertEquals(Arrays.asList("not moved", "not moved"), screen.mHeard);

        screen = new DragScreen();
        AudienceToGuestHelper toStage = new AudienceToGuestHelper(screen.mAudienceAdapter);
        toStage.setDimensionResource(4, 200);
        toStage.setAudieneToGuestHelperInteractor(screen);
        assertEquals(once, screen.dragTwice(toStage));
        assertEquals(Arrays.asList("on stage", "on stage"), screen.mHeard);

        screen = new DragScreen();
        // Helpers that drag from the cells list take that list, its adapter and a plain view.
        GroupToAudienceHelper outOfGroup = new GroupToAudienceHelper(screen.mCells, screen.mCellsAdapter, new View(screen.mActivity));
        outOfGroup.setDimensionResource(100, 80, 10, 4, 200);
        outOfGroup.setGroupToAudienceInteractor(screen);
        assertEquals(once, screen.dragTwice(outOfGroup));
        assertEquals(Arrays.asList("not moved", "not moved"), screen.mHeard);

        screen = new DragScreen();
        GuestToAudienceHelper offStage = new GuestToAudienceHelper(screen.mCells, screen.mCellsAdapter, new UserData(), new View(screen.mActivity));
        offStage.setDimensionResource(4, 200, 100);
        offStage.setGuestToAudienceHelperInteractor(screen);
        assertEquals(once, screen.dragTwice(offStage));
        assertEquals(Arrays.asList("in audience", "in audience"), screen.mHeard);
    }

    /** The stage helper's screen may let go of it mid-drag; the release then reports to no one. */
    @Test
    public void aStageDragLetGoOfMidwayEndsQuietly() {
        DragScreen screen = new DragScreen();
        AudienceToGuestHelper toStage = new AudienceToGuestHelper(screen.mAudienceAdapter);
        toStage.setDimensionResource(4, 200);
        toStage.setAudieneToGuestHelperInteractor(screen);
        AudienceLongPressListener drag = new AudienceLongPressListener(null, toStage);
        drag.onLongPressed(50, 50, 0);
        settle(1000);
        // The interactor is taken away between press and release. The release must then record
        // nothing.
        toStage.setAudieneToGuestHelperInteractor(null);
        drag.onRelease();
        settle(1000);
        assertTrue(screen.mHeard.isEmpty());
    }
}
