/*
 * Holds referral details for a link: referrer id, name, thumbnail URL and link, plus feature,
 * channel, campaign and tags. There is no explicit constructor, so every field starts null until
 * its setter runs. Some fields have a setter but no getter here.
 */
package com.brideria.app.domain.model;

import java.io.Serializable;
import java.util.List;

public class Deeplink implements Serializable {

    private String mReferrerId;
    private String mReferrerUsername;
    private String mReferrerThumbnailUrl;
    private String mFeature;
    private String mReferrerLink;
    private String mChannel;
    private String mCampaign;
    /**
     * Stored as given, so changes the caller makes to the list afterwards show through getTags.
     */
    private List<String> mTags;

    public String getReferrerId() {
        return mReferrerId;
    }

    public void setReferrerId(String referrerId) {
        this.mReferrerId = referrerId;
    }

    public void setReferrerUsername(String referrerUsername) {
        this.mReferrerUsername = referrerUsername;
    }

    public void setReferrerThumbnailUrl(String referrerThumbnailUrl) {
        this.mReferrerThumbnailUrl = referrerThumbnailUrl;
    }

    public String getReferrerLink() {
        return mReferrerLink;
    }

    public void setReferrerLink(String referrerLink) {
        this.mReferrerLink = referrerLink;
    }

    public String getFeature() {
        return mFeature;
    }

    public void setFeature(String feature) {
        this.mFeature = feature;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setChannel(String channel) {
        this.mChannel = channel;
    }

    public List<String> getTags() {
        return mTags;
    }

    public void setTags(List<String> tags) {
        this.mTags = tags;
    }

    public void setCampaign(String campaign) {
        this.mCampaign = campaign;
    }

    public String getCampaign() {
        return mCampaign;
    }
}
