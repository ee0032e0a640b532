/*
 * Stand-in for com.github.tamir7.contacts.Query from the "contacts" library (JitPack), which no
 * registry here serves. Reads contacts (ContactsContract.Contacts) and their phone numbers
 * (ContactsContract.CommonDataKinds.Phone) through the ContentResolver; needs READ_CONTACTS.
 */
package com.github.tamir7.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    private final Context mContext;
    private boolean mHasPhoneNumber;

    Query(Context context) {
        mContext = context;
    }

    /** Limits the query to contacts that have at least one phone number. */
    public Query hasPhoneNumber() {
        mHasPhoneNumber = true;
        return this;
    }

    /** The matching contacts, each with its phone numbers, in the provider's order. */
    public List<Contact> find() {
        ContentResolver resolver = mContext.getContentResolver();
        Map<Long, Contact> contacts = new LinkedHashMap<>();

        String selection = null;
        String[] selectionArgs = null;
        if (mHasPhoneNumber) {
            selection = ContactsContract.Contacts.HAS_PHONE_NUMBER + " = ?";
            selectionArgs = new String[]{"1"};
        }
        Cursor contactCursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Contacts.PHOTO_URI},
                selection, selectionArgs, null);
        if (contactCursor == null) {
            return new ArrayList<>();
        }
        try {
            while (contactCursor.moveToNext()) {
                long id = contactCursor.getLong(0);
                contacts.put(id, new Contact(contactCursor.getString(1), contactCursor.getString(2)));
            }
        } finally {
            contactCursor.close();
        }

        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,
                new String[]{Phone.CONTACT_ID, Phone.NUMBER, Phone.NORMALIZED_NUMBER},
                null, null, null);
        if (phoneCursor != null) {
            try {
                while (phoneCursor.moveToNext()) {
                    Contact contact = contacts.get(phoneCursor.getLong(0));
                    if (contact != null) {
                        contact.addPhoneNumber(new PhoneNumber(phoneCursor.getString(1), phoneCursor.getString(2)));
                    }
                }
            } finally {
                phoneCursor.close();
            }
        }
        return new ArrayList<>(contacts.values());
    }
}
