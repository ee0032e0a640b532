/*
 * Stand-in for com.github.tamir7.contacts.PhoneNumber from the "contacts" library (JitPack),
 * which no registry here serves. A contact's number as stored, and the provider's E.164 form of it
 * (ContactsContract Phone.NORMALIZED_NUMBER; null when the provider could not normalize it).
 */
package com.github.tamir7.contacts;

public class PhoneNumber {

    private final String mNumber;
    private final String mNormalizedNumber;

    PhoneNumber(String number, String normalizedNumber) {
        mNumber = number;
        mNormalizedNumber = normalizedNumber;
    }

    public String getNumber() {
        return mNumber;
    }

    public String getNormalizedNumber() {
        return mNormalizedNumber;
    }
}
