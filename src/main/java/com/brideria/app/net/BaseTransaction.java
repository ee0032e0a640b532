package com.brideria.app.net;

import android.content.SharedPreferences;
import android.util.Log;

import com.brideria.app.net.util.JSONUtils;

import org.json.JSONObject;

/**
 * Holds one request's outcome. The callbacks set the HTTP error code, and the JSON error code is
 * read from the response's "code" field.
 */
public abstract class BaseTransaction extends RetrofitTransaction {

	private static final String LOG_TAG = BaseTransaction.class.getSimpleName();
	private int mHttpErrorCode;
	private String mHttpErrorMessage;
	private int mJsonErrorCode;
	private String mJsonErrorMessage;
	protected JSONObject mJsonRoot;

	public String getTag() {
		return getClass().getSimpleName();
	}

	public void setJSONResponse(JSONObject JSONRoot) {
		mJsonRoot = JSONRoot;
	}

	public void setHttpErrorCode(int httpErrorCode) {
		mHttpErrorCode = httpErrorCode;
	}

	public void setHttpErrorMessage(String httpErrorMessage) {
		mHttpErrorMessage = httpErrorMessage;
	}

	public int getJsonErrorCode() {
		return mJsonErrorCode;
	}

	public int getHttpErrorCode() {
		return mHttpErrorCode;
	}

	/**
	 * Convenience method to get the status of the request.  If the HTTP and JSON statuses
	 * return no error, then the transaction was successful and it is assumed that the result
	 * can be used.
	 * <p/>
	 * If this returns false, either: 1) The request was unable to make it to the server;
	 * 2) The server returned an HTTP error code; or 3) The result of the call was not
	 * successfully returned.
	 *
	 * @return True if both the HTTP and JSON object returned no errors; false otherwise.
	 */
	public boolean isTransactionSuccess() {
		// && short-circuits, so on an HTTP failure the JSON check and its error log are skipped.
		return isHttpSuccess() && isJsonSuccess();
	}

	/**
	 * Convenience method to get the result of the HTTP request.  If this fails, the data
	 * received from the server are unreliable.
	 *
	 * @return True if no error code was set for the request; false otherwise.
	 */
	public boolean isHttpSuccess() {
		// 0 means success. JsonCallback sets -1 on any failure, and VoidCallback sets the actual
		// HTTP status.
		if (mHttpErrorCode != 0) {
			// getFullErrorMsg also refreshes the JSON code and message as a side effect.
			Log.e(LOG_TAG, getFullErrorMsg("isHttpSuccess", "false"));
		}
		return (mHttpErrorCode == 0);
	}

	/**
	 * Convenience method to get the result of the JSON response.  If this returns true,
	 * the response's "code" field reported no error.
	 *
	 * @return True if no error code was returned; false otherwise.
	 */
	public boolean isJsonSuccess() {
		// Re-reads the code from mJsonRoot on every call, so a response set after an earlier check
		// is still seen.
		getDefaultJsonErrorCode();
		if (mJsonErrorCode != 0) {
			Log.e(LOG_TAG, getFullErrorMsg("isJsonSuccess", "false"));
		}
		return (mJsonErrorCode == 0);
	}

	private int getDefaultJsonErrorCode() {
		setDefaultJsonErrorCodeMsg();
		return mJsonErrorCode;
	}

	/**
	 * Attempts to set the JSON error code and JSON error message.
	 */
	private void setDefaultJsonErrorCodeMsg() {
		if (mJsonRoot != null) {
			// 0 is passed as the fallback value, so a response without a "code" field counts as no
			// error.
			mJsonErrorCode = JSONUtils.getInt(mJsonRoot, "code", 0);
			mJsonErrorMessage = JSONUtils.getString(mJsonRoot, "message");
		} else { // No JSON response was received
			// No JSON response counts as a failure: -1 makes isJsonSuccess return false.
			mJsonErrorMessage = "";
			mJsonErrorCode = -1;
		}
	}

	/**
	 * Overloaded method returns full error stack as a String.  Useful when debugging.
	 * @param targetName the name put at the start of the message.
	 * @param result the result text put after the name.
	 * @return A string that concatenates all the error codes and messages stored within.
	 */
	public String getFullErrorMsg(String targetName, String result) {
		String errorMsg = this.getFullErrorMsg();
		return targetName + " " + result + errorMsg;
	}

	/**
	 * Workhorse method that refreshes the JSON error code and error message, and returns
	 * all the errors known by this transaction.  Useful for debugging.
	 * @return A string that concatenates all the error codes and messages stored within.
	 */
	public String getFullErrorMsg() {
		// Refresh first so the JSON fields match the current mJsonRoot before they are printed.
		setDefaultJsonErrorCodeMsg();

		String errStr = "";
		errStr += " HttpErrorCode: " + Integer.toString(mHttpErrorCode);
		errStr += " HttpErrorMsg: " + mHttpErrorMessage;
		errStr += " JsonErrorCode: " + Integer.toString(mJsonErrorCode);
		errStr += " JsonErrorMsg: " + mJsonErrorMessage;

		return errStr;
	}

	/**
	 * Stores the raw JSON response under the given key; the write is applied asynchronously.
	 */
	public void cacheJsonAsync(SharedPreferences sharedPreferences, String key) {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		// Requires a JSON response, because mJsonRoot stays null until setJSONResponse is called.
		edit.putString(key, mJsonRoot.toString());
		edit.apply();
	}

}
