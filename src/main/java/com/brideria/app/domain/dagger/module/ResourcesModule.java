package com.brideria.app.domain.dagger.module;

import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

/**
 * This module provides resources from the app's Resources object
 */

public class ResourcesModule {

    private String getString(
            AppCompatActivity activity,
            int resourceId) {
        return activity.getResources().getString(resourceId);
    }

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

    /**
     * Resource ids are int literals, so they must equal the ids in the app's generated resource
     * table. An id that does not resolve makes Resources throw NotFoundException.
     */
    String providePlusAddCopy(AppCompatActivity activity) {
        return getString(activity, 2131230904);
    }

    String provideCheckAddedCopy(AppCompatActivity activity) {
        return getString(activity, 2131230841);
    }

    int provideDefaultElevation(AppCompatActivity activity) {
        return getDimensionPixelSize(activity, 2131296394);
    }

    int provideDefaultAnimationDuration(AppCompatActivity activity) {
        return getInteger(activity, 2131492870);
    }

    int provideGroupDimen(AppCompatActivity activity) {
        return getDimensionPixelSize(activity, 2131296456);
    }

    int provideGroupMargin(AppCompatActivity activity) {
        return getDimensionPixelSize(activity, 2131296457);
    }

    int provideAudienceListHorizontalPadding(AppCompatActivity activity) {
        return getDimensionPixelSize(activity, 2131296364);
    }

    // Width of one of seven audience cells across the screen, minus horizontal padding
    int provideAudienceDimen(DisplayMetrics size, int horizontalPadding) {
        // Example: widthPixels 1080 and padding 32 give (1080 - 64) / 7 = 145, with the leftover
        // pixel dropped by integer division. Padding over half the width yields a negative size.
        return (size.widthPixels - (2 * horizontalPadding))/7;
    }
}
