/*
 * Sets HomeFragment's mRetrofitRequest from a Provider each time injectMembers runs.
 */
package com.brideria.app.ui.screens;

import com.brideria.app.net.RetrofitRequest;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final Provider<RetrofitRequest> mRetrofitRequestProvider;

  public HomeFragment_MembersInjector(Provider<RetrofitRequest> mRetrofitRequestProvider) {
    // assert runs only when assertions are enabled, so otherwise a null provider shows up at the
    // first injection.
    assert mRetrofitRequestProvider != null;
    this.mRetrofitRequestProvider = mRetrofitRequestProvider;
  }

  public static MembersInjector<HomeFragment> create(
      Provider<RetrofitRequest> mRetrofitRequestProvider) {
    return new HomeFragment_MembersInjector(mRetrofitRequestProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get again, and the provider decides whether that returns a shared
    // instance.
    instance.mRetrofitRequest = mRetrofitRequestProvider.get();
  }
}
