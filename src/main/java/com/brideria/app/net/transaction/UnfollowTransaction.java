/*
 * Unfollows a user, identified either by a FollowUser with its list position or by a plain User.
 * The getters hand the same objects back, so whoever gets the result can tell which entry the
 * request was about.
 */
package com.brideria.app.net.transaction;

import com.brideria.app.domain.model.FollowUser;
import com.brideria.app.domain.model.User;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.apiservices.MushroomApiService;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class UnfollowTransaction extends BaseTransaction {

    private FollowUser mFollowUser;
    private int mFollowUserPosition;
    private User mUser;


    public UnfollowTransaction(FollowUser user, int position) {
        mFollowUser = user;
        mFollowUserPosition = position;
    }

    public UnfollowTransaction(User user) {
        mUser = user;
    }

    @Override
    public Call<ResponseBody> getCall(MushroomApiService service) {
        // The FollowUser wins when present; otherwise the id comes from mUser.
        return mFollowUser == null ? service.unfollow(mUser.getId()) :
                service.unfollow(mFollowUser.getUser().getId());
    }

    public FollowUser getFollowUser() {
        return mFollowUser;
    }

    public int getFollowUserPosition() {
        // Stays 0 when the User constructor was used, because that constructor never sets the
        // field.
        return mFollowUserPosition;
    }

    public User getUser() {
        return mUser;
    }

}
