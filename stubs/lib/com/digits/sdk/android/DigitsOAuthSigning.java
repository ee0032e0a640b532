/*
 * Stand-in for com.digits.sdk.android.DigitsOAuthSigning from the Digits phone sign-in library
 * (Fabric), which no registry here serves and whose service is shut down.
 *
 * Makes the two OAuth Echo headers the app sends to its backend at login:
 *   X-Auth-Service-Provider             the verify-credentials URL below
 *   X-Verify-Credentials-Authorization  an OAuth 1.0a header for a GET of that URL:
 *       OAuth oauth_consumer_key="..", oauth_nonce="..", oauth_signature="..",
 *             oauth_signature_method="HMAC-SHA1", oauth_timestamp="..", oauth_token="..",
 *             oauth_version="1.0"
 *     signed with HMAC-SHA1 under "<consumer secret>&<token secret>" (RFC 5849). oauth_token is
 *     the session's token; Digits.java describes how it names the phone number signed in.
 */
package com.digits.sdk.android;

import android.util.Base64;

import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DigitsOAuthSigning {

    static final String VERIFY_CREDENTIALS_URL = "https://api.digits.com/1.1/sdk/account.json";
    static final String HEADER_AUTH_SERVICE_PROVIDER = "X-Auth-Service-Provider";
    static final String HEADER_AUTH_CREDENTIALS = "X-Verify-Credentials-Authorization";

    private final TwitterAuthConfig mAuthConfig;
    private final TwitterAuthToken mAuthToken;

    public DigitsOAuthSigning(TwitterAuthConfig authConfig, TwitterAuthToken authToken) {
        if (authConfig == null) {
            throw new IllegalArgumentException("authConfig must not be null");
        }
        if (authToken == null) {
            throw new IllegalArgumentException("authToken must not be null");
        }
        mAuthConfig = authConfig;
        mAuthToken = authToken;
    }

    public Map<String, String> getOAuthEchoHeadersForVerifyCredentials() {
        Map<String, String> headers = new HashMap<>();
        headers.put(HEADER_AUTH_SERVICE_PROVIDER, VERIFY_CREDENTIALS_URL);
        headers.put(HEADER_AUTH_CREDENTIALS, authorizationHeader("GET", VERIFY_CREDENTIALS_URL));
        return headers;
    }

    private String authorizationHeader(String method, String url) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("oauth_consumer_key", mAuthConfig.getConsumerKey());
        params.put("oauth_nonce", UUID.randomUUID().toString().replace("-", ""));
        params.put("oauth_signature_method", "HMAC-SHA1");
        params.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("oauth_token", mAuthToken.token);
        params.put("oauth_version", "1.0");

        StringBuilder normalized = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (normalized.length() > 0) {
                normalized.append('&');
            }
            normalized.append(percentEncode(param.getKey())).append('=').append(percentEncode(param.getValue()));
        }
        String baseString = method + "&" + percentEncode(url) + "&" + percentEncode(normalized.toString());
        String key = percentEncode(mAuthConfig.getConsumerSecret()) + "&" + percentEncode(mAuthToken.secret);
        params.put("oauth_signature", hmacSha1(key, baseString));

        StringBuilder header = new StringBuilder("OAuth ");
        boolean first = true;
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (!first) {
                header.append(", ");
            }
            first = false;
            header.append(percentEncode(param.getKey())).append("=\"").append(percentEncode(param.getValue())).append('"');
        }
        return header.toString();
    }

    private static String hmacSha1(String key, String text) {
        try {
            Charset utf8 = Charset.forName("UTF-8");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(utf8), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(text.getBytes(utf8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** RFC 3986 percent-encoding, as OAuth 1.0a requires. */
    private static String percentEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
