/*
 * Adapts ViewPropertyAnimatorListener for anonymous subclasses that need one callback. Each method
 * receives the animated view and by default ignores it, cancel included.
 */
package com.brideria.app.ui.interactors;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

/**
 * View property animator listener whose callbacks do nothing, so callers override only the ones
 * they need.
 */
public class SimpleViewCompatListener implements ViewPropertyAnimatorListener {

    @Override
    public void onAnimationStart(View view) {
    }

    @Override
    public void onAnimationEnd(View view) {
    }

    @Override
    public void onAnimationCancel(View view) {
    }
}
