/*
 * Fetches one page of the user's followers, sending page and pageSize unchanged as query
 * parameters. parseJson turns the whole JSON root into a Followers object, and getFollowers
 * returns it.
 */
package com.brideria.app.net.transaction;

import android.util.Log;

import com.brideria.app.domain.model.Followers;
import com.brideria.app.domain.parser.FollowersParser;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.apiservices.MushroomApiService;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Call;

public class FetchFollowersTransaction extends BaseTransaction {
    private Followers mFollowers;
    private int mPage;
    private int mPageSize;

    public FetchFollowersTransaction(int page, int pageSize) {
        mPage = page;
        mPageSize = pageSize;
    }

    @Override
    public Call<ResponseBody> getCall(MushroomApiService mushroomApiService) {
        return mushroomApiService.fetchFollowers(mPage, mPageSize);
    }

    public void parseJson() {
        if(mJsonRoot == null) {
            Log.e(getTag(), "Json Root is Null");
            return;
        }

        // A JSONException is only printed, so mFollowers keeps its earlier value, which is null on
        // a first parse.
        try {
            mFollowers = FollowersParser.parseFollowers(mJsonRoot);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null after a missing root or a parse failure; callers must check before using it.
     */
    public Followers getFollowers() {
        return mFollowers;
    }
}
