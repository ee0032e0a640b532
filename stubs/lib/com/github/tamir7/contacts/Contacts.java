/*
 * Stand-in for com.github.tamir7.contacts.Contacts from the "contacts" library (JitPack), which
 * no registry here serves. Entry point of a small contacts reader over the ContentResolver
 * (ContactsContract). The application calls Contacts.initialize(context) once at start-up.
 */
package com.github.tamir7.contacts;

import android.content.Context;

public final class Contacts {

    private static Context sContext;

    private Contacts() {
    }

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    /** A new query over all contacts; it runs on the calling thread when find() is called. */
    public static Query getQuery() {
        if (sContext == null) {
            throw new IllegalStateException("Contacts.initialize(Context) must be called first.");
        }
        return new Query(sContext);
    }
}
