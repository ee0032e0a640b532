/*
 * Fetches AWS credentials with an authorized request and parses the entire JSON root into an
 * AwsToken.
 */
package com.brideria.app.net.transaction;

import android.util.Log;

import com.brideria.app.domain.model.AwsToken;
import com.brideria.app.domain.parser.AwsTokenParser;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.apiservices.MushroomApiService;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class FetchCognitoTransaction extends BaseTransaction {
    private AwsToken mAwsToken;

    public FetchCognitoTransaction() {
    }

    @Override
    public Call<ResponseBody> getCall(MushroomApiService mushroomApiService) {
        return mushroomApiService.fetchCognito();
    }

    public void parseJson() {
        if(mJsonRoot == null) {
            Log.e(getTag(), "Json Root is Null");
            return;
        }
        // Unlike the config and user fetches, this passes the whole root to the parser rather than
        // its "data" object.
        mAwsToken = AwsTokenParser.parseToken(mJsonRoot);
    }

    /**
     * Null until parseJson has run against a non-null root.
     */
    public AwsToken getAwsToken() {
        return mAwsToken;
    }
}
