/*
 * Handles calls with no response body. A 2xx reply sets HTTP code 0 and notifies the optional
 * listener, then the TransactionBus. An error status or network failure logs the error and stores
 * its code and text, then notifies the bus before the listener.
 */
package com.brideria.app.net;

import com.brideria.app.domain.bus.TransactionBus;

import retrofit2.Call;
import retrofit2.Response;

public class VoidCallback extends BaseCallBack<Void> {

	private final String LOG_TAG = getClass().getSimpleName();
	private BaseTransaction mTransaction;
	private OnResponseListener mOnResponseListener;


	public VoidCallback(BaseTransaction transaction, OnResponseListener onResponseListener) {
		super(transaction, onResponseListener);
		mTransaction = transaction;
		mOnResponseListener = onResponseListener;
	}

	@Override
	public void onResponse(Call<Void> call, Response<Void> response) {

		if (response.isSuccessful()) {
			mTransaction.setHttpErrorCode(0);
			if(mOnResponseListener != null) {
				mOnResponseListener.onResponse(mTransaction);
			}
			TransactionBus.getInstance().submitEvent(mTransaction);
		} else {
			onFailureDetected(response.code(), response.raw().toString());
		}
	}

	@Override
	public void onFailure(Call<Void> call, Throwable t) {
		t.printStackTrace();
		onFailureDetected(-1, t.getMessage());
	}

	/**
	 * Keeps the real status as the HTTP error code, e.g. 404, or -1 for network failures; no JSON
	 * is stored.
	 */
	private void onFailureDetected(int errorCode, String error_string) {
		logMessage(String.valueOf(errorCode), error_string, true);
		mTransaction.setHttpErrorCode(errorCode);
		mTransaction.setHttpErrorMessage(error_string);

		TransactionBus.getInstance().submitEvent(mTransaction);
		if(mOnResponseListener != null) {
			mOnResponseListener.onResponse(mTransaction);
		}
	}


	/**
	 * Left empty, so errors here are only logged.
	 */
	@Override
	protected void trackError(String httpStatus, String response) {

	}
}
