/*
 * Holds the activity handed to its constructor and returns that same reference from
 * provideAppCompatActivity, with no copying or null check.
 */
package com.brideria.app.domain.dagger.module;

import android.support.v7.app.AppCompatActivity;

public class ActivityModel {

    AppCompatActivity mAppCompatActivity;

    public ActivityModel(AppCompatActivity appCompatActivity) {
        mAppCompatActivity = appCompatActivity;
    }

    AppCompatActivity provideAppCompatActivity() {
        return mAppCompatActivity;
    }
}
