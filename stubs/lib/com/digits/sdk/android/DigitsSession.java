/*
 * Stand-in for com.digits.sdk.android.DigitsSession from the Digits phone sign-in library
 * (Fabric), which no registry here serves. A signed-in phone user: an OAuth token and the user
 * id. Digits.java describes how both are made from the phone number.
 */
package com.digits.sdk.android;

import com.twitter.sdk.android.core.Session;
import com.twitter.sdk.android.core.TwitterAuthToken;

public class DigitsSession extends Session<TwitterAuthToken> {

    public DigitsSession(TwitterAuthToken authToken, long id) {
        super(authToken, id);
    }
}
