package com.brideria.app.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brideria.app.HomeActivity;
import com.brideria.app.MainActivity;
import com.brideria.app.OtherDevice;
import com.brideria.app.R;
import com.brideria.app.StandIns;
import com.brideria.app.domain.parser.TokenParser;
import com.brideria.app.domain.parser.UserParser;
import com.brideria.app.util.TokenUtil;
import com.brideria.app.webrtc.RoomClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import stubserver.StubServer;

/** A signed-in user opens another user's live room and sees the owner's video on the stage. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RoomVideoTest {

    private final StubServer mServer = StandIns.start();
    private OtherDevice mOwner;
    private final List<ActivityController<?>> mActivities = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> activity : mActivities) {
            activity.pause().stop().destroy();
        }
        if (mOwner != null) {
            mOwner.close();
        }
        mServer.stop();
    }

    @Test
    public void viewerSeesTheOwnersStreamOnStage() throws Exception {
        mOwner = new OtherDevice("+15550002222", "owner");
        mOwner.goLive();
        OtherDevice viewer = new OtherDevice("+15550003333", "viewer");
        viewer.call("POST", "user/contacts", "contacts", "[]");

        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        TokenUtil.saveToken(TokenParser.parseToken(viewer.mTokens));
        final MainActivity main = start(Robolectric.buildActivity(MainActivity.class));
        final Intent[] next = new Intent[1];
        StandIns.waitUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        HomeActivity home = start(Robolectric.buildActivity(HomeActivity.class, next[0]));

        home.onUserRoomClicked(UserParser.parseUser(mOwner.mUser));
        home.getSupportFragmentManager().executePendingTransactions();
        RoomClient roomClient = ((NewRoomFragment) home.getCurrentFragmentFromStack()).mRoomClient;
        final List<String> events = new ArrayList<>();
        roomClient.addRoomClientInteractor(new RoomClient.RoomClientInteractor() {
            @Override
            public void onConnectedToRoom() {
                events.add("connected");
            }

            @Override
            public void onRemoteStreamAdded(String streamId) {
                events.add("+" + streamId);
            }

            @Override
            public void onRemoteStreamRemoved(String streamId) {
                events.add("-" + streamId);
            }
        });

        final String ownerMediaId = mOwner.mUser.getString("media_id");
        StandIns.waitUntil(() -> events.contains("+" + ownerMediaId));
        assertTrue(events.contains("connected"));
        assertTrue(roomClient.isSubscribedStream(ownerMediaId));
        final RecyclerView stage = (RecyclerView) home.findViewById(R.id.broadcast_list);
        StandIns.waitUntil(() -> stage.getChildCount() > 0
                && stage.getChildAt(0).findViewById(R.id.glFrameLayout).getVisibility() == View.VISIBLE);

        // Leaving ends the endpoint's task thread.
        java.lang.reflect.Field endpoint = RoomClient.class.getDeclaredField("mWebRTCEndpoint");
        endpoint.setAccessible(true);
        java.lang.reflect.Field executor = com.quavito.WebRTCEndpoint.class.getDeclaredField("mExecutor");
        executor.setAccessible(true);
        java.util.concurrent.ExecutorService tasks =
                (java.util.concurrent.ExecutorService) executor.get(endpoint.get(roomClient));
        roomClient.closeRoom();
        assertTrue(tasks.isTerminated());
    }

    private <T extends android.app.Activity> T start(ActivityController<T> controller) {
        mActivities.add(controller);
        return controller.setup().get();
    }
}
