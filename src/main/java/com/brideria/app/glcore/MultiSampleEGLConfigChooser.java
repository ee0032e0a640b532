/*
 * Picks the EGL config for the GL thread by trying three attribute lists, from most to least
 * antialiasing, and taking the first that gives an exact RGBA 8888 match. chooseConfig clears the
 * coverage flag and sets it again as it goes. Each attempt goes through choose, which appends the
 * extra attributes to a fixed base list and asks EGL twice, once to count the matches and once to
 * fill them. It then filters the matches by their real channel sizes, which it reads through
 * attribute.
 */
package com.brideria.app.glcore;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses an RGBA 8888 config for OpenGL ES 2 with an alpha channel (the views are not opaque).
 * It asks for 4x multisampling first, then for NVIDIA coverage antialiasing, then for no
 * antialiasing at all. usesCoverageAa reports whether the coverage fallback was taken, so it is
 * meaningful only once chooseConfig has run.
 */
public class MultiSampleEGLConfigChooser implements GLSurfaceView.EGLConfigChooser {
    /**
     * These are passed to eglChooseConfig as the renderable-type value and as the two coverage
     * attribute keys.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private static final int EGL_COVERAGE_BUFFERS_NV = 0x30E0;
    private static final int EGL_COVERAGE_SAMPLES_NV = 0x30E1;

    private boolean mUsesCoverageAa;

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        // The flag is reset first because GLTextureView calls chooseConfig again for every new
        // context, and a later choice must not keep an earlier result.
        mUsesCoverageAa = false;

        EGLConfig config = choose(egl, display, new int[]{
                EGL10.EGL_SAMPLE_BUFFERS, 1,
                EGL10.EGL_SAMPLES, 4});
        if (config == null) {
            config = choose(egl, display, new int[]{
                    EGL_COVERAGE_BUFFERS_NV, 1,
                    EGL_COVERAGE_SAMPLES_NV, 2});
            // The flag is true only when the coverage attempt itself found a config.
            mUsesCoverageAa = config != null;
        }
        if (config == null) {
            // This attempt uses the base attributes only, with no sample or coverage request.
            config = choose(egl, display, new int[0]);
        }
        if (config == null) {
            // This is reached only when even the base attributes match nothing with exactly 8 bits
            // per channel.
            throw new IllegalArgumentException("No RGBA 8888 OpenGL ES 2 EGL config");
        }
        return config;
    }

    public boolean usesCoverageAa() {
        return mUsesCoverageAa;
    }

    /**
     * Returns the first config with exactly 8 bits per channel among those matching the base
     * attributes plus the extra ones, or null.
     */
    private EGLConfig choose(EGL10 egl, EGLDisplay display, int[] extraAttributes) {
        int[] base = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_DEPTH_SIZE, 16,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT};
        // Example: base holds 12 ints and the 4x extras hold 4, so spec has 17 slots with the
        // EGL_NONE terminator in the last one. With no extras it has 13.
        int[] spec = new int[base.length + extraAttributes.length + 1];
        System.arraycopy(base, 0, spec, 0, base.length);
        System.arraycopy(extraAttributes, 0, spec, base.length, extraAttributes.length);
        spec[spec.length - 1] = EGL10.EGL_NONE;

        int[] count = new int[1];
        // The first call passes a null array only to learn how many configs match. Zero matches
        // returns null so the caller moves on to its next attempt.
        if (!egl.eglChooseConfig(display, spec, null, 0, count) || count[0] <= 0) {
            return null;
        }
        EGLConfig[] configs = new EGLConfig[count[0]];
        if (!egl.eglChooseConfig(display, spec, configs, configs.length, count)) {
            return null;
        }
        // eglChooseConfig treats colour sizes as minimums, so a config with more bits per channel
        // can match. The loop keeps the first one whose sizes are exactly 8.
        for (EGLConfig config : configs) {
            if (attribute(egl, display, config, EGL10.EGL_RED_SIZE) == 8
                    && attribute(egl, display, config, EGL10.EGL_GREEN_SIZE) == 8
                    && attribute(egl, display, config, EGL10.EGL_BLUE_SIZE) == 8
                    && attribute(egl, display, config, EGL10.EGL_ALPHA_SIZE) == 8) {
                return config;
            }
        }
        return null;
    }

    private int attribute(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
        int[] value = new int[1];
        // A failed query reads as 0, which never equals 8, so that config is skipped.
        return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
    }
}
