/*
 * Stand-in for com.digits.sdk.android.Digits from the Digits phone sign-in library (Fabric),
 * which no registry here serves and whose service is shut down.
 *
 * It keeps the active session in SharedPreferences ("digits_session"), so a sign-in survives
 * restarts until clearActiveSession(). The application calls Digits.initialize(context) once at
 * start-up (the real kit was started through Fabric).
 *
 * There is no phone-verification service behind it: DigitsAuthButton asks for the number and
 * signIn(phoneNumber) makes the session from the number itself, so that a backend stand-in can
 * map the token back to the number:
 *   phone number   "+" followed by the digits typed (1 to 15 digits, E.164 length)
 *   user id        the digits read as a long, e.g. "+15551234567" -> 15551234567
 *   token          "<digits>-" + the first 24 hex chars of SHA-256("token:" + phone number),
 *                  e.g. "15551234567-..."; the part before "-" gives the number back
 *   token secret   the first 40 hex chars of SHA-256("secret:" + phone number)
 * The secret can be recomputed by anyone who knows the number: it proves nothing beyond the
 * number typed into the dialog.
 */
package com.digits.sdk.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.twitter.sdk.android.core.TwitterAuthToken;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digits {

    private static final String PREFS_NAME = "digits_session";
    private static final String KEY_ID = "id";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_SECRET = "secret";

    private static SharedPreferences sPreferences;
    private static DigitsSession sActiveSession;

    private Digits() {
    }

    /** Loads the saved session, if any. Call once from the Application before any other method. */
    public static synchronized void initialize(Context context) {
        sPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = sPreferences.getString(KEY_TOKEN, null);
        String secret = sPreferences.getString(KEY_SECRET, null);
        if (token != null && secret != null && sPreferences.contains(KEY_ID)) {
            sActiveSession = new DigitsSession(new TwitterAuthToken(token, secret), sPreferences.getLong(KEY_ID, 0L));
        } else {
            sActiveSession = null;
        }
    }

    public static synchronized DigitsSession getActiveSession() {
        preferences();
        return sActiveSession;
    }

    public static synchronized void clearActiveSession() {
        preferences().edit().clear().apply();
        sActiveSession = null;
    }

    /**
     * Signs in the given number (see the top of this file) and makes it the active session.
     *
     * @param phoneNumber "+" and 1 to 15 digits
     */
    static synchronized DigitsSession signIn(String phoneNumber) {
        String digits = phoneNumber.substring(1);
        long id = Long.parseLong(digits);
        String token = digits + "-" + sha256Hex("token:" + phoneNumber).substring(0, 24);
        String secret = sha256Hex("secret:" + phoneNumber).substring(0, 40);
        DigitsSession session = new DigitsSession(new TwitterAuthToken(token, secret), id);
        preferences().edit()
                .putLong(KEY_ID, id)
                .putString(KEY_TOKEN, token)
                .putString(KEY_SECRET, secret)
                .apply();
        sActiveSession = session;
        return session;
    }

    private static SharedPreferences preferences() {
        if (sPreferences == null) {
            throw new IllegalStateException("Digits.initialize(Context) must be called first.");
        }
        return sPreferences;
    }

    private static String sha256Hex(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
