/*
 * Persists the access and refresh tokens in the app's default SharedPreferences, using
 * MushroomApplication.getInstance() as the Context. Missing values read back as empty strings,
 * which is how hasAccessToken tells that no token is stored.
 */
package com.brideria.app.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.brideria.app.MushroomApplication;
import com.brideria.app.domain.parser.Token;

public class TokenUtil {

    public static boolean hasAccessToken() {
        return !TextUtils.isEmpty(getAccessToken());
    }

    public static String getAccessToken() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MushroomApplication.getInstance());
        return sharedPreferences.getString("app_access_token", "");
    }

    public static String getRefreshToken() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MushroomApplication.getInstance());
        return sharedPreferences.getString("app_refresh_token", "");
    }

    public static void saveToken(Token token) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MushroomApplication.getInstance());
        SharedPreferences.Editor editor = preferences.edit();
        // Passing null for either value removes that key, which also reads back as "".
        editor.putString("app_access_token", token.getAccessToken());
        editor.putString("app_refresh_token", token.getRefreshToken());
        // commit writes synchronously, so both tokens are on disk before the method returns.
        editor.commit();
    }

    public static void clearToken() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MushroomApplication.getInstance());
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("app_access_token");
        editor.remove("app_refresh_token");
        // Both keys are removed in the same commit, so afterwards both getters return "".
        editor.commit();
    }

}
