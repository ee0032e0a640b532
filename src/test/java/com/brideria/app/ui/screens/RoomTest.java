package com.brideria.app.ui.screens;

import static com.brideria.app.RoomScene.id;
import static com.brideria.app.RoomScene.ids;
import static com.brideria.app.RoomScene.serverIds;
import static com.brideria.app.RoomScene.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brideria.app.OtherDevice;
import com.brideria.app.R;
import com.brideria.app.RoomScene;
import com.brideria.app.StandIns;
import com.brideria.app.domain.model.User;
import com.brideria.app.ui.adapter.AudienceAdapter;
import com.brideria.app.ui.adapter.StreamListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import stubserver.StubServer;

/** Being in a room with other users, as the app's user joins, watches, chats and moves people. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RoomTest {

    private final StubServer mServer = StandIns.start();
    private final List<OtherDevice> mDevices = new ArrayList<>();
    private int mNextPhone = 1000;

    @After
    public void tearDown() {
        for (OtherDevice device : mDevices) {
            device.close();
        }
        mServer.stop();
    }

    private OtherDevice device(String name) throws Exception {
        OtherDevice device = new OtherDevice("+1555000" + mNextPhone++, name);
        mDevices.add(device);
        return device;
    }

    private static List<String> stage(RoomScene scene) {
        return ids(((StreamListAdapter) scene.<RecyclerView>view(R.id.broadcast_list).getAdapter()).getUsers());
    }

    private static List<String> audience(RoomScene scene) {
        return ids(((AudienceAdapter) scene.<RecyclerView>view(R.id.audience_recycler_view).getAdapter()).getUsers());
    }

    private static List<String> group(RoomScene scene) {
        return ids(((StreamListAdapter) scene.<RecyclerView>view(R.id.group_list).getAdapter()).getUsers());
    }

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
        scene.open(owner.mUser);

        final RecyclerView stage = scene.view(R.id.broadcast_list);
        waitFor(() -> stage(scene).equals(Collections.singletonList(id(owner))) && stage.getChildCount() == 1
                && stage.getChildAt(0).findViewById(R.id.glFrameLayout).getVisibility() == View.VISIBLE);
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
        assertTrue(room.mRoomClient.isSubscribedStream(viewer.mUser.getString("media_id")));

        // Someone coming in later is added through the room's Pusher channel.
        OtherDevice late = device("late");
        late.joinRoom(id(owner));
        waitFor(() -> audience(scene).equals(Arrays.asList(id(viewer), id(late))));
    }
}
