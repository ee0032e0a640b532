/*
 * Reads strings, pixel dimensions and integers from the activity's Resources, and derives the
 * width of an audience cell from the screen width. Three private helpers do the lookups, and each
 * public provide method names one resource. The derived width takes its padding as a parameter
 * instead of reading it here.
 */
package com.brideria.app.domain.dagger.module;

import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.brideria.app.R;

/**
 * This module provides resources from the app's Resources object
 */

public class ResourcesModule {

    private String getString(
            AppCompatActivity activity,
            int resourceId) {
        return activity.getResources().getString(resourceId);
    }

    /**
     * getDimensionPixelSize converts the dimension to whole pixels for the current screen density,
     * so results differ between devices.
     */
    private int getDimensionPixelSize(
            AppCompatActivity activity,
            int resourceId) {
        return activity.getResources().getDimensionPixelSize(resourceId);
    }

    private int getInteger(
            AppCompatActivity activity,
            int resourceId) {
        return activity.getResources().getInteger(resourceId);
    }

    String providePlusAddCopy(AppCompatActivity activity) {
        return getString(activity, R.string.follow_add);
    }

    String provideCheckAddedCopy(AppCompatActivity activity) {
        return getString(activity, R.string.follow_added);
    }

    int provideDefaultElevation(AppCompatActivity activity) {
        return getDimensionPixelSize(activity, R.dimen.default_elevation);
    }

    int provideDefaultAnimationDuration(AppCompatActivity activity) {
        return getInteger(activity, R.integer.animation_duration);
    }

    int provideGroupDimen(AppCompatActivity activity) {
        return getDimensionPixelSize(activity, R.dimen.group_dimen);
    }

    int provideGroupMargin(AppCompatActivity activity) {
        return getDimensionPixelSize(activity, R.dimen.group_slot_margin);
    }

    int provideAudienceListHorizontalPadding(AppCompatActivity activity) {
        return getDimensionPixelSize(activity, R.dimen.audience_list_horizontal_padding);
    }

    // Width of one of seven audience cells across the screen, minus horizontal padding
    int provideAudienceDimen(DisplayMetrics size, int horizontalPadding) {
        // Example: width 1080 and padding 36 give (1080 - 72) / 7 = 144. Integer division drops
        // the remainder, so width 1000 with padding 0 gives 142 px cells and leaves 6 px unused.
        // Padding greater than half the width yields a negative size.
        return (size.widthPixels - (2 * horizontalPadding))/7;
    }
}
