/*
 * Fetches relationship records for a list of user ids in a single request, with the whole list
 * placed in one path segment. parseJson turns the whole JSON root into a Relationships object, and
 * getRelationships returns it.
 */
package com.brideria.app.net.transaction;

import android.util.Log;

import com.brideria.app.domain.model.Relationships;
import com.brideria.app.domain.parser.RelationshipsParser;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.apiservices.MushroomApiService;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Call;

public class FetchRelationshipTransaction extends BaseTransaction {
    private Relationships mRelationships;
    /**
     * The list given to the constructor is kept as is and used when getCall builds the request.
     */
    private ArrayList<String> mUserIds;

    public FetchRelationshipTransaction(ArrayList<String> userIds) {
        mUserIds = userIds;
    }

    @Override
    public Call<ResponseBody> getCall(MushroomApiService mushroomApiService) {
        return mushroomApiService.fetchRelationship(mUserIds);
    }

    public void parseJson() {
        if(mJsonRoot == null) {
            Log.e(getTag(), "Json Root is Null");
            return;
        }

        // A JSONException is only printed, so mRelationships stays as it was, which is null on a
        // first parse.
        try {
            mRelationships = RelationshipsParser.parseRelationships(mJsonRoot);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null after a missing root or a parse failure; callers must check before using it.
     */
    public Relationships getRelationships() {
        return mRelationships;
    }
}
