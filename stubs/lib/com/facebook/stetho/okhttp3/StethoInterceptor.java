/*
 * Stand-in for com.facebook.stetho.okhttp3.StethoInterceptor from stetho-okhttp3, which no
 * registry here serves (its jar is missing on the mirror). There is no Stetho inspector here:
 * the interceptor passes every request on unchanged.
 */
package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class StethoInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
