/*
 * Stand-in for com.digits.sdk.android.AuthCallback from the Digits phone sign-in library
 * (Fabric), which no registry here serves and whose service is shut down. DigitsAuthButton
 * completes it once per sign-in attempt.
 */
package com.digits.sdk.android;

public interface AuthCallback {

    void success(DigitsSession session, String phoneNumber);

    void failure(DigitsException exception);
}
