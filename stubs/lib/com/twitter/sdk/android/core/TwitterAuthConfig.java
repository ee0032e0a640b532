/*
 * Stand-in for com.twitter.sdk.android.core.TwitterAuthConfig from the twitter-core library
 * (Fabric), which no registry here serves. The app's OAuth consumer key and secret; the
 * application hands it to TwitterCore.initialize at start-up.
 */
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    private final String mConsumerKey;
    private final String mConsumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        if (consumerKey == null || consumerSecret == null) {
            throw new IllegalArgumentException("TwitterAuthConfig must not be created with null consumer key or secret.");
        }
        mConsumerKey = consumerKey.trim();
        mConsumerSecret = consumerSecret.trim();
    }

    public String getConsumerKey() {
        return mConsumerKey;
    }

    public String getConsumerSecret() {
        return mConsumerSecret;
    }
}
