/*
 * Fetches one page of the users being followed, sending page and pageSize unchanged as query
 * parameters. parseJson turns the whole JSON root into a Following object, and getFollowing
 * returns it.
 */
package com.brideria.app.net.transaction;

import android.util.Log;

import com.brideria.app.domain.model.Following;
import com.brideria.app.domain.parser.FollowingParser;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.apiservices.MushroomApiService;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Call;

public class FetchFollowingTransaction extends BaseTransaction {
    private Following mFollowing;
    private int mPage;
    private int mPageSize;

    public FetchFollowingTransaction(int page, int pageSize) {
        mPage = page;
        mPageSize = pageSize;
    }

    @Override
    public Call<ResponseBody> getCall(MushroomApiService mushroomApiService) {
        return mushroomApiService.fetchFollowing(mPage, mPageSize);
    }

    public void parseJson() {
        if(mJsonRoot == null) {
            Log.e(getTag(), "Json Root is Null");
            return;
        }

        // A JSONException is only printed, so mFollowing keeps its earlier value, which is null on
        // a first parse.
        try {
            mFollowing = FollowingParser.parseFollowing(mJsonRoot);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null after a missing root or a parse failure; callers must check before using it.
     */
    public Following getFollowing() {
        return mFollowing;
    }
}
