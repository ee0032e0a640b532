/*
 * A room event that carries, alongside the inherited event name, the single User it concerns.
 */
package com.brideria.app.domain.model.pusher;

import com.brideria.app.domain.model.User;

public class OnRoomChangeEvent extends PusherModel {
    private User mUser;

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        mUser = user;
    }
}
