package com.brideria.app.domain.parser;

import com.brideria.app.domain.model.AccountPreferences;
import com.brideria.app.net.util.JSONUtils;

import org.json.JSONObject;

public class AccountPreferencesParser {

    /**
     * Parses an {@link AccountPreferences} from an account preferences JSON.
     *
     * @param json The JSON to parse.
     * @return {@link AccountPreferences} object created from the JSON.
     */
    public static AccountPreferences parseAccountPreferences(JSONObject json) {
        // Both flags sit in the nested "account_preferences" object, not at the top level of the
        // response.
        JSONObject data = JSONUtils.getObject(json, "account_preferences");

        AccountPreferences accountPreferences = new AccountPreferences();
        accountPreferences.setAllowAutoGuesting(JSONUtils.getBoolean(data, "allow_auto_guesting"));
        accountPreferences.setAllowStrangers(JSONUtils.getBoolean(data, "allow_strangers"));

        return accountPreferences;
    }
}
