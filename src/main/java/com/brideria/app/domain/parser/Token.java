/*
 * Holds the access token, refresh token and expiry string from an authentication response.
 * Token.Builder gathers the three values through chained setters, and createToken passes them to
 * the constructor.
 */
package com.brideria.app.domain.parser;

import java.io.Serializable;

public class Token implements Serializable{

    public String mAccessToken;
    public String mRefreshToken;
    /**
     * Kept as the raw response string. No getter exposes it, so callers read this public field.
     */
    public String mExpiresAt;

    public Token(String accessToken, String refreshToken, String expiresAt) {
        this.mAccessToken = accessToken;
        this.mRefreshToken = refreshToken;
        this.mExpiresAt = expiresAt;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getRefreshToken(){
        return mRefreshToken;
    }

    /**
     * A setter left uncalled leaves its value null in the created Token. Each createToken call
     * makes a new Token from the current values.
     */
    public static class Builder {
        private String mAccessToken;
        private String mRefreshToken;
        private String mExpiresAt;

        public Builder setRefreshToken(String refreshToken){
            this.mRefreshToken = refreshToken;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            this.mAccessToken = accessToken;
            return this;
        }

        public Builder setExpiresAt(String expiresAt){
            this.mExpiresAt = expiresAt;
            return this;
        }

        public Token createToken(){
            return new Token(mAccessToken, mRefreshToken, mExpiresAt);
        }
    }
}
