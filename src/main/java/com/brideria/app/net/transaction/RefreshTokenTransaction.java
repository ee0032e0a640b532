/*
 * Exchanges the stored refresh token for a new Token. getCall reads the refresh token from
 * TokenUtil when the call is built, not at construction. parseJson takes the data object of the
 * reply and parses it into the Token that getToken returns.
 */
package com.brideria.app.net.transaction;

import android.util.Log;

import com.brideria.app.domain.parser.Token;
import com.brideria.app.domain.parser.TokenParser;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.apiservices.MushroomApiService;
import com.brideria.app.net.util.JSONUtils;
import com.brideria.app.util.TokenUtil;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

public class RefreshTokenTransaction extends BaseTransaction {
    private Token mToken;

    public RefreshTokenTransaction() {

    }

    @Override
    public Call<ResponseBody> getCall(MushroomApiService service) {
        return service.refreshToken(TokenUtil.getRefreshToken());
    }


    public void parseJson() {
        if (mJsonRoot == null) {
            Log.e(getTag(), "Json Root is Null");
        } else {
            // Nothing is caught here, so any exception these two calls raise passes to the caller
            // of parseJson.
            JSONObject tokenJSON = JSONUtils.getObject(mJsonRoot, "data");
            mToken = TokenParser.parseToken(tokenJSON);
        }
    }

    public Token getToken() {
        return mToken;
    }
}
