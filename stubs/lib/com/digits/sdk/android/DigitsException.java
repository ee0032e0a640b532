/*
 * Stand-in for com.digits.sdk.android.DigitsException from the Digits phone sign-in library
 * (Fabric), which no registry here serves. The error handed to AuthCallback.failure.
 */
package com.digits.sdk.android;

public class DigitsException extends RuntimeException {

    public DigitsException(String message) {
        super(message);
    }
}
