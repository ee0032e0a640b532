/*
 * Records which session is active to Crashlytics and builds OAuth echo headers from the Digits
 * session. recordInitialSessionState picks a session and returns it. All recording goes through
 * recordSessionState, which writes the log line, the user identifier and the session-activated
 * flag together.
 */
package com.brideria.app.auth;

import com.crashlytics.android.Crashlytics;
import com.digits.sdk.android.Digits;
import com.digits.sdk.android.DigitsOAuthSigning;
import com.twitter.sdk.android.core.Session;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;

import java.util.Map;

public class SessionRecorder
{
  /**
   * Scans in argument order and stops at the first non-null entry, so with (null, s2, s3) s2 is
   * recorded and returned. A non-null array holding only nulls records nothing and returns null.
   * Only a null array records the inactive state.
   */
  public static Session recordInitialSessionState(Session... sessions)
  {
    if (sessions != null)
    {
      for (int i = 0; i < sessions.length; i++)
      {
        final Session activeSession = sessions[i];
        if (activeSession != null)
        {
          recordSessionActive("Active Session Found", activeSession);
          return activeSession;
        }
      }
    }
    else
    {
      recordSessionInActive("Active Session Not Found");
    }
    return null;
  }

  public static Map<String, String> getOAuthEchoHeaders()
  {
    // Returns null when Digits has no active session. Otherwise it signs with the app's Twitter
    // auth config and that session's token for verify-credentials.
    if (Digits.getActiveSession() != null)
    {
      TwitterAuthConfig authConfig = TwitterCore.getInstance().getAuthConfig();
      TwitterAuthToken authToken = Digits.getActiveSession().getAuthToken();
      DigitsOAuthSigning digitsOAuthSigning = new DigitsOAuthSigning(authConfig, authToken);

      return digitsOAuthSigning.getOAuthEchoHeadersForVerifyCredentials();
    }
    return null;
  }

  private static void recordSessionActive(String message, Session activeSession)
  {
    recordSessionActive(message, String.valueOf(activeSession.getId()));
  }

  private static void recordSessionActive(String message, String userId)
  {
    recordSessionState(message, userId, true);
  }

  private static void recordSessionInActive(String message)
  {
    recordSessionState(message, null, false);
  }

  private static void recordSessionState(String message, String userId, boolean sessionActivated)
  {
    Crashlytics.log(message);
    Crashlytics.setUserIdentifier(userId);
    Crashlytics.setBool("CRASHLYTICS_KEY_SESSION_ACTIVATED", sessionActivated);
  }
}
