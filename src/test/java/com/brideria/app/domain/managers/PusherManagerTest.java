/*
 * Builds a PusherManager for a user whose id is empty. It checks that room and private
 * subscriptions then leave it disconnected instead of failing.
 */
package com.brideria.app.domain.managers;

import static org.junit.Assert.assertTrue;

import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Pusher client exists only once the user has an id. */
@RunWith(RobolectricTestRunner.class)
public class PusherManagerTest {

    @Test
    public void withoutAUserIdThereIsNoClientToConnectOrSubscribe() {
        UserData userData = new UserData();
        userData.getUser().setId("");
        PusherManager pusherManager = new PusherManager(userData, new ConfigData());
        // Both calls must return quietly with no client, and isDisconnected must still be true
        // after them.
        pusherManager.subscribeToRoom("7");
        pusherManager.subscribeToPrivate("");
        assertTrue(pusherManager.isDisconnected());
    }
}
