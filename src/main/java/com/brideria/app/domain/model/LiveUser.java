/*
 * Pairs a live user with a second user stored as the watching owner room. The constructor is
 * private, so instances come from Builder.createLive, and any unset value is null.
 */
package com.brideria.app.domain.model;

import java.io.Serializable;

public class LiveUser implements Serializable {

    /**
     * Public and writable, so code outside this class can replace the live user after it is built.
     */
    public User mLiveUser;
    private User mWatchingOwnerRoom;

    private LiveUser(User liveUser, User watchingOwnerRoom) {
        mLiveUser = liveUser;
        mWatchingOwnerRoom = watchingOwnerRoom;
    }

    public User getLiveUser() {
        return mLiveUser;
    }

    public User getWatchingOwnerRoom() {
        return mWatchingOwnerRoom;
    }

    public static class Builder {
        private User mLiveUser;
        private User mWatchingOwnerRoom;

        public Builder() {

        }

        public Builder setLiveUser(User liveUser) {
            mLiveUser = liveUser;
            return this;
        }

        public Builder setWatchingOwnerRoom(User watchingOwnerRoom) {
            mWatchingOwnerRoom = watchingOwnerRoom;
            return this;
        }

        public LiveUser createLive() {
            return new LiveUser(mLiveUser, mWatchingOwnerRoom);
        }
    }
}
