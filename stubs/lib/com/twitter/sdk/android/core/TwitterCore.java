/*
 * Stand-in for com.twitter.sdk.android.core.TwitterCore from the twitter-core library (Fabric),
 * which no registry here serves. The real kit was started through Fabric with the app's
 * TwitterAuthConfig; here the application calls TwitterCore.initialize(authConfig) once at
 * start-up, and getInstance().getAuthConfig() hands that config back.
 */
package com.twitter.sdk.android.core;

public class TwitterCore {

    private static volatile TwitterCore sInstance;

    private final TwitterAuthConfig mAuthConfig;

    private TwitterCore(TwitterAuthConfig authConfig) {
        mAuthConfig = authConfig;
    }

    public static synchronized void initialize(TwitterAuthConfig authConfig) {
        if (authConfig == null) {
            throw new IllegalArgumentException("TwitterAuthConfig must not be null.");
        }
        sInstance = new TwitterCore(authConfig);
    }

    public static TwitterCore getInstance() {
        TwitterCore instance = sInstance;
        if (instance == null) {
            throw new IllegalStateException("TwitterCore.initialize(TwitterAuthConfig) must be called first.");
        }
        return instance;
    }

    public TwitterAuthConfig getAuthConfig() {
        return mAuthConfig;
    }
}
