package com.brideria.app.domain.parser;

import com.brideria.app.domain.model.AwsToken;
import com.brideria.app.net.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class AwsTokenParser implements Serializable {
    /**
     * Parse AwsToken from a JSON.
     *
     * @param json The JSON to parse a AwsToken.
     * @return {@link AwsToken} object created from the JSON.
     */
    public static AwsToken parseToken(JSONObject json) {
        // Identity id and token are read from the "data" wrapper, not from the root object.
        JSONObject data = JSONUtils.getObject(json, "data");
        String identityId = JSONUtils.getString(data, "identity_id");
        String token = JSONUtils.getString(data, "token");
        return new AwsToken.Builder().setToken(token).setIdentityId(identityId).createAwsToken();
    }
}
