/*
 * Pairs a user with three relationship flags, all false until set; only the followed-back flag can
 * be read back here.
 */
package com.brideria.app.domain.model;

import java.io.Serializable;

public class FollowUser implements Serializable {

    /**
     * Null until setUser runs, so callers of getUser must allow for that.
     */
    private User mUser;
    private boolean mIsFollowingBack;
    private boolean mIsFollowedBack;
    private boolean mIsNotificationEnabled;

    public FollowUser() {
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        mUser = user;
    }

    public void setFollowingBack(boolean followingBack) {
        mIsFollowingBack = followingBack;
    }

    public boolean isFollowedBack() {
        return mIsFollowedBack;
    }

    public void setFollowedBack(boolean followedBack) {
        mIsFollowedBack = followedBack;
    }

    public void setNotificationEnabled(boolean notificationEnabled) {
        mIsNotificationEnabled = notificationEnabled;
    }
}
