/*
 * Sends a settings update as a JSON object. getCall builds the body from the mSettings map when it
 * is set, or otherwise from the single key and boolean given to the constructor. getKey tells the
 * receiver which setting the request carried.
 */
package com.brideria.app.net.transaction;

import android.util.ArrayMap;

import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.apiservices.MushroomApiService;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class UpdateSettingsTransaction extends BaseTransaction {

    private String mKey;
    private boolean mValue;

    private ArrayMap<String, Boolean> mSettings;

    public UpdateSettingsTransaction(String key, boolean value) {
        mKey = key;
        mValue = value;
    }

    @Override
    public Call<ResponseBody> getCall(MushroomApiService service) {
        JSONObject jsonObject;

        if (mSettings != null) {
            // When a map is present it is sent whole, and mKey and mValue are not used.
            jsonObject = new JSONObject(mSettings);
        } else {
            jsonObject = new JSONObject();

            try {
                // For key "sound" and value false, the body is {"sound":false}; a JSONException is
                // printed and the object is sent as it stands.
                jsonObject.put(mKey, mValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return service.updateSettings(jsonObject);
    }

    public ArrayMap<String, Boolean> getSettings() {
        return mSettings;
    }

    public String getKey() {
        return mKey;
    }
}
