/*
 * Maps an authentication JSON response to a Token. It reads "access_token", "refresh_token" and
 * "access_token_expiration" and passes them through Token.Builder.
 */
package com.brideria.app.domain.parser;

import com.brideria.app.net.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class TokenParser implements Serializable{

    public static Token parseToken(JSONObject jsonObject){

        String accessToken = JSONUtils.getString(jsonObject, "access_token");
        String refreshToken = JSONUtils.getString(jsonObject, "refresh_token");
        // The expiry stays the response string, with no conversion to a time value.
        String expiresAt = JSONUtils.getString(jsonObject, "access_token_expiration");

        return new Token.Builder()
                .setAccessToken(accessToken)
                .setRefreshToken(refreshToken)
                .setExpiresAt(expiresAt)
                .createToken();
    }
}
