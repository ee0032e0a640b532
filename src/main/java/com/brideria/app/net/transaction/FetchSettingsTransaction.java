/*
 * Fetches the user's settings with an authorized request and parses the response's "data" object
 * into AccountPreferences. The result is kept in a field and read through getAccountPreferences
 * once parseJson has run.
 */
package com.brideria.app.net.transaction;

import android.util.Log;

import com.brideria.app.domain.model.AccountPreferences;
import com.brideria.app.domain.parser.AccountPreferencesParser;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.apiservices.MushroomApiService;
import com.brideria.app.net.util.JSONUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class FetchSettingsTransaction extends BaseTransaction {
    private AccountPreferences mAccountPreferences;

    public FetchSettingsTransaction() {
    }

    @Override
    public Call<ResponseBody> getCall(MushroomApiService mushroomApiService) {
        return mushroomApiService.fetchSettings();
    }

    public void parseJson() {
        if(mJsonRoot == null) {
            Log.e(getTag(), "Json Root is Null");
            return;
        }
        // The preferences are read from "data", not from the root.
        mAccountPreferences = AccountPreferencesParser.parseAccountPreferences(JSONUtils.getObject(mJsonRoot, "data"));
    }

    /**
     * Null until parseJson has run against a non-null root.
     */
    public AccountPreferences getAccountPreferences() {
        return mAccountPreferences;
    }
}
