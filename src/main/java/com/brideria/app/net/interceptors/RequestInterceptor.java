/*
 * Rewrites every outgoing OkHttp request and retries once after an authorization failure. For each
 * request it sets the User-Agent, turns each "@: Authorization" marker into a Bearer header
 * carrying the stored access token, and removes the marker before sending. If the reply is 401 and
 * the request was not the refresh endpoint, TokenAuthenticator is asked for a replacement request,
 * and that request is sent instead. The base URL, RetrofitRequest and EventTracker fields stay
 * null until the app component injects them, which happens at the start of every intercept call.
 */
package com.brideria.app.net.interceptors;

import android.text.TextUtils;
import android.util.Log;

import com.brideria.app.MushroomApplication;
import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.net.RetrofitRequest;
import com.brideria.app.net.TokenAuthenticator;
import com.brideria.app.util.TokenUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RequestInterceptor implements Interceptor {
    private static final String LOG_TAG = RequestInterceptor.class.getSimpleName();

    String mBaseUrl;

    RetrofitRequest mRetrofitRequest;
    EventTracker mEventTracker;

    private TokenAuthenticator mTokenAuthenticator;

    public RequestInterceptor(TokenAuthenticator tokenAuthenticator) {
        mTokenAuthenticator = tokenAuthenticator;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Must run before mBaseUrl is read below; otherwise the refresh URL would be built from a
        // null base.
        MushroomApplication.getInstance().getAppComponent().inject(this);

        Request original = chain.request();
        // log request URL
        String request = original.url().toString();
        Log.d(LOG_TAG, "Request sent : " + request);

        // Returns every value of the marker header; the list is empty when the endpoint has no
        // marker, and then no token is added.
        List<String> headerAnnotations = original.headers().values("@");

        Request.Builder requestBuilder = original.newBuilder();
        requestBuilder.header("User-Agent", "MushroomAndroid");
        for(int i = 0; i < headerAnnotations.size(); i++) {
            String headerAnnotation = headerAnnotations.get(i);
            // The match ignores case; since addHeader appends, two matching markers would yield
            // two Authorization headers.
            if(!TextUtils.isEmpty(headerAnnotation) && headerAnnotation.equalsIgnoreCase("Authorization")) {
                String accessToken = TokenUtil.getAccessToken();
                String authorization = "Bearer " + accessToken;
                requestBuilder.addHeader("Authorization", authorization);
            }
        }
        // Removes the marker so it never reaches the server, whatever its value.
        requestBuilder.removeHeader("@");
        final Request newRequest = requestBuilder.build();

        Response response = chain.proceed(newRequest);
        // This is an exact string comparison with the original URL, so a refresh URL that carried
        // a query string would not match and could be retried.
        String accessTokenEndPoint = mBaseUrl + "auth/refresh";

        // Skipping the refresh endpoint keeps a 401 from the refresh call itself from starting
        // another refresh.
        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED && !request.equals(accessTokenEndPoint)) {
            // Refresh token
            Request failedRequestWithNewToken = mTokenAuthenticator.authenticate(mRetrofitRequest, newRequest, mEventTracker);

            // A null request means no retry is possible, and the original 401 response is returned
            // to the caller.
            if (failedRequestWithNewToken != null) {
                // The 401 response is closed first, so its connection goes back to the pool.
                response.close();
                // Only one retry is made; if this request also fails, its response is returned as
                // is.
                response = chain.proceed(failedRequestWithNewToken);
            }
        }

        return response;
    }
}
