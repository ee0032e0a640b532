/*
 * Groups three lists for the home screen: live users, offline friends and offline following. The
 * constructor is private, so instances come from Builder, and there are no setters afterwards.
 */
package com.brideria.app.domain.model;

import java.io.Serializable;
import java.util.List;

public class Home implements Serializable {

    private List<LiveUser> mLiveusers;
    private List<User> mOfflineFriends;
    private List<User> mOfflineFollowing;

    private Home(List<LiveUser> liveusers, List<User> offlineFriends, List<User> offlineFollowing) {
        mLiveusers = liveusers;
        mOfflineFriends = offlineFriends;
        mOfflineFollowing = offlineFollowing;
    }

    public List<LiveUser> getLiveusers() {
        return mLiveusers;
    }

    public List<User> getOfflineFriends() {
        return mOfflineFriends;
    }

    public List<User> getOfflineFollowing() {
        return mOfflineFollowing;
    }

    /**
     * Each setter returns the builder for chaining; any list left unset reaches the Home as null,
     * not empty.
     */
    public static class Builder {

        private List<LiveUser> mLiveusers;
        private List<User> mOfflineFriends;
        private List<User> mOfflineFollowing;

        public Builder() {
        }

        public Builder setLiveusers(List<LiveUser> liveusers) {
            mLiveusers = liveusers;
            return this;
        }

        public Builder setOfflineFriends(List<User> offlineFriends) {
            mOfflineFriends = offlineFriends;
            return this;
        }

        public Builder setOfflineFollowing(List<User> offlineFollowing) {
            mOfflineFollowing = offlineFollowing;
            return this;
        }

        /**
         * Passes the lists as references, so later changes to them show through the built Home.
         */
        public Home createHome() {
            return new Home(mLiveusers, mOfflineFriends, mOfflineFollowing);
        }
    }
}
