/*
 * Collects Relationship entries in a list that starts empty; addRelationship appends without
 * checking for null or duplicate entries, and getRelationshipList returns that same list.
 */
package com.brideria.app.domain.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Relationships implements Serializable {

    private List<Relationship> mRelationshipList;

    public Relationships() {
        mRelationshipList = new ArrayList<>();
    }

    public List<Relationship> getRelationshipList() {
        return mRelationshipList;
    }

    public void addRelationship(Relationship relationship) {
        mRelationshipList.add(relationship);
    }
}
