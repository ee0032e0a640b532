/*
 * Builds a Relationships collection from the "data" array of a JSON response. RelationshipParser
 * parses each element, and the results are added in array order.
 */
package com.brideria.app.domain.parser;

import com.brideria.app.domain.model.Relationship;
import com.brideria.app.domain.model.Relationships;
import com.brideria.app.net.util.JSONUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelationshipsParser {

    public static Relationships parseRelationships(JSONObject object) throws JSONException {
        Relationships relationships = new Relationships();
        JSONArray array = JSONUtils.getArray(object, "data");
        // If an element is not a JSON object, getJSONObject throws JSONException, which leaves
        // this method and discards the partial collection.
        for (int index = 0; index < array.length(); index++) {
            Relationship relationship = RelationshipParser.parseRelationship(array.getJSONObject(index));
            relationships.addRelationship(relationship);
        }

        return relationships;
    }
}
