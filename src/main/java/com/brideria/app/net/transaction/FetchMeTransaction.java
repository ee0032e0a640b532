/*
 * Fetches the signed-in user's profile with an authorized request and parses its "data" object
 * into UserData.
 */
package com.brideria.app.net.transaction;

import android.util.Log;

import com.brideria.app.domain.model.UserData;
import com.brideria.app.domain.parser.UserDataParser;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.apiservices.MushroomApiService;
import com.brideria.app.net.util.JSONUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class FetchMeTransaction extends BaseTransaction {
    private UserData mUserData;

    public FetchMeTransaction() {
    }

    @Override
    public Call<ResponseBody> getCall(MushroomApiService mushroomApiService) {
        return mushroomApiService.fetchMe();
    }

    public void parseJson() {
        if(mJsonRoot == null) {
            Log.e(getTag(), "Json Root is Null");
            return;
        }
        // The profile is read from the "data" object rather than the root.
        mUserData = UserDataParser.parseUserData(JSONUtils.getObject(mJsonRoot, "data"));
    }

    /**
     * Null until parseJson has run against a non-null root.
     */
    public UserData getUserData() {
        return mUserData;
    }
}
