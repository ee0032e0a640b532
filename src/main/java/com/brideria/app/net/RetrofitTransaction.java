/*
 * Base for transactions that build their own Retrofit call from the API service. The body-less
 * call defaults to null, which RetrofitRequest logs and skips.
 */
package com.brideria.app.net;

import com.brideria.app.net.apiservices.MushroomApiService;

import okhttp3.ResponseBody;

import retrofit2.Call;

public abstract class RetrofitTransaction<T extends MushroomApiService> {

	public abstract Call<ResponseBody> getCall(MushroomApiService mushroomApiService);

	public Call<Void> getCallWithoutResponseBody(MushroomApiService mushroomApiService) {
		return null;
	}
}
