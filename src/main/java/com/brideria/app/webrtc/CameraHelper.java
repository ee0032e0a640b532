/*
 * Lists cameras through WebRTC's Camera1Enumerator, which uses the legacy camera API, and builds a
 * capturer for the chosen device name. The first front-facing name, in the enumerator's order,
 * wins.
 */
package com.brideria.app.webrtc;

import android.content.Context;

import org.webrtc.Camera1Enumerator;
import org.webrtc.VideoCapturer;

/**
 * Picks the camera the room publishes: the front camera, else the first one. On a device without a
 * camera the capturer delivers no frames.
 */
public class CameraHelper {

    public static VideoCapturer createVideoCapturer(Context context) {
        Camera1Enumerator enumerator = new Camera1Enumerator();
        String[] deviceNames = enumerator.getDeviceNames();
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                return enumerator.createCapturer(deviceName);
            }
        }
        return enumerator.createCapturer(deviceNames.length > 0 ? deviceNames[0] : null);
    }
}
