package com.brideria.app.domain.parser;

import com.brideria.app.domain.model.ContactMatches;
import com.brideria.app.domain.model.User;
import com.brideria.app.net.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactMatchesParser {

    /**
     * Parses a {@link ContactMatches} from a JSON Object.
     *
     * @param json The json object to parse.
     * @return The resulting ContactMatches.
     */
    public static ContactMatches parseContactMatches(JSONObject json) throws JSONException {
        //<editor-fold desc="DATA">
        List<User> matches = new ArrayList<>();
        JSONArray matchesArray = JSONUtils.getArray(json, "matches");
        // Matches keep server order. An element that is not a JSON object makes getJSONObject
        // throw, and the whole parse fails.
        for (int i = 0; i < matchesArray.length(); i++) {
            User user = UserParser.parseUser(matchesArray.getJSONObject(i));
            matches.add(user);
        }
        //</editor-fold>

        ContactMatches contactMatches = new ContactMatches();
        contactMatches.setMatches(matches);

        return contactMatches;
    }
}
