/*
 * Stand-in for com.twitter.sdk.android.core.TwitterAuthToken from the twitter-core library
 * (Fabric), which no registry here serves. An OAuth 1.0a user token and its secret, as the
 * Digits stand-in's DigitsOAuthSigning signs with them.
 */
package com.twitter.sdk.android.core;

public class TwitterAuthToken {

    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
