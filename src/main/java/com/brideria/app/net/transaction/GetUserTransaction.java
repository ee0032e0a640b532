/*
 * Looks up a user by name through the users endpoint, with the name as a query parameter and no
 * access token. parseJson turns the whole JSON root into a User.
 */
package com.brideria.app.net.transaction;

import android.util.Log;

import com.brideria.app.domain.model.User;
import com.brideria.app.domain.parser.UserParser;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.apiservices.MushroomApiService;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class GetUserTransaction extends BaseTransaction {
    private String mUserName;
    private User mUser;

    public GetUserTransaction(String userName) {
        mUserName = userName;
    }

    @Override
    public Call<ResponseBody> getCall(MushroomApiService mushroomApiService) {
        return mushroomApiService.getUser(mUserName);
    }

    public void parseJson() {
        if(mJsonRoot == null) {
            Log.e(getTag(), "Json Root is Null");
            return;
        }
        mUser = UserParser.parseUser(mJsonRoot);
    }

    /**
     * Null until parseJson has run against a non-null root.
     */
    public User getUser() {
        return mUser;
    }
}
