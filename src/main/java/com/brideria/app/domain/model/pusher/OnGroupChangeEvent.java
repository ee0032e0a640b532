/*
 * A private-channel event about a group change: it carries the owner id, the group id, the user
 * the change concerns, and the group's full user list, though only that list can be read back
 * through this class.
 */
package com.brideria.app.domain.model.pusher;

import com.brideria.app.domain.model.User;

import java.util.List;

public class OnGroupChangeEvent extends PrivatePusherModel {
    private String mOwnerId;
    private String mGroupId;
    private User mUserForEvent;
    private List<User> mGroupUsers;

    public void setOwnerId(String ownerId) {
        mOwnerId = ownerId;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public void setUserForEvent(User userForEvent) {
        mUserForEvent = userForEvent;
    }

    public List<User> getGroupUsers() {
        return mGroupUsers;
    }

    public void setGroupUsers(List<User> groupUsers) {
        mGroupUsers = groupUsers;
    }
}
