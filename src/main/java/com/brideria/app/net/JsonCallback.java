/*
 * Turns a Retrofit response body into transaction state. On a 2xx reply with a non-empty body, it
 * reads the text as UTF-8 and parses it into a JSONObject. It stores that object in the
 * transaction with HTTP code 0, then notifies the optional listener and then the TransactionBus.
 * Every other outcome goes through onFailureDetected: an error status, an empty body, a read or
 * parse failure, or a network failure. onFailureDetected logs and tracks the error, sets HTTP code
 * -1 and the error text, and notifies the same receivers in the same order.
 */
package com.brideria.app.net;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.brideria.app.MushroomApplication;
import com.brideria.app.domain.bus.TransactionBus;
import com.brideria.app.domain.managers.eventtracker.EventTracker;

import java.io.IOException;

import okhttp3.ResponseBody;

import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class JsonCallback extends BaseCallBack<ResponseBody> {

	/**
	 * Package-private so JsonCallback_MembersInjector can assign it; it is filled only when
	 * trackError runs the injection.
	 */
	EventTracker mEventTracker;
	private BaseTransaction mTransaction;
	private OnResponseListener mOnResponseListener;

	public JsonCallback(BaseTransaction transaction, OnResponseListener onResponseListener) {
		super(transaction, onResponseListener);
		mTransaction = transaction;
		mOnResponseListener = onResponseListener;
	}

	protected void trackError(String httpStatus, String response) {
		// Injection happens on each tracked error, just before mEventTracker is first read.
		MushroomApplication.getInstance().getAppComponent().inject(this);
		ArrayMap<String, String> params = new ArrayMap<>();
		params.put("string1", mTransaction.getTag());
		params.put("string1000", response);
		params.put("int1", httpStatus);
		mEventTracker.track("api_fail", params);
	}

	@Override
	public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
		onResponse(response);
	}

	/**
	 * Also called directly by RetrofitRequest's synchronous path with an already executed
	 * response.
	 */
	public void onResponse(Response<ResponseBody> response) {
		if (response.isSuccessful()) {
			try {
				String strJson = Okio.buffer(response.body().source()).readUtf8();
				logMessage(String.valueOf(response.code()), strJson, false);

				if (!TextUtils.isEmpty(strJson)) {
					JSONObject jsonObject = new JSONObject(strJson);


					response.body().close(); //Free up the path to network


					mTransaction.setJSONResponse(jsonObject);
					// Code 0 is what makes isHttpSuccess report true.
					mTransaction.setHttpErrorCode(0);

					// The listener is null for synchronous requests, so only the bus hears of
					// them.
					if(mOnResponseListener != null) {
						mOnResponseListener.onResponse(mTransaction);
					}
					TransactionBus.getInstance().submitEvent(mTransaction);
				} else {
					// An empty 2xx body is handled as an HTTP error: logged, tracked, and the
					// listener and the bus are notified.
					onFailureDetected(response, strJson);
				}

			} catch (final JSONException | IOException e) {
				// A read failure and malformed JSON both report the exception message as the error
				// text.
				e.printStackTrace();
				onFailureDetected(response, e.getMessage());
			}
		} else {

			try {
				// The error body is passed on, so a JSON error payload can still be stored; if
				// reading it fails, the empty text stores nothing.
				onFailureDetected(response, response.errorBody().string());
			} catch (IOException e) {
				e.printStackTrace();
				onFailureDetected(response, "");
			}
		}

	}

	@Override
	public void onFailure(Call<ResponseBody> call, Throwable t) {
		t.printStackTrace();
		onFailureDetected(null, t.getMessage());
	}

	private void onFailureDetected(Response<ResponseBody> response, String response_string) {

		// Stays "-1" for network failures; otherwise it becomes the raw status, e.g. "500".
		String errorCode = "-1";
		if(response != null) {
			okhttp3.Response rawResponse = response.raw();
			if(rawResponse != null){
				errorCode = String.valueOf(rawResponse.code());
			}
		}

		logMessage(errorCode, response_string, true);
		// Always -1 whatever the status, so the real code survives only in the log and tracker.
		mTransaction.setHttpErrorCode(-1); //Returning only a custom error code
		mTransaction.setHttpErrorMessage(response_string);
		try {
			// Non-JSON text is skipped and leaves any earlier mJsonRoot in place.
			if (!TextUtils.isEmpty(response_string)) {
				mTransaction.setJSONResponse(new JSONObject(response_string));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if(mOnResponseListener != null) {
			mOnResponseListener.onResponse(mTransaction);
		}
		TransactionBus.getInstance().submitEvent(mTransaction);
	}
}
