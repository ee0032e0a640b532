/*
 * Owns the app's ConfigData. The constructor loads the "data" object of the JSON cached under
 * CONFIG_DATA_JSON and falls back to a default ConfigData when nothing is cached or the JSON
 * cannot be parsed. scheduleFetchConfigTransaction requests fresh config, and a successful
 * response updates the same instance and caches the new JSON for the next start.
 */
package com.brideria.app.domain.managers;

import android.content.SharedPreferences;

import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.parser.ConfigDataParser;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.OnResponseListener;
import com.brideria.app.net.RetrofitRequest;
import com.brideria.app.net.transaction.FetchConfigTransaction;
import com.brideria.app.net.util.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigDataManager implements OnResponseListener {
    private RetrofitRequest mRetrofitRequest;
    private SharedPreferences mSharedPreferences;
    private ConfigData mConfigData;

    public ConfigDataManager(RetrofitRequest retrofitRequest, SharedPreferences sharedPreferences) {
        mRetrofitRequest = retrofitRequest;
        mSharedPreferences = sharedPreferences;

        try {
            if (sharedPreferences.contains("CONFIG_DATA_JSON")) {
                mConfigData = ConfigDataParser.parseConfig(JSONUtils.getObject(
                        new JSONObject(sharedPreferences.getString(
                                "CONFIG_DATA_JSON", "")), "data"));
            } else {
                mConfigData = new ConfigData();

            }
        } catch (JSONException e) {
            e.printStackTrace();
            mConfigData = new ConfigData();
        }
    }

    public ConfigData getConfigData() {
        return mConfigData;
    }

    public void scheduleFetchConfigTransaction() {
        mRetrofitRequest.scheduleRequest(new FetchConfigTransaction(), this);
    }

    @Override
    public void onResponse(BaseTransaction response) {
        // The cast relies on this listener being registered only by
        // scheduleFetchConfigTransaction.
        FetchConfigTransaction transaction = (FetchConfigTransaction) response;
        handleResponse(transaction);
    }

    private void handleResponse(FetchConfigTransaction transaction) {
        // A failed transaction leaves both the current config and the cached JSON untouched.
        if (transaction.isTransactionSuccess()) {
            transaction.parseJson();
            // The existing object is updated rather than replaced, so a reference obtained earlier
            // from getConfigData is the same one after the fetch.
            mConfigData.update(transaction.getConfigData());
            transaction.cacheJsonAsync(mSharedPreferences, "CONFIG_DATA_JSON");
        }
    }
}
