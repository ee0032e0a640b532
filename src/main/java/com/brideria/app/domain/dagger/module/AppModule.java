/*
 * Supplies application-wide values: the application object passed in, its display metrics, its
 * default SharedPreferences, and an int environment value.
 */
package com.brideria.app.domain.dagger.module;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.brideria.app.MushroomApplication;

public class AppModule {

    MushroomApplication mApplication;

    public AppModule(MushroomApplication application) {
        mApplication = application;
    }

    MushroomApplication provideApplication() {
        return mApplication;
    }

    DisplayMetrics provideDisplayMetrics(MushroomApplication application) {
        return application.getResources().getDisplayMetrics();
    }

    SharedPreferences provideSharedPreferences(MushroomApplication applicationContext) {
        return PreferenceManager.getDefaultSharedPreferences(applicationContext);
    }

    int provideEnvironment(SharedPreferences sharedPreferences) {
        // The literal is compared with itself, so the test is true, its negation false, and 0 is
        // returned; inside the skipped branch a stored Environment int would be read, defaulting
        // to 0.
        if (!"release".equalsIgnoreCase("release")) {
            if (sharedPreferences.contains("Environment")) {
                return sharedPreferences.getInt("Environment", 0);
            }
            return 0;
        }
        return 0;
    }
}
