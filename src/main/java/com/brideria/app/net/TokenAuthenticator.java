/*
 * Rebuilds a request that failed authorization. Under a lock, it compares the failed request's
 * bearer token with the stored access token. If they differ, another caller has already refreshed,
 * and the request is retried with the stored token. If they match, it runs a synchronous refresh,
 * saves the new token and retries with it. If that refresh fails, it announces logout on LoginBus
 * and returns null, so no retry happens. Each path records a token_refresh event.
 */
package com.brideria.app.net;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.brideria.app.domain.bus.LoginBus;
import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.parser.Token;
import com.brideria.app.net.transaction.RefreshTokenTransaction;
import com.brideria.app.util.TokenUtil;

import java.io.IOException;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import okhttp3.Request;

public class TokenAuthenticator {

  private final String LOG_TAG = getClass().getSimpleName();
  private ReadWriteLock mSynchronousLock = new ReentrantReadWriteLock();

  /**
   * Both the method lock and the write lock make callers wait while one refresh runs, so later
   * callers find the new token and skip refreshing.
   */
  public synchronized Request authenticate(RetrofitRequest retrofitRequest, Request failedRequest, EventTracker eventTracker) throws IOException {
    mSynchronousLock.writeLock().lock();

    try {

      // Assumes the Authorization header is present; stripping "Bearer " leaves the raw token for
      // comparison.
      String failedAccessToken = failedRequest.header("Authorization");
      failedAccessToken = failedAccessToken.replace("Bearer ", "");

      String currentAccessToken = TokenUtil.getAccessToken();
      Log.d(LOG_TAG, "Checking Failed Request Token with current Access Token");
      if (!currentAccessToken.equals(failedAccessToken)) {

        trackTokenRefreshStatus(eventTracker, failedRequest, "retry_without_refresh", failedAccessToken, "");

        Log.d(LOG_TAG, "New Access Token Found, retrying Request with the updated Access Token");
        Request.Builder requestBuilder = failedRequest.newBuilder();
        requestBuilder.removeHeader("Authorization");
        requestBuilder.addHeader("Authorization", "Bearer " + currentAccessToken);
        return requestBuilder.build();
      } else {
        Log.e(LOG_TAG, "Authenticate");
        // Runs on this thread with no listener, so the result is read straight from the returned
        // transaction.
        RefreshTokenTransaction refreshTokenTransaction = retrofitRequest.scheduleSynchronousRequest(new RefreshTokenTransaction());
        Log.d(LOG_TAG, "Refresh Successful : " + refreshTokenTransaction.isTransactionSuccess());
        trackTokenRefreshStatus(eventTracker, failedRequest, "refresh", failedAccessToken, refreshTokenTransaction.isTransactionSuccess() ? "success" : "failed");
        if (refreshTokenTransaction.isTransactionSuccess()) {
          // Parsing must come before getToken.
          refreshTokenTransaction.parseJson();
          Token token = refreshTokenTransaction.getToken();

          TokenUtil.saveToken(token);
          Request.Builder requestBuilder = failedRequest.newBuilder();
          requestBuilder.removeHeader("Authorization");
          requestBuilder.addHeader("Authorization", "Bearer " + token.getAccessToken());
          return requestBuilder.build();
        } else {
          LoginBus.getInstance().submitEvent(LoginBus.LoginState.LOGGED_OUT);
          return null; //No retry
        }
      }
    } finally {
      mSynchronousLock.writeLock().unlock();
    }
  }

  private void trackTokenRefreshStatus(EventTracker eventTracker, Request failedRequest, String refreshType, String failedAccessToken, String result) {
    try {
      String url = failedRequest.url().toString();
      // A 450-character URL is cut to its first 299 characters.
      if(url.length() > 300) {
        url = url.substring(0, 299);
      }

      ArrayMap<String, String> params = new ArrayMap<>();
      params.put("string1", refreshType);
      params.put("string300", url);
      params.put("string4", result);

      eventTracker.track("token_refresh", params);
    } catch (Exception e) {
      e.printStackTrace();
      Crashlytics.logException(e);
    }
  }
}
