/*
 * Holds the transaction and optional listener that each Retrofit callback shares, and logs every
 * result under the transaction's tag. Only for errors does it also call the subclass's trackError
 * hook.
 */
package com.brideria.app.net;

import android.util.Log;

import retrofit2.Callback;

public abstract class BaseCallBack<T> implements Callback<T> {

	protected BaseTransaction mTransaction;

	protected OnResponseListener mOnResponseListener;

	public BaseCallBack(BaseTransaction transaction, OnResponseListener onResponseListener) {
		mTransaction = transaction;
		mOnResponseListener = onResponseListener;
	}


	protected abstract void trackError(String httpStatus, String response);

	/**
	 * mTransaction must be non-null here, since its tag names the log entry.
	 */
	protected void logMessage(String httpStatus, String response, boolean isError) {

		if (isError) {
			Log.e(mTransaction.getTag(), "Error : " + response);
			trackError(httpStatus, response);
		} else {
			Log.d(mTransaction.getTag(), "Response : " + response);
		}
	}

}
