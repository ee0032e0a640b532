package com.brideria.app.domain.managers.aws;

import android.util.Log;

import com.amazonaws.auth.AWSAbstractCognitoDeveloperIdentityProvider;
import com.amazonaws.regions.Regions;
import com.brideria.app.net.RetrofitRequest;
import com.brideria.app.net.transaction.FetchCognitoTransaction;
import com.brideria.app.util.TokenUtil;

import java.io.IOException;

/**
 * Gets the Cognito token from the app's backend through FetchCognitoTransaction instead of a
 * public login provider.
 */
public class AwsDeveloperIdentityProvider extends AWSAbstractCognitoDeveloperIdentityProvider {
    private final String LOG_TAG = getClass().getSimpleName();

    private String mProviderName;
    private RetrofitRequest mRetrofitRequest;

    /**
     * Constructor.
     *
     * @param accountId      Your AWS account ID
     * @param identityPoolId An identity pool ID provided by AWS Cognito
     * @param region         The region in which your identity pool was created
     */
    public AwsDeveloperIdentityProvider(String accountId, String identityPoolId, Regions region
            , RetrofitRequest retrofitRequest) {
        super(accountId, identityPoolId, region);
        mRetrofitRequest = retrofitRequest;
    }

    public void setProviderName(String providerName) {
        mProviderName = providerName;
    }

    @Override
    public String getProviderName() {
        return mProviderName;
    }

    /**
     * @return a new open id connect token, or null if none could be fetched
     */
    @Override
    public String refresh() {
        String token = null;
        // The old token is cleared first, so a failed refresh cannot leave a previous token in
        // place.
        this.setToken(null);

        // If the app has a valid identity, use that to
        // obtain a Cognito token

        if (getProviderName() != null) {
            try {

                Log.d(LOG_TAG, "AccessToken present : " + (TokenUtil.getAccessToken() != null));

                // refresh() waits here for the backend response before returning.
                FetchCognitoTransaction synchronousRequest = mRetrofitRequest.scheduleSynchronousRequest(new FetchCognitoTransaction());
                if (synchronousRequest.isTransactionSuccess()) {
                    synchronousRequest.parseJson();
                    update(
                            synchronousRequest.getAwsToken().getIdentityId()
                            , synchronousRequest.getAwsToken().getToken());
                    // Returns the token that update() has just stored.
                    return this.token;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // No token was obtained; resolve the identity id instead.
        this.getIdentityId();

        // Null on every other path: no provider name, an unsuccessful response, or an IOException.
        return token;
    }
}
