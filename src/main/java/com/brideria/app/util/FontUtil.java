/*
 * Caches Typeface objects keyed by asset file name in a lazily created singleton. Creating the
 * singleton loads every name in sTypeFaceNames from the application's assets. The two-argument
 * lookups also load any other asset name on demand. The one-argument lookup only reads the cache
 * and returns null for names never loaded.
 */
package com.brideria.app.util;

import android.content.Context;
import android.graphics.Typeface;

import com.brideria.app.MushroomApplication;

import java.util.HashMap;

public class FontUtil {
    private static FontUtil sInstance;

    public static final String sTypeFaceNames[] = new String[]{
            "gotham_rnd_bold.otf",
            "gotham_rnd_bold_ital.otf",
            "gotham_rnd_book.otf",
            "gotham_rnd_book_ital.otf",
            "gotham_rnd_light.otf",
            "gotham_rnd_light_ital.otf",
            "gotham_rnd_medium.otf",
            "gotham_rnd_med_ital.otf",
    };

    private HashMap<String, Typeface> mTypeFaces;

    private final String LOG_TAG = getClass().getSimpleName();

    private FontUtil() {
        if (mTypeFaces == null) {
            // Creating new hashmap
            mTypeFaces = new HashMap<String, Typeface>();
        }

        // Loop through Typeface names and load them to hashmap
        for (int i = 0; i < sTypeFaceNames.length; i++) {
            String name = sTypeFaceNames[i];
            if (!mTypeFaces.containsKey(name)) {
                Typeface typeface = Typeface.createFromAsset(MushroomApplication.getInstance().getAssets(), name);
                mTypeFaces.put(name, typeface);
            }
        }
    }

    public static FontUtil getInstance() {
        if (sInstance == null) {
            // The first call runs the constructor, which reads all eight font assets at once.
            sInstance = new FontUtil();
        }
        return sInstance;
    }

    /**
     * Get Typeface from hashmap
     */
    public Typeface getTypeFace(String typeface) {
        return mTypeFaces.containsKey(typeface) ? mTypeFaces.get(typeface) : null;
    }

    /**
     * Get Typeface if it is already created or create it
     */
    public Typeface getTypeFace(Context context, int index) {
        if (mTypeFaces == null) {
            mTypeFaces = new HashMap<String, Typeface>();
        }

        // index must be within 0..7; index 2, for instance, picks the third entry of
        // sTypeFaceNames, and anything outside that range throws ArrayIndexOutOfBoundsException.
        String name = sTypeFaceNames[index];
        return getTypeFace(context, name);
    }

    /**
     * Get Typeface by asset name, creating it if needed
     */
    public Typeface getTypeFace(Context context, String name) {
        if (mTypeFaces == null) {
            mTypeFaces = new HashMap<String, Typeface>();
        }

        if (!mTypeFaces.containsKey(name)) {
            // The context only supplies the AssetManager; a name with no matching asset makes
            // createFromAsset throw rather than cache anything.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), name);
            mTypeFaces.put(name, typeface);
        }

        return mTypeFaces.get(name);
    }
}
