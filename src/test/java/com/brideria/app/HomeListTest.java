/*
 * Signs up four users against a fresh StubServer: the test's own user, one who goes live, one
 * mutual follow and one followed user with a photo. It then opens HomeActivity on its list and
 * checks the rows RoomListAdapter shows. The list runs in sections, each a title followed by its
 * rows; with all three sections it holds 7 items. Refreshing or backing out of a room fetches it
 * again. Other tests build adapters and grids directly to check section indexes, span sizes and
 * cell scaling. HomeStart's top and row helpers read the top fragment and the list rows; RoomScene
 * supplies waits and ids.
 */
package com.brideria.app;

import static com.brideria.app.HomeStart.row;
import static com.brideria.app.HomeStart.top;
import static com.brideria.app.RoomScene.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brideria.app.domain.bus.TransactionBus;
import com.brideria.app.domain.model.User;
import com.brideria.app.ui.adapter.RoomListAdapter;
import com.brideria.app.ui.screens.HomeFragment;
import com.brideria.app.ui.adapter.ViewersListAdapter;
import com.brideria.app.ui.screens.HomeListFragment;
import com.brideria.app.ui.screens.NewRoomFragment;
import com.brideria.app.ui.views.recyclerview.ScaleScrollRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import stubserver.StubServer;

