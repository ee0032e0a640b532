/*
 * Stand-in for io.codetail.animation.ViewAnimationUtils from the CircularReveal library
 * (JitPack), which no registry here serves. Hands on to the platform's
 * android.view.ViewAnimationUtils; the view takes the given layer type while the reveal runs and
 * gets its own back at the end.
 */
package io.codetail.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ViewAnimationUtils {

    private ViewAnimationUtils() {
    }

    public static Animator createCircularReveal(final View view, int centerX, int centerY,
                                                float startRadius, float endRadius, final int layerType) {
        Animator reveal = android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY,
                startRadius, endRadius);
        final int previousLayerType = view.getLayerType();
        if (layerType != previousLayerType) {
            reveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    view.setLayerType(layerType, null);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setLayerType(previousLayerType, null);
                }
            });
        }
        return reveal;
    }
}
