/*
 * Holds the signed-in user's data. It is seeded from the response cached in SharedPreferences and
 * refreshed by a fetch-me request. The constructor parses the cached "USER_DATA_JSON" value and
 * falls back to an empty UserData when that value is absent or malformed.
 * scheduleFetchMeTransaction sends the request with this object as listener. onResponse merges the
 * result into the same UserData instance, re-caches the raw response and records the user id.
 * clearUser empties that instance and stores "0" as the cached id.
 */
package com.brideria.app.domain.managers;

import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.domain.parser.UserDataParser;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.OnResponseListener;
import com.brideria.app.net.RetrofitRequest;
import com.brideria.app.net.transaction.FetchMeTransaction;
import com.brideria.app.net.util.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataManager implements OnResponseListener {
    private SharedPreferences mSharedPreferences;
    private RetrofitRequest mRetrofitRequest;
    private UserData mUserData;

    public UserDataManager(RetrofitRequest retrofitRequest
            , SharedPreferences sharedPreferences) {
        mRetrofitRequest = retrofitRequest;
        mSharedPreferences = sharedPreferences;
        try {
            if (sharedPreferences.contains("USER_DATA_JSON")) {
                // The cached value is the full response; the user data lives under its "data" object.
                JSONObject jsonObject = new JSONObject(sharedPreferences.getString("USER_DATA_JSON", ""));
                mUserData = UserDataParser.parseUserData(JSONUtils.getObject(jsonObject, "data"));
            } else {
                mUserData = new UserData();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A corrupt cache yields an empty user rather than failing construction.
            mUserData = new UserData();
        }
    }

    public void clearUser(){
        mUserData.clearUser();
        clearCacheUserId();
    }

    public UserData getUserData() {
        // The instance stays the same for this manager's lifetime; update and clearUser change it
        // in place, so every holder of this reference sees the changes.
        return mUserData;
    }

    public void scheduleFetchMeTransaction(){
        mRetrofitRequest.scheduleRequest(new FetchMeTransaction(), this);
    }

    @Override
    public void onResponse(BaseTransaction baseTransaction) {
        // scheduleFetchMeTransaction registers this listener with a FetchMeTransaction; any other
        // transaction type would fail this cast.
        FetchMeTransaction fetchMeTransaction = (FetchMeTransaction) baseTransaction;
        // A failed request leaves the user data, the cache, the crash-report identity and the
        // cached id untouched.
        if(fetchMeTransaction.isTransactionSuccess()){
            fetchMeTransaction.parseJson();
            // The update runs before the id is read below, so Crashlytics and the cached id get
            // the newly fetched user.
            mUserData.update(fetchMeTransaction.getUserData());
            fetchMeTransaction.cacheJsonAsync(mSharedPreferences, "USER_DATA_JSON");
            Crashlytics.setUserIdentifier(mUserData.getUser().getId());
            Crashlytics.setUserName(mUserData.getUser().getUserName());
            cacheUserId();
        }
    }

    private void cacheUserId(){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("USER_ID", mUserData.getUser().getId());
        editor.apply();
    }

    private void clearCacheUserId(){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("USER_ID", "0");
        // commit writes synchronously, so "0" is stored before clearUser returns, unlike the
        // asynchronous apply used in cacheUserId.
        editor.commit();
    }
}
