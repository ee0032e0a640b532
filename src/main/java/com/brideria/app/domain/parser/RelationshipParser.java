package com.brideria.app.domain.parser;

import com.brideria.app.domain.model.Relationship;
import com.brideria.app.net.util.JSONUtils;

import org.json.JSONObject;

public class RelationshipParser {

    /**
     * Parses a {@link Relationship} from a JSON Object.
     *
     * @param json The json object to parse.
     * @return The resulting Relationship.
     */
    public static Relationship parseRelationship(JSONObject json) {
        Relationship relationship = new Relationship();
        // Reads the flat object directly, with no "data" wrapper, unlike the follow parsers.
        relationship.setUserId(JSONUtils.getString(json, "id"));
        relationship.setFollowing(JSONUtils.getBoolean(json, "is_following"));
        relationship.setFollower(JSONUtils.getBoolean(json, "is_follower"));

        return relationship;
    }
}
