package com.brideria.app.net;

import android.util.Log;

import com.brideria.app.net.apiservices.MushroomApiService;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class RetrofitRequest {

    private static final String LOG_TAG = RetrofitRequest.class.getSimpleName();
    private MushroomApiService mMushroomApiService;
    private OkHttpClient mOkHttpClient;

    public RetrofitRequest(MushroomApiService mushroomApiService, OkHttpClient okHttpClient) {
        mMushroomApiService = mushroomApiService;
        mOkHttpClient = okHttpClient;
    }

    /**
     * Executes the transaction's call synchronously and stores the result in the transaction.
     *
     * @param transaction contains the call to execute; it also holds the response.
     * @return the same transaction, filled with the response.
     * @throws IOException if the call could not be executed
     */
    public <T extends BaseTransaction> T scheduleSynchronousRequest(T transaction) throws IOException {
        // A null call is only logged; the transaction is returned unchanged.
        Call<ResponseBody> call = transaction.getCall(mMushroomApiService);

        if (call != null) {
            // Blocks the calling thread. An IOException from execute propagates, and no callback
            // runs.
            Response<ResponseBody> response = call.execute();

            // Reuses the async handling so both paths fill the transaction the same way. There is
            // no listener, but the bus event is still submitted.
            JsonCallback jsonCallback = new JsonCallback(transaction, null);
            jsonCallback.onResponse(response);
        } else {
            Log.e(LOG_TAG, transaction.getTag() + " Call is null");
        }
        return transaction;
    }

    public void scheduleRequest(BaseTransaction transaction) {
        scheduleRequest(transaction, null);
    }

    /**
     * Enqueues the transaction's call asynchronously.  The response is stored in the
     * transaction, passed to the listener if one is given, and submitted to the TransactionBus.
     *
     * @param transaction        contains the call to the server. It
     *                           also acts as the data structure to hold the response from the server.
     * @param onResponseListener notified when the response arrives; may be null.
     */
    public void scheduleRequest(BaseTransaction transaction, OnResponseListener onResponseListener) {
        Call<ResponseBody> call = transaction.getCall(mMushroomApiService);

        if (call != null) {
            call.enqueue(new JsonCallback(transaction, onResponseListener));
        } else {
            Log.e(LOG_TAG, transaction.getTag() + " Call is null");
        }
    }

    public void scheduleHeadRequest(BaseTransaction transaction) {
        // Works only if the transaction overrides getCallWithoutResponseBody; the default returns
        // null and the request is skipped.
        Call<Void> call = transaction.getCallWithoutResponseBody(mMushroomApiService);

        if (call != null) {
            call.enqueue(new VoidCallback(transaction, null));
        } else {
            Log.e(LOG_TAG, transaction.getTag() + " Call is null");
        }
    }

    /**
     * Cancels all queued and running calls of the OkHttpClient.
     */
    public void cancelAllRequests() {
        // Affects every call on this client, including those of other transactions.
        mOkHttpClient.dispatcher().cancelAll();
    }
}
