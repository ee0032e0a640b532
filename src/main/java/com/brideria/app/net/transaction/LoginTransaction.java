/*
 * Logs in using a header map supplied by the caller and parses the reply into a Login. getCall
 * builds no call at all when the headers are null.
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

public class LoginTransaction extends BaseTransaction {
    private final Map<String, String> mHeaders;
    private Login mLogin;

    public LoginTransaction(Map<String, String> headers) {
        mHeaders = headers;
    }

    @Override
    public Call<ResponseBody> getCall(MushroomApiService service) {
        // Returning null instead of a Call means a missing header map builds no request; whoever
        // runs the transaction receives null.
        return mHeaders == null ? null : service.login(mHeaders);
    }

    public void parseJson() {
        if (mJsonRoot == null) {
            Log.e(getTag(), "Json Root is Null");
        } else {
            mLogin = LoginParser.parseLogin(mJsonRoot);
        }
    }

    public boolean isUserNotFound() {
        // True only when the error code reported by getJsonErrorCode is exactly 101; any other
        // code gives false.
        return getJsonErrorCode() == 101;
    }

    public Login getLogin() {
        return mLogin;
    }
}
