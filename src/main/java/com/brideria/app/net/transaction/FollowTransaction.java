/*
 * Follows a user with no response parsing. The target is either a FollowUser, which comes with its
 * list position, or a plain User. The object passed in is kept and can be read back after the
 * call, for example to update the matching list row.
 */
package com.brideria.app.net.transaction;

import com.brideria.app.domain.model.FollowUser;
import com.brideria.app.domain.model.User;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.apiservices.MushroomApiService;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class FollowTransaction extends BaseTransaction {
    private FollowUser mFollowUser;
    private int mFollowUserPosition;
    private User mUser;

    /**
     * Leaves mUser null, so getCall must take the id from followUser.
     */
    public FollowTransaction(FollowUser followUser, int followUserPosition) {
        mFollowUser = followUser;
        mFollowUserPosition = followUserPosition;
    }

    /**
     * Leaves mFollowUser null and the position at 0.
     */
    public FollowTransaction(User user) {
        mUser = user;
    }

    @Override
    public Call<ResponseBody> getCall(MushroomApiService mushroomApiService) {
        // A null FollowUser selects the User path; if the first constructor was given a null
        // FollowUser, mUser is also null and this line throws.
        if(mFollowUser == null) {
            return mushroomApiService.follow(mUser.getId());
        } else {
            return mushroomApiService.follow(mFollowUser.getUser().getId());
        }
    }

    public FollowUser getFollowUser() {
        return mFollowUser;
    }

    public int getFollowUserPosition() {
        return mFollowUserPosition;
    }

    /**
     * Null when the FollowUser constructor was used.
     */
    public User getUser() {
        return mUser;
    }
}
