/*
 * Holds two account flags, auto guesting and strangers, both false on a new instance and changed
 * only through their setters; Serializable lets the object be stored or passed as a whole.
 */
package com.brideria.app.domain.model;

import java.io.Serializable;

public class AccountPreferences implements Serializable {
    private boolean mAllowAutoGuesting;

    private boolean mAllowStrangers;

    public AccountPreferences() { }

    public boolean isAllowAutoGuesting() {
        return mAllowAutoGuesting;
    }

    public void setAllowAutoGuesting(boolean allowAutoGuesting) {
        mAllowAutoGuesting = allowAutoGuesting;
    }

    public boolean isAllowStrangers() {
        return mAllowStrangers;
    }

    public void setAllowStrangers(boolean allowStrangers) {
        mAllowStrangers = allowStrangers;
    }

}
