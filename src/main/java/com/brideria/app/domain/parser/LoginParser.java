package com.brideria.app.domain.parser;

import com.brideria.app.domain.model.Login;
import com.brideria.app.net.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class LoginParser implements Serializable {

    /**
     * Parse {@link Login} from a JSON.
     *
     * @param loginJson The JSON to parse a Login.
     * @return {@link Login} object created from the JSON.
     */
    public static Login parseLogin(JSONObject loginJson) {
        // The token is parsed from the "data" object, not from the root.
        JSONObject data = JSONUtils.getObject(loginJson, "data");
        Token token = TokenParser.parseToken(data);

        return new Login.Builder().setToken(token).createLogin();
    }
}
