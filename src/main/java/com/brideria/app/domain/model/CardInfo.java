/*
 * Carries a title, description and thumbnail URL fixed at construction; the fields are
 * package-private, so code in the same package can still change them.
 */
package com.brideria.app.domain.model;

public class CardInfo {

    String mTitle;
    String mDescription;
    String mThumbUrl;

    public CardInfo(String title, String description, String thumbUrl) {
        mTitle = title;
        mDescription = description;
        mThumbUrl = thumbUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getThumbUrl() {
        return mThumbUrl;
    }
}
