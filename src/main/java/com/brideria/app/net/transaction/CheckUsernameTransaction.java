/*
 * Asks whether a username exists using a HEAD request, so only the status code matters. getCall
 * returns null because there is no body; the request is built through getCallWithoutResponseBody
 * instead.
 */
package com.brideria.app.net.transaction;

import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.apiservices.MushroomApiService;

import java.net.HttpURLConnection;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class CheckUsernameTransaction extends BaseTransaction {
    private String mUsername;

    public CheckUsernameTransaction(String username) {
        mUsername = username;
    }

    @Override
    public Call<ResponseBody> getCall(MushroomApiService mushroomApiService) {
        return null;
    }

    @Override
    public Call<Void> getCallWithoutResponseBody(MushroomApiService mushroomApiService) {
        return mushroomApiService.checkUsername(mUsername);
    }

    /**
     * True only when the recorded HTTP error is 404; success and every other error code give
     * false.
     */
    public boolean isUserNotFound(){
        return (getHttpErrorCode() == HttpURLConnection.HTTP_NOT_FOUND);
    }
}
