// Stand-in for org.webrtc.Camera1Enumerator of google-webrtc 1.0.x (not served): lists the device
// cameras of android.hardware.Camera (named by their index) and makes capturers for them.
package org.webrtc;

import android.hardware.Camera;

public class Camera1Enumerator {

    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) {
            // Device names here are bare camera indexes, unlike WebRTC's enumerator, whose names
            // also give the camera's facing and orientation.
            names[i] = String.valueOf(i);
        }
        return names;
    }

    public boolean isFrontFacing(String deviceName) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Integer.parseInt(deviceName), info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /** A null name gives a capturer that delivers no frames (a device without camera). */
    public VideoCapturer createCapturer(String deviceName) {
        return new Camera1Capturer(deviceName == null ? -1 : Integer.parseInt(deviceName));
    }
}
