/*
 * Collects follower entries in one list that starts empty, so getUsers never returns null;
 * addFollowers appends in order and keeps duplicates.
 */
package com.brideria.app.domain.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Followers implements Serializable {
    private List<FollowUser> mUsers;

    public Followers() {
        mUsers = new ArrayList<>();
    }

    public List<FollowUser> getUsers() {
        return mUsers;
    }

    public void addFollowers(List<FollowUser> followers) {
        mUsers.addAll(followers);
    }
}
