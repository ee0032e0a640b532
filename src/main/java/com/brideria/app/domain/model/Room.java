package com.brideria.app.domain.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Room membership snapshot. Every field starts non-null, so a fresh Room can be queried before any
 * setter runs.
 */
public class Room implements Serializable {
    private String mId;
    private User mOwner = new User();
    private User mLoggedInUser = new User();
    private List<User> mViewers = new ArrayList<>();
    private List<User> mGroupUsers = new ArrayList<>();
    private List<User> mBroadcasters = new ArrayList<>();

    public void setId(String id) {
        mId = id;
    }

    public void setOwner(User owner) {
        mOwner = owner;
    }

    public void setLoggedInUser(User loggedInUser) {
        mLoggedInUser = loggedInUser;
    }

    public void setBroadcasters(List<User> broadcasters) {
        mBroadcasters = broadcasters;
    }

    public void setViewers(List<User> viewers) {
        mViewers = viewers;
    }

    public void setGroupUsers(List<User> groupUsers) {
        mGroupUsers = groupUsers;
    }

    public String getId() {
        return mId;
    }

    public User getOwner() {
        return mOwner;
    }

    public User getLoggedInUser() {
        return mLoggedInUser;
    }

    public List<User> getBroadcasters() {
        return mBroadcasters;
    }

    public List<User> getViewers() {
        return mViewers;
    }

    public List<User> getGroupUsers() {
        return mGroupUsers;
    }

    /**
     * Matches by media id, ignoring case. An empty broadcaster list returns false.
     */
    public boolean isStreamInBroadcast(String streamId) {
        for (int i = 0; i < mBroadcasters.size(); i++) {
            User broadcaster = mBroadcasters.get(i);
            if (broadcaster.getMediaId().equalsIgnoreCase(streamId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares ids ignoring case. A null owner id throws, while a null active-user id only gives
     * false.
     */
    public boolean amITheOwner(UserData activeUserData) {
        return mOwner.getId().equalsIgnoreCase(activeUserData.getUser().getId());
    }

    /**
     * With this method we can ensure that the current user can broadcast or not inside this room.
     *
     * @param activeUserData the current's user Data.
     * @return true if the user can broadcast this room, false if he is only an audience member.
     */
    public boolean amIAmongTheBroadcasters(UserData activeUserData) {
        // contains() relies on User.equals, which compares ids exactly, while the owner check
        // ignores case.
        return (mBroadcasters.contains(activeUserData.getUser())
                || activeUserData.getUser().getId().equalsIgnoreCase(mOwner.getId()));
    }

    /**
     * Update this Room with another one.
     *
     * @param newRoom The Room we want to use as main reference.
     */
    public void update(Room newRoom) {
        mId = newRoom.mId;
        // Owner and logged-in user are updated in place, so references already handed out see the
        // new values. The three lists are taken by reference from newRoom, not copied.
        mOwner.update(newRoom.mOwner);

        mLoggedInUser.update(newRoom.mLoggedInUser);
        mViewers = newRoom.mViewers;
        mGroupUsers = newRoom.mGroupUsers;
        mBroadcasters = newRoom.mBroadcasters;
    }
}
