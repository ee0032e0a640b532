/*
 * Fetches app configuration without an access token and parses the "data" object of the response
 * into ConfigData. Callers read the result through getConfigData after parseJson has run.
 */
package com.brideria.app.net.transaction;

import android.util.Log;

import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.parser.ConfigDataParser;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.apiservices.MushroomApiService;
import com.brideria.app.net.util.JSONUtils;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

public class FetchConfigTransaction extends BaseTransaction {
    private ConfigData mConfigData;

    public FetchConfigTransaction() {
    }

    @Override
    public Call<ResponseBody> getCall(MushroomApiService mushroomApiService) {
        return mushroomApiService.fetchConfig();
    }

    public void parseJson() {
        if(mJsonRoot == null) {
            Log.e(getTag(), "Json Root is Null");
            return;
        }
        // The config lives under "data", not at the root.
        JSONObject configObj = JSONUtils.getObject(mJsonRoot, "data");
        mConfigData = ConfigDataParser.parseConfig(configObj);
    }

    /**
     * Stays null if parseJson never ran or found no JSON root.
     */
    public ConfigData getConfigData() {
        return mConfigData;
    }
}
