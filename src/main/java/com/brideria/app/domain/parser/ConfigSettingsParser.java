/*
 * Fills a ConfigSettings from a flat settings JSON object, reading each value as a string under
 * its own key through JSONUtils.getString. ConfigDataParser passes in the "settings" object of the
 * config response. Each setter takes one key and no value depends on another, so their order is
 * free.
 */
package com.brideria.app.domain.parser;

import com.brideria.app.domain.model.ConfigSettings;
import com.brideria.app.net.util.JSONUtils;

import org.json.JSONObject;

public class ConfigSettingsParser {
    /**
     * Parses a {@link ConfigSettings} from a JSON Object.
     *
     * @param json The json object to parse.
     * @return The resulting ConfigSettings.
     */
    public static ConfigSettings parseSettings(JSONObject json) {
        // A new object is built on every call, so results from separate parses never share state.
        ConfigSettings configSettings = new ConfigSettings();
        configSettings.setApiBaseUrl(JSONUtils.getString(json, "api_base_url"));
        configSettings.setMediaServerUrl(JSONUtils.getString(json, "media_server_url"));
        configSettings.setThumbsUploadBucket(JSONUtils.getString(json, "thumbs_upload_bucket"));
        configSettings.setThumbsUploadPrefix(JSONUtils.getString(json, "thumbs_upload_prefix"));
        configSettings.setThumbsBaseUrl(JSONUtils.getString(json, "thumbs_base_url"));
        // Keys read here are matched exactly, including underscores; a renamed key on the server
        // side leaves that field with whatever JSONUtils.getString returns for a missing key.
        configSettings.setDigitsOauthConsumerKey(JSONUtils.getString(json,
                "digits_oauth_consumer_key"));
        configSettings.setDigitsOauthConsumerSecret(JSONUtils.getString(json,
                "digits_oauth_consumer_secret"));
        configSettings.setAwsCognitoIdentityPoolId(JSONUtils.getString(json,
                "aws_cognito_identity_pool_id"));
        configSettings.setAwsCognitoProviderName(JSONUtils.getString(json,
                "aws_cognito_provider_name"));
        configSettings.setPusherKey(JSONUtils.getString(json, "pusher_key"));
        configSettings.setOneSignalAppId(JSONUtils.getString(json, "one_signal_app_id"));
        configSettings.setTermsUrl(JSONUtils.getString(json, "terms_url"));
        configSettings.setPrivacyUrl(JSONUtils.getString(json, "privacy_url"));

        return configSettings;
    }
}
