/*
 * Records the follow state for one user id; both flags are false until set, and only isFollowing
 * can be read back.
 */
package com.brideria.app.domain.model;

import java.io.Serializable;

public class Relationship implements Serializable {
    private String mUserId;
    private boolean mIsFollowing;
    private boolean mIsFollower;

    public Relationship() {
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public boolean isFollowing() {
        return mIsFollowing;
    }

    public void setFollowing(boolean following) {
        mIsFollowing = following;
    }

    public void setFollower(boolean follower) {
        mIsFollower = follower;
    }
}
