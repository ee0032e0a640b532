/*
 * Creates an EglBase, exposes its EGL context, and builds a NewGLViewBundle from an activity and
 * that context.
 */
package com.brideria.app.domain.dagger.module;

import android.support.v7.app.AppCompatActivity;

import com.brideria.app.ui.NewGLViewBundle;

import org.webrtc.EglBase;

public class WebRTCModule {
    EglBase provideEglBase() {
        return EglBase.create();
    }

    EglBase.Context provideEglBaseContext(EglBase eglBase) {
        return eglBase.getEglBaseContext();
    }

    NewGLViewBundle provideGlViewBundle(AppCompatActivity appCompatActivity, EglBase.Context eglContext) {
        return new NewGLViewBundle(appCompatActivity, eglContext);
    }
}
