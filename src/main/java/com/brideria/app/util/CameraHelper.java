/*
 * Turns a surface size and the legacy Camera.Parameters into one of the camera's listed preview
 * sizes. It compares width/height ratios in a single pass, with a small tolerance.
 */
package com.brideria.app.util;

import android.hardware.Camera;

import java.util.List;

/**
 * Helpers for the legacy camera's parameters.
 */
public class CameraHelper {

    /**
     * Picks the supported preview size whose aspect ratio is closest to the surface's, preferring
     * the larger size on a tie. Camera sizes are in sensor (landscape) orientation, so the surface
     * is turned first when the display orientation is 90 or 270 degrees. Returns null when the
     * surface has no size yet or the camera lists no sizes; the caller then keeps its current size.
     *
     * @param displayOrientation the camera's display orientation in degrees (CameraManager names it
     *                           apiVersion; GLCameraTextureView passes its display rotation)
     */
    public static Camera.Size getBestAspectPreviewSize(int displayOrientation, int surfaceWidth, int surfaceHeight,
                                                       Camera.Parameters parameters) {
        if (surfaceWidth <= 0 || surfaceHeight <= 0 || parameters == null) {
            return null;
        }
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }

        // Example: a 1080x1920 portrait surface at 90 degrees gives 1920 / 1080 ≈ 1.78, the ratio
        // of a 1920x1080 sensor size.
        double targetRatio = (displayOrientation == 90 || displayOrientation == 270)
                ? (double) surfaceHeight / surfaceWidth
                : (double) surfaceWidth / surfaceHeight;

        Camera.Size bestSize = null;
        // The first listed size is always taken, because bestSize starts null.
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // Example: with a target of 1.78, 1280x720 and 1920x1080 have the same ratio, so
            // 1920x1080 is kept for its larger area. A size must be more than 0.001 closer to
            // replace the current best.
            double diff = Math.abs((double) size.width / size.height - targetRatio);
            // A difference under 0.001 counts as the same ratio; the larger size then wins.
            if (bestSize == null || diff < bestDiff - 0.001
                    || (Math.abs(diff - bestDiff) <= 0.001 && size.width * size.height > bestSize.width * bestSize.height)) {
                bestSize = size;
                bestDiff = diff;
            }
        }
        return bestSize;
    }
}
