/*
 * Signs up a user with a header map and a username, and parses the reply with the same LoginParser
 * used for login, so both flows yield a Login from getLogin.
 */
package com.brideria.app.net.transaction;

import android.util.Log;

import com.brideria.app.domain.model.Login;
import com.brideria.app.domain.parser.LoginParser;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.apiservices.MushroomApiService;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class SignupTransaction extends BaseTransaction {
    private final Map<String, String> mHeaders;
    private String mUsername;
    private Login mLogin;

    public SignupTransaction(Map<String, String> headers, String username) {
        mHeaders = headers;
        mUsername = username;
    }

    @Override
    public Call<ResponseBody> getCall(MushroomApiService service) {
        // With null headers no request is built and null is returned, even if a username was
        // given.
        return mHeaders == null ? null : service.signup(mHeaders, mUsername);
    }

    public void parseJson() {
        if (mJsonRoot == null) {
            Log.e(getTag(), "Json Root is Null");
        } else {
            // The whole root goes to the parser, which handles any nesting itself.
            mLogin = LoginParser.parseLogin(mJsonRoot);
        }
    }

    public Login getLogin() {
        return mLogin;
    }
}
