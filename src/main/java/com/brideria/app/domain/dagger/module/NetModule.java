/*
 * Builds the HTTP stack. A 10 MiB cache and a TokenAuthenticator feed the OkHttpClient, and the
 * environment number picks the base URL. Retrofit combines client and URL to create the
 * MushroomApiService, and RetrofitRequest takes the service plus a client. The parameters fix the
 * build order: cache and authenticator, then client, then Retrofit, then service.
 */
package com.brideria.app.domain.dagger.module;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.brideria.app.MushroomApplication;
import com.brideria.app.net.RetrofitRequest;
import com.brideria.app.net.TokenAuthenticator;
import com.brideria.app.net.apiservices.MushroomApiService;
import com.brideria.app.net.interceptors.RequestInterceptor;
import com.brideria.app.util.FileUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

/**
 * This module provides dependencies for the Net aspect of the app.
 */

public class NetModule {

  Cache provideOkHttpCache(MushroomApplication application) {
    // 10 * 1024 * 1024 = 10,485,760 bytes; this size is passed with the name okhttpCache to
    // FileUtils.getCache.
    int cacheSize = 10 * 1024 * 1024; // 10 MiB
    return FileUtils.getCache(application, cacheSize, "okhttpCache");
  }

  TokenAuthenticator provideTokenAuthenticator() {
    return new TokenAuthenticator();
  }

  /**
   * The authenticator is not registered on the client itself; it reaches requests only through the
   * RequestInterceptor added as an application interceptor.
   */
  OkHttpClient provideOkHttpClient(Cache cache, TokenAuthenticator tokenAuthenticator) {

    OkHttpClient okHttpClient;

    // Build type is fixed at compile time; logging interceptors only for non-release builds
    if (!"release".equalsIgnoreCase("release")) {
      HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
      logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
      okHttpClient = new OkHttpClient.Builder()
              .connectTimeout(60, TimeUnit.SECONDS)
              .readTimeout(60, TimeUnit.SECONDS)
              .writeTimeout(60, TimeUnit.SECONDS)
              .cache(cache)
              .addInterceptor(new RequestInterceptor(tokenAuthenticator))
              .addNetworkInterceptor(logInterceptor)
              .addNetworkInterceptor(new StethoInterceptor())
              .build();
    } else {
      // All three timeouts are 60 seconds, and the cache lets responses be stored and reused as
      // their HTTP caching headers allow.
      okHttpClient = new OkHttpClient.Builder()
              .connectTimeout(60, TimeUnit.SECONDS)
              .readTimeout(60, TimeUnit.SECONDS)
              .writeTimeout(60, TimeUnit.SECONDS)
              .cache(cache)
              .addInterceptor(new RequestInterceptor(tokenAuthenticator))
              .build();
    }

    return okHttpClient;
  }

  String provideBaseUrl(int environment) {
    // The system property brideria.server, where set, names a stand-in server for every client.
    if (System.getProperty("brideria.server") != null) {
      // A slash is appended because Retrofit rejects a base URL whose path does not end in /; a
      // property value that already ends in / gets a second one.
      return System.getProperty("brideria.server") + "/";
    }
    String url;
    // Environment 0 selects the first host; any other value, negative or positive, falls through
    // to the staging host.
    switch (environment) {
      case 0:
        url = "https://api.example/";
        break;
      default:
        url = "https://api-staging.example/";
        break;
    }
    return url;
  }

  Retrofit provideRetrofit(OkHttpClient okHttpClient, String baseUrl) {
    return new Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .build();
  }

  MushroomApiService provideMushroomApiService(Retrofit retrofit) {
    return retrofit.create(MushroomApiService.class);
  }

  RetrofitRequest provideRetrofitRequest(MushroomApiService mushroomApiService, OkHttpClient okHttpClient) {
    return new RetrofitRequest(mushroomApiService, okHttpClient);
  }
}