/** U10, U11, U20: who is live and offline on the home list, entering a room, going back. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeListTest {

    private StubServer mServer;
    private OtherDevice mMe;
    private OtherDevice mAnn;
    private OtherDevice mBob;
    private OtherDevice mCat;

    @Before
    public void setUp() throws Exception {
        mServer = StandIns.start();
        // The user whose home is opened in every test.
        mMe = OtherDevice.signUp("+15550000001", "myself");
        // Ann is live, Bob a friend (we follow each other), Cat someone I follow with a photo.
        mAnn = OtherDevice.signUp("+15550000002", "annie");
        mBob = OtherDevice.signUp("+15550000003", "bobby");
        mCat = OtherDevice.signUp("+15550000004", "cathy");
        mMe.follow(mAnn);
        mMe.follow(mBob);
        mMe.follow(mCat);
        mBob.follow(mMe);
        mAnn.goLive();
        mCat.uploadPhoto();
    }

    @After
    public void tearDown() {
        HomeStart.close();
        mServer.stop();
    }

    @Test
    public void homeShowsMeFirstThenLiveFriendsAndFollowingAndRefreshes() throws Exception {
        HomeActivity home = HomeStart.openHome(mMe).get();
        final RecyclerView list = home.findViewById(R.id.home_list);
        // Seven items: the active title, own tile, the live user's tile, the friends title, the
        // friend, the following title and the followed user.
        StandIns.waitUntil(() -> list.getAdapter().getItemCount() == 7);

        assertEquals(home.getString(R.string.active_now), titleAt(list, 0));
        // Live tiles end with the name, or with the you text for the own user, so endsWith is
        // used.
        assertTrue(nameAt(list, 1).endsWith(home.getString(R.string.you)));
        assertTrue(nameAt(list, 2).endsWith("annie"));
        assertEquals(home.getString(R.string.friends), titleAt(list, 3));
        assertEquals("bobby", nameAt(list, 4));
        assertEquals(home.getString(R.string.following), titleAt(list, 5));
        assertEquals("cathy", nameAt(list, 6));
        // Cat's thumbnail comes from the stand-in; Bob has none and keeps the empty view.
        StandIns.waitUntil(() -> ((ImageView) row(list, 6).findViewById(R.id.user_thumbnail)).getDrawable() != null);
        assertNull(((ImageView) row(list, 4).findViewById(R.id.user_thumbnail)).getDrawable());

        // Pull to refresh: Bob went live meanwhile.
        mBob.goLive();
        HomeListFragment fragment = (HomeListFragment) top(home);
        final SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_refresh_layout);
        // onRefresh is called directly; the spinner is set at once and cleared when the answer
        // arrives.
        fragment.onRefresh();
        assertTrue(swipe.isRefreshing());
        StandIns.waitUntil(() -> !swipe.isRefreshing());
        // With the friend live, the friends section empties and loses its title: 6 items, the
        // friend's tile at 3 and the following title at 4.
        assertEquals(6, list.getAdapter().getItemCount());
        assertTrue(nameAt(list, 3).endsWith("bobby"));
        assertEquals(home.getString(R.string.following), titleAt(list, 4));
    }

    @Test
    public void failedRefreshStopsTheSpinnerAndKeepsTheList() throws Exception {
        HomeActivity home = HomeStart.openHome(mMe).get();
        final RecyclerView list = home.findViewById(R.id.home_list);
        StandIns.waitUntil(() -> list.getAdapter().getItemCount() == 7);

        // With the server stopped the refresh fails; the spinner still stops and the seven items
        // stay.
        mServer.stop();
        final SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_refresh_layout);
        ((HomeListFragment) top(home)).onRefresh();
        StandIns.waitUntil(() -> !swipe.isRefreshing());
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("cathy", nameAt(list, 6));
    }

    @Test
    public void tappingALiveTileOrAnOfflineRowOpensThatRoomAndBackReturns() throws Exception {
        ActivityController<HomeActivity> controller = HomeStart.openHome(mMe);
        HomeActivity home = controller.get();
        final RecyclerView list = home.findViewById(R.id.home_list);
        StandIns.waitUntil(() -> list.getAdapter().getItemCount() == 7);

        // Index 2 is the live user's tile.
        row(list, 2).performClick();
        assertRoomOf(home, mAnn);

        // Back pops the room and the home list fetches again: Cat went live meanwhile.
        mCat.goLive();
        home.onBackPressed();
        assertTrue(top(home) instanceof HomeListFragment);
        // Now 6 items: the live title, three live tiles with the followed user's at 3, the friends
        // title at 4 and the friend at 5.
        StandIns.waitUntil(() -> list.getAdapter().getItemCount() == 6);
        assertTrue(nameAt(list, 3).endsWith("cathy"));

        row(list, 5).performClick();
        assertRoomOf(home, mBob);
        home.onBackPressed();
        assertTrue(top(home) instanceof HomeListFragment);
        assertFalse(home.isFinishing());

        // From the first screen back leaves the app.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void sectionsSkipEmptyListsAndOnlyLiveTilesShareARow() throws Exception {
        HomeActivity home = HomeStart.openHome(mMe).get();
        // A fresh adapter with no lists holds 0 items and reports -1 for the live title index.
        RoomListAdapter adapter = new RoomListAdapter(home);
        assertEquals(0, adapter.getItemCount());
        assertEquals(-1, adapter.getLiveUserTitleIndex());

        // No one live: the friends title is first, the following title after the friends.
        adapter.setOfflineFriends(users("f1", "f2"));
        adapter.setOfflineFollowing(users("g1"));
        // 2 friends, 1 followed and 2 titles make 5: friends title at 0, its rows at 1 and 2,
        // following title at 3 and its row at 4.
        assertEquals(5, adapter.getItemCount());
        assertEquals(0, adapter.getOfflineFriendsTitleIndex());
        assertEquals(3, adapter.getOfflineFollowingTitleIndex());
        assertEquals("f2", adapter.getUser(2).getId());
        assertEquals("g1", adapter.getUser(4).getId());
        // The title item has view type 0 and an offline row type 2.
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(1));

        // Only following: its title is at 0.
        adapter.setOfflineFriends(users());
        // With the friends list emptied, its title goes and the following title moves to 0.
        assertEquals(0, adapter.getOfflineFollowingTitleIndex());
        assertEquals("g1", adapter.getUser(1).getId());

        // Grid: titles and offline rows take the full width, live tiles one span.
        final RecyclerView list = home.findViewById(R.id.home_list);
        StandIns.waitUntil(() -> list.getAdapter().getItemCount() == 7);
        android.support.v7.widget.GridLayoutManager grid = (android.support.v7.widget.GridLayoutManager) list.getLayoutManager();
        assertTrue(grid.getSpanCount() >= 1);
        // Titles and offline rows take every span; the live tiles at 1 and 2 take one span each,
        // so several share a row.
        assertEquals(grid.getSpanCount(), grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(2));
        assertEquals(grid.getSpanCount(), grid.getSpanSizeLookup().getSpanSize(4));

        // A tap on the live title opens nothing.
        final User[] clicked = new User[1];
        RoomListAdapter live = (RoomListAdapter) list.getAdapter();
        live.setOnUserClickedListener(user -> clicked[0] = user);
        // Index 0 is the live title, so the listener is not called; index 1 is the own user's
        // tile.
        live.onLiveUserClicked(0);
        assertNull(clicked[0]);
        live.onLiveUserClicked(1);
        assertEquals(id(mMe), clicked[0].getId());
    }

    @Test
    public void theGridHomeShowsItsCellsAgainWhenItsViewIsMadeAgain() throws Exception {
        // The grid home (HomeFragment, which no screen opens today) over the list; its view is
        // destroyed and made again while the fragment stays, as when it is detached and attached.
        HomeActivity home = HomeStart.openHome(mMe).get();
        final HomeFragment grid = new HomeFragment();
        // Added on top of the list screen and run at once, so its view exists before the wait.
        home.addFragmentToStack(grid, false);
        home.getSupportFragmentManager().executePendingTransactions();
        // Cells must be shown before the detach, so the second wait tests the remade view and not
        // the first load.
        RoomScene.waitFor(() -> ((RecyclerView) grid.getView().findViewById(R.id.search_list)).getChildCount() > 0);
        // commitNow runs each transaction at once, destroying the view on detach and making it
        // again on attach.
        home.getSupportFragmentManager().beginTransaction().detach(grid).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(grid).commitNow();
        RoomScene.waitFor(() -> ((RecyclerView) grid.getView().findViewById(R.id.search_list)).getChildCount() > 0);
    }

    @Test
    public void aTapOnARowBeforeTheRefreshedListIsLaidOutOpensNothing() throws Exception {
        HomeActivity home = HomeStart.openHome(mMe).get();
        final RecyclerView list = home.findViewById(R.id.home_list);
        StandIns.waitUntil(() -> list.getAdapter().getItemCount() == 7);
        final View bob = row(list, 4);

        // The tap lands right after the refreshed lists, before the next frame lays them out.
        rx.Subscription tap = TransactionBus.getInstance().getObservable()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(answer -> new android.os.Handler(android.os.Looper.getMainLooper()).postAtFrontOfQueue(bob::performClick));
        final SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_refresh_layout);
        ((HomeListFragment) top(home)).onRefresh();
        StandIns.waitUntil(() -> !swipe.isRefreshing());
        // Unsubscribed before the clicks below, so later answers post no further taps.
        tap.unsubscribe();
        // The early tap on the stale row opened nothing; once laid out, the same index opens the
        // friend's room.
        assertTrue(top(home) instanceof HomeListFragment);

        row(list, 4).performClick();
        assertRoomOf(home, mBob);
    }

    /** The scaled grid, set up before it is measured as the viewers screen does, shows its cells at its first layout. */
    @Test
    public void theScaledGridShowsItsCellsFromItsFirstLayout() throws Exception {
        HomeActivity home = HomeStart.openHome(mMe).get();
        ScaleScrollRecyclerView grid = new ScaleScrollRecyclerView(home);
        ViewersListAdapter adapter = new ViewersListAdapter(home);
        for (String id : new String[] {"a", "b", "c", "d", "e", "f", "g", "h", "i"}) {
            adapter.addViewerToList(users(id).get(0));
        }
        // Adapter, column size and column count are all set before the view is added and measured.
        grid.setAdapter(adapter);
        grid.setColumnDimen(home.getResources().getDimensionPixelSize(R.dimen.stream_button_size));
        grid.setTotalColumnCount(3);
        home.addContentView(grid, new android.view.ViewGroup.LayoutParams(600, 600));
        // Lets layout and the scaling pass run before the cells are read.
        RoomScene.settle(100);

        // Cells shrink with their distance from the centre; the ones near it are shown.
        int shown = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // A cell that wraps a single child is scaled through that child, so the scale is read
            // there.
            View scaled = cell instanceof android.view.ViewGroup && ((android.view.ViewGroup) cell).getChildCount() == 1
                    ? ((android.view.ViewGroup) cell).getChildAt(0) : cell;
            // Cells with a scale above 0 are counted as shown; ones far from the centre can shrink
            // to 0.
            shown += scaled.getScaleX() > 0 ? 1 : 0;
        }
        assertTrue(shown > 0);
    }

    private static void assertRoomOf(HomeActivity home, OtherDevice user) throws Exception {
        assertTrue(top(home) instanceof NewRoomFragment);
        User shown = (User) top(home).getArguments().getSerializable("USER_INFO");
        assertNotNull(shown);
        assertEquals(id(user), shown.getId());
    }

    /**
     * Builds users that carry only an id, enough for the adapter's indexes and click checks.
     */
    private static java.util.List<User> users(String... ids) {
        java.util.List<User> users = new java.util.ArrayList<>();
        for (String id : ids) {
            User user = new User();
            user.setId(id);
            users.add(user);
        }
        return users;
    }

    private static String titleAt(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.title)).getText().toString();
    }

    private static String nameAt(RecyclerView list, int position) {
        // Offline rows show the name, live tiles a dot and the name (or "you").
        View row = row(list, position);
        TextView name = row.findViewById(R.id.user_name);
        // Live tiles lack user_name, so the name falls back to userDesc.
        return (name != null ? name : (TextView) row.findViewById(R.id.userDesc)).getText().toString();
    }
}
