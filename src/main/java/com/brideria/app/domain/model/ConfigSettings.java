/*
 * Holds configuration strings for the API, media server, thumbnail uploads, identity pool, service
 * keys and legal page URLs. A new instance starts with every field as an empty string rather than
 * null, update overwrites all of them from another instance, and isValid judges the whole set by
 * the API base URL alone.
 */
package com.brideria.app.domain.model;

import android.text.TextUtils;

import java.io.Serializable;

public class ConfigSettings implements Serializable {
    /**
     * The only field that isValid looks at.
     */
    private String mApiBaseUrl;
    private String mMediaServerUrl;
    private String mThumbsUploadBucket;
    private String mThumbsUploadPrefix;
    private String mThumbsBaseUrl;
    private String mDigitsOauthConsumerKey;
    private String mDigitsOauthConsumerSecret;
    private String mAwsCognitoIdentityPoolId;
    private String mAwsCognitoProviderName;
    private String mPusherKey;
    private String mOneSignalAppId;
    private String mTermsUrl;
    private String mPrivacyUrl;

    public ConfigSettings() {
        init();
    }

    /**
     * Empty strings rather than nulls, so a fresh instance reads as blank and fails isValid.
     */
    private void init() {
        mApiBaseUrl = "";
        mMediaServerUrl = "";
        mThumbsUploadBucket = "";
        mThumbsUploadPrefix = "";
        mThumbsBaseUrl = "";
        mDigitsOauthConsumerKey = "";
        mDigitsOauthConsumerSecret = "";
        mAwsCognitoIdentityPoolId = "";
        mAwsCognitoProviderName = "";
        mPusherKey = "";
        mOneSignalAppId = "";
        mTermsUrl = "";
        mPrivacyUrl = "";
    }

    /**
     * Copies all thirteen fields from the source, including ones without a getter here, so none of
     * the previous values survive. A null source throws NullPointerException, and a source field
     * set to null carries null over.
     */
    public void update(ConfigSettings configSettings) {
        mApiBaseUrl = configSettings.mApiBaseUrl;
        mMediaServerUrl = configSettings.mMediaServerUrl;
        mThumbsUploadBucket = configSettings.mThumbsUploadBucket;
        mThumbsUploadPrefix = configSettings.mThumbsUploadPrefix;
        mThumbsBaseUrl = configSettings.mThumbsBaseUrl;
        mDigitsOauthConsumerKey = configSettings.mDigitsOauthConsumerKey;
        mDigitsOauthConsumerSecret = configSettings.mDigitsOauthConsumerSecret;
        mAwsCognitoIdentityPoolId = configSettings.mAwsCognitoIdentityPoolId;
        mAwsCognitoProviderName = configSettings.mAwsCognitoProviderName;
        mPusherKey = configSettings.mPusherKey;
        mOneSignalAppId = configSettings.mOneSignalAppId;
        mTermsUrl = configSettings.mTermsUrl;
        mPrivacyUrl = configSettings.mPrivacyUrl;
    }

    /**
     * Setters store values as given, null included; only this one affects isValid.
     */
    public void setApiBaseUrl(String apiBaseUrl) {
        mApiBaseUrl = apiBaseUrl;
    }

    public void setMediaServerUrl(String mediaServerUrl) {
        mMediaServerUrl = mediaServerUrl;
    }

    public String getThumbsUploadBucket() {
        return mThumbsUploadBucket;
    }

    public void setThumbsUploadBucket(String thumbsUploadBucket) {
        mThumbsUploadBucket = thumbsUploadBucket;
    }

    public String getThumbsUploadPrefix() {
        return mThumbsUploadPrefix;
    }

    public void setThumbsUploadPrefix(String thumbsUploadPrefix) {
        mThumbsUploadPrefix = thumbsUploadPrefix;
    }

    public String getThumbsBaseUrl() {
        return mThumbsBaseUrl;
    }

    public void setThumbsBaseUrl(String thumbsBaseUrl) {
        mThumbsBaseUrl = thumbsBaseUrl;
    }

    public void setDigitsOauthConsumerKey(String digitsOauthConsumerKey) {
        mDigitsOauthConsumerKey = digitsOauthConsumerKey;
    }

    public void setDigitsOauthConsumerSecret(String digitsOauthConsumerSecret) {
        mDigitsOauthConsumerSecret = digitsOauthConsumerSecret;
    }

    public void setAwsCognitoIdentityPoolId(String awsCognitoIdentityPoolId) {
        mAwsCognitoIdentityPoolId = awsCognitoIdentityPoolId;
    }

    public String getAwsCognitoProviderName() {
        return mAwsCognitoProviderName;
    }

    public void setAwsCognitoProviderName(String awsCognitoProviderName) {
        mAwsCognitoProviderName = awsCognitoProviderName;
    }

    public String getPusherKey() {
        return mPusherKey;
    }

    public void setPusherKey(String pusherKey) {
        mPusherKey = pusherKey;
    }

    public void setOneSignalAppId(String oneSignalAppId) {
        mOneSignalAppId = oneSignalAppId;
    }

    public String getTermsUrl() {
        return mTermsUrl;
    }

    public void setTermsUrl(String termsUrl) {
        mTermsUrl = termsUrl;
    }

    public String getPrivacyUrl() {
        return mPrivacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        mPrivacyUrl = privacyUrl;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a fresh instance returns false, and after
     * setApiBaseUrl("x") it returns true even if every other field is still empty.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(mApiBaseUrl);
    }

}
