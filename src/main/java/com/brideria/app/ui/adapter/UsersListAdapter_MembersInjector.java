/*
 * Fills a UsersListAdapter's mConfigData field from a Provider of ConfigData. create and the
 * constructor only store the provider, and each injectMembers call asks it for a value.
 */
package com.brideria.app.ui.adapter;

import com.brideria.app.domain.model.ConfigData;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UsersListAdapter_MembersInjector implements MembersInjector<UsersListAdapter> {
    private final Provider<ConfigData> mConfigDataProvider;

    public UsersListAdapter_MembersInjector(Provider<ConfigData> mConfigDataProvider) {
        assert mConfigDataProvider != null;
        this.mConfigDataProvider = mConfigDataProvider;
    }

    public static MembersInjector<UsersListAdapter> create(
            Provider<ConfigData> mConfigDataProvider) {
        return new UsersListAdapter_MembersInjector(mConfigDataProvider);
    }

    @Override
    public void injectMembers(UsersListAdapter instance) {
        // A null adapter is rejected with NullPointerException before the provider is consulted.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mConfigData = mConfigDataProvider.get();
    }
}
