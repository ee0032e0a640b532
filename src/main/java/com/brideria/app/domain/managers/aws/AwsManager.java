/*
 * Builds and refreshes the Cognito identity and credential providers that S3 uploads rely on.
 * refreshProviders holds a fair write lock while it first calls updateIdentity. That step creates
 * the developer identity provider once and, when the config is valid and an access token exists,
 * fetches a Cognito token. A null token stops the refresh with false. updateCredentialProvider
 * then creates the caching credentials provider once and, under the same config and token
 * conditions, sets its logins map and refreshes it. Both providers are kept and reused across
 * later refreshes.
 */
package com.brideria.app.domain.managers.aws;

import com.amazonaws.auth.AWSAbstractCognitoIdentityProvider;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentity;
import com.brideria.app.MushroomApplication;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.net.RetrofitRequest;
import com.brideria.app.util.TokenUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AwsManager {
    private final String LOG_TAG = getClass().getSimpleName();
    private AwsDeveloperIdentityProvider mIdentityProvider;
    private CognitoCachingCredentialsProvider mCredentialsProvider;
    private MushroomApplication mMushroomApplication;
    private RetrofitRequest mRetrofitRequest;
    private ConfigData mConfigData;
    private int mEnvironment;
    /**
     * Fair lock (true), so waiting refreshes acquire it in arrival order; in this class only
     * refreshProviders takes it.
     */
    protected ReentrantReadWriteLock mCredentialsLock;


    public AwsManager(MushroomApplication mushroomApplication, ConfigData configData,
                      RetrofitRequest retrofitRequest, int environment) {
        mMushroomApplication = mushroomApplication;
        mRetrofitRequest = retrofitRequest;
        mConfigData = configData;
        mEnvironment = environment;

        // Lock for reading/refreshing credentials
        mCredentialsLock = new ReentrantReadWriteLock(true);
    }

    /**
     * Refresh the developer identity provider; false when no token could be obtained.
     */
    private boolean updateIdentity() {
        // Starts true, so with invalid config or no access token the identity step counts as done
        // without fetching anything.
        boolean ready = true;

        if (null == mIdentityProvider) {
            String cognitoIdentityPoolId = "";
            // Environment 0 selects the pool id below; any other value leaves the pool id empty.
            if (mEnvironment == 0) {
                cognitoIdentityPoolId = "us-east-1:YOUR_IDENTITY_POOL_ID";
            } else {
                cognitoIdentityPoolId = "";
            }
            mIdentityProvider = new AwsDeveloperIdentityProvider(
                    null, cognitoIdentityPoolId,
                    Regions.US_EAST_1, mRetrofitRequest);
            // Runs once, when the provider is created, and redirects its Cognito client only when
            // brideria.server is set.
            pointCognitoAtServer(AWSAbstractCognitoIdentityProvider.class, mIdentityProvider);
        }

        if (mConfigData.isValid() && TokenUtil.hasAccessToken()) {
            // The provider name is reapplied from config on every refresh; while it is null,
            // refresh() fetches nothing.
            mIdentityProvider.setProviderName(mConfigData.getConfigSettings().getAwsCognitoProviderName());

            // Refresh (or fetch) Cognito open id connect token
            String token = mIdentityProvider.refresh();

            // A null token makes refreshProviders return false before the credentials provider is
            // touched.
            if (null == token) {
                ready = false;
            }
        }
        return ready;
    }

    /**
     * Update Cognito credentials with the new tokens.
     */
    private void updateCredentialProvider() {
        if (null == mCredentialsProvider) {
            // Needs mIdentityProvider, so updateIdentity must run first, which refreshProviders
            // guarantees.
            mCredentialsProvider = new CognitoCachingCredentialsProvider(
                    mMushroomApplication,
                    mIdentityProvider,
                    Regions.US_EAST_1);
            pointCognitoAtServer(CognitoCredentialsProvider.class, mCredentialsProvider);
        }

        if (mConfigData.isValid() && TokenUtil.hasAccessToken()) {
            // Maps the provider name to the identity id held by the identity provider, tying the
            // refreshed credentials to that developer identity.
            HashMap<String, String> logins = new HashMap<String, String>();
            logins.put(mIdentityProvider.getProviderName(),
                    mIdentityProvider.getIdentityId());

            // Refresh Provider
            mCredentialsProvider.setLogins(logins);
            mCredentialsProvider.refresh();
        }
    }

    /**
     * Points the provider's own Cognito client (field "cib", which the SDK exposes no setter for)
     * at the stand-in server named by the system property brideria.server, where set.
     */
    private static void pointCognitoAtServer(Class<?> owner, Object provider) {
        if (System.getProperty("brideria.server") != null) {
            try {
                // getDeclaredField searches only owner itself, so owner must be the class that
                // declares cib rather than the provider's runtime class. A missing field or a
                // denied access becomes an IllegalStateException.
                Field cib = owner.getDeclaredField("cib");
                cib.setAccessible(true);
                ((AmazonCognitoIdentity) cib.get(provider)).setEndpoint(System.getProperty("brideria.server"));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public boolean refreshProviders() {
        // The write lock makes concurrent refreshes run one at a time; the finally block releases
        // it on the false return and on exceptions too.
        mCredentialsLock.writeLock().lock();
        try {
            if (!updateIdentity()) {
                return false;
            }

            updateCredentialProvider();

            return true;
        } finally {
            mCredentialsLock.writeLock().unlock();
        }
    }

    public CognitoCachingCredentialsProvider getCredentialsProvider() {
        // Null until a refresh has got past updateIdentity.
        return mCredentialsProvider;
    }
}
