/*
 * Stand-in for com.twitter.sdk.android.core.Session from the twitter-core library (Fabric), which
 * no registry here serves. Only what the app calls: the session's auth token and user id.
 */
package com.twitter.sdk.android.core;

public class Session<T> {

    private final T mAuthToken;
    private final long mId;

    public Session(T authToken, long id) {
        if (authToken == null) {
            throw new IllegalArgumentException("AuthToken must not be null.");
        }
        mAuthToken = authToken;
        mId = id;
    }

    public T getAuthToken() {
        return mAuthToken;
    }

    public long getId() {
        return mId;
    }
}
