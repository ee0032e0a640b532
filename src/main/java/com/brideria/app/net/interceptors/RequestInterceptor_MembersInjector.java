/*
 * Fills RequestInterceptor's package-private fields from three providers. The constructor keeps
 * the providers, and create is a static factory for the same thing. Each injectMembers call takes
 * a value from every provider and assigns it to the base URL, RetrofitRequest and EventTracker
 * fields. Whether repeated calls return the same objects depends on how the providers are scoped.
 */
package com.brideria.app.net.interceptors;

import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.net.RetrofitRequest;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RequestInterceptor_MembersInjector implements MembersInjector<RequestInterceptor> {
  private final Provider<String> mBaseUrlProvider;

  private final Provider<RetrofitRequest> mRetrofitRequestProvider;

  private final Provider<EventTracker> mEventTrackerProvider;

  public RequestInterceptor_MembersInjector(
      Provider<String> mBaseUrlProvider,
      Provider<RetrofitRequest> mRetrofitRequestProvider,
      Provider<EventTracker> mEventTrackerProvider) {
    // These checks run only when assertions are enabled; otherwise a null provider fails later,
    // when injectMembers calls get on it.
    assert mBaseUrlProvider != null;
    this.mBaseUrlProvider = mBaseUrlProvider;
    assert mRetrofitRequestProvider != null;
    this.mRetrofitRequestProvider = mRetrofitRequestProvider;
    assert mEventTrackerProvider != null;
    this.mEventTrackerProvider = mEventTrackerProvider;
  }

  public static MembersInjector<RequestInterceptor> create(
      Provider<String> mBaseUrlProvider,
      Provider<RetrofitRequest> mRetrofitRequestProvider,
      Provider<EventTracker> mEventTrackerProvider) {
    return new RequestInterceptor_MembersInjector(
        mBaseUrlProvider, mRetrofitRequestProvider, mEventTrackerProvider);
  }

  @Override
  public void injectMembers(RequestInterceptor instance) {
    // A null target fails at once, before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mBaseUrl = mBaseUrlProvider.get();
    instance.mRetrofitRequest = mRetrofitRequestProvider.get();
    instance.mEventTracker = mEventTrackerProvider.get();
  }
}
