/*
 * Gives every SdpObserver callback an empty body; an override that is missing means that result,
 * including a failure message, is dropped without a trace.
 */
package com.quavito.listeners;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * An SdpObserver that ignores every result, so a caller overrides only the ones it needs.
 */
public class SimpleSdpObserver implements SdpObserver {
    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
    }

    @Override
    public void onSetSuccess() {
    }

    @Override
    public void onCreateFailure(String error) {
    }

    @Override
    public void onSetFailure(String error) {
    }
}
