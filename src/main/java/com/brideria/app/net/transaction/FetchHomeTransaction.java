/*
 * Fetches the home data for the given user id, sent as the user_id query parameter. parseJson
 * turns the whole JSON root into a Home object, and getHome returns it.
 */
package com.brideria.app.net.transaction;

import android.util.Log;

import com.brideria.app.domain.model.Home;
import com.brideria.app.domain.parser.HomeParser;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.apiservices.MushroomApiService;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Call;

public class FetchHomeTransaction extends BaseTransaction {
    private String mUserId;
    private Home mHome;

    public FetchHomeTransaction(String userId) {
        mUserId = userId;
    }

    @Override
    public Call<ResponseBody> getCall(MushroomApiService mushroomApiService) {
        return mushroomApiService.fetchHome(mUserId);
    }

    public void parseJson() {
        if(mJsonRoot == null) {
            Log.e(getTag(), "Json Root is Null");
            return;
        }

        // A JSONException is only printed, so mHome stays as it was, which is null on a first
        // parse.
        try {
            mHome = HomeParser.parseHome(mJsonRoot);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until a successful parse.
     */
    public Home getHome() {
        return mHome;
    }
}
