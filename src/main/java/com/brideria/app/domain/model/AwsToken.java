/*
 * Pairs an identity id with a token. The constructor is private, so instances come only from
 * Builder.createAwsToken, which copies whatever the builder holds without checks, leaving unset
 * values null; once built, the token exposes getters only.
 */
package com.brideria.app.domain.model;

import java.io.Serializable;

public class AwsToken implements Serializable {
    private String mIdentityId;
    private String mToken;
    
    private AwsToken(String identityId, String token) {
        mIdentityId = identityId;
        mToken = token;
    }

    public String getIdentityId() {
        return mIdentityId;
    }

    public String getToken() {
        return mToken;
    }

    public static class Builder {
        private String mIdentityId;
        private String mToken;

        public Builder() {
        }

        public Builder setIdentityId(String identityId) {
            mIdentityId = identityId;
            return this;
        }

        public Builder setToken(String token) {
            mToken = token;
            return this;
        }

        public AwsToken createAwsToken() {
            return new AwsToken(mIdentityId, mToken);
        }
    }
}
