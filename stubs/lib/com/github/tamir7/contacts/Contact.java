/*
 * Stand-in for com.github.tamir7.contacts.Contact from the "contacts" library (JitPack), which no
 * registry here serves. One aggregated contact as Query.find() reads it.
 */
package com.github.tamir7.contacts;

import java.util.ArrayList;
import java.util.List;

public class Contact {

    private final String mDisplayName;
    private final String mPhotoUri;
    private final List<PhoneNumber> mPhoneNumbers = new ArrayList<>();

    Contact(String displayName, String photoUri) {
        mDisplayName = displayName;
        mPhotoUri = photoUri;
    }

    void addPhoneNumber(PhoneNumber phoneNumber) {
        mPhoneNumbers.add(phoneNumber);
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    /** The contact's photo as a content URI string, or null when it has none. */
    public String getPhotoUri() {
        return mPhotoUri;
    }

    public List<PhoneNumber> getPhoneNumbers() {
        return mPhoneNumbers;
    }
}
