/*
 * Pins down low-level sign-in rules without a server or a screen. JSONUtils readers convert
 * between types where they can and fall back where they cannot. Transactions decide success and
 * user-not-found from their JSON answer and HTTP error code, which the tests set directly.
 * TokenAuthenticator handles a 401 whose token has already been replaced. Each test builds its
 * inputs inline and needs no setup.
 */
package com.brideria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.brideria.app.net.TokenAuthenticator;
import com.brideria.app.net.transaction.CheckUsernameTransaction;
import com.brideria.app.net.transaction.LoginTransaction;
import com.brideria.app.net.util.JSONUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Request;

/** The rules sign-in rests on: lenient JSON reading, when a transaction counts as a success, the authenticator's retry. */
@RunWith(RobolectricTestRunner.class)
public class SignInRulesTest {

    @Test
    public void jsonReadersConvertOrFallBack() throws Exception {
        // One object covers every case: numbers, a boolean, null, numeric and boolean strings,
        // plain text, an array, an object, and an object written as a string.
        JSONObject json = new JSONObject("{\"s\":\"7\",\"i\":42,\"d\":2.9,\"neg\":-2.9,\"t\":true,\"n\":null,"
                + "\"one\":\"1\",\"up\":\"TRUE\",\"yes\":\"yes\",\"zero\":0,\"x\":\"x\","
                + "\"arr\":[1],\"obj\":{\"a\":1},\"text\":\"{\\\"a\\\":2}\"}");
        // Numbers are turned into text, while a boolean or null falls back to the given default.
        assertEquals("42", JSONUtils.getString(json, "i"));
        assertEquals("2.9", JSONUtils.getString(json, "d"));
        assertEquals("def", JSONUtils.getString(json, "t", "def"));
        assertEquals("def", JSONUtils.getString(json, "n", "def"));
        assertEquals("", JSONUtils.getString(json, "missing"));

        // Numeric strings are parsed and fractions truncated toward zero (2.9 gives 2, -2.9 gives
        // -2); a boolean, non-numeric text and null all give the default.
        assertEquals(7, (int) JSONUtils.getInt(json, "s"));
        assertEquals(2, (int) JSONUtils.getInt(json, "d"));
        assertEquals(-2, (int) JSONUtils.getInt(json, "neg"));
        assertEquals(5, (int) JSONUtils.getInt(json, "t", 5));
        assertEquals(5, (int) JSONUtils.getInt(json, "x", 5));
        assertEquals(5, (int) JSONUtils.getInt(json, "n", 5));

        // "1" and "TRUE" read as true regardless of case, and "yes" reads as false even with a
        // true default. A non-zero number is true and zero is false, even against a true default.
        assertTrue(JSONUtils.getBoolean(json, "one"));
        assertTrue(JSONUtils.getBoolean(json, "up"));
        assertFalse(JSONUtils.getBoolean(json, "yes", true));
        assertTrue(JSONUtils.getBoolean(json, "i"));
        assertFalse(JSONUtils.getBoolean(json, "zero", true));
        assertTrue(JSONUtils.getBoolean(json, "d", true));
        assertTrue(JSONUtils.getBoolean(json, "t"));

        // A mismatched type gives an empty container instead of throwing, and an object stored as
        // a JSON string is parsed.
        assertEquals(1, JSONUtils.getArray(json, "arr").length());
        assertEquals(0, JSONUtils.getArray(json, "obj").length());
        assertEquals(1, JSONUtils.getObject(json, "obj").getInt("a"));
        assertEquals(2, JSONUtils.getObject(json, "text").getInt("a"));
        assertEquals(0, JSONUtils.getObject(json, "arr").length());
        assertEquals(0, JSONUtils.getObject(json, "x").length());
    }

    @Test
    public void transactionSucceedsOnlyWithAnAnswerAndNoErrorCode() throws Exception {
        // With no answer set, the transaction fails.
        LoginTransaction none = new LoginTransaction(null);
        assertFalse("no answer", none.isTransactionSuccess());

        LoginTransaction ok = new LoginTransaction(null);
        ok.setJSONResponse(new JSONObject("{\"data\":{}}"));
        // A missing code is treated as 0, and the string "0" succeeds just as the number 0 does.
        assertTrue("no code counts as 0", ok.isTransactionSuccess());
        ok.setJSONResponse(new JSONObject("{\"code\":\"0\"}"));
        assertTrue(ok.isTransactionSuccess());

        LoginTransaction notFound = new LoginTransaction(null);
        // Code 101 fails the transaction and also marks the user as not found.
        notFound.setJSONResponse(new JSONObject("{\"code\":101,\"message\":\"user not found\"}"));
        assertFalse(notFound.isTransactionSuccess());
        assertTrue(notFound.isUserNotFound());

        LoginTransaction httpFailed = new LoginTransaction(null);
        httpFailed.setJSONResponse(new JSONObject("{\"code\":0}"));
        // A set HTTP error code, here -1, fails the transaction despite a 0 code in the body, and
        // it is not read as user-not-found.
        httpFailed.setHttpErrorCode(-1);
        assertFalse(httpFailed.isTransactionSuccess());
        assertFalse(httpFailed.isUserNotFound());

        // An empty 200 answer is a failure that the listener hears of.
        LoginTransaction empty = new LoginTransaction(null);
        java.util.List<com.brideria.app.net.BaseTransaction> heard = new java.util.ArrayList<>();
        // An empty body in a successful response still reaches the listener, exactly once, with
        // the same transaction.
        new com.brideria.app.net.JsonCallback(empty, heard::add)
                .onResponse(retrofit2.Response.success(okhttp3.ResponseBody.create(null, "")));
        assertEquals(java.util.Arrays.asList(empty), heard);
        assertFalse(empty.isTransactionSuccess());

        // The username check is a HEAD call: only a 404 means the name is free.
        CheckUsernameTransaction free = new CheckUsernameTransaction("newname");
        // A check with no error code set counts as taken, and so does -1; only 404 counts as free.
        free.setHttpErrorCode(404);
        CheckUsernameTransaction taken = new CheckUsernameTransaction("taken");
        CheckUsernameTransaction unreachable = new CheckUsernameTransaction("any");
        unreachable.setHttpErrorCode(-1);
        assertTrue(free.isUserNotFound());
        assertFalse(taken.isUserNotFound());
        assertFalse(unreachable.isUserNotFound());
    }

    /** A 401 for a token already replaced by another request's refresh is retried with the new token, no second refresh. */
    @Test
    public void authenticatorRetriesWithANewerTokenWithoutRefreshing() throws Exception {
        // The saved token is already newer than the one the failed request carried, which tells
        // the authenticator another refresh has happened.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("app_access_token", "newer").commit();
        Request failed = new Request.Builder().url("http://127.0.0.1:1/user/me")
                .header("Authorization", "Bearer older").build();

        // No request service and no tracker: a refresh would fail on the null service.
        Request retry = new TokenAuthenticator().authenticate(null, failed, null);

        // The header is replaced, not added: exactly one Authorization header carries the saved
        // token, and the URL is the same HttpUrl instance.
        assertEquals("Bearer newer", retry.header("Authorization"));
        assertEquals(1, retry.headers("Authorization").size());
        assertSame(failed.url(), retry.url());
    }
}
