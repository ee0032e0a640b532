/*
 * Fills the injected field of a RetrofitPusherAuthorizer from a Dagger Provider. create and the
 * constructor only store the provider; injectMembers asks it for a RetrofitRequest on each call.
 */
package com.brideria.app.net.transaction;

import com.brideria.app.net.RetrofitRequest;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RetrofitPusherAuthorizer_MembersInjector implements MembersInjector<RetrofitPusherAuthorizer> {
    private final Provider<RetrofitRequest> mRetrofitRequestProvider;

    public RetrofitPusherAuthorizer_MembersInjector(Provider<RetrofitRequest> mRetrofitRequestProvider) {
        // This null check runs only when Java assertions are enabled.
        assert mRetrofitRequestProvider != null;
        this.mRetrofitRequestProvider = mRetrofitRequestProvider;
    }

    public static MembersInjector<RetrofitPusherAuthorizer> create(Provider<RetrofitRequest> mRetrofitRequestProvider) {
        return new RetrofitPusherAuthorizer_MembersInjector(mRetrofitRequestProvider);
    }

    @Override
    public void injectMembers(RetrofitPusherAuthorizer instance) {
        if (instance == null) {
            // A null instance fails here with a clear message instead of at the field assignment.
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call asks the provider again, so whether instances share one RetrofitRequest
        // depends on the provider's scope.
        instance.mRetrofitRequest = mRetrofitRequestProvider.get();
    }
}
