/*
 * Sets the adapter's mConfigData from a provider, taking a value from the provider on each
 * injectMembers call.
 */
package com.brideria.app.ui.adapter;

import com.brideria.app.domain.model.ConfigData;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AudienceAdapter_MembersInjector implements MembersInjector<AudienceAdapter> {
  private final Provider<ConfigData> mConfigDataProvider;

  public AudienceAdapter_MembersInjector(Provider<ConfigData> mConfigDataProvider) {  
    // Asserts run only when assertions are enabled, so a null provider can get past this point and
    // fail later at get().
    assert mConfigDataProvider != null;
    this.mConfigDataProvider = mConfigDataProvider;
  }

  public static MembersInjector<AudienceAdapter> create(Provider<ConfigData> mConfigDataProvider) {    
    return new AudienceAdapter_MembersInjector(mConfigDataProvider);
  }

  @Override
  public void injectMembers(AudienceAdapter instance) {    
    if (instance == null) {      
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Writes the package-private field directly, which works only because this class is in the
    // adapter's package.
    instance.mConfigData = mConfigDataProvider.get();
  }
}
