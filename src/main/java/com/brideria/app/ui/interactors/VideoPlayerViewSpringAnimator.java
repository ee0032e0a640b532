/*
 * Animates a video placeholder and its mask with a single Rebound spring whose value runs from 0
 * (rest) to 1 (raised). The spring is created in the constructor with this object as its listener.
 * On each spring update the current value is mapped onto the mask progress, a scale from 1 down to
 * 0.8 and an upward shift of up to 20% of the placeholder's height. The public methods only change
 * the spring's end value or derive positions from the layout's size.
 */
package com.brideria.app.ui.interactors;

import android.support.v4.view.ViewCompat;
import android.widget.FrameLayout;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.brideria.app.ui.views.VideoPlayerViewMask;

public class VideoPlayerViewSpringAnimator extends SimpleSpringListener {

    private FrameLayout mVideoPlaceholderLayout;
    private VideoPlayerViewMask mVideoPlayerViewMask;
    private SpringSystem mSpringSystem;
    private Spring mSpring;

    public VideoPlayerViewSpringAnimator(FrameLayout videoPlaceholderLayout, VideoPlayerViewMask videoPlayerViewMask) {
        mVideoPlaceholderLayout = videoPlaceholderLayout;
        mVideoPlayerViewMask = videoPlayerViewMask;
        init();
    }

    private void init() {
        mSpringSystem = SpringSystem.create();
        mSpring = mSpringSystem.createSpring();
        mSpring.addListener(this);
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        updateVideoPlayerViewMask(spring);
        scaleVideoPlaceholderLayout(spring);
        moveVideoPlaceholderLayout(spring);
    }

    private void updateVideoPlayerViewMask(Spring spring) {
        // The mapping from 0..1 to 0..1 passes the spring value through unchanged.
        float progress = (float) SpringUtil.mapValueFromRangeToRange(
                spring.getCurrentValue(), 0f, 1f, 0f, 1f);
        mVideoPlayerViewMask.updateMask(progress);
    }

    private void scaleVideoPlaceholderLayout(Spring spring) {
        float scaleFactor = (float) SpringUtil.mapValueFromRangeToRange(
                spring.getCurrentValue(), 0f, 1f, 1f, 0.80f);
        mVideoPlaceholderLayout.setScaleX(scaleFactor);
        mVideoPlaceholderLayout.setScaleY(scaleFactor);
    }

    private void moveVideoPlaceholderLayout(Spring spring) {
        // The shift is recomputed from the current height on every update, so a resized layout
        // changes the offset; at height 1000 and value 1 the view moves up by 200.
        float maxTranslationY = 0.2f * mVideoPlaceholderLayout.getHeight();
        float translationY = (float) (maxTranslationY * spring.getCurrentValue());
        ViewCompat.setTranslationY(mVideoPlaceholderLayout, -translationY);
    }

    public void animateTranslationUp() {
        // Sets the target only when it differs, so repeated calls do not restart the spring.
        if (mSpring.getEndValue() != 1) {
            startAnimation(1);
        }
    }

    public void animateTranslationReset() {
        if (mSpring.getEndValue() != 0) {
            startAnimation(0);
        }
    }

    /**
     * Full upward shift for the current height, truncated to int: 20% of 1000 gives 200.
     */
    public int getAnimatedTranslationY() {
        return (int) (0.2f * mVideoPlaceholderLayout.getHeight());
    }

    /**
     * Predicts the bottom edge once the view is fully raised and shrunk to 0.8. For a measured
     * height and height of 1000: top = (1000 - 800) / 2 - 200 = -100, and the bottom is -100 + 800
     * = 700.
     */
    public int preFetchBottomAfterAnimation() {
        float top = (mVideoPlaceholderLayout.getMeasuredHeight() - mVideoPlaceholderLayout.getHeight() * 0.8f) / 2 - getAnimatedTranslationY();
        return (int) (top + mVideoPlaceholderLayout.getMeasuredHeight() * 0.8f);
    }

    /**
     * Reflects the target, not the current value, so it is true as soon as the raise is requested,
     * even mid-animation.
     */
    public boolean isAnimated() {
        return mSpring.getEndValue() == 1;
    }

    private void startAnimation(int value) {
        mSpring.setEndValue(value);
    }
}
