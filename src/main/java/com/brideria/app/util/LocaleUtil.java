/*
 * Reads the country and language of the JVM default locale.
 */
package com.brideria.app.util;

import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtil {

    private static String getDeviceCountry() {
        String countryCode = "";
        if (Locale.getDefault() != null) {
            countryCode = Locale.getDefault().getCountry();
        }
        // Can be empty when the default locale carries no country.
        return countryCode;
    }

    public static String getDeviceDefaultCountry() {
        return getDeviceCountry();
    }

    public static String getDeviceDefaultLanguage() {
        String defaultLang = "en"; // default language en.
        if (Locale.getDefault() != null) {
            defaultLang = Locale.getDefault().getLanguage();
        }
        // Covers a locale with an empty language, so callers always get a non-empty code, "en" at
        // worst.
        if (TextUtils.isEmpty(defaultLang)) {
            defaultLang = "en";
        }
        return defaultLang;
    }
}
