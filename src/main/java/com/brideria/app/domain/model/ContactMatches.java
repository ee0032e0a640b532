/*
 * Holds the list of users matched from contacts; the list is null until setMatches runs and is
 * stored as given.
 */
package com.brideria.app.domain.model;

import java.io.Serializable;
import java.util.List;

public class ContactMatches implements Serializable {
    private List<User> mMatches;

    public ContactMatches() {
    }

    public List<User> getMatches() {
        return mMatches;
    }

    public void setMatches(List<User> matches) {
        mMatches = matches;
    }
}
